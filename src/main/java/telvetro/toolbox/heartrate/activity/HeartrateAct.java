/*
 * Measures the pulse from camera frames. The Start button opens the camera through CameraManager
 * with the torch on and makes this activity the preview callback. onPreviewFrame reduces each
 * frame to one mean red value, and addSample keeps it in a five-second sliding window, passes the
 * window to the graph and looks for a rising crossing of the window mean. Beat times collect in
 * mBeats, and the sixth ends the run; showResult then stores the rate and opens a dialog.
 * stopMeasuring runs on pause and after a result, and is the only place the torch goes off and the
 * camera is released.
 */
package telvetro.toolbox.heartrate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import telvetro.helper.host.ToolHostAct;
import telvetro.helper.cameraconfig.CameraManager;
import telvetro.toolbox.free.R;
import telvetro.toolbox.heartrate.db.HeartrateDBAdapter;
import telvetro.toolbox.heartrate.dialog.ResultDialog;
import telvetro.toolbox.heartrate.object.ColorData;
import telvetro.toolbox.heartrate.views.HeartCountView;
import telvetro.toolbox.heartrate.views.HeartGraphView;

/**
 * Measures the pulse with a fingertip on the camera and the torch on: each preview frame gives
 * the mean red brightness, a beat is that signal rising through its mean over the last 5 seconds,
 * and after six beats the rate is shown and stored. Readings from the watch are shown too.
 */
public class HeartrateAct extends ToolHostAct implements Camera.PreviewCallback {

	/** Sent by the watch service with "bpm:millis" in the extra "message". */
	public static final String WEAR_DATA_ACTION = "telvetro.toolbox.heartrate.WEAR_DATA_ACTION";

	/**
	 * Samples more than this many ms older than the newest are dropped, so the mean, max and min
	 * cover only the last 5 s.
	 */
	private static final long WINDOW = 5000;
	/**
	 * Crossings closer than this to the last beat are ignored, which caps the rate at 60000 / 300
	 * = 200 bpm.
	 */
	private static final long MIN_BEAT_GAP = 300;
	/**
	 * Beats per measurement; the rate is taken over the BEATS - 1 intervals between them.
	 */
	private static final int BEATS = 6;

	private HeartGraphView graph;
	private HeartCountView count;
	private TextView tvStatus;
	private Button btnStart;
	private SurfaceView mPreview;
	private HeartrateDBAdapter mDb;

	/**
	 * True from a successful camera open until stopMeasuring; frames that arrive while it is false
	 * are dropped.
	 */
	private boolean isMeasuring;
	/**
	 * Samples in time order, oldest first; addSample trims from the front.
	 */
	private final ArrayList<ColorData> mSamples = new ArrayList<ColorData>();
	/**
	 * The elapsedRealtime of each beat found in this run; cleared on every start.
	 */
	private final ArrayList<Long> mBeats = new ArrayList<Long>();
	/** The smallest brightness swing over the window that counts as a pulse. */
	private float mSensitivity;

