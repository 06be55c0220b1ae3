package com.google.android.gms.location;

/**
 * Stand-in for the fused location request (play-services-location): keeps what the platform
 * LocationManager can honour, the interval and the smallest displacement.
 */
public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval = 3600000;
	float smallestDisplacement;

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/**
	 * Unlike the real request, this drops the fastest interval and the priority.
	 */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		smallestDisplacement = meters;
		return this;
	}
}
