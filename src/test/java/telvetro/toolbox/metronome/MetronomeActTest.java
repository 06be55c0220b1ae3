/*
 * Tests for the metronome screen that reach into its private fields by reflection. The sound pool
 * inside mSoundManager records what was played, and mBeepIntervalHandler is called directly so
 * beats run at once instead of on a timer. Each test instance launches its own activity through
 * the field initialisers. The tests cover the accent, main and sub-beat pattern, BPM limits and
 * tempo names, tap tempo, volume, values saved on stop, and the setup and help menus.
 */
package telvetro.toolbox.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;

@RunWith(RobolectricTestRunner.class)
public class MetronomeActTest {

	/**
	 * JUnit builds a new instance for every test method, so these initialisers give each test a
	 * freshly launched activity. The preferences are the application's default ones.
	 */
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private ActivityController<MetronomeAct> ctl = Launch.tool(MetronomeAct.class, R.string.metronome_icon_title);
	private MetronomeAct act = ctl.get();

	/**
	 * getDeclaredField looks only at the object's runtime class, not its superclasses. A renamed
	 * or inherited field therefore fails with NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) act.findViewById(id).performClick();
	}

	/** Runs n beats at once, as the interval thread would one gap apart; returns the sounds played. */
	private List<String> beats(int n) throws Exception {
		// Playbacks are cleared before the first beat and after each one, so every beat is checked
		// alone. Sounds are listed in the fixed order first, main, sub, so a beat that plays two
		// sounds adds both names in that order.
		ShadowSoundPool pool = shadowOf((SoundPool) field(field(act, "mSoundManager"), "sndPool"));
		pool.clearPlayed();
		Handler handler = (Handler) field(act, "mBeepIntervalHandler");
		List<String> played = new ArrayList<String>();
		int[] sounds = {R.raw.sound_first_1, R.raw.sound_main_1, R.raw.sound_sub_1};
		String[] names = {"first", "main", "sub"};
		for (int i = 0; i < n; i++) {
			handler.handleMessage(Message.obtain());
			for (int k = 0; k < 3; k++) {
				if (pool.getResourcePlaybacks(sounds[k]).size() > 0) played.add(names[k]);
			}
			pool.clearPlayed();
		}
		return played;
	}

	@Test
	public void startPlaysAccentMainAndSubBeats() throws Exception {
		((Spinner) act.findViewById(R.id.metronome_act_sp_main_beat_numerator)).setSelection(2);
		((Spinner) act.findViewById(R.id.metronome_act_sp_sub_beat)).setSelection(1);
		// Idling the main looper lets the spinners' selection callbacks run before the measure
		// text is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("3/4", text(R.id.metronome_act_tv_measure));
		click(R.id.metronome_act_btn_start, 1);
		assertEquals("Stop", text(R.id.metronome_act_btn_start));
		// 108 BPM, two clicks a beat: 60000 / 108 / 2 = 277 ms apart.
		assertEquals(277L, field(act, "mBeatGapMilsec"));
		// Six clicks make one 3/4 bar: first, sub, main, sub, main, sub. The seventh click starts
		// the next bar with the accent again.
		assertEquals(java.util.Arrays.asList("first", "sub", "main", "sub", "main", "sub", "first"), beats(7));
		((CheckBox) act.findViewById(R.id.metronome_act_cb_1st)).setChecked(false);
		assertEquals(act.getString(R.string.metronome_act_cb_1st_beat_off), text(R.id.metronome_act_cb_1st));
		// Clicks 8 to 13 continue the bar: sub, main, sub, main, sub. With the accent off, the new
		// bar at click 13 plays main instead of first.
		assertEquals(java.util.Arrays.asList("sub", "main", "sub", "main", "sub", "main"), beats(6));
		click(R.id.metronome_act_btn_start, 1);
		assertEquals("Start", text(R.id.metronome_act_btn_start));
		// Once stopped, a handler message plays nothing.
		assertTrue(beats(1).isEmpty());
	}

	@Test
	public void bpmButtonsSeekBarAndLimits() throws Exception {
		// Two increases from the default 108 give 110. Seek bar progress 220 shows 230, so BPM is
		// progress + 10. Increasing at 230 stays at 230, and decreasing at progress 0 stays at 10.
		click(R.id.metronome_act_btn_bpm_increase, 2);
		assertEquals("110 BPM", text(R.id.metronome_act_tv_bpm));
		SeekBar bpm = (SeekBar) act.findViewById(R.id.metronome_act_sb_bpm);
		bpm.setProgress(220);
		assertEquals("230 BPM", text(R.id.metronome_act_tv_bpm));
		click(R.id.metronome_act_btn_bpm_increase, 1);
		assertEquals("230 BPM", text(R.id.metronome_act_tv_bpm));
		assertEquals("Prestissimo", text(R.id.metronome_act_tv_speed));
		bpm.setProgress(0);
		click(R.id.metronome_act_btn_bpm_decrease, 1);
		assertEquals("10 BPM", text(R.id.metronome_act_tv_bpm));
		assertEquals("Larghissimo", text(R.id.metronome_act_tv_speed));
	}

