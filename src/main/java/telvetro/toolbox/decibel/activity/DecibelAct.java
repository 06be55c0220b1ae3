/*
 * MicRecorder computes level for each buffer on its own thread, and onResult hands the value to
 * addValue on the UI thread. addValue keeps a newest-first list capped at HISTORY and recomputes
 * max, min and average for the view. Recording runs only from onResume to onPause and only with
 * RECORD_AUDIO granted; a denial ends the activity.
 */
package telvetro.toolbox.decibel.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.util.ArrayList;

import telvetro.helper.host.ToolHostAct;
import telvetro.helper.sound.MicRecorder;
import telvetro.toolbox.decibel.object.DecibelData;
import telvetro.toolbox.decibel.views.DecibelView;
import telvetro.toolbox.free.R;

/**
 * The sound level meter: the microphone's level in dB (20 log10 of each buffer's RMS amplitude),
 * newest first, with its max, min and average, on DecibelView.
 */
public class DecibelAct extends ToolHostAct {

	private static final int SAMPLE_RATE = 8000;
	/** Samples kept for the graph and the max, min and average. */
	private static final int HISTORY = 300;

	private DecibelView dv;
	private final ArrayList<DecibelData> mValues = new ArrayList<DecibelData>();
	/**
	 * Buffers of SAMPLE_RATE / 10 = 800 samples last 0.1 s each, so about ten readings arrive per
	 * second and HISTORY 300 covers about 30 s.
	 */
	private final MicRecorder mMic = new MicRecorder(this, SAMPLE_RATE, SAMPLE_RATE / 10, new MicRecorder.Analyzer() {
		@Override
		public double analyze(short[] samples, int count) {
			// Runs on the recording thread, so level must not touch views or mValues.
			return level(samples, count);
		}

		@Override
		public void onResult(double value) {
			// Runs on the UI thread, so mValues is only ever changed there.
			addValue((float) value);
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decibel_act);
		dv = (DecibelView) findViewById(R.id.decibel_act_view);
		if (!hasPermission()) {
			// The request code is not checked in the callback; the result is decided by calling
			// hasPermission again.
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetPreference();
		// start returns early when already recording, so this call and the one in
		// onRequestPermissionsResult never open a second recorder.
		if (hasPermission()) mMic.start();
	}

	private boolean hasPermission() {
		// Below Android 6 the permission is granted at install; the short-circuit also keeps
		// checkSelfPermission, which exists only from API 23, from being called there.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stop joins the reader thread, so the microphone is released before the activity is
		// paused.
		mMic.stop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (hasPermission()) {
			mMic.start();
		} else {
			// Without the permission the tool cannot work, so it tells the user and closes.
			Toast.makeText(this, R.string.decibel_act_toast_need_audio_permission, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void resetPreference() {
		applyKeepScreenOn(DecibelSetupAct.PREF_DECIBEL_KEEP_SCREEN_ON, true);
		dv.setTheme(applyTheme(DecibelSetupAct.PREF_DECIBEL_THEME, findViewById(R.id.decibel_act_ll_main)));
		dv.invalidate();
	}

	/** 20 log10 of the RMS amplitude of the 16-bit samples; silence is 0 dB. */
	static float level(short[] samples, int count) {
		double sum = 0;
		for (int i = 0; i < count; i++) sum += (double) samples[i] * samples[i];
		double rms = Math.sqrt(sum / count);
		return rms < 1 ? 0 : (float) (20 * Math.log10(rms));
	}

	private void addValue(float db) {
		// Inserting at 0 keeps index 0 as the newest value for the view.
		mValues.add(0, new DecibelData(db));
		// Exactly one value is added per call, so removing one oldest value keeps the size at most
		// HISTORY.
		if (mValues.size() > HISTORY) mValues.remove(mValues.size() - 1);
		// The list is never empty after the add, so the average never divides by zero. Seeding max
		// and min with db is safe because db is also in the list.
		float max = db, min = db, sum = 0;
		for (DecibelData d : mValues) {
			max = Math.max(max, d.decibel);
			min = Math.min(min, d.decibel);
			sum += d.decibel;
		}
		dv.setValue(mValues, max, min, sum / mValues.size());
	}

	@Override
	protected Class<?> setupAct() {
		return DecibelSetupAct.class;
	}

	@Override
	protected Class<?> helpAct() {
		return DecibelHelpAct.class;
	}
}
