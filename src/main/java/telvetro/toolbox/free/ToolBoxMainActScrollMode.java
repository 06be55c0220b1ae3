/*
 * Scroll-mode launcher that builds one TextView per tool into three row layouts from the parallel
 * TOOLS, ICONS and TITLES tables. Its static helpers are shared with the 3D launcher. A tool is
 * named by (row, index), so the three tables must keep the same shape for entries to line up. The
 * barcode entry at row 1, index 8 is the one position opened by an implicit intent rather than a
 * class.
 */
package telvetro.toolbox.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import telvetro.helper.toast.ToastManager;
import telvetro.toolbox.abacus.activity.AbacusAct;
import telvetro.toolbox.altimeter.activity.AltimeterAct;
import telvetro.toolbox.calculator.activity.CalculatorAct;
import telvetro.toolbox.compass.activity.CompassAct;
import telvetro.toolbox.counter.CounterAct;
import telvetro.toolbox.decibel.activity.DecibelAct;
import telvetro.toolbox.flash.activity.FlashAct;
import telvetro.toolbox.heartrate.activity.HeartrateAct;
import telvetro.toolbox.leveler.activity.LevelerAct;
import telvetro.toolbox.magdetector.activity.MagDetectorAct;
import telvetro.toolbox.measure.activity.MeasureAct;
import telvetro.toolbox.magnifier.MagnifierAct;
import telvetro.toolbox.metronome.MetronomeAct;
import telvetro.toolbox.mirror.MirrorAct;
import telvetro.toolbox.protractor.activity.ProtractorAct;
import telvetro.toolbox.roulette.activity.RouletteAct;
import telvetro.toolbox.scoreboard.activity.ScoreAct;
import telvetro.toolbox.stopwatch.activity.StopwatchAct;
import telvetro.toolbox.timer.activity.TimerAct;
import telvetro.toolbox.tracker.activity.TrackerAct;
import telvetro.toolbox.tuner.activity.TunerAct;
import telvetro.toolbox.unitconverter.activity.UnitConverterAct;
import telvetro.toolbox.vibrometer.activity.VibrometerAct;

public class ToolBoxMainActScrollMode extends Activity {

	/** The barcode entry hands the scan to an installed barcode scanner app. */
	public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	/**
	 * These must point at the null entry in TOOLS; moving the barcode entry means changing both.
	 */
	private static final int BARCODE_ROW = 1;
	private static final int BARCODE_INDEX = 8;

