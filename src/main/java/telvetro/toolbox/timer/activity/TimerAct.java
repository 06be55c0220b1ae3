/*
 * Counts down from the hour, minute and second pickers against the elapsed real-time clock,
 * redrawing every 100 ms through a handler, and pauses or resumes on the same button. At zero it
 * starts the alarm, sound and vibration as set, and posts a timeout that stops it after the set
 * alarm time. Settings are reread on every resume, so changes made on the setup screen apply on
 * return. The one handler carries both the tick and the timeout, so reset and destroy remove them
 * there.
 */
package telvetro.toolbox.timer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.IOException;

import telvetro.helper.host.ToolHostAct;
import telvetro.toolbox.free.R;

/**
 * A countdown timer. At zero it sounds the alarm tone of the setup screen (or the default tone of
 * its sound category) at the set volume, and vibrates, for the set alarm duration.
 */
public class TimerAct extends ToolHostAct {

	/**
	 * Waits 500 ms, then vibrates 500 ms; repeating from index 0 keeps this going until the
	 * vibrator is cancelled.
	 */
	private static final long[] sVibratePattern = new long[] {500L, 500L};

	private NumberPicker npHour, npMin, npSec;
	private TextView tvTime;
	private Button btnStart;

	private boolean isRunning;
	/** Time left while paused or before the start, in ms. */
	private long mRemaining;
	/**
	 * The elapsed real-time at which the count reaches zero; each tick derives the time left from
	 * it, so late or missed ticks cause no drift.
	 */
	private long mEndRealtime;
	private final Handler mHandler = new Handler();

	private Uri mAlarm;
	private int mCategory;
	private float mVolume;
	private boolean mIsSound, mIsVibrate;
	private long mAlarmMillis;
	private MediaPlayer mMediaPlayer;
	private Vibrator mVibrator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_act);
		npHour = setUpPicker(R.id.timer_act_np_hour, 23);
		npMin = setUpPicker(R.id.timer_act_np_min, 59);
		npSec = setUpPicker(R.id.timer_act_np_sec, 59);
		tvTime = (TextView) findViewById(R.id.timer_act_tv_time);
		btnStart = (Button) findViewById(R.id.timer_act_btn_start);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRunning) {
					pause();
				} else {
					start();
				}
			}
		});
		findViewById(R.id.timer_act_btn_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		showTime(0);
	}

	private NumberPicker setUpPicker(int id, int max) {
		NumberPicker np = (NumberPicker) findViewById(id);
		np.setMinValue(0);
		np.setMaxValue(max);
		return np;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String alarm = pref.getString(TimerSetupAct.PREF_TIMER_SELECT_SOUND, "");
		// An empty tone means none was chosen: the category's default tone plays.
		mAlarm = alarm.equals("") ? null : Uri.parse(alarm);
		mCategory = Integer.parseInt(pref.getString(TimerSetupAct.PREF_TIMER_SOUND_CATEGORY, "0"));
		// Stored as a percentage: the default 80 becomes a player volume of 0.8.
		mVolume = pref.getInt(TimerSetupAct.PREF_TIMER_SET_VOLUME, 80) / 100f;
		mIsSound = pref.getBoolean(TimerSetupAct.PREF_TIMER_ALARM_SOUND, true);
		mIsVibrate = pref.getBoolean(TimerSetupAct.PREF_TIMER_ALARM_VIBRATE, true);
		// Seconds stored as text, so the default "30" gives 30,000 ms of alarm.
		mAlarmMillis = Integer.parseInt(pref.getString(TimerSetupAct.PREF_TIMER_TIMEOUT_SEC, "30")) * 1000L;
		applyKeepScreenOn(TimerSetupAct.PREF_TIMER_KEEP_SCREEN_ON, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		stopAlarm();
	}

	/** Starts from the pickers, or resumes from a pause. */
	private void start() {
		if (mRemaining == 0) {
			// Only a fresh start reads the pickers; a paused run keeps its remaining time. For 1 h
			// 2 min 3 s: (1*60+2)*60+3 = 3723 s, or 3,723,000 ms.
			mRemaining = ((npHour.getValue() * 60L + npMin.getValue()) * 60L + npSec.getValue()) * 1000L;
		}
		// With all pickers at zero nothing starts.
		if (mRemaining == 0) return;
		// Silences an alarm still sounding from the last run before the new count begins.
		stopAlarm();
		mEndRealtime = SystemClock.elapsedRealtime() + mRemaining;
		isRunning = true;
		btnStart.setText(R.string.timer_act_btn_pause);
		mHandler.post(mTick);
	}

	private void pause() {
		// Keeps the exact time left, so start resumes from here without reading the pickers.
		mRemaining = mEndRealtime - SystemClock.elapsedRealtime();
		isRunning = false;
		mHandler.removeCallbacks(mTick);
		btnStart.setText(R.string.timer_act_btn_start);
	}

	private void reset() {
		isRunning = false;
		mRemaining = 0;
		mHandler.removeCallbacks(mTick);
		stopAlarm();
		btnStart.setText(R.string.timer_act_btn_start);
		showTime(0);
	}

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long left = mEndRealtime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				isRunning = false;
				mRemaining = 0;
				btnStart.setText(R.string.timer_act_btn_start);
				showTime(0);
				startAlarm();
			} else {
				showTime(left);
				// The next tick is scheduled only while time is left, so at zero the loop ends on
				// its own.
				mHandler.postDelayed(this, 100);
			}
		}
	};

	/** Hours, minutes and seconds, the seconds rounded up while time is left. */
	private void showTime(long millis) {
		// Adding 999 before dividing shows a part second as a whole one: 1500 ms shows 00:00:02,
		// and only zero shows 00:00:00.
		long seconds = (millis + 999) / 1000;
		tvTime.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}

	private void startAlarm() {
		if (mIsSound) {
			Uri alarm = mAlarm;
			if (alarm == null) {
				// Category 0 ringtone, 1 alarm, 2 notification, 3 all, as the setup screen stores it.
				int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM,
						RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALL};
				alarm = RingtoneManager.getDefaultUri(types[mCategory]);
			}
			mMediaPlayer = new MediaPlayer();
			// Any failure here is only logged; vibration and the timeout still follow.
			try {
				mMediaPlayer.setDataSource(this, alarm);
				// The stream type is set before prepare, as MediaPlayer requires. Looping keeps
				// the tone going until stopAlarm.
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.setVolume(mVolume, mVolume);
				mMediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (mIsVibrate) {
			mVibrator.vibrate(sVibratePattern, 0);
		}
		// Posted whether or not sound or vibration ran, so stopAlarm always runs after
		// mAlarmMillis.
		mHandler.postDelayed(mAlarmTimeout, mAlarmMillis);
	}

	private final Runnable mAlarmTimeout = new Runnable() {
		@Override
		public void run() {
			stopAlarm();
		}
	};

	/**
	 * Works with no alarm running: the player is released only if one exists, and the pending
	 * timeout is dropped first so it cannot fire later.
	 */
	private void stopAlarm() {
		mHandler.removeCallbacks(mAlarmTimeout);
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mVibrator.cancel();
	}

	@Override
	protected Class<?> setupAct() {
		return TimerSetupAct.class;
	}

	@Override
	protected Class<?> helpAct() {
		return TimerHelpAct.class;
	}
}
