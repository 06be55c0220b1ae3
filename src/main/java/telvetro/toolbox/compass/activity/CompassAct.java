/*
 * Runs the compass screen: it reads the orientation and pressure sensors, fused location updates
 * and an optional camera preview. It draws the heading on a 2D or 3D compass view with a direction
 * view, plus address, coordinates, altitude and pressure text. Orientation events go from
 * onSensorChanged into updateOrientation, which feeds the view chosen by mMode and refreshes the
 * text. Location fixes go through onLocationChanged, which stores the coordinates, starts a
 * background geocoder lookup and updates the magnetic declination. Display choices live in the
 * default shared preferences and are reloaded by resetPreference in onCreate and onResume. The
 * reset* methods repaint buttons, colors and visibility from mMode, mModeNightColor and the camera
 * flags.
 */
package telvetro.toolbox.compass.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import telvetro.helper.Static;
import telvetro.helper.adcontroller.BannerAdController;
import telvetro.helper.addressbuilder.AddressBuilder;
import telvetro.helper.addressbuilder.AddressBuilder.AddressInfo;
import telvetro.helper.cameraconfig.CameraManager;
import telvetro.helper.cameraconfig.CameraPreviewHandler;
import telvetro.helper.sensorcontroller.SensorController;
import telvetro.helper.view.setting.ViewSetting;
import telvetro.toolbox.compass.views.CompassView;
import telvetro.toolbox.compass.views.CompassView3D;
import telvetro.toolbox.compass.views.DirectionView;
import telvetro.toolbox.free.R;

import static android.hardware.Sensor.TYPE_MAGNETIC_FIELD;
import static android.hardware.Sensor.TYPE_ORIENTATION;
import static android.hardware.Sensor.TYPE_PRESSURE;
import static telvetro.helper.addressbuilder.AddressBuilder.ADDRESS_FULL;

/**
 * Registers itself as the listener for Play services connection, fused location, sensor and
 * preview surface callbacks, so all of these arrive on this one object and share its fields.
 */
