/*
 * Turns accelerometer readings into pitch and roll. onSensorChanged stores the raw angles in
 * mPitch and mRoll, and show subtracts the calibration stored in shared preferences before
 * displaying them. The Calibrate menu item saves the current raw angles as that calibration, and
 * Clear removes it, so the subtraction falls back to 0. The sensor is registered only between
 * onResume and onPause. show also runs on resume before any new reading, using the angles last
 * stored, or 0.
 */
package telvetro.toolbox.leveler.activity;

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
 * The leveler: pitch and roll in degrees from the accelerometer, less a calibration taken on a
 * surface known to be level.
 */
public class LevelerAct extends ToolHostAct implements SensorEventListener {

	private TextView tvPitch, tvRoll;
	private SensorManager sm;
	private SharedPreferences mPref;
	/**
	 * Raw angles from the latest reading, before calibration; these are the values Calibrate
	 * saves.
	 */
	private float mPitch, mRoll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leveler_act);
		tvPitch = (TextView) findViewById(R.id.leveler_act_tv_pitch);
		tvRoll = (TextView) findViewById(R.id.leveler_act_tv_roll);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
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
		applyKeepScreenOn(LevelerSetupAct.PREF_LEVELER_KEEP_SCREEN_ON, true);
		applyTheme(LevelerSetupAct.PREF_LEVELER_THEME, findViewById(R.id.leveler_act_ll_main), tvPitch, tvRoll);
		show();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Lying flat gives 0 and 0; lifting the top edge raises the pitch, the right edge the roll.
		mPitch = (float) Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z)));
		mRoll = (float) Math.toDegrees(Math.atan2(x, Math.sqrt(y * y + z * z)));
		show();
	}

	private void show() {
		// The calibration is read on every call, so a save or clear shows on the next display
		// without a reload.
		float pitch = mPitch - mPref.getFloat(LevelerSetupAct.PREF_LEVELER_CALI_PITCH, 0);
		float roll = mRoll - mPref.getFloat(LevelerSetupAct.PREF_LEVELER_CALI_ROLL, 0);
		// String.format uses the default locale, so the decimal separator may be a comma.
		tvPitch.setText(getString(R.string.leveler_act_tv_pitch) + String.format(" %.1f°", pitch));
		tvRoll.setText(getString(R.string.leveler_act_tv_roll) + String.format(" %.1f°", roll));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected Class<?> setupAct() {
		return LevelerSetupAct.class;
	}

	@Override
	protected Class<?> helpAct() {
		return LevelerHelpAct.class;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Ids 2 and 3 are the ones onOptionsItemSelected handles; any other id goes to the base
		// class.
		menu.add(0, 2, 0, R.string.menu_calibrate);
		menu.add(0, 3, 0, R.string.menu_clear_calibration);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// The reading now, on a level surface, becomes zero.
			mPref.edit().putFloat(LevelerSetupAct.PREF_LEVELER_CALI_PITCH, mPitch)
					.putFloat(LevelerSetupAct.PREF_LEVELER_CALI_ROLL, mRoll).commit();
			show();
			break;
		case 3:
			mPref.edit().remove(LevelerSetupAct.PREF_LEVELER_CALI_PITCH)
					.remove(LevelerSetupAct.PREF_LEVELER_CALI_ROLL).commit();
			show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return false;
	}
}
