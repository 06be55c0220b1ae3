/*
 * Runs as a foreground service that takes every GPS fix, keeps the newest accepted position in
 * static fields for other classes to read, and records the route while mOnTracking is set. Each
 * accepted fix updates position, altitude, accuracy, declination, a three-point status buffer and
 * a background address lookup. When tracking, an accepted fix also extends mRecPolyLine and
 * sTrackingPoints and adds to the distance and time totals. After each accepted fix a
 * MSG_LOC_CHANGE message goes to mMessenger, which a MSG_START message replaces with the sender's
 * reply messenger. Tracked points are saved to a temp file every mAutoSavePeriod minutes and on
 * device shutdown.
 */
package telvetro.toolbox.tracker.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.GeomagneticField;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import telvetro.helper.addressbuilder.AddressBuilder;
import telvetro.helper.toast.ToastManager;
import telvetro.toolbox.free.R;
import telvetro.toolbox.tracker.activity.TrackerAct;
import telvetro.toolbox.tracker.helper.TrackerPublic;
import telvetro.toolbox.tracker.object.GpxPoint;
import telvetro.toolbox.tracker.thread.TrackerFileSaveThread;

public class TrackerService extends Service implements LocationListener, GpsStatus.Listener {
  
  /**
   * Set true on the first GPS fix event; nothing in this class sets it back to false.
   */
  public static boolean mIsGpsFirstConn;
  
  private final String TAG = this.getClass().getSimpleName();
  
  private LocationManager locationManager;
  
  // Received last location for move points.
  private Location mLastLocation;

  // True when the last polyline point is provisional (closer than mRecordSensitivity).
  private boolean mIsPass;

  // Get my position.
  public static double mAltitude;
  public static float mAccuracy;
  public static int mMyLocType;
  public static float mDeclination;
  /**
   * Written from a background address thread, so it can lag behind mMyLatLng.
   */
  public static String mAddressString;
  /**
   * Null until the first accepted fix.
   */
  public static LatLng mMyLatLng;
  
  public static ArrayList<GpxPoint> sLoadedPoints = new ArrayList<GpxPoint>();
  /**
   * The recorded route; it grows only by fixes at least mRecordSensitivity meters from the last
   * kept polyline vertex.
   */
  public static ArrayList<GpxPoint> sTrackingPoints = new ArrayList<GpxPoint>();
  /**
   * Rolling buffer of the newest accepted fixes, held to at most three and filled whether or not
   * tracking is on.
   */
  public static ArrayList<GpxPoint> sStatusPoints = new ArrayList<GpxPoint>();
  
  // Time of the last temp file save; a temp file is saved every mAutoSavePeriod minutes.
  public static long mLastTempMilsec;
 
  public static boolean mOnTracking;
  public static float mTotalDistance; // Meters units!!!
  public static long mTrackingTimeInMil;
  /**
   * Read on every accepted fix while mOnTracking is true, so it must be set before tracking
   * starts.
   */
  public static Polyline mRecPolyLine;

  /**
   * Minimum step in meters between recorded points, compared with the distance from
   * Location.distanceBetween.
   */
  public static int mRecordSensitivity = 5;
  /**
   * Minutes between temp saves while tracking; 3 gives 180000 ms.
   */
  public static int mAutoSavePeriod = 3;
  
  public static final int MSG_START = 1;
  public static final int MSG_STOP = 2;
  public static final int MSG_LOC_CHANGE = 3;
  
  @Override
  public void onCreate()
  {
    Log.d(TAG, "onCreate() service");
    
    onNotification();
    
    ToastManager.makeToast(this, R.string.tracker_act_toast_enable_gps, Toast.LENGTH_SHORT);
    
    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    locationManager.addGpsStatusListener(this);
    // A minimum time and distance of 0 deliver every fix; filtering is left to isBetterLocation
    // and mRecordSensitivity in onLocationChanged.
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    
    IntentFilter filter = new IntentFilter();
    // The system's device shutdown broadcast, handled by receiver below.
    String BROADCAST_ACTION = "android.intent.action.ACTION_SHUTDOWN";
    filter.addAction(BROADCAST_ACTION);
    this.registerReceiver(receiver, filter);
  }
  
