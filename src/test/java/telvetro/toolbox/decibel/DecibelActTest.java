/*
 * Runs the decibel activity against a scripted microphone. setUp installs an audio source that
 * returns a square wave of the current amplitude, which the activity keeps reading on another
 * thread. Tests sleep and then idle the main looper before reading the level view's private
 * fields. tearDown pauses the activity, if one is still held, before clearing the source.
 */
package telvetro.toolbox.decibel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import telvetro.toolbox.decibel.activity.DecibelAct;
import telvetro.toolbox.decibel.activity.DecibelHelpAct;
import telvetro.toolbox.decibel.activity.DecibelSetupAct;
import telvetro.toolbox.decibel.object.DecibelData;
import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;

@RunWith(RobolectricTestRunner.class)
public class DecibelActTest {

	/** The microphone: a square wave of this amplitude, a buffer each 10 ms. */
	private static volatile int amplitude;
	private ActivityController<DecibelAct> ctl;
	private DecibelAct act;

	@Before
	public void setUp() {
		// Reset for every test, because the field is static and a previous test may have raised
		// it.
		amplitude = 100;
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					// Each read takes about 10 ms. An interrupt just ends the wait early and the
					// buffer is still filled.
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				// Every sample has magnitude amplitude, so the RMS equals amplitude. For example,
				// 100 gives 20·log10(100) = 40 dB.
				for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		// Skipped when a test has already paused the activity and cleared ctl.
		if (ctl != null) ctl.pause();
		ShadowAudioRecord.clearSource();
	}

	private void start() {
		ctl = Launch.tool(DecibelAct.class, R.string.decibel_icon_title);
		act = ctl.get();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private void listen(long millis) throws Exception {
		// The sleep lets the reading thread fill buffers; idling then delivers what it posted to
		// the main thread.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void quietAndLoudLevelsWithMaxMinAndAverage() throws Exception {
		start();
		listen(200);
		View view = act.findViewById(R.id.decibel_act_view);
		@SuppressWarnings("unchecked")
		List<DecibelData> values = (List<DecibelData>) field(view, "aValues");
		// An RMS amplitude of 100 is 40 dB, of 10000 is 80 dB.
		assertEquals(40, values.get(0).decibel, 0.01);
		amplitude = 10000;
		listen(200);
		assertEquals(80, values.get(0).decibel, 0.01);
		// Max and min keep the loudest and quietest levels seen, and the average lies strictly
		// between them.
		assertEquals(80, (Float) field(view, "maxValue"), 0.01);
		assertEquals(40, (Float) field(view, "minValue"), 0.01);
		float avg = (Float) field(view, "avgValue");
		assertTrue(avg > 40 && avg < 80);
	}

	@Test
	public void themeAndKeepScreenOn() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(DecibelSetupAct.PREF_DECIBEL_THEME, "dark")
				.putBoolean(DecibelSetupAct.PREF_DECIBEL_KEEP_SCREEN_ON, false).commit();
		start();
		assertEquals("dark", field(act.findViewById(R.id.decibel_act_view), "mTheme"));
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
	}

	@Test
	public void deniedMicrophoneCloses() {
		Application app = RuntimeEnvironment.getApplication();
		start();
		ctl.pause();
		// Cleared so tearDown does not pause this activity a second time.
		ctl = null;
		shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
		// Built directly with Robolectric rather than through Launch.tool. The activity asks for
		// the microphone with request code 1, and a denial of that request toasts and finishes it.
		DecibelAct denied = Robolectric.buildActivity(DecibelAct.class).setup().get();
		assertEquals(1, shadowOf(denied).getLastRequestedPermission().requestCode);
		denied.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(app.getString(R.string.decibel_act_toast_need_audio_permission), ShadowToast.getTextOfLatestToast());
		assertTrue(denied.isFinishing());
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		DecibelSetupAct setup = Launch.fromMenu(act, 1, DecibelSetupAct.class);
		assertTrue(setup.findPreference(DecibelSetupAct.PREF_DECIBEL_THEME) != null);
		DecibelHelpAct help = Launch.fromMenu(act, 6, DecibelHelpAct.class);
		help.findViewById(R.id.decibel_help_tv_title_point).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.decibel_help_tv_cont_point).getVisibility());
	}
}
