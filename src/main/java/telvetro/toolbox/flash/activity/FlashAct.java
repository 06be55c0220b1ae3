/*
 * A button toggles the torch through setTorch, which opens the camera through CameraManager on the
 * preview surface and sets torch mode. It then tells the bound FlashService, over a Messenger, to
 * start or close its notification. The binding and the ACTION_TURN_OFF receiver last from onCreate
 * to onDestroy. The colour buttons and the 0 to 255 seek bar drive only FlashView, and isTorchOn
 * is the one state both the button label and the service follow.
 */
package telvetro.toolbox.flash.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.IOException;

import telvetro.helper.host.ToolHostAct;
import telvetro.helper.cameraconfig.CameraManager;
import telvetro.toolbox.flash.service.FlashService;
import telvetro.toolbox.flash.views.FlashView;
import telvetro.toolbox.free.R;

/**
 * The flash: the camera's torch, with FlashService's notification while it is on (its "turn
 * off" action comes back here as a broadcast), and the screen as a light of a chosen colour and
 * brightness.
 */
public class FlashAct extends ToolHostAct {

	/**
	 * Registered in onCreate; while the activity exists, any broadcast with this action turns the
	 * torch off.
	 */
	public static final String ACTION_TURN_OFF = "telvetro.toolbox.flash.TURNOFF";

	private FlashView mFlashView;
	private Button btnTorch;
	private SurfaceView mPreview;
	private boolean isTorchOn;
	/**
	 * Null until the binding connects and after it disconnects; send drops messages while it is
	 * null.
	 */
	private Messenger mService;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			// If the torch went on before the binding connected, that MSG_START was dropped, so it
			// is sent again here.
			if (isTorchOn) send(FlashService.MSG_START);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	private final BroadcastReceiver mTurnOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Harmless when the torch is already off, since setTorch returns early then.
			setTorch(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_act);
		mFlashView = (FlashView) findViewById(R.id.flash_act_flash_view);
		mPreview = (SurfaceView) findViewById(R.id.flash_act_preview);
		btnTorch = (Button) findViewById(R.id.flash_act_btn_torch);
		btnTorch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTorch(!isTorchOn);
			}
		});
		int[] colors = {R.id.flash_act_btn_white, R.id.flash_act_btn_red, R.id.flash_act_btn_green,
				R.id.flash_act_btn_blue};
		for (int i = 0; i < colors.length; i++) {
			// FlashView gets the button's position, not a colour value: 0 to 3 in the order of the
			// ids in colors.
			final int color = i;
			findViewById(colors[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFlashView.setColor(color);
				}
			});
		}
		SeekBar brightness = (SeekBar) findViewById(R.id.flash_act_sb_brightness);
		// The slider starts at 255 to match setBrightness(255) below. It is set before the
		// listener is attached, so no change callback fires.
		brightness.setMax(255);
		brightness.setProgress(255);
		// Colour 0 is the first button in colors.
		mFlashView.setColor(0);
		mFlashView.setBrightness(255);
		brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mFlashView.setBrightness(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Both registrations are undone in onDestroy and must stay paired with those calls.
		registerReceiver(mTurnOffReceiver, new IntentFilter(ACTION_TURN_OFF));
		bindService(new Intent(this, FlashService.class), mConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Turns the torch off and sends MSG_CLOSE before unbinding, while mService may still be
		// set.
		setTorch(false);
		unregisterReceiver(mTurnOffReceiver);
		unbindService(mConnection);
	}

	/** Turns the torch on or off, with the service's notification shown while it is on. */
	private void setTorch(boolean on) {
		// Repeated calls with the same state are no-ops, for example a turn-off broadcast while
		// already off.
		if (on == isTorchOn) return;
		if (on) {
			CameraManager.init(this);
			try {
				CameraManager.get().openDriver(mPreview.getHolder(), 0);
			} catch (IOException e) {
				Toast.makeText(this, R.string.flash_act_toast_no_torch, Toast.LENGTH_LONG).show();
				// If opening fails, isTorchOn stays false, the label is unchanged and nothing is
				// sent to the service.
				return;
			}
			Camera camera = CameraManager.get().camera;
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
		} else {
			Camera camera = CameraManager.get().camera;
			// With no open camera the flash mode is left alone, but closeDriver is still called.
			if (camera != null) {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			}
			CameraManager.get().closeDriver();
		}
		// State, label and service message change only after the camera step has succeeded.
		isTorchOn = on;
		btnTorch.setText(on ? R.string.flash_act_btn_torch_off : R.string.flash_act_btn_torch_on);
		send(on ? FlashService.MSG_START : FlashService.MSG_CLOSE);
	}

	private void send(int what) {
		// Messages sent while unbound are dropped, and a RemoteException is ignored.
		if (mService == null) return;
		try {
			mService.send(Message.obtain(null, what));
		} catch (RemoteException e) {
		}
	}

	@Override
	protected Class<?> setupAct() {
		// This tool has no setup screen.
		return null;
	}

	@Override
	protected Class<?> helpAct() {
		return FlashHelpAct.class;
	}
}