  @Override
  public void onDestroy()
  {
    Log.d(TAG, "onDestroy() service");
    
    // Undoes each registration made in onCreate; offNotification then also calls stopSelf.
    locationManager.removeGpsStatusListener(this);
    locationManager.removeUpdates(this);
    this.unregisterReceiver(receiver);
   
    offNotification();
  }

  private Messenger mMessenger = new Messenger(new IncomingHandler());
  
  class IncomingHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      Log.d(TAG, "Service msg.what = " + msg.what);

      switch (msg.what) {

        // After this, MSG_LOC_CHANGE messages go to the sender's replyTo messenger. Until then
        // mMessenger is this service's own messenger, so those messages land in this handler and
        // fall to the default branch.
        case MSG_START: // Get a messenger btw service and Activity.
          mMessenger = msg.replyTo;
          break;
          
        // Accepted but has no effect.
        case MSG_STOP:
          break;

        default:
          super.handleMessage(msg);
      }
    }
  }
  
  // On device shutdown, save a temp file if tracking is in progress.
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      Log.i(TAG, "get shot down filter!!!");

      if (mOnTracking)
      {
        // Saves a copy of sTrackingPoints under the name "temp" with the temp flag set, on a
        // separate thread.
        TrackerFileSaveThread tfst = new TrackerFileSaveThread(context, "temp", true);
        tfst.start();
      }
      else
        Log.i(TAG, "do not need saving temp file!!!");
    }
  };
  
  @Override
  public IBinder onBind(Intent intent) {
    // A client gets the binder of whatever mMessenger holds at bind time.
    return mMessenger.getBinder();
  }

  public void onNotification() {
    
    CharSequence notiTitle = getText(R.string.tracker_foreground_noti_title);
    CharSequence notiText = getText(R.string.tracker_foreground_noti_text);
    Intent intent = new Intent(this, TrackerAct.class);
    
    // Request code 0 and no flags; tapping the notification opens TrackerAct.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

    Notification noti = new NotificationCompat.Builder(this)
      .setSmallIcon(R.drawable.ic_noti_tracker)
      .setWhen(System.currentTimeMillis())
      .setTicker(notiTitle)
      .setContentTitle(notiTitle)
      .setContentText(notiText)
      .setContentIntent(pendingIntent)
      .build();

    // The drawable id also serves as the notification id.
    startForeground(R.drawable.ic_noti_tracker, noti);
  }
  
  public void offNotification() {
    // Passing true removes the notification as well.
    stopForeground(true);
    stopSelf();
  }
  
  // Get a GPS status.
  @Override
  public void onGpsStatusChanged(int event) {
    Log.d(TAG, "event = " + event);

    switch (event) {
      // Only the first-fix event is handled; other events are only logged.
      case GpsStatus.GPS_EVENT_FIRST_FIX:
        mIsGpsFirstConn = true;
        ToastManager.makeToast(this, R.string.tracker_act_toast_fix_gps, Toast.LENGTH_SHORT);
        break;
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    Log.d(TAG, "lat = " + location.getLatitude() 
        + "   lon = " + location.getLongitude() 
        + "   alt = " + location.getAltitude()
        + "   time = " + location.getTime());

    // A rejected fix skips every update and the message below, but still reaches the temp-save
    // check; mLastLocation advances only on an accepted fix.
    if (TrackerPublic.isBetterLocation(location, mLastLocation)) {
      // Reset last location not to duplicate with prev location.
      mLastLocation = location;

      mMyLatLng = new LatLng(location.getLatitude(), location.getLongitude());
      mAltitude = location.getAltitude();
      mAccuracy = location.getAccuracy();

      // Get a address text which is in coordinates.
      getAddress();
      
      // Get a declination of compass module.
      GeomagneticField gf = new GeomagneticField((float)location.getLatitude(), 
          (float)location.getLongitude(), (float)location.getAltitude(), location.getTime());
      // Declination in degrees at the fix's position, altitude and time.
      mDeclination = gf.getDeclination();

      // Add point for display position information if it is regardless of tracking.
      // Maximum 3 point buffer size.
      if (sStatusPoints.size() > 2) {
        // With three points held, the oldest is dropped before the new one is added, so the buffer
        // never holds more than three.
        sStatusPoints.remove(0);
        sStatusPoints.add(new GpxPoint(mMyLatLng, mAltitude, location.getTime()));
      }
      else {
        sStatusPoints.add(new GpxPoint(mMyLatLng, mAltitude, location.getTime()));
      }
      
      if (mOnTracking) {
        // Edited as a list, then pushed back to the polyline with setPoints below.
        List<LatLng> points = mRecPolyLine.getPoints();

        // A provisional vertex from the previous fix is removed first so it is replaced rather
        // than piled up; the size check keeps the first vertex.
        if (mIsPass && points.size() > 1) {
          points.remove(points.size() - 1);
        }

        // With no vertex at all nothing is added, and sTrackingPoints stays unchanged.
        if (points.size() > 0) {
          float[] results = new float[3];
          Location.distanceBetween(
              points.get(points.size() - 1).latitude, 
              points.get(points.size() - 1).longitude, 
              mMyLatLng.latitude, 
              mMyLatLng.longitude, 
              results);
          
          // Example with sensitivity 5: a fix 3 m from the last kept vertex A is drawn as
          // provisional; the next fix, 6 m from A, replaces it, is recorded, and adds 6 to
          // mTotalDistance.
          if (results[0] >= mRecordSensitivity) {
            // Add the point to gpx points.
            sTrackingPoints.add(new GpxPoint(mMyLatLng, mAltitude, location.getTime()));
            
            // Add the point to the polyline.
            points.add(mMyLatLng);

            mTotalDistance += results[0];
            
            // Time from the first to the last recorded point; times of 1000 and 61000 ms give
            // 60000.
            mTrackingTimeInMil = sTrackingPoints.get(sTrackingPoints.size() - 1).millis
                - sTrackingPoints.get(0).millis;
            mIsPass = false;
          }
          else {
            // Drawn so the line follows the position, but neither recorded in sTrackingPoints nor
            // counted in the distance.
            points.add(mMyLatLng);
            mIsPass = true;
            
            Log.d(TAG, "pass");
          }
        } // end of if (points.size() > 0)
      
        mRecPolyLine.setPoints(points);
      } // end of if (mOnTracking)
      
      try {
        // If the message cannot be delivered, the service stops itself.
        mMessenger.send(Message.obtain(null, MSG_LOC_CHANGE, 0, 0));
      } catch (RemoteException e) {
        e.printStackTrace();
        stopSelf();
      }
    }// end of if (TrackerPublic.isBetterLocation(location, mLastLocation))
 
    // Save a temp file periodically while tracking.
    long currentMilsec = System.currentTimeMillis();

    // Runs for every fix, accepted or not. The first tracking fix only sets the clock; a save
    // starts once more than mAutoSavePeriod minutes have passed since the last one.
    if (mOnTracking) {

      // initialize last save time.
      if (mLastTempMilsec == 0)
        mLastTempMilsec = System.currentTimeMillis();
      else if (currentMilsec - mLastTempMilsec > 1000L * 60 * mAutoSavePeriod) {
        TrackerFileSaveThread tfst = new TrackerFileSaveThread(this, "temp", true);
        tfst.start();
        

        // Uses the time read before the save started, not when it finishes.
        mLastTempMilsec = currentMilsec;
      }
    }
  }

  @Override
  public void onProviderEnabled(String provider) {
    Log.i(TAG, "onProviderEnabled()");
    // Requests updates again when GPS is turned back on.
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
  }

  @Override
  public void onProviderDisabled(String provider) {
    Log.i(TAG, "onProviderDisabled()");
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    Log.i(TAG, "Location Provider onStatusChanged = " + provider + "  status = " + status);
  }
  
  public void getAddress() {
    GetAddressThread gat = new GetAddressThread();
    gat.start();
  }

  class GetAddressThread extends Thread {
    public GetAddressThread() {
    }
    /**
     * Geocoder lookup blocks, so it runs on its own thread; an IOException is printed and the
     * previous address is kept.
     */
    public void run() {
      try {
        // This handles to request for an address.
        Geocoder geocoder = new Geocoder(TrackerService.this);
        // mMyLatLng is read when the thread runs, so a newer fix may already have replaced it.
        List<Address> addresses = geocoder.getFromLocation(mMyLatLng.latitude, 
            mMyLatLng.longitude, 1);
        
        // With no result (null or empty), the previous address is kept.
        if (addresses != null && !addresses.isEmpty()) {
          Address address = addresses.get(0);
          mAddressString = new AddressBuilder().build(address, AddressBuilder.ADDRESS_FULL);
        }
        
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
