package telvetro.toolbox.vibrometer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import telvetro.toolbox.free.R;
import telvetro.toolbox.vibrometer.views.VibrometerView;

/**
 * The vibrometer: accelerometer readings, multiplied by the sensitivity, on VibrometerView. A
 * finger on the graph holds a cursor there and shows the X, Y and Z values under it.
 */
public class VibrometerAct extends Activity implements SensorEventListener {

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
				boolean hold = event.getAction() != MotionEvent.ACTION_UP
						&& event.getAction() != MotionEvent.ACTION_CANCEL;
				vv.setHold(hold);
				vv.setTouchPoint((int) event.getX(), (int) event.getY());
				int i = vv.getGraphPositionX();
				if (hold && i >= 0 && i < vv.aX.size()) {
					tvHold.setText(String.format("X %.2f   Y %.2f   Z %.2f", vv.aX.get(i), vv.aY.get(i), vv.aZ.get(i)));
				} else {
					tvHold.setText("");
				}
				vv.invalidate();
				return true;
			}
		});
		findViewById(R.id.vibrometer_act_btn_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vv.graphClear();
				tvHold.setText("");
				vv.invalidate();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetPreference();
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sm.unregisterListener(this);
	}

	private void resetPreference() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref.getBoolean(VibrometerSetupAct.PREF_VIBROMETER_KEEP_SCREEN_ON, true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		String theme = pref.getString(VibrometerSetupAct.PREF_VIBROMETER_THEME, "light");
		vv.setTheme(theme);
		findViewById(R.id.vibrometer_act_ll_main).setBackgroundColor(getResources().getColor(
				theme.equals("dark") ? R.color.grey_800 : R.color.grey_200));
		tvHold.setTextColor(getResources().getColor(theme.equals("dark") ? R.color.grey_200 : R.color.grey_800));
		vv.setAutoScale(pref.getBoolean(VibrometerSetupAct.PREF_VIBROMETER_AUTO_SCALE, true));
		mSensitivity = Integer.parseInt(pref.getString(VibrometerSetupAct.PREF_VIBROMETER_SENSOR_SENSITIVITY, "1"));
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The view keeps readings only once it has a size.
		if (vv.getWidth() == 0 || vv.getHeight() == 0) return;
		float[] values = new float[3];
		for (int i = 0; i < 3; i++) values[i] = event.values[i] * mSensitivity;
		vv.setSensorValue(values);
		vv.invalidate();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.menu_setup).setIcon(R.drawable.setup_icon);
		menu.add(0, 6, 0, R.string.menu_help).setIcon(R.drawable.help_icon);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			startActivityForResult(new Intent(this, VibrometerSetupAct.class), 0);
			break;
		case 6:
			startActivity(new Intent(this, VibrometerHelpAct.class));
			break;
		}
		return false;
	}
}
