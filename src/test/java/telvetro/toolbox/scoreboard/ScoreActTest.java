/*
 * Robolectric tests that drive the score board through its buttons, menu and dialogs, then read
 * back the shown scores, private fields and the bound service's foreground notification. setUp
 * creates a real ScoreService and hands its binder to every bindService call for that component,
 * so the activity talks to this instance. It also gives every media source a long duration and
 * sets a non-zero alarm volume. Each test calls start() before touching act, and preferences
 * committed before start() are the ones the activity reads on launch. elapse() moves the
 * activity's period start back and waits for the service's clock thread, so period ends fire
 * without real waiting.
 */
package telvetro.toolbox.scoreboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.scoreboard.activity.ScoreAct;
import telvetro.toolbox.scoreboard.activity.ScoreHelpAct;
import telvetro.toolbox.scoreboard.activity.ScoreSetupAct;
import telvetro.toolbox.scoreboard.preference.AlarmPreference;
import telvetro.toolbox.scoreboard.service.ScoreService;

@RunWith(RobolectricTestRunner.class)
public class ScoreActTest {

	private Application app;
	private SharedPreferences sp;
	private ScoreService service;
	/**
	 * Kept so a test can pause and resume the same activity instance.
	 */
	private ActivityController<ScoreAct> ctl;
	private ScoreAct act;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		// The service goes through its own lifecycle; its binder is returned for any bindService
		// to ScoreService, which is what lets tests inspect its foreground notification.
		service = Robolectric.setupService(ScoreService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScoreService.class),
				service.onBind(null));
		// Every data source reports a 600000 ms duration and no preparation delay, so an alarm
		// tone is still playing while the assertions run.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		((android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(android.media.AudioManager.STREAM_ALARM, 5, 0);
	}

	private void start() {
		// Must run before any helper that reads act.
		ctl = Launch.tool(ScoreAct.class, R.string.score_icon_title);
		act = ctl.get();
	}

	/**
	 * Reads a private field by reflection; only fields declared on the object's own runtime class
	 * are found, and an inherited one makes getDeclaredField throw NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Clicks the same view the given number of times; with zero or a negative count nothing is
	 * clicked.
	 */
	private void click(int id, int times) {
		for (int i = 0; i < times; i++) act.findViewById(id).performClick();
	}

	/**
	 * The score a TextSwitcher shows. Robolectric's ViewAnimator keeps the displayed child apart
	 * from the real one, so setText always lands in the real "next" view: that one is read.
	 */
	private String score(int id) {
		return ((TextView) ((TextSwitcher) act.findViewById(id)).getNextView()).getText().toString();
	}

	private String text(int id) {
		// The view must be a TextView or the cast throws.
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the option menu item with id 2, then the given row of the dialog it opens; that
	 * dialog is found as the latest one, so no other dialog may open between the two steps.
	 */
	private void pickMode(int mode) {
		shadowOf(act).clickMenuItem(2);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(mode);
	}

	/**
	 * Lets the service's clock thread tick as if the period had run the given time longer: the
	 * period clock reads the wall clock, which the host does not fake, so its start moves back.
	 */
	private void elapse(long millis) throws Exception {
		Field start = ScoreAct.class.getDeclaredField("mStartMillSec");
		start.setAccessible(true);
		// The next tick sees the elapsed time grown by millis; for example 30000 on a 60000 ms
		// backward clock leaves about 30 s shown.
		start.setLong(act, start.getLong(act) - millis);
		// A real sleep, because the clock ticks on the service's own thread rather than on the
		// looper.
		Thread.sleep(250);
		// Runs the screen updates the tick posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void periodModeScoring() {
		start();
		// Three adds and one minus give 2 on the left; two adds and three minuses give -1 on the
		// right, so by default period mode lets a score go below zero.
		click(R.id.score_act_btn_left_add_1, 3);
		click(R.id.score_act_btn_left_minus, 1);
		click(R.id.score_act_btn_right_add_1, 2);
		click(R.id.score_act_btn_right_minus, 3);
		assertEquals("2", score(R.id.score_act_ts_left));
		assertEquals("-1", score(R.id.score_act_ts_right));
		// Reset brings the left score back to 0.
		click(R.id.score_act_btn_reset, 1);
		assertEquals("0", score(R.id.score_act_ts_left));
	}

	@Test
	public void setGameDeuceAdvantageAndEndOfGame() throws Exception {
		// Set point 3 and a three-set game, committed before start so the activity reads them on
		// launch.
		sp.edit().putInt("pref_score_set_point", 3).putString("pref_score_number_of_sets", "3").commit();
		start();
		// Row 1 switches to set mode, which shows the set-score row and hides the period row.
		pickMode(1);
		assertEquals(View.VISIBLE, act.findViewById(R.id.score_act_ll_ssv).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.score_act_ll_period).getVisibility());
		click(R.id.score_act_btn_left_add_1, 2);
		// At 2:2 both sides are one point short of the set point, and the label reads D.
		click(R.id.score_act_btn_right_add_1, 2);
		assertEquals("D", text(R.id.score_act_tv_deuce_state));
		// At 3:2 the left side has the advantage, and the label reads A.
		click(R.id.score_act_btn_left_add_1, 1);
		assertEquals("A", text(R.id.score_act_tv_deuce_state));
		// At 4:2, two points clear, the left side wins the set: its set count rises to 1 and the
		// point score restarts at 0.
		click(R.id.score_act_btn_left_add_1, 1);
		assertEquals(1, field(act, "mLeftSetScore"));
		assertEquals("0", score(R.id.score_act_ts_left));
		// Two set wins end the game: a third set no longer counts.
		click(R.id.score_act_btn_left_add_1, 3);
		click(R.id.score_act_btn_left_add_1, 3);
		assertEquals(2, field(act, "mLeftSetScore"));
		// The left set-score view keeps its own count, and it matches the activity's count.
		assertEquals(2, field(act.findViewById(R.id.score_act_ssv_left), "mSetScore"));
		// Without deuce the first to the set point takes the set.
		sp.edit().putBoolean("pref_score_use_deuce", false).commit();
		click(R.id.score_act_btn_reset, 1);
		// The deuce change takes effect after pause and resume, and the mode chosen from the menu
		// is stored under pref_score_board_mode.
		ctl.pause().resume();
		assertEquals(1, sp.getInt("pref_score_board_mode", -1));
		click(R.id.score_act_btn_left_add_1, 2);
		// With deuce off, 2:3 gives the right side the set as soon as it reaches the set point,
		// without a two-point lead.
		click(R.id.score_act_btn_right_add_1, 3);
		assertEquals(1, field(act, "mRightSetScore"));
	}

	@Test
	public void periodClockEndAlarmAndNextPeriod() throws Exception {
		// A 60000 ms period counting backward, so the shown time starts full and falls.
		sp.edit().putLong("pref_score_period_time", 60000).putBoolean("pref_score_time_count_backward", true).commit();
		start();
		// The full-period text, compared later to see the clock run and then reset.
		String full = text(R.id.score_act_tv_period_time);
		// Play starts the clock in the service, which goes to the foreground; the notification id
		// is the drawable resource id.
		act.findViewById(R.id.score_act_ib_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Notification noti = shadowOf(service).getLastForegroundNotification();
		assertNotNull(noti);
		assertEquals(R.drawable.ic_noti_score, shadowOf(service).getLastForegroundNotificationId());
		// The first play starts period 1.
		assertEquals(1, field(act, "mCurrentPeriod"));

		// A running score past the set point survives a pause and resume in period mode.
		click(R.id.score_act_btn_left_add_1, 20);
		ctl.pause().resume();
		assertEquals("20", score(R.id.score_act_ts_left));

		// Half the period passes, so the shown time moves off the full value.
		elapse(30000);
		assertFalse(full.equals(text(R.id.score_act_tv_period_time)));
		// 30000 + 31000 ms passes the 60000 ms end. A times-up dialog opens, the clock text
		// returns to full, and the default ringtone plays while the phone vibrates.
		elapse(31000);
		AlertDialog timesUp = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(act.getString(R.string.score_act_dlg_title_times_up), shadowOf(timesUp).getTitle());
		assertEquals(full, text(R.id.score_act_tv_period_time));
		MediaPlayer mp = (MediaPlayer) field(act, "mMediaPlayer");
		assertTrue(mp.isPlaying());
		assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				shadowOf(mp).getDataSource());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Confirming the dialog releases the player, clears the field and stops the vibration.
		timesUp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(field(act, "mMediaPlayer"));
		assertFalse(shadowOf(vibrator).isVibrating());

		// Play again starts period 2, and the scores carry over.
		act.findViewById(R.id.score_act_ib_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, field(act, "mCurrentPeriod"));
		assertEquals("20", score(R.id.score_act_ts_left));
		// With the default number of periods, the end of period 2 shows the games-up dialog
		// instead of times-up.
		elapse(61000);
		assertEquals(act.getString(R.string.score_act_dlg_title_games_up),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void teamNames() {
		start();
		// The left team label shows the team-name dialog title as its hint.
		assertEquals(act.getString(R.string.score_act_dlg_title_team_name),
				((TextView) act.findViewById(R.id.score_act_tv_left_team)).getHint().toString());
		// Tapping the label opens the name dialog; the text typed into its field becomes the label
		// after OK.
		act.findViewById(R.id.score_act_tv_left_team).performClick();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.score_act_dlg_tv_team_name)).setText("Tigers");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Tigers", text(R.id.score_act_tv_left_team));
	}

	@Test
	public void settingsTakeEffect() throws Exception {
		// Counting range on, screen kept on, 4 periods, volume 50, vibration off, sound category 1
		// and a 60000 ms period.
		sp.edit().putBoolean("pref_score_counting_range", true).putBoolean("pref_score_keep_screen_on", true)
				.putInt("pref_score_number_of_period", 4).putInt("pref_score_set_volume", 50)
				.putBoolean("pref_score_alarm_vibrate", false).putString("pref_score_sound_category", "1")
				.putLong("pref_score_period_time", 60000).commit();
		start();
		assertTrue((act.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// With the counting range on, two minuses from 0 still leave 0.
		click(R.id.score_act_btn_right_minus, 2);
		assertEquals("0", score(R.id.score_act_ts_right));
		// The period set-score view uses the number of periods as its number of sets.
		assertEquals(4, field(act.findViewById(R.id.score_act_ssv_period), "mNumberOfSets"));
		act.findViewById(R.id.score_act_ib_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		elapse(61000);
		// Category 1 resolves to the default alarm tone, and volume 50 plays at 0.5 with no
		// vibration.
		MediaPlayer mp = (MediaPlayer) field(act, "mMediaPlayer");
		assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				shadowOf(mp).getDataSource());
		assertEquals(0.5f, shadowOf(mp).getLeftVolume(), 1e-3);
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// With the alarm sound off nothing plays.
		sp.edit().putBoolean("pref_score_alarm_sound", false).commit();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ctl.pause().resume();
		act.findViewById(R.id.score_act_ib_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		elapse(61000);
		// When this period ends, no player is created.
		assertNull(field(act, "mMediaPlayer"));
	}

	@Test
	public void ringtoneCategoryResolvesTheRingtone() throws Exception {
		// The actual default ringtone and notification tone are set to different URIs, so the
		// check can tell which one the preference resolves.
		Uri ring = Uri.parse("content://media/internal/audio/media/1");
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ring);
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION,
				Uri.parse("content://media/internal/audio/media/2"));
		start();
		// Option menu item 1 opens the setup screen.
		ScoreSetupAct setup = Launch.fromMenu(act, 1, ScoreSetupAct.class);
		AlarmPreference alarm = (AlarmPreference) setup.findPreference(ScoreSetupAct.PREF_SCORE_SELECT_SOUND);
		Field alert = AlarmPreference.class.getDeclaredField("mAlert");
		alert.setAccessible(true);
		// The preference's stored alert is set to the system default-ringtone alias.
		alert.set(alarm, Settings.System.DEFAULT_RINGTONE_URI);
		Method restore = AlarmPreference.class.getDeclaredMethod("onRestoreRingtone");
		restore.setAccessible(true);
		// onRestoreRingtone turns that alias into the ringtone URI set above, not the alias
		// itself.
		assertEquals(ring, restore.invoke(alarm));
		// With no sets preference written, the summary reads Sets = 5.
		assertEquals("Sets = 5", setup.findPreference(ScoreSetupAct.PREF_SCORE_NUMBER_OF_SETS).getSummary().toString());
	}

	@Test
	public void helpFromMenu() {
		start();
		// Option menu item 6 opens help; tapping a section title shows its content.
		ScoreHelpAct help = Launch.fromMenu(act, 6, ScoreHelpAct.class);
		help.findViewById(R.id.score_help_tv_title_instruction).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.score_help_ll_cont_instruction).getVisibility());
	}
}
