/*
 * Reads the device's GPS fixes and shows altitude, latitude and longitude, turns a dial toward
 * each new altitude and draws a rolling altitude graph. Startup loads preferences, checks the
 * location permissions and a saved confirmation flag, and then registers the GPS listeners. Each
 * fix updates the shared fields mOldAltitude, mNewAltitude and the coordinates, and resets mCount.
 * Two threads started in onResume post messages to mHandler on the main thread: what=0 every 32 ms
 * moves the dial one step, and what=1 every second adds a graph sample. onPause stops the threads,
 * and onStop removes the listeners and saves the confirmation flag.
 */
package telvetro.toolbox.altimeter.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

import telvetro.helper.Static;
import telvetro.helper.adcontroller.BannerAdController;
import telvetro.helper.toast.ToastManager;
import telvetro.toolbox.altimeter.views.AltimeterDialView;
import telvetro.toolbox.altimeter.views.AltimeterGraphView;
import telvetro.toolbox.free.R;

/**
 * 단말기의 GPS 값을 받아와서 고도를 계산하고 화면에 보여주는 메인 화면이다.
 * 고도가 바뀔 때 다이얼이 회전하는 인터벌은 약 30프레임/초로 설정하였다.
 */
public class AltimeterAct extends Activity {

	private final String TAG = getClass().getSimpleName();
	private BannerAdController bac;
	
	/**
	 * Altitude history for the graph, changed only by mHandler on the main thread; the oldest
	 * entry is dropped first once the list is full.
	 */
	private ArrayList<Float> items = new ArrayList<Float>();
	private TextView tvAlt;
	private TextView tvLon;
	private TextView tvLat;
	private LocationManager locationManager;
	private AltimeterDialView adv;
	private AltimeterGraphView agv;
	private RelativeLayout rl;
	/**
	 * Both threads are recreated in each onResume, and onPause calls threadStop on them without a
	 * null check.
	 */
	private WheelAnimationThread wat;
	private ValueAddThread vat;

	/**
	 * Best fix so far as judged by isBetterLocation; it is seeded from the last known GPS location
	 * and stays null until a fix exists.
	 */
	private Location mLastLocation;
	private double mLongitude;
	private double mLatitude;
	/**
	 * Altitudes are kept in metres as Location.getAltitude reports them; the old value is the
	 * start point of the dial interpolation.
	 */
	private double mNewAltitude;
	private double mOldAltitude;
	
	private boolean mKeepScreenOn;
	/**
	 * True once the user accepts the location dialog; onStop persists it and resetPreference
	 * reloads it.
	 */
	private boolean mLocationInfoConfirm = false;
	private String mUnit;
	private String mTheme;
	
