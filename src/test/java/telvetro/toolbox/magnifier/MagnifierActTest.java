/*
 * Robolectric tests for the magnifier screen, run against a shadow back camera. start() registers
 * the camera, launches the tool and opens the preview. The tests then inspect the camera held by
 * CameraManager's singleton. They check that the preview runs at the right orientation, that zoom
 * stays within the camera's range, that pausing releases the camera, and that help opens from the
 * menu.
 */
package telvetro.toolbox.magnifier;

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
public class MagnifierActTest {

	/**
	 * Registers camera 0 as a back camera mounted at 90°, the value the orientation assertion
	 * expects to see applied to the preview.
	 */
	private ActivityController<MagnifierAct> start() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		ActivityController<MagnifierAct> ctl = Launch.tool(MagnifierAct.class, R.string.magnifier_icon_title);
		MagnifierAct act = ctl.get();
		// Robolectric never creates a real drawing surface, so surfaceCreated is called by hand
		// with the preview's holder. After this call the tests expect the camera to be open and
		// previewing.
		act.surfaceCreated(((SurfaceView) act.findViewById(R.id.magnifier_act_preview)).getHolder());
		return ctl;
	}

	@Test
	public void previewOpenedAndReleased() {
		ActivityController<MagnifierAct> ctl = start();
		Camera camera = CameraManager.get().camera;
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		ctl.pause();
		// Pausing must both clear the singleton's camera field and release the camera object that
		// was captured before the pause.
		assertNull(CameraManager.get().camera);
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void zoomWithinTheCameraRange() {
		MagnifierAct act = start().get();
		Camera camera = CameraManager.get().camera;
		Camera.Parameters p = camera.getParameters();
		// Marks zoom as supported with a maximum of 3, so the buttons have the range 0 to 3 to
		// stay within.
		p.set("zoom-supported", "true");
		p.set("max-zoom", "3");
		p.setZoom(0);
		camera.setParameters(p);
		View in = act.findViewById(R.id.magnifier_act_btn_zoom_in), out = act.findViewById(R.id.magnifier_act_btn_zoom_out);
		// Zooming out at 0 leaves 0, five zoom-ins from 0 stop at 3 rather than 5, and one
		// zoom-out from 3 then gives 2.
		out.performClick();
		assertEquals(0, camera.getParameters().getZoom());
		for (int i = 0; i < 5; i++) in.performClick();
		assertEquals(3, camera.getParameters().getZoom());
		out.performClick();
		assertEquals(2, camera.getParameters().getZoom());
	}

	@Test
	public void helpFromMenu() {
		MagnifierAct act = start().get();
		// Menu item 6 opens the help screen, and clicking a section title makes its content
		// visible.
		MagnifierHelpAct help = Launch.fromMenu(act, 6, MagnifierHelpAct.class);
		help.findViewById(R.id.magnifier_help_tv_title_point).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.magnifier_help_tv_cont_point).getVisibility());
	}
}
