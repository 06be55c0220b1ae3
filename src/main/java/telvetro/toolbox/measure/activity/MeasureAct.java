/*
 * Turns the phone's tilt into a distance on the ground. The height comes from the setup screen's
 * preference and is read on each resume. Each accelerometer reading gives the angle between the
 * top edge and straight down, which onSensorChanged turns into a distance in cm or inches. With no
 * height stored, the screen asks for one and shows the button that opens the setup screen.
 */
package telvetro.toolbox.measure.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import telvetro.helper.host.ToolHostAct;
import telvetro.toolbox.free.R;

/**
 * Distance on the ground: held at eye height h and aimed with its top edge at a point on the
 * ground, the phone is tilted θ from straight down, and the point lies h · tan(θ) away.
 */
public class MeasureAct extends ToolHostAct implements SensorEventListener {

	private TextView tvDistance, tvMessage;
	private View btnSetup;
	private SensorManager sm;
	private float mHeight;
	private boolean isInch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measure_act);
		tvDistance = (TextView) findViewById(R.id.measure_act_tv_distance);
		tvMessage = (TextView) findViewById(R.id.measure_act_tv_message);
		btnSetup = findViewById(R.id.measure_act_btn_setup);
		btnSetup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is not read here; onResume reads the new height when this screen
				// returns.
				startActivityForResult(new Intent(MeasureAct.this, MeasureSetupAct.class), 0);
			}
		});
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetPreference();
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sm.unregisterListener(this);
	}

	private void resetPreference() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		applyKeepScreenOn(MeasureSetupAct.PREF_MEASURE_KEEP_SCREEN_ON, true);
		applyTheme(MeasureSetupAct.PREF_MEASURE_THEME, findViewById(R.id.measure_act_ll_main), tvDistance, tvMessage);
		// "cm", or inches for the other entry.
		isInch = !pref.getString(MeasureSetupAct.PREF_MEASURE_UNIT, "cm").equals("cm");
		// The height is in cm; 0 means it was never entered.
		mHeight = pref.getFloat(MeasureSetupAct.PREF_MEASURE_INPUT_HEIGHT, 0);
		boolean noHeight = mHeight == 0;
		tvMessage.setText(noHeight ? R.string.measure_act_tv_no_height : R.string.measure_act_tv_aim);
		btnSetup.setVisibility(noHeight ? View.VISIBLE : View.GONE);
		// Cleared so that no distance from an old height stays on screen.
		tvDistance.setText("");
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// With no height, every reading is ignored and the prompt stays.
		if (mHeight == 0) return;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// The top edge points along +y; gravity pulls along minus the reading.
		double theta = Math.acos(Math.min(1, Math.max(-1, -y / Math.sqrt(x * x + y * y + z * z))));
		// At 90 degrees or more the top edge points at or above the horizon, where tan would be
		// infinite or negative.
		if (theta >= Math.PI / 2) {
			tvDistance.setText(R.string.measure_act_tv_above_horizon);
			return;
		}
		// For example, a height of 160 cm and a θ of 60 degrees give 160 · 1.732, about 277 cm.
		double cm = mHeight * Math.tan(theta);
		// Inches are cm divided by 2.54, so 277.1 cm shows as 109.1 in.
		tvDistance.setText(isInch ? String.format("%.1f in", cm / 2.54) : String.format("%.1f cm", cm));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected Class<?> setupAct() {
		return MeasureSetupAct.class;
	}

	@Override
	protected Class<?> helpAct() {
		return MeasureHelpAct.class;
	}
}
