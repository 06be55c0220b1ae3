package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Stand-in for the Maps API's map (play-services-maps; Play services only talk to the Play
 * services app on a device): each polyline added is handed back, keeping its own points; the map
 * keeps none of them and draws nothing.
 */
public final class GoogleMap {

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(options);
	}
}