	@Test
	public void tapTempo() throws Exception {
		View tap = act.findViewById(R.id.metronome_act_btn_tap_tempo);
		long t = SystemClock.uptimeMillis();
		tap.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(act.getString(R.string.metronome_act_btn_taptempo_2nd), text(R.id.metronome_act_btn_tap_tempo));
		// The second tap comes half a second after the first.
		Field first = MetronomeAct.class.getDeclaredField("mTapDownMilsec");
		first.setAccessible(true);
		first.setLong(act, System.currentTimeMillis() - 500);
		tap.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// 60000 / 500 ms = 120 BPM, less a little for the time the test itself takes.
		int bpm = Integer.parseInt(text(R.id.metronome_act_tv_bpm).replace(" BPM", ""));
		assertTrue(bpm >= 115 && bpm <= 120);
		// After the second tap the button returns to its first-tap prompt.
		assertEquals(act.getString(R.string.metronome_act_btn_taptempo_1st), text(R.id.metronome_act_btn_tap_tempo));
	}

	@Test
	public void volumeButtonsAndSeekBar() throws Exception {
		// Thirty decreases land on 50. The volume played is progress / 100, so 50 plays at 0.5 on
		// both channels.
		click(R.id.metronome_act_btn_vol_decrease, 30);
		assertEquals(50, ((SeekBar) act.findViewById(R.id.metronome_act_sb_vol)).getProgress());
		click(R.id.metronome_act_btn_start, 1);
		ShadowSoundPool pool = shadowOf((SoundPool) field(field(act, "mSoundManager"), "sndPool"));
		((Handler) field(act, "mBeepIntervalHandler")).handleMessage(Message.obtain());
		assertEquals(0.5f, pool.getResourcePlaybacks(R.raw.sound_first_1).get(0).leftVolume, 1e-3);
		assertEquals(0.5f, pool.getResourcePlaybacks(R.raw.sound_first_1).get(0).rightVolume, 1e-3);
		// Eighty increases from 50 stop at 100.
		click(R.id.metronome_act_btn_vol_increase, 80);
		assertEquals(100, ((SeekBar) act.findViewById(R.id.metronome_act_sb_vol)).getProgress());
		click(R.id.metronome_act_btn_start, 1);
	}

	@Test
	public void valuesSavedOnStopAndRestored() throws Exception {
		// Twelve increases from 108 give 120, and denominator item 2 gives the 4/8 measure.
		click(R.id.metronome_act_btn_bpm_increase, 12);
		((Spinner) act.findViewById(R.id.metronome_act_sp_main_beat_denominator)).setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("4/8", text(R.id.metronome_act_tv_measure));
		// Pausing and stopping store the BPM and the denominator index under the pref_metronome_
		// keys.
		ctl.pause().stop();
		assertEquals(120, sp.getInt("pref_metronome_bpm", 0));
		assertEquals(2, sp.getInt("pref_metronome_main_beat_de", 0));
		// Keep-screen-on is stored before the relaunch, so the new activity must add
		// FLAG_KEEP_SCREEN_ON. 120 BPM is named Allegro.
		sp.edit().putBoolean("pref_metronome_keep_screen_on", true).commit();
		act = Launch.tool(MetronomeAct.class, R.string.metronome_icon_title).get();
		assertEquals("120 BPM", text(R.id.metronome_act_tv_bpm));
		assertEquals("Allegro", text(R.id.metronome_act_tv_speed));
		assertEquals("4/8", text(R.id.metronome_act_tv_measure));
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void setupAndHelpFromMenu() {
		// Menu item 1 opens the setup screen and item 6 opens help.
		MetronomeSetupAct setup = Launch.fromMenu(act, 1, MetronomeSetupAct.class);
		assertTrue(setup.findPreference("pref_metronome_keep_screen_on") != null);
		MetronomeHelpAct help = Launch.fromMenu(act, 6, MetronomeHelpAct.class);
		help.findViewById(R.id.metronome_help_tv_title_point).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.metronome_help_tv_cont_point).getVisibility());
		assertFalse(help.isFinishing());
	}
}
