/*
 * Robolectric tests of the countdown timer. Minutes and seconds are set on its number pickers,
 * start, pause and reset are clicked, and the shown time is read after the main looper runs
 * forward. after() idles the main looper over a stretch of fake time, so posted countdown ticks
 * run without real waiting. When the count reaches zero, the activity fills mMediaPlayer and
 * vibrates. player() reads that field, and the tests check the tone, volume and alarm length taken
 * from preferences committed before start().
 */
package telvetro.toolbox.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.timer.activity.TimerAct;
import telvetro.toolbox.timer.activity.TimerHelpAct;
import telvetro.toolbox.timer.activity.TimerSetupAct;

@RunWith(RobolectricTestRunner.class)
public class TimerActTest {

	private Application app;
	private SharedPreferences sp;
	private TimerAct act;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		// A tone longer than the tests run: the host loops a looping player that reaches its end without end.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/**
	 * Kept for the rotation test.
	 */
	private ActivityController<TimerAct> ctl;

	/**
	 * Launches the timer and sets its pickers; the start button must still be clicked to count.
	 */
	private void start(int min, int sec) {
		ctl = Launch.tool(TimerAct.class, R.string.timer_icon_title);
		act = ctl.get();
		((NumberPicker) act.findViewById(R.id.timer_act_np_min)).setValue(min);
		((NumberPicker) act.findViewById(R.id.timer_act_np_sec)).setValue(sec);
	}

	private String after(long millis) {
		// Runs every task posted to the main looper within millis of fake time, then reads the
		// display.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return ((TextView) act.findViewById(R.id.timer_act_tv_time)).getText().toString();
	}

	private void click(int id) {
		act.findViewById(id).performClick();
	}

	/**
	 * Reads the private player field, which is null when no alarm is sounding.
	 */
	private MediaPlayer player() throws Exception {
		Field f = TimerAct.class.getDeclaredField("mMediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(act);
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void countdownStartPauseResumeReset() {
		// 1:05 minus 5 s shows 00:01:00, as hours:minutes:seconds.
		start(1, 5);
		click(R.id.timer_act_btn_start);
		assertEquals("00:01:00", after(5000));
		// Pausing freezes the time through 10 s.
		click(R.id.timer_act_btn_start);
		assertEquals("00:01:00", after(10000));
		// After resuming, 30 s more leaves 00:00:30.
		click(R.id.timer_act_btn_start);
		assertEquals("00:00:30", after(30000));
		// Reset clears the display to zero, and it stays there.
		click(R.id.timer_act_btn_reset);
		assertEquals("00:00:00", after(5000));
	}

	@Test
	public void keepsCountingThroughATurn() throws Exception {
		start(2, 0);
		click(R.id.timer_act_btn_start);
		after(10000);
		// Rotation recreates the activity, yet the count goes on: 2:00 minus 20 s reads 00:01:40.
		Configuration turned = new Configuration(act.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		ctl.configurationChange(turned);
		act = ctl.get();
		assertEquals("00:01:40", after(10000));
		// The remaining 100 s plus 100 ms reaches zero, and the alarm plays.
		after(100100);
		assertTrue(player().isPlaying());
	}

	@Test
	public void alarmAtZeroSoundsAndVibratesForTheSetTime() throws Exception {
		start(0, 3);
		click(R.id.timer_act_btn_start);
		// A 3 s timer shows zero after 3.1 s.
		assertEquals("00:00:00", after(3100));
		MediaPlayer mp = player();
		assertTrue(mp.isPlaying());
		// With no preferences, the default ringtone plays at 0.8 and the phone vibrates.
		assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				shadowOf(mp).getDataSource());
		assertEquals(0.8f, shadowOf(mp).getLeftVolume(), 1e-3);
		assertTrue(vibrating());
		// The alarm still plays 29 s later; after 1.5 s more, 30.5 s in, the player is released
		// and cleared and the vibration stops.
		after(29000);
		assertTrue(mp.isPlaying());
		after(1500);
		assertNull(player());
		assertFalse(vibrating());
	}

	@Test
	public void chosenToneVolumeAndLength() throws Exception {
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// A chosen tone URI, volume 40, a 10 s alarm length and keep-screen-on.
		sp.edit().putString(TimerSetupAct.PREF_TIMER_SELECT_SOUND, tone.toString())
				.putInt(TimerSetupAct.PREF_TIMER_SET_VOLUME, 40)
				.putString(TimerSetupAct.PREF_TIMER_TIMEOUT_SEC, "10")
				.putBoolean(TimerSetupAct.PREF_TIMER_KEEP_SCREEN_ON, true).commit();
		start(0, 1);
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		click(R.id.timer_act_btn_start);
		after(1100);
		// The chosen URI plays at 0.4.
		assertEquals(DataSource.toDataSource(app, tone), shadowOf(player()).getDataSource());
		assertEquals(0.4f, shadowOf(player()).getLeftVolume(), 1e-3);
		// 10.5 s after it began, the 10 s alarm has ended.
		after(10500);
		assertNull(player());
	}

	@Test
	public void categoryDefaultAndAlarmOff() throws Exception {
		// Category 2 with no chosen tone plays the default notification sound.
		sp.edit().putString(TimerSetupAct.PREF_TIMER_SOUND_CATEGORY, "2").commit();
		start(0, 1);
		click(R.id.timer_act_btn_start);
		after(1100);
		assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				shadowOf(player()).getDataSource());
		// Reset stops the alarm. With sound and vibration then off, the next zero creates no
		// player and no vibration.
		click(R.id.timer_act_btn_reset);
		sp.edit().putBoolean(TimerSetupAct.PREF_TIMER_ALARM_SOUND, false)
				.putBoolean(TimerSetupAct.PREF_TIMER_ALARM_VIBRATE, false).commit();
		start(0, 1);
		click(R.id.timer_act_btn_start);
		after(1100);
		assertNull(player());
		assertFalse(vibrating());
	}

	@Test
	public void setupAndHelpFromMenu() {
		start(0, 0);
		TimerSetupAct setup = Launch.fromMenu(act, 1, TimerSetupAct.class);
		// The volume summary shows the default 80 as a percentage.
		assertEquals("80 %", setup.findPreference(TimerSetupAct.PREF_TIMER_SET_VOLUME).getSummary().toString());
		ListPreference category = (ListPreference) setup.findPreference(TimerSetupAct.PREF_TIMER_SOUND_CATEGORY);
		// Calling the change listener directly stores the value and, for category 1, sets the
		// summary to Alarm.
		category.getOnPreferenceChangeListener().onPreferenceChange(category, "1");
		assertEquals("1", sp.getString(TimerSetupAct.PREF_TIMER_SOUND_CATEGORY, ""));
		assertEquals("Alarm", category.getSummary().toString());
		ListPreference length = (ListPreference) setup.findPreference(TimerSetupAct.PREF_TIMER_TIMEOUT_SEC);
		// The alarm-length listener stores its value the same way.
		length.getOnPreferenceChangeListener().onPreferenceChange(length, "180");
		assertEquals("180", sp.getString(TimerSetupAct.PREF_TIMER_TIMEOUT_SEC, ""));
		// Option menu item 6 opens help; tapping a section title shows its content.
		TimerHelpAct help = Launch.fromMenu(act, 6, TimerHelpAct.class);
		help.findViewById(R.id.timer_help_tv_title_point).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.timer_help_tv_cont_point).getVisibility());
	}
}
