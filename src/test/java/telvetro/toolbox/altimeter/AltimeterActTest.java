/*
 * Drives the altimeter activity under Robolectric. Each test launches it through Launch.tool,
 * feeds GPS fixes through the shadow LocationManager, then idles the main looper so posted updates
 * land before it reads views or private fields by reflection. The tests cover the altitude text,
 * the dial and the graph, the unit and theme chosen in setup, the GPS-off and permission-denied
 * paths, and the help screen. setUp must run first, because the helpers use the application and
 * location manager it stores.
 */
package telvetro.toolbox.altimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telvetro.toolbox.altimeter.activity.AltimeterAct;
import telvetro.toolbox.altimeter.activity.AltimeterHelpAct;
import telvetro.toolbox.altimeter.activity.AltimeterSetupAct;
import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.LegacyGpsStatusShadow;
import telvetro.toolbox.free.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatusShadow.class)
public class AltimeterActTest {

	private Application app;
	private LocationManager lm;
	/**
	 * Start of the fix clock. fix moves it forward five minutes (300000 ms) per call, so every
	 * simulated fix is later than the one before.
	 */
	private long time = System.currentTimeMillis();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Stored before any activity starts, so every test launches with this preference already
		// true.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("pref_altimeter_location_confirm", true).commit();
	}

	private ActivityController<AltimeterAct> start() {
		return Launch.tool(AltimeterAct.class, R.string.altimeter_icon_title);
	}

	private void fix(double altitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(46.5);
		l.setLongitude(7.25);
		l.setAltitude(altitude);
		l.setAccuracy(5);
		// For example, two calls give times of start + 300000 and start + 600000, which are never
		// equal.
		time += 300000;
		l.setTime(time);
		shadowOf(lm).simulateLocation(l);
		// Location callbacks are posted to the main looper. Without idling, the views would still
		// show the previous fix when the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads a private field by reflection. getDeclaredField looks only at the object's own class,
	 * so a field declared in a superclass throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private String alt(AltimeterAct act) {
		return ((TextView) act.findViewById(R.id.altimeter_act_tv_alt)).getText().toString();
	}

	@Test
	public void altitudeGoesToDialAndGraph() throws Exception {
		ActivityController<AltimeterAct> ctl = start();
		AltimeterAct act = ctl.get();
		fix(123.4);
		assertEquals("123.4 m", alt(act));
		assertEquals("Latitude 46.5", ((TextView) act.findViewById(R.id.altimeter_act_tv_lat)).getText().toString());
		// The dial sweeps over about a second; the graph takes a sample each second.
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		// mAltitude and items are private to the dial and graph views, so they are read by
		// reflection. The graph's newest sample is checked as the last element.
		assertEquals(123.4f, (Float) field(act.findViewById(R.id.altimeter_act_dial), "mAltitude"), 1e-3);
		@SuppressWarnings("unchecked")
		List<Float> items = (List<Float>) field(act.findViewById(R.id.altimeter_act_graph), "items");
		assertEquals(123.4f, items.get(items.size() - 1), 1e-3);
		// A pause without a stop, as a permission dialog gives, ends the threads the resume replaces.
		Thread wheel = (Thread) field(act, "wat");
		ctl.pause().resume();
		wheel.join(1000);
		assertFalse(wheel.isAlive());
	}

	@Test
	public void unitAndThemeFromSetupReachTheViews() throws Exception {
		ActivityController<AltimeterAct> ctl = start();
		AltimeterAct act = ctl.get();
		AltimeterSetupAct setup = Launch.fromMenu(act, 1, AltimeterSetupAct.class);
		ListPreference unit = (ListPreference) setup.findPreference(AltimeterSetupAct.PREF_ALTIMETER_UNIT);
		// Calls the change listeners directly rather than setting the value, so what the listener
		// does, including the summary text checked below, runs as it would on a user pick.
		unit.getOnPreferenceChangeListener().onPreferenceChange(unit, "ft");
		ListPreference theme = (ListPreference) setup.findPreference(AltimeterSetupAct.PREF_ALTIMETER_THEME);
		theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "dark");
		assertEquals("Feet (ft)", unit.getSummary().toString());
		// A full pause, stop, restart, start and resume cycle, as returning from setup gives,
		// after which the views are expected to carry the new unit and theme.
		ctl.pause().stop().restart().start().resume();

		fix(100);
		// 100 m divided by 0.3048 m per foot is 328.08, shown to one decimal as 328.1.
		assertEquals("328.1 ft", alt(act));
		assertEquals("ft", field(act.findViewById(R.id.altimeter_act_dial), "mUnit"));
		assertEquals("dark", field(act.findViewById(R.id.altimeter_act_dial), "mTheme"));
		assertEquals("dark", field(act.findViewById(R.id.altimeter_act_graph), "mTheme"));
		// With the dark theme, the main layout's background is grey_800.
		assertEquals(app.getResources().getColor(R.color.grey_800),
				((ColorDrawable) act.findViewById(R.id.altimeter_act_main_ll).getBackground()).getColor());
	}

	@Test
	public void comingBackFromSetupKeepsUpdating() {
		ActivityController<AltimeterAct> ctl = start();
		AltimeterAct act = ctl.get();
		fix(10);
		Launch.fromMenu(act, 1, AltimeterSetupAct.class);
		// The same lifecycle as coming back from setup. The fix afterwards proves that location
		// updates still reach the altitude text.
		ctl.pause().stop().restart().start().resume();
		fix(20);
		assertEquals("20.0 m", alt(act));
	}

	@Test
	public void gpsDisabledAsksToOpenSettings() {
		// With GPS off, launching shows a dialog whose positive button starts the system location
		// settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AltimeterAct act = start().get();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
	}

	@Test
	public void deniedLocationPermissionCloses() {
		AltimeterAct act = start().get();
		shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		// Delivers a denial for request code 1 straight to the activity, which then toasts and
		// finishes.
		act.onRequestPermissionsResult(1, new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(app.getString(R.string.altimeter_act_toast_need_location_permission),
				ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	@Test
	public void helpFromMenu() {
		AltimeterAct act = start().get();
		// Menu item 6 opens help, and tapping a section title makes its content visible.
		AltimeterHelpAct help = Launch.fromMenu(act, 6, AltimeterHelpAct.class);
		assertNotNull(help.findViewById(R.id.help_act_tv_cont_link));
		help.findViewById(R.id.altimeter_help_tv_title_instruction).performClick();
		assertEquals(android.view.View.VISIBLE,
				help.findViewById(R.id.altimeter_help_tv_cont_instruction).getVisibility());
	}
}
