/*
 * Gives CameraPreviewAct its layout, its preview view and the back camera, and adds zoom buttons
 * that step the camera's zoom index through CameraManager.
 */
package telvetro.toolbox.magnifier;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import telvetro.helper.cameraconfig.CameraManager;
import telvetro.helper.cameraconfig.CameraPreviewAct;
import telvetro.toolbox.free.R;

/**
 * The magnifier: the back camera's preview, zoomed in and out up to the camera's maximum.
 */
public class MagnifierAct extends CameraPreviewAct {

	@Override
	protected int layoutId() {
		return R.layout.magnifier_act;
	}

	@Override
	protected int previewId() {
		return R.id.magnifier_act_preview;
	}

	@Override
	protected int facing() {
		return Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	@Override
	protected Class<?> helpAct() {
		return MagnifierHelpAct.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.magnifier_act_btn_zoom_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom(1);
			}
		});
		findViewById(R.id.magnifier_act_btn_zoom_out).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom(-1);
			}
		});
	}

	/** Zooms by steps, within 0 and the camera's maximum. */
	private void zoom(int steps) {
		// Both the manager and its camera are checked, so a click with no open camera does
		// nothing.
		Camera camera = CameraManager.get() == null ? null : CameraManager.get().camera;
		if (camera == null) return;
		Camera.Parameters parameters = camera.getParameters();
		if (!parameters.isZoomSupported()) return;
		// Zoom is an index from 0 to getMaxZoom, not a factor. Each click moves it by one and is
		// clamped at both ends, so at a maximum of 30, zoom in leaves it at 30.
		parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + steps)));
		camera.setParameters(parameters);
	}
}
