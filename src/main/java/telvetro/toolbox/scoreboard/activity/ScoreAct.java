/*
 * Runs a full-screen scoreboard with two team counters in one of two modes: timed periods, or sets
 * won at a set point with an optional deuce rule. Score buttons change the counters and then call
 * the current mode's update method, which clamps, checks for a set end and redraws. onResume
 * reloads the settings from shared preferences, and onPause writes the mode and period length
 * back. The period clock runs only while the activity is bound to ScoreService: each MSG_CHECK
 * reaching mMessenger makes timerControl recompute the elapsed time from mStartMillSec. When a
 * period runs out, the activity unbinds, wakes the screen, returns to the front and loops a sound
 * and vibration until the time's-up or game-over dialog is confirmed.
 */
package telvetro.toolbox.scoreboard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import telvetro.helper.Static;
import telvetro.helper.adcontroller.BannerAdController;
import telvetro.helper.drawable.BGDrawable;
import telvetro.helper.view.setting.ViewSetting;
import telvetro.toolbox.free.R;
import telvetro.toolbox.scoreboard.service.ScoreService;
import telvetro.toolbox.scoreboard.views.SetScoreView;

public class ScoreAct extends Activity implements ViewSwitcher.ViewFactory {
	private final String TAG = getClass().getSimpleName();
	
	// Mode List
	private final int MODE_PERIOD = 0;
	/**
	 * Mode values match the index picked in the mode list dialog and the value stored under
	 * PREF_SCORE_BOARD_MODE: 0 is period play, 1 is set play.
	 */
	private final int MODE_SET_GAME = 1;
	
	// Menu Item
	private final int MENU_LIST_DLG_SCORE_MODE = 100; 
	
	// Dialog List
	private final int DLG_INPUT_LEFT_TEAM = 101;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog. They must stay distinct
	 * from each other and from MENU_LIST_DLG_SCORE_MODE, because the mode list is also shown
	 * through showDialog.
	 */
	private final int DLG_INPUT_RIGHT_TEAM = 102;
	private final int DLG_TIME_PICKER = 103;
	private final int DLG_TIMES_UP = 104;
	private final int DLG_GAMES_UP = 105;
	private final int DLG_SCORE_SWAP = 106;
	
	/**
	 * Screen height in pixels, read once in onCreate. Every text size and the padding unit pad are
	 * fractions of it.
	 */
	private int screenH;
	/**
	 * Layout unit equal to 1% of the screen height, truncated. On a 1920 px tall screen it is 19,
	 * so the period bar is 171 px high.
	 */
	private int pad;
	
	private TextSwitcher mLeftSwitcher;
	private TextSwitcher mRightSwitcher;
	private TextView mLeftTeam;
	private TextView mRightTeam;
	private TextView mPeriodTime;
	private TextView mDeuceState;
	private TextView tvSwap;
	private ImageButton ibPlay;
	private Button btnReset;
	private Button btnLeftMinus;
	private Button btnLeftAdd1;
	private Button btnRightMinus;
	private Button btnRightAdd1;
	private SetScoreView ssvPeriod;
	private SetScoreView ssvLeft;
	private SetScoreView ssvRight;
	private LinearLayout llPeriod;
	private LinearLayout llSetScore;	
	
	/**
	 * Hour and minute last chosen in the time picker. updateTimeDisplay turns them into the period
	 * length.
	 */
	private int mHour;
	private int mMin;
	/**
	 * Current game points for each side. In set mode they are zeroed each time a set ends. They go
	 * below zero only when the counting-range setting is off.
	 */
	private int mLeftCounter = 0;
	private int mRightCounter = 0;
	/**
	 * Sets won by each side. endSet stops adding to them once either side has reached
	 * mNumberOfSets.
	 */
	private int mLeftSetScore = 0;
	private int mRightSetScore = 0;
	private boolean mOnKeepScreenOn = false;
	/**
	 * When true, the update methods clamp negative counters back to zero.
	 */
	private boolean mCountingRange = false;
	private boolean mCountBackward = false;
	private boolean mUseDeuce = true;
	/**
	 * isPlay is true from a start tap until a period-end dialog is confirmed or the score is
	 * reset. isPause is meaningful only while isPlay is true. isEndGame makes WakeUpLED run only
	 * once per period end.
	 */
	private boolean isPlay;
	private boolean isPause;
	private boolean isEndGame;
    private int mMode = MODE_PERIOD;	
	private int mNumberOfPeriod = 1;
	/**
	 * One-based number of the running period. Zero means no period has started since the last
	 * reset.
	 */
	private int mCurrentPeriod;
	private int mNumberOfSets = 1;
	/**
	 * Points needed to win a set. Under the deuce rule, both sides reaching one less than this
	 * starts deuce play.
	 */
	private int mSetPoint;
	/**
	 * Length of one period in milliseconds. It is loaded from preferences, replaced by the time
	 * picker, and saved in onPause.
	 */
	private long mPeriodMillSec;
	/**
	 * Elapsed time of the running period, recomputed on every tick as now minus mStartMillSec.
	 */
	private long mPastMillSec;
	/**
	 * Wall-clock start of the period. Resuming after a pause moves it forward by the paused time,
	 * so the elapsed time excludes pauses.
	 */
	private long mStartMillSec;
	
	// for play pause
	private long mStartPauseMillSec;
	/**
	 * Pause start and end times. Only their difference is used, to shift mStartMillSec when play
	 * resumes.
	 */
	private long mEndPauseMillSec;
	
	/**
	 * Messenger to the bound service, or null before the connection arrives and after a
	 * disconnect. doUnBindService checks it before sending MSG_STOP.
	 */
	private Messenger mService = null;
	private BannerAdController bac;
	
