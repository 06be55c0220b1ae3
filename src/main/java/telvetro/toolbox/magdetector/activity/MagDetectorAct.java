/*
 * Drives MagDetectorView from the magnetic-field sensor. Each reading goes through onReading,
 * which sets a baseline once the view has drawn and passes the values to the view. In
 * metal-detector mode it also beeps and vibrates while the view's deviation percent is at or above
 * the sensitivity. reset, from the button or a mode change, asks for a new baseline and replays
 * the last reading so the baseline is taken at once. Settings are read on every resume, and the
 * tone generator lives from onResume to onPause, the same span as the sensor registration.
 */
package telvetro.toolbox.magdetector.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import telvetro.helper.host.ToolHostAct;
import telvetro.toolbox.free.R;
import telvetro.toolbox.magdetector.views.MagDetectorView;

/**
 * The magnetic detector: the magnetic-field sensor on MagDetectorView, as a field tester or as a
 * metal detector that beeps and vibrates when the field strays from its baseline by the set
 * sensitivity.
 */
public class MagDetectorAct extends ToolHostAct implements SensorEventListener {

	private MagDetectorView mv;
	private SensorManager sm;
	private Vibrator mVibrator;
	/**
	 * Exists only between onResume and onPause.
	 */
	private ToneGenerator mTone;

	private int mMode;
	private float mSensitivity;
	private boolean mSound, mVibrate;
	/** The view has drawn once, so a baseline can be set. */
	private boolean isDrawn;
	/**
	 * Stays true until a reading arrives after the first draw; while it is true no alert fires,
	 * since there is no baseline to compare with.
	 */
	private boolean mNeedBaseline = true;
	/**
	 * The latest reading, kept so reset can set a baseline without waiting for the next sensor
	 * event.
	 */
	private float[] mLastValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mag_detector_act);
		mv = (MagDetectorView) findViewById(R.id.mag_act_view);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removed at once, so only the first draw counts.
				mv.getViewTreeObserver().removeOnPreDrawListener(this);
				// Runs once this first draw is done.
				mv.post(new Runnable() {
					@Override
					public void run() {
						isDrawn = true;
					}
				});
				// Returning true lets this draw go ahead.
				return true;
			}
		});
		findViewById(R.id.mag_act_btn_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetPreference();
		// A new generator on each resume, because onPause releases the previous one.
		mTone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sm.unregisterListener(this);
		mTone.release();
	}

	private void resetPreference() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		applyKeepScreenOn(MagDetectorSetupAct.PREF_MAG_KEEP_SCREEN_ON, true);
		mv.setTheme(applyTheme(MagDetectorSetupAct.PREF_MAG_THEME, findViewById(R.id.mag_act_ll_main)));
		mMode = pref.getInt(MagDetectorSetupAct.PREF_MAG_MODE, 0);
		mv.setMode(mMode);
		// The scale and sensitivity are stored as strings and parsed to ints here.
		mv.setMgFieldTesterScale(Integer.parseInt(pref.getString(MagDetectorSetupAct.PREF_MAG_FIELD_SCALE, "1")));
		// The sensitivity is the deviation from the baseline, in percent, that sets off the alert.
		mSensitivity = Integer.parseInt(pref.getString(MagDetectorSetupAct.PREF_MAG_SENSOR_SENSITIVITY, "5"));
		mSound = pref.getBoolean(MagDetectorSetupAct.PREF_MAG_MAKE_SOUND, true);
		mVibrate = pref.getBoolean(MagDetectorSetupAct.PREF_MAG_MAKE_VIBRATE, true);
	}

	/** Takes the field now as the baseline and starts the graph again. */
	private void reset() {
		mNeedBaseline = true;
		mv.setClearArrayList();
		// With no reading yet, the baseline waits for the next sensor event.
		if (mLastValues != null) onReading(mLastValues);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The values are cloned because the system may reuse the event's array for later events.
		onReading(event.values.clone());
	}

	private void onReading(float[] values) {
		mLastValues = values;
		if (mNeedBaseline && isDrawn) {
			// Until isDrawn is set, readings still reach the view but no baseline is taken, and
			// mNeedBaseline stays true.
			mv.setScaleFactor(values);
			mNeedBaseline = false;
		}
		mv.setSensorValue(values);
		mv.invalidate();
		// The alert repeats on every reading at or over the threshold, so a steady deviation beeps
		// at the sensor rate. With sensitivity 5, a reading 5 percent off the baseline already
		// alerts.
		if (mMode == MagDetectorView.MAGNET_MODE_METAL_DETECTOR && !mNeedBaseline && mv.getPercentOfMetalDetector() >= mSensitivity) {
			// A 100 ms beep, alongside a 50 ms vibration.
			if (mSound) mTone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
			if (mVibrate) mVibrator.vibrate(50);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected Class<?> setupAct() {
		return MagDetectorSetupAct.class;
	}

	@Override
	protected Class<?> helpAct() {
		return MagDetectorHelpAct.class;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Id 2 opens the mode list handled in onOptionsItemSelected.
		menu.add(0, 2, 0, R.string.menu_mode);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != 2) return super.onOptionsItemSelected(item);
		new AlertDialog.Builder(this).setTitle(R.string.dlg_mode_list_title)
				.setSingleChoiceItems(R.array.mag_mode_list, mMode, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 0 field tester, 1 metal detector; kept as an int.
						mMode = which;
						mv.setMode(which);
						// The mode is saved so that resetPreference reads the same mode on the
						// next resume.
						PreferenceManager.getDefaultSharedPreferences(MagDetectorAct.this).edit()
								.putInt(MagDetectorSetupAct.PREF_MAG_MODE, which).commit();
						// A new mode clears the graph and takes a fresh baseline.
						reset();
						dialog.dismiss();
					}
				}).show();
		return false;
	}
}
