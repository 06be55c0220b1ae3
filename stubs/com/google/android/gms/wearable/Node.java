package com.google.android.gms.wearable;

/**
 * Stand-in for a connected watch (play-services-wearable).
 */
public interface Node {

	/**
	 * Lacks the real getDisplayName.
	 */
	String getId();

	boolean isNearby();
}