	private final String[] NEED_PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	
	private final int DLG_ALERT_ENABLE_GPS = 0;
	private final int DLG_LOCATION_CONFIRM = 1;
	/**
	 * 30 seconds in ms. When two fixes are further apart in time than this, isBetterLocation
	 * decides on time alone.
	 */
	private static final int INTERVAL = 1000*30;
	/**
	 * Dial step counter: reset to 0 on each fix and advanced on each 32 ms tick until it passes
	 * 30.
	 */
	private int mCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.altimeter_act);
		
        // Ads are set up only when the version name contains "F"; otherwise bac stays null, so the
        // lifecycle methods check it before use.
        if(Static.getVersionName(this).contains("F")) {
        	// AdView in LinearLayout를 붙일 LinearLayout을 넣는다
        	bac = new BannerAdController(this);
        	bac.bannerAdInLinearLayout(R.id.altimeter_act_lower_layout,
                AdSize.SMART_BANNER);
        }
		
        // SharedPreference 값들을 멤버 변수들에 할당
        resetPreference();
        
        // 권한부여 상태 확인
        checkPermissions();
        
		rl = (RelativeLayout) findViewById(R.id.altimeter_act_main_ll);
		adv = (AltimeterDialView) findViewById(R.id.altimeter_act_dial);
		tvAlt = (TextView) findViewById(R.id.altimeter_act_tv_alt);
		tvLon = (TextView) findViewById(R.id.altimeter_act_tv_lon);
		tvLat = (TextView) findViewById(R.id.altimeter_act_tv_lat);
		agv = (AltimeterGraphView) findViewById(R.id.altimeter_act_graph);
	}
	
	@Override
	protected void onResume() {
		if(bac != null) bac.resumeAd();
		super.onResume();
		// Reloaded on every resume because the settings screen may have changed the unit, theme or
		// screen flag; resetThemeState and resetTextView read the fresh mTheme and mUnit.
		resetPreference();
		resetThemeState();
		resetTextView();
		adv.setTheme(mTheme);
		adv.setUnit(mUnit);
		agv.setTheme(mTheme);
		agv.setUnit(mUnit);
		// New threads are started on every resume because onPause ends the previous ones. A stopped
		// Thread cannot be restarted.
		wat = new WheelAnimationThread();
		wat.start();
		vat = new ValueAddThread();
		vat.start();
	}

	/**
	 * Coming back after onStop: onStop removed the GPS listeners, so they are registered again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mLocationInfoConfirm) startLocationManager();
	}

	@Override
	public void onPause() {
		if(bac != null) bac.pauseAd();
		super.onPause();
		// Only clears each loop's flag, so a thread may still post one more message, which
		// mHandler handles normally.
		wat.threadStop();
		vat.threadStop();
	}
	
	/**
	 * 다른 액티비티에 완전히 가려졌을 때 호출
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// On API 23+ the listeners are removed only while both permissions are still granted;
		// older APIs skip the check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED)
					&& (checkSelfPermission(NEED_PERMISSIONS[1])
							== PackageManager.PERMISSION_GRANTED)) {
				Log.i(TAG, "All permissions are granted");
				if (locationManager != null) {
			        locationManager.removeGpsStatusListener(gpsListener);
					locationManager.removeUpdates(locationListener);
				}
			}
        }else {
			if (locationManager != null) {
				locationManager.removeGpsStatusListener(gpsListener);
				locationManager.removeUpdates(locationListener);
			}
        }
		// Persisting the flag means the confirmation dialog does not return on later launches once
		// it has been accepted.
		savePreferences();
	}
	
	/**
	 * 액티비티가 종료되기 직전 호출
	 */
	@Override
	protected void onDestroy() {
		if(bac != null) bac.destroyAd();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Reads the current permission state instead of grantResults. If either permission is
		// missing, it shows a toast and finishes the activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED)
					&& (checkSelfPermission(NEED_PERMISSIONS[1])
							== PackageManager.PERMISSION_GRANTED)) {
				Log.i(TAG, "All permissions are granted");
				if(!mLocationInfoConfirm) {
					showDialog(DLG_LOCATION_CONFIRM);
				}else {
					startLocationManager();
				}
			}else {
				Toast.makeText(this, 
						R.string.altimeter_act_toast_need_location_permission, 
						Toast.LENGTH_LONG).show();
				finish();
			}
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Ids 1, 5 and 6 are the ones onOptionsItemSelected matches; the more-apps item is added
		// only when the version name lacks "T".
		menu.add(0, 1, 0, R.string.menu_setup).setIcon(R.drawable.setup_icon);
		if(!Static.getVersionName(this).contains("T")) {
			menu.add(0, 5, 0, R.string.menu_more_apps).setIcon(R.drawable.more_apps_icon);
		}
		menu.add(0, 6, 0, R.string.menu_help).setIcon(R.drawable.help_icon);

		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			Intent iSetup = new Intent(this, AltimeterSetupAct.class);
			// Settings made there take effect through resetPreference and the reset calls in
			// onResume when this activity returns.
			startActivityForResult(iSetup, 0);
			break;
		}
		case 5: {
      		Intent iMoreApps = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Studio"));
      		startActivity(iMoreApps);
			break;
		}
		case 6: {
        	Intent iHelp = new Intent(this, AltimeterHelpAct.class);
        	startActivity(iHelp);
			break;
		}
		}
		return false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs are built once per id by the showDialog mechanism; an id with no case returns
		// null.
		AlertDialog alertDialog = null;
		switch(id) {
		case DLG_ALERT_ENABLE_GPS:
			alertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.altimeter_act_dlg_enable_gps_title)
			.setMessage(R.string.altimeter_act_dlg_enable_gps_message)
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
	       		public void onClick(DialogInterface dialog, int which) {
	       			Intent callGPSSettingIntent = new Intent(android.provider.Settings
	       					.ACTION_LOCATION_SOURCE_SETTINGS);  
		            startActivity(callGPSSettingIntent);
		        }
		    })
			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.create();
			break;
		case DLG_LOCATION_CONFIRM:
			alertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.altimeter_act_dlg_location_confirm_title)
			.setMessage(R.string.altimeter_act_dlg_location_confirm_message)
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Set before starting location so that savePreferences in onStop stores the
					// acceptance.
					mLocationInfoConfirm = true;
					startLocationManager();
				}
			})
			.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			})
			.create();
			break;
		}
        return alertDialog;
    }
	
	/**
	 * 권한부여 상태를 확인하는 함수
	 */
	private void checkPermissions() {
		// On API 23+ with a permission missing, it sends a request whose answer arrives in
		// onRequestPermissionsResult. Otherwise it shows the confirmation dialog on first use, or
		// starts location directly once that has been accepted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {		// 권한 체크
			if ((checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED)
					&& (checkSelfPermission(NEED_PERMISSIONS[1])
							== PackageManager.PERMISSION_GRANTED)) {
				Log.i(TAG, "All permissions are granted");
				if(!mLocationInfoConfirm) {
					showDialog(DLG_LOCATION_CONFIRM);
				}else {
					startLocationManager();
				}
			}else {
				Log.i(TAG, "Some permissions are revoked"); 
				// Request code 1 is not compared in onRequestPermissionsResult, which re-reads the
				// permissions itself.
				ActivityCompat.requestPermissions(this , NEED_PERMISSIONS , 1);
			}
        }else {
        	Log.i(TAG, "Permission is granted"); 
			if(!mLocationInfoConfirm) {
				showDialog(DLG_LOCATION_CONFIRM);
			}else {
				startLocationManager();
			}
        }
	}

	/**
	 * 실제 위치 관리자를 생성하는 함수로, 가장 중요한 함수
	 */
	private void startLocationManager() {
		// On API 23+ with a permission missing, nothing is registered and locationManager keeps
		// its previous value, null on the first call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	if((checkSelfPermission(NEED_PERMISSIONS[0])
        			== PackageManager.PERMISSION_GRANTED)
        			&& (checkSelfPermission(NEED_PERMISSIONS[1])
        					== PackageManager.PERMISSION_GRANTED)) {
        		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        		locationManager.addGpsStatusListener(gpsListener);
        		// Gives isBetterLocation a reference point; it is null when the GPS provider has
        		// no cached fix.
        		mLastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        			ToastManager.makeToast(this, 
        					R.string.altimeter_act_toast_enable_gps, 
        					Toast.LENGTH_SHORT);
        			// A minimum time and distance of 0 ask for every fix the provider produces.
        			locationManager.requestLocationUpdates(
        					LocationManager.GPS_PROVIDER , 0 , 0 , locationListener);
        		}else {
        			// With GPS off, no update listener is registered; the dialog offers the system
        			// settings or closes the activity.
        			showDialog(DLG_ALERT_ENABLE_GPS);
        		}
        	}
        }else {
    		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    		locationManager.addGpsStatusListener(gpsListener);
    		mLastLocation = locationManager.
    				getLastKnownLocation(LocationManager.GPS_PROVIDER);
    		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
    			ToastManager.makeToast(this, 
    					R.string.altimeter_act_toast_enable_gps, 
    					Toast.LENGTH_SHORT);
    			locationManager.requestLocationUpdates(
    					LocationManager.GPS_PROVIDER , 0 , 0 , locationListener);
    		}else {
    			showDialog(DLG_ALERT_ENABLE_GPS);
    		}
        }
	}

	/**
	 * 고도, 위도, 경도를 표시하는 텍스트뷰들의 텍스트를 설정
	 */
	private void resetTextView() {
		Resources r = getResources();
		String lon = r.getString(R.string.altimeter_act_tv_longitude_title) 
				+ " " + Math.round(mLongitude * 100000000) / 100000000.0;
		String lat = r.getString(R.string.altimeter_act_tv_latitude_title) 
				+ " " + Math.round(mLatitude * 100000000) / 100000000.0;
		String alt = "";
		// Any unit other than "m" is shown in feet, converted from the stored metres. Example:
		// 100.04 m gives 1000.4, which rounds to 1000, shown as 100.0 m; 100.0 m times 3.28084
		// times 10 is 3280.84, which rounds to 3281, shown as 328.1 ft.
		if(mUnit.equals("m")) {
			alt = (Math.round(mNewAltitude * 10) / 10f ) 
					+ " " + r.getString(R.string.altimeter_act_unit_m);
		}else {
			alt = (Math.round( 3.28084f * mNewAltitude * 10) / 10f) 
					+ " " + r.getString(R.string.altimeter_act_unit_ft);
		}
		tvAlt.setText(alt);
		tvLon.setText(lon);
		tvLat.setText(lat);
	}

	/**
	 * GPS 첫 위치 확정 시 알림을 띄우는 Listener
	 */
	GpsStatus.Listener gpsListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			switch(event) {
			// Only the first-fix event shows a toast; other GPS status events are ignored.
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				ToastManager.makeToast(AltimeterAct.this
						, R.string.altimeter_act_toast_fix_gps, Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	
	/**
	 * 위치 관리자에서 최신 위치값을 받아올 수 있도록 설정한 Listener
	 */
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
	        // Whichever fix wins, the displayed values are read from mLastLocation, which is
	        // non-null here because isBetterLocation accepts any fix when it is null; a rejected
	        // fix therefore leaves the values unchanged.
	        if(isBetterLocation(location, mLastLocation )) {
	        	mLastLocation = location;
	        }
			// Shifting the new altitude into the old one before reading the fix gives the dial its
			// start and end points; setting mCount to 0 restarts the 30-step move.
			mOldAltitude = mNewAltitude;
			mLatitude = mLastLocation.getLatitude();
			mLongitude = mLastLocation.getLongitude();
			mNewAltitude = mLastLocation.getAltitude();
			resetTextView();
			mCount = 0;
			Log.i(TAG, "onLocationChanged()");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.i(TAG, "Location Provider onStatusChanged = " + provider);
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			Log.i(TAG, "onProviderEnabled()");
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if ((checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED)
						&& (checkSelfPermission(NEED_PERMISSIONS[1])
								== PackageManager.PERMISSION_GRANTED)) {
					// Registers for updates again when the provider is enabled, with the same
					// permission guard as startLocationManager.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							0,
							0,
							locationListener);
				}
	        }else {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						0,
						0,
						locationListener);
	        }
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.i(TAG, "onProviderDisabled()");
		}

	};
	
	/**
	 * 위도, 경도를 정확히 받아오기 위해 만들어진 함수
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
	    // Examples: a fix 40 s newer is taken at once. A fix 20 s newer with accuracy 50 against
	    // 10 (delta 40) is taken only if it comes from the same provider. A fix 20 s older with
	    // accuracy 5 against 10 is still taken, because isMoreAccurate is checked before isNewer.
	    if (currentBestLocation == null) {
	        // 아무런 위치도 없으면 새로운 위치를 항상 사용
	        return true;
	    }

	    // 새로운 위치가 유의미하게 더 최신 위치인지 확인
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    boolean isSignificantlyNewer = timeDelta > INTERVAL;
	    boolean isSignificantlyOlder = timeDelta < -INTERVAL;
	    boolean isNewer = timeDelta > 0;
	
	    if (isSignificantlyNewer) {
	        // 새로운 위치가 유의미하게 더 최신이면 새로운 위치를 사용
	        return true;
	    } else if (isSignificantlyOlder) {
	        return false;
	    }
	
	    // 위치의 정확도를 비교 (오차범위가 작은것, 즉 동그라미안의 지름이 작을수록 좋음)
	    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
	
	    // 위치 Provider가 동일하지 않다면 해당 위치는 다를 수 있다
	    boolean isFromSameProvider = isSameProvider(location.getProvider(),
	            currentBestLocation.getProvider());
	
	    // 새로운 GPS 위치가 더 정확,
	    // 그렇지 않을 경우 유의미하게 적은 정확도로 더 최신 위치,
	    // 그리고 최신 위치가 같은 Provider에서 수신된 위치만 사용함
	    if (isMoreAccurate) {
	        return true;
	    } else if (isNewer && !isLessAccurate) {
	        return true;
	    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Provider가 같은지 확인하는 함수
	 */
	private boolean isSameProvider(String provider1, String provider2) {
	    // Null-safe comparison: two null providers are equal, and a null against a non-null
	    // provider is not.
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}

	/**
	 * SharedPreference에서 값을 불러오는 함수
	 */
	public void resetPreference() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults when unset: keep the screen on, not confirmed, metres, light theme.
		mKeepScreenOn = pref.getBoolean(AltimeterSetupAct.PREF_ALTIMETER_KEEP_SCREEN_ON, true);
		mLocationInfoConfirm = pref.getBoolean(AltimeterSetupAct.PREF_ALTIMETER_LOCATION_CONFIRM, false);
		mUnit = pref.getString(AltimeterSetupAct.PREF_ALTIMETER_UNIT, "m");
		mTheme = pref.getString(AltimeterSetupAct.PREF_ALTIMETER_THEME, "light");
		// The window flag is applied on each load, so a changed setting takes effect on the next
		// resume.
		if(mKeepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * SharedPreference에 값을 저장하는 함수
	 */
	public void savePreferences() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(AltimeterSetupAct.PREF_ALTIMETER_LOCATION_CONFIRM, mLocationInfoConfirm);
		// commit writes synchronously on the calling thread before onStop continues.
		editor.commit();
	}

	/**
	 * 테마 상태를 설정하는 함수
	 */
	private void resetThemeState() {
		// Any theme value other than "dark" gets the light colours.
		if(mTheme.equals("dark")) {
			rl.setBackgroundColor(getResources().getColor(R.color.grey_800));
			tvAlt.setTextColor(getResources().getColor(R.color.grey_200));
			tvLon.setTextColor(getResources().getColor(R.color.grey_200));
			tvLat.setTextColor(getResources().getColor(R.color.grey_200));
		}else {
			rl.setBackgroundColor(getResources().getColor(R.color.grey_200));
			tvAlt.setTextColor(getResources().getColor(R.color.grey_800));
			tvLon.setTextColor(getResources().getColor(R.color.grey_800));
			tvLat.setTextColor(getResources().getColor(R.color.grey_800));
		}
	}
	
	/**
	 * 1초 인터벌로 그래프 데이터에 추가하는 쓰레드
	 */
	private class ValueAddThread extends Thread {
		/**
		 * Volatile so the loop sees the false written by threadStop from the main thread.
		 */
		private volatile boolean run = true;
		public void threadStop() {
			run = false;
		}

		@Override
		public void run() {
			while(run) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				mHandler.sendMessage(msg);
				try {
					// An interrupt only prints its trace; the loop runs on until the flag is
					// cleared.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * 32ms(약 1/30초) 마다 고도계 바늘을 돌리는 쓰레드 (Animation 구현)
	 */
	private class WheelAnimationThread extends Thread{
		private volatile boolean run = true;
		public void threadStop() {
			run = false;
		}

		@Override
		public void run() {
			while(run) {
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(32);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * 다이얼 애니메이션과 그래프 값 추가를 위해 쓰레드로 부터의 메시지를 받기위한 핸들러
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				// Step n of 30 shows old + n*(new-old)/30. Example: old 100, new 130 and mCount 10
				// give 110. At mCount 30 the dial reaches 130, and later ticks do nothing until
				// the next fix resets the counter; 31 ticks take about one second.
				if(mCount <= 30) {
					float tempAlt = (float) (mOldAltitude + (mCount * (
							mNewAltitude - mOldAltitude)) / 30.0);
					adv.setAltitude(tempAlt);
					adv.invalidate();
					mCount += 1;
				}
				break;
			case 1:
				// Caps the list at 301 values: at size 301 the oldest is removed before adding,
				// leaving 301 again. At one sample per second that is about five minutes.
				if(items.size() > 300) {
					items.remove(0);
				}
				// Samples the latest altitude each second even without a new fix, so the graph
				// flattens while the fixes pause.
				items.add((float)mNewAltitude);
				agv.setGraphData(items);
				agv.invalidate();
				break;
			}
		}
	};
}
