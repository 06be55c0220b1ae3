/*
 * Runs a metronome screen: the tempo, volume, time signature, subdivision and first-beat accent
 * come from shared preferences in onResume and are saved back in onStop. Pressing start launches a
 * BeepIntervalThread that polls the clock every 10 ms and posts a message to mBeepIntervalHandler
 * each time mBeatGapMilsec has passed. On the UI thread the handler plays the accent, main or sub
 * sound and advances the main and sub counters. Buttons, seek bars, spinners and tap tempo all
 * write the shared tempo fields, and each tempo change recomputes mBeatGapMilsec, which the
 * running thread reads on its next poll.
 */
package telvetro.toolbox.metronome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import telvetro.helper.Static;
import telvetro.helper.adcontroller.BannerAdController;
import telvetro.helper.sound.SoundManager;
import telvetro.toolbox.free.R;

public class MetronomeAct extends Activity{
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Offset between seek bar progress and BPM: progress 0 means 10 BPM, and the seek bar maximum
	 * of 220 means 230 BPM, matching the clamp range used by tap tempo and the buttons.
	 */
	private static final int BEAT_OFFSET = 10;
	private static final String BPM = " BPM";

	/**
	 * Volatile because the worker thread compares itself to this field to find out whether a later
	 * start has replaced it.
	 */
	private volatile BeepIntervalThread mBIT;
	private boolean mOnTapDown = false;
	/**
	 * Volatile stop flag read by the worker loop and set on the UI thread by stop and onDestroy.
	 */
	private volatile boolean mQuit = false;
	private boolean mStart = false;
	/**
	 * Set by start so that the first beat is sent at once instead of waiting a full gap.
	 */
	private boolean mIsStartBeat = false;
	private int mMainCountIndex = 0;
	private int mSubCountIndex = 0;
	private int mBPM = 108;
	private int mVol = 80;
	private int mNumPosition;
	private int mDePosition;
	private int mSubPosition;
	private int mSound1stBeat;
	private int mSoundBeat;
	private int mSoundSubBeat;
	/**
	 * Time the last beat message was sent; the worker thread compares it with the current time
	 * against mBeatGapMilsec.
	 */
	private long mQueueMilsec;
	private int mDenominator;
	private int mMainCount;
	private int mSubCount;
	/**
	 * Milliseconds between two ticks, counting sub-beats, derived from mBPM, mSubCount and
	 * mDenominator.
	 */
	private long mBeatGapMilsec;
	private long mTapDownMilsec;
	private boolean mKeepScreenOn;
	private boolean m1stBeat;
	private int[] num;
	private int[] de;
	private int[] sub;
	private SoundManager mSoundManager;
	
	// view
	private Button btnStart;
	private Button btnTapTempo;
	private CheckBox ch1stBeat;
	private Spinner spMainNum;
	private Spinner spMainDe;
	private Spinner spSubBeat;
	private SeekBar sbBeat;
	private SeekBar sbVol;
	private TextView tvBpm;
	private TextView tvCount;
	private TextView tvSpeed;
	private TextView tvMeasure;
	
	// store the previous volume, restore it when not active
	private int preVolume;

	// if current activity is the active activity.
	private boolean isActive;

