/*
 * Robolectric tests for the unit converter. start() launches UnitConverterAct, expects it to
 * finish and pass on to the wheel or list screen, and builds that screen from the recorded intent.
 * type() and pickCategory() then press keypad keys and choose categories as a user would. Currency
 * tests route HTTP through a local RatesServer by way of the JVM proxy properties, which tearDown
 * clears after stopping the server. A few checks read private fields by reflection.
 */
package telvetro.toolbox.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fxexchangerate.RatesServer;
import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;
import telvetro.toolbox.unitconverter.activity.UnitConverterAct;
import telvetro.toolbox.unitconverter.activity.UnitConverterActListMode;
import telvetro.toolbox.unitconverter.activity.UnitConverterActWheelMode;
import telvetro.toolbox.unitconverter.activity.UnitConverterHelpAct;
import telvetro.toolbox.unitconverter.activity.UnitConverterSetupAct;
import telvetro.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterActTest {

	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private Activity act;
	private RatesServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
		// The proxy properties are JVM-wide, so leaving them set would send later tests' HTTP to a
		// port that may be closed.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Opens the converter from the launcher, through UnitConverterAct to the screen of the saved mode. */
	private Activity start() {
		Activity router = Launch.tool(UnitConverterAct.class, R.string.converter_icon_title).get();
		assertTrue(router.isFinishing());
		// Robolectric records the started intent without launching it, so the mode screen is built
		// here with that same intent.
		Intent screen = shadowOf(router).getNextStartedActivity();
		// A class name ending in ListMode chooses the list screen; any other name is taken as the
		// wheel screen.
		act = screen.getComponent().getClassName().endsWith("ListMode")
				? Robolectric.buildActivity(UnitConverterActListMode.class, screen).setup().get()
				: Robolectric.buildActivity(UnitConverterActWheelMode.class, screen).setup().get();
		return act;
	}

	private String type(String... keys) {
		for (String key : keys) {
			// Each key is looked up by the resource name converter_key_<key>, so "dot" clicks
			// converter_key_dot.
			act.findViewById(act.getResources().getIdentifier("converter_key_" + key, "id", act.getPackageName()))
					.performClick();
		}
		return text(R.id.converter_tv_input);
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first view, v included, that is of cls and, when text is
	 * given, shows exactly that text. A class match that is not a TextView makes the cast throw.
	 * Returns null when nothing matches.
	 */
	private static <T extends View> T find(View v, Class<T> cls, String text) {
		if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static View row(Dialog dlg, int position) {
		ListView lv = find(dlg.getWindow().getDecorView(), ListView.class, null);
		// The row view is built fresh with no convertView and no tie to the list, so a click on it
		// reaches only listeners set on the row itself.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Picks a category as the user does: the category title, a group button, then the row. */
	private void pickCategory(String group, int row) {
		act.findViewById(R.id.converter_tv_category).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		find(dlg.getWindow().getDecorView(), Button.class, group).performClick();
		row(dlg, row).performClick();
	}

	private void conversions() {
		assertEquals("2.5", type("2", "dot", "5"));
		// The starting units turn 2.5 into 2,500 m, a factor of 1000, shown with a grouping comma.
		assertEquals("2,500 m", text(R.id.converter_tv_output));
		pickCategory("General", 4);
		assertEquals("Temperature", text(R.id.converter_tv_category));
		// clear comes first, otherwise the digits would be appended to 2.5; 100 × 9/5 + 32 gives
		// 212 °F.
		type("clear", "1", "0", "0");
		assertEquals("212 °F", text(R.id.converter_tv_output));
		pickCategory("Living", 1);
		type("clear", "1", "0");
		// 10 km/L is 23.52 miles per US gallon.
		assertTrue(text(R.id.converter_tv_output), text(R.id.converter_tv_output).startsWith("23.52"));
	}

	@Test
	public void conversionsInWheelMode() {
		start();
		assertTrue(act instanceof UnitConverterActWheelMode);
		conversions();
		((WheelView) act.findViewById(R.id.converter_wheel_out)).setCurrentItem(2, false);
		// 10 km/L is 100 / 10 = 10 L/100km on the third output unit.
		assertEquals("10 L/100km", text(R.id.converter_tv_output));
	}

	@Test
	public void conversionsInListModeAndUnitChoice() {
		sp.edit().putInt(UnitConverterSetupAct.PREF_CONVERTER_MODE, 1).commit();
		start();
		assertTrue(act instanceof UnitConverterActListMode);
		conversions();
		pickCategory("General", 0);
		type("clear", "1");
		act.findViewById(R.id.converter_list_tv_out_unit).performClick();
		row(ShadowDialog.getLatestDialog(), 9).performClick();
		assertEquals("Inch", text(R.id.converter_list_tv_out_unit));
		// 1 km is 1000 / 0.0254 = 39,370.0787… inches.
		assertTrue(text(R.id.converter_tv_output).startsWith("39,370.0787"));
		// The choice is saved under PREF_CONVERTER_CATEGORY_WHEELOUT with 101 appended, holding
		// the picked row index 9.
		assertEquals(9, sp.getInt(UnitConverterSetupAct.PREF_CONVERTER_CATEGORY_WHEELOUT + 101, 0));
	}

	@Test
	public void favouritesShownAndEdited() throws Exception {
		start();
		shadowOf(act).clickMenuItem(3);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		find(row(dlg, 0), CheckBox.class, null).performClick();
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// There is one digit per length unit, eleven in all; unticking row 0 turned its digit to
		// 0.
		assertEquals("01111111111", sp.getString(UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_LENGTH, ""));
		// mShown is private in the mode screen's superclass, so it is read by reflection; 10 of
		// the 11 units remain shown.
		Field shown = act.getClass().getSuperclass().getDeclaredField("mShown");
		shown.setAccessible(true);
		assertEquals(10, ((java.util.List<?>) shown.get(act)).size());
		// Fewer than two favourites are refused.
		shadowOf(act).clickMenuItem(3);
		dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		// With row 0 already off, unticking rows 2 to 10 leaves row 1 as the only favourite.
		for (int i = 2; i < 11; i++) find(row(dlg, i), CheckBox.class, null).performClick();
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(act.getString(R.string.converter_toast_favorite_two), ShadowToast.getTextOfLatestToast());
		assertEquals("01111111111", sp.getString(UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_LENGTH, ""));
	}

	@Test
	public void keypadEntryAndClear() {
		start();
		// The second dot is ignored, so the keys 1 2 . . 0 5 give 12.05.
		assertEquals("12.05", type("1", "2", "dot", "dot", "0", "5"));
		assertEquals("-12.05", type("sign"));
		assertEquals("-12.0", type("back"));
		// Four more presses end at 0, not at an empty field or a lone sign.
		assertEquals("0", type("back", "back", "back", "back"));
		assertEquals("7", type("7"));
		assertEquals("0", type("clear"));
	}

	private void waitForDownload() throws Exception {
		Field f = act.getClass().getSuperclass().getDeclaredField("mDownloadThread");
		f.setAccessible(true);
		((Thread) f.get(act)).join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void currencyAfterDownloadFromReplacementServer() throws Exception {
		server = new RatesServer(0, RatesServer.DEFAULT_RATES);
		// HttpURLConnection honours these JVM properties for http URLs, so plain-http requests go
		// to the local server instead of the network.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		start();
		pickCategory("Living", 0);
		waitForDownload();
		type("1", "0", "0");
		// With RatesServer.DEFAULT_RATES, 100 of the input currency is expected to show as 92 EUR.
		assertEquals("92 EUR", text(R.id.converter_tv_output));
		assertEquals(java.util.Locale.getDefault().getLanguage(),
				sp.getString(UnitConverterSetupAct.PREF_CONVERTER_LAST_LANGUAGE, ""));
		assertFalse(sp.getString(UnitConverterSetupAct.PREF_CONVERTER_LAST_DOWNLOAD_DATE, "").isEmpty());
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		server = new RatesServer(0, RatesServer.DEFAULT_RATES);
		// The port is read and then the server is stopped, so the proxy points at a port nothing
		// listens on and the download fails.
		int closed = server.getPort();
		server.stop();
		server = null;
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed));
		start();
		pickCategory("Living", 0);
		waitForDownload();
		assertEquals(act.getString(R.string.converter_toast_download_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("", sp.getString(UnitConverterSetupAct.PREF_CONVERTER_LAST_DOWNLOAD_DATE, ""));
	}

	@Test
	public void modeSwitchRestartsInTheOtherMode() {
		start();
		shadowOf(act).clickMenuItem(4);
		assertEquals(1, sp.getInt(UnitConverterSetupAct.PREF_CONVERTER_MODE, 0));
		// Switching mode saves the new mode and finishes the screen, which starts the router
		// again.
		assertTrue(act.isFinishing());
		Intent router = shadowOf(act).getNextStartedActivity();
		Activity routed = Robolectric.buildActivity(UnitConverterAct.class, router).setup().get();
		// The rebuilt router reads the saved mode and names the list screen next.
		assertEquals(UnitConverterActListMode.class.getName(),
				shadowOf(routed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsTakeEffect() throws Exception {
		sp.edit().putBoolean(UnitConverterSetupAct.PREF_CONVERTER_KEEP_SCREEN_ON, true)
				.putBoolean(UnitConverterSetupAct.PREF_CONVERTER_WHEEL_CYCLIC, false).commit();
		start();
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Field cyclic = WheelView.class.getDeclaredField("mCyclic");
		cyclic.setAccessible(true);
		assertFalse((Boolean) cyclic.get(act.findViewById(R.id.converter_wheel_in)));
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		UnitConverterSetupAct setup = Launch.fromMenu(act, 1, UnitConverterSetupAct.class);
		assertTrue(setup.findPreference(UnitConverterSetupAct.PREF_CONVERTER_WHEEL_CYCLIC) != null);
		UnitConverterHelpAct help = Launch.fromMenu(act, 6, UnitConverterHelpAct.class);
		help.findViewById(R.id.converter_help_tv_title_point).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.converter_help_tv_cont_point).getVisibility());
	}
}
