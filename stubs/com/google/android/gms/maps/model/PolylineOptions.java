package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps API's polyline options (play-services-maps): the points a new polyline
 * starts with.
 */
public final class PolylineOptions {

	/**
	 * Keeps only the points; the real options also set width, color and more.
	 */
	final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}
}
