/*
 * Bound service that clients drive through a Messenger. onBind hands out the messenger's binder,
 * and IncomingHandler dispatches each incoming Message by its what code. MSG_START builds a
 * notification with turn-off and go-to-flash actions and promotes the service to the foreground.
 * MSG_CLOSE drops the foreground state and removes the notification.
 */
package telvetro.toolbox.flash.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import telvetro.toolbox.flash.activity.FlashAct;
import telvetro.toolbox.free.R;

public class FlashService extends Service
{
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Codes that clients put in msg.what; any other value falls through to the default Handler
	 * handling.
	 */
	public static final int MSG_START = 1;
	public static final int MSG_CLOSE = 2;
	/**
	 * Built during field initialization, so the handler uses the looper of the thread that
	 * constructs the service.
	 */
	private Messenger mMessenger = new Messenger(new IncomingHandler());

	@Override
	public void onCreate()
	{
		Log.d(TAG, "Remote Service onCreate");
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "RemoteService onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mMessenger.getBinder();
	}

	class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.d(TAG, "service msg.what = " + msg.what);
			switch (msg.what)
			{
			case MSG_START:
				onNotification();
				break;
			case MSG_CLOSE:
				offNotification();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	public void onNotification()
	{
		// The array needs at least two entries: [0] is used as both ticker and title, [1] as the
		// body text.
		String[] notiText = getResources().getStringArray(R.array.flash_notification_text);

		Intent intent = new Intent(this, FlashAct.class);
		// launchIntent and piGoTo wrap equal intents with request code 0 and no flags, so the
		// system treats them as the same PendingIntent.
		PendingIntent launchIntent = PendingIntent.getActivity(this, 0, intent, 0);

		Intent iTurnOff = new Intent();
		iTurnOff.setAction(FlashAct.ACTION_TURN_OFF);
		// The broadcast names no component, so it reaches any receiver registered for
		// FlashAct.ACTION_TURN_OFF.
		PendingIntent piTurnOff = PendingIntent.getBroadcast(this, 0, iTurnOff, 0);

		Intent iGoTo = new Intent(this, FlashAct.class);
		PendingIntent piGoTo = PendingIntent.getActivity(this, 0, iGoTo, 0);

		Resources r = getResources();
		Notification noti = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_noti_flash).setWhen(System.currentTimeMillis())
				.setTicker(notiText[0])
				.setContentTitle(notiText[0]).setContentText(notiText[1]).setContentIntent(launchIntent)
				.addAction(R.drawable.ic_flash_off_white_24dp, r.getString(R.string.flash_noti_action_turn_off), piTurnOff)
				.addAction(R.drawable.ic_launch_white_24dp, r.getString(R.string.flash_noti_action_go_to_flash), piGoTo)
				.build();
		// The drawable id serves as the notification id; it is nonzero, as startForeground
		// requires. Another MSG_START replaces the same notification instead of adding a second
		// one.
		startForeground(R.drawable.ic_noti_flash, noti);
	}

	public void offNotification()
	{
		// Passing true removes the notification as well as leaving the foreground state.
		stopForeground(true);
	}
}
