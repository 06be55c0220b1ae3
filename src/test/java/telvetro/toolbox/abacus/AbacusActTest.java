/*
 * Drives AbacusAct under Robolectric by touching the beads view and reading the bead positions
 * through reflection. setUp adds an accelerometer so shaking can be simulated, and gives every
 * media source a 100 ms length with no preparation delay so the sounds can play. A test that needs
 * other settings writes the preferences before start. drag turns a rod and row into view pixels,
 * and value turns the bead arrays into the number shown, which the tests compare after each
 * gesture.
 */
package telvetro.toolbox.abacus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import telvetro.toolbox.abacus.activity.AbacusAct;
import telvetro.toolbox.abacus.activity.AbacusHelpAct;
import telvetro.toolbox.abacus.activity.AbacusSetupAct;
import telvetro.toolbox.abacus.object.LowerBeadProperty;
import telvetro.toolbox.abacus.object.UpperBeadProperty;
import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;

@RunWith(RobolectricTestRunner.class)
public class AbacusActTest {

	private Application app;
	private SharedPreferences sp;
	private Sensor accelerometer;
	private ActivityController<AbacusAct> ctl;
	private AbacusAct act;
	private View beads;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		// MediaInfo takes the length and then the preparation delay, both in milliseconds.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	private void start() {
		// The controller is kept for pause and resume, and the activity for finding views and
		// fields.
		ctl = Launch.tool(AbacusAct.class, R.string.abacus_icon_title);
		act = ctl.get();
		beads = act.findViewById(R.id.abacus_act_abacus_beads_view);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the exact class, so the field must be declared there, not
		// inherited.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Drags a finger on the rod counted from the right, from one row of the 9-row grid by dRows. */
	private void drag(int rodFromRight, float row, float dRows) {
		// The view is split into 12 columns and 9 rows; rod 0 is the column centred at 11.5 units,
		// e.g. x 1150 on a 1200-pixel width.
		float unitX = beads.getWidth() / 12f, unitY = beads.getHeight() / 9f;
		// Rows are counted from 0.8 rows down, so row 0.5 lies at 1.3 row heights.
		float x = unitX * (11 - rodFromRight + 0.5f), y = unitY * (0.8f + row);
		long t = SystemClock.uptimeMillis();
		// All three events share one time; down, one move of dRows rows and up make one drag.
		beads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		beads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dRows * unitY, 0));
		beads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dRows * unitY, 0));
	}

	/** The number the rods show, each rod x5 * 5 + x1, the rightmost the units. */
	private long value() throws Exception {
		UpperBeadProperty[] u = (UpperBeadProperty[]) field(beads, "uBead");
		LowerBeadProperty[] l = (LowerBeadProperty[]) field(beads, "lBead");
		long v = 0;
		// Index 0 ends up as the units digit, e.g. rods 0 and 1 holding 5 and 2 give 25.
		for (int i = u.length - 1; i >= 0; i--) v = v * 10 + u[i].x5 * 5 + l[i].x1;
		return v;
	}

	private Vibrator vibrator() {
		return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void dragBeadsOnSeveralRods() throws Exception {
		start();
		assertTrue(beads.getHeight() > 0);
		// Row 0.5 pushed down one row moves the upper bead of the units rod, worth 5.
		drag(0, 0.5f, 1f);
		assertEquals(5, value());
		// Lower beads pushed up one row from 4.5 on the tens rod give 2 there, so 25.
		drag(1, 4.5f, -1f);
		assertEquals(25, value());
		drag(2, 6.5f, -1f);
		assertEquals(425, value());
		// Pushing the units rod's upper bead back up leaves 420.
		drag(0, 0.5f, -1f);
		assertEquals(420, value());
		assertTrue(((MediaPlayer) field(act, "mTicSoundPlayer")).isPlaying());
		// The vibration pattern is no wait, then 25 ms on.
		assertArrayEquals(new long[] {0, 25}, shadowOf(vibrator()).getPattern());
		// A pause without a stop releases the players that the resume builds anew.
		MediaPlayer tic = (MediaPlayer) field(act, "mTicSoundPlayer");
		ctl.pause().resume();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(tic).getState());
	}

	@Test
	public void resetByButtonAndByShaking() throws Exception {
		start();
		drag(0, 4.5f, -1f);
		assertEquals(2, value());
		// The reset button clears all rods and plays the reset sound.
		act.findViewById(R.id.abacus_act_btn_reset).performClick();
		assertEquals(0, value());
		assertTrue(((MediaPlayer) field(act, "mResetSoundPlayer")).isPlaying());
		drag(3, 0.5f, 1f);
		assertEquals(5000, value());
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Ten readings of 15 on X with gravity on Z, at rising timestamps, count as a shake that
		// resets the rods.
		for (int i = 0; i < 10; i++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {15, 0, 9.8f}).setTimestamp(i + 1).build());
		}
		assertEquals(0, value());
	}

	@Test
	public void settingsTakeEffect() throws Exception {
		// Settings are written before start so the activity reads them when it is created and
		// resumed.
		sp.edit().putBoolean(AbacusSetupAct.PREF_ABACUS_SHAKE_RESET, false)
				.putBoolean(AbacusSetupAct.PREF_ABACUS_MAKE_SOUND, false)
				.putBoolean(AbacusSetupAct.PREF_ABACUS_MAKE_VIBRATE, false)
				.putBoolean(AbacusSetupAct.PREF_ABACUS_KEEP_SCREEN_ON, false).commit();
		start();
		// With keep screen on off, the window flag stays clear.
		assertFalse((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		drag(0, 0.5f, 1f);
		assertFalse(((MediaPlayer) field(act, "mTicSoundPlayer")).isPlaying());
		assertNull(shadowOf(vibrator()).getPattern());
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < 10; i++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {15, 0, 9.8f}).setTimestamp(i + 1).build());
		}
		// With shake reset off, the same ten readings leave the 5 in place.
		assertEquals(5, value());
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		// Menu item 1 opens the setup screen, which lists the shake reset preference.
		AbacusSetupAct setup = Launch.fromMenu(act, 1, AbacusSetupAct.class);
		assertTrue(setup.findPreference(AbacusSetupAct.PREF_ABACUS_SHAKE_RESET) != null);
		AbacusHelpAct help = Launch.fromMenu(act, 6, AbacusHelpAct.class);
		// Tapping a help title opens its section.
		help.findViewById(R.id.abacus_help_tv_title_instruction).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.abacus_help_ll_cont_instruction).getVisibility());
	}
}
