/*
 * Exercises the counter activity by clicking its buttons and reading the results back from private
 * fields: the digit wheels' mCurrentItem values and the activity's aSubCounts and aItemNames
 * lists. The list button records the current count as a row. Rows are then continued, renamed or
 * deleted through the dialog that a row tap opens, and menu item 4 writes them to a text file. act
 * is set by start, so every helper needs start to have run.
 */
package telvetro.toolbox.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;

@RunWith(RobolectricTestRunner.class)
public class CounterActTest {

	private CounterAct act;

	private CounterAct start() {
		act = Launch.tool(CounterAct.class, R.string.counter_icon_title).get();
		// Idles the main looper so work posted during launch is done before the first click.
		shadowOf(Looper.getMainLooper()).idle();
		return act;
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) act.findViewById(id).performClick();
	}

	/** The number the wheels show: sign wheel item 0 is "-", 1 blank, 2 "+". */
	private int wheels() throws Exception {
		// Reads the wheels highest digit first. For example, items 0,0,0,1,2 build n = 12, and
		// sign item 0 turns it into −12.
		int[] ids = {R.id.counter_act_wheel_10e4, R.id.counter_act_wheel_10e3, R.id.counter_act_wheel_10e2,
				R.id.counter_act_wheel_10e1, R.id.counter_act_wheel_10e0};
		int n = 0;
		for (int id : ids) n = n * 10 + (Integer) field(act.findViewById(id), "mCurrentItem");
		return (Integer) field(act.findViewById(R.id.counter_act_wheel_sign), "mCurrentItem") == 0 ? -n : n;
	}

	@SuppressWarnings("unchecked")
	private List<Object> list(String name) throws Exception {
		return (List<Object>) field(act, name);
	}

	private void rowMenu(int row, int item) {
		ListView lv = act.getListView();
		// Rows must be populated before a click can reach them. The click opens the row dialog,
		// where item 0 continues the row, 1 renames it and 2 deletes it, as the tests below use
		// them.
		shadowOf(lv).populateItems();
		shadowOf(lv).performItemClick(row);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void countUpDownAndReset() throws Exception {
		start();
		click(R.id.counter_act_btn_count_right, 12);
		assertEquals(12, wheels());
		click(R.id.counter_act_btn_subtract, 15);
		// 12 − 15 goes below zero, so the sign wheel shows minus and the wheels read −3.
		assertEquals(-3, wheels());
		click(R.id.counter_act_btn_reset, 1);
		assertEquals(0, wheels());
	}

	@Test
	public void settingsTakeEffect() throws Exception {
		// Stored before launch. Counting range hides the sign wheel, left-hand layout swaps to the
		// left count button, and keep screen on sets the window flag.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(CounterSetupAct.PREF_COUNTER_COUNTING_RANGE, true)
				.putBoolean(CounterSetupAct.PREF_COUNTER_LEFT_HAND_LAYOUT, true)
				.putBoolean(CounterSetupAct.PREF_COUNTER_KEEP_SCREEN_ON, true).commit();
		start();
		assertEquals(View.VISIBLE, act.findViewById(R.id.counter_act_btn_count_left).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.counter_act_btn_count_right).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.counter_act_wheel_sign).getVisibility());
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		click(R.id.counter_act_btn_count_left, 1);
		click(R.id.counter_act_btn_subtract, 3);
		// With counting range on, the count stops at 0: 1 − 3 gives 0, not −2.
		assertEquals(0, wheels());
	}

	@Test
	public void recordAndContinueARow() throws Exception {
		start();
		click(R.id.counter_act_btn_count_right, 3);
		click(R.id.counter_act_btn_list, 1);
		// Recording a row sets the wheels back to 0.
		assertEquals(0, wheels());
		click(R.id.counter_act_btn_count_right, 5);
		click(R.id.counter_act_btn_list, 1);
		assertEquals(java.util.Arrays.asList(3, 5), list("aSubCounts"));
		// Continuing row 0 loads its 3 back into the wheels. Recording again then replaces that
		// row with 4 instead of adding a third row.
		rowMenu(0, 0);
		assertEquals(3, wheels());
		click(R.id.counter_act_btn_count_right, 1);
		click(R.id.counter_act_btn_list, 1);
		assertEquals(java.util.Arrays.asList(4, 5), list("aSubCounts"));
	}

	@Test
	public void renameAndDeleteARow() throws Exception {
		start();
		// Two taps record two rows, each with a count of 0.
		click(R.id.counter_act_btn_list, 2);
		rowMenu(1, 1);
		AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(edit).getView()).setText("Birds");
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Birds", list("aItemNames").get(1));
		// Deleting row 0 moves Birds up to index 0.
		rowMenu(0, 2);
		assertEquals(1, list("aSubCounts").size());
		assertEquals("Birds", list("aItemNames").get(0));
	}

	@Test
	public void saveListToTextFile() throws Exception {
		start();
		shadowOf(act).clickMenuItem(4);
		assertEquals(act.getString(R.string.counter_toast_nothing_to_save), ShadowToast.getTextOfLatestToast());
		click(R.id.counter_act_btn_count_right, 7);
		click(R.id.counter_act_btn_list, 1);
		click(R.id.counter_act_btn_count_right, 2);
		click(R.id.counter_act_btn_list, 1);
		// Renames the row by writing the list directly instead of going through the dialog.
		list("aItemNames").set(1, "Cars");
		shadowOf(act).clickMenuItem(4);
		// There is exactly one file, because the first save with an empty list wrote none. Rows
		// are tab-separated with CRLF endings after a header line, and an unrenamed row keeps its
		// default name.
		File[] files = new File(Environment.getExternalStorageDirectory(), "TelveTro/Counter").listFiles();
		assertEquals(1, files.length);
		assertEquals("No.\ttitle\tcount\r\n1\tItem No. 1\t7\r\n2\tCars\t2\r\n",
				new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(act.getString(R.string.counter_toast_save_success)));
	}

	@Test
	public void setupAndHelpFromMenu() {
		start();
		CounterSetupAct setup = Launch.fromMenu(act, 1, CounterSetupAct.class);
		assertTrue(setup.findPreference(CounterSetupAct.PREF_COUNTER_COUNTING_RANGE) != null);
		CounterHelpAct help = Launch.fromMenu(act, 6, CounterHelpAct.class);
		help.findViewById(R.id.counter_help_tv_title_instruction).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.counter_help_ll_cont_instruction).getVisibility());
	}
}
