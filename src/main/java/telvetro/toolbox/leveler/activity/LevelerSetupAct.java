/*
 * Shows the leveler preferences inflated from an XML resource and keeps the theme entry's summary
 * matched to its stored value. The public constants give the keys under which these settings are
 * stored.
 */
package telvetro.toolbox.leveler.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class LevelerSetupAct extends PreferenceActivity
{
	public static final String PREF_LEVELER_MODE = "pref_leveler_mode";
	public static final String PREF_LEVELER_KEEP_SCREEN_ON = "pref_leveler_keep_screen_on";
	public static final String PREF_LEVELER_CALI_PITCH = "pref_leveler_cali_pitch";
	public static final String PREF_LEVELER_CALI_ROLL = "pref_leveler_cali_roll";
	public static final String PREF_LEVELER_THEME = "pref_leveler_theme";
	public static final String PREF_LEVELER_COLOR = "pref_leveler_color";

	private String theme;
	
	private ListPreference prefTheme;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.leveler_setup);
		
		prefTheme = (ListPreference) findPreference(PREF_LEVELER_THEME);
		theme = prefTheme.getValue();
		
		// A null value means no theme is stored yet, so a prompt is shown; any stored value other
		// than "light" is summarised as dark.
		if(theme == null)
		{
			prefTheme.setSummary(R.string.setup_summary_select_theme);
		}
		else
		{
			if(theme.equals("light"))
				prefTheme.setSummary(R.string.setup_light_theme);
			else
				prefTheme.setSummary(R.string.setup_dark_theme);
		}
		
		prefTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				int index = 0;
				
				if(newValue.toString().equals("light"))
				{
					preference.setSummary(R.string.setup_light_theme);
					index = 0;
				}
				else
				{
					preference.setSummary(R.string.setup_dark_theme);
					index = 1;
				}
				
				((ListPreference)preference).setValueIndex(index);
				// Returning false stops the framework from storing newValue itself; setValueIndex
				// above writes entry 0 for "light" and entry 1 for anything else, so the entry
				// values must list light first.
				return false;
			}
			
		});
	}
}
