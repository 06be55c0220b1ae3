package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API token (play-services-base), added to a GoogleApiClient.
 */
public final class Api {
}
