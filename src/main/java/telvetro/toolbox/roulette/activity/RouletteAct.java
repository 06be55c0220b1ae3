/*
 * Runs a spinning-wheel screen with 2 to 16 sectors, each of which can carry a picture drawn by
 * finger, taken with the camera or picked from the gallery. Pressing start launches
 * WheelSpinThread, which posts an empty message every 40 ms to mHandler on the UI thread. The
 * handler moves the angle along a decaying curve, beeps on each sector change, and stops once the
 * step drops below 0.05 degrees. Count, speed and sound are read from default shared preferences
 * in onResume and written back in onStop. mSelectedRouletteId, set by the view's select listener,
 * chooses the slot that every picture path writes to.
 */
package telvetro.toolbox.roulette.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import telvetro.helper.Static;
import telvetro.helper.adcontroller.BannerAdController;
import telvetro.helper.dialog.WaitDlg;
import telvetro.helper.sound.SoundManager;
import telvetro.toolbox.free.R;
import telvetro.toolbox.roulette.dialog.FingerDrawDialog;
import telvetro.toolbox.roulette.helper.RoulettePublic;
import telvetro.toolbox.roulette.views.RouletteView;

public class RouletteAct extends Activity {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Index 0 is the camera and indexes 1 and 2 are storage read and write. The camera path checks
	 * all three, while the drawing and gallery paths check only 1 and 2.
	 */
	private final String[] NEED_PERMISSIONS = {android.Manifest.permission.CAMERA,
			android.Manifest.permission.READ_EXTERNAL_STORAGE, 
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	/**
	 * Request codes 10 and 11 tell camera and gallery results apart in onActivityResult. The DLG_
	 * ids go to showDialog, but onCreateDialog builds only DLG_FINGER_DRAW and DLG_INPUT_MODE.
	 */
	private final int
	ACT_REQUEST_CODE_CAMERA = 10,
	ACT_REQUEST_CODE_GALLERY = 11,
	DLG_FINGER_DRAW = 0,
	DLG_TAKE_PIC = 1,
	DLG_LOAD_IMG = 2,
	DLG_IMG_DELETE = 3,
	DLG_INPUT_MODE = 4;
	/**
	 * The add and delete buttons keep mCount in 2..16. mValueTemp holds the sector index last seen
	 * under the pointer, so a beep plays only when it changes. mImgWidth of 0 means no stored
	 * size, which makes makeImgFile size pictures from the screen.
	 */
	private int	mImgWidth, mImgHeight, mCount, mSoundBeep, mSoundTada, mValueTemp, mSelectedRouletteId;
	/**
	 * Added to dx on each tick; a larger value makes the exponential fall off sooner and the spin
	 * shorter.
	 */
	private float mSpeed;
	private boolean mSpin = false, mKeepScreenOn, mSound, mAutoFillIn;
	/**
	 * angle is the wheel rotation in degrees and stays below 360. dx is the position on the
	 * exp(-dx²) curve and is reset on each start. mSeed, from 0.0 to 29.9, is added to the base
	 * step of 20 degrees so the stopping point varies.
	 */
	private float angle = 0, dx = 0, mSeed = 0;
	
	private RouletteView rv;
	private Button btnAC, btnStart, btnAdd, btnDel;
	private ImageButton btnSound;
	/**
	 * One slot per possible sector, indexed by sector id; a null slot has no picture.
	 */
	private Bitmap mBitmap[] = new Bitmap[16];

    private SoundManager mSoundManager;
	private BannerAdController bac;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roulette_act);
		
		// The banner is created only when the version name contains "F". Otherwise bac stays null,
		// which is why every lifecycle method checks it before use.
		if(Static.getVersionName(this).contains("F")){
			bac = new BannerAdController(this);
			bac.bannerAdInLinearLayout(R.id.bottom_layout, AdSize.SMART_BANNER);
		}
		
