/*
 * Tests for the mirror screen, run with a shadow back camera at index 0 and a front camera at
 * index 1. The tests check that the front camera is opened and previewing with the mirrored
 * orientation, that pausing releases it, and that help opens from the menu.
 */
package telvetro.toolbox.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import telvetro.helper.cameraconfig.CameraManager;
import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;

@RunWith(RobolectricTestRunner.class)
public class MirrorActTest {

	/**
	 * Both cameras are registered so the activity's choice can be checked: it must open id 1, the
	 * front one, mounted at 270°.
	 */
	private ActivityController<MirrorAct> start() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		ActivityController<MirrorAct> ctl = Launch.tool(MirrorAct.class, R.string.mirror_icon_title);
		MirrorAct act = ctl.get();
		// No real surface is created under Robolectric, so surfaceCreated is called by hand to
		// open the camera and start the preview.
		act.surfaceCreated(((SurfaceView) act.findViewById(R.id.mirror_act_preview)).getHolder());
		return ctl;
	}

	@Test
	public void frontCameraShownMirroredThenReleased() {
		ActivityController<MirrorAct> ctl = start();
		Camera camera = CameraManager.get().camera;
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera).isPreviewing());
		// A front camera mounted at 270° on an unturned screen: turned by 90° once mirrored.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		ctl.pause();
		// Pausing must clear the singleton's camera field and release the captured camera.
		assertNull(CameraManager.get().camera);
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void helpFromMenu() {
		MirrorAct act = start().get();
		// Menu item 6 opens help, and clicking a section title makes its content visible.
		MirrorHelpAct help = Launch.fromMenu(act, 6, MirrorHelpAct.class);
		help.findViewById(R.id.mirror_help_tv_title_point).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.mirror_help_tv_cont_point).getVisibility());
	}
}
