/*
 * Turns accelerometer readings into the angle between the phone's z axis and the measured gravity.
 * onSensorChanged copies the latest values into mValues, and show subtracts the stored per-axis
 * offsets before taking acos(z / g). Calibrate saves offsets from the current reading, with
 * gravity's share removed from z, and Clear deletes them so every offset reads 0. The sensor is
 * registered only from onResume to onPause.
 */
package telvetro.toolbox.protractor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import telvetro.helper.host.ToolHostAct;
import telvetro.toolbox.free.R;

/**
 * The protractor: the phone's inclination, the angle between its back and the horizontal, in
 * degrees from the accelerometer, less each axis's offset measured when it lay flat.
 */
public class ProtractorAct extends ToolHostAct implements SensorEventListener {

	private TextView tvAngle;
	private SensorManager sm;
	private SharedPreferences mPref;
	/**
	 * The last raw reading, copied out of the event; Calibrate saves its offsets from this.
	 */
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
		applyKeepScreenOn(ProtractorSetupAct.PREF_PROTRACTOR_KEEP_SCREEN_ON, true);
		applyTheme(ProtractorSetupAct.PREF_PROTRACTOR_THEME, findViewById(R.id.protractor_act_ll_main), tvAngle);
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sm.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Copied because the system may reuse the event's array after this call.
		System.arraycopy(event.values, 0, mValues, 0, 3);
		show();
	}

	private void show() {
		float x = mValues[0] - mPref.getFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_X, 0);
		float y = mValues[1] - mPref.getFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Y, 0);
		float z = mValues[2] - mPref.getFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Z, 0);
		// For example, x = 0, y = 4.9, z = 8.5 gives g of about 9.8 and acos(0.867), about 30
		// degrees. Lying flat on its back gives 0, and standing upright gives 90.
		double g = Math.sqrt(x * x + y * y + z * z);
		// A zero vector has no direction, so the last angle shown stays.
		if (g == 0) return;
		// Rounding can put z / g a hair past 1.
		tvAngle.setText(String.format("%.1f°", Math.toDegrees(Math.acos(Math.min(1, Math.max(-1, z / g))))));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected Class<?> setupAct() {
		return ProtractorSetupAct.class;
	}

	@Override
	protected Class<?> helpAct() {
		return ProtractorHelpAct.class;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Ids 2 and 3 match the cases in onOptionsItemSelected.
		menu.add(0, 2, 0, R.string.menu_calibrate);
		menu.add(0, 3, 0, R.string.menu_clear_calibration);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// Lying flat, the phone should feel gravity on its z axis alone: the rest is offset.
			mPref.edit().putFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_X, mValues[0])
					.putFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Y, mValues[1])
					.putFloat(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Z, mValues[2] - SensorManager.GRAVITY_EARTH)
					.commit();
			// Calibrate assumes the phone lies flat on its back; the angle then reads acos(1) = 0.
			// Taken in any other pose, the offsets skew every later angle.
			show();
			break;
		case 3:
			mPref.edit().remove(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_X)
					.remove(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Y)
					.remove(ProtractorSetupAct.PREF_PROTRACTOR_CALI_ACCEL_Z).commit();
			show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return false;
	}
}
