/*
 * Tests the magnetic-field tool by posting magnetometer readings, then looking into its view's
 * private fields, the tone and vibrator shadows and the window flags. Readings are checked as the
 * length of the vector, so (30, 0, 40) reads 50. Settings go into default shared preferences
 * before start, and the tests expect the activity to have applied them once launched. ctl keeps
 * the controller so one test can end the activity and start it again.
 */
package telvetro.toolbox.magdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToneGenerator;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.magdetector.activity.MagDetectorAct;
import telvetro.toolbox.magdetector.activity.MagDetectorHelpAct;
import telvetro.toolbox.magdetector.activity.MagDetectorSetupAct;

@RunWith(RobolectricTestRunner.class)
public class MagDetectorActTest {

	private Application app;
	private SharedPreferences sp;
	private SensorManager sm;
	private Sensor magnetic;
	private ActivityController<MagDetectorAct> ctl;
	private MagDetectorAct act;
	private View view;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sm).addSensor(magnetic);
	}

	private void start() {
		ctl = Launch.tool(MagDetectorAct.class, R.string.mag_detector_icon_title);
		act = ctl.get();
		view = act.findViewById(R.id.mag_act_view);
		// Runs work posted during launch before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void field(float x, float y, float z) {
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
				.setValues(new float[] {x, y, z}).setTimestamp(1).build());
	}

	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Menu item 2 opens a chooser dialog, and the item at position mode is clicked in it.
	 */
	private void pickMode(int mode) {
		shadowOf(act).clickMenuItem(2);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(mode);
	}

	private boolean vibrated() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void readingsInEachModeAndModeKeptAcrossRestart() throws Exception {
		start();
		field(30, 0, 40);
		// sqrt(30² + 40²) = 50 in mode 0; in mode 1, (0, 30, 40) must also read 50.
		assertEquals(50f, (Float) get(view, "mValueCurrent"), 1e-3);
		assertEquals(0, get(view, "mMode"));
		pickMode(1);
		assertEquals(1, get(view, "mMode"));
		field(0, 30, 40);
		assertEquals(50f, (Float) get(view, "mValueCurrent"), 1e-3);
		// Ending the activity fully and launching it again must bring back mode 1, so the choice
		// outlives the activity.
		ctl.pause().stop().destroy();
		start();
		assertEquals(1, get(view, "mMode"));
	}

	@Test
	public void baselineAndReset() throws Exception {
		start();
		// The host draws nothing by itself: one draw sizes the view's graph.
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		field(30, 0, 40);
		field(0, 0, 60);
		// The first reading, 50, is the baseline, and 60 is (60 − 50) / 50 = 20 % above it; the
		// view keeps both readings in aValue.
		assertEquals(20f, MagDetectorView().getPercentOfMetalDetector(), 1e-3);
		assertEquals(2, ((List<?>) get(view, "aValue")).size());
		// Reset must bring the percentage to 0 and leave one value in the list.
		act.findViewById(R.id.mag_act_btn_reset).performClick();
		assertEquals(0f, MagDetectorView().getPercentOfMetalDetector(), 1e-3);
		assertEquals(1, ((List<?>) get(view, "aValue")).size());
	}

	private telvetro.toolbox.magdetector.views.MagDetectorView MagDetectorView() {
		return (telvetro.toolbox.magdetector.views.MagDetectorView) view;
	}

	@Test
	public void alertBeyondTheSensitivity() {
		// Mode 1 with sensitivity 10 sets the threshold that the next readings are measured
		// against, with the first reading of 50 as the baseline.
		sp.edit().putInt(MagDetectorSetupAct.PREF_MAG_MODE, 1).putString(MagDetectorSetupAct.PREF_MAG_SENSOR_SENSITIVITY, "10").commit();
		start();
		field(30, 0, 40);
		field(30, 0, 42);   // 4 % off the baseline
		// (30, 0, 42) has length about 51.6 against the baseline of 50, too small a change for a
		// tone or vibration.
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
		assertFalse(vibrated());
		field(30, 0, 50);   // 17 % off
		// (30, 0, 50) has length about 58.3, enough for exactly one tone and for the vibrator to
		// start.
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		assertTrue(vibrated());
	}

	@Test
	public void alertWithSoundAndVibrationOff() {
		sp.edit().putInt(MagDetectorSetupAct.PREF_MAG_MODE, 1).putBoolean(MagDetectorSetupAct.PREF_MAG_MAKE_SOUND, false)
				.putBoolean(MagDetectorSetupAct.PREF_MAG_MAKE_VIBRATE, false).commit();
		start();
		field(30, 0, 40);
		// Even a change from 50 to 60 must stay silent and still when both switches are off.
		field(30, 0, 60);
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
		assertFalse(vibrated());
	}

	@Test
	public void themeScaleAndKeepScreenOn() throws Exception {
		sp.edit().putString(MagDetectorSetupAct.PREF_MAG_THEME, "dark").putString(MagDetectorSetupAct.PREF_MAG_FIELD_SCALE, "5")
				.putBoolean(MagDetectorSetupAct.PREF_MAG_KEEP_SCREEN_ON, false).commit();
		start();
		assertEquals("dark", get(view, "mTheme"));
		// The scale stored as the string "5" must reach the view as the int 5.
		assertEquals(5, get(view, "mMgFieldScale"));
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		MagDetectorSetupAct setup = Launch.fromMenu(act, 1, MagDetectorSetupAct.class);
		android.preference.ListPreference sens = (android.preference.ListPreference) setup.findPreference(
				MagDetectorSetupAct.PREF_MAG_SENSOR_SENSITIVITY);
		// The change listener is called directly and setValue never is, so the asserted stored
		// value and the summary with its full-width percent sign come from the listener alone.
		sens.getOnPreferenceChangeListener().onPreferenceChange(sens, "10");
		assertEquals("10", sp.getString(MagDetectorSetupAct.PREF_MAG_SENSOR_SENSITIVITY, ""));
		assertEquals("10 ％", sens.getSummary().toString());
		MagDetectorHelpAct help = Launch.fromMenu(act, 6, MagDetectorHelpAct.class);
		help.findViewById(R.id.mag_help_tv_title_instruction).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.mag_help_ll_cont_instruction).getVisibility());
	}
}
