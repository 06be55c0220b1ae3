/*
 * Shows the state TrackerService keeps in static fields: position, altitude, accuracy, address,
 * distance and time. It also starts or stops a recorded track. It starts the service and binds to
 * it with a Messenger, sending MSG_START with its own messenger as the reply address; on each
 * MSG_LOC_CHANGE the screen redraws. The button reads and sets the service's shared tracking flag,
 * so a track outlives this screen being rebuilt. Location permission must be granted before the
 * service starts.
 */
package telvetro.toolbox.tracker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

import telvetro.helper.toast.ToastManager;
import telvetro.toolbox.free.R;
import telvetro.toolbox.tracker.object.GpxPoint;
import telvetro.toolbox.tracker.service.TrackerService;
import telvetro.toolbox.tracker.thread.TrackerFileSaveThread;

/**
 * The tracker: position, altitude, accuracy and address from TrackerService, and a track recorded
 * on the map with its distance and time, saved as a GPX file when tracking stops. The service
 * keeps running while a track is recorded; otherwise it stops with this screen.
 */
public class TrackerAct extends Activity {

	private MapView mMapView;
	private TextView tvPosition, tvAltitude, tvAccuracy, tvAddress, tvDistance, tvTime;
	private Button btnTrack;
	private Messenger mService;
	private boolean isBound;

	/**
	 * Created with the activity on the main thread, so its messages run there and showStatus may
	 * touch the views.
	 */
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TrackerService.MSG_LOC_CHANGE) {
				showStatus();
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
				Message msg = Message.obtain(null, TrackerService.MSG_START);
				// replyTo carries this screen's messenger to the service along with the start
				// request.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracker_act);
		mMapView = (MapView) findViewById(R.id.tracker_act_map);
		tvPosition = (TextView) findViewById(R.id.tracker_act_tv_position);
		tvAltitude = (TextView) findViewById(R.id.tracker_act_tv_altitude);
		tvAccuracy = (TextView) findViewById(R.id.tracker_act_tv_accuracy);
		tvAddress = (TextView) findViewById(R.id.tracker_act_tv_address);
		tvDistance = (TextView) findViewById(R.id.tracker_act_tv_distance);
		tvTime = (TextView) findViewById(R.id.tracker_act_tv_time);
		btnTrack = (Button) findViewById(R.id.tracker_act_btn_track);
		btnTrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TrackerService.mOnTracking) {
					stopTracking();
				} else {
					startTracking();
				}
			}
		});
		// A rebuilt screen has a new map, so the points recorded so far are copied onto a new
		// polyline there, which then replaces the shared one.
		if (TrackerService.mOnTracking) {
			btnTrack.setText(R.string.tracker_act_btn_stop);
			List<LatLng> points = TrackerService.mRecPolyLine.getPoints();
			TrackerService.mRecPolyLine = mMapView.getMap().addPolyline(new PolylineOptions());
			TrackerService.mRecPolyLine.setPoints(points);
		}
		if (hasPermission()) {
			startTrackerService();
		} else {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		}
		showStatus();
	}

	private boolean hasPermission() {
		// Before Android 6.0 the permission is granted at install, so only later versions check at
		// run time.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private void startTrackerService() {
		Intent service = new Intent(this, TrackerService.class);
		// Started as well as bound, so the service keeps running after unbinding; onDestroy
		// decides whether to stop it.
		startService(service);
		bindService(service, mConnection, BIND_AUTO_CREATE);
		isBound = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Rechecks the permission itself rather than reading grantResults; without it the screen
		// cannot work and closes.
		if (hasPermission()) {
			startTrackerService();
		} else {
			Toast.makeText(this, R.string.tracker_act_toast_need_location_permission, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isBound) {
			unbindService(mConnection);
			isBound = false;
		}
		// A track being recorded keeps the service alive after this screen is gone.
		if (!TrackerService.mOnTracking) {
			stopService(new Intent(this, TrackerService.class));
		}
	}

	/** Starts a new track at the last fix: the polyline and the points begin there. */
	private void startTracking() {
		// A track needs a starting fix, so with no fix yet the user is asked to wait.
		if (TrackerService.sStatusPoints.isEmpty()) {
			ToastManager.makeToast(this, R.string.tracker_act_toast_wait_fix, Toast.LENGTH_SHORT);
			return;
		}
		GpxPoint start = TrackerService.sStatusPoints.get(TrackerService.sStatusPoints.size() - 1);
		// Resets the points, distance and time shared with the service before the flag turns on,
		// so the new track carries none of the last one's totals.
		TrackerService.sTrackingPoints.clear();
		TrackerService.sTrackingPoints.add(start);
		TrackerService.mTotalDistance = 0;
		TrackerService.mTrackingTimeInMil = 0;
		TrackerService.mLastTempMilsec = 0;
		TrackerService.mRecPolyLine = mMapView.getMap().addPolyline(new PolylineOptions().add(start.latLng));
		TrackerService.mOnTracking = true;
		btnTrack.setText(R.string.tracker_act_btn_stop);
		showStatus();
	}

	/** Stops the track and saves it, named by the time it was stopped. */
	private void stopTracking() {
		// Cleared first, so the button and onDestroy see the track as stopped.
		TrackerService.mOnTracking = false;
		// Year, month and day, then hour, minute and second, so saved files sort by time.
		String fileName = DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis()).toString();
		new TrackerFileSaveThread(this, fileName, false).start();
		Toast.makeText(this, getString(R.string.tracker_act_toast_saved) + " " + fileName + ".gpx",
				Toast.LENGTH_LONG).show();
		btnTrack.setText(R.string.tracker_act_btn_start);
	}

	private void showStatus() {
		// Position, altitude and accuracy keep their old text until a first fix exists.
		if (TrackerService.mMyLatLng != null) {
			tvPosition.setText(String.format("%.6f, %.6f", TrackerService.mMyLatLng.latitude,
					TrackerService.mMyLatLng.longitude));
			tvAltitude.setText(getString(R.string.tracker_act_tv_altitude) + " "
					+ Math.round(TrackerService.mAltitude * 10) / 10.0 + " m");
			tvAccuracy.setText(getString(R.string.tracker_act_tv_accuracy) + " ± " + TrackerService.mAccuracy + " m");
		}
		tvAddress.setText(TrackerService.mAddressString == null ? "" : TrackerService.mAddressString);
		tvDistance.setText(getString(R.string.tracker_act_tv_distance) + " "
				+ Math.round(TrackerService.mTotalDistance * 10) / 10.0 + " m");
		// Hours are neither padded nor capped: 3,725,000 ms is 3725 s and shows 1:02:05.
		long seconds = TrackerService.mTrackingTimeInMil / 1000;
		tvTime.setText(getString(R.string.tracker_act_tv_time) + " "
				+ String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}
}
