package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result (play-services-base): Play services only
 * talk to the Play services app on a device, which this host lacks. Only SUCCESS is called.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
