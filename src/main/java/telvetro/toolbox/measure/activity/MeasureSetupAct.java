/*
 * Settings screen for the measuring tool, built from a preference XML resource. The public PREF_
 * constants are the SharedPreferences keys for its settings, and several of them, such as the
 * calibration axes and ruler scale, are not touched here. onCreate looks up the theme, unit and
 * height preferences and writes summaries from their stored values. The theme and unit listeners
 * map a chosen value to a list index and a summary. A click on the height entry opens a managed
 * dialog whose OK button parses a float, stores it and shows it with a cm suffix.
 */
package telvetro.toolbox.measure.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import telvetro.toolbox.free.R;

public class MeasureSetupAct extends PreferenceActivity {

	public static final String PREF_MEASURE_THEME = "pref_measure_theme";
	public static final String PREF_MEASURE_UNIT = "pref_measure_unit";
	public static final String PREF_MEASURE_KEEP_SCREEN_ON = "pref_measure_keep_screen_on";
	public static final String PREF_MEASURE_MODE = "pref_measure_mode";
	public static final String PREF_MEASURE_INPUT_HEIGHT = "pref_measure_input_height";
	public static final String PREF_MEASURE_CALI_ACCEL_X = "pref_measure_cali_accel_x";
	public static final String PREF_MEASURE_CALI_ACCEL_Y = "pref_measure_cali_accel_y";
	public static final String PREF_MEASURE_CALI_ACCEL_Z = "pref_measure_cali_accel_z";	
	public static final String PREF_MEASURE_RULER_SCALE_FACTOR = "pref_measure_ruler_scale_factor";
	
