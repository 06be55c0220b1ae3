/*
 * Preference screen inflated from R.xml.counter_setup, saving to the default shared preferences
 * under the key constants below.
 */
package telvetro.toolbox.counter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class CounterSetupAct extends PreferenceActivity {

	/** Keys CounterAct reads. */
	public static final String PREF_COUNTER_KEEP_SCREEN_ON = "pref_counter_keep_screen_on";
	public static final String PREF_COUNTER_LEFT_HAND_LAYOUT = "pref_counter_left_hand_layout";
	public static final String PREF_COUNTER_COUNTING_RANGE = "pref_counter_counting_range";

	/**
	 * Suppressed because addPreferencesFromResource is deprecated on PreferenceActivity.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.counter_setup);
	}
}
