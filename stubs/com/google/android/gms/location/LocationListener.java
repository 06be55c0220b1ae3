package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for the fused location listener (play-services-location).
 */
public interface LocationListener {
	void onLocationChanged(Location location);
}