	/**
	 * Id for the managed height dialog; onPreferenceTreeClick and onCreateDialog must use the same
	 * value.
	 */
	private final int DIALOG_INPUT_HEIGHT = 1;
	private ListPreference prefTheme;
	private ListPreference prefUnit;
	private Preference mPrefHeight;
	/**
	 * Cached height; 0.0f, the default when the key is absent, is treated as not yet entered.
	 */
	private float mHeight;
	private String theme;
	private String unit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.measure_setup);
		
		mPrefHeight = findPreference(PREF_MEASURE_INPUT_HEIGHT);
		prefTheme = (ListPreference) findPreference(PREF_MEASURE_THEME);
		prefUnit = (ListPreference) findPreference(PREF_MEASURE_UNIT);
		
		// getFloat throws ClassCastException if the key holds a non-float value, so every writer
		// of this key must use putFloat, as the dialog below does.
		mHeight = PreferenceManager.getDefaultSharedPreferences(this).getFloat(PREF_MEASURE_INPUT_HEIGHT, 0.0f);
		theme = prefTheme.getValue();
		unit = prefUnit.getValue();
		
		mPrefHeight.setSummary(mHeight + "cm");

		// Example: with nothing stored, mHeight is 0.0f and the summary asks for input; after
		// 170.5 is stored it reads "170.5cm". A stored height of exactly 0 also brings back the
		// prompt.
		if(mHeight == 0.0f){
			mPrefHeight.setSummary(R.string.measure_setup_summary_input_height);
		}else{
			mPrefHeight.setSummary(mHeight + "cm");
		}
		
		// getValue is null when no value is set, and then a prompt summary is shown; any value
		// other than "light" is summarized as the dark theme.
		if (theme == null) {
			prefTheme.setSummary(R.string.setup_summary_select_theme);
		} else {
			if (theme.equals("light")) {
				prefTheme.setSummary(R.string.setup_light_theme);
			} else
				prefTheme.setSummary(R.string.setup_dark_theme);
		}
		
		prefTheme
			.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					
					int index = 0;
					String value = newValue.toString();
					
					// Example: "light" gives index 0 and the light summary, and any other value
					// gives index 1 and the dark one. setValueIndex picks the entry value by
					// position, so the first entry value must be light.
					if (value.equals("light")) {
						pref.setSummary(R.string.setup_light_theme);
						index = 0;
					} else {
						pref.setSummary(R.string.setup_dark_theme);
						index = 1;
					}
					
					((ListPreference)pref).setValueIndex(index);
					
					// false stops the framework from saving newValue itself, so the value set
					// through setValueIndex above is the one that stays.
					return false;
				}
	
			});
		
		// The summary takes its text from this array by position: "cm" uses item 0 and every other
		// value item 1, so the array needs at least two items.
		String[] units = getResources().getStringArray(R.array.measure_setup_unit_list);
		
		if (unit == null)
			prefUnit.setSummary(R.string.measure_setup_summary_select_unit);
		else{
			if (unit.equals("cm")) prefUnit.setSummary(units[0]);
			else prefUnit.setSummary(units[1]);
		}
		
		prefUnit
			.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				public boolean onPreferenceChange(Preference pref, Object newValue) {
					
					int index = 0;
					// Same mapping as at startup, with the array reread on each change; index 0 or
					// 1 also selects the list's entry value by position, so "cm" must be the first
					// entry value.
					String[] units = getResources().getStringArray(R.array.measure_setup_unit_list);
					String value = newValue.toString();
					
					if (value.equals("cm")) {	
						prefUnit.setSummary(units[0]);
						index = 0;
					} else{
						prefUnit.setSummary(units[1]);
						index = 1;
					}
					
					((ListPreference)pref).setValueIndex(index);
					
					// As with theme, returning false leaves setValueIndex as the only write.
					return false;
				}

			});
		
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Returning false lets default handling continue after the dialog is shown; other
		// preferences get only the default handling.
		if(preference == mPrefHeight)
			showDialog(DIALOG_INPUT_HEIGHT);
		return false;
	}

	/**
	 * With showDialog, Android calls this once per id and then reuses the dialog, so textEntryView
	 * and its EditText persist and keep the last typed text between openings. Any id other than
	 * DIALOG_INPUT_HEIGHT returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		
		switch (id) {
		
			case DIALOG_INPUT_HEIGHT:
			
				final View textEntryView = LayoutInflater.from(this).inflate(R.layout.setup_dialog_measure_height, null);			
				
				dialog = new AlertDialog.Builder(this)
							.setTitle(R.string.measure_setup_title_input_height)
							.setView(textEntryView)
							.setPositiveButton(R.string.btn_ok,
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int whichButton) {							
											
											// The height is saved only when the text parses with
											// Float.parseFloat; for example "170.5" stores 170.5
											// and shows "170.5cm".
											SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MeasureSetupAct.this);
											SharedPreferences.Editor edit = pref.edit();
											EditText heightET = (EditText) textEntryView.findViewById(R.id.edit_setup_height_dialog);
											String height=heightET.getText().toString();
											
											// Empty input, or one that is no number, only shows a
											// toast. The stored height and the summary stay as
											// they were.
											if(height.equals(""))
												Toast.makeText(MeasureSetupAct.this, R.string.measure_setup_toast_empty_height, 
														Toast.LENGTH_LONG).show();
											else{
												try {
													// mHeight is assigned only when parsing succeeds, so
													// a failed parse leaves the cached height, the
													// stored value and the summary unchanged, and the
													// return skips the write.
													mHeight=Float.parseFloat(height);
												} catch (NumberFormatException e) {
													Toast.makeText(MeasureSetupAct.this, R.string.measure_setup_toast_empty_height, 
															Toast.LENGTH_LONG).show();
													return;
												}
												edit.putFloat(PREF_MEASURE_INPUT_HEIGHT, mHeight);
												// commit writes synchronously before the summary
												// changes, so the stored value and the summary agree
												// once the handler ends.
												edit.commit();
												mPrefHeight.setSummary(mHeight + "cm");
											}		
											
										}
										
									})
									.setNegativeButton(R.string.btn_cancel,
											new DialogInterface.OnClickListener() {
		
												// Empty body: the AlertDialog closes itself on a
												// button press, so Cancel closes it without writing
												// anything.
												public void onClick(DialogInterface dialog,
														int whichButton) {
													
												}
												
											}).create(); break;
		
		}

		return dialog;
	}

}
