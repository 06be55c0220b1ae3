/*
 * Drives the compass activity with sensor events sent through the shadow SensorManager and reads
 * the results from its views. setUp registers orientation and magnetic-field sensors and sets the
 * location-confirm preference. Tests then add or remove sensors, preset preferences or install a
 * camera before calling start. The tests cover the mode dialog from menu item 2, the night colour
 * button, the barometer, the no-sensor dialog, the geocoded address, declination, the camera
 * preview controls, and the setup and help screens.
 */
package telvetro.toolbox.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import telvetro.helper.cameraconfig.CameraManager;
import telvetro.toolbox.compass.activity.CompassAct;
import telvetro.toolbox.compass.activity.CompassHelpAct;
import telvetro.toolbox.compass.activity.CompassSetupAct;
import telvetro.toolbox.compass.views.CompassView3D;
import telvetro.toolbox.compass.views.DirectionView;
import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;

@RunWith(RobolectricTestRunner.class)
public class CompassActTest {

	private Application app;
	private SensorManager sm;
	/**
	 * Kept so heading can address events to this sensor and noSensorDialogFinishes can remove it.
	 */
	private Sensor orientation;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(orientation);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		pref().putBoolean("pref_compass_location_confirm", true).commit();
	}

	private android.content.SharedPreferences.Editor pref() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	private CompassAct start() {
		return Launch.tool(CompassAct.class, R.string.compass_icon_title).get();
	}

	private void heading(float azimuth) {
		// The first value of an orientation event is the azimuth; pitch and roll are sent as 0.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] {azimuth, 0, 0}).setTimestamp(1).build());
	}

	private float bearing(CompassAct act) {
		return ((DirectionView) act.findViewById(R.id.directionView)).getBearing();
	}

	private String text(CompassAct act, int id) {
		TextView tv = (TextView) act.findViewById(id);
		// Returns null for a view that is not visible, so tests can check that a line is not
		// shown.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	private void pickMode(CompassAct act, int mode) {
		// Menu item 2 opens the mode list dialog. The index of the item clicked is the mode
		// number, which is saved under pref_compass_mode.
		shadowOf(act).clickMenuItem(2);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dlg).clickOnItem(mode);
	}

	@Test
	public void headingInEachModeAndModeIsSaved() {
		CompassAct act = start();
		String[] modes = app.getResources().getStringArray(R.array.compass_mode_list);
		assertEquals(4, modes.length);
		for (int mode = 0; mode < 4; mode++) {
			pickMode(act, mode);
			assertEquals(mode, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_compass_mode", -1));
			// 90 + mode gives a different heading in each pass, so a bearing left over from the
			// previous mode would fail the check.
			heading(90 + mode);
			assertEquals(90 + mode, bearing(act), 1e-3);
		}
		// MODE_3D shows the 3D view and hides the flat one, and the heading drives its angleY.
		pickMode(act, CompassAct.MODE_3D);
		heading(45);
		assertEquals(45, ((CompassView3D) act.findViewById(R.id.compassView3D)).angleY, 1e-3);
		assertEquals(View.VISIBLE, act.findViewById(R.id.compassView3D).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.compassView).getVisibility());
	}

	@Test
	public void nightColourCyclesAndIsSaved() {
		// Stored before launch so night mode opens with colour 4. Each press of the option button
		// steps the colour and saves it, and from 4 it wraps to 0.
		pref().putInt("pref_compass_mode", CompassAct.MODE_NIGHT).putInt("pref_compass_mode_night_color", 4).commit();
		CompassAct act = start();
		View option = act.findViewById(R.id.compass_act_ib_option);
		assertEquals(View.VISIBLE, option.getVisibility());
		option.performClick();
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_compass_mode_night_color", -1));
		option.performClick();
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_compass_mode_night_color", -1));
	}

	@Test
	public void barometerShownWhereSensorExists() {
		Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
		shadowOf(sm).addSensor(pressure);
		CompassAct act = start();
		// Adding a pressure sensor alone keeps the barometer line hidden until a reading arrives.
		assertNull(text(act, R.id.compass_act_tv_barometer));
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(pressure)
				.setValues(new float[] {1013.25f}).setTimestamp(1).build());
		// The pressure reading shows at the next orientation update. 1013.25 is shown to one
		// decimal as 1013.3.
		heading(0);
		assertEquals("Pressure (hPa) 1013.3", text(act, R.id.compass_act_tv_barometer));
	}

	@Test
	public void noSensorDialogFinishes() {
		// Without the orientation sensor the activity shows a dialog, and its positive button
		// finishes the activity.
		shadowOf(sm).removeSensor(orientation);
		CompassAct act = start();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void locationGivesAddressAccuracyAndDeclination() throws Exception {
		Address address = new Address(Locale.US);
		address.setCountryName("USA");
		address.setAdminArea("WA");
		address.setLocality("Seattle");
		CompassAct act = start();
		// mGeocoder is private, so its shadow is reached by reflection to script the address it
		// returns.
		java.lang.reflect.Field f = CompassAct.class.getDeclaredField("mGeocoder");
		f.setAccessible(true);
		ShadowGeocoder geocoder = Shadow.extract(f.get(act));
		geocoder.setFromLocation(Collections.singletonList(address));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(47.6);
		fix.setLongitude(-122.3);
		fix.setAltitude(50);
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		// A fix with 12 m accuracy. The latitude and longitude lines show its coordinates once the
		// looper has run.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Longitude -122.3", text(act, R.id.compass_act_tv_longitude));
		assertEquals("Latitude 47.6", text(act, R.id.compass_act_tv_latitude));

		// The address comes from a geocoding thread and shows at the next update.
		for (int i = 0; i < 100 && text(act, R.id.compass_act_tv_address) == null; i++) {
			Thread.sleep(20);
			heading(0);
		}
		// Shows country, admin area and locality, followed by the fix accuracy to one decimal.
		assertEquals("USA WA Seattle ± 12.0m", text(act, R.id.compass_act_tv_address));

		// True north adds the declination (east here), wrapped to 0..360.
		float declination = new GeomagneticField(47.6f, -122.3f, 50, System.currentTimeMillis()).getDeclination();
		assertTrue(declination > 10);
		heading(355);
		// For example, a declination of 15 gives (355 + 15) % 360 = 10. The 0.1 tolerance allows
		// for float rounding.
		assertEquals((355 + declination) % 360, bearing(act), 0.1);
	}

	private Camera cameraWithZoomAndTorch() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
		Camera cam = Camera.open(0);
		Camera.Parameters p = cam.getParameters();
		// With these parameters the test later expects a zoom bar whose maximum is 10, and a flash
		// button that switches between off and torch.
		p.set("zoom-supported", "true");
		p.set("max-zoom", "10");
		p.set("flash-mode-values", "off,torch");
		// Handed to CameraManager before the activity launches. The same camera's parameters are
		// checked after the button taps.
		CameraManager.init(app);
		CameraManager.get().setCamera(cam);
		return cam;
	}

	@Test
	public void cameraViewWithTorchFocusAndZoom() {
		pref().putInt("pref_compass_mode", CompassAct.MODE_NIGHT).commit();
		Camera cam = cameraWithZoomAndTorch();
		CompassAct act = start();
		SurfaceView preview = (SurfaceView) act.findViewById(R.id.compass_act_preview_view);
		act.findViewById(R.id.compass_act_ib_cam).performClick();
		assertEquals(View.VISIBLE, preview.getVisibility());
		// The test calls surfaceCreated itself with the preview's holder, then idles the looper
		// before checking that the flash and zoom controls are shown.
		act.surfaceCreated(preview.getHolder());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, act.findViewById(R.id.compass_act_ib_flash).getVisibility());
		SeekBar zoom = (SeekBar) act.findViewById(R.id.compass_act_sb_zoom);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		assertEquals(10, zoom.getMax());

		// Each flash tap toggles the camera's flash mode between torch and off.
		act.findViewById(R.id.compass_act_ib_flash).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());
		act.findViewById(R.id.compass_act_ib_flash).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, cam.getParameters().getFlashMode());
		// Calls the seek bar listener directly, as a user drag to 5 would, and the camera zoom
		// follows.
		shadowOf(zoom).getOnSeekBarChangeListener().onProgressChanged(zoom, 5, true);
		assertEquals(5, cam.getParameters().getZoom());
		act.findViewById(R.id.compass_act_ib_focus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The focus button requests autofocus from the camera.
		assertTrue(shadowOf(cam).hasRequestedAutoFocus());

		// A second camera tap hides the preview, clears CameraManager's camera and makes the focus
		// button invisible.
		act.findViewById(R.id.compass_act_ib_cam).performClick();
		assertEquals(View.GONE, preview.getVisibility());
		assertNull(CameraManager.get().camera);
		assertEquals(View.INVISIBLE, act.findViewById(R.id.compass_act_ib_focus).getVisibility());
	}

	@Test
	public void nightModeAgainWithCameraOnTurnsCameraOff() {
		pref().putInt("pref_compass_mode", CompassAct.MODE_NIGHT).commit();
		cameraWithZoomAndTorch();
		CompassAct act = start();
		SurfaceView preview = (SurfaceView) act.findViewById(R.id.compass_act_preview_view);
		act.findViewById(R.id.compass_act_ib_cam).performClick();
		act.surfaceCreated(preview.getHolder());
		// Choosing night mode again while the camera is on turns the camera off.
		pickMode(act, CompassAct.MODE_NIGHT);
		assertEquals(View.INVISIBLE, act.findViewById(R.id.compass_act_ib_focus).getVisibility());
		// Focus without a preview handler does nothing; one tap on the camera turns it on again.
		act.findViewById(R.id.compass_act_ib_focus).performClick();
		act.findViewById(R.id.compass_act_ib_cam).performClick();
		assertEquals(View.VISIBLE, preview.getVisibility());
	}

	@Test
	public void setupAndHelpFromMenu() {
		org.robolectric.android.controller.ActivityController<CompassAct> ctl =
				Launch.tool(CompassAct.class, R.string.compass_icon_title);
		CompassAct act = ctl.get();
		CompassSetupAct setup = Launch.fromMenu(act, 1, CompassSetupAct.class);
		((android.preference.CheckBoxPreference) setup.findPreference(
				CompassSetupAct.PREF_COMPASS_KEEP_SCREEN_ON)).setChecked(true);
		// Pause followed by resume is enough to apply the keep-screen-on flag chosen in setup.
		ctl.pause().resume();
		assertTrue((act.getWindow().getAttributes().flags
				& android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		CompassHelpAct help = Launch.fromMenu(act, 6, CompassHelpAct.class);
		// Help sections start collapsed as GONE, and a title tap expands its content.
		assertEquals(View.GONE, help.findViewById(R.id.compass_help_tv_cont_point).getVisibility());
		help.findViewById(R.id.compass_help_tv_title_point).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.compass_help_tv_cont_point).getVisibility());
	}
}