public class CompassAct extends Activity implements ConnectionCallbacks,
		OnConnectionFailedListener, LocationListener, SensorEventListener,
		SurfaceHolder.Callback {

	/**
	 * Mode ids are also indexes into the compass_mode_list string array, because the mode dialog
	 * stores the tapped index directly. resetPreference clamps any stored value above MODE_NIGHT
	 * down to MODE_NIGHT.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_AIRCRAFT = 1;
	public static final int MODE_3D = 2;
	public static final int MODE_NIGHT = 3;

	private final String TAG = getClass().getSimpleName();

	/**
	 * The index order matters: 0 and 1 are the two location permissions, always checked together,
	 * and 2 is the camera permission, checked alone by the camera button and by the permission
	 * result.
	 */
	private final String[] NEED_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

	/**
	 * Message id posted to mHandler after the camera opens, so that the saved zoom and flash state
	 * are applied again.
	 */
	private final int MESSAGE_START_CAMERA = 0;
	/**
	 * Dialog ids for showDialog; they must stay distinct from DIALOG_COMPASS_LIST_ID (2), which is
	 * handled in the same onCreateDialog switch.
	 */
	private final int DLG_NO_SENSOR = 100;
	private final int DLG_LOCATION_CONFIRM = 101;

	private BannerAdController bac;

	private DirectionView directionView;
	private CompassView compassView;
	private CompassView3D compassView3D;
	private TextView mTvAddress;
	private TextView mTvLongitude;
	private TextView mTvLatitude;
	private TextView mTvAltitude;
	private TextView mTvBarometer;
	private ImageButton ibOption;
	private ImageButton ibFlash;
	private ImageButton ibFocus;
	private ImageButton ibCam;
	private SeekBar sbZoomControl;
	private RelativeLayout rl;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private CameraPreviewHandler pvHandler;
	private ActionBar actionBar;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest locationRequest;
	private SensorController sc;
	private Geocoder mGeocoder;
	private Address mAddress;

	/**
	 * Values returned by SensorController.checkSensorType. onCreate treats 0 as a missing
	 * orientation or magnetic sensor, and the same values are passed back to startSensor and
	 * stopSensor.
	 */
	private int oriSensor;
	private int magSensor;
	private int pressureSensor;

	/**
	 * Set only in checkPermissions and onRequestPermissionsResult. startCamera, initCamera and
	 * initControl leave the camera untouched unless it is true.
	 */
	private boolean isGetCameraPermission;
	private boolean isFlashOn;
	/**
	 * isCameraOn records that the user wants a preview and survives a pause, while hasSurface
	 * tracks the preview surface between surfaceCreated and surfaceDestroyed. The camera opens
	 * only when both are true.
	 */
	private boolean isCameraOn;
	private boolean isZoomOK;
	private boolean isFlashOK;
	private boolean hasSurface;

	private Camera mCamera;
	private Parameters mParameters;
	/**
	 * Zoom range comes from the camera parameters. mZoomLevel is kept across camera reopenings for
	 * the life of the activity and is reapplied by the MESSAGE_START_CAMERA handler.
	 */
	private int mMaxZoomLevel;
	private int mZoomLevel;

	/**
	 * Fused location request settings: an update about every 10 s, never more often than every 5
	 * s, and only after the device has moved at least 10 m.
	 */
	private final int UPDATE_INTERVAL = 10000; // ms
	private final int FASTEST_INTERVAL = 5000; // ms
	private final int DISPLACEMENT = 10; // meters

	private Location mLastLocation;
	private String mFullAddress;
	/**
	 * Values of the last fix. Zero also means unknown here, because resetAddressText hides a
	 * longitude, latitude, altitude or pressure that is exactly 0.
	 */
	private float mAccuracy;
	private double mLatitude;
	private double mLongitude;
	private double mAltitude;
	private double mBarometer;
	/**
	 * Degrees east of true north from GeomagneticField; it stays 0 until the first location fix
	 * arrives.
	 */
	private float mDeclination;

	private int screenW;
	private boolean mKeepScreenOn = false;
	private boolean mLocationInfoConfirm = false;
	private boolean mTrueNorth = true;
	private boolean mShowAddress = true;
	private boolean mShowInfo = true;
	private boolean mRotateNeedle = true;

	/**
	 * Night color index, cycled 0 to 4 by the option button; it picks the text and background
	 * colors.
	 */
	private int mModeNightColor;
	private int mMode;

	/**
	 * Action bar backgrounds: the solid one is used while no preview runs, the translucent one
	 * while the camera preview shows.
	 */
	private ColorDrawable cdSolid;
	private ColorDrawable cdTrans;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass_act);

		// A banner ad is added only when the version name contains "F". Otherwise bac stays null,
		// and every later ad call checks for that.
		if (Static.getVersionName(this).contains("F")) {
			bac = new BannerAdController(this);
			bac.bannerAdInLinearLayout(R.id.compass_act_lower_layout,
					AdSize.SMART_BANNER);
		}

		// Preferences must load before checkPermissions, because it reads mLocationInfoConfirm to
		// decide whether to show the location confirmation dialog.
		resetPreference();
		checkPermissions();

		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenW = dm.widthPixels;

		cdSolid = new ColorDrawable(
				getResources().getColor(R.color.red_500));
		// Subtracting 0x77000000 changes only the alpha byte of the ARGB int. For a fully opaque
		// color (alpha 0xFF) the alpha becomes 0x88, giving a see-through copy of the same red.
		cdTrans = new ColorDrawable(
				getResources().getColor(R.color.red_500) - 0x77000000);

		actionBar = getActionBar();

		sc = new SensorController( this, ( SensorManager ) getSystemService( SENSOR_SERVICE ) );

		oriSensor = sc.checkSensorType( new int[]{ TYPE_ORIENTATION } );
		magSensor = sc.checkSensorType( new int[]{ TYPE_MAGNETIC_FIELD } );
		pressureSensor = sc.checkSensorType( new int[]{ TYPE_PRESSURE } );
		
		// Without an orientation or magnetic sensor no heading can be shown, so the OK button of
		// this dialog finishes the activity.
		if( oriSensor == 0 || magSensor == 0 ){
			showDialog( DLG_NO_SENSOR );
		}

		rl = ( RelativeLayout ) findViewById( R.id.compass_act_rl_layout );
		directionView = ( DirectionView ) findViewById( R.id.directionView );
		compassView = ( CompassView ) findViewById( R.id.compassView );
		compassView3D = ( CompassView3D ) findViewById( R.id.compassView3D );
		mTvAddress = ( TextView ) findViewById( R.id.compass_act_tv_address );
		mTvLongitude = ( TextView ) findViewById( R.id.compass_act_tv_longitude );
		mTvLatitude = ( TextView ) findViewById( R.id.compass_act_tv_latitude );
		mTvAltitude = ( TextView ) findViewById( R.id.compass_act_tv_altitude );
		mTvBarometer = ( TextView ) findViewById( R.id.compass_act_tv_barometer );
		ibOption = ( ImageButton ) findViewById( R.id.compass_act_ib_option );
		ibFlash = ( ImageButton ) findViewById( R.id.compass_act_ib_flash );
		ibFocus = ( ImageButton ) findViewById( R.id.compass_act_ib_focus );
		ibCam = ( ImageButton ) findViewById( R.id.compass_act_ib_cam );
		sbZoomControl = ( SeekBar ) findViewById( R.id.compass_act_sb_zoom );
		surfaceView = ( SurfaceView ) findViewById( R.id.compass_act_preview_view );

		// The activity takes the surface callbacks so it learns when the preview surface is ready
		// to receive the camera.
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback( this );
		surfaceHolder.setFormat( PixelFormat.TRANSLUCENT );

		// Makes the 3D compass square at 95% of the screen width; for example, a width of 1080 px
		// gives 1026 by 1026.
		ViewSetting.setViewSizeInLinearLayout( compassView3D, (int) ( screenW * 0.95f ), (int) ( screenW * 0.95f ) );

		pvHandler = null;
		hasSurface = false;

		sbZoomControl.setOnSeekBarChangeListener( new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch( SeekBar seekBar ) {
			}

			@Override
			public void onStartTrackingTouch( SeekBar seekBar ) {
			}

			@Override
			public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
				// Only user drags change the zoom. The start-camera handler calls setProgress,
				// which reports fromUser as false, so it does not loop back here.
				if( fromUser ){
					mZoomLevel = progress;
					setZoomLevel( mZoomLevel );
				}
			}
		} );

		ibFocus.setOnClickListener( new ImageButton.OnClickListener() {

			@Override
			public void onClick( View v ) {
				doAutoFocus();
			}
		} );

		ibFlash.setOnClickListener( new ImageButton.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// setFlashOnOff returns the new torch state, and storing it makes the next tap
				// switch the other way.
				isFlashOn = setFlashOnOff( isFlashOn );
			}
		} );
		
		ibOption.setOnClickListener( new ImageButton.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// The option button does a different job in each mode. In night mode it steps the
				// color index 0, 1, 2, 3, 4 and back to 0; in 3D mode it toggles needle rotation;
				// in the other modes resetButtonState hides it.
				if( mMode == MODE_NIGHT ){
					if( mModeNightColor == 4 ){
						mModeNightColor = 0;
					}
					else {
						mModeNightColor++;
					}

					compassView.setModeNightColor( mModeNightColor );
					directionView.setModeNightColor( mModeNightColor );

					resetBackColorState();

					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( CompassAct.this );
					Editor editor = pref.edit();
					// Saved at once so that resetPreference in onResume reads the same color back.
					editor.putInt( "pref_compass_mode_night_color", mModeNightColor );
					editor.commit();
				}
				else if( mMode == MODE_3D ){
					mRotateNeedle = !mRotateNeedle;
					compassView3D.setRotateNeedle( mRotateNeedle );

					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( CompassAct.this );
					Editor editor = pref.edit();
					editor.putBoolean( CompassSetupAct.PREF_COMPASS_ROTATE_NEEDLE, mRotateNeedle );
					editor.commit();
				}
			}
		} );

		ibCam.setOnClickListener( new ImageButton.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// Before Android M, permissions are granted at install, so the camera toggles at
				// once. From M on, a missing camera permission triggers a request with code 2, and
				// onRequestPermissionsResult toggles the camera after the grant.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
					if( checkSelfPermission( NEED_PERMISSIONS[2] ) == PackageManager.PERMISSION_GRANTED ){
						Log.i( TAG, "All permissions are granted" );
						cameraOnOff();
					}
					else {
						Log.i( TAG, "Some permissions are revoked" );
						ActivityCompat.requestPermissions( CompassAct.this, NEED_PERMISSIONS, 2 );
					}
				}
				else {
					Log.i( TAG, "Permission is granted" );
					cameraOnOff();
				}
			}
		} );
		
		Log.i( TAG, "onCreate()" );
	}

	@Override
	protected void onStart(){
		super.onStart();

		// The geocoder is created again on each start; GetAddressThread uses it.
		mGeocoder = new Geocoder( this );

		Log.i( TAG, "onStart()" );
	}

	@Override
	protected void onResume(){
		if( bac != null ){
			bac.resumeAd();
		}
		super.onResume();

		// Reloads preferences so that changes made in CompassSetupAct take effect on return.
		resetPreference();
		checkPlayServices();
		// If the client exists but is disconnected, this call only connects it; the location
		// request itself is sent from onConnected.
		startLocationUpdates();

		// Draws once with zero angles so the views reflect the current mode before the first
		// sensor event.
		updateOrientation( 0, 0, 0 );
		compassView.setMode( mMode );
		compassView.setModeNightColor( mModeNightColor );
		directionView.setMode( mMode );
		directionView.setModeNightColor( mModeNightColor );

		compassView3D.setRotateNeedle( mRotateNeedle );

		// Only orientation and pressure are registered; magSensor serves only the presence check
		// in onCreate.
		sc.startSensor( oriSensor, SensorManager.SENSOR_DELAY_GAME );
		sc.startSensor( pressureSensor, SensorManager.SENSOR_DELAY_GAME );

		// Reopens a preview that was on before the pause. If the surface is not ready yet,
		// surfaceCreated opens it instead.
		if( isCameraOn && hasSurface ){
			startCamera();
			ibFlash.setImageResource( R.drawable.ib_icon_flash );
		}
		resetAddressText();
		resetButtonState();
		resetBackColorState();
		resetCompassViewState();

		Log.i( TAG, "onResume()" );
	}
	
	@Override
	protected void onPause(){
		if( bac != null ){
			bac.pauseAd();
		}
		super.onPause();

		// Releases the camera while paused. isCameraOn stays set, so onResume or surfaceCreated
		// can reopen the camera.
		if( isGetCameraPermission ){
			closeCamera();
		}
		// Disconnects the client; onResume reconnects it, and onConnected requests updates again.
		stopLocationUpdates();

		Log.i( TAG, "onPause()" );
	}

	@Override
	protected void onStop(){
		super.onStop();

		// Persists only the location confirmation flag; the other preferences are written at the
		// point where they change.
		savePreferences();

		sc.stopSensor( oriSensor );
		sc.stopSensor( pressureSensor );
		stopLocationUpdates();

		Log.i( TAG, "onStop()" );
	}

	@Override
	protected void onDestroy(){
		if( bac != null ){
			bac.destroyAd();
		}
		super.onDestroy();

		sc.stopSensor( oriSensor );
		sc.stopSensor( pressureSensor );
		stopLocationUpdates();

		Log.i( TAG, "onDestroy()" );
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ){
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );

		// Location permissions are checked on every result whatever the request code, so both the
		// startup request (1) and the camera request (2) can start location updates.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
			if( checkSelfPermission( NEED_PERMISSIONS[0] ) == PackageManager.PERMISSION_GRANTED && checkSelfPermission( NEED_PERMISSIONS[1] ) == PackageManager.PERMISSION_GRANTED ){
				Log.i( TAG, "All permissions are granted" );

				// Updates start only after the user has confirmed the location dialog; until then,
				// the OK button of that dialog starts them.
				if( !mLocationInfoConfirm ){
					showDialog( DLG_LOCATION_CONFIRM );
				}
				else if( checkPlayServices() ){
					buildGoogleApiClient();
					createLocationRequest();
					startLocationUpdates();
				}
			}
			else {
				Toast.makeText( this, R.string.compass_act_toast_need_location_permission, Toast.LENGTH_LONG ).show();
			}

			// Code 1 is the startup request from checkPermissions and only records the camera
			// grant. Code 2 comes from the camera button and also toggles the camera.
			switch( requestCode ){
				case 1:
					if( checkSelfPermission( NEED_PERMISSIONS[2] ) == PackageManager.PERMISSION_GRANTED ){
						isGetCameraPermission = true;
					}
					else {
						isGetCameraPermission = false;
						Toast.makeText( this, R.string.compass_act_toast_need_camera_permission, Toast.LENGTH_LONG ).show();
					}
					break;
				case 2:
					if( checkSelfPermission( NEED_PERMISSIONS[2] ) == PackageManager.PERMISSION_GRANTED ){
						isGetCameraPermission = true;
						cameraOnOff();
					}
					else {
						isGetCameraPermission = false;
						Toast.makeText( this, R.string.compass_act_toast_need_camera_permission, Toast.LENGTH_LONG ).show();
					}
					break;
			}
		}
	}

	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy ){
	}

	@Override
	public void onSensorChanged( SensorEvent event ){
		// Orientation values hold azimuth, pitch and roll at indexes 0, 1 and 2. They are passed
		// reordered, so updateOrientation receives roll as x, azimuth as y and pitch as z.
		if( event.sensor.getType() == TYPE_ORIENTATION && compassView != null ){
			updateOrientation( event.values[2], event.values[0], event.values[1] );
		}
		if( event.sensor.getType() == TYPE_PRESSURE ){
			// Pressure in hPa is only stored here; it reaches the screen on the next
			// resetAddressText call, which every orientation event triggers.
			mBarometer = event.values[0];
		}
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder ){
		Log.i( TAG, "surfaceCreated()" );
		// hasSurface gates startCamera, so a preview requested before the surface existed opens
		// here.
		hasSurface = true;
		if( isCameraOn ){
			startCamera();
			ibFlash.setImageResource( R.drawable.ib_icon_flash );
			// The camera's torch and zoom support is known only now.
			resetButtonState();
		}
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ){
		Log.i( TAG, "surFaceChanged" );
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder ){
		hasSurface = false;
	}

	@Override
	public void onConnected( Bundle bundle ){
		Log.i( TAG, "onConnected()" );
		// This runs after connect() was called from startLocationUpdates. The client is now
		// connected, so the same method sends the location request.
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended( int i ){
		// Calls startLocationUpdates again, which reconnects while the client reports not
		// connected.
		startLocationUpdates();
	}

	@Override
	public void onConnectionFailed( ConnectionResult connectionResult ){
	}

	@Override
	public void onLocationChanged( Location location ){
		// Assign the new location
		mLastLocation = location;

		// Starts a background lookup. The resetAddressText below may still show the previous
		// address; the new text appears on a later refresh, such as the next orientation event.
		getAddress( ADDRESS_FULL );
		mAccuracy = mLastLocation.getAccuracy();
		mLatitude = mLastLocation.getLatitude();
		mLongitude = mLastLocation.getLongitude();
		mAltitude = mLastLocation.getAltitude();

		resetAddressText();

		Calendar c = Calendar.getInstance();
		// Declination depends on position, height and date; GeomagneticField takes altitude in
		// meters and the time in epoch milliseconds.
		GeomagneticField gf = new GeomagneticField( (float) mLatitude, (float) mLongitude, (float) mAltitude, c.getTimeInMillis() );
		mDeclination = gf.getDeclination();

		// Only the 2D view gets the declination here; in 3D mode updateOrientation adds it to the
		// azimuth itself.
		compassView.setDeclination( mDeclination );

		Log.i( TAG, "onLocationChanged()" );
	}

	/********************
	 * Option Menu block
	 *******************/
	static final int DIALOG_COMPASS_LIST_ID = 2;

	@Override
	public boolean onCreateOptionsMenu( Menu menu ){
		boolean result = super.onCreateOptionsMenu( menu );
		menu.add( 0, 1, 0, R.string.menu_setup ).setIcon( R.drawable.setup_icon );
		menu.add( 0, 2, 0, R.string.menu_mode ).setIcon( R.drawable.compass_design );
		if( !Static.getVersionName( this ).contains( "T" ) ){
			menu.add( 0, 5, 0, R.string.menu_more_apps ).setIcon( R.drawable.more_apps_icon );
		}
		menu.add( 0, 6, 0, R.string.menu_help ).setIcon( R.drawable.help_icon );

		return result;
	}

	@SuppressWarnings( "deprecation" )
	@Override
	public boolean onOptionsItemSelected( MenuItem item ){

		switch( item.getItemId() ){

			case 1:
				Intent iSetup = new Intent( this, CompassSetupAct.class );
				// The result is not read; onResume reloads any preferences the setup screen may
				// have changed.
				startActivityForResult( iSetup, 0 );
				break;
			case 2:
				showDialog( DIALOG_COMPASS_LIST_ID );
				break;
			case 5:
				// Opens a store search through a market: URI intent.
				Intent iMoreApps = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://search?q=pub:Sample+Publisher" ) );
				startActivity( iMoreApps );
				break;
			case 6:
				Intent iHelp = new Intent( this, CompassHelpAct.class );
				startActivity( iHelp );
				break;
		}

		return false;
	}

	@SuppressWarnings( "deprecation" )
	@Override
	protected Dialog onCreateDialog( int id ){
		// Dialogs come through the deprecated showDialog path, which creates each id once and then
		// reuses it; an unknown id returns null.
		Dialog dialog = null;
		String[] compassList = getResources().getStringArray( R.array.compass_mode_list );

		switch( id ){

			case DIALOG_COMPASS_LIST_ID:
				dialog = new AlertDialog.Builder( this )
						.setTitle( R.string.compass_act_dlg_compass_list_title )
						.setItems( compassList, new DialogInterface.OnClickListener() {

							public void onClick( DialogInterface dialog, int which ){

								// The tapped index is stored as the mode, so the order of
								// compass_mode_list must follow MODE_DEFAULT through MODE_NIGHT.
								mMode = which;

								compassView.setMode( mMode );
								directionView.setMode( mMode );

								// Every choice clears isCameraOn, so onResume and surfaceCreated
								// do not reopen the camera, and closes any open camera and hides
								// the preview.
								isCameraOn = false;
								if( mMode == MODE_DEFAULT || mMode == MODE_AIRCRAFT || mMode == MODE_3D ){
									if( isGetCameraPermission ){
										surfaceView.setVisibility( View.GONE );
										ibCam.setImageResource( R.drawable.ib_icon_camera_on );
										closeCamera();
									}
								}
								else {
									if( isGetCameraPermission ){
										surfaceView.setVisibility( View.GONE );
										ibCam.setImageResource( R.drawable.ib_icon_camera_on );
										closeCamera();
									}
								}

								resetCompassViewState();
								resetButtonState();
								resetBackColorState();

								SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( CompassAct.this );
								Editor editor = pref.edit();
								// Saved so that resetPreference in onResume keeps the chosen mode.
								editor.putInt( "pref_compass_mode", which );
								editor.commit();

								// Redraws with zero angles so the right compass view shows before
								// the next sensor event.
								updateOrientation( 0, 0, 0 );
							}
						} )
						.setNegativeButton( R.string.btn_cancel,
								new DialogInterface.OnClickListener() {

									public void onClick( DialogInterface dialog, int which ){

									}
								} )
						.create();
				break;
			case DLG_NO_SENSOR:
				dialog = new AlertDialog.Builder( this )
						.setTitle( R.string.compass_dlg_no_sensor_title )
						.setMessage( R.string.compass_dlg_no_sensor_message )
						.setPositiveButton( R.string.btn_ok,
								new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int whichButton ){

										finish();
									}
								} )
						.create();
				break;
			case DLG_LOCATION_CONFIRM:
				dialog = new AlertDialog.Builder( this )
						.setTitle( R.string.compass_act_dlg_location_confirm_title )
						.setMessage( R.string.compass_act_dlg_location_confirm_message )
						.setPositiveButton( R.string.btn_ok,
								new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int whichButton ){
										// The flag is saved at once, so later launches go straight
										// to location updates without asking again.
										mLocationInfoConfirm = true;
										savePreferences();
										if( checkPlayServices() ){
											buildGoogleApiClient();
											createLocationRequest();
											startLocationUpdates();
										}
									}
								} )
						.setNegativeButton( R.string.btn_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int whichButton ){
									}
								} )
						.create();
				break;
		}

		return dialog;
	}

	/**
	 * Checks all three permissions at startup; if any is missing, all are requested with code 1
	 * and onRequestPermissionsResult continues from there. When all are granted, or before Android
	 * M, location starts only after the user has confirmed the dialog, and the camera permission
	 * is marked as granted.
	 */
	private void checkPermissions(){
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
			if( checkSelfPermission( NEED_PERMISSIONS[0] ) == PackageManager.PERMISSION_GRANTED && checkSelfPermission( NEED_PERMISSIONS[1] ) == PackageManager.PERMISSION_GRANTED && checkSelfPermission( NEED_PERMISSIONS[2] ) == PackageManager.PERMISSION_GRANTED ){

				Log.i( TAG, "All permissions are granted" );

				if( !mLocationInfoConfirm ){
					showDialog( DLG_LOCATION_CONFIRM );
				}
				else if( checkPlayServices() ){
					buildGoogleApiClient();
					createLocationRequest();
					startLocationUpdates();
				}

				isGetCameraPermission = true;
			}
			else {
				Log.i( TAG, "Some permissions are revoked" );
				ActivityCompat.requestPermissions( this, NEED_PERMISSIONS, 1 );
			}
		}
		else {
			Log.i( TAG, "Permission is granted" );

			if( !mLocationInfoConfirm ){
				showDialog( DLG_LOCATION_CONFIRM );
			}
			else if( checkPlayServices() ){
				buildGoogleApiClient();
				createLocationRequest();
				startLocationUpdates();
			}

			isGetCameraPermission = true;
		}

	}

	/**
	 * Loads every display preference into fields, with defaults for a first run, and applies the
	 * keep-screen-on flag to the window at once.
	 */
	private void resetPreference(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( this );
		mMode = pref.getInt( "pref_compass_mode", MODE_DEFAULT );
		mLocationInfoConfirm = pref.getBoolean( "pref_compass_location_confirm", false );
		mModeNightColor = pref.getInt( "pref_compass_mode_night_color", 0 );
		mKeepScreenOn = pref.getBoolean( CompassSetupAct.PREF_COMPASS_KEEP_SCREEN_ON, false );
		mTrueNorth = pref.getBoolean( CompassSetupAct.PREF_COMPASS_NORTH_MODE, true );
		mShowAddress = pref.getBoolean( CompassSetupAct.PREF_COMPASS_SHOW_ADDRESS, true );
		mShowInfo = pref.getBoolean( CompassSetupAct.PREF_COMPASS_SHOW_INFO, true );
		mRotateNeedle = pref.getBoolean( CompassSetupAct.PREF_COMPASS_ROTATE_NEEDLE, true );

		// Clamps a stored mode above the known range; for example, a stored 5 becomes MODE_NIGHT
		// (3).
		if( mMode > MODE_NIGHT ){
			mMode = MODE_NIGHT;
		}

		if( mKeepScreenOn ){
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
		else {
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
	}

	public void savePreferences(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( this );
		Editor editor = pref.edit();

		editor.putBoolean( "pref_compass_location_confirm", mLocationInfoConfirm );

		editor.commit();
	}

	/**
	 * In 3D mode the azimuth is shifted by the declination when true north is on (for example, 10°
	 * magnetic plus 7° declination gives 17°), and the 3D view's angles are set directly. In the
	 * other modes the 2D view gets the raw azimuth, and the direction view copies whatever bearing
	 * the 2D view reports. Every call also refreshes the text views.
	 */
	private void updateOrientation( float x, float y, float z ){
		switch( mMode ){
			case MODE_3D:
				if( mTrueNorth ){
					y = y + mDeclination;
				}
				compassView3D.angleX = x;
				compassView3D.angleY = y;
				compassView3D.angleZ = z;

				compassView3D.setTrueNorth( mTrueNorth );
				directionView.setBearing( compassView3D.angleY );
				directionView.invalidate();
				break;
			default:
				if( compassView != null ){
					compassView.setTrueNorth( mTrueNorth );
					compassView.setBearing( y );
					directionView.setBearing( compassView.getBearing() );

					compassView.invalidate();
					directionView.invalidate();
				}
				break;
		}
		resetAddressText();
	}

	/**
	 * Builds the client without connecting it; startLocationUpdates connects it on first use.
	 */
	protected synchronized void buildGoogleApiClient(){
		mGoogleApiClient = new GoogleApiClient.Builder( this )
				.addConnectionCallbacks( this )
				.addOnConnectionFailedListener( this )
				.addApi( LocationServices.API )
				.build();
	}

	/**
	 * Returns false and shows a toast when Google Play services are not available on the device.
	 */
	private boolean checkPlayServices(){
		boolean result = true;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( this );
		if( resultCode != ConnectionResult.SUCCESS ){
			Toast.makeText( getApplicationContext(), R.string.compass_act_no_google_play_service, Toast.LENGTH_LONG ).show();
			result = false;
		}
		return result;
	}

	protected void createLocationRequest(){
		locationRequest = new LocationRequest();
		locationRequest.setInterval( UPDATE_INTERVAL );
		locationRequest.setFastestInterval( FASTEST_INTERVAL );
		locationRequest.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY );
		locationRequest.setSmallestDisplacement( DISPLACEMENT );
	}

	/**
	 * Works in two steps: a disconnected client is only connected here, and onConnected calls back
	 * into this method to request updates. From Android M on, the request also needs both location
	 * permissions. Nothing happens while mGoogleApiClient is null, which holds until permission
	 * and confirmation have both been given.
	 */
	protected void startLocationUpdates(){
		if( mGoogleApiClient != null ){
			if( mGoogleApiClient.isConnected() ){
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
					if( checkSelfPermission( NEED_PERMISSIONS[0] ) == PackageManager.PERMISSION_GRANTED && checkSelfPermission( NEED_PERMISSIONS[1] ) == PackageManager.PERMISSION_GRANTED ){

						LocationServices.FusedLocationApi.requestLocationUpdates( mGoogleApiClient, locationRequest, this );
					}
				}
				else {
					LocationServices.FusedLocationApi.requestLocationUpdates( mGoogleApiClient, locationRequest, this );
				}
			}
			else {
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * Removes the listener and disconnects, so the next startLocationUpdates must reconnect first.
	 */
	protected void stopLocationUpdates(){
		if( mGoogleApiClient != null && mGoogleApiClient.isConnected() ){
			LocationServices.FusedLocationApi.removeLocationUpdates( mGoogleApiClient, this );
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Picks one text color from the mode and the night color index and applies it to all five text
	 * views. It then shows each value only if it is known (a non-null address, a non-zero number)
	 * and its preference allows it.
	 */
	private void resetAddressText(){
		Resources r = getResources();
		int color = 0;

		switch( mMode ){
			case MODE_DEFAULT:
				color = r.getColor( R.color.grey_700 );
				break;
			case MODE_AIRCRAFT:
				color = r.getColor( R.color.grey_700 );
				break;
			case MODE_3D:
				color = r.getColor( R.color.grey_700 );
				break;
			case MODE_NIGHT:
				switch( mModeNightColor ){
					case 0:
						color = r.getColor( R.color.grey_800 );
						break;
					case 1:
						color = r.getColor( R.color.grey_100 );
						break;
					case 2:
						color = r.getColor( R.color.red_600 );
						break;
					case 3:
						color = r.getColor( R.color.green_600 );
						break;
					case 4:
						color = r.getColor( R.color.blue_600 );
						break;
				}
				break;
		}

		mTvAddress.setTextColor( color );
		mTvLongitude.setTextColor( color );
		mTvLatitude.setTextColor( color );
		mTvAltitude.setTextColor( color );
		mTvBarometer.setTextColor( color );


		if( mFullAddress != null && mShowAddress ){
			mTvAddress.setVisibility( View.VISIBLE );
			// Accuracy is appended in meters; for example, an accuracy of 12.0 ends the line with
			// "± 12.0m".
			mTvAddress.setText( mFullAddress + " ± " + mAccuracy + "m" );
		}
		else {
			mTvAddress.setVisibility( View.GONE );
		}
		
		if( mLongitude != 0 && mShowInfo ){
			mTvLongitude.setVisibility( View.VISIBLE );
			// Rounds to 7 decimals: 126.97804321 times 10^7 rounds to 1269780432, and dividing
			// back gives 126.9780432.
			mTvLongitude.setText( r.getText( R.string.compass_act_tv_longitude_title ) + " " + String.valueOf( Math.round( mLongitude * 10000000d ) / 10000000d ) );
		}
		else {
			mTvLongitude.setVisibility( View.GONE );
		}
		
		if( mLatitude != 0 && mShowInfo ){
			mTvLatitude.setVisibility( View.VISIBLE );
			mTvLatitude.setText( r.getText( R.string.compass_act_tv_latitude_title ) + " " + String.valueOf( Math.round( mLatitude * 10000000d ) / 10000000d ) );
		}
		else {
			mTvLatitude.setVisibility( View.GONE );
		}
		
		if( mAltitude != 0 && mShowInfo ){
			mTvAltitude.setVisibility( View.VISIBLE );
			// Rounds to one decimal: 35.46 becomes 355 tenths and is shown as 35.5.
			mTvAltitude.setText( r.getText( R.string.compass_act_tv_altitude_title ) + " " + String.valueOf( Math.round( mAltitude * 10d ) / 10d ) );
		}
		else {
			mTvAltitude.setVisibility( View.GONE );
		}

		if( mBarometer != 0 && mShowInfo ){
			mTvBarometer.setVisibility( View.VISIBLE );
			mTvBarometer.setText( r.getText( R.string.compass_act_tv_barometer_title ) + " " + String.valueOf( Math.round( mBarometer * 10d ) / 10d ) );
		}
		else {
			mTvBarometer.setVisibility( View.GONE );
		}

	}
	
	/**
	 * Acts only in night mode, the only mode that shows the camera button. Turning the preview on
	 * sets isCameraOn even without permission, but the preview appears only with permission. The
	 * camera opens now only if the surface exists; otherwise surfaceCreated opens it.
	 */
	private void cameraOnOff(){
		if( mMode == MODE_NIGHT ){
			if( isCameraOn ){
				isCameraOn = false;
				surfaceView.setVisibility( View.GONE );
				ibCam.setImageResource( R.drawable.ib_icon_camera_on );
				closeCamera();
			}
			else {
				isCameraOn = true;
				if( isGetCameraPermission ){
					surfaceView.setVisibility( View.VISIBLE );
					ibCam.setImageResource( R.drawable.ib_icon_camera_off );
				
					if( hasSurface ){
						startCamera();
					}
				}
			}
			resetBackColorState();
			resetButtonState();
		}
	}

	/**
	 * Opens the driver on the preview surface and reads the camera's zoom and torch support. It
	 * then posts MESSAGE_START_CAMERA, so the saved zoom and flash are applied after this call
	 * returns. If opening fails, it returns before the action bar turns translucent.
	 */
	private void startCamera(){
		if( isGetCameraPermission ){
			// Initialize the CameraManager;
			CameraManager.init( this );
			if( !initCamera( surfaceHolder ) ){
				return;
			}

			initControl();

			Message msg = mHandler.obtainMessage();
			msg.what = MESSAGE_START_CAMERA;
			mHandler.sendMessage( msg );
		}
		actionBar.setBackgroundDrawable( cdTrans );
	}

	private boolean initCamera( SurfaceHolder surfaceHolder ){
		if( isGetCameraPermission ){
			try {
				CameraManager.get().openDriver( surfaceHolder, 0 );
			}
			catch( IOException ioe ) {
				Log.w( TAG, ioe );
				return false;
			}
			// The preview handler is created once and reused until closeCamera clears it.
			if( pvHandler == null ){
				pvHandler = new CameraPreviewHandler();
			}
		}
		return true;
	}

	/**
	 * Reads the opened camera's parameters. Later flash and zoom changes edit this same
	 * mParameters object and push it back with setParameters.
	 */
	private void initControl(){
		if( isGetCameraPermission ){
			mCamera = CameraManager.get().camera;
			mParameters = mCamera.getParameters();

			mMaxZoomLevel = mParameters.getMaxZoom();
			isZoomOK = mParameters.isZoomSupported();
			// Torch support is checked again on each open. It resets to false and becomes true
			// only if the supported flash modes include FLASH_MODE_TORCH; a null list keeps it
			// false.
			isFlashOK = false;

			if( isZoomOK ){
				sbZoomControl.setMax( mMaxZoomLevel );
			}
			else {
				sbZoomControl.setVisibility( View.GONE );
			}

			List<String> flashModes = mParameters.getSupportedFlashModes();
			if( flashModes != null ){
				for( int i = 0; i < flashModes.size(); i += 1 ){
					Log.i( TAG, "flashMode[" + i + "] = " + flashModes.get( i ) );
					if( flashModes.get( i ).equals( Parameters.FLASH_MODE_TORCH ) ){
						isFlashOK = true;
						Log.i( TAG, "There is Parameters.FLASH_MODE_TORCH!!!" );
					}
				}
			}
		}
	}

	/**
	 * Stops the preview handler before closing the driver. If closing throws, the method returns
	 * before the solid action bar is restored.
	 */
	private void closeCamera(){
		if( pvHandler != null ){
			pvHandler.quitSynchronously();
			pvHandler = null;
		}
		try {
			CameraManager.get().closeDriver();
		}
		catch( Exception e ) {
			e.printStackTrace();
			return;
		}
		actionBar.setBackgroundDrawable( cdSolid );
	}

	/**
	 * Camera controls show only in night mode and only while the preview is on, each one limited
	 * by the torch and zoom support the camera reports. 3D mode shows only the needle-rotation
	 * option, and the other modes hide every button.
	 */
	private void resetButtonState(){
		switch( mMode ){
			case MODE_NIGHT:
				ibOption.setImageResource( R.drawable.ib_icon_compass_color );
				ibOption.setVisibility( View.VISIBLE );
				ibCam.setVisibility( View.VISIBLE );
				if( isCameraOn ){
					ibFocus.setVisibility( View.VISIBLE );
					if( isFlashOK ){
						ibFlash.setVisibility( View.VISIBLE );
					}
					else {
						ibFlash.setVisibility( View.INVISIBLE );
					}
					if( isZoomOK ){
						sbZoomControl.setVisibility( View.VISIBLE );
					}
					else {
						sbZoomControl.setVisibility( View.INVISIBLE );
					}
				}
				else {
					ibFlash.setVisibility( View.INVISIBLE );
					ibFocus.setVisibility( View.INVISIBLE );
					sbZoomControl.setVisibility( View.INVISIBLE );
				}
				break;
			case MODE_3D:
				ibOption.setImageResource( R.drawable.ib_icon_compass_rotate_needle );
				ibOption.setVisibility( View.VISIBLE );
				ibFlash.setVisibility( View.INVISIBLE );
				ibFocus.setVisibility( View.INVISIBLE );
				ibCam.setVisibility( View.INVISIBLE );
				sbZoomControl.setVisibility( View.INVISIBLE );
				break;
			default:
				ibOption.setVisibility( View.INVISIBLE );
				ibFlash.setVisibility( View.INVISIBLE );
				ibFocus.setVisibility( View.INVISIBLE );
				ibCam.setVisibility( View.INVISIBLE );
				sbZoomControl.setVisibility( View.INVISIBLE );
				break;
		}
	}

	/**
	 * Backgrounds use the trance color while the preview runs, so the camera image shows behind
	 * the compass. In night mode, color index 1 uses grey_900 and the other indexes use grey_200
	 * when the preview is off.
	 */
	private void resetBackColorState(){
		switch( mMode ){
			case MODE_NIGHT:
				if( mModeNightColor == 1 ){
					if( isCameraOn ){
						rl.setBackgroundColor( getResources().getColor( R.color.trance ) );
						surfaceView.setBackgroundColor( getResources().getColor( R.color.trance ) );
					}
					else {
						rl.setBackgroundColor( getResources().getColor( R.color.grey_900 ) );
						surfaceView.setBackgroundColor( getResources().getColor( R.color.grey_900 ) );
					}
				}
				else {
					if( isCameraOn ){
						rl.setBackgroundColor( getResources().getColor( R.color.trance ) );
						surfaceView.setBackgroundColor( getResources().getColor( R.color.trance ) );
					}
					else {
						rl.setBackgroundColor( getResources().getColor( R.color.grey_200 ) );
						surfaceView.setBackgroundColor( getResources().getColor( R.color.grey_200 ) );
					}
				}
				break;
			default:
				if( isCameraOn ){
					rl.setBackgroundColor( getResources().getColor( R.color.trance ) );
					surfaceView.setBackgroundColor( getResources().getColor( R.color.trance ) );
					actionBar.setBackgroundDrawable( cdTrans );
				}
				else {
					rl.setBackgroundColor( getResources().getColor( R.color.grey_200 ) );
					surfaceView.setBackgroundColor( getResources().getColor( R.color.grey_200 ) );
				}
				break;
		}
	}

	/**
	 * Only 3D mode swaps the 2D compass for the 3D one.
	 */
	private void resetCompassViewState(){
		switch( mMode ){
			case MODE_3D:
				compassView.setVisibility( View.GONE );
				compassView3D.setVisibility( View.VISIBLE );
				break;
			default:
				compassView.setVisibility( View.VISIBLE );
				compassView3D.setVisibility( View.GONE );
				break;
		}
	}

	/**
	 * Toggles the torch from the given state and returns the new state; while there are no
	 * parameters yet, the state and icon stay unchanged. The edited parameters are pushed to the
	 * camera and handed back to CameraManager. For example, passing true turns the torch off and
	 * returns false.
	 */
	private boolean setFlashOnOff( boolean isFlashOn ){
		if( isFlashOn ){
			if( mParameters != null ){
				mParameters.setFlashMode( Parameters.FLASH_MODE_OFF );
				ibFlash.setImageResource( R.drawable.ib_icon_flash );
				isFlashOn = false;
			}
		}
		else {
			if( mParameters != null ){
				mParameters.setFlashMode( Parameters.FLASH_MODE_TORCH );
				ibFlash.setImageResource( R.drawable.ib_icon_flash_off );
				isFlashOn = true;
			}
		}
		if( mCamera != null ){
			try {
				mCamera.setParameters( mParameters );
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
			CameraManager.get().setCamera( mCamera );
		}

		return isFlashOn;
	}

	/**
	 * The level runs from 0 to mMaxZoomLevel, the seek bar maximum. mParameters must already
	 * exist, which holds once initControl has run.
	 */
	private void setZoomLevel( int level ){
		mParameters.setZoom( level );

		if( mCamera != null ){
			try {
				mCamera.setParameters( mParameters );
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
			CameraManager.get().setCamera( mCamera );
		}
	}

	private void doAutoFocus(){
		Message msg = new Message();
		msg.what = CameraPreviewHandler.AUTO_FOCUS;
		// Without a preview handler (camera closed or not opened) there is nothing to focus.
		if( pvHandler != null ){
			pvHandler.sendMessage( msg );
		}
		Log.i( TAG, "AutoFocusing" );
	}

	/**
	 * Created with the activity on the main thread, so its messages run on the UI thread after
	 * startCamera has returned.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ){
			switch( msg.what ){
				case MESSAGE_START_CAMERA:
					setZoomLevel( mZoomLevel );
					// Passing the negation makes setFlashOnOff apply the current state again: with
					// isFlashOn false it receives true, sets FLASH_MODE_OFF and shows the flash
					// icon. The return value is dropped, so isFlashOn keeps its value.
					setFlashOnOff( !isFlashOn );
					// setProgress reports fromUser as false, so the seek bar listener does not
					// call setZoomLevel a second time.
					sbZoomControl.setProgress( mZoomLevel );
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Copies the latest fix into the fields the thread reads, then starts a new thread for each
	 * call; without a fix nothing runs.
	 */
	public void getAddress( AddressInfo[] template ){

		if( mLastLocation != null ){
			mLatitude = mLastLocation.getLatitude();
			mLongitude = mLastLocation.getLongitude();
			mAccuracy = mLastLocation.getAccuracy();
			mAltitude = mLastLocation.getAltitude();
			GetAddressThread gat = new GetAddressThread();
			gat.start();
		}
	}

	/**
	 * Runs one blocking geocoder lookup off the UI thread and stores the first result and its full
	 * text in fields the UI reads. On an IOException or an empty result, the previous address
	 * stays.
	 */
	class GetAddressThread extends Thread {

		@Override
		public void run(){
			Log.i( TAG, "GetAddressThread is run()" );
			try {
				@SuppressWarnings( "deprecation" )
				List<Address> addresses = mGeocoder.getFromLocation( mLatitude, mLongitude, 1 );
				if( addresses != null && !addresses.isEmpty() ){
					mAddress = addresses.get( 0 );
					mFullAddress = new AddressBuilder().build( mAddress, ADDRESS_FULL );
				}
			}
			catch( IOException e ) {
				Log.i( TAG, "IOException e" );
			}
		}
	}
}
