/*
 * Tests for the distance-measuring screen, which turns the accelerometer's tilt and a stored eye
 * height into a distance. Each test registers a shadow accelerometer, stores preferences, launches
 * the tool and then feeds gravity vectors through aim(). The tests check distances in centimetres
 * and inches, the above-horizon message, the screen shown when no height is set, input checking in
 * the height dialog, and theme and keep-screen-on handling.
 */
package telvetro.toolbox.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.measure.activity.MeasureAct;
import telvetro.toolbox.measure.activity.MeasureHelpAct;
import telvetro.toolbox.measure.activity.MeasureSetupAct;

@RunWith(RobolectricTestRunner.class)
public class MeasureActTest {

	/**
	 * Standard gravity in m/s², so every vector built by aim() has a magnitude of 1 g.
	 */
	private static final double G = 9.80665;
	private Application app;
	private SharedPreferences sp;
	private SensorManager sm;
	private Sensor accelerometer;
	private MeasureAct act;

	/**
	 * The accelerometer is added to the shadow SensorManager before each test launches the
	 * activity, so the activity has a sensor to register its listener with.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
	}

	private void start() {
		act = Launch.tool(MeasureAct.class, R.string.measure_icon_title).get();
	}

	/** The top edge aimed theta degrees up from straight down. */
	private String aim(double theta) {
		// Gravity is split between −y and z by the aim angle. At 45° that is (0, −6.93, 6.93), and
		// at 0° it is all −y.
		double t = Math.toRadians(theta);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {0, (float) (-G * Math.cos(t)), (float) (G * Math.sin(t))}).setTimestamp(1).build());
		return ((TextView) act.findViewById(R.id.measure_act_tv_distance)).getText().toString();
	}

	@Test
	public void distancesInCentimetres() {
		sp.edit().putFloat(MeasureSetupAct.PREF_MEASURE_INPUT_HEIGHT, 160).commit();
		start();
		// The setup button is hidden once a height is stored.
		assertEquals(View.GONE, act.findViewById(R.id.measure_act_btn_setup).getVisibility());
		// With a height of 160, the results match height × tan(angle): tan 45° = 1 gives 160.0 cm,
		// and tan 60° ≈ 1.732 gives 277.1 cm. Past 90° the aim is above the horizon and a message
		// replaces the number.
		assertEquals("160.0 cm", aim(45));
		assertEquals("277.1 cm", aim(60));
		assertEquals(act.getString(R.string.measure_act_tv_above_horizon), aim(95));
	}

	@Test
	public void distancesInInches() {
		sp.edit().putFloat(MeasureSetupAct.PREF_MEASURE_INPUT_HEIGHT, 160).putString(MeasureSetupAct.PREF_MEASURE_UNIT, "inch").commit();
		start();
		// The same 160 cm height in the inch unit: 160 / 2.54 ≈ 62.99, shown as 63.0 in.
		assertEquals("63.0 in", aim(45));
	}

	@Test
	public void noHeightOffersTheSetupScreen() {
		start();
		assertEquals(act.getString(R.string.measure_act_tv_no_height),
				((TextView) act.findViewById(R.id.measure_act_tv_message)).getText().toString());
		// Without a stored height, sensor events leave the distance text empty.
		assertEquals("", aim(45));
		act.findViewById(R.id.measure_act_btn_setup).performClick();
		// The setup button starts MeasureSetupAct.
		assertEquals(MeasureSetupAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void heightDialogInSetup() {
		start();
		// Menu item 1 opens the setup screen.
		MeasureSetupAct setup = Launch.fromMenu(act, 1, MeasureSetupAct.class);
		android.preference.Preference height = setup.findPreference(MeasureSetupAct.PREF_MEASURE_INPUT_HEIGHT);
		// onPreferenceTreeClick is called directly to open the height dialog that a tap would
		// open.
		setup.onPreferenceTreeClick(setup.getPreferenceScreen(), height);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		// Pressing OK with the field empty must show the empty-height toast. Idling the main
		// looper lets the posted toast appear before it is read.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.measure_setup_toast_empty_height), ShadowToast.getTextOfLatestToast());
		// A lone point is no number: the same toast, nothing stored.
		int toasts = ShadowToast.shownToastCount();
		setup.onPreferenceTreeClick(setup.getPreferenceScreen(), height);
		dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edit_setup_height_dialog)).setText(".");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// After the rejected "." input the key must still be absent, not stored as zero.
		assertFalse(sp.contains(MeasureSetupAct.PREF_MEASURE_INPUT_HEIGHT));
		setup.onPreferenceTreeClick(setup.getPreferenceScreen(), height);
		dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.edit_setup_height_dialog)).setText("172.5");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(172.5f, sp.getFloat(MeasureSetupAct.PREF_MEASURE_INPUT_HEIGHT, 0), 1e-6);
		// An accepted value is stored as a float and shown in the summary with "cm" and no space.
		assertEquals("172.5cm", height.getSummary().toString());
	}

	@Test
	public void themeAndKeepScreenOn() {
		// The dark theme must give a grey_800 background, and keep-screen-on set to false must
		// leave FLAG_KEEP_SCREEN_ON clear on the window.
		sp.edit().putString(MeasureSetupAct.PREF_MEASURE_THEME, "dark").putBoolean(MeasureSetupAct.PREF_MEASURE_KEEP_SCREEN_ON, false).commit();
		start();
		assertEquals(app.getResources().getColor(R.color.grey_800),
				((ColorDrawable) act.findViewById(R.id.measure_act_ll_main).getBackground()).getColor());
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
	}

	@Test
	public void helpFromMenu() {
		start();
		// Menu item 6 opens help, and clicking the instruction title shows its content.
		MeasureHelpAct help = Launch.fromMenu(act, 6, MeasureHelpAct.class);
		help.findViewById(R.id.measure_help_tv_title_instruction).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.measure_help_ll_cont_instruction).getVisibility());
	}
}
