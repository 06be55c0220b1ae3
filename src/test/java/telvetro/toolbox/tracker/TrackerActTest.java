/*
 * Robolectric tests of the GPS tracker. Simulated location fixes go through TrackerService, which
 * keeps its state in static fields, updates the screen, records track points and writes GPX files
 * under external storage. The FixedGeocoder shadow answers address lookups, and
 * LegacyGpsStatusShadow exposes the registered GPS status listeners. setUp resets the service
 * statics, which otherwise carry over between tests in the same JVM, binds a real service instance
 * and launches TrackerAct. fix() feeds one fix 10 s after the one before. File checks poll with
 * real sleeps until the file appears.
 */
package telvetro.toolbox.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.LegacyGpsStatusShadow;
import telvetro.toolbox.free.R;
import telvetro.toolbox.tracker.activity.TrackerAct;
import telvetro.toolbox.tracker.helper.TrackerPublic;
import telvetro.toolbox.tracker.service.TrackerService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyGpsStatusShadow.class, TrackerActTest.FixedGeocoder.class})
public class TrackerActTest {

	/** A geocoder that answers what the test sets, null included. */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		/**
		 * The answer for every lookup; null unless a test sets it, and reset in setUp.
		 */
		static List<Address> result;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return result;
		}
	}

	private Application app;
	private TrackerService service;
	private ActivityController<TrackerAct> ctl;
	private TrackerAct act;
	// Base timestamp in ms for the fixes; each fix adds 10000.
	private long time = 1700000000000L;
	// The folder the service writes GPX files into.
	private final File dir = new File(Environment.getExternalStorageDirectory(), "TelveTro/Tracker");

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Static service state from an earlier test would otherwise leak into this one.
		FixedGeocoder.result = null;
		TrackerService.mOnTracking = false;
		TrackerService.mMyLatLng = null;
		TrackerService.mAddressString = null;
		TrackerService.sStatusPoints.clear();
		TrackerService.sTrackingPoints.clear();
		TrackerService.mLastTempMilsec = 0;
		service = Robolectric.setupService(TrackerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrackerService.class),
				service.onBind(null));
		ctl = Launch.tool(TrackerAct.class, R.string.tracker_icon_title);
		act = ctl.get();
		// Lets the work posted during launch finish before the first fix.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAltitude(500);
		l.setAccuracy(4);
		// Fixes are 10 s apart, so three fixes after tracking starts give 30000 ms of tracking
		// time.
		time += 10000;
		l.setTime(time);
		// Delivers the fix to the registered location listeners; idling runs the screen updates
		// they post.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String waitForFile(File file) throws Exception {
		// Waits up to 100 × 50 ms for the file, then 100 ms more for writing; if it never appears,
		// reading throws NoSuchFileException.
		for (int i = 0; i < 100 && !file.exists(); i++) Thread.sleep(50);
		Thread.sleep(100);
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static float distance(double lat1, double lon1, double lat2, double lon2) {
		float[] r = new float[1];
		// The expected distance comes from the same platform call, in metres.
		Location.distanceBetween(lat1, lon1, lat2, lon2, r);
		return r[0];
	}

	@Test
	public void positionAltitudeAndAddressFromFixes() throws Exception {
		final Throwable[] crash = new Throwable[1];
		// Captures an exception thrown on any thread, so a crash while the null address is handled
		// fails the test instead of going unseen.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		// No address for the first fix: the geocoder answers null.
		fix(46.5, 7.25);
		// Gives background work time to run before the handler is removed.
		Thread.sleep(200);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(crash[0]);
		// The position shows six decimals and the altitude one.
		assertEquals("46.500000, 7.250000", text(R.id.tracker_act_tv_position));
		assertEquals("Altitude 500.0 m", text(R.id.tracker_act_tv_altitude));
		Address address = new Address(Locale.US);
		address.setCountryName("Switzerland");
		address.setLocality("Bern");
		// Lookups from now on return one address.
		FixedGeocoder.result = Collections.singletonList(address);
		fix(46.51, 7.25);
		// Polls up to 2 s for the service to store the address; the next fix brings it to the
		// screen as country, then locality.
		for (int i = 0; i < 100 && TrackerService.mAddressString == null; i++) Thread.sleep(20);
		fix(46.52, 7.25);
		assertEquals("Switzerland Bern", text(R.id.tracker_act_tv_address));
	}

	@Test
	public void trackingRecordsPointsDistanceAndTimeAndSavesGpx() throws Exception {
		fix(46.0, 7.0);
		// Tracking starts at the 46.0 fix.
		act.findViewById(R.id.tracker_act_btn_track).performClick();
		assertTrue(TrackerService.mOnTracking);
		fix(46.00001, 7.0);   // about 1 m: drawn, not recorded
		fix(46.0001, 7.0);    // about 11 m from the start: recorded, and it replaces the point above
		fix(46.0003, 7.0);    // about 22 m further
		// The start plus the two recorded points: three in both the point list and the recorded
		// polyline.
		assertEquals(3, TrackerService.sTrackingPoints.size());
		assertEquals(3, TrackerService.mRecPolyLine.getPoints().size());
		// The total is the sum of the two recorded legs; the skipped 1 m fix adds nothing.
		float expected = distance(46.0, 7.0, 46.0001, 7.0) + distance(46.0001, 7.0, 46.0003, 7.0);
		assertEquals(expected, TrackerService.mTotalDistance, 0.01);
		assertEquals(30000, TrackerService.mTrackingTimeInMil);
		assertEquals("Time 0:00:30", text(R.id.tracker_act_tv_time));
		// Stopping writes a GPX file, and the loop waits up to 5 s for it to appear.
		act.findViewById(R.id.tracker_act_btn_track).performClick();
		for (int i = 0; i < 100 && (dir.listFiles() == null || dir.listFiles().length == 0); i++) Thread.sleep(50);
		File gpx = dir.listFiles()[0];
		String content = waitForFile(gpx);
		// Points are written with seven decimals and the altitude as ele, one trkpt for each of
		// the three points.
		assertTrue(content, content.contains("<trkpt lat=\"46.0000000\" lon=\"7.0000000\"><ele>500.0</ele>"));
		assertTrue(content.contains("<trkpt lat=\"46.0003000\" lon=\"7.0000000\">"));
		assertEquals(3, content.split("<trkpt").length - 1);
	}

	@Test
	public void reopenedWhileTrackingShowsStopAndSavesTheWholeTrack() throws Exception {
		fix(46.0, 7.0);
		act.findViewById(R.id.tracker_act_btn_track).performClick();
		fix(46.0003, 7.0);
		// The activity is destroyed while the service keeps tracking; a fresh activity shows Stop
		// and the two points already recorded.
		ctl.pause().stop().destroy();
		act = Launch.tool(TrackerAct.class, R.string.tracker_icon_title).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.tracker_act_btn_stop), text(R.id.tracker_act_btn_track));
		assertEquals(2, TrackerService.mRecPolyLine.getPoints().size());
		// A further fix extends the same track, and stopping saves all three points.
		fix(46.0006, 7.0);
		assertEquals(3, TrackerService.mRecPolyLine.getPoints().size());
		act.findViewById(R.id.tracker_act_btn_track).performClick();
		for (int i = 0; i < 100 && (dir.listFiles() == null || dir.listFiles().length == 0); i++) Thread.sleep(50);
		assertEquals(3, waitForFile(dir.listFiles()[0]).split("<trkpt").length - 1);
	}

	@Test
	public void refusedLocationPermissionEndsInAToast() {
		// Built straight from the tool intent so fine location can be denied before the activity
		// is created.
		Intent intent = Launch.toolIntent(R.string.tracker_icon_title);
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		TrackerAct denied = Robolectric.buildActivity(TrackerAct.class, intent).setup().get();
		// Launching asks for fine location.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
		// A denied answer shows the permission toast and finishes the activity.
		denied.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(app.getString(R.string.tracker_act_toast_need_location_permission), ShadowToast.getTextOfLatestToast());
		assertTrue(denied.isFinishing());
	}

	@Test
	public void temporarySavesAfterThePeriodAndAtShutdown() throws Exception {
		fix(46.0, 7.0);
		act.findViewById(R.id.tracker_act_btn_track).performClick();
		fix(46.001, 7.0);
		// Moving the last temporary save 4 minutes into the past makes the next fix write temp.gpx
		// with the three points so far and set the shutdown-temp preference.
		TrackerService.mLastTempMilsec = System.currentTimeMillis() - 4 * 60 * 1000;
		fix(46.002, 7.0);
		File temp = new File(dir, "temp.gpx");
		assertEquals(3, waitForFile(temp).split("<trkpt").length - 1);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(TrackerPublic.PREF_TRACKER_SHUTDOWN_TEMP, false));
		// With temp.gpx deleted, the shutdown broadcast writes it again, closed with </gpx>.
		temp.delete();
		app.sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(waitForFile(temp).contains("</gpx>"));
	}

	@Test
	public void gpsToastsAndNotificationTap() {
		// Right after launch, the enable-GPS toast is the latest one.
		assertEquals(app.getString(R.string.tracker_act_toast_enable_gps), ShadowToast.getTextOfLatestToast());
		LegacyGpsStatusShadow lm = Shadow.extract(app.getSystemService(Context.LOCATION_SERVICE));
		// Every GPS status listener gets a first-fix event; the service marks its first connection
		// and shows the fix toast.
		for (GpsStatus.Listener l : lm.gpsListeners) l.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
		assertTrue(TrackerService.mIsGpsFirstConn);
		assertEquals(app.getString(R.string.tracker_act_toast_fix_gps), ShadowToast.getTextOfLatestToast());
		// Tapping the foreground notification opens TrackerAct.
		Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
		assertEquals(TrackerAct.class.getName(), tap.getComponent().getClassName());
	}
}
