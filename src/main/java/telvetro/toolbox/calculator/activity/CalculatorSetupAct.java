/*
 * Preference screen inflated from R.xml.calculator_setup, saving to the default shared preferences
 * under the key below.
 */
package telvetro.toolbox.calculator.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class CalculatorSetupAct extends PreferenceActivity {

	/** Key CalculatorAct reads. */
	public static final String PREF_CALCULATOR_KEEP_SCREEN_ON = "pref_calculator_keep_screen_on";

	/**
	 * Suppressed because addPreferencesFromResource is deprecated on PreferenceActivity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.calculator_setup);
	}
}
