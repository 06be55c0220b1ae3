/*
 * Gives CameraPreviewAct its layout, preview view, help screen and the front camera; all other
 * preview handling is inherited.
 */
package telvetro.toolbox.mirror;

import android.hardware.Camera;

import telvetro.helper.cameraconfig.CameraPreviewAct;
import telvetro.toolbox.free.R;

/**
 * The mirror: the front camera's preview, full screen and mirrored.
 */
public class MirrorAct extends CameraPreviewAct {

	@Override
	protected int layoutId() {
		return R.layout.mirror_act;
	}

	@Override
	protected int previewId() {
		return R.id.mirror_act_preview;
	}

	@Override
	protected int facing() {
		return Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	@Override
	protected Class<?> helpAct() {
		return MirrorHelpAct.class;
	}
}
