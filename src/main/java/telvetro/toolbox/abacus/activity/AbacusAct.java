/*
 * Runs the abacus screen: a styled reset button and a shake of the device both reset the beads,
 * and each bead change plays a tick and a short vibration. onResume rereads the sound, vibration,
 * shake and keep-screen-on preferences, registers the accelerometer and builds the players.
 * onPause releases the players and onStop unregisters the sensor. Each sensor event passes through
 * sensorAverage, a ten-sample moving average per axis, before the shake test.
 */
package telvetro.toolbox.abacus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdSize;

import telvetro.helper.Static;
import telvetro.helper.adcontroller.BannerAdController;
import telvetro.helper.drawable.BGDrawable;
import telvetro.toolbox.abacus.object.LowerBeadProperty;
import telvetro.toolbox.abacus.object.UpperBeadProperty;
import telvetro.toolbox.abacus.views.AbacusBeadsView;
import telvetro.toolbox.free.R;

public class AbacusAct extends Activity implements SensorEventListener{
	private final String TAG = getClass().getSimpleName();
	private BannerAdController bac;
	private SensorManager sensorManager;
	private Button btnReset;
	private AbacusBeadsView beads;
	private Drawable bdBlueReset, bdGrayReset;
	private int screenH, pad;
    /**
     * Last ten accelerometer samples per axis (row 0 x, 1 y, 2 z), oldest at index 0 and newest at
     * 9; it starts at zero, so early averages are pulled toward zero until ten events arrive.
     */
    private float[][] mAverage = new float[3][10];
    private boolean mKeepScreenOn = false, mOnShakeReset, mOnVibrate, mOnSound;
    private Vibrator mVibrator;
    private MediaPlayer mTicSoundPlayer, mResetSoundPlayer;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.abacus_act);
        // The banner ad is only set up when the version name contains "F"; otherwise bac stays
        // null and every ad lifecycle call below is skipped.
        if(Static.getVersionName(this).contains("F")) {
        	bac = new BannerAdController(this);
        	bac.bannerAdInFrameLayout(R.id.abacus_act_top_layout, AdSize.BANNER);
        }
    	    
    	DisplayMetrics dm = getResources().getDisplayMetrics();
    	screenH = dm.heightPixels;
    	// pad is 1% of the screen height, e.g. 1920 px gives 19 px, and sizes the reset button's
    	// backgrounds and padding.
    	pad = (int)(screenH*0.01F);

    	bdBlueReset = new BGDrawable(getResources().getColor(R.color.blue_400), pad);
        bdGrayReset = new BGDrawable(getResources().getColor(R.color.grey_400), pad);
        
        //Press State
    	StateListDrawable sldReset = new StateListDrawable();
    	// The pressed state must be added before the empty state set, because a StateListDrawable
    	// uses the first matching entry and an empty set matches every state.
    	sldReset.addState(new int[]{android.R.attr.state_pressed},bdGrayReset);
    	sldReset.addState(new int[]{},bdBlueReset);
    	
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
        btnReset = (Button)findViewById(R.id.abacus_act_btn_reset);
        beads=(AbacusBeadsView)findViewById(R.id.abacus_act_abacus_beads_view);
        btnReset.setBackgroundDrawable(sldReset);
        // Text size in pixels is 6.5% of the screen height, e.g. 124.8 px for 1920 px; horizontal
        // padding is eight times pad.
        btnReset.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenH*0.065F);
        btnReset.setPadding(pad*8, pad, pad*8, pad);
        btnReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetBeads();
			}
        });
        
        beads.setOnAbacusBeadsViewChangeListener(new AbacusBeadsView.OnAbacusBeadsViewChangeListener() {
			@Override
			public void onAbacusBeadsViewChanged(AbacusBeadsView abacusBeadsView,
					UpperBeadProperty[] uBead, LowerBeadProperty[] lBead) {
				// Both fire only when enabled and the player or vibrator exists.
				if(mOnSound && mTicSoundPlayer!=null)
	        		mTicSoundPlayer.start();
				if(mOnVibrate && mVibrator!=null)
	        		mVibrator.vibrate(sVibratePattern, -1);
			}
        	
        });
    }
    
    protected void onResume() {
    	if(bac!=null)
    		bac.resumeAd();
        super.onResume();
        // Preferences are reread on every resume, so changes made in the setup screen take effect
        // on return.
        resetPreference();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_FASTEST);
        // Players are released in onPause and rebuilt here. Until then they are null, and every use
        // checks for that.
        initSoundVibe();
        Log.i(TAG, "onResume()");
    }
    
    @Override
	public void onPause() {
    	if(bac!=null)
    		bac.pauseAd();
    	super.onPause();
		// Releases both players and drops the vibrator, so nothing keeps sounding after the screen
		// is left.
		stop();
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        Log.i(TAG, "onStop()");
	}
    
    @Override
	protected void onDestroy() {
    	if(bac!=null)
    		bac.destroyAd();
		super.onDestroy();
		sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        Log.i(TAG, "onDestroy()");
	}
    
    private static final int INTENT_ID = 0;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean b = super.onCreateOptionsMenu(menu);
    	menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_setup).setIcon(R.drawable.setup_icon);
    	// Ids 1, 5 and 6 must match the cases in onOptionsItemSelected; item 5 is only added when
    	// the version name lacks "T".
    	if(!Static.getVersionName(this).contains("T"))
    		menu.add(Menu.NONE, 5, Menu.NONE, R.string.menu_more_apps).setIcon(R.drawable.more_apps_icon);
    	menu.add(Menu.NONE, 6, Menu.NONE, R.string.menu_help).setIcon(R.drawable.help_icon);
    	return b;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()) {
    	case 1:
	    	Intent intent=new Intent(this, AbacusSetupAct.class);
			startActivityForResult(intent, INTENT_ID);
    	break;
    	case 5:
    		Intent iMoreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Studio"));
    		startActivity(iMoreApps);
    	break;
    	case 6:
        	Intent iHelp = new Intent(this, AbacusHelpAct.class);
        	startActivity(iHelp);
        break;
    	}
		return false;
    }
    
    /**
     * Vibration pattern: no delay, then 25 ms on; the -1 repeat index passed with it plays it
     * once.
     */
    private static final long[] sVibratePattern = new long[]{0L, 25L};

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Folding each event into the moving average gives a single spike a tenth of its weight.
		float[] average = sensorAverage(event.values[0],event.values[1],event.values[2]);
		int counter = 0;
		for(int i=0; i<average.length; i++) {
			// counter counts axes whose average exceeds 10 in magnitude. At rest gravity gives
			// about 9.8 on one axis, just below the threshold; if z history holds 9.8 in all ten
			// slots and one reading is 30, the average is (9 × 9.8 + 30) / 10 = 11.82, which
			// triggers a reset.
			if(Math.abs(average[i]) > 10) { //float感度
				counter++;
				Log.d(TAG, "Sensor value = "+average[i]);
			}
		}
		// A reset fires on each event while any average stays above 10, and only when shake reset
		// is enabled.
		if(counter > 0 && mOnShakeReset) {
			resetBeads();
		}
	}
	
	private void initSoundVibe() {
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mTicSoundPlayer = MediaPlayer.create(this, R.raw.sound_abacus_tic);
        mResetSoundPlayer = MediaPlayer.create(this, R.raw.sound_abacus_reset);
	}

	private void stop() {
		if (mTicSoundPlayer != null) {
			mTicSoundPlayer.stop();
			mTicSoundPlayer.release();
			mTicSoundPlayer = null;
		}
		if (mResetSoundPlayer != null) {
			mResetSoundPlayer.stop();
			mResetSoundPlayer.release();
			mResetSoundPlayer = null;
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
	}
	
	private void resetBeads() { 
        if (mOnSound && mResetSoundPlayer != null)
			mResetSoundPlayer.start();
        if (mOnVibrate && mVibrator != null)
			mVibrator.vibrate(sVibratePattern, -1);
		// abacusBeadsReset changes the bead state; invalidate then schedules a redraw so the view
		// shows it.
		beads.abacusBeadsReset();
		beads.invalidate();
		Log.i(TAG, "Reset Beads!!!");
	}

	private void resetPreference() {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	mKeepScreenOn = pref.getBoolean(AbacusSetupAct.PREF_ABACUS_KEEP_SCREEN_ON, true);
    	mOnShakeReset = pref.getBoolean(AbacusSetupAct.PREF_ABACUS_SHAKE_RESET, true);
    	mOnSound = pref.getBoolean(AbacusSetupAct.PREF_ABACUS_MAKE_SOUND, true);
    	mOnVibrate = pref.getBoolean(AbacusSetupAct.PREF_ABACUS_MAKE_VIBRATE, true);
    	// The flag is both added and cleared here, so turning the setting off in setup takes
    	// effect on the next resume.
    	if(mKeepScreenOn)
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	else
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    private float[] sensorAverage(float x, float y, float z) {
    	// The window shifts one slot left through the copy in f: index 0 is dropped, 1–9 move to
    	// 0–8, and the new x, y, z land in slot 9.
    	float[][] f = new float[3][10]; //swap
    	float[] fSum = new float[3];//sum
    	float[] fAve = new float[3]; // ave

    	for(int i=0; i<f[0].length; i++) {
    		f[0][i] = mAverage[0][i];
    		f[1][i] = mAverage[1][i];
    		f[2][i] = mAverage[2][i];
    	}
		for(int i=0; i<mAverage[0].length-1; i++) {
			mAverage[0][i] = f[0][i+1];
			mAverage[1][i] = f[1][i+1];
			mAverage[2][i] = f[2][i+1];
		}
		mAverage[0][9] = x;
		mAverage[1][9] = y;
		mAverage[2][9] = z;

    	for(int i=0; i<mAverage[0].length; i++) {
    		fSum[0] += mAverage[0][i];
    		fSum[1] += mAverage[1][i];
    		fSum[2] += mAverage[2][i];
    	}
    	// Dividing by 10 matches the window length, e.g. nine zeros and one x of 20 average to 2.
    	fAve[0] = fSum[0]/10;
    	fAve[1] = fSum[1]/10;
    	fAve[2] = fSum[2]/10;

		return fAve;
    }
}
