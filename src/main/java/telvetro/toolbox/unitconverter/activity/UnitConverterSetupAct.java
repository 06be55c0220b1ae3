/*
 * Settings screen for the unit converter, built from the XML resource converter_setup. It also
 * holds the preference key constants that other classes use to read SharedPreferences. For
 * example, UnitConverterAct reads PREF_CONVERTER_MODE with getInt to choose between wheel and list
 * mode. The keys in the XML must match these strings, or readers get their default values instead
 * of the user's choices.
 */
package telvetro.toolbox.unitconverter.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class UnitConverterSetupAct extends PreferenceActivity {
	/**
	 * Read as an int by UnitConverterAct: 0 means wheel mode and 1 means list mode, with 0 used
	 * when the key is absent.
	 */
	public static final String PREF_CONVERTER_MODE = "pref_converter_mode";
	public static final String PREF_CONVERTER_KEEP_SCREEN_ON = "pref_converter_keep_screen_on";
	public static final String PREF_CONVERTER_WHEEL_CYCLIC = "pref_converter_wheel_cyclic";
	public static final String PREF_CONVERTER_FAVORITE_DATA = "pref_converter_favorite_data";
	/**
	 * One favorite key per unit category, each named after its category.
	 */
	public static final String PREF_CONVERTER_FAVORITE_LENGTH = "pref_converter_favorite_length";
	public static final String PREF_CONVERTER_FAVORITE_MASS = "pref_converter_favorite_mass";
	public static final String PREF_CONVERTER_FAVORITE_TEMPERATURE = "pref_converter_favorite_temperature";
	public static final String PREF_CONVERTER_FAVORITE_VOLUME = "pref_converter_favorite_volume";
	public static final String PREF_CONVERTER_FAVORITE_SPEED = "pref_converter_favorite_speed";
	public static final String PREF_CONVERTER_FAVORITE_ANGLE = "pref_converter_favorite_angle";
	public static final String PREF_CONVERTER_FAVORITE_ENERGY = "pref_converter_favorite_energy";
	public static final String PREF_CONVERTER_FAVORITE_PRESSURE = "pref_converter_favorite_pressure";
	public static final String PREF_CONVERTER_FAVORITE_FORCE = "pref_converter_favorite_force";
	public static final String PREF_CONVERTER_FAVORITE_FUEL = "pref_converter_favorite_fuel";
	public static final String PREF_CONVERTER_FAVORITE_FRACTION = "pref_converter_favorite_fraction";
	public static final String PREF_CONVERTER_FAVORITE_EX_RATE = "pref_converter_favorite_ex_rate";
	public static final String PREF_CONVERTER_FAVORITE_NUMBER = "pref_converter_favorite_number";
	public static final String PREF_CONVERTER_FAVORITE_AREA = "pref_converter_favorite_area";
	public static final String PREF_CONVERTER_FAVORITE_E_CURRENT = "pref_converter_favorite_e_current";
	public static final String PREF_CONVERTER_CATEGORY = "pref_converter_category";
	public static final String PREF_CONVERTER_LAST_LANGUAGE = "pref_converter_last_language";
	public static final String PREF_CONVERTER_LAST_DOWNLOAD_DATE = "pref_converter_last_download_date";
	/**
	 * Unlike the other keys, these two end with an underscore.
	 */
	public static final String PREF_CONVERTER_CATEGORY_WHEELIN = "pref_converter_category_wheelin_";
	public static final String PREF_CONVERTER_CATEGORY_WHEELOUT = "pref_converter_category_wheelout_";

	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity, and this annotation
	 * suppresses that warning.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loads the preference screen from XML; the values are stored in the default
		// SharedPreferences under the keys declared there.
		addPreferencesFromResource(R.xml.converter_setup);
	}
}
