/*
 * Static helpers the tracker shares: choosing between a new fix and the current best one, writing
 * a point list as a GPX 1.1 track file, and saving whether the last save was temporary.
 */
package telvetro.toolbox.tracker.helper;

import android.content.Context;
import android.location.Location;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import telvetro.toolbox.tracker.object.GpxPoint;

/**
 * Tracker helpers: which of two fixes to keep, and saving a track as a GPX file.
 */
public class TrackerPublic {

	/** True when the last save was a temporary one (periodic or at shutdown), not a finished track. */
	public static final String PREF_TRACKER_SHUTDOWN_TEMP = "pref_tracker_shutdown_temp";

	/** Fixes more than this apart in time are judged on time alone. */
	private static final long INTERVAL = 1000 * 30;

	/**
	 * Whether location should replace currentBestLocation: always for the first fix; a newer fix
	 * unless it is much less accurate; an older one only when it is more accurate.
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}
		// Positive when location is newer; a gap of more than 30,000 ms either way settles the
		// choice without looking at accuracy.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		if (timeDelta > INTERVAL) {
			return true;
		} else if (timeDelta < -INTERVAL) {
			return false;
		}
		// Accuracy is a radius in metres, so a negative delta means the new fix is more accurate.
		// The int cast drops fractions, so 0.5 m worse counts as equal.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isNewer = timeDelta > 0;
		boolean isSameProvider = location.getProvider() == null ? currentBestLocation.getProvider() == null
				: location.getProvider().equals(currentBestLocation.getProvider());
		// For a fix 10 s newer from the same provider: one 30 m less accurate still wins by the
		// last clause, and one 250 m less accurate loses.
		return accuracyDelta < 0 || (isNewer && accuracyDelta <= 0)
				|| (isNewer && accuracyDelta <= 200 && isSameProvider);
	}

	/** Writes the points as one GPX track to TelveTro/Tracker/fileName.gpx on the storage. */
	public static void SaveFile(ArrayList<GpxPoint> points, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/TelveTro/Tracker");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Times are written in UTC with a Z suffix. Locale.US keeps digits and decimal points the
		// same on any device.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		Writer w = new FileWriter(new File(dir, fileName + ".gpx"));
		try {
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<gpx version=\"1.1\" creator=\"ToolBox\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
					+ "<trk><name>" + fileName + "</name><trkseg>\n");
			// Loops over a copy taken once, so points added to the list during the write are left
			// out.
			for (GpxPoint p : new ArrayList<GpxPoint>(points)) {
				w.write(String.format(Locale.US, "<trkpt lat=\"%.7f\" lon=\"%.7f\"><ele>%.1f</ele><time>%s</time></trkpt>\n",
						p.latLng.latitude, p.latLng.longitude, p.altitude, utc.format(new Date(p.millis))));
			}
			w.write("</trkseg></trk>\n</gpx>\n");
		} finally {
			w.close();
		}
	}

	public static void commitPrefShutdownTemp(Context ctx, boolean isTemp) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean(PREF_TRACKER_SHUTDOWN_TEMP, isTemp).commit();
	}
}
