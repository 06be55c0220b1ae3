/*
 * Feeds accelerometer readings, scaled by the sensitivity setting, into VibrometerView, and lets a
 * touch freeze a cursor on the graph. The sensor listener is registered in onResume after
 * resetPreference has reapplied the settings, and unregistered in onPause, so readings arrive only
 * while the screen is in front. The touch handler, the clear button and onSensorChanged each
 * change the view's state and then invalidate it.
 */
package telvetro.toolbox.vibrometer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import telvetro.helper.host.ToolHostAct;
import telvetro.toolbox.free.R;
import telvetro.toolbox.vibrometer.views.VibrometerView;

/**
 * The vibrometer: accelerometer readings, multiplied by the sensitivity, on VibrometerView. A
 * finger on the graph holds a cursor there and shows the X, Y and Z values under it.
 */
public class VibrometerAct extends ToolHostAct implements SensorEventListener {

	private VibrometerView vv;
	private TextView tvHold;
	private SensorManager sm;
	private int mSensitivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vibrometer_act);
		vv = (VibrometerView) findViewById(R.id.vibrometer_act_view);
		tvHold = (TextView) findViewById(R.id.vibrometer_act_tv_hold);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hold stays on through down and move and ends on up or cancel, which also blanks
				// the readout.
				boolean hold = event.getAction() != MotionEvent.ACTION_UP
						&& event.getAction() != MotionEvent.ACTION_CANCEL;
				vv.setHold(hold);
				vv.setTouchPoint((int) event.getX(), (int) event.getY());
				int i = vv.getGraphPositionX();
				// The view maps the touch to a sample index; an index outside the stored samples
				// shows nothing instead of reading out of range.
				if (hold && i >= 0 && i < vv.aX.size()) {
					tvHold.setText(String.format("X %.2f   Y %.2f   Z %.2f", vv.aX.get(i), vv.aY.get(i), vv.aZ.get(i)));
				} else {
					tvHold.setText("");
				}
				vv.invalidate();
				// Consuming every event keeps the move and up events coming to this listener.
				return true;
			}
		});
		findViewById(R.id.vibrometer_act_btn_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The readout is cleared too, since it would otherwise show values no longer on
				// the graph.
				vv.graphClear();
				tvHold.setText("");
				vv.invalidate();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings are reapplied before the listener is registered, so the first reading already
		// uses the new sensitivity.
		resetPreference();
		// SENSOR_DELAY_GAME asks for frequent samples; registering here and unregistering in
		// onPause keeps the sensor off while the screen is hidden.
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sm.unregisterListener(this);
	}

	private void resetPreference() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		applyKeepScreenOn(VibrometerSetupAct.PREF_VIBROMETER_KEEP_SCREEN_ON, true);
		vv.setTheme(applyTheme(VibrometerSetupAct.PREF_VIBROMETER_THEME, findViewById(R.id.vibrometer_act_ll_main), tvHold));
		vv.setAutoScale(pref.getBoolean(VibrometerSetupAct.PREF_VIBROMETER_AUTO_SCALE, true));
		// The sensitivity is stored as text and parsed to a whole multiplier, default 1; text that
		// is not a whole number throws here.
		mSensitivity = Integer.parseInt(pref.getString(VibrometerSetupAct.PREF_VIBROMETER_SENSOR_SENSITIVITY, "1"));
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The view keeps readings only once it has a size.
		if (vv.getWidth() == 0 || vv.getHeight() == 0) return;
		// Readings go into a new array rather than scaling event.values, e.g. sensitivity 2 turns
		// a third value of 9.8 into 19.6.
		float[] values = new float[3];
		for (int i = 0; i < 3; i++) values[i] = event.values[i] * mSensitivity;
		vv.setSensorValue(values);
		vv.invalidate();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected Class<?> setupAct() {
		return VibrometerSetupAct.class;
	}

	@Override
	protected Class<?> helpAct() {
		return VibrometerHelpAct.class;
	}
}