	/**
	 * The tools by launcher (row, index), in MainView3D's icon order. The barcode entry has no
	 * activity of its own (null): it hands the scan to a scanner app.
	 */
	static final Class<?>[][] TOOLS = {
		{CompassAct.class, LevelerAct.class, MeasureAct.class, ProtractorAct.class, VibrometerAct.class,
			MagDetectorAct.class, AltimeterAct.class, TrackerAct.class, HeartrateAct.class, DecibelAct.class},
		{FlashAct.class, UnitConverterAct.class, MagnifierAct.class, CalculatorAct.class, AbacusAct.class,
			CounterAct.class, ScoreAct.class, RouletteAct.class, null, MirrorAct.class, TunerAct.class},
		{StopwatchAct.class, TimerAct.class, MetronomeAct.class}
	};
	/**
	 * Same shape as TOOLS, with rows of 10, 11 and 3.
	 */
	private static final int[][] ICONS = {
		{R.drawable.ic_mobile_compass, R.drawable.ic_mobile_leveler, R.drawable.ic_mobile_measure,
			R.drawable.ic_mobile_protractor, R.drawable.ic_mobile_vibrometer, R.drawable.ic_mobile_mag,
			R.drawable.ic_mobile_altimeter, R.drawable.ic_mobile_tracker, R.drawable.ic_mobile_heartrate,
			R.drawable.ic_mobile_decibel},
		{R.drawable.ic_mobile_flash, R.drawable.ic_mobile_converter, R.drawable.ic_mobile_magnifier,
			R.drawable.ic_mobile_calculator, R.drawable.ic_mobile_abacus, R.drawable.ic_mobile_counter,
			R.drawable.ic_mobile_score, R.drawable.ic_mobile_roulette, R.drawable.ic_mobile_barcode,
			R.drawable.ic_mobile_mirror, R.drawable.ic_mobile_tuner},
		{R.drawable.ic_mobile_stopwatch, R.drawable.ic_mobile_timer, R.drawable.ic_mobile_metronome}
	};
	/**
	 * Same shape as TOOLS and ICONS.
	 */
	private static final int[][] TITLES = {
		{R.string.compass_icon_title, R.string.leveler_icon_title, R.string.measure_icon_title,
			R.string.protractor_icon_title, R.string.vibrometer_icon_title, R.string.mag_detector_icon_title,
			R.string.altimeter_icon_title, R.string.tracker_icon_title, R.string.heartrate_icon_title,
			R.string.decibel_icon_title},
		{R.string.flash_icon_title, R.string.converter_icon_title, R.string.magnifier_icon_title,
			R.string.calculator_icon_title, R.string.abacus_icon_title, R.string.counter_icon_title,
			R.string.score_icon_title, R.string.roulette_icon_title, R.string.barcode_icon_title,
			R.string.mirror_icon_title, R.string.tuner_icon_title},
		{R.string.stopwatch_icon_title, R.string.timer_icon_title, R.string.metronome_icon_title}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_act);
		// In TOOLS row order, so row 0 fills the first layout.
		int[] rowLayouts = {R.id.main_act_ll_measuring_tools, R.id.main_act_ll_utility_tools,
				R.id.main_act_ll_time_tools};
		// 8 dp in pixels, truncated: density 2.0 gives 16 and density 1.5 gives 12.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int row = 0; row < TOOLS.length; row++) {
			LinearLayout ll = (LinearLayout) findViewById(rowLayouts[row]);
			for (int index = 0; index < TOOLS[row].length; index++) {
				// Final copies for the listener, since the loop variables keep changing.
				final int r = row, i = index;
				TextView tv = new TextView(this);
				tv.setText(TITLES[row][index]);
				// Icon on the left side; 0 means no drawable on the other sides.
				tv.setCompoundDrawablesWithIntrinsicBounds(ICONS[row][index], 0, 0, 0);
				tv.setCompoundDrawablePadding(pad);
				tv.setPadding(pad, pad, pad, pad);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Qualified this, because a plain this here is the listener.
						startTool(ToolBoxMainActScrollMode.this, r, i);
					}
				});
				ll.addView(tv);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume, so a change made in setup takes effect on return.
		applyKeepScreenOn(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.menu_setup).setIcon(R.drawable.setup_icon);
		menu.add(0, 2, 0, R.string.main_act_menu_3d_mode);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			startActivityForResult(new Intent(this, ToolBoxMainSetupAct.class), 0);
			break;
		case 2:
			switchMode(this, ToolBoxMainAct.TOOL_BOX_3D_MODE, ToolBoxMainAct3dMode.class);
			break;
		}
		// Returns false whichever item was chosen.
		return false;
	}

	/** The intent that opens the tool at (row, index). */
	static Intent toolIntent(Context ctx, int row, int index) {
		// The barcode check must come first, because TOOLS holds null at that position. A row or
		// index out of range throws ArrayIndexOutOfBoundsException.
		if (row == BARCODE_ROW && index == BARCODE_INDEX) return new Intent(ACTION_SCAN);
		return new Intent(ctx, TOOLS[row][index]);
	}

	/** Opens the tool at (row, index); for the barcode entry, says so when no scanner app answers. */
	static void startTool(Activity act, int row, int index) {
		Intent intent = toolIntent(act, row, index);
		// Only the barcode intent is checked: an empty list means no installed app answers
		// ACTION_SCAN, and ToastManager replaces any toast still showing.
		if (row == BARCODE_ROW && index == BARCODE_INDEX
				&& act.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			ToastManager.makeToast(act, R.string.main_act_toast_no_scanner, Toast.LENGTH_LONG);
			return;
		}
		act.startActivity(intent);
	}

	/** Stores the launcher mode as an int, as ToolBoxMainAct reads it, and opens that launcher. */
	static void switchMode(Activity act, int mode, Class<?> launcher) {
		// commit writes at once, so the mode is stored before the other launcher starts.
		PreferenceManager.getDefaultSharedPreferences(act).edit()
				.putInt(ToolBoxMainSetupAct.PREF_MAIN_ACTIVITY_MODE, mode).commit();
		act.startActivity(new Intent(act, launcher));
		// Finishing keeps the old launcher out of the back stack, so Back does not return to the
		// other mode.
		act.finish();
	}

	static void applyKeepScreenOn(Activity act) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(act);
		// Defaults to off. Both branches are needed so that turning the setting off clears a flag
		// set on an earlier resume.
		if (sp.getBoolean(ToolBoxMainSetupAct.PREF_MAIN_KEEP_SCREEN_ON, false)) {
			act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