	/**
	 * Only the part before the first colon, the bpm, is shown; the time after it is not used.
	 */
	private final BroadcastReceiver mWearReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String bpm = intent.getStringExtra("message").split(":")[0];
			tvStatus.setText(getString(R.string.heart_act_tv_watch) + " " + bpm + " bpm");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heartrate_act);
		graph = (HeartGraphView) findViewById(R.id.heart_act_graph);
		count = (HeartCountView) findViewById(R.id.heart_act_count);
		tvStatus = (TextView) findViewById(R.id.heart_act_tv_status);
		mPreview = (SurfaceView) findViewById(R.id.heart_act_preview);
		btnStart = (Button) findViewById(R.id.heart_act_btn_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMeasuring) stopMeasuring(); else startMeasuring();
			}
		});
		// The adapter stays open for the activity's whole life and is closed in onDestroy.
		mDb = new HeartrateDBAdapter(this).open();
		// Registered in onCreate and removed in onDestroy, so watch readings still update the
		// status while the activity is paused.
		LocalBroadcastManager.getInstance(this).registerReceiver(mWearReceiver, new IntentFilter(WEAR_DATA_ACTION));
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String theme = applyTheme(HeartrateSetupAct.PREF_HEART_THEME, findViewById(R.id.heart_act_ll_main), tvStatus);
		graph.setTheme(theme);
		count.setTheme(theme);
		// Stored as a string and parsed here; it is read on every resume, so a change made in the
		// setup screen applies when this screen returns.
		mSensitivity = Float.parseFloat(pref.getString(HeartrateSetupAct.PREF_HEART_CAM_SENS, "3"));
		applyKeepScreenOn(HeartrateSetupAct.PREF_HEART_KEEP_SCREEN_ON, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frees the camera and torch whenever the activity leaves the foreground; it does nothing
		// if no run is active.
		stopMeasuring();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mWearReceiver);
		mDb.close();
	}

	private void startMeasuring() {
		CameraManager.init(this);
		try {
			// On failure the toast shows and the method returns with isMeasuring still false, so
			// the button keeps its start label.
			CameraManager.get().openDriver(mPreview.getHolder(), 0);
		} catch (IOException e) {
			Toast.makeText(this, R.string.heart_act_toast_no_camera, Toast.LENGTH_LONG).show();
			return;
		}
		Camera camera = CameraManager.get().camera;
		Camera.Parameters parameters = camera.getParameters();
		// The torch stays on for the whole run and is switched off only in stopMeasuring.
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		camera.setPreviewCallback(this);
		// Each run starts with an empty window and no beats, so the first beat is never timed
		// against a beat from an earlier run.
		mSamples.clear();
		mBeats.clear();
		count.setCount(0);
		isMeasuring = true;
		tvStatus.setText(R.string.heart_act_tv_finger);
		btnStart.setText(R.string.heart_act_btn_stop);
	}

	private void stopMeasuring() {
		// The guard makes repeat calls harmless, such as onPause arriving after the sixth beat has
		// already stopped the run.
		if (!isMeasuring) return;
		isMeasuring = false;
		Camera camera = CameraManager.get().camera;
		if (camera != null) {
			// The callback is removed first, so no more frames reach onPreviewFrame while the
			// flash is changed and the driver closes.
			camera.setPreviewCallback(null);
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
		CameraManager.get().closeDriver();
		btnStart.setText(R.string.heart_act_btn_start);
	}

	/** NV21 frames: the mean red of the frame, from its luma and red chroma planes. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames still queued after a stop are ignored.
		if (!isMeasuring) return;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width * height luma bytes and then interleaved chroma at half resolution, one
		// V/U byte pair per 2x2 block; y / 2 picks the chroma row and x & ~1 the V byte of the
		// pair. For example, with width 640, pixel (3, 5) reads chroma at pixels + 2 * 640 + 2.
		int pixels = size.width * size.height;
		long sum = 0;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				int luma = data[y * size.width + x] & 0xff;
				int v = (data[pixels + (y / 2) * size.width + (x & ~1)] & 0xff) - 128;
				// Each red value is clamped to 0..255 before it is added, so the sum never exceeds
				// pixels * 255.
				sum += Math.max(0, Math.min(255, luma + (int) (1.402f * v)));
			}
		}
		addSample(SystemClock.elapsedRealtime(), (float) sum / pixels);
	}

	private void addSample(long now, float red) {
		mSamples.add(new ColorData(now, red));
		while (now - mSamples.get(0).millis > WINDOW) mSamples.remove(0);
		// max and min start from the new value, so they are defined even when the window holds one
		// sample.
		float sum = 0, max = red, min = red;
		for (ColorData c : mSamples) {
			sum += c.value;
			max = Math.max(max, c.value);
			min = Math.min(min, c.value);
		}
		float mean = sum / mSamples.size();
		// A flat window, where max equals min, is not sent to the graph.
		if (max > min) graph.setColorData(mSamples, max, min);
		// A beat is the signal rising through its mean, once the window holds 1.5 s of signal
		// that swings at least the sensitivity.
		int n = mSamples.size();
		// Both samples are compared to the same mean, which already includes the new sample: the
		// previous one must be below it and this one at or above it.
		boolean rising = n > 1 && mSamples.get(n - 2).value < mean && red >= mean;
		// The gap check stops one crossing from counting twice when noise makes the signal jitter
		// around the mean.
		if (rising && max - min >= mSensitivity && now - mSamples.get(0).millis >= 1500
				&& (mBeats.isEmpty() || now - mBeats.get(mBeats.size() - 1) >= MIN_BEAT_GAP)) {
			mBeats.add(now);
			count.setCount(mBeats.size());
			if (mBeats.size() == BEATS) {
				// Five intervals span the first beat to the sixth. A span of 4000 ms gives 60000 *
				// 5 / 4000 = 75 bpm. The span is at least 5 * 300 ms, so the divisor is never
				// zero.
				int bpm = Math.round(60000f * (BEATS - 1) / (now - mBeats.get(0)));
				// The run stops before the result shows, so the camera and torch are freed while
				// the dialog is open.
				stopMeasuring();
				showResult(bpm);
			}
		}
	}

	private void showResult(int bpm) {
		// The row gets wall-clock time, unlike the elapsedRealtime stamps used for the beats.
		mDb.insertHeartrateRow(System.currentTimeMillis(), bpm);
		tvStatus.setText(bpm + " bpm");
		// Below 60 is low, above 90 is high, and 60 to 90 inclusive is normal.
		int message = bpm < 60 ? R.string.heart_act_result_low
				: bpm > 90 ? R.string.heart_act_result_high : R.string.heart_act_result_normal;
		ResultDialog dlg = new ResultDialog(this, bpm, message);
		// The cast picks the DialogInterface.OnClickListener overload for the null listener.
		dlg.setButton(ResultDialog.BUTTON_POSITIVE, getString(R.string.btn_ok), (android.content.DialogInterface.OnClickListener) null);
		dlg.show();
	}

	@Override
	protected Class<?> setupAct() {
		return HeartrateSetupAct.class;
	}

	@Override
	protected Class<?> helpAct() {
		return HeartrateHelpAct.class;
	}
}