	// banner ad
	private BannerAdController bac;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metronome_act);
		
		mSoundManager = new SoundManager(this);

		// allows users to adjust the volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// load sound id according to rate
		String sampleRate = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
		    sampleRate = mSoundManager.getOutputSampleRate();
		}

		// The second sound set is used only when the output rate is reported as exactly "48000";
		// the rate may be null where the platform reports none.
		if ("48000".equals(sampleRate)){
            mSound1stBeat = mSoundManager.load(R.raw.sound_first_2);
            mSoundBeat    = mSoundManager.load(R.raw.sound_main_2);
            mSoundSubBeat = mSoundManager.load(R.raw.sound_sub_2);			
		} else{
            mSound1stBeat = mSoundManager.load(R.raw.sound_first_1);
            mSoundBeat    = mSoundManager.load(R.raw.sound_main_1);
            mSoundSubBeat = mSoundManager.load(R.raw.sound_sub_1);			
		}
		
      	// Banner Ad
		if(Static.getVersionName(this).contains("F")){
			bac = new BannerAdController(this);
			bac.bannerAdInLinearLayout(R.id.bottom_layout, AdSize.SMART_BANNER);
		}

		Button btnBeatDe = (Button) findViewById(R.id.metronome_act_btn_bpm_decrease);
		Button btnBeatIn = (Button) findViewById(R.id.metronome_act_btn_bpm_increase);
		Button btnVolDe = (Button) findViewById(R.id.metronome_act_btn_vol_decrease);
		Button btnVolIn = (Button) findViewById(R.id.metronome_act_btn_vol_increase);
		btnStart = (Button) findViewById(R.id.metronome_act_btn_start);
		btnTapTempo = (Button) findViewById(R.id.metronome_act_btn_tap_tempo);
		spMainNum = (Spinner) findViewById(R.id.metronome_act_sp_main_beat_numerator);
		spMainDe = (Spinner) findViewById(R.id.metronome_act_sp_main_beat_denominator);
		spSubBeat = (Spinner) findViewById(R.id.metronome_act_sp_sub_beat);
		sbBeat = (SeekBar) findViewById(R.id.metronome_act_sb_bpm);
		sbVol= (SeekBar) findViewById(R.id.metronome_act_sb_vol);
		ch1stBeat = (CheckBox) findViewById(R.id.metronome_act_cb_1st);
		tvBpm = (TextView) findViewById(R.id.metronome_act_tv_bpm);
		tvCount = (TextView) findViewById(R.id.metronome_act_tv_count);
		tvSpeed = (TextView) findViewById(R.id.metronome_act_tv_speed);
		tvMeasure = (TextView) findViewById(R.id.metronome_act_tv_measure);

		btnBeatDe.setOnClickListener(mOnClickListener);
		btnBeatIn.setOnClickListener(mOnClickListener);
		btnVolDe.setOnClickListener(mOnClickListener);
		btnVolIn.setOnClickListener(mOnClickListener);
		btnStart.setOnClickListener(mOnClickListener);
		btnTapTempo.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(mOnTapDown){
						// The BPM is taken from the time between the two taps; for example, taps
						// 500 ms apart give 60000 / 500 = 120 BPM, and the result is then clamped
						// to 10..230.
						mBPM = (int)(60000L/(System.currentTimeMillis() - mTapDownMilsec));
						if(mBPM < 10) mBPM = 10;
						if(mBPM > 230) mBPM = 230;
						sbBeat.setProgress(mBPM - BEAT_OFFSET);
						tvSpeed.setText(setTempoString(getResources()));
						// Recomputed here because tap tempo sets mBPM directly; the seek bar
						// listener also recomputes it when setProgress changes the progress.
						mBeatGapMilsec = (long)(60000L/mBPM/mSubCount/(mDenominator/2f));
						btnTapTempo.setTextColor(getResources().getColor(R.color.black));
						btnTapTempo.setText(R.string.metronome_act_btn_taptempo_1st);
						// Resets to the first-tap state, so every pair of taps measures one
						// interval.
						mOnTapDown = false;
					}else{
						mTapDownMilsec = System.currentTimeMillis();
						btnTapTempo.setTextColor(getResources().getColor(R.color.red_600));
						btnTapTempo.setText(R.string.metronome_act_btn_taptempo_2nd);
						mOnTapDown = true;
					}
					break;
				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the button still receives its
				// normal press handling.
				return false;
			}
		});
		ch1stBeat.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m1stBeat = isChecked;
				if(m1stBeat){
					ch1stBeat.setText(R.string.metronome_act_cb_1st_beat_on);
				}else{
					ch1stBeat.setText(R.string.metronome_act_cb_1st_beat_off);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// On the first resume mBPM, mSubCount and the other fields are still unset, so
		// resetPreference must run before initViews, which uses them.
		if (bac != null){
			bac.resumeAd();
		}
		
		super.onResume();
		preVolume = mSoundManager.getMasterVolume();
		// Master volume goes to its maximum while the screen is active; the metronome's own
		// loudness is controlled separately through SoundManager.setVolume from mVol.
		mSoundManager.setMasterVolume(mSoundManager.getMaxMasterVolume());
		isActive = true;

		resetPreference();
		initViews();

		Log.i(TAG, "onResume()");
	}

	@Override
	protected void onPause() {
		if (bac != null){
			bac.pauseAd();
		}
		
		super.onPause();
		// Clearing isActive makes the handler ignore any beat messages still arriving while the
		// screen is paused, even though the worker thread keeps running.
		isActive = false;
		mSoundManager.setMasterVolume(preVolume);
		Log.i(TAG, "onPause()");
	}

	
	@Override
	protected void onStop() {
		// Settings are written with commit so that MetronomeSetupAct and the next onResume read
		// the current values.
		super.onStop();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(MetronomeSetupAct.PREF_METRONOME_BPM, mBPM);
		editor.putInt(MetronomeSetupAct.PREF_METRONOME_MAIN_BEAT_NUM, mNumPosition);
		editor.putInt(MetronomeSetupAct.PREF_METRONOME_MAIN_BEAT_DE, mDePosition);
		editor.putInt(MetronomeSetupAct.PREF_METRONOME_SUB_BEAT, mSubPosition);
		editor.putInt(MetronomeSetupAct.PREF_METRONOME_VOLUME, mVol);
		editor.putBoolean(MetronomeSetupAct.PREF_METRONOME_1ST_ACCENT, m1stBeat);    
		editor.commit();
		Log.i(TAG, "onStop()");
	}
	
	@Override
	protected void onDestroy() {
		if (bac != null){
			bac.destroyAd();
		}
		super.onDestroy();
		// Setting mQuit ends the worker loop on its next check, so the thread does not keep
		// posting messages after the sound manager is released.
		mQuit = true;
		mSoundManager.release();
		Log.i(TAG, "onDestroy()");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0,1,0,R.string.menu_setup).setIcon(R.drawable.setup_icon);
		// The more-apps item is added only when the version name does not contain the letter T, so
		// item 5 can be absent from the menu.
		if(!Static.getVersionName(this).contains("T")){
			menu.add(0,5,0,R.string.menu_more_apps).setIcon(R.drawable.more_apps_icon);			
		}		
		menu.add(0,6,0,R.string.menu_help).setIcon(R.drawable.help_icon);
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent iSetup;
		Intent iMoreApps;
		Intent iHelp;
		switch (item.getItemId()) {
		case 1:
			iSetup = new Intent(this, MetronomeSetupAct.class);
			// The setup screen writes preferences that are read again when onResume calls
			// resetPreference, so no result handling is needed.
			startActivityForResult(iSetup, 0);
			break;
		case 5:
			iMoreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio"));
			startActivity(iMoreApps);
			break;
		case 6:
			iHelp = new Intent(this, MetronomeHelpAct.class);
			startActivity(iHelp);
			break;
		}
		return false;
	}

	/**
	 * Loads the value arrays that turn spinner positions into counts, then reads the saved
	 * settings and derives mDenominator, mMainCount and mSubCount from the saved positions. The
	 * saved positions must be valid indexes into these arrays.
	 */
	private void resetPreference(){
		Resources r = getResources();
		num = r.getIntArray(R.array.metronome_act_sp_main_num_value);
		de = r.getIntArray(R.array.metronome_act_sp_main_de_value);
		sub = r.getIntArray(R.array.metronome_act_sp_sub_beat_value);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		mKeepScreenOn = pref.getBoolean(MetronomeSetupAct.PREF_METRONOME_KEEP_SCREEN_ON, false);
		Log.d(TAG, "mKeepScreenOn = " + mKeepScreenOn);
		m1stBeat = pref.getBoolean(MetronomeSetupAct.PREF_METRONOME_1ST_ACCENT, true);
		mBPM = pref.getInt(MetronomeSetupAct.PREF_METRONOME_BPM, 108);
		mNumPosition = pref.getInt(MetronomeSetupAct.PREF_METRONOME_MAIN_BEAT_NUM, 3);
		mDePosition = pref.getInt(MetronomeSetupAct.PREF_METRONOME_MAIN_BEAT_DE, 1);
		mSubPosition = pref.getInt(MetronomeSetupAct.PREF_METRONOME_SUB_BEAT, 0);
		mVol = pref.getInt(MetronomeSetupAct.PREF_METRONOME_VOLUME, 80);
		
		mDenominator = de[mDePosition];
		mMainCount = num[mNumPosition];
		mSubCount = sub[mSubPosition];

		// The keep-screen-on flag is both added and cleared here, so a change made on the setup
		// screen takes effect on the next resume.
		if(mKeepScreenOn){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Pushes the current field values into the widgets. Listeners are attached only after the
	 * first setProgress and setSelection calls, so on the first resume those calls do not run the
	 * callbacks. On later resumes the listeners are already attached, and their callbacks then use
	 * the mSubCount and mDenominator that resetPreference has just set.
	 */
	private void initViews(){
		sbBeat.setMax(220);
		sbBeat.setProgress(mBPM - BEAT_OFFSET);
		sbVol.setProgress(mVol);
		mSoundManager.setVolume((float)mVol/100);

		ArrayAdapter<CharSequence> mainNumAdapter = ArrayAdapter.createFromResource(
				this, R.array.metronome_act_sp_main_num, android.R.layout.simple_spinner_item);
		mainNumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMainNum.setAdapter(mainNumAdapter);

		ArrayAdapter<CharSequence> mainDeAdapter = ArrayAdapter.createFromResource(
				this, R.array.metronome_act_sp_main_de, android.R.layout.simple_spinner_item);
		mainDeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMainDe.setAdapter(mainDeAdapter);

		ArrayAdapter<CharSequence> mainSubAdapter = ArrayAdapter.createFromResource(
				this, R.array.metronome_act_sp_sub_beat, android.R.layout.simple_spinner_item);
		mainSubAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSubBeat.setAdapter(mainSubAdapter);

		spMainNum.setSelection(mNumPosition);
		spMainDe.setSelection(mDePosition);
		spSubBeat.setSelection(mSubPosition);
		ch1stBeat.setChecked(m1stBeat);
		if(m1stBeat){
			ch1stBeat.setText(R.string.metronome_act_cb_1st_beat_on);
		}else{
			ch1stBeat.setText(R.string.metronome_act_cb_1st_beat_off);
		}
		spMainNum.setOnItemSelectedListener(mOnItemSelectedListener);
		spMainDe.setOnItemSelectedListener(mOnItemSelectedListener);
		spSubBeat.setOnItemSelectedListener(mOnItemSelectedListener);
		sbBeat.setOnSeekBarChangeListener(mSeekBarChangeListener);
		sbVol.setOnSeekBarChangeListener(mSeekBarChangeListener);
		tvBpm.setText(mBPM + BPM);
		tvCount.setText(String.valueOf(mMainCountIndex+1));
		// The denominator shown is twice the stored value; for a stored value of 2 and a numerator
		// of 3, the label reads 3/4.
		tvMeasure.setText(mMainCount + "/" + mDenominator * 2);
		tvSpeed.setText(setTempoString(getResources()));
	}

	/**
	 * Maps mBPM to a tempo name through consecutive half-open ranges; for example, 108 falls in
	 * [108, 120) and gives the moderato string, while 107 gives andante.
	 */
	private String setTempoString(Resources r){
		String tempo = null;
		if(mBPM < 20) tempo = r.getString(R.string.metronome_act_tv_speed_larghissimo);
		if(mBPM >= 20 && mBPM < 40) tempo = r.getString(R.string.metronome_act_tv_speed_grave);
		if(mBPM >= 40 && mBPM < 60) tempo = r.getString(R.string.metronome_act_tv_speed_largo);
		if(mBPM >= 60 && mBPM < 66) tempo = r.getString(R.string.metronome_act_tv_speed_larghetto);
		if(mBPM >= 66 && mBPM < 76) tempo = r.getString(R.string.metronome_act_tv_speed_adagio);
		if(mBPM >= 76 && mBPM < 108) tempo = r.getString(R.string.metronome_act_tv_speed_andante);
		if(mBPM >= 108 && mBPM < 120) tempo = r.getString(R.string.metronome_act_tv_speed_moderato);
		if(mBPM >= 120 && mBPM < 140) tempo = r.getString(R.string.metronome_act_tv_speed_allegro);
		if(mBPM >= 140 && mBPM < 168) tempo = r.getString(R.string.metronome_act_tv_speed_vivace);
		if(mBPM >= 168 && mBPM < 200) tempo = r.getString(R.string.metronome_act_tv_speed_presto);
		if(mBPM >= 200) tempo = r.getString(R.string.metronome_act_tv_speed_pretissimo);
		return tempo;
	}

	/**
	 * The handler is created at field initialisation on the UI thread, so handleMessage runs there
	 * and can update tvCount directly.
	 */
	private Handler mBeepIntervalHandler = new Handler(){
		/** When BeepIntervalThread send Message, play sound according to the counter(m, s) */
		public void handleMessage(Message msg){
			if(isActive && mStart){
				// The accent sound plays only on the very first tick of a measure and only when
				// the accent option is on; other main-beat ticks play the main sound, and ticks
				// within a beat play the sub sound.
				if(m1stBeat && mMainCountIndex == 0 && mSubCountIndex == 0){
					mSoundManager.play(mSound1stBeat);
				}else{
					if(mSubCountIndex == 0){
						mSoundManager.play(mSoundBeat);
					}else{
						mSoundManager.play(mSoundSubBeat);
					}
				}
				Log.d(TAG, "get handleMessage()");
				if(mMainCountIndex == 0) {
					// The count is red on the first beat of the measure and grey on the other
					// beats.
					tvCount.setTextColor(getResources().getColor(R.color.red_600));					
				}else{
					tvCount.setTextColor(getResources().getColor(R.color.grey_600));										
				}
				tvCount.setText(String.valueOf(mMainCountIndex+1));
				
				// Advances the counters as a two-level counter: with mSubCount 2 and mMainCount 3,
				// the (main, sub) pairs go (0,0), (0,1), (1,0), (1,1), (2,0), (2,1) and then back
				// to (0,0).
				++mSubCountIndex;
				if(mSubCountIndex >= mSubCount) mSubCountIndex = 0;
				if(mSubCountIndex == 0) ++mMainCountIndex;
				if(mMainCountIndex >= mMainCount) mMainCountIndex = 0;
			}
		}
	};

	/**
	 * Worker that only times the ticks; the sounds and view updates happen in the handler on the
	 * UI thread.
	 */
	class BeepIntervalThread extends Thread{
		public void run(){
			Log.i(TAG, "ClockThread is run()");
			Message msg = new Message();
			// The loop ends once mQuit is set, either by the stop button or by onDestroy, or once
			// a new start has replaced this thread with a new one.
			while(!mQuit && mBIT == this){
				// The first pass sends a message at once because mIsStartBeat is set. After that,
				// a message is sent whenever at least mBeatGapMilsec has passed since the last
				// one, so a tempo change applies from the next tick.
				if((System.currentTimeMillis() - mQueueMilsec) >= mBeatGapMilsec || mIsStartBeat){
					msg = mBeepIntervalHandler.obtainMessage();
					mBeepIntervalHandler.sendMessage(msg);
					mQueueMilsec = System.currentTimeMillis();
					mIsStartBeat = false;
				}
				try{
					// The 10 ms sleep sets how finely tick times are checked: a tick can be up to
					// about one sleep interval later than the gap.
					Thread.sleep(10);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private OnItemSelectedListener mOnItemSelectedListener = new OnItemSelectedListener(){
		public void onNothingSelected(AdapterView<?> parent){
		}
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
			switch (parent.getId()) {
			case R.id.metronome_act_sp_main_beat_numerator:
				mNumPosition = position;
				mMainCount = num[position];
				break;
			case R.id.metronome_act_sp_main_beat_denominator:
				mDePosition = position;
				mDenominator = de[position];
				// Worked example: at 120 BPM with mSubCount 1, 60000 / 120 / 1 = 500 in long
				// division, and dividing by mDenominator / 2f with mDenominator 4 gives 500 / 2 =
				// 250 ms.
				mBeatGapMilsec = (long)(60000L/mBPM/mSubCount/(mDenominator/2f));
				break;
			case R.id.metronome_act_sp_sub_beat:
				mSubPosition = position;
				mSubCount = sub[position];
				mBeatGapMilsec = (long)(60000L/mBPM/mSubCount/(mDenominator/2f));
				break;
			}
			// The numerator spinner changes only mMainCount, so its new value takes effect when
			// the handler next wraps mMainCountIndex, and the gap stays the same.
			tvMeasure.setText(mMainCount + "/" + mDenominator * 2);
		}
	};

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.metronome_act_btn_start:
				// Stopping resets both counters, so the next start begins on the accented first
				// beat.
				if(mStart){
					mStart = false;
					mQuit = true;
					mMainCountIndex = 0;
					mSubCountIndex = 0;
					btnStart.setTextColor(getResources().getColor(R.color.black));
					btnStart.setText(R.string.metronome_act_tv_start);
				}else{
					mIsStartBeat = true;
					// The gap is computed here as well because no tempo control may have been
					// touched since resume, leaving mBeatGapMilsec unset.
					mBeatGapMilsec = (long)(60000L/mBPM/mSubCount/(mDenominator/2f));
					mStart = true;
					mQuit = false;
					btnStart.setTextColor(getResources().getColor(R.color.red_600));
					btnStart.setText(R.string.metronome_act_tv_stop);
					// A new thread replaces mBIT; any older thread sees that it is no longer mBIT
					// and leaves its loop.
					mBIT = new BeepIntervalThread();
					mBIT.start();
				}
				break;
			case R.id.metronome_act_btn_bpm_decrease:
				--mBPM;
				if(mBPM < 10) mBPM = 10;
				// setProgress runs the seek bar listener when the progress changes, which updates
				// tvBpm; the tempo name and gap are also set here directly.
				sbBeat.setProgress(mBPM - BEAT_OFFSET);
				tvSpeed.setText(setTempoString(getResources()));
				mBeatGapMilsec = (long)(60000L/mBPM/mSubCount/(mDenominator/2f));
				break;
			case R.id.metronome_act_btn_bpm_increase:
				++mBPM;
				if(mBPM > 230) mBPM = 230;
				sbBeat.setProgress(mBPM - BEAT_OFFSET);
				tvSpeed.setText(setTempoString(getResources()));
				mBeatGapMilsec = (long)(60000L/mBPM/mSubCount/(mDenominator/2f));
				break;
			case R.id.metronome_act_btn_vol_decrease:
				--mVol;
				if(mVol < 0) mVol = 0;
				// The volume itself is applied by the seek bar listener that setProgress triggers
				// when the value changes; at the 0 or 100 limits the progress stays the same and
				// nothing else happens.
				sbVol.setProgress(mVol);
				break;
			case R.id.metronome_act_btn_vol_increase:
				++mVol;
				if(mVol > 100) mVol = 100;
				sbVol.setProgress(mVol);
				break;
			}
		}
	};

	private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
			switch (seekBar.getId()) {
			case R.id.metronome_act_sb_bpm:
				// Also runs for programmatic setProgress calls from the buttons, tap tempo and
				// initViews, so every BPM change passes through this recomputation.
				mBPM = progress + BEAT_OFFSET;
				tvBpm.setText(mBPM + BPM);
				tvSpeed.setText(setTempoString(getResources()));
				mBeatGapMilsec = (long)(60000L/mBPM/mSubCount/(mDenominator/2f));
				break;
			case R.id.metronome_act_sb_vol:
				mVol = progress;
				// mVol ranges from 0 to 100 and is scaled to a 0..1 float for
				// SoundManager.setVolume, so 80 becomes 0.8.
				mSoundManager.setVolume((float)mVol/100);
				break;
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
}
