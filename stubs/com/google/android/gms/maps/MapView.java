package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Maps API's map view (play-services-maps): a plain empty view holding its map.
 */
public class MapView extends View {

	private final GoogleMap mMap = new GoogleMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoogleMap getMap() {
		// Never null here; the real getMap can return null.
		return mMap;
	}
}
