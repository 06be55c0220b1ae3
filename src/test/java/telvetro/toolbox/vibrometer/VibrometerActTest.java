/*
 * Robolectric tests for the vibrometer screen. setUp adds a shadow accelerometer to the
 * SensorManager so that shake() can push readings to the activity's listeners. The tests follow
 * these readings into VibrometerView's aX, aY and aZ lists, hold the cursor with a simulated
 * touch, and check the sensitivity, theme, auto-scale and keep-screen-on settings. They also open
 * setup and help from the menu. Private view fields are read by reflection through field().
 */
package telvetro.toolbox.vibrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.vibrometer.activity.VibrometerAct;
import telvetro.toolbox.vibrometer.activity.VibrometerHelpAct;
import telvetro.toolbox.vibrometer.activity.VibrometerSetupAct;
import telvetro.toolbox.vibrometer.views.VibrometerView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class VibrometerActTest {

	private SharedPreferences sp;
	private SensorManager sm;
	private Sensor accelerometer;
	private VibrometerAct act;
	private VibrometerView view;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Registering the sensor lets the activity find an accelerometer when it starts.
		shadowOf(sm).addSensor(accelerometer);
	}

	private void start() {
		act = Launch.tool(VibrometerAct.class, R.string.vibrometer_icon_title).get();
		view = (VibrometerView) act.findViewById(R.id.vibrometer_act_view);
	}

	private void shake(float x, float y, float z) {
		// Events go straight to the registered listeners' onSensorChanged on this thread, with no
		// looper step.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {x, y, z}).setTimestamp(1).build());
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only the object's own class, so a field declared in a superclass
		// throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void readingsReachTheGraphAndClear() {
		start();
		assertTrue(view.getWidth() > view.getHeight());
		shake(1, 2, 3);
		shake(4, 5, 6);
		assertEquals(2, view.aX.size());
		// The view puts the second axis on X and the first on Y.
		assertEquals(5f, view.aX.get(1), 1e-6);
		assertEquals(4f, view.aY.get(1), 1e-6);
		assertEquals(6f, view.aZ.get(1), 1e-6);
		act.findViewById(R.id.vibrometer_act_btn_clear).performClick();
		assertEquals(0, view.aX.size());
	}

	@Test
	public void holdCursorShowsTheValuesUnderIt() throws Exception {
		start();
		for (int i = 0; i < 10; i++) shake(i, 2 * i, 3 * i);
		float scaleTime = (Float) field(view, "mScaleTime");
		// The test puts the graph's left edge at the view's measured height plus unit pixels; x
		// lands 4.5 sample widths past it.
		int origin = view.getMeasuredHeight() + (Integer) field(view, "unit");
		// A touch over sample 4 of the graph.
		float x = origin + scaleTime * 4.5f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		assertTrue((Boolean) field(view, "mHold"));
		int i = view.getGraphPositionX();
		assertTrue(i >= 3 && i <= 4);
		// Sample i came from shake(i, 2i, 3i), and with the axes swapped the view shows X 2i, Y i,
		// Z 3i, for example X 8.00, Y 4.00, Z 12.00 for i = 4. String.format uses the default
		// locale's decimal mark.
		assertEquals(String.format("X %.2f   Y %.2f   Z %.2f", 2f * i, 1f * i, 3f * i),
				((TextView) act.findViewById(R.id.vibrometer_act_tv_hold)).getText().toString());
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
		// Lifting the finger releases the hold.
		assertEquals(false, field(view, "mHold"));
	}

	@Test
	public void settingsTakeEffect() throws Exception {
		sp.edit().putString(VibrometerSetupAct.PREF_VIBROMETER_SENSOR_SENSITIVITY, "10")
				.putString(VibrometerSetupAct.PREF_VIBROMETER_THEME, "dark")
				.putBoolean(VibrometerSetupAct.PREF_VIBROMETER_AUTO_SCALE, false)
				.putBoolean(VibrometerSetupAct.PREF_VIBROMETER_KEEP_SCREEN_ON, false).commit();
		start();
		shake(0.5f, 0.25f, 1);
		// With sensitivity 10, the second axis value 0.25 becomes 2.5 and lands on X.
		assertEquals(2.5f, view.aX.get(0), 1e-6);
		assertEquals("dark", field(view, "mTheme"));
		assertEquals(false, field(view, "mAutoScale"));
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		VibrometerSetupAct setup = Launch.fromMenu(act, 1, VibrometerSetupAct.class);
		android.preference.ListPreference sens = (android.preference.ListPreference) setup.findPreference(
				VibrometerSetupAct.PREF_VIBROMETER_SENSOR_SENSITIVITY);
		// The listener is called directly, so the saved value and the summary must come from the
		// listener itself.
		sens.getOnPreferenceChangeListener().onPreferenceChange(sens, "5");
		assertEquals("5", sp.getString(VibrometerSetupAct.PREF_VIBROMETER_SENSOR_SENSITIVITY, ""));
		assertEquals("× 5", sens.getSummary().toString());
		VibrometerHelpAct help = Launch.fromMenu(act, 6, VibrometerHelpAct.class);
		help.findViewById(R.id.vibrometer_help_tv_title_instruction).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.vibrometer_help_tv_cont_instruction).getVisibility());
	}
}
