/*
 * Settings screen for the decibel tool, built from an XML resource, that keeps the theme list's
 * summary in line with its chosen value.
 */
package telvetro.toolbox.decibel.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class DecibelSetupAct extends PreferenceActivity {

	/**
	 * findPreference looks up the theme entry by this key, so it must match the key used in the
	 * decibel_setup XML.
	 */
	public static final String PREF_DECIBEL_THEME = "pref_decibel_theme";
	public static final String PREF_DECIBEL_KEEP_SCREEN_ON = "pref_decibel_keep_screen_on";

	private ListPreference prefTheme;
	private String theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.decibel_setup);

		prefTheme = (ListPreference) findPreference(PREF_DECIBEL_THEME);
		theme = prefTheme.getValue();

		// A null value means no theme has been chosen yet; any value other than "light" is
		// summarised as dark.
		if (theme == null) {
			prefTheme.setSummary(R.string.setup_summary_select_theme);
		} else if (theme.equals("light")) {
			prefTheme.setSummary(R.string.setup_light_theme);
		} else {
			prefTheme.setSummary(R.string.setup_dark_theme);
		}

		prefTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int index = 0;
				if (newValue.toString().equals("light")) {
					preference.setSummary(R.string.setup_light_theme);
					// setValueIndex(0) relies on the list's entry values putting the light value
					// first and the dark one second.
					index = 0;
				} else {
					preference.setSummary(R.string.setup_dark_theme);
					index = 1;
				}
				((ListPreference) preference).setValueIndex(index);
				// Returning false stops the framework from storing newValue itself, because
				// setValueIndex above has already stored the choice.
				return false;
			}
		});

	}

}
