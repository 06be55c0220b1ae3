/*
 * Holds one track point in public fields, read directly when the track is drawn on the map and
 * saved.
 */
package telvetro.toolbox.tracker.object;

import com.google.android.gms.maps.model.LatLng;

/**
 * One track point: position, altitude in metres and the fix time in ms since the epoch.
 */
public class GpxPoint {

	public LatLng latLng;
	public double altitude;
	public long millis;

	public GpxPoint(LatLng latLng, double altitude, long millis) {
		this.latLng = latLng;
		this.altitude = altitude;
		this.millis = millis;
	}
}
