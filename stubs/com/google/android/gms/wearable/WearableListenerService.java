package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the wearable listener service (play-services-wearable): Play services would bind
 * it and deliver the watch's messages to onMessageReceived; here a caller does.
 */
public abstract class WearableListenerService extends Service {

	/**
	 * Returns null, unlike the real service, which returns its binder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Messages no subclass handles end here, unanswered. */
	public void onMessageReceived(MessageEvent messageEvent) {
	}
}
