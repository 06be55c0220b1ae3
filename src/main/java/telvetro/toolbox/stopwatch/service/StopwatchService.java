/*
 * Holds the stopwatch service in the foreground while its client runs. A client binds to the
 * Messenger from onBind and sends MSG_START with its reply Messenger. The service then shows a
 * notification that reopens StopwatchAct and starts a TimerThread that sends MSG_CHECK to that
 * client every 100 ms. MSG_STOP clears isOn and removes the notification, and the live thread
 * notices at its next pass.
 */
package telvetro.toolbox.stopwatch.service;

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
import telvetro.toolbox.stopwatch.activity.StopwatchAct;

public class StopwatchService extends Service {

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Volatile because the handler writes it and TimerThread polls it on each pass.
	 */
	private volatile boolean isOn;
	// The one timer thread that pings; an older one ends at its next check.
	private volatile TimerThread mTimerThread;
	public static final int MSG_START = 1;			//start
	public static final int MSG_STOP  = 2;			//stop
	public static final int MSG_CHECK = 3;			//check act thread is running
	
	/**
	 * Replaced by msg.replyTo on MSG_START; from then on it addresses the client, not this
	 * service's handler.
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
		
		int smallIcon = R.drawable.ic_noti_stopwatch;
		String[] notiText = getResources().getStringArray(R.array.stopwatch_notification_text);
		String content = notiText[0];
		String contentSub = notiText[1];
		long when = System.currentTimeMillis();
		Intent intent = new Intent(this, StopwatchAct.class);
		// Request code and flags are both 0; tapping the notification opens StopwatchAct.
		PendingIntent launchIntent = PendingIntent.getActivity(this, 0, intent, 0);
		Notification noti = new NotificationCompat.Builder(this)
			.setSmallIcon(smallIcon)
			.setWhen(when)
			.setTicker(content)
			.setContentTitle(content)
			.setContentText(contentSub)
			.setContentIntent(launchIntent)
			.build();
		
		// Uses the icon's resource id as the nonzero notification id; stopForeground(true) in
		// offNotification removes this same notification.
		startForeground(R.drawable.ic_noti_stopwatch, noti);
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
					// The send fails once the client's Messenger is dead, so the thread clears the
					// flag, removes the notification and calls stopSelf before leaving the loop.
					isOn = false;
					e.printStackTrace();
					offNotification();
					stopSelf();
					break;
				} 
				try { 
					// Sleeps 100 ms between pings; an InterruptedException is printed and the loop
					// continues.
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