	// preferences
	private SharedPreferences pref;
	/**
	 * Editor taken in resetPreference. onPause relies on onResume having run first to create it.
	 */
	private SharedPreferences.Editor editor;

	// timezone
	private long mOffset;
	
	// alarm sound, vibrator
    private Uri mAlarm;
    /**
     * Playback volume from 0 to 1, taken from a stored percentage; the default of 80 gives 0.8.
     */
    private float mVolume;
    /**
     * Sound category from preferences. play uses it only when no specific sound has been chosen.
     */
    private int mCategory;   
    /**
     * Pattern of 500 ms off and 500 ms on. play passes repeat index 0, so it loops until cancel is
     * called.
     */
    private static final long[] sVibratePattern = new long[] { 500, 500 };
    private Vibrator mVibrator;
    private MediaPlayer mMediaPlayer;
    private boolean mIsSound;
    private boolean mIsVibrate;
    
    // drawable
    private BGDrawable bdBlueReset;
    private BGDrawable bdGreenPlus;
    private BGDrawable bdRedMinus;
    private BGDrawable bdGreenPlay;
    private BGDrawable bdGrayReset;
    private BGDrawable bdGrayPlus;
    private BGDrawable bdGrayMinus;
    private BGDrawable bdRedPlay;

    // wakelock
    private PowerManager.WakeLock sWakeLock;
    
    // size members
    private float textSizeTeam;
    private float textSizeReset;
    private float textSizeTimer;
    private float textSizeBtn;
    private float textSizeScore;

