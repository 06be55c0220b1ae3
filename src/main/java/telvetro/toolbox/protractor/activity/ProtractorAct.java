package telvetro.toolbox.protractor.activity;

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
import android.view.WindowManager;
import android.widget.TextView;

import telvetro.toolbox.free.R;

/**
 * The protractor: the phone's inclination, the angle between its back and the horizontal, in
 * degrees from the accelerometer, less each axis's offset measured when it lay flat.
 */
public class ProtractorAct extends Activity implements SensorEventListener {

	private TextView tvAngle;
	private SensorManager sm;
	private SharedPreferences mPref;
	private final float[] mValues = new float[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protractor_act);
		tvAngle = (TextView) findViewById(R.id.protractor_act_tv_angle);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPref.getBoolean(ProtractorSetupAct.PREF_PROTRACTOR_KEEP_SCREEN_ON, true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		boolean dark = mPref.getString(ProtractorSetupAct.PREF_PROTRACTOR_THEME, "light").equals("dark");
		findViewById(R.id.protractor_act_ll_main).setBackgroundColor(getResources().getColor(dark ? R.color.grey_800 : R.color.grey_200));
		tvAngle.setTextColor(getResources().getColor(dark ? R.color.grey_200 : R.color.grey_800));
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sm.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		System.arraycopy(event.values, 0, mValues, 0, 3);
		show();
	}

	private void show() {
		float x = mValues[0] - mPref.getFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_X, 0);
		float y = mValues[1] - mPref.getFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Y, 0);
		float z = mValues[2] - mPref.getFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Z, 0);
		double g = Math.sqrt(x * x + y * y + z * z);
		if (g == 0) return;
		// Rounding can put z / g a hair past 1.
		tvAngle.setText(String.format("%.1f°", Math.toDegrees(Math.acos(Math.min(1, Math.max(-1, z / g))))));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.menu_setup).setIcon(R.drawable.setup_icon);
		menu.add(0, 2, 0, R.string.menu_calibrate);
		menu.add(0, 3, 0, R.string.menu_clear_calibration);
		menu.add(0, 6, 0, R.string.menu_help).setIcon(R.drawable.help_icon);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			startActivityForResult(new Intent(this, ProtractorSetupAct.class), 0);
			break;
		case 2:
			// Lying flat, the phone should feel gravity on its z axis alone: the rest is offset.
			mPref.edit().putFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_X, mValues[0])
					.putFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Y, mValues[1])
					.putFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Z, mValues[2] - SensorManager.GRAVITY_EARTH)
					.commit();
			show();
			break;
		case 3:
			mPref.edit().remove(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_X)
					.remove(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Y)
					.remove(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Z).commit();
			show();
			break;
		case 6:
			startActivity(new Intent(this, ProtractorHelpAct.class));
			break;
		}
		return false;
	}
}
