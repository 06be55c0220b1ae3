/*
 * Tests for the roulette screen that read and write its private fields by reflection. spin()
 * drives mHandler by hand until mSpin turns false, and tapSector() opens a sector's dialog and
 * picks a mode by index: 0 draws, 2 picks from the gallery and 3 deletes. The tests cover the
 * spin's sounds and angle, limits on the number of sectors and their saving, drawn and gallery
 * pictures stored as files on external storage, settings from preferences, and the setup and help
 * menus.
 */
package telvetro.toolbox.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.roulette.activity.RouletteAct;
import telvetro.toolbox.roulette.activity.RouletteHelpAct;
import telvetro.toolbox.roulette.activity.RouletteSetupAct;
import telvetro.toolbox.roulette.views.FingerDrawView;
import telvetro.toolbox.roulette.views.RouletteView;

@RunWith(RobolectricTestRunner.class)
public class RouletteActTest {

	private Application app;
	private SharedPreferences sp;
	private ActivityController<RouletteAct> ctl;
	private RouletteAct act;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private void start() {
		ctl = Launch.tool(RouletteAct.class, R.string.roulette_icon_title);
		act = ctl.get();
	}

	/**
	 * getDeclaredField searches only the runtime class, so the names must be declared on that
	 * class itself.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Writes a private field in place, used to zero mSeed during a spin.
	 */
	private static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/**
	 * The shadow of the sound pool inside mSoundManager records every sound played.
	 */
	private ShadowSoundPool soundPool() throws Exception {
		return shadowOf((SoundPool) field(field(act, "mSoundManager"), "sndPool"));
	}

