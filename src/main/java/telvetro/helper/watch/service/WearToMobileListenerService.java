/*
 * Handles messages from a paired wearable. Heart rate readings and stopwatch records are saved to
 * their databases and broadcast locally to the matching screen. A stopwatch clear deletes all
 * stored rows, and an open request wakes the screen and starts the stopwatch screen. For each
 * message a new Play services client is built and connected, and the service blocks until a
 * connection callback clears isWaiting. Every handled path then starts a reply thread that sends
 * "success" to the sending node and disconnects the client. Other paths are disconnected and
 * passed to the default handling.
 */
package telvetro.helper.watch.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import telvetro.toolbox.heartrate.activity.HeartrateAct;
import telvetro.toolbox.heartrate.db.HeartrateDBAdapter;
import telvetro.toolbox.stopwatch.activity.StopwatchAct;
import telvetro.toolbox.stopwatch.db.StopwatchDBAdapter;

public class WearToMobileListenerService extends WearableListenerService implements 
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener
{

	final private String TAG = getClass().getSimpleName();

	/**
	 * MOBILE_TO_WEAR paths carry replies to the wearable, and WEAR_TO_MOBILE paths are the ones
	 * received here.
	 */
	public static final String MOBILE_TO_WEAR_HEART = "/mobile_to_wear_heart";
	public static final String MOBILE_TO_WEAR_STOPWATCH = "/mobile_to_wear_stopwatch";
	public static final String WEAR_TO_MOBILE_HEART = "/wear_to_mobile_heart";
	public static final String WEAR_TO_MOBILE_STOPWATCH_CLEAR = "/wear_to_mobile_stopwatch_clear";
	public static final String WEAR_TO_MOBILE_STOPWATCH_OPEN = "/wear_to_mobile_stopwatch_open";
	public static final String WEAR_TO_MOBILE_STOPWATCH_RECORD = "/wear_to_mobile_stopwatch_record";

	/**
	 * Replaced on each message when Play services is available, and captured by the reply thread
	 * when that thread is created.
	 */
	private GoogleApiClient googleClient;

	/**
	 * Set for each handled message and captured by the reply thread, so the reply goes back to the
	 * sender.
	 */
	private String sourceNodeId;
	/**
	 * Volatile so the polling loop sees the change made by a connection callback.
	 */
	private volatile boolean isWaiting = true;

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		Log.d(TAG, "onMessageReceived() on handset side!!!!");

		// When Play services is unavailable, no new client is built and the field keeps whatever
		// an earlier message left, possibly null.
		if (checkPlayServices()) {
			googleClient = new GoogleApiClient.Builder(this)
			.addApi(Wearable.API)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();
		}

		if (googleClient != null && !googleClient.isConnected()) {
			// Each new client is waited for; onConnected or onConnectionFailed clears the flag.
			isWaiting = true;
			googleClient.connect();			
		}

		// Waits, checking every 10 ms, until the client has connected or failed to. Without a
		// client there is nothing to wait for.
		while (googleClient != null && isWaiting) {
			Log.d(TAG, "isWaiting !!!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The payload bytes are decoded with the platform default charset.
		String message = new String(messageEvent.getData());	
		Log.v(TAG, "Message path received on watch is: " + messageEvent.getPath());
		Log.v(TAG, "Message path received on watch ID is: " + messageEvent.getSourceNodeId());
		Log.v(TAG, "Message received on watch is: " + message);

		if (messageEvent.getPath().equals(WEAR_TO_MOBILE_HEART)) {
			Log.v(TAG, "Message received on watch is: " + message);

			sourceNodeId = messageEvent.getSourceNodeId();	

			// The payload is "bpm:millis", so "72:5000" gives bpm 72 and millis 5000. A payload
			// without a colon, or with non-numeric parts, throws out of this method.
			String[] data = message.split(":");
			int bpm = Integer.parseInt(data[0]);
			long millis = Long.parseLong(data[1]);

			//heartrate:datetime
			HeartrateDBAdapter dbHelper = new HeartrateDBAdapter(this);
			dbHelper.open();
			dbHelper.insertHeartrateRow(millis, bpm);
			dbHelper.close();

			Intent messageIntent = new Intent();
			messageIntent.setAction(HeartrateAct.WEAR_DATA_ACTION);
			messageIntent.putExtra("message", message);
			// The broadcast stays inside this app and reaches the heart rate screen only if a
			// receiver is registered for this action.
			LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
			
			// The reply runs on its own thread, which waits for the node list and for the send.
			new SendToDataLayerThread(MOBILE_TO_WEAR_HEART, "success").start();

		} else if (messageEvent.getPath().equals(WEAR_TO_MOBILE_STOPWATCH_CLEAR)) {
			Log.v(TAG, "Message received on watch is: " + message);

			sourceNodeId = messageEvent.getSourceNodeId();	

			StopwatchDBAdapter dbHelper = new StopwatchDBAdapter(this);
			dbHelper.open();
			// Deletes every stored stopwatch row. The payload itself is only passed on in the
			// broadcast.
			dbHelper.deleteAllStopwatchRow();
			dbHelper.close();
			
			Intent messageIntent = new Intent();
			messageIntent.setAction(StopwatchAct.WEAR_DATA_ACTION);
			messageIntent.putExtra("message", message);
			LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
			
			new SendToDataLayerThread(MOBILE_TO_WEAR_STOPWATCH, "success").start();
			
		} else if (messageEvent.getPath().equals(WEAR_TO_MOBILE_STOPWATCH_RECORD)) {
			Log.v(TAG, "Message received on watch is: " + message);

			sourceNodeId = messageEvent.getSourceNodeId();	
			// The payload is colon-separated longs, and the first four become the row, so
			// "1:2:3:4" inserts 1, 2, 3 and 4. Fewer than four values throws at the insert, and
			// values past the fourth are parsed but unused.
			String[] data = message.split(":");
			long[] value = new long[data.length];

			for (int i = 0; i < data.length; i++)
				value[i] = Long.parseLong(data[i]);			

			StopwatchDBAdapter dbHelper = new StopwatchDBAdapter(this);
			dbHelper.open();
			dbHelper.insertStopwatchRow(value[0], value[1], value[2], value[3]);
			dbHelper.close();

			Intent messageIntent = new Intent();
			messageIntent.setAction(StopwatchAct.WEAR_DATA_ACTION);
			messageIntent.putExtra("message", message);
			LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
			
			new SendToDataLayerThread(MOBILE_TO_WEAR_STOPWATCH, "success").start();
			
		} else if (messageEvent.getPath().equals(WEAR_TO_MOBILE_STOPWATCH_OPEN)) {
			Log.v(TAG, "Message received on watch is: " + message);

			sourceNodeId = messageEvent.getSourceNodeId();	
			
			//Wake up the device to turn the screen on
	        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
			// ON_AFTER_RELEASE keeps it on for a while after the immediate release.
			PowerManager.WakeLock wakeLock = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK |
														  	  PowerManager.ACQUIRE_CAUSES_WAKEUP |
														  	  PowerManager.ON_AFTER_RELEASE, "M" );
			wakeLock.acquire();
			wakeLock.release();
	        
			Intent startIntent = new Intent(this, StopwatchAct.class);
			// Needed because a service has no task of its own to start the activity in.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startIntent);
			
			new SendToDataLayerThread(MOBILE_TO_WEAR_STOPWATCH, "success").start();
			
		} else {
			// Unhandled paths get no reply, so the client built for this message is disconnected
			// here.
			if (googleClient != null && googleClient.isConnected()) {
				googleClient.disconnect();
			}
			super.onMessageReceived(messageEvent);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "onConnected()");
		// Ends the wait loop in onMessageReceived.
		isWaiting = false;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "onConnectionSuspended()");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "onConnectionFailed()");
		// A failure also ends the wait. The reply thread then finds the client unconnected and
		// sends nothing.
		isWaiting = false;
	}

	private boolean checkPlayServices() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Any result other than SUCCESS counts as unavailable.
		return ConnectionResult.SUCCESS == resultCode;
	}

	private class SendToDataLayerThread extends Thread {
		String path;
		String msg;
		// The client and node of this message, kept so that a later message does not change them
		private final GoogleApiClient client = googleClient;
		private final String nodeId = sourceNodeId;
		// Constructor to send a message to the data layer
		public SendToDataLayerThread(String path, String msg) {
			this.path = path;
			this.msg = msg;
		}

		public void run() {
			Log.d(TAG, "Run SendToDataLayerThread()");
			if (client != null && client.isConnected()) {
				// Blocks this thread until the list of connected nodes comes back.
				NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(client).await();

				// Reply only to the node the message came from
				if(nodes.getNodes().size() > 0) {
					for (Node node : nodes.getNodes()) {
						if (node.getId().equals(nodeId)) {		
							Log.d(TAG, "node.getId() = " + node.getId());
							Log.d(TAG, "node.isNearby() = " + node.isNearby());
							Log.d(TAG, "path = " + path);
							// Waits for the send to finish, so the disconnect below does not cut
							// it short.
							Wearable.MessageApi.sendMessage(client, node.getId(), path, msg.getBytes()).await();
						}
					}
				}
			} else {	
				Log.d(TAG, "googleClient disconnected");			
			}
			
			// Disconnects the client this thread captured, whether or not a reply was sent.
			if (client != null && client.isConnected()) {
				client.disconnect();
			}
		}
	}
}
