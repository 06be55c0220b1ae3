/*
 * Keeps the time as a start point on the elapsedRealtime clock while running and as a stored total
 * while stopped, so the display never relies on counting ticks. Start binds StopwatchService and
 * asks it, through Messengers, to send MSG_CHECK ticks that redraw the time; Stop sends MSG_STOP
 * and unbinds. Laps are written to StopwatchDBAdapter, and the list is always rebuilt from the
 * database, on each lap, reset and watch broadcast. onDestroy also drops the binding.
 */
package telvetro.toolbox.stopwatch.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import telvetro.helper.host.ToolHostAct;
import telvetro.toolbox.free.R;
import telvetro.toolbox.stopwatch.db.StopwatchDBAdapter;
import telvetro.toolbox.stopwatch.service.StopwatchService;

/**
 * The stopwatch: start, stop, laps and reset. While it runs, StopwatchService keeps a notification
 * and ticks this screen about every 100 ms; the laps are kept in StopwatchDBAdapter, where the
 * watch records laps too.
 */
public class StopwatchAct extends ToolHostAct {

	/** Sent by the watch service when it changed the stored laps. */
	public static final String WEAR_DATA_ACTION = "telvetro.toolbox.stopwatch.WEAR_DATA_ACTION";

	private TextView tvTime;
	private Button btnStart;
	private ListView lvLaps;
	private StopwatchDBAdapter mDb;
	/**
	 * Rows as loaded from the database; the list reads indexes 2, 3 and 4 of each row, and the
	 * list size numbers the next lap.
	 */
	private ArrayList<long[]> mLaps = new ArrayList<long[]>();

	private boolean isRunning;
	/** Realtime the stopwatch would have started at, had it never been stopped. */
	private long mStartRealtime;
	/** Time counted while stopped. */
	private long mElapsed;
	/** Total time at the last lap. */
	private long mLastLap;

	private Messenger mService;
	/**
	 * True between bindService and unbindService; it keeps doUnBindService from unbinding twice.
	 */
	private boolean isBound;

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Ticks that arrive after a stop are ignored, so the display keeps the stopped time.
			if (msg.what == StopwatchService.MSG_CHECK && isRunning) {
				showTime();
			} else {
				super.handleMessage(msg);
			}
		}
	}

	private final Messenger mMessenger = new Messenger(new IncomingHandler());

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			try {
				// Sent once the service is bound; replyTo tells the service where to send its
				// ticks.
				Message msg = Message.obtain(null, StopwatchService.MSG_START);
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	private final BroadcastReceiver mWearReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The watch changed the stored laps, so the list is reloaded from the database.
			loadLaps();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopwatch_act);
		tvTime = (TextView) findViewById(R.id.stopwatch_act_tv_time);
		btnStart = (Button) findViewById(R.id.stopwatch_act_btn_start);
		lvLaps = (ListView) findViewById(R.id.stopwatch_act_lv_laps);
		btnStart.setOnClickListener(mClickListener);
		findViewById(R.id.stopwatch_act_btn_lap).setOnClickListener(mClickListener);
		findViewById(R.id.stopwatch_act_btn_reset).setOnClickListener(mClickListener);
		mDb = new StopwatchDBAdapter(this).open();
		LocalBroadcastManager.getInstance(this).registerReceiver(mWearReceiver, new IntentFilter(WEAR_DATA_ACTION));
		loadLaps();
		// A fresh start shows format(0), 00:00.0, since nothing is running yet.
		showTime();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the service's ticks if the activity goes away while the stopwatch runs.
		doUnBindService();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mWearReceiver);
		mDb.close();
	}

	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.stopwatch_act_btn_start:
				if (isRunning) {
					// On stop, the total so far is kept in mElapsed.
					mElapsed = SystemClock.elapsedRealtime() - mStartRealtime;
					isRunning = false;
					doUnBindService();
				} else {
					// On start or resume, the start point is moved back by the time already
					// counted. For example, 12.3 s counted, restarted at realtime 100000, gives a
					// start of 87700.
					mStartRealtime = SystemClock.elapsedRealtime() - mElapsed;
					isRunning = true;
					bindService(new Intent(StopwatchAct.this, StopwatchService.class), mConnection, BIND_AUTO_CREATE);
					// Set right after bindService, so a later stop or onDestroy unbinds.
					isBound = true;
				}
				btnStart.setText(isRunning ? R.string.stopwatch_act_btn_stop : R.string.stopwatch_act_btn_start);
				break;
			case R.id.stopwatch_act_btn_lap:
				long total = elapsed();
				// A lap at zero, before any start, is not stored.
				if (total > 0) {
					// The lap number is one past the rows loaded, and the lap time is the total
					// since the previous lap. Totals of 30000 and then 75000 ms store a second lap
					// of 45000 ms.
					mDb.insertStopwatchRow(System.currentTimeMillis(), mLaps.size() + 1, total - mLastLap, total);
					mLastLap = total;
					loadLaps();
				}
				break;
			case R.id.stopwatch_act_btn_reset:
				// A running watch is stopped first through the same path as the button, so the
				// service is unbound.
				if (isRunning) mClickListener.onClick(btnStart);
				mElapsed = 0;
				mLastLap = 0;
				// Reset deletes every stored lap, including those the watch recorded.
				mDb.deleteAllStopwatchRow();
				loadLaps();
				break;
			}
			showTime();
		}
	};

	/** Sends the stop before unbinding, so the service ends its ticks and its notification. */
	private void doUnBindService() {
		if (isBound) {
			if (mService != null) {
				try {
					mService.send(Message.obtain(null, StopwatchService.MSG_STOP));
				} catch (RemoteException e) {
				}
			}
			unbindService(mConnection);
			isBound = false;
		}
	}

	private long elapsed() {
		// While running, the time is always computed fresh from the clock.
		return isRunning ? SystemClock.elapsedRealtime() - mStartRealtime : mElapsed;
	}

	private void showTime() {
		tvTime.setText(format(elapsed()));
	}

	/** Minutes, seconds and tenths, with hours in front from the first hour on: 1:02:03.4. */
	static String format(long millis) {
		// Integer division truncates. 3723456 ms is 37234 tenths, 3723 s, 62 min and 1 h, shown as
		// 1:02:03.4.
		long tenths = millis / 100, seconds = tenths / 10, minutes = seconds / 60, hours = minutes / 60;
		String time = String.format("%02d:%02d.%d", minutes % 60, seconds % 60, tenths % 10);
		return hours > 0 ? hours + ":" + time : time;
	}

	private void loadLaps() {
		mLaps = mDb.fetchAllStopwatchList();
		ArrayList<String> rows = new ArrayList<String>();
		for (long[] lap : mLaps) {
			// Each row shows the lap number, then two stored times formatted the same way as the
			// main display.
			rows.add(getString(R.string.stopwatch_act_lap) + " " + lap[2] + "   " + format(lap[3]) + "   " + format(lap[4]));
		}
		// A new adapter on each load replaces the whole list.
		lvLaps.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected Class<?> setupAct() {
		return null;
	}

	@Override
	protected Class<?> helpAct() {
		return StopwatchHelpAct.class;
	}
}
