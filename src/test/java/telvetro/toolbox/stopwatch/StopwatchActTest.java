/*
 * Robolectric tests of the stopwatch screen. The clock runs in a bound StopwatchService, laps are
 * listed from a database, and the count carries on across rotation and relaunch. setUp hands a
 * real service's binder to every bindService for StopwatchService, so its foreground notification
 * can be checked. elapse() moves Robolectric's system clock on, waits for the service's tick and
 * returns the shown time. click() idles the main looper after each click, so posted updates are
 * visible.
 */
package telvetro.toolbox.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.stopwatch.activity.StopwatchAct;
import telvetro.toolbox.stopwatch.activity.StopwatchHelpAct;
import telvetro.toolbox.stopwatch.db.StopwatchDBAdapter;
import telvetro.toolbox.stopwatch.service.StopwatchService;

@RunWith(RobolectricTestRunner.class)
public class StopwatchActTest {

	private Application app;
	private StopwatchService service;
	private StopwatchAct act;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(StopwatchService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StopwatchService.class),
				service.onBind(null));
	}

	/**
	 * Returns the controller so a test can rotate or destroy the activity.
	 */
	private ActivityController<StopwatchAct> start() {
		ActivityController<StopwatchAct> ctl = Launch.tool(StopwatchAct.class, R.string.stopwatch_icon_title);
		act = ctl.get();
		return ctl;
	}

	private void click(int id) {
		act.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the clock on and lets the service tick the screen. */
	private String elapse(long millis) throws Exception {
		// The fake clock moves by millis, and the real sleep lets the service's tick post the new
		// time.
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		Thread.sleep(250);
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) act.findViewById(R.id.stopwatch_act_tv_time)).getText().toString();
	}

	private int laps() {
		ListView lv = (ListView) act.findViewById(R.id.stopwatch_act_lv_laps);
		// The number of rows in the lap list's adapter.
		return lv.getAdapter().getCount();
	}

	@Test
	public void runsOnTheServiceTicksStopsAndResumes() throws Exception {
		start();
		click(R.id.stopwatch_act_btn_start);
		// Starting puts the service in the foreground with the stopwatch icon as the notification
		// id, and tapping the notification opens StopwatchAct.
		Notification noti = shadowOf(service).getLastForegroundNotification();
		assertEquals(R.drawable.ic_noti_stopwatch, shadowOf(service).getLastForegroundNotificationId());
		Intent tap = shadowOf(noti.contentIntent).getSavedIntent();
		assertEquals(StopwatchAct.class.getName(), tap.getComponent().getClassName());
		// 1500 ms shows as 00:01.5, that is minutes:seconds.tenths.
		assertEquals("00:01.5", elapse(1500));
		// A second click stops the clock: the label returns to Start and the time holds through
		// 5000 ms.
		click(R.id.stopwatch_act_btn_start);
		assertEquals("Start", ((TextView) act.findViewById(R.id.stopwatch_act_btn_start)).getText().toString());
		assertEquals("00:01.5", elapse(5000));
		// Resuming continues from 1.5 s, and 1.5 + 60.5 = 62.0 s reads 01:02.0, so the 5 s while
		// stopped are not counted.
		click(R.id.stopwatch_act_btn_start);
		assertEquals("01:02.0", elapse(60500));
	}

	@Test
	public void keepsCountingThroughATurn() throws Exception {
		ActivityController<StopwatchAct> ctl = start();
		click(R.id.stopwatch_act_btn_start);
		elapse(1500);
		// Rotation recreates the activity, so act is fetched again from the controller.
		Configuration turned = new Configuration(act.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		ctl.configurationChange(turned);
		act = ctl.get();
		// 1.5 s before the turn plus 1.0 s after it reads 00:02.5, and the button still reads
		// Stop.
		assertEquals("00:02.5", elapse(1000));
		assertEquals("Stop", ((TextView) act.findViewById(R.id.stopwatch_act_btn_start)).getText().toString());
	}

	@Test
	public void lapsListedAfterRestartAndClearedByReset() throws Exception {
		ActivityController<StopwatchAct> ctl = start();
		click(R.id.stopwatch_act_btn_start);
		elapse(2000);
		// Laps are taken at 2.0 s and 3.0 s.
		click(R.id.stopwatch_act_btn_lap);
		elapse(1000);
		click(R.id.stopwatch_act_btn_lap);
		assertEquals(2, laps());
		// After a full destroy and relaunch, the two laps are loaded again.
		ctl.pause().stop().destroy();
		start();
		assertEquals(2, laps());
		ListView lv = (ListView) act.findViewById(R.id.stopwatch_act_lv_laps);
		// The newest lap comes first: number, split 00:01.0, total 00:03.0.
		assertEquals("Lap 2   00:01.0   00:03.0", lv.getAdapter().getItem(0));
		// Reset empties the list and zeroes the display.
		click(R.id.stopwatch_act_btn_reset);
		assertEquals(0, laps());
		assertEquals("00:00.0", ((TextView) act.findViewById(R.id.stopwatch_act_tv_time)).getText().toString());
	}

	@Test
	public void lapsFromTheWatchAreShown() {
		start();
		// A lap row is written straight into the database; the StopwatchAct.WEAR_DATA_ACTION local
		// broadcast then makes the screen reload its list.
		StopwatchDBAdapter db = new StopwatchDBAdapter(app).open();
		db.insertStopwatchRow(System.currentTimeMillis(), 1, 4200, 4200);
		db.close();
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(StopwatchAct.WEAR_DATA_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, laps());
	}

	@Test
	public void helpFromMenu() {
		start();
		// Option menu item 6 opens help; tapping a section title shows its content.
		StopwatchHelpAct help = Launch.fromMenu(act, 6, StopwatchHelpAct.class);
		help.findViewById(R.id.stopwatch_help_tv_title_instruction).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.stopwatch_help_tv_cont_instruction).getVisibility());
	}
}
