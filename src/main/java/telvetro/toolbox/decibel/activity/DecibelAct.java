package telvetro.toolbox.decibel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

import telvetro.helper.sound.MicRecorder;
import telvetro.toolbox.decibel.object.DecibelData;
import telvetro.toolbox.decibel.views.DecibelView;
import telvetro.toolbox.free.R;

/**
 * The sound level meter: the microphone's level in dB (20 log10 of each buffer's RMS amplitude),
 * newest first, with its max, min and average, on DecibelView.
 */
public class DecibelAct extends Activity {

	private static final int SAMPLE_RATE = 8000;
	/** Samples kept for the graph and the max, min and average. */
	private static final int HISTORY = 300;

	private DecibelView dv;
	private final ArrayList<DecibelData> mValues = new ArrayList<DecibelData>();
	private final MicRecorder mMic = new MicRecorder(this, SAMPLE_RATE, SAMPLE_RATE / 10, new MicRecorder.Analyzer() {
		@Override
		public double analyze(short[] samples, int count) {
			return level(samples, count);
		}

		@Override
		public void onResult(double value) {
			addValue((float) value);
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decibel_act);
		dv = (DecibelView) findViewById(R.id.decibel_act_view);
		if (!hasPermission()) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetPreference();
		if (hasPermission()) mMic.start();
	}

	private boolean hasPermission() {
		return Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMic.stop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (hasPermission()) {
			mMic.start();
		} else {
			Toast.makeText(this, R.string.decibel_act_toast_need_audio_permission, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void resetPreference() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref.getBoolean(DecibelSetupAct.PREF_DECIBEL_KEEP_SCREEN_ON, true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		String theme = pref.getString(DecibelSetupAct.PREF_DECIBEL_THEME, "light");
		dv.setTheme(theme);
		findViewById(R.id.decibel_act_ll_main).setBackgroundColor(getResources().getColor(
				theme.equals("dark") ? R.color.grey_800 : R.color.grey_200));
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
		mValues.add(0, new DecibelData(db));
		if (mValues.size() > HISTORY) mValues.remove(mValues.size() - 1);
		float max = db, min = db, sum = 0;
		for (DecibelData d : mValues) {
			max = Math.max(max, d.decibel);
			min = Math.min(min, d.decibel);
			sum += d.decibel;
		}
		dv.setValue(mValues, max, min, sum / mValues.size());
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
			startActivityForResult(new Intent(this, DecibelSetupAct.class), 0);
			break;
		case 6:
			startActivity(new Intent(this, DecibelHelpAct.class));
			break;
		}
		return false;
	}
}
