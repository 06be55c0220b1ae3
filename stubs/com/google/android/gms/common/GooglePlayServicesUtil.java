package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check (play-services-base): the stand-ins in
 * stubs/ take the place of the Play services app, so they are always available.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// The context is ignored here; the real check inspects the device.
		return ConnectionResult.SUCCESS;
	}
}