	/**
	 * Handles messages sent back to this activity by the service. A tick is ignored while paused
	 * or stopped, so the clock text stays frozen between ticks.
	 */
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case ScoreService.MSG_CHECK: // period timer tick from the service
				// Update periodTime
				if (isPlay && !isPause) {
					timerControl();
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
	
	/**
	 * Messenger that wraps the handler. It is passed as replyTo in MSG_START so the service can
	 * send ticks back here.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	/**
	 * Set by doBindService and cleared by doUnBindService. It keeps unbindService from being
	 * called on a connection that is not bound, which the platform rejects with an exception.
	 */
	private boolean isBound;

	/**
	 * When the service connects, registers this client with MSG_START so ticks start arriving. A
	 * failed send is ignored, in which case no ticks arrive.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			try {
				// register this client with the service
				Message msg = Message.obtain(null, ScoreService.MSG_START, 0, 0);
				// Without replyTo, the service would have no channel to reach this activity.
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
			}
			Log.d(TAG, "service_connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			Log.d(TAG, "service_disconnected");
		}
	};
	
	/**
	 * Opens the name entry dialog for whichever team label was tapped.
	 */
	private View.OnClickListener mTeamClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.score_act_tv_left_team:
				showDialog(DLG_INPUT_LEFT_TEAM);
				break;
			case R.id.score_act_tv_right_team:
				showDialog(DLG_INPUT_RIGHT_TEAM);
				break;
			}
		}
	};

	/**
	 * Applies the button's change to a counter, then runs the update for the current mode. That
	 * update clamps, checks for a set end and redraws both switchers. Reset clears everything and
	 * also stops the clock by unbinding.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Reset falls through to the mode update below, which redraws the now-zero counters.
			case R.id.score_act_btn_reset:
				resetScore();
				doUnBindService();
				break;
			case R.id.score_act_btn_left_add_1:
				mLeftCounter++;
				break;
			case R.id.score_act_btn_left_minus:
				mLeftCounter--;
				break;
			case R.id.score_act_btn_right_add_1:
				mRightCounter++;
				break;
			case R.id.score_act_btn_right_minus:
				mRightCounter--;
				break;
			}
			// Every button click, reset included, ends here, so each mode's rules run after every
			// score change.
			switch (mMode) {
			case MODE_PERIOD:
				updatePeriodGameMode();
				break;
			case MODE_SET_GAME:
				updateSetGameMode();
				break;
			}
		}
	};

    /**
     * Builds the screen and its pressed/normal backgrounds, binds every listener and records the
     * time-zone offset. The play button's listener below holds the start, pause and resume state
     * machine.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.score_act);
        
        // set some members size
 		final DisplayMetrics dm = getResources().getDisplayMetrics();
 		screenH = dm.heightPixels;
    	pad = (int) (0.01f * screenH);
        // This must run before the switchers' setFactory calls, because setFactory creates the
        // switcher children through makeView, which reads textSizeScore.
        setSizeMembers();
                      
 		// declare BGDrawable   
    	bdBlueReset = new BGDrawable(getResources().getColor(R.color.blue_400), pad);
    	// Each colour gets its own drawable, but the gray ones are shared between the left and
    	// right state lists.
    	bdGreenPlus = new BGDrawable(getResources().getColor(R.color.green_400), pad);
    	bdRedMinus = new BGDrawable(getResources().getColor(R.color.red_400), pad);
    	bdGreenPlay = new BGDrawable(getResources().getColor(R.color.green_400), pad);
    	bdGrayReset = new BGDrawable(getResources().getColor(R.color.grey_400), pad);
    	bdGrayPlus = new BGDrawable(getResources().getColor(R.color.grey_400), pad);
    	bdGrayMinus = new BGDrawable(getResources().getColor(R.color.grey_400), pad);
    	bdRedPlay = new BGDrawable(getResources().getColor(R.color.red_400), pad);
    	
    	// Declare StateListDrawable for the stateful background drawables
    	StateListDrawable sldReset = new StateListDrawable();
    	// A StateListDrawable uses the first entry whose states match. The pressed entry must come
    	// first, because the empty state set matches every state.
    	sldReset.addState(new int[] { android.R.attr.state_pressed }, bdGrayReset);
    	sldReset.addState(new int[] {}, bdBlueReset);
    	
    	StateListDrawable sldPlusR = new StateListDrawable();
    	sldPlusR.addState(new int[] { android.R.attr.state_pressed }, bdGrayPlus);
    	sldPlusR.addState(new int[] {}, bdGreenPlus);
    	StateListDrawable sldPlusL = new StateListDrawable();
    	sldPlusL.addState(new int[] { android.R.attr.state_pressed }, bdGrayPlus);
    	sldPlusL.addState(new int[] {}, bdGreenPlus);
    	
    	StateListDrawable sldMinusR = new StateListDrawable();
    	sldMinusR.addState(new int[] { android.R.attr.state_pressed }, bdGrayMinus);
    	sldMinusR.addState(new int[] {}, bdRedMinus);   
    	StateListDrawable sldMinusL = new StateListDrawable();
    	sldMinusL.addState(new int[] { android.R.attr.state_pressed }, bdGrayMinus);
    	sldMinusL.addState(new int[] {}, bdRedMinus);   	

        // Admob
        if (Static.getVersionName(this).contains("F")) {
            // The banner is created only when the version name contains the letter checked above.
            // Otherwise bac stays null, which every lifecycle method checks before touching the
            // ad.
            bac = new BannerAdController(this);
            // google play services library
            bac.bannerAdInLinearLayout(R.id.score_act_ll_ad, com.google.android.gms.ads.AdSize.BANNER);
        }
        
        // get Vibrator instance
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        
        // define screen components
        mLeftSwitcher = (TextSwitcher) findViewById(R.id.score_act_ts_left);
        // setFactory fills each switcher with two TextViews from makeView. The shared fade
        // animations then run every time setText changes the score.
        mRightSwitcher = (TextSwitcher) findViewById(R.id.score_act_ts_right);
        mLeftSwitcher.setFactory(this);
        mRightSwitcher.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        mLeftSwitcher.setInAnimation(in);
        mLeftSwitcher.setOutAnimation(out);
        mRightSwitcher.setInAnimation(in);
        mRightSwitcher.setOutAnimation(out);
        
        mLeftTeam = (TextView) findViewById(R.id.score_act_tv_left_team);
        mRightTeam = (TextView) findViewById(R.id.score_act_tv_right_team);
        mPeriodTime = (TextView) findViewById(R.id.score_act_tv_period_time);
        mDeuceState = (TextView) findViewById(R.id.score_act_tv_deuce_state);
        ibPlay = (ImageButton) findViewById(R.id.score_act_ib_play);
        btnLeftAdd1 = (Button) findViewById(R.id.score_act_btn_left_add_1);
        btnRightAdd1 = (Button) findViewById(R.id.score_act_btn_right_add_1);
        llPeriod = (LinearLayout) findViewById(R.id.score_act_ll_period);
        llSetScore = (LinearLayout) findViewById(R.id.score_act_ll_ssv);
        ssvPeriod = (SetScoreView) findViewById(R.id.score_act_ssv_period);
        ssvLeft = (SetScoreView) findViewById(R.id.score_act_ssv_left);
        ssvRight = (SetScoreView) findViewById(R.id.score_act_ssv_right);
        btnReset = (Button) findViewById(R.id.score_act_btn_reset);
        btnLeftMinus = (Button) findViewById(R.id.score_act_btn_left_minus);
        btnRightMinus = (Button) findViewById(R.id.score_act_btn_right_minus);
        tvSwap = (TextView) findViewById(R.id.score_act_tv_swap);        

        // set some view size
        ViewSetting.setViewSizeInLinearLayout(llPeriod, 0, pad * 9);
        // These heights and the play button size are in multiples of pad, so they scale with the
        // screen height.
        ViewSetting.setViewSizeInLinearLayout(llSetScore, 0, pad * 9);
        ViewSetting.setViewSizeInLinearLayout(ibPlay, pad * 12, pad * 9);
        
        // Set Drawable BG.
        btnReset.setBackgroundDrawable(sldReset);
        btnLeftAdd1.setBackgroundDrawable(sldPlusL);
        btnRightAdd1.setBackgroundDrawable(sldPlusR);
        btnLeftMinus.setBackgroundDrawable(sldMinusL);
        btnRightMinus.setBackgroundDrawable(sldMinusR);
        
        // event listeners for team names and score buttons
        mLeftTeam.setOnClickListener(mTeamClickListener);
        mRightTeam.setOnClickListener(mTeamClickListener);
        btnReset.setOnClickListener(mClickListener);
        btnLeftAdd1.setOnClickListener(mClickListener);
        btnLeftMinus.setOnClickListener(mClickListener);
        btnRightAdd1.setOnClickListener(mClickListener);
        btnRightMinus.setOnClickListener(mClickListener);
        
        // time zone correction
        Calendar c = Calendar.getInstance();
        // Offset of the default zone at the current moment, read once. It is subtracted before
        // formatting so a duration renders as if it were a time of day at midnight.
        TimeZone timeZone = TimeZone.getDefault();
        // Example: with an offset of one hour, a five-minute period of 300000 ms is formatted as
        // 300000 minus 3600000. The local rendering of that instant shows 05.00 for minutes and
        // seconds.
        mOffset = timeZone.getOffset(c.getTimeInMillis());

        tvSwap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DLG_SCORE_SWAP);
			}
		});        
        
        mPeriodTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DLG_TIME_PICKER);
			}
		});
        
        // Tapping while running pauses; tapping while paused resumes. Tapping while stopped starts
        // the next period, or starts a new game after the last period.
        ibPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "mCurrentPeriod 1 = " + mCurrentPeriod + "   mNumberOfPeriod = " + mNumberOfPeriod);
				// mCurrentPeriod only exceeds mNumberOfPeriod after the start branch has reset it,
				// so this check normally passes.
				if (mCurrentPeriod <= mNumberOfPeriod) {
					if (isPlay) {
						if (isPause) {
							Log.d(TAG, "replay");
							doBindService();
							ibPlay.setBackgroundDrawable(bdRedPlay);
							ibPlay.setImageResource(R.drawable.ib_icon_score_pause);
							mEndPauseMillSec = System.currentTimeMillis();
							// Example: started at 1000, paused at 5000, resumed at 8000.
							// mStartMillSec becomes 4000, so at 8000 the elapsed time is 4000,
							// exactly as it was at the pause.
							mStartMillSec= mStartMillSec + mEndPauseMillSec - mStartPauseMillSec;
							isPause = false;
						} else {
							Log.d(TAG, "pause");
							doUnBindService();
							ibPlay.setBackgroundDrawable(bdGreenPlay);
							ibPlay.setImageResource(R.drawable.ib_icon_score_start);
							mStartPauseMillSec = System.currentTimeMillis();							
							isPause = true;
						}
					} else {
						Log.d(TAG, "start");
						doBindService();
						// Incrementing past the last period means the previous game is over.
						// resetScore then zeroes everything, including mCurrentPeriod, before it
						// is set to the first period.
						mCurrentPeriod++;
						// switch games
						if (mCurrentPeriod > mNumberOfPeriod) {
							// resetScore also clears isPlay, which is set true again a few lines
							// below.
							resetScore();
							mCurrentPeriod = 1;
						}
						ibPlay.setBackgroundDrawable(bdRedPlay);
						ibPlay.setImageResource(R.drawable.ib_icon_score_pause);
						mStartMillSec = System.currentTimeMillis();
						setPeriodViewState(mNumberOfPeriod, mCurrentPeriod);	
						updatePeriodGameMode();
						isPlay = true;
					}
				}
				Log.d(TAG, "mCurrentPeriod 2 = " + mCurrentPeriod + "   mNumberOfPeriod = " + mNumberOfPeriod);				
			}
		});
    }
    
    /**
     * Reloads preferences before anything else, because the text, reset and view-state calls below
     * read the freshly loaded values. A reset happens only when no period is in play, so a running
     * game survives a trip to another screen.
     */
    @Override
    public void onResume() {
        if (bac != null) bac.resumeAd();
        super.onResume();
        // This also replaces mMode, mNumberOfPeriod and mPeriodMillSec with the stored values.
        resetPreference();
        setTextSize();
        setMargins();
        setPadding();
        Log.d(TAG, "mPlay = " + isPlay);
        // resetScore reads mCountBackward and mPeriodMillSec, so it must come after
        // resetPreference.
        if (!isPlay) resetScore();
        setSetScoreViewVisibility(mMode);        
        setPeriodViewState(mNumberOfPeriod, mCurrentPeriod);
        setSetScoreViewState(mNumberOfSets, mLeftSetScore, mRightSetScore);        
        // Scores are refreshed by mode, as the score buttons do.
        if (mMode == MODE_SET_GAME) updateSetGameMode(); else updatePeriodGameMode();
        
        // Control keep screen on
        if (mOnKeepScreenOn) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Log.i(TAG, "onResume");
    }   
    
    /**
     * Stores only the mode and the period length. The counters, set scores and team names are not
     * written to preferences here.
     */
    @Override
    public void onPause() {
        if (bac != null) bac.pauseAd();
    	super.onPause();
    	
        // persistent data storage
        editor.putInt(ScoreSetupAct.PREF_SCORE_BOARD_MODE, mMode);
        editor.putLong(ScoreSetupAct.PREF_SCORE_PERIOD_TIME, mPeriodMillSec);        
        editor.commit();
        Log.i(TAG, "onPause");
    }
    
    /**
     * Unbinds first, then also stops the service, in case it was started in any way other than
     * through the binding.
     */
    @Override
    public void onDestroy() {
        if (bac != null) bac.destroyAd();
		super.onDestroy();
		// Sends MSG_STOP and unbinds when bound. Otherwise it does nothing.
		doUnBindService();
		Intent i = new Intent(this, ScoreService.class);
		stopService(i);
		Log.i(TAG, "onDestroy");
    }

    /**
     * Item ids 1, 2, 5 and 6 must match the cases in onOptionsItemSelected. The more-apps item is
     * added only when the version name lacks the letter checked.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result = super.onCreateOptionsMenu(menu);
        menu.add(0, 2, 0, R.string.menu_mode).setIcon(R.drawable.score_mode);
        menu.add(0, 1, 0, R.string.menu_setup).setIcon(R.drawable.setup_icon);
        if (!Static.getVersionName(this).contains("T")) {
            menu.add(0, 5, 0, R.string.menu_more_apps).setIcon(R.drawable.more_apps_icon);
        }
		menu.add(0, 6, 0, R.string.menu_help).setIcon(R.drawable.help_icon);
		return result;
    }    
    
    /**
     * Routes menu ids to the setup screen, the mode dialog, a market search and the help screen.
     * It returns false whichever item was chosen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case 1:
    		// setup 
    		Intent iSetup = new Intent(this, ScoreSetupAct.class);
    		startActivityForResult(iSetup, 0);
			break;
		case 2:
			showDialog(MENU_LIST_DLG_SCORE_MODE);			
			break;
		case 5:
			Intent iMore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Developer"));
			startActivity(iMore);
			break;
		case 6:
			Intent iHelp = new Intent(this, ScoreHelpAct.class);
			startActivityForResult(iHelp, 0);
    	}
        return false;    	
    }
    
    /**
     * Builds each dialog on first request. showDialog reuses the built dialog afterwards, so the
     * time picker keeps the hour and minute it had when first created.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
		final String[] modeList = getResources().getStringArray(R.array.score_mode_list);
    	switch (id) {
		case DLG_TIME_PICKER:
			// The final true selects 24-hour mode. The chosen time is read as a duration in hours
			// and minutes.
			dialog = new TimePickerDialog(this, timeSetListener, mHour, mMin, true);
			dialog.setTitle("");
			break;
    	case MENU_LIST_DLG_SCORE_MODE:
			AlertDialog progressDialog = new AlertDialog.Builder(this).setTitle(R.string.dlg_mode_list_title)
			.setItems(modeList, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The clicked index becomes the mode directly, so the order of score_mode_list
					// must match MODE_PERIOD and MODE_SET_GAME.
					mMode = which;
					resetScore();
					setSetScoreViewVisibility(mMode);
					updateSetGameMode();
				}
			}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			dialog = progressDialog;
			break;
		case DLG_INPUT_LEFT_TEAM:
			LayoutInflater factoryLeft = LayoutInflater.from(this);
			final View textEntryViewLeft = factoryLeft.inflate(R.layout.score_act_dlg_team_name_entry_layout, null);
            dialog = new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.score_act_dlg_title_team_name)
            .setView(textEntryViewLeft)
            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            	// This field is initialised when the listener is created, after the entry view has
            	// been inflated. It therefore always refers to the EditText in that view.
            	EditText leftTeamName = (EditText) textEntryViewLeft.findViewById(R.id.score_act_dlg_tv_team_name);
            	
                public void onClick(DialogInterface dialog, int whichButton) {
                	mLeftTeam.setText(leftTeamName.getText().toString());
                }
            })
            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
			break;
		case DLG_INPUT_RIGHT_TEAM:
			LayoutInflater factoryRight = LayoutInflater.from(this);
			final View textEntryViewRight = factoryRight.inflate(R.layout.score_act_dlg_team_name_entry_layout, null);
            dialog = new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.score_act_dlg_title_team_name)
            .setView(textEntryViewRight)
            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            	EditText rightTeamName = (EditText) textEntryViewRight.findViewById(R.id.score_act_dlg_tv_team_name);
            	
                public void onClick(DialogInterface dialog, int whichButton) {
                	mRightTeam.setText(rightTeamName.getText().toString());
                }
            })
            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
			break;
		case DLG_TIMES_UP:
			 dialog = new AlertDialog.Builder(this)
			 .setTitle(R.string.score_act_dlg_title_times_up)
			 .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				   // Confirming stops the looping sound and vibration and clears isPlay, so the
				   // next play tap starts the following period. Clearing isEndGame lets the next
				   // period end wake the device again.
				   public void onClick(DialogInterface dialog, int whichButton) {
					   isPlay = false;
					   isEndGame = false;
					   stop();
				   }
			   })
			   .create();
			 break;
		case DLG_GAMES_UP:
			 dialog = new AlertDialog.Builder(this)
			 .setTitle(R.string.score_act_dlg_title_games_up)
			 .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int whichButton) {
					   isPlay = false;
					   isEndGame = false;
					   stop();
				   }
			   })
			   .create();
			break;
		case DLG_SCORE_SWAP:
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.score_act_dlg_title_score_swap)
            .setMessage(R.string.score_act_dlg_message_score_swap)
            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// swap team
    				String tempTeam = mLeftTeam.getText().toString(); 
    				// The names, set scores and game counters are all exchanged, but the deuce
    				// label is left as it was.
    				mLeftTeam.setText(mRightTeam.getText());
    				mRightTeam.setText(tempTeam);
    				// swap set score
    				int tempSetScore = mLeftSetScore;
    				mLeftSetScore = mRightSetScore;
    				mRightSetScore = tempSetScore;
    				// swap game score
    				int tempScore = mLeftCounter;
    				mLeftCounter = mRightCounter;
    				mRightCounter = tempScore;
    				// update views
    				setSetScoreViewState(mNumberOfSets, mLeftSetScore, mRightSetScore);    				
    				mLeftSwitcher.setText(String.valueOf(mLeftCounter));
    				mRightSwitcher.setText(String.valueOf(mRightCounter));
                }
            })
            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
		}
		return dialog;
	}	
    
	/**
	 * Factory for the switcher children. The score size is fixed from the screen height at
	 * creation time.
	 */
	public View makeView() {
        TextView t = new TextView(this);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeScore);
        return t;
    }
	
	public void doBindService() {
		bindService(new Intent(this, ScoreService.class), mConnection, Context.BIND_AUTO_CREATE);
		// isBound is set as soon as binding is requested, so a later unbind is attempted even
		// before onServiceConnected has run.
		isBound = true;
	}

	/**
	 * Tells the service to stop before unbinding, but only when a messenger was received. Nothing
	 * is sent if unbinding happens before the connection arrives.
	 */
	public void doUnBindService() {
		if (isBound) {
			// If we have received the service, and hence registered with it, then now is the time to unregister.
			if (mService != null) {
				try {
					// unregister this client from the service
					Message msg = Message.obtain(null, ScoreService.MSG_STOP);
					mService.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service has crashed
					e.printStackTrace();
				}
			}
			// The same ServiceConnection object must be passed here as in bindService for the
			// binding to be released.
			unbindService(mConnection);
			isBound = false;
		}
	}    
	
	// timer handler
	private void timerControl() {
		// Runs on each service tick. While time remains, it shows the time counted up or down.
		// Once the period length is reached, it stops the ticks, shows the final value, restores
		// the start button and raises the matching dialog.
		mPastMillSec = System.currentTimeMillis() - mStartMillSec;
		if (mPastMillSec < mPeriodMillSec) {
			if (mCountBackward) {
				// Counting down shows the remaining time. For a 300000 ms period, 120000 ms in, it
				// shows 03.00.
				mPeriodTime.setText(DateFormat.format("kk:mm.ss", (mPeriodMillSec - mPastMillSec - mOffset)));
		    } else {
				mPeriodTime.setText(DateFormat.format("kk:mm.ss", (mPastMillSec - mOffset)));
			}
		} else {
			doUnBindService();
			if (mCountBackward) {
				// At the end, counting down shows the full period length and counting up shows
				// zero, matching what resetScore displays.
				mPeriodTime.setText(DateFormat.format("kk:mm.ss", (mPeriodMillSec - mOffset)));
		    } else {
				mPeriodTime.setText(DateFormat.format("kk:mm.ss", (-mOffset)));
			}   
		    ibPlay.setBackgroundDrawable(bdGreenPlay);
		    ibPlay.setImageResource(R.drawable.ib_icon_score_start);		    
	        // The dialog for the last period differs from the one for earlier periods. Both clear
	        // isPlay and silence the alarm when confirmed.
	        if (mCurrentPeriod < mNumberOfPeriod) {
	        	showDialog(DLG_TIMES_UP);
	        } else {
	        	showDialog(DLG_GAMES_UP);
	        }
	        // Wakes the device and raises the alarm. The isEndGame guard inside keeps repeated
	        // calls from restarting the sound.
	        WakeUpLED(this);
		}
	}
	
	/**
	 * Runs once per period end. It turns the screen on, brings this activity back to the front and
	 * starts the alarm. isEndGame is then set so further calls do nothing until a dialog or a
	 * reset clears it.
	 */
	private void WakeUpLED(Context context) {
		if (!isEndGame) {
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. ON_AFTER_RELEASE
			// keeps it on for a short time after the immediate release below.
			sWakeLock = ((PowerManager)context.getSystemService(POWER_SERVICE))
			.newWakeLock(PowerManager.FULL_WAKE_LOCK |
						PowerManager.ACQUIRE_CAUSES_WAKEUP |
						PowerManager.ON_AFTER_RELEASE, "M");
			sWakeLock.acquire();
			sWakeLock.release();
			
			// back to my activity
			Intent intent = new Intent(this, ScoreAct.class);
			// REORDER_TO_FRONT brings an existing instance of this activity forward instead of
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			PendingIntent launchIntent = PendingIntent.getActivity(this, 0, intent, 0);
			try {
				launchIntent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
			// The sound starts only after the activity has been asked to return to the front.
			play(mCategory);
			isEndGame = true;
		}
	}
	
	
	private void play(int category) {
		// Calling stop first releases any previous player and cancels vibration, so repeated calls
		// never leave two players running.
		stop();
		if (mIsSound) {
			// A sound chosen in the preferences wins. Otherwise the category picks a system
			// default: 0 ringtone, 1 alarm, 2 notification, 3 all, as the setup screen stores it.
			// A category outside 0 to 3 leaves mAlarm null.
			if (mAlarm == null) {
                switch (category) {
                case 0:
                	mAlarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                	break;
                case 1:
                	mAlarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                	break;
                case 2:
                	mAlarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                	break;
                case 3:
                	mAlarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALL);
                	break;
                }
            }
        	// A fresh player is made each time. The error listener releases it and clears the
        	// field so stop() does not touch a released player.
        	mMediaPlayer = new MediaPlayer();
        	mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        		@Override
        		public boolean onError(MediaPlayer mp, int what, int extra) {
        			mp.stop();
        			mp.release();
        			mMediaPlayer = null;
        			return true;
        		}
        	});
    		try {
    			mMediaPlayer.setDataSource(this, mAlarm);
				startSound(mMediaPlayer);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mIsVibrate) {
			// Repeat index 0 restarts the pattern from the beginning, so vibration continues until
			// stop() cancels it.
			mVibrator.vibrate(sVibratePattern, 0);
		} else {
			mVibrator.cancel();
		}
	}
	
	/**
	 * Silences the alarm started by play. It is called from both end-of-period dialogs and from
	 * play itself.
	 */
	private void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mVibrator.cancel();
	}

	/**
	 * Plays on the alarm stream, and only when that stream's volume is not zero. prepare is
	 * synchronous, and looping keeps the sound going until stop() is called.
	 */
	private void startSound(MediaPlayer player) throws IOException,
	IllegalArgumentException, IllegalStateException {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			player.prepare();
			player.setVolume(mVolume, mVolume);
			player.start();
		}		
	}
	
    /**
     * Takes the picked hour and minute as the new period length and shows it.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = 
    	new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMin = minute;
            updateTimeDisplay();
        }
    };
	
    private void updateTimeDisplay() {
    	Calendar c = Calendar.getInstance();
    	// Example: 0 hours and 5 minutes gives 5 times 60000, which is 300000 ms. The largest
    	// pick, 23:59, gives 86340000, which still fits in an int.
    	c.setTimeInMillis((mHour * 60 + mMin) * 60000);
    	mPeriodMillSec = c.getTimeInMillis();
    	mPeriodTime.setText(DateFormat.format("kk:mm.ss", c.getTimeInMillis() - mOffset));
    }
    
    /**
     * Update for period mode: optional clamping to zero, then a redraw of the period indicator and
     * both counters. No limit applies to the counters in this mode.
     */
    private void updatePeriodGameMode() {
    	// Active range
    	if (mCountingRange) {
    		if (mLeftCounter < 0) mLeftCounter = 0;
    		if (mRightCounter < 0) mRightCounter = 0;
    	}
    	setPeriodViewState(mNumberOfPeriod, mCurrentPeriod);		
		mLeftSwitcher.setText(String.valueOf(mLeftCounter));
        mRightSwitcher.setText(String.valueOf(mRightCounter));
    }
    
    /**
     * Deuce play starts when both counters are at least one below the set point. With a set point
     * of 15, that means 14 and 14 or higher.
     */
    private boolean isDeuceScore() {
    	if (mLeftCounter >= mSetPoint - 1 && mRightCounter >= mSetPoint - 1) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Credits the set to whoever leads and zeroes both counters. Once either side already has
     * mNumberOfSets, no more sets are credited. Equal counters credit the right side.
     */
    private void endSet() {
    	// Example: with the default "5" setting, mNumberOfSets is 3, so set scores stop growing
    	// once either side reaches 3.
    	if (Math.max(mLeftSetScore, mRightSetScore) < mNumberOfSets) {
    		if (mLeftCounter > mRightCounter) {
    			mLeftSetScore++;
            } else {
            	mRightSetScore++;
            }
		}
    	mLeftCounter = 0;
    	mRightCounter = 0;    	
   		setSetScoreViewState(mNumberOfSets, mLeftSetScore, mRightSetScore);
    }
    
    /**
     * Update for set mode. With deuce on and a set point of 15: 14-14 shows D, 15-14 shows A, and
     * 16-14 ends the set. Outside deuce, reaching 15 ends it, for example at 15-10. With deuce
     * off, 15-14 already ends the set.
     */
    private void updateSetGameMode() {
    	// Active range
    	if (mCountingRange) {
    		if (mLeftCounter < 0) mLeftCounter = 0;
    		if (mRightCounter < 0) mRightCounter = 0;    		
    	}
    	// If use Deuce rule
    	if (mUseDeuce) {
        	// At deuce score, the scoring mechanism has the following rules
        	// 1. One side achieve match point first, if that side score again, it win the set.
        	// 2. If that side lose the score, the deuce status become even (ex: match point vs. 15-30).
        	// 3. If the even (deuce status) get one score, one side become advantage state (ex: deuce become AD-40).
        	// 4. If the advantage side still get one score, win the set (ex: AD-40)        	
	    	if (isDeuceScore()) {
	    		// handling advantage
	    		switch (Math.abs(mLeftCounter - mRightCounter)) {
	    		// Any other difference leaves the label as it was.
	    		case 0: mDeuceState.setText("D"); break;		// even
	    		case 1: mDeuceState.setText("A"); break;		// deuce to add
	    		// The label is cleared before endSet zeroes the counters, so the next set starts
	    		// with no deuce mark.
	    		case 2:	mDeuceState.setText(""); endSet(); break;// need two score.  
	    		}						    		
	    	} else {
				if (mLeftCounter >= mSetPoint || mRightCounter >= mSetPoint) endSet();
	    	}
    	} else {
			if (mLeftCounter >= mSetPoint || mRightCounter >= mSetPoint) endSet();
    	}
		mLeftSwitcher.setText(String.valueOf(mLeftCounter));
        mRightSwitcher.setText(String.valueOf(mRightCounter));
    }
    
    /**
     * Zeroes the counters, set scores and period, and clears every play flag. It shows the
     * starting clock value for the current direction and restores the start button. It does not
     * unbind the service; callers that need the clock stopped unbind separately.
     */
    private void resetScore() {
        mLeftCounter = 0;
        mRightCounter = 0;
        mLeftSetScore = 0;
        mRightSetScore = 0;
        mCurrentPeriod = 0;
        isPlay = false;
        isPause = false;
        isEndGame = false;
        // Counting down starts from the full period length; counting up starts from zero.
        if (mCountBackward) {
        	mPeriodTime.setText(DateFormat.format("kk:mm.ss", mPeriodMillSec - mOffset));
        } else {
	        mPeriodTime.setText(DateFormat.format("kk:mm.ss", -mOffset));
        }
        ibPlay.setBackgroundDrawable(bdGreenPlay);
        ibPlay.setImageResource(R.drawable.ib_icon_score_start);
        mDeuceState.setText("");
   		setSetScoreViewState(mNumberOfSets, mLeftSetScore, mRightSetScore);
		setPeriodViewState(mNumberOfPeriod, mCurrentPeriod);
    }
    
    /**
     * Period mode shows the period indicator. Set mode shows the set indicators and an empty deuce
     * label. Any other value changes nothing.
     */
    private void setSetScoreViewVisibility(int mode) {
    	switch (mode) {
		case MODE_PERIOD:
			llPeriod.setVisibility(View.VISIBLE);
			llSetScore.setVisibility(View.GONE);
			mDeuceState.setVisibility(View.GONE);
			break;
		case MODE_SET_GAME:
			llPeriod.setVisibility(View.GONE);
			llSetScore.setVisibility(View.VISIBLE);
			mDeuceState.setVisibility(View.VISIBLE);
			mDeuceState.setText("");
			break;
		}
    }
    
    /**
     * The period indicator is a SetScoreView, with the period count as its total and the current
     * period as its score.
     */
    private void setPeriodViewState (int numberOfPeriod, int currentPeriod) {
    	ssvPeriod.setNumberOfSets(numberOfPeriod);
    	ssvPeriod.setSetScore(currentPeriod);
    	ssvPeriod.invalidate();
    }
    
    /**
     * Both sides share the same total of sets; only their scores differ.
     */
    private void setSetScoreViewState (int numberOfSets, int leftSetScore, int RightSetScore) {
    	ssvLeft.setNumberOfSets(numberOfSets);
    	ssvRight.setNumberOfSets(numberOfSets);
    	ssvLeft.setSetScore(leftSetScore);
    	ssvRight.setSetScore(RightSetScore);
    	ssvLeft.invalidate();
    	ssvRight.invalidate();
    }
    
    /**
     * Reads every setting with a default for missing keys. It runs on each resume, so changes made
     * on the setup screen take effect on return.
     */
    private void resetPreference() {
        // read preferences
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        mMode = pref.getInt(ScoreSetupAct.PREF_SCORE_BOARD_MODE, MODE_PERIOD);
        mOnKeepScreenOn = pref.getBoolean(ScoreSetupAct.PREF_SCORE_KEEP_SCREEN_ON, false);
        mCountingRange = pref.getBoolean(ScoreSetupAct.PREF_SCORE_COUNTING_RANGE, false);
        // Defaults: 2 periods, counting up, a set point of 15, and a 300000 ms period, which is
        // five minutes.
        mNumberOfPeriod = pref.getInt(ScoreSetupAct.PREF_SCORE_NUMBER_OF_PERIOD, 2);
        mCountBackward = pref.getBoolean(ScoreSetupAct.PREF_SCORE_TIME_COUNT_BACKWARD, false);
        // The stored string is a total number of sets; half of it plus one, using integer
        // division, is kept. For example, "5" gives 3 and "3" gives 2.
        mNumberOfSets = Integer.parseInt(pref.getString(ScoreSetupAct.PREF_SCORE_NUMBER_OF_SETS, "5")) / 2 + 1;
        mSetPoint = pref.getInt(ScoreSetupAct.PREF_SCORE_SET_POINT, 15);
        mPeriodMillSec = pref.getLong(ScoreSetupAct.PREF_SCORE_PERIOD_TIME, 300000);
        mUseDeuce = pref.getBoolean(ScoreSetupAct.PREF_SCORE_USE_DEUCE, true);
        // prepare to sound
        String alarm = pref.getString(ScoreSetupAct.PREF_SCORE_SELECT_SOUND, "");
        // Categories 0 to 3 select the default sound type in play(). This value must be parseable
        // as an int.
        mCategory = Integer.parseInt(pref.getString(ScoreSetupAct.PREF_SCORE_SOUND_CATEGORY, "0"));
        // A non-empty stored sound is used as is. An empty one leaves mAlarm null, so play falls
        // back to the default sound for the category.
        if (!alarm.equals("")) {
        	mAlarm = Uri.parse(alarm);
        } else {
        	mAlarm = null;
        }
        // The stored volume is a percentage; dividing by 100f gives the 0 to 1 range
        // MediaPlayer.setVolume takes.
        mVolume = pref.getInt(ScoreSetupAct.PREF_SCORE_SET_VOLUME, 80) / 100f;
        mIsSound = pref.getBoolean(ScoreSetupAct.PREF_SCORE_ALARM_SOUND, true);
        mIsVibrate = pref.getBoolean(ScoreSetupAct.PREF_SCORE_ALARM_VIBRATE, true);        
    }
    
	/**
	 * Text sizes as fixed fractions of the screen height in pixels. The score digits take 35% of
	 * it.
	 */
	private void setSizeMembers() {
		textSizeTeam = screenH * 0.06f;
		textSizeReset = screenH * 0.065f;
		textSizeTimer = screenH * 0.06f;
        textSizeBtn = screenH * 0.15f;
        textSizeScore = screenH * 0.35f;
	}
	
    /**
     * All sizes are applied in pixels, since they were computed from pixel heights. The swap label
     * uses the score size.
     */
    private void setTextSize() {
        mLeftTeam.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTeam);
        mRightTeam.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTeam);            
        mPeriodTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTimer);
        mDeuceState.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBtn);
        tvSwap.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeScore);
        btnReset.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeReset);
        btnLeftAdd1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBtn);
        btnLeftMinus.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBtn);
        btnRightAdd1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBtn);
        btnRightMinus.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBtn);
    }
    
    /**
     * Margins in multiples of pad. Each side's buttons get margins on their outer edge, mirrored
     * between left and right.
     */
    private void setMargins() {
		// setMargins
        ViewSetting.setViewInLinearLayoutMargin(ibPlay, pad * 3, 0, 0, 0);
        ViewSetting.setViewInLinearLayoutMargin(btnReset, 0, 0, pad, 0);
		ViewSetting.setViewInLinearLayoutMargin(btnLeftAdd1, pad, pad, 0, pad);
		ViewSetting.setViewInLinearLayoutMargin(btnLeftMinus, pad, 0, 0, pad);
        ViewSetting.setViewInLinearLayoutMargin(btnRightAdd1, 0, pad, pad, pad);
        ViewSetting.setViewInLinearLayoutMargin(btnRightMinus, 0, 0, pad, pad);    	
    }
    
    /**
     * Reset gets wide horizontal padding, and the play button gets an even one-unit padding.
     */
    private void setPadding() {
		// Set paddings
        btnReset.setPadding(pad * 8, pad, pad * 8, pad);
        ibPlay.setPadding(pad, pad, pad, pad);    	
    }
}
