/*
 * Base for screens showing a live camera preview in a SurfaceView. onCreate sets the layout,
 * registers for the surface's callbacks and picks the camera id once. The preview starts from
 * surfaceCreated, or from onResume when the surface already exists. onPause closes the camera
 * through the shared CameraManager.
 */
package telvetro.helper.cameraconfig;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;

import telvetro.helper.host.ToolHostAct;
import telvetro.toolbox.free.R;

/**
 * A screen showing a camera's preview through CameraManager: the camera opens once the preview
 * surface exists and is released when the screen stops.
 */
public abstract class CameraPreviewAct extends ToolHostAct implements SurfaceHolder.Callback {

	private SurfaceView mPreview;
	/**
	 * The camera can't show a preview before the surface exists, so onResume uses this to know
	 * whether it may start now or must wait for surfaceCreated.
	 */
	private boolean hasSurface;
	protected int mCameraId;

	/** The layout, its preview SurfaceView and which camera (CAMERA_FACING_*). */
	protected abstract int layoutId();

	protected abstract int previewId();

	protected abstract int facing();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
		mPreview = (SurfaceView) findViewById(previewId());
		mPreview.getHolder().addCallback(this);
		// Falls back to camera 0 when no camera faces the asked way.
		mCameraId = CameraManager.findCamera(facing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// get is null if no preview was ever started, hence the check.
		if (CameraManager.get() != null) CameraManager.get().closeDriver();
	}

	private void startPreview() {
		// init only creates the manager the first time, so calling it on every start is harmless.
		CameraManager.init(this);
		try {
			CameraManager.get().openDriver(mPreview.getHolder(), mCameraId);
		} catch (IOException e) {
			Toast.makeText(this, R.string.camera_toast_unavailable, Toast.LENGTH_LONG).show();
			// Returns before setting the orientation, which needs an open camera.
			return;
		}
		// getRotation gives Surface.ROTATION_0 to ROTATION_270 as 0 to 3, so it indexes this
		// table: ROTATION_90 is 1, giving 90 degrees.
		int[] degrees = {0, 90, 180, 270};
		CameraManager.get().setDisplayOrientation(mCameraId, degrees[getWindowManager().getDefaultDisplay().getRotation()]);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	protected Class<?> setupAct() {
		// Null makes ToolHostAct leave the setup item out of the menu.
		return null;
	}
}
