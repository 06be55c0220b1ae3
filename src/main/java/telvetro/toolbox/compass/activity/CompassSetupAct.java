/*
 * Preference screen inflated from R.xml.compass_setup; the key constants are the names its entries
 * are saved under in the default shared preferences.
 */
package telvetro.toolbox.compass.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class CompassSetupAct extends PreferenceActivity {

	/**
	 * Keys CompassAct reads. The mode and the night colour are ints that CompassAct writes itself,
	 * so they are not on this screen.
	 */
	public static final String PREF_COMPASS_KEEP_SCREEN_ON = "pref_compass_keep_screen_on";
	/**
	 * Each constant must equal an entry's key in the compass_setup XML, or CompassAct reads a
	 * value this screen never writes.
	 */
	public static final String PREF_COMPASS_NORTH_MODE = "pref_compass_north_mode";
	public static final String PREF_COMPASS_SHOW_ADDRESS = "pref_compass_show_address";
	public static final String PREF_COMPASS_SHOW_INFO = "pref_compass_show_info";
	public static final String PREF_COMPASS_ROTATE_NEEDLE = "pref_compass_rotate_needle";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.compass_setup);
	}
}
