/*
 * Checks how the app's entry activity routes to a launcher and how the scroll and 3D launchers
 * behave: permissions, mode switching, 3D row choices, settings and the barcode entry.
 * ToolBoxMainAct never stays open; it finishes and starts the next activity, so tests read that
 * intent from its shadow and build the target themselves. Mode and row choices travel between
 * activities only through default shared preferences, which Robolectric resets for each test.
 */
package telvetro.toolbox.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import telvetro.toolbox.views.MainView3D;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxMainActTest {

	/**
	 * Granting or denying this whole set decides which path ToolBoxMainAct takes; Launch and
	 * LauncherDemo depend on it through startApp.
	 */
	static final String[] PERMISSIONS = {
		Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
	};

	private Application app;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Starts ToolBoxMainAct with its permissions granted and returns what it opened. */
	static Intent startApp(Application app) {
		shadowOf(app).grantPermissions(PERMISSIONS);
		Activity main = Robolectric.buildActivity(ToolBoxMainAct.class).setup().get();
		// With every permission granted, the entry activity must have finished during setup and
		// left the next activity's intent behind.
		assertTrue(main.isFinishing());
		return shadowOf(main).getNextStartedActivity();
	}

	/** Starts the app, follows it to the scroll launcher and returns that. */
	public static ToolBoxMainActScrollMode startLauncher(Application app) {
		Intent next = startApp(app);
		assertEquals(ToolBoxMainActScrollMode.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ToolBoxMainActScrollMode.class, next).setup().get();
	}

	/**
	 * Reads a private field declared on the object's own class, not an inherited one, so renaming
	 * a field or moving it to a superclass breaks these tests.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void startOpensScrollLauncherWithTitles() {
		ToolBoxMainActScrollMode scroll = startLauncher(app);
		assertEquals("Measuring Tools", ((TextView) scroll.findViewById(
				R.id.main_act_tv_title_measuring_tools)).getText().toString());
		LinearLayout measuring = (LinearLayout) scroll.findViewById(R.id.main_act_ll_measuring_tools);
		assertEquals("Compass", ((TextView) measuring.getChildAt(0)).getText().toString());
		assertNotNull(Launch.entry(scroll, "Barcode"));
	}

	@Test
	public void deniedPermissionsStillRouteToLauncher() {
		shadowOf(app).denyPermissions(PERMISSIONS);
		ToolBoxMainAct main = Robolectric.buildActivity(ToolBoxMainAct.class).setup().get();
		// The request must carry code 1, which is why the reply below uses 1 too; the shadow
		// records the request as a started ACTION_REQUEST_PERMISSIONS intent.
		assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
				shadowOf(main).getNextStartedActivity().getAction());
		int[] denied = new int[PERMISSIONS.length];
		java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		// All six answers are denied, and still the scroll launcher must open and the entry
		// activity finish.
		main.onRequestPermissionsResult(1, PERMISSIONS, denied);
		assertEquals(ToolBoxMainActScrollMode.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void modeSwitchesBothWays() {
		ToolBoxMainActScrollMode scroll = startLauncher(app);
		// Menu item 2 on the scroll launcher stores the 3D mode and finishes it; a later startApp
		// reads that preference and opens the 3D launcher.
		shadowOf(scroll).clickMenuItem(2);
		assertEquals(ToolBoxMainAct.TOOL_BOX_3D_MODE,
				sp.getInt(ToolBoxMainSetupAct.PREF_MAIN_ACTIVITY_MODE, -1));
		assertTrue(scroll.isFinishing());
		Intent next = startApp(app);
		assertEquals(ToolBoxMainAct3dMode.class.getName(), next.getComponent().getClassName());
		ToolBoxMainAct3dMode mode3d = Robolectric.buildActivity(ToolBoxMainAct3dMode.class, next)
				.setup().get();
		// The same item on the 3D launcher switches back, and this launcher starts the scroll
		// activity itself.
		shadowOf(mode3d).clickMenuItem(2);
		assertEquals(ToolBoxMainAct.TOOL_BOX_SCROLL_MODE,
				sp.getInt(ToolBoxMainSetupAct.PREF_MAIN_ACTIVITY_MODE, -1));
		assertEquals(ToolBoxMainActScrollMode.class.getName(),
				shadowOf(mode3d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void threeDClickStoresRowIndexWhichComesBack() throws Exception {
		sp.edit().putInt(ToolBoxMainSetupAct.PREF_MAIN_ACTIVITY_MODE, 1).commit();
		Intent next = startApp(app);
		ToolBoxMainAct3dMode mode3d = Robolectric.buildActivity(ToolBoxMainAct3dMode.class, next)
				.setup().get();
		// Arguments are row then index; row 1 and row 2 store their index, and the three clicks
		// show a toast for row 1 index 8, start TimerAct for row 2 index 1 and AltimeterAct for
		// row 0 index 6.
		mode3d.onIconClickListener(1, 8);
		assertEquals(8, sp.getInt(ToolBoxMainSetupAct.PREF_MAIN_3D_2ND_ROW_INDEX, -1));
		assertEquals("No barcode scanner app is installed.", ShadowToast.getTextOfLatestToast());
		mode3d.onIconClickListener(2, 1);
		assertEquals(1, sp.getInt(ToolBoxMainSetupAct.PREF_MAIN_3D_3RD_ROW_INDEX, -1));
		assertEquals(telvetro.toolbox.timer.activity.TimerAct.class.getName(),
				shadowOf(mode3d).getNextStartedActivity().getComponent().getClassName());
		mode3d.onIconClickListener(0, 6);
		assertEquals(telvetro.toolbox.altimeter.activity.AltimeterAct.class.getName(),
				shadowOf(mode3d).getNextStartedActivity().getComponent().getClassName());

		// A fresh MainView3D reads the stored choices back, one index per row field, so each row
		// starts at the index last clicked, row 0 included.
		MainView3D view = new MainView3D(app);
		assertEquals(8, field(field(view, "tm1"), "index"));
		assertEquals(1, field(field(view, "tm2"), "index"));
		assertEquals(6, field(field(view, "tm0"), "index"));
	}

	@Test
	public void setupValuesReachLaunchers() throws Exception {
		ToolBoxMainActScrollMode scroll = startLauncher(app);
		shadowOf(scroll).clickMenuItem(1);
		Intent setupIntent = shadowOf(scroll).getNextStartedActivity();
		ToolBoxMainSetupAct setup = Robolectric.buildActivity(ToolBoxMainSetupAct.class, setupIntent)
				.setup().get();
		CheckBoxPreference keep = (CheckBoxPreference) setup.findPreference(
				ToolBoxMainSetupAct.PREF_MAIN_KEEP_SCREEN_ON);
		assertNotNull(setup.findPreference(ToolBoxMainSetupAct.PREF_MAIN_3D_ROTATE_SPEED));
		keep.setChecked(true);
		// The rotate speed is written straight to preferences as the string "10"; the checkbox
		// goes through its preference object, which stores it.
		sp.edit().putString(ToolBoxMainSetupAct.PREF_MAIN_3D_ROTATE_SPEED, "10").commit();

		ToolBoxMainActScrollMode scroll2 = Robolectric.buildActivity(ToolBoxMainActScrollMode.class)
				.setup().get();
		assertTrue((scroll2.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ToolBoxMainAct3dMode mode3d = Robolectric.buildActivity(ToolBoxMainAct3dMode.class)
				.setup().get();
		assertTrue((mode3d.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Object tm0 = field(field(mode3d, "mv3d"), "tm0");
		// offsetUnit is 36 divided by the rotate speed: 36 / 10 = 3.6.
		assertEquals(36f / 10, (Float) field(tm0, "offsetUnit"), 1e-4);
	}

	@Test
	public void barcodeEntryHandsScanToScannerApp() {
		ToolBoxMainActScrollMode scroll = startLauncher(app);
		View barcode = Launch.entry(scroll, "Barcode");
		barcode.performClick();
		// With no activity answering ACTION_SCAN the launcher starts nothing and shows a toast
		// instead, so it must resolve the intent before starting it.
		assertNull(shadowOf(scroll).getNextStartedActivity());
		assertEquals("No barcode scanner app is installed.", ShadowToast.getTextOfLatestToast());

		android.content.ComponentName scanner = new android.content.ComponentName("com.example.scan", "Scan");
		// Any activity with an ACTION_SCAN filter is enough for the same entry to start the scan
		// intent.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner,
				new IntentFilter(ToolBoxMainActScrollMode.ACTION_SCAN));
		barcode.performClick();
		assertEquals(ToolBoxMainActScrollMode.ACTION_SCAN,
				shadowOf(scroll).getNextStartedActivity().getAction());
	}
}
