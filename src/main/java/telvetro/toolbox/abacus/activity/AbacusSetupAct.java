/*
 * Preference screen inflated from R.xml.abacus_setup. PreferenceActivity saves its entries to the
 * default shared preferences under the key constants below.
 */
package telvetro.toolbox.abacus.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class AbacusSetupAct extends PreferenceActivity {

	/** Keys AbacusAct reads, all true by default. */
	public static final String PREF_ABACUS_KEEP_SCREEN_ON = "pref_abacus_keep_screen_on";
	public static final String PREF_ABACUS_SHAKE_RESET = "pref_abacus_shake_reset";
	public static final String PREF_ABACUS_MAKE_SOUND = "pref_abacus_make_sound";
	public static final String PREF_ABACUS_MAKE_VIBRATE = "pref_abacus_make_vibrate";

	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity, hence the suppression. The
	 * keys here must equal the keys in that XML.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.abacus_setup);
	}
}
