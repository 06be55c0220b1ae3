package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the fused location provider (play-services-location). Play services only talk to
 * the Play services app, so the fused API hands on to the platform LocationManager's GPS provider.
 */
public class LocationServices {

	public static final Api API = new Api();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {

		private final Map<LocationListener, android.location.LocationListener> mListeners =
				new HashMap<LocationListener, android.location.LocationListener>();

		@SuppressWarnings("MissingPermission")
		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				final LocationListener listener) {
			removeLocationUpdates(client, listener);
			android.location.LocationListener platform = new android.location.LocationListener() {
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
				}
			};
			mListeners.put(listener, platform);
			// Only the GPS provider is asked, on the main looper, and nothing is returned; the
			// real fused API picks its sources by priority and returns a PendingResult.
			manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval,
					request.smallestDisplacement, platform, Looper.getMainLooper());
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			android.location.LocationListener platform = mListeners.remove(listener);
			if (platform != null) {
				manager(client).removeUpdates(platform);
			}
		}

		private static LocationManager manager(GoogleApiClient client) {
			return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		}
	}
}
