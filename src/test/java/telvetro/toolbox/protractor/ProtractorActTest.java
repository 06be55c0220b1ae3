/*
 * Tests for the protractor screen, which shows the tilt angle read from the accelerometer to one
 * decimal place. Each test adds a shadow accelerometer, launches the tool and sends readings
 * through read() or tilt(). The tests cover flat, upright and partly tilted readings, calibration
 * and clearing it from the menu, theme and keep-screen-on handling, and the setup and help menus.
 */
package telvetro.toolbox.protractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.protractor.activity.ProtractorAct;
import telvetro.toolbox.protractor.activity.ProtractorHelpAct;
import telvetro.toolbox.protractor.activity.ProtractorSetupAct;

@RunWith(RobolectricTestRunner.class)
public class ProtractorActTest {

	/**
	 * Same value as the literal 9.80665 used in the measure tests.
	 */
	private static final double G = SensorManager.GRAVITY_EARTH;
	private Application app;
	private SensorManager sm;
	private Sensor accelerometer;
	private ProtractorAct act;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
	}

	private void start() {
		act = Launch.tool(ProtractorAct.class, R.string.protractor_icon_title).get();
	}

	/**
	 * Sends one accelerometer event and returns the angle text it produces.
	 */
	private String read(float x, float y, float z) {
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {x, y, z}).setTimestamp(1).build());
		return ((TextView) act.findViewById(R.id.protractor_act_tv_angle)).getText().toString();
	}

	/** Tilted by degrees about the phone's x axis. */
	private String tilt(double degrees) {
		double t = Math.toRadians(degrees);
		// Gravity is split between y and z. At 0° that is (0, 0, g), shown as 0.0°, and at 90° it
		// is (0, g, 0), shown as 90.0°.
		return read(0, (float) (G * Math.sin(t)), (float) (G * Math.cos(t)));
	}

	@Test
	public void flatUprightAndTilted() {
		start();
		assertEquals("0.0°", tilt(0));
		assertEquals("90.0°", tilt(90));
		assertEquals("35.0°", tilt(35));
	}

	@Test
	public void calibrateAndClear() {
		start();
		// The sensor reads a little off on a level surface.
		assertEquals("2.9°", read(0.5f, 0, (float) G));
		// Menu item 2 takes the current reading as zero, and item 3 removes that offset again.
		shadowOf(act).clickMenuItem(2);
		assertEquals("0.0°", read(0.5f, 0, (float) G));
		shadowOf(act).clickMenuItem(3);
		assertEquals("2.9°", read(0.5f, 0, (float) G));
	}

	@Test
	public void themeAndKeepScreenOn() {
		// The dark theme must give a grey_800 background, and keep-screen-on set to false must
		// leave FLAG_KEEP_SCREEN_ON clear.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ProtractorSetupAct.PREF_PROTRACTOR_THEME, "dark")
				.putBoolean(ProtractorSetupAct.PREF_PROTRACTOR_KEEP_SCREEN_ON, false).commit();
		start();
		assertEquals(app.getResources().getColor(R.color.grey_800),
				((ColorDrawable) act.findViewById(R.id.protractor_act_ll_main).getBackground()).getColor());
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		// Menu item 1 opens setup and item 6 opens help.
		ProtractorSetupAct setup = Launch.fromMenu(act, 1, ProtractorSetupAct.class);
		assertTrue(setup.findPreference(ProtractorSetupAct.PREF_PROTRACTOR_THEME) != null);
		ProtractorHelpAct help = Launch.fromMenu(act, 6, ProtractorHelpAct.class);
		help.findViewById(R.id.protractor_help_tv_title_instruction).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.protractor_help_ll_cont_instruction).getVisibility());
	}
}
