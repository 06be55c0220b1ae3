/*
 * Reads the microphone through MicRecorder, which hands each buffer to pitch for a frequency and
 * passes the result to show. pitch finds the frequency by autocorrelation. show turns it into a
 * note name, octave and cents against the reference pitch from the setup screen. Recording runs
 * only between resume and pause, and only once the audio permission is granted.
 */
package telvetro.toolbox.tuner.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;
import android.widget.Toast;

import telvetro.helper.host.ToolHostAct;
import telvetro.helper.sound.MicRecorder;
import telvetro.toolbox.free.R;

/**
 * The tuner: the pitch of the microphone's sound, its nearest note against the reference pitch
 * of A4, and how many cents it is off.
 */
public class TunerAct extends ToolHostAct {

	static final int SAMPLE_RATE = 44100;
	private static final int BUFFER = 4096;
	/** Quieter sound than this RMS amplitude has no pitch. */
	private static final double SILENCE = 100;
	private static final String[] NOTES = {"C", "C♯", "D", "D♯", "E", "F", "F♯", "G", "G♯", "A", "A♯", "B"};

	private TextView tvNote, tvFrequency, tvCents;
	private int mReference;
	private final MicRecorder mMic = new MicRecorder(this, SAMPLE_RATE, BUFFER, new MicRecorder.Analyzer() {
		@Override
		public double analyze(short[] samples, int count) {
			return pitch(samples, count);
		}

		@Override
		public void onResult(double frequency) {
			show(frequency);
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuner_act);
		tvNote = (TextView) findViewById(R.id.tuner_act_tv_note);
		tvFrequency = (TextView) findViewById(R.id.tuner_act_tv_frequency);
		tvCents = (TextView) findViewById(R.id.tuner_act_tv_cents);
		if (!hasPermission()) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		applyKeepScreenOn(TunerSetupAct.PREF_TUNER_KEEP_SCREEN_ON, true);
		applyTheme(TunerSetupAct.PREF_TUNER_THEME, findViewById(R.id.tuner_act_ll_main), tvNote, tvFrequency, tvCents);
		// Reread on each resume, so a new reference pitch applies on return from setup.
		mReference = Integer.parseInt(pref.getString(TunerSetupAct.PREF_TUNER_PITCH, "440"));
		if (hasPermission()) mMic.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMic.stop();
	}

	private boolean hasPermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (hasPermission()) {
			mMic.start();
		} else {
			Toast.makeText(this, R.string.tuner_act_toast_need_audio_permission, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * The pitch in Hz by autocorrelation, between 50 and 2000 Hz: the shortest lag whose
	 * correlation comes near the best one, refined between samples; 0 for silence.
	 */
	static double pitch(short[] samples, int count) {
		double energy = 0;
		for (int i = 0; i < count; i++) energy += (double) samples[i] * samples[i];
		// RMS of the samples; below the threshold the sound counts as silence.
		if (Math.sqrt(energy / count) < SILENCE) return 0;
		// The lags bound the pitch: 44100 / 2000 = 22 samples for 2000 Hz and 44100 / 50 = 882 for
		// 50 Hz. The upper lag is capped at half the samples, so each sum keeps enough pairs.
		int minLag = SAMPLE_RATE / 2000, maxLag = Math.min(SAMPLE_RATE / 50, count / 2);
		double[] r = new double[maxLag + 2];
		double best = 0;
		// Computes one lag past each end so every lag checked below has both neighbours; best uses
		// only lags in range.
		for (int lag = minLag - 1; lag <= maxLag + 1; lag++) {
			double sum = 0;
			for (int i = 0; i + lag < count; i++) sum += (double) samples[i] * samples[i + lag];
			// Divided by the number of pairs, so long lags with fewer products are not penalised.
			r[lag] = sum / (count - lag);
			if (lag <= maxLag) best = Math.max(best, r[lag]);
		}
		for (int lag = minLag; lag <= maxLag; lag++) {
			// The first peak within 90% of the best is taken, so the fundamental wins over
			// multiples of its lag, which correlate almost as well.
			if (r[lag] >= 0.9 * best && r[lag] >= r[lag - 1] && r[lag] >= r[lag + 1]) {
				double a = r[lag - 1], b = r[lag], c = r[lag + 1];
				// Parabola through the three values: for a = 0.8, b = 1, c = 0.9 the shift is
				// -0.05 / -0.3 = 0.17 sample toward c.
				double shift = (a - 2 * b + c) == 0 ? 0 : 0.5 * (a - c) / (a - 2 * b + c);
				return SAMPLE_RATE / (lag + shift);
			}
		}
		return 0;
	}

	private void show(double frequency) {
		if (frequency <= 0) {
			tvNote.setText("");
			tvFrequency.setText(R.string.tuner_act_tv_no_sound);
			tvCents.setText("");
			return;
		}
		// Semitones from A4 at the reference pitch, as MIDI numbers: A4 is 69.
		double note = 69 + 12 * Math.log(frequency / mReference) / Math.log(2);
		long nearest = Math.round(note);
		// 69 % 12 = 9 gives A and 69 / 12 - 1 = 4 gives the octave, so A4; the cents then show
		// +20.
		tvNote.setText(NOTES[(int) (nearest % 12)] + (nearest / 12 - 1));
		tvFrequency.setText(String.format("%.1f Hz", frequency));
		tvCents.setText(String.format("%+d ", Math.round((note - nearest) * 100)) + getString(R.string.tuner_act_tv_cents));
	}

	@Override
	protected Class<?> setupAct() {
		return TunerSetupAct.class;
	}

	@Override
	protected Class<?> helpAct() {
		return TunerHelpAct.class;
	}
}
