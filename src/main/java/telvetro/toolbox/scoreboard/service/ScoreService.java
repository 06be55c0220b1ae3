/*
 * Keeps this service in the foreground while a client is attached. A client binds, then sends
 * MSG_START with its own Messenger in replyTo; the service posts a foreground notification and
 * starts a TimerThread that sends MSG_CHECK to that Messenger every 100 ms. MSG_STOP clears isOn
 * and drops the notification, so the thread ends at its next loop check. A failed send instead
 * shuts the service down from the thread.
 */
package telvetro.toolbox.scoreboard.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import telvetro.toolbox.free.R;
import telvetro.toolbox.scoreboard.activity.ScoreAct;

public class ScoreService extends Service {

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Set on the handler's thread and read by TimerThread, hence volatile; false ends the ping
	 * loop.
	 */
	private volatile boolean isOn;
	// The one timer thread that pings; an older one ends at its next check.
	private volatile TimerThread mTimerThread;
	public static final int MSG_START = 1;			//start
	public static final int MSG_STOP  = 2;			//stop
	public static final int MSG_CHECK = 3;			//check act thread is running
	
	/**
	 * Starts as the service's own inbox for onBind, but MSG_START replaces it with the client's
	 * reply Messenger, which TimerThread then sends to.
	 */
	private Messenger mMessenger = new Messenger(new IncomingHandler());
	
	@Override
	public void onCreate() {
		Log.d(TAG, "Remote Service onCreate");
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "RemoteService onDestroy");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}
	
	public void onNotification() {
		
		int smallIcon = R.drawable.ic_noti_score;
		String[] notiText = getResources().getStringArray(R.array.score_notification_text);
		// The string array needs at least two entries: the title first, the body text second.
		String content = notiText[0];
		String contentSub = notiText[1];
		long when = System.currentTimeMillis();
		Intent intent = new Intent(this, ScoreAct.class);
		PendingIntent launchIntent = PendingIntent.getActivity(this, 0, intent, 0);
		Notification noti = new NotificationCompat.Builder(this)
			.setSmallIcon(smallIcon)
			.setWhen(when)
			.setTicker(content)
			.setContentTitle(content)
			.setContentText(contentSub)
			.setContentIntent(launchIntent)
			.build();
		
		// The drawable id doubles as the notification id, which startForeground needs to be
		// nonzero.
		startForeground(R.drawable.ic_noti_score, noti);
	}
	
	public void offNotification() { 	
		stopForeground(true);
	}
	
	private class TimerThread extends Thread {
		
		public void run() {
			
			while (isOn && mTimerThread == this) {
				try {
					mMessenger.send(Message.obtain(null, MSG_CHECK, 0, 0)); 
				} catch (RemoteException e) {
					// A RemoteException here means the client's Messenger is dead, so the service
					// clears its flag, leaves the foreground and stops itself.
					isOn = false;
					e.printStackTrace();
					offNotification();
					stopSelf();
					break;
				} 
				try { 
					// About ten pings a second; an interrupt is only printed and the loop goes on.
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class IncomingHandler extends Handler {
	    @Override
	    public void handleMessage(Message msg) {
	    	Log.d(TAG, "service msg.what = " + msg.what);
	    	switch (msg.what) {
            case MSG_START:
            	
            	isOn = true;
            	mMessenger = msg.replyTo;
            	onNotification();
            	mTimerThread = new TimerThread();
				mTimerThread.start();
                break;
            case MSG_STOP:
           
            	isOn = false;
            	offNotification();
            	break;
            default:
                super.handleMessage(msg);
	    	}
	    }
	 }
}