		// On M and newer this asks at start for all three permissions with request code 1; the
		// result is only logged.
		checkPermissions();
		mSoundManager = new SoundManager(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mSoundBeep = mSoundManager.load(R.raw.sound_abacus_tic);
		mSoundTada = mSoundManager.load(R.raw.sound_tada);		
        mSoundManager.setVolume(1);
		
		rv = (RouletteView) findViewById(R.id.roulette_act_roulette);
		btnAC = (Button) findViewById(R.id.roulette_act_btn_ac);
		btnStart = (Button) findViewById(R.id.roulette_act_btn_start);
		btnAdd = (Button) findViewById(R.id.roulette_act_btn_add);
		btnDel = (Button) findViewById(R.id.roulette_act_btn_del);
		btnSound = (ImageButton) findViewById(R.id.roulette_act_btn_sound);
		
		// Defaults to true. When it is off, saved pictures are not loaded at start, but pictures
		// chosen later are still saved to file.
		mAutoFillIn = PreferenceManager.getDefaultSharedPreferences(this).
				getBoolean(RouletteSetupAct.PREF_ROULETTE_AUTO_FILL_IN, true);
		//開啟自動填入功能，則載入相關的圖片檔
		if(mAutoFillIn) {
			for (int i = 0 ; i < 16 ; i++)
				mBitmap[i] = RoulettePublic.loadImgFile(i);
			rv.setBmpImage(mBitmap);
		}
		
		// The view reports the tapped sector. A tap during a spin still records the id but does
		// not open the input menu.
		rv.setOnRouletteSelectListener(new RouletteView.OnRouletteSelectListener() {			
			@Override
			public void onRouletteSelectListener(int rouletteId) {
				mSelectedRouletteId = rouletteId;
				if(!mSpin){
					showDialog(DLG_INPUT_MODE);
				}
			}
		});
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mSpin must be true before the thread starts, because the thread's loop exits as
				// soon as it reads false.
				mSpin = true;
				rv.setIsSpin(mSpin);
				dx = 0;
				Random rand = new Random();
				// nextInt(300) yields 0..299, so mSeed ranges from 0.0 to 29.9. For example, 157
				// gives 15.7, which makes the first step 35.7 degrees.
				mSeed = rand.nextInt(300) / 10.0f;
				WheelSpinThread spinThread = new WheelSpinThread();
				spinThread.start();	
				resetButtonState(mSpin);
			}
		});	
		
		btnAdd.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Capped at 16, the length of mBitmap, so a press at 16 leaves the count
				// unchanged.
				mCount ++;
				if(mCount > 16)
					mCount = 16;
				rv.setIsSpin(true);
				rv.setCount(mCount);
			}
		});
		
		btnDel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The wheel never goes below 2 sectors.
				mCount --;
				if(mCount < 2)
					mCount = 2;
				rv.setIsSpin(true);
				rv.setCount(mCount);
			}
		});
		
		btnSound.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// This only flips the flag and the icon; the setting is saved in onStop.
				mSound = !mSound;
				resetSoundBtnImage();
			}
		});
		
		btnAC.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A new all-null array replaces the old one in both the activity and the view. All
				// 16 saved files are deleted, whatever mCount is.
				mBitmap = new Bitmap[16];
				rv.setBmpImage(mBitmap);
				for (int i = 0 ; i < 16 ; i++)
					RoulettePublic.deleteImgFile(i);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG,"requestCode = "+requestCode);				
		WaitDlg dlg = new WaitDlg(this,getString(R.string.roulette_dlg_wait_loading));
		dlg.start();
		try {
			Thread.sleep(200); //等待Dialog完全打開
		} catch (InterruptedException e) {
			//do nothing
		}
		File file = null;
		try {
			// This is the same path the camera received as EXTRA_OUTPUT, so a camera shot is
			// already in this file; for the gallery it is the copy target. Building the name also
			// creates the directory if needed.
			file = createImageFileName(mSelectedRouletteId, "jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		switch (requestCode) {
		case ACT_REQUEST_CODE_CAMERA:
			// Only a RESULT_OK capture is turned into a sector picture.
			if(resultCode == Activity.RESULT_OK) {
				makeImgFile(file);
			}			
			break;
		case ACT_REQUEST_CODE_GALLERY:	  
			if(data != null){
				Log.d(TAG, "data = " + data.getData());
                InputStream input = null;
                OutputStream output = null;
                try {
                	// Copies the picked content into the temp file in 1 KB chunks, so makeImgFile
                	// can read EXIF and decode by path just as it does for a camera shot.
                	input = getContentResolver().openInputStream(data.getData());
                    output = new FileOutputStream(file);
                    //transfer bytes from the input file to the output file
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((length = input.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }
                    output.flush();
                    //Close the streams
                    output.close();
                    input.close();
                    
    				// makeImgFile deletes the temp file once it has used it.
    				makeImgFile(file);
                } catch (IOException e) {
                    // The picture is left as it was, and the wait dialog below still closes.
                    e.printStackTrace();
                    try {
                        if (output != null) output.close();
                        if (input != null) input.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
			}
			break;
		}
		// Reached on every path, including request codes that match no case, so the wait dialog
		// always closes.
		WaitDlg.stop(dlg);
		Log.i(TAG,"finish onActivityResult()");																
	}
	
	@Override
	protected void onResume(){
		if(bac != null)
			bac.resumeAd();
		super.onResume();
		resetPreference();
		mSpin = false;
		rv.setIsSpin(true);
		resetButtonState(mSpin);
		resetSoundBtnImage();
		Log.i(TAG,"onResume()");
	}
			
	@Override
	public void onPause() {
		if(bac != null)
			bac.pauseAd();
		super.onPause();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(RouletteSetupAct.PREF_ROULETTE_COUNT, mCount);
		editor.putString(RouletteSetupAct.PREF_ROULETTE_SPEED, String.valueOf(mSpeed));
		editor.putBoolean(RouletteSetupAct.PREF_ROULETTE_SOUND, mSound);
		editor.commit();
		mSpin = false;
		Log.i(TAG,"onStop()");
	}
	
	@Override
	protected void onDestroy(){
		if(bac != null)
			bac.destroyAd();
		super.onDestroy();
		mSoundManager.release();
		Log.i(TAG,"onDestroy()");
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			switch (requestCode) {
			case 1:
				if ((checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) &&
						(checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) &&
						(checkSelfPermission(NEED_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)) {
				    Log.i(TAG, "All permissions are granted");
				}
				break;
			case 2:
				if ((checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) &&
						(checkSelfPermission(NEED_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)) {
				    Log.i(TAG, "All permissions are granted");
				    showDialog(DLG_FINGER_DRAW);
				}
				else{
					Toast.makeText(this, R.string.roulette_act_toast_need_sd_permission, Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				if ((checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) &&
						(checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) &&
						(checkSelfPermission(NEED_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)) {
				    Log.i(TAG, "All permissions are granted");
				    startTakePictureActivity();
				}
				else{
					// Both toasts can appear if both camera and storage were refused.
					if (checkSelfPermission(NEED_PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED)
						Toast.makeText(this, R.string.roulette_act_toast_need_camera_permission, Toast.LENGTH_LONG).show();
					
					if ((checkSelfPermission(NEED_PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) ||
							(checkSelfPermission(NEED_PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED))
						Toast.makeText(this, R.string.roulette_act_toast_need_sd_permission, Toast.LENGTH_LONG).show();
				}
				break;
			case 4:
				if ((checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) &&
						(checkSelfPermission(NEED_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)) {
				    Log.i(TAG, "All permissions are granted");
				    startLoadImageActivity();
				}
				else{
					Toast.makeText(this, R.string.roulette_act_toast_need_sd_permission, Toast.LENGTH_LONG).show();					
				}
				break;
			}
		}		
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_setup).setIcon(R.drawable.setup_icon);
        if(!Static.getVersionName(this).contains("T"))
        	menu.add(Menu.NONE, 5, Menu.NONE, R.string.menu_more_apps).setIcon(R.drawable.more_apps_icon);
        menu.add(Menu.NONE, 6, Menu.NONE, R.string.menu_help).setIcon(R.drawable.help_icon);
        return result;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case 1:
			Intent iSetup = new Intent(this, RouletteSetupAct.class);
			// Started with request code 0, so onActivityResult runs on return. The new settings
			// themselves are picked up in onResume.
			startActivityForResult(iSetup,0);
			break;
		case 5:
			Intent iMoreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ind+appz"));
            startActivity(iMoreApps);
			break;
		case 6:
			Intent iHelp = new Intent(this, RouletteHelpAct.class);
			startActivity(iHelp);			
			break;	
		}
		return false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		final Resources r = getResources();
		// The order of this array must match the click switch: 0 draw, 1 camera, 2 gallery, 3
		// delete.
		final String[] modeList = r.getStringArray(R.array.roulette_act_input_mode_list);
		AlertDialog dialog;
		switch(id){
		case DLG_FINGER_DRAW:
			Bitmap bmp = null;
			// Without storage permission on M and newer, bmp stays null and the drawing dialog
			// opens blank.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if ((checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) &&
						(checkSelfPermission(NEED_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)) {
				    bmp = RoulettePublic.loadImgFile(mSelectedRouletteId);
				}
			}
			else{
				bmp = RoulettePublic.loadImgFile(mSelectedRouletteId);
			}
			// The dialog's background is the colour of the tapped sector.
			TypedArray sectorColors = r.obtainTypedArray(R.array.roulette_sector_color_list_match);
			final FingerDrawDialog FDDlg = new FingerDrawDialog(
					this, bmp, r.getString(R.string.roulette_dlg_title_finger_draw),
					sectorColors.getColor(mSelectedRouletteId, 0));
			// The TypedArray is recycled once the one colour has been read.
			sectorColors.recycle();
			FDDlg.setButton(DialogInterface.BUTTON_POSITIVE,
					r.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {					
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	// The drawing is kept in memory and shown even when missing permission
	            	// prevents saving it.
	            	mBitmap[mSelectedRouletteId] = FDDlg.getBmpImage();
	            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		            	if ((checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) &&
		        				(checkSelfPermission(NEED_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)) {
		        		    RoulettePublic.saveImgFile(mBitmap[mSelectedRouletteId], mSelectedRouletteId);
		        		}
	        		}
	            	else{
	            		RoulettePublic.saveImgFile(mBitmap[mSelectedRouletteId], mSelectedRouletteId);
	            	}
	    			rv.setBmpImage(mBitmap[mSelectedRouletteId], mSelectedRouletteId);
	    			// Refreshes mImgWidth and mImgHeight, which makeImgFile uses as the target
	    			// size for later camera or gallery pictures.
	    			resetImgSizePreference();
	            }
	        });
			FDDlg.setButton(DialogInterface.BUTTON_NEGATIVE, 
    				r.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {					
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
			FDDlg.show();
			return null;
		case DLG_INPUT_MODE:
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.roulette_dlg_title_input_mode)
				.setItems(modeList, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	switch(which){
	                	case 0:
	                		showDialog(DLG_FINGER_DRAW);
	                		break;
	                	case 1:
	                		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		                		if ((checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) &&
		                				(checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) &&
		                				(checkSelfPermission(NEED_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)) {
		                		    Log.i(TAG, "All permissions are granted");
		                		    startTakePictureActivity();
		                		}
		                		else{
		                			Log.i(TAG, "Some permissions are revoked");
		                			ActivityCompat.requestPermissions(RouletteAct.this, NEED_PERMISSIONS, 3);
		                		}
	                		}
	                		else{
	                			Log.i(TAG, "Permission is granted");
	                			startTakePictureActivity();
	                		}
	                		break;
	                	case 2:
	                		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		                		if ((checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) &&
		                				(checkSelfPermission(NEED_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)) {
		                		    Log.i(TAG, "All permissions are granted");
		                		    startLoadImageActivity();
		                		}
		                		else{
		                			Log.i(TAG, "Some permissions are revoked");
		                			ActivityCompat.requestPermissions(RouletteAct.this, NEED_PERMISSIONS, 4);
		                		}
	                		}
	                		else{
	                			Log.i(TAG, "Permission is granted");
	                			startLoadImageActivity();
	                		}
	            			break;
	                	case 3:
	            			// Delete clears the slot in memory, in the view and on storage.
	            			mBitmap[mSelectedRouletteId] = null;
	            			rv.setBmpImage(null, mSelectedRouletteId);
	            			RoulettePublic.deleteImgFile(mSelectedRouletteId);
	                		break;
	                	}
	                }
	            })
				.setNegativeButton(r.getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int which){
	                }	
				}).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	private void checkPermissions(){
		// Below M, permissions are granted at install, so nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) &&
					(checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) &&
					(checkSelfPermission(NEED_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)) {
			    Log.i(TAG, "All permissions are granted");
			}
			else{
				Log.i(TAG, "Some permissions are revoked");
				ActivityCompat.requestPermissions(this, NEED_PERMISSIONS, 1);
			}
		}
		else{
			Log.i(TAG, "Permission is granted");
		}
	}
	
	/**
	 * Speed is stored as a string and parsed here. An image size of 0, the default, makes
	 * makeImgFile fall back to screen-based sizing. mCount is not clamped on this path.
	 */
	private void resetPreference(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
	    mKeepScreenOn = pref.getBoolean(RouletteSetupAct.PREF_ROULETTE_KEEP_SCREEN_ON, false);
	    mCount = pref.getInt(RouletteSetupAct.PREF_ROULETTE_COUNT, 6);
	    mSpeed = Float.parseFloat(pref.getString(RouletteSetupAct.PREF_ROULETTE_SPEED, "0.015"));
	    mSound = pref.getBoolean(RouletteSetupAct.PREF_ROULETTE_SOUND, true);
	    mImgWidth = pref.getInt(RouletteSetupAct.PREF_ROULETTE_IMG_WIDTH, 0);
	    mImgHeight = pref.getInt(RouletteSetupAct.PREF_ROULETTE_IMG_HEIGHT, 0);

	    rv.setCount(mCount);
	    if(mKeepScreenOn)
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    else
	    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void resetImgSizePreference(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
	    mImgWidth = pref.getInt(RouletteSetupAct.PREF_ROULETTE_IMG_WIDTH, 0);
	    mImgHeight = pref.getInt(RouletteSetupAct.PREF_ROULETTE_IMG_HEIGHT, 0);
	}
	
	/**
	 * The camera writes the full picture to the EXTRA_OUTPUT file. The intent is started only if
	 * some app resolves it; otherwise nothing happens.
	 */
	private void startTakePictureActivity(){
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			i.putExtra(MediaStore.EXTRA_OUTPUT, 
					Uri.fromFile(createImageFileName(mSelectedRouletteId, "jpg")));
			if(i.resolveActivity(getPackageManager()) != null)
				startActivityForResult(i, ACT_REQUEST_CODE_CAMERA);			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void startLoadImageActivity(){
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, ACT_REQUEST_CODE_GALLERY);		
	}
	
	/**
	 * The steps are: EXIF rotation matrix, quarter-size decode with that rotation, centre crop to
	 * a 1:1.2 width-to-height ratio, then scaling to the stored size or to a screen-based size. A
	 * zero-length file is deleted without changing the slot.
	 */
	private void makeImgFile(File file){
		if(file.exists()){
			if(file.length() > 0){
				int exifOrientation = getImgExifOrientation(file);
				Matrix m = makeImgRotateMatrix(exifOrientation);
				Bitmap temp = makeScaledBitmap(file, m);
				temp = makeTrimmedBitmap(temp);
				if(mImgWidth > 0){
					mBitmap[mSelectedRouletteId] = Bitmap.createScaledBitmap(
							temp, mImgWidth, mImgHeight, true);
					Log.d(TAG, "mImgWidth = " + mImgWidth + "   mImgHeight = " + mImgHeight);
				}
				else{
					DisplayMetrics dm = this.getResources().getDisplayMetrics();
					// For example, a 1080 px wide screen gives 1080/1.1 = 981 px wide and 981×1.2
					// = 1177 px high.
					int width = (int)(dm.widthPixels / 1.1f);
					int height = (int)((float)width * 1.2f);
					Log.d(TAG, "last img width = " + width + "   height = " + height);
					mBitmap[mSelectedRouletteId] = Bitmap.createScaledBitmap(
							temp, width, height, true);
				}
				temp.recycle();
				RoulettePublic.saveImgFile(mBitmap[mSelectedRouletteId], mSelectedRouletteId);
				rv.setBmpImage(mBitmap[mSelectedRouletteId], mSelectedRouletteId);
			}
			file.delete();
		}
		else{
			Log.d(TAG, "file.exists() == false");
		}
	}
	
	private int getImgExifOrientation(File file){
		// Returns 0 if EXIF cannot be read. Like an undefined orientation, this produces an
		// identity matrix.
		int exifOrientation = 0;
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "exifOrientation = " + exifOrientation);
		return exifOrientation;
	}
	
	private Matrix makeImgRotateMatrix(int exifOrientation){
		// Only the three pure rotations are handled; mirrored and other orientations leave the
		// identity matrix.
		Matrix m = new Matrix();
		switch(exifOrientation){
		case ExifInterface.ORIENTATION_ROTATE_90:
			m.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			m.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			m.setRotate(270);
			break;
		}
		return m;
	}
	
	private Bitmap makeScaledBitmap(File file, Matrix m){
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inPurgeable = true;
		//值需為2的次冪，否則取2的次冪。若值為4，則尺寸是原始圖的1/4
		//若值為2，則尺寸是原始圖的1/2(值越大，尺寸越小)
		bmOptions.inSampleSize = 4; 
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
		// Applies the rotation with filtering after the reduced decode, so it works on the smaller
		// bitmap.
		bmp = Bitmap.createBitmap( bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		Log.d(TAG, "scaled bmp.getWidth() = " + bmp.getWidth() + 
				"   scaled bmp.getHeight() = " + bmp.getHeight());
		return bmp;
	}
	
	/**
	 * Cuts a centred region with a 1:1.2 width-to-height ratio. A 1000×2000 picture is taller than
	 * 1200, so it starts at y = 1000 − 600 = 400 and keeps 1000×1200. A 2000×1000 picture keeps
	 * width 1000/1.2 = 833 starting at x = 1000 − 416 = 583.
	 */
	private Bitmap makeTrimmedBitmap(Bitmap bmp){
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int startX = 0, startY = 0;
		Bitmap bmpTrim;
		if(height > width * 1.2f){
			startX = 0;
			startY = (int)(((float)height * 0.5f) - ((float)width * 1.2f * 0.5f));
			height = (int) ((float)width * 1.2f);
		}
		else{
			startX = (int)(((float)width * 0.5f) - ((float)height / 1.2f * 0.5f));
			startY = 0;
			width = (int) ((float)height / 1.2f);				
		}
		Log.d(TAG, "trim width = " + width + "   trim height = " + height);
		bmpTrim = Bitmap.createBitmap(bmp, startX, startY, width, height);
		return bmpTrim;
	}
	
	/**
	 * Serves only as a timer and never touches the view. It posts about 25 messages a second while
	 * mSpin holds, so all drawing and state changes happen in mHandler on the UI thread.
	 */
	class WheelSpinThread extends Thread {
	    @Override
	    public void run() {
	    	Log.i(TAG, "WheelSpinThread is run()");
	        while(mSpin) {
	            try {
	                Thread.sleep(40);
	            } catch (InterruptedException e) {
	            }
	            Message msg = mHandler.obtainMessage();
	            mHandler.sendMessage(msg);
	        }
	    }
	}
	
	/**
	 * Created during construction of the activity on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spin thread may post one more tick after the stop: it is dropped, so the stop
            // runs once.
            if (!mSpin) return;
            // The step is (20+mSeed)·e^(-dx²), with dx growing by mSpeed each tick. With mSeed 0
            // and speed 0.015, the step falls below 0.05 once e^(-dx²) < 0.0025, that is dx >
            // 2.45, after about 163 ticks or 6.5 s.
            float dy = (float) ((20 + mSeed) * Math.exp(-Math.pow(dx, 2)));
            angle += dy;
            dx += mSpeed;
            //如果轉軸速度太慢，就停下來
            if(dy < 0.05f){
            	mSpin =false;
            	rv.setIsSpin(mSpin);
            	resetButtonState(mSpin);
            	if (mSound)
                    mSoundManager.play(mSoundTada);
            }
            //重置，避免角度變得很大
            if(angle > 360)
            	angle -= 360;
            rv.setSpinAngle(angle);

            float answer;
            //修正角度將判讀指標設定為0，若角度相加沒超過360，則直接相加
            if((angle + 90) > 360){
            	answer = angle + 90 - 360;
            }            
            else{
            	answer = angle + 90;
            }

            //改變一個扇型時，播放音效
            if(mValueTemp != (int) (answer / (360.0f / mCount ))){
            	if (mSound)
            		mSoundManager.play(mSoundBeep);
            	mValueTemp = (int) (answer / (360.0f / mCount ));
            }
        }
	};
	
	/**
	 * Locks sector taps and every button except sound while spinning, so the count and pictures
	 * cannot change mid-spin.
	 */
	private void resetButtonState(boolean isSpin){
		if(isSpin){
			rv.setEnabled(false);
			btnStart.setEnabled(false);
			btnAdd.setEnabled(false);
			btnDel.setEnabled(false);
			btnAC.setEnabled(false);
		}
		else{
			rv.setEnabled(true);
			btnStart.setEnabled(true);
			btnAdd.setEnabled(true);
			btnDel.setEnabled(true);
			btnAC.setEnabled(true);
		}
	}
	
	private void resetSoundBtnImage() {
		if(mSound)
			btnSound.setImageResource(R.drawable.ib_icon_sound_on);
		else
			btnSound.setImageResource(R.drawable.ib_icon_sound_off);
	}
	
	/***
	 * 依指定的編號與副檔名產生圖片檔案，
	 * 並回傳此檔案
	 * @return image file
	 */
	private File createImageFileName(int number, String extension) throws IOException {
	    //Create an image file name
		File dir = new File(Environment.
				getExternalStorageDirectory().getPath() + 
				"/TelveTro/Roulette");
		if(!dir.exists()) //判斷目的地資料夾是否存在，沒有則建立
			dir.mkdirs(); //可建立多層目錄
		// The name is roulette_img_<number>.<extension>, so sector 3 with "jpg" gives
		// roulette_img_3.jpg. Only the directory is created here; the file is written later by the
		// camera or the gallery copy.
		File imageFile = new File(dir + "/roulette_img_"+number+"."+extension);
	    return imageFile;
	}
}
