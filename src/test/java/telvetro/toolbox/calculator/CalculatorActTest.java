/*
 * Presses calculator keys by resource id and checks the formatted display. The tests cover chained
 * operations evaluated left to right, unary keys, memory, the clear keys, grouping under another
 * default locale, and the setup and help screens. JUnit makes a new test instance for each test,
 * so the field initializers give every test a fresh activity.
 */
package telvetro.toolbox.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import telvetro.toolbox.calculator.activity.CalculatorAct;
import telvetro.toolbox.calculator.activity.CalculatorHelpAct;
import telvetro.toolbox.calculator.activity.CalculatorSetupAct;
import telvetro.toolbox.free.Launch;
import telvetro.toolbox.free.R;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActTest {

	private ActivityController<CalculatorAct> ctl =
			Launch.tool(CalculatorAct.class, R.string.calculator_icon_title);
	private CalculatorAct act = ctl.get();

	/** Presses the keys named by their id suffix (calculator_act_tv_NAME); returns the display. */
	private String press(String... keys) {
		for (String key : keys) {
			// Builds the id from its name at run time; for example, "plus" looks up
			// calculator_act_tv_plus. An unknown name gives id 0, and the click then fails on a
			// null view.
			int id = act.getResources().getIdentifier("calculator_act_tv_" + key, "id", act.getPackageName());
			act.findViewById(id).performClick();
		}
		return ((TextView) act.findViewById(R.id.calculator_tv_lcd_num)).getText().toString();
	}

	private String memoryMark() {
		// The memory mark is the second child of the info panel. It reads "M" while memory holds a
		// value and is empty after mc.
		TextView mark = (TextView) ((android.view.ViewGroup) act.findViewById(R.id.calculator_ll_info_panel)).getChildAt(1);
		return mark.getText().toString();
	}

	@Test
	public void fourOperationsChained() {
		assertEquals("1,215", press("1", "2", "0", "0", "plus", "1", "5", "eq"));
		press("ac");
		// There is no precedence: 12 + 3 = 15, then × 2 = 30. A second eq repeats × 2 to give 60.
		assertEquals("30", press("1", "2", "plus", "3", "times", "2", "eq"));
		assertEquals("60", press("eq"));
		press("ac");
		assertEquals("1", press("8", "div", "4", "minus", "1", "eq"));
		press("ac");
		// A digit after eq starts a new number, so 0 × 4 = 0.
		assertEquals("0", press("5", "plus", "3", "eq", "0", "times", "4", "eq"));
	}

	@Test
	public void signRootSquareAndPercent() {
		assertEquals("3", press("9", "root"));
		press("ac");
		assertEquals("16", press("4", "square"));
		press("ac");
		// Percent takes 10% of the left operand, so 200 + 20 = 220.
		assertEquals("220", press("2", "0", "0", "plus", "1", "0", "percent", "eq"));
		press("ac");
		assertEquals("-5", press("5", "sign"));
		press("ac");
		// 7 ÷ 0 gives Infinity and sign flips it. The next digit replaces the result rather than
		// appending to it.
		assertEquals("-Infinity", press("7", "div", "0", "eq", "sign"));
		assertEquals("5", press("5"));
	}

	@Test
	public void groupingAndPointWhateverTheLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// Under a German default locale the display still groups with a comma and uses a
			// point: 1234.5 + 1 = 1,235.5.
			assertEquals("1,235.5", press("1", "2", "3", "4", "dot", "5", "plus", "1", "eq"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void signWithOperatorPendingNegatesRightOperand() {
		// The sign applies to the right operand only: 5 + (−3) = 2.
		assertEquals("2", press("5", "plus", "3", "sign", "eq"));
	}

	@Test
	public void memoryKeys() {
		press("3", "madd");
		assertEquals("M", memoryMark());
		press("ac");
		assertEquals("8", press("5", "plus", "mr", "eq"));
		// mdel subtracts the entry from memory: 3 − 1 = 2.
		press("ac", "1", "mdel", "ac");
		assertEquals("2", press("mr"));
		press("mc");
		assertEquals("", memoryMark());
		assertEquals("0", press("mr"));
	}

	@Test
	public void negativeFractionShowsOneMinusAndGoesToMemory() {
		assertEquals("-0.5", press("0", "dot", "5", "sign"));
		press("madd", "ac");
		assertEquals("-0.5", press("mr"));
	}

	@Test
	public void clearKeys() {
		assertEquals("12", press("1", "2", "3", "back"));
		assertEquals("0", press("c"));
		assertEquals("7", press("4", "plus", "7"));
		press("c");
		// c cleared only the entry 7, so 5 joins the pending 4 + to give 9.
		assertEquals("9", press("5", "eq"));
		assertEquals("0", press("ac"));
	}

	@Test
	public void setupAndHelpFromMenu() {
		CalculatorSetupAct setup = Launch.fromMenu(act, 1, CalculatorSetupAct.class);
		((CheckBoxPreference) setup.findPreference(CalculatorSetupAct.PREF_CALCULATOR_KEEP_SCREEN_ON)).setChecked(true);
		ctl.pause().resume();
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		CalculatorHelpAct help = Launch.fromMenu(act, 6, CalculatorHelpAct.class);
		help.findViewById(R.id.calculator_help_tv_title_memory).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.calculator_help_tv_cont_memory).getVisibility());
	}
}