	/** Spins with no random extra speed, running the spin ticks at once rather than every 40 ms. */
	private void spin() throws Exception {
		act.findViewById(R.id.roulette_act_btn_start).performClick();
		set(act, "mSeed", 0f);
		Handler handler = (Handler) field(act, "mHandler");
		// At most 2000 ticks run, which bounds the loop in case the spin never clears mSpin.
		for (int i = 0; i < 2000 && (Boolean) field(act, "mSpin"); i++) {
			handler.handleMessage(Message.obtain());
		}
		// The spin thread's last tick arrives after the stop.
		Thread.sleep(120);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RouletteView wheel() {
		return (RouletteView) act.findViewById(R.id.roulette_act_roulette);
	}

	/**
	 * The wheel's select listener is called directly with the sector index. The item at index mode
	 * is then clicked in the dialog that opens.
	 */
	private void tapSector(int sector, int mode) throws Exception {
		((RouletteView.OnRouletteSelectListener) field(wheel(), "mOnRouletteSelectListener"))
				.onRouletteSelectListener(sector);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(mode);
	}

	@Test
	public void spinStopsOnceOnASector() throws Exception {
		start();
		spin();
		// After a spin stops, the start button is enabled again, the tada sound plays exactly once
		// and the tick sound plays more than once.
		assertFalse((Boolean) field(act, "mSpin"));
		assertTrue(act.findViewById(R.id.roulette_act_btn_start).isEnabled());
		assertEquals(1, soundPool().getResourcePlaybacks(R.raw.sound_tada).size());
		assertTrue(soundPool().getResourcePlaybacks(R.raw.sound_abacus_tic).size() > 1);
		float angle = (Float) field(act, "angle");
		spin();
		assertEquals(2, soundPool().getResourcePlaybacks(R.raw.sound_tada).size());
		// Without random extra speed every spin covers the same angle.
		assertEquals((angle * 2) % 360, (Float) field(act, "angle"), 0.5);
	}

	@Test
	public void numberOfSectors() throws Exception {
		start();
		// The wheel starts with 6 sectors. Twelve adds stop at 16 and twenty deletes stop at 2.
		// One add then gives 3, which pausing and stopping store.
		assertEquals(6, field(wheel(), "mCount"));
		for (int i = 0; i < 12; i++) act.findViewById(R.id.roulette_act_btn_add).performClick();
		assertEquals(16, field(wheel(), "mCount"));
		for (int i = 0; i < 20; i++) act.findViewById(R.id.roulette_act_btn_del).performClick();
		assertEquals(2, field(wheel(), "mCount"));
		act.findViewById(R.id.roulette_act_btn_add).performClick();
		ctl.pause().stop();
		assertEquals(3, sp.getInt(RouletteSetupAct.PREF_ROULETTE_COUNT, 0));
	}

	@Test
	public void drawASectorLabelSaveReloadAndDelete() throws Exception {
		start();
		tapSector(3, 0);
		AlertDialog draw = (AlertDialog) ShadowDialog.getLatestDialog();
		// Idling lets the dialog lay out, so the drawing view has a width. That width is stored as
		// PREF_ROULETTE_IMG_WIDTH.
		shadowOf(Looper.getMainLooper()).idle();
		FingerDrawView fdv = find(draw.getWindow().getDecorView());
		assertNotNull(fdv);
		assertTrue(fdv.getWidth() > 0);
		assertEquals(fdv.getWidth(), sp.getInt(RouletteSetupAct.PREF_ROULETTE_IMG_WIDTH, 0));
		long t = SystemClock.uptimeMillis();
		// One down, move and up stroke, so the drawing is not empty.
		fdv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		fdv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 60, 0));
		fdv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 80, 0));
		// OK must write roulette_img_3.png under TelveTro/Roulette on external storage and set the
		// wheel's bitmap for sector 3.
		draw.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File img = new File(Environment.getExternalStorageDirectory(), "TelveTro/Roulette/roulette_img_3.png");
		assertTrue(img.exists());
		assertNotNull(((android.graphics.Bitmap[]) field(wheel(), "mBitmap"))[3]);

		// After the activity is destroyed and relaunched, the bitmap for sector 3 comes back from
		// the saved file.
		ctl.pause().stop().destroy();
		start();
		assertNotNull(((android.graphics.Bitmap[]) field(wheel(), "mBitmap"))[3]);
		// Mode 3 deletes both the file and the sector's bitmap.
		tapSector(3, 3);
		assertFalse(img.exists());
		assertNull(((android.graphics.Bitmap[]) field(wheel(), "mBitmap"))[3]);
	}

	/** Picks a picture for the sector from the gallery, its content read from the given stream. */
	private void pickFromGallery(int sector, InputStream content) throws Exception {
		// The shadow content resolver returns the given stream for this URI. Mode 2 starts a
		// picker for a result, and the test answers RESULT_OK with the URI, as a gallery would.
		Uri uri = Uri.parse("content://media/external/images/media/" + sector);
		shadowOf(app.getContentResolver()).registerInputStream(uri, content);
		tapSector(sector, 2);
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryPictureOnASector() throws Exception {
		start();
		// Portrait, but less than 1.2 times as high as wide: the crop takes from the sides.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// 440 / 400 = 1.1, which is under the 1.2 ratio.
		Bitmap.createBitmap(400, 440, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		pickFromGallery(2, new ByteArrayInputStream(jpeg.toByteArray()));
		assertNotNull(((Bitmap[]) field(wheel(), "mBitmap"))[2]);
		// A copy that fails leaves the sector as it was and closes the wait dialog.
		pickFromGallery(4, new InputStream() {
			public int read() throws IOException {
				throw new IOException("storage removed");
			}
		});
		// After the failed read the sector keeps no bitmap, and the latest dialog is no longer
		// showing.
		assertNull(((Bitmap[]) field(wheel(), "mBitmap"))[4]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Depth-first search of the view tree that returns the first FingerDrawView found, or null if
	 * there is none.
	 */
	private static FingerDrawView find(View v) {
		if (v instanceof FingerDrawView) return (FingerDrawView) v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				FingerDrawView f = find(g.getChildAt(i));
				if (f != null) return f;
			}
		}
		return null;
	}

	@Test
	public void settingsTakeEffect() throws Exception {
		// The speed string "0.005" must be read into mSpeed as a float, and keep-screen-on set to
		// true must add FLAG_KEEP_SCREEN_ON.
		sp.edit().putString(RouletteSetupAct.PREF_ROULETTE_SPEED, "0.005")
				.putBoolean(RouletteSetupAct.PREF_ROULETTE_KEEP_SCREEN_ON, true).commit();
		start();
		assertEquals(0.005f, (Float) field(act, "mSpeed"), 1e-6);
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The sound button turns sound off, so the spin plays no tada, and pausing and stopping
		// store the sound setting as false.
		act.findViewById(R.id.roulette_act_btn_sound).performClick();
		spin();
		assertTrue(soundPool().getResourcePlaybacks(R.raw.sound_tada).isEmpty());
		ctl.pause().stop();
		assertFalse(sp.getBoolean(RouletteSetupAct.PREF_ROULETTE_SOUND, true));
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		RouletteSetupAct setup = Launch.fromMenu(act, 1, RouletteSetupAct.class);
		ListPreference speed = (ListPreference) setup.findPreference(RouletteSetupAct.PREF_ROULETTE_SPEED);
		// The change listener is called directly: it must store "0.01" and set the summary to
		// Medium.
		speed.getOnPreferenceChangeListener().onPreferenceChange(speed, "0.01");
		assertEquals("0.01", sp.getString(RouletteSetupAct.PREF_ROULETTE_SPEED, ""));
		assertEquals("Medium", speed.getSummary().toString());
		RouletteHelpAct help = Launch.fromMenu(act, 6, RouletteHelpAct.class);
		// Clicking the reference title in help makes its content visible.
		help.findViewById(R.id.roulette_help_tv_title_reference).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.roulette_help_tv_cont_reference).getVisibility());
	}
}
