/*
 * Drives the flashlight tool through its launcher entry with a FlashService the test built and
 * bound, then checks the torch, the service's foreground notification, the on-screen light view
 * and the help page. The test keeps the one service instance it built, so whatever the activity
 * does through its binding shows up on that instance. Every click that reaches the service is
 * followed by idling the main looper, so queued work has run before the assertions.
 */
package telvetro.toolbox.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telvetro.helper.cameraconfig.CameraManager;
import telvetro.toolbox.flash.activity.FlashAct;
import telvetro.toolbox.flash.activity.FlashHelpAct;
import telvetro.toolbox.flash.service.FlashService;
import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;

@RunWith(RobolectricTestRunner.class)
public class FlashActTest {

	private Application app;
	private FlashService service;
	private FlashAct act;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Any bindService call for FlashService now connects to this instance's binder, so the
		// activity and the test share one service.
		service = Robolectric.setupService(FlashService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FlashService.class),
				service.onBind(null));
		act = Launch.tool(FlashAct.class, R.string.flash_icon_title).get();
		// Runs the queued main-thread work, including delivery of the service connection, before
		// any test clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void torchButton() {
		act.findViewById(R.id.flash_act_btn_torch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void torchOnAndOffWithTheNotification() {
		torchButton();
		// The reference is kept because the second click leaves CameraManager's field null, and
		// the later flash-mode check still reads this camera.
		Camera camera = CameraManager.get().camera;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		Notification noti = shadowOf(service).getLastForegroundNotification();
		// The foreground notification's id is asserted to equal the flash drawable's resource id.
		assertEquals(R.drawable.ic_noti_flash, shadowOf(service).getLastForegroundNotificationId());
		assertFalse(shadowOf(service).isForegroundStopped());
		assertEquals(2, noti.actions.length);
		torchButton();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertNull(CameraManager.get().camera);
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void turnOffFromTheNotification() throws Exception {
		torchButton();
		Notification noti = shadowOf(service).getLastForegroundNotification();
		// The first of the two notification actions must turn the torch off, release the camera,
		// leave the foreground and put the button label back to its "on" text.
		noti.actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(CameraManager.get().camera);
		assertTrue(shadowOf(service).isForegroundStopped());
		assertEquals(act.getString(R.string.flash_act_btn_torch_on),
				((android.widget.TextView) act.findViewById(R.id.flash_act_btn_torch)).getText().toString());
	}

	@Test
	public void screenLightColourAndBrightness() throws Exception {
		View flash = act.findViewById(R.id.flash_act_flash_view);
		// Colour and brightness are read by reflection on the view's private fields, so renaming
		// them breaks this test.
		Field color = flash.getClass().getDeclaredField("mColor");
		Field brightness = flash.getClass().getDeclaredField("mBrightness");
		color.setAccessible(true);
		brightness.setAccessible(true);
		assertEquals(255, brightness.get(flash));
		act.findViewById(R.id.flash_act_btn_red).performClick();
		// Red and blue set the stored colour code to 1 and 3, as asserted; the seek bar's progress
		// is copied to brightness unchanged, so 100 gives 100 against the starting 255.
		assertEquals(1, color.get(flash));
		act.findViewById(R.id.flash_act_btn_blue).performClick();
		assertEquals(3, color.get(flash));
		((SeekBar) act.findViewById(R.id.flash_act_sb_brightness)).setProgress(100);
		assertEquals(100, brightness.get(flash));
	}

	@Test
	public void helpFromMenu() {
		// Menu item 6 opens FlashHelpAct, which fromMenu checks; clicking the reference title must
		// make its content visible.
		FlashHelpAct help = Launch.fromMenu(act, 6, FlashHelpAct.class);
		help.findViewById(R.id.flash_help_tv_title_reference).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.flash_help_tv_cont_reference).getVisibility());
	}
}
