package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps API's position (play-services-maps; Play services only talk to the Play
 * services app on a device): a latitude and longitude in degrees.
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Stored as given; the real LatLng clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
