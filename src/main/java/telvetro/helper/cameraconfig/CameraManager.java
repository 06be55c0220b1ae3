/*
 * Keeps one process-wide CameraManager whose public camera field is shared with CameraPreviewAct
 * and CameraPreviewHandler. init must run before get returns non-null. openDriver opens the camera
 * and starts its preview, setDisplayOrientation needs it open, and closeDriver stops and releases
 * it so the next openDriver opens it anew.
 */
package telvetro.helper.cameraconfig;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds the one open camera: opens it with a preview into a surface, lends it out through the
 * public field for parameter changes, and stops and releases it.
 */
public class CameraManager {

	/**
	 * Created once by init; get returns null before that.
	 */
	private static CameraManager sCameraManager;

	/**
	 * Null whenever no camera is open; the handler checks it before autofocusing.
	 */
	public Camera camera;

	public static void init(Context context) {
		if (sCameraManager == null) {
			sCameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return sCameraManager;
	}

	/** Opens the camera with the given id, unless one is open, and starts its preview in holder. */
	public void openDriver(SurfaceHolder holder, int cameraId) throws IOException {
		if (camera == null) {
			try {
				// Camera.open throws a RuntimeException when the camera is in use or missing. It
				// is wrapped so callers catch only IOException.
				camera = Camera.open(cameraId);
			} catch (RuntimeException e) {
				throw new IOException("Camera " + cameraId + " could not be opened", e);
			}
			if (camera == null) {
				throw new IOException("No camera " + cameraId);
			}
		}
		// Runs also when the camera was already open, which only moves the preview to the given
		// holder and restarts it.
		camera.setPreviewDisplay(holder);
		camera.startPreview();
	}

	/** The id of the first camera facing that way (Camera.CameraInfo.CAMERA_FACING_*), or 0. */
	public static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == facing) return id;
		}
		return 0;
	}

	/**
	 * Turns the open camera's preview upright on a screen turned by rotation degrees. A front
	 * camera's preview is shown mirrored, as in a mirror.
	 */
	public void setDisplayOrientation(int cameraId, int rotation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Back camera with orientation 90 on a screen turned 90: (90 - 90 + 360) % 360 = 0. Front
		// camera with orientation 270 on an unturned screen: (270 + 0) % 360 = 270, then (360 -
		// 270) % 360 = 90. The outer % maps a sum of 0 to 0 rather than 360.
		int degrees = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
				? (360 - (info.orientation + rotation) % 360) % 360
				: (info.orientation - rotation + 360) % 360;
		// Needs the camera opened by openDriver; camera is null otherwise.
		camera.setDisplayOrientation(degrees);
	}

	public void closeDriver() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Clearing the field marks the camera as closed for openDriver and the handler.
			camera = null;
		}
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}
}
