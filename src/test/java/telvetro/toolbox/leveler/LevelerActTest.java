/*
 * Tests the spirit-level tool by posting accelerometer readings for chosen tilts and checking the
 * pitch and roll texts, calibration, theme and menu pages. setUp adds an accelerometer to the
 * shadow SensorManager before the activity is launched. lean sends each reading to the listeners
 * registered at that moment, so readings only count after start.
 */
package telvetro.toolbox.leveler;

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
import telvetro.toolbox.leveler.activity.LevelerAct;
import telvetro.toolbox.leveler.activity.LevelerHelpAct;
import telvetro.toolbox.leveler.activity.LevelerSetupAct;

@RunWith(RobolectricTestRunner.class)
public class LevelerActTest {

	/**
	 * Standard gravity in m/s², so a flat phone reads (0, 0, G).
	 */
	private static final float G = 9.80665f;
	private Application app;
	private SensorManager sm;
	private Sensor accelerometer;
	private LevelerAct act;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
	}

	private void start() {
		act = Launch.tool(LevelerAct.class, R.string.leveler_icon_title).get();
	}

	/** Gravity as the phone feels it, pitched and rolled by the given degrees. */
	private void lean(double pitch, double roll) {
		double p = Math.toRadians(pitch), r = Math.toRadians(roll);
		// Roll tips gravity onto x and pitch onto y; pitch 30 with roll 0 gives x = 0, y = G · 0.5
		// ≈ 4.90, z = G · 0.866 ≈ 8.49, which must show as 30.0°.
		float x = (float) (G * Math.sin(r)), y = (float) (G * Math.sin(p) * Math.cos(r));
		float z = (float) (G * Math.cos(p) * Math.cos(r));
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {x, y, z}).setTimestamp(1).build());
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void flatTiltedAndRolled() {
		start();
		lean(0, 0);
		assertEquals("Pitch 0.0°", text(R.id.leveler_act_tv_pitch));
		assertEquals("Roll 0.0°", text(R.id.leveler_act_tv_roll));
		lean(30, 0);
		assertEquals("Pitch 30.0°", text(R.id.leveler_act_tv_pitch));
		assertEquals("Roll 0.0°", text(R.id.leveler_act_tv_roll));
		lean(0, -20);
		assertEquals("Pitch 0.0°", text(R.id.leveler_act_tv_pitch));
		assertEquals("Roll -20.0°", text(R.id.leveler_act_tv_roll));
	}

	@Test
	public void calibrateAndClear() {
		start();
		lean(2, 1);
		// Menu item 2 takes the current 2°, 1° lean as the new zero, so lean(12, 1) then reads
		// 10.0° pitch and 0.0° roll; item 3 drops that offset and the same lean reads 12.0°.
		shadowOf(act).clickMenuItem(2);
		assertEquals("Pitch 0.0°", text(R.id.leveler_act_tv_pitch));
		lean(12, 1);
		assertEquals("Pitch 10.0°", text(R.id.leveler_act_tv_pitch));
		assertEquals("Roll 0.0°", text(R.id.leveler_act_tv_roll));
		shadowOf(act).clickMenuItem(3);
		assertEquals("Pitch 12.0°", text(R.id.leveler_act_tv_pitch));
	}

	@Test
	public void themeAndKeepScreenOn() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(LevelerSetupAct.PREF_LEVELER_THEME, "dark")
				.putBoolean(LevelerSetupAct.PREF_LEVELER_KEEP_SCREEN_ON, false).commit();
		start();
		// Dark theme must paint the main layout grey_800 and the pitch text grey_200; the cast
		// needs the background to be a plain ColorDrawable.
		assertEquals(app.getResources().getColor(R.color.grey_800),
				((ColorDrawable) act.findViewById(R.id.leveler_act_ll_main).getBackground()).getColor());
		assertEquals(app.getResources().getColor(R.color.grey_200),
				((TextView) act.findViewById(R.id.leveler_act_tv_pitch)).getCurrentTextColor());
		// Keep-screen-on stored as false must leave the window flag clear.
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		// Item 1 opens LevelerSetupAct and item 6 LevelerHelpAct, each checked by fromMenu.
		LevelerSetupAct setup = Launch.fromMenu(act, 1, LevelerSetupAct.class);
		assertTrue(setup.findPreference(LevelerSetupAct.PREF_LEVELER_THEME) != null);
		LevelerHelpAct help = Launch.fromMenu(act, 6, LevelerHelpAct.class);
		help.findViewById(R.id.leveler_help_tv_title_reference).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.leveler_help_tv_cont_reference).getVisibility());
	}
}
