/*
 * Handler for camera requests: an AUTO_FOCUS message starts an autofocus on the camera that
 * CameraManager holds. quitSynchronously stops handling before the camera is closed.
 */
package telvetro.helper.cameraconfig;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Runs requests on the open camera's preview: message what 10 asks for an autofocus.
 */
public class CameraPreviewHandler extends Handler {

	public static final int AUTO_FOCUS = 10;

	private boolean mRunning = true;

	@Override
	public void handleMessage(Message msg) {
		CameraManager manager = CameraManager.get();
		// Messages arriving after quitSynchronously, or when no camera is open, are ignored.
		if (msg.what == AUTO_FOCUS && mRunning && manager != null && manager.camera != null) {
			// The focus result is not used.
			manager.camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
				}
			});
		}
	}

	/** Stops handling requests and drops the pending ones, before the camera is closed. */
	public void quitSynchronously() {
		mRunning = false;
		// A null token removes every pending message and callback.
		removeCallbacksAndMessages(null);
	}
}
