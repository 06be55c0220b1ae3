package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for the wearable API's entry point (play-services-wearable): the API token and the
 * node and message APIs, which also stand in for the paired watch.
 */
public class Wearable {

	/**
	 * Only node and message APIs; no DataApi.
	 */
	public static final Api API = new Api();
	public static final NodeApi NodeApi = new NodeApi();
	public static final MessageApi MessageApi = new MessageApi();
}
