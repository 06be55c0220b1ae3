package com.google.android.gms.wearable;

/**
 * Stand-in for a message from a paired watch (play-services-wearable).
 */
public interface MessageEvent {

	byte[] getData();

	String getPath();

	/**
	 * Lacks the real getRequestId.
	 */
	String getSourceNodeId();
}
