package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps API's polyline on a map (play-services-maps): it keeps its points and
 * draws nothing. As on a map, getPoints hands out a copy, and setPoints replaces the points.
 */
public final class Polyline {

	private List<LatLng> mPoints;

	public Polyline(PolylineOptions options) {
		mPoints = new ArrayList<LatLng>(options.points);
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(mPoints);
	}

	public void setPoints(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
	}
}
