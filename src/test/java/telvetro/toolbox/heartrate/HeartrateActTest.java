/*
 * Exercises the heart-rate tool by feeding synthetic camera preview frames, with the system clock
 * moved in step. It then checks the beat count, the result dialog, the stored reading, the
 * settings, the watch broadcast and the menu pages. setUp installs its camera in CameraManager
 * before any activity starts, and the frames go through that camera's preview callback. Field t
 * carries the fake time across pulse calls within one test.
 */
package telvetro.toolbox.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import telvetro.helper.cameraconfig.CameraManager;
import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.heartrate.activity.HeartrateAct;
import telvetro.toolbox.heartrate.activity.HeartrateHelpAct;
import telvetro.toolbox.heartrate.activity.HeartrateSetupAct;
import telvetro.toolbox.heartrate.dialog.ResultDialog;
import telvetro.toolbox.heartrate.db.HeartrateDBAdapter;
import telvetro.toolbox.heartrate.object.BpmData;

@RunWith(RobolectricTestRunner.class)
public class HeartrateActTest {

	/**
	 * Preview size in pixels; pulse sizes its frames from it.
	 */
	private static final int W = 16, H = 16;
	private Application app;
	private SharedPreferences sp;
	private HeartrateAct act;
	private Camera camera;
	private long t;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		// The phone's camera gives 16 x 16 preview frames.
		camera = Camera.open(0);
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(W, H);
		camera.setParameters(p);
		CameraManager.init(app);
		CameraManager.get().setCamera(camera);
	}

	private void start() {
		act = Launch.tool(HeartrateAct.class, R.string.heartrate_icon_title).get();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Feeds millis more of 50 frames a second of a pulse at bpm, swinging the red by amplitude. */
	private void pulse(int bpm, float amplitude, long millis) {
		// A 16 x 16 frame in YUV 4:2:0 needs 16 * 16 * 3 / 2 = 384 bytes: 256 luminance bytes,
		// then 128 chroma bytes.
		byte[] frame = new byte[W * H * 3 / 2];
		// The loop also stops as soon as the torch is no longer on, so no frames follow once the
		// measurement has turned it off.
		for (long end = t + millis; t < end && camera.getParameters().getFlashMode().equals("torch"); ) {
			t += 20;
			// Moving the shadow clock with t keeps each frame 20 ms after the last, as the
			// activity sees time, giving 50 frames a second.
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			// At 75 bpm one beat lasts 800 ms, or 40 frames; at t = 200 the phase is 2π · 200 · 75
			// / 60000 = π/2, so with amplitude 20 the value is 170, and it swings between 130 and
			// 170.
			int red = Math.round(150 + amplitude * (float) Math.sin(2 * Math.PI * t * bpm / 60000.0));
			Arrays.fill(frame, 0, W * H, (byte) red);
			// 128 is the middle of the chroma range, so only the luminance bytes carry the pulse
			// value.
			Arrays.fill(frame, W * H, frame.length, (byte) 128);
			shadowOf(camera).invokePreviewCallback(frame);
		}
	}

	@Test
	public void measurementFromPreviewFrames() throws Exception {
		start();
		act.findViewById(R.id.heart_act_btn_start).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		// 2.5 s at 75 bpm covers just over three periods, yet the test allows only one or two
		// counted beats.
		pulse(75, 20, 2500);
		// The graph holds the frames' red of the last 5 s, the bar the beats so far.
		assertNotNull(field(act.findViewById(R.id.heart_act_graph), "aCD"));
		int beats = (Integer) field(act.findViewById(R.id.heart_act_count), "count");
		assertTrue(beats >= 1 && beats <= 2);
		// After 6 s of frames in all, the result dialog must show 75, the torch must be off and
		// the database must hold one row with bpm 75.
		pulse(75, 20, 3500);
		AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(result instanceof ResultDialog);
		assertEquals("75", ((TextView) field(result, "tvBpm")).getText().toString());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		HeartrateDBAdapter db = new HeartrateDBAdapter(app).open();
		List<BpmData> rows = db.fetchAllHeartrateList();
		db.close();
		assertEquals(1, rows.size());
		assertEquals(75, rows.get(0).bpm);
	}

	@Test
	public void settingsTakeEffect() throws Exception {
		sp.edit().putString(HeartrateSetupAct.PREF_HEART_THEME, "dark").putString(HeartrateSetupAct.PREF_HEART_CAM_SENS, "8")
				.putBoolean(HeartrateSetupAct.PREF_HEART_KEEP_SCREEN_ON, false).commit();
		start();
		assertEquals("dark", field(act.findViewById(R.id.heart_act_graph), "mTheme"));
		assertEquals("dark", field(act.findViewById(R.id.heart_act_count), "mTheme"));
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
		// A swing of 6 is under the low sensitivity: no beat counts.
		act.findViewById(R.id.heart_act_btn_start).performClick();
		pulse(75, 3, 6000);
		assertEquals(0, field(act.findViewById(R.id.heart_act_count), "count"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void watchReadingReachesTheScreen() {
		start();
		// The part of the message before the colon is the bpm that must appear in the status line.
		Intent intent = new Intent(HeartrateAct.WEAR_DATA_ACTION).putExtra("message", "68:1700000000000");
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Watch: 68 bpm", ((TextView) act.findViewById(R.id.heart_act_tv_status)).getText().toString());
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		// Menu item 1 opens the setup screen and item 6 the help screen.
		HeartrateSetupAct setup = Launch.fromMenu(act, 1, HeartrateSetupAct.class);
		assertNotNull(setup.findPreference(HeartrateSetupAct.PREF_HEART_CAM_SENS));
		HeartrateHelpAct help = Launch.fromMenu(act, 6, HeartrateHelpAct.class);
		help.findViewById(R.id.heart_help_tv_title_instruction).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.heart_help_ll_cont_instruction).getVisibility());
	}
}
