/*
 * Shows the magnetic detector preferences from an XML resource and keeps the summaries of the
 * theme and sensor sensitivity entries matched to their stored values. Both entries set their
 * summary once on start and again in a change listener that writes the value itself through
 * setValueIndex. The public constants give the keys under which these settings are stored.
 */
package telvetro.toolbox.magdetector.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class MagDetectorSetupAct extends PreferenceActivity
{
	public static final String PREF_MAG_MODE = "pref_mag_mode";
	public static final String PREF_MAG_KEEP_SCREEN_ON = "pref_mag_keep_screen_on";
	public static final String PREF_MAG_MAKE_SOUND = "pref_mag_make_sound";
	public static final String PREF_MAG_MAKE_VIBRATE = "pref_mag_make_vibrate";
	public static final String PREF_MAG_SENSOR_SENSITIVITY = "pref_mag_sensor_sensitivity";
	public static final String PREF_MAG_FIELD_SCALE = "pref_mag_field_scale";
	public static final String PREF_MAG_THEME = "pref_mag_theme";

	private String theme;
	private String sens;
	
	private ListPreference prefTheme;
	private ListPreference prefSens;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.mag_detector_setup);
		
		prefTheme = (ListPreference) findPreference(PREF_MAG_THEME);
		prefSens = (ListPreference) findPreference(PREF_MAG_SENSOR_SENSITIVITY);
		theme = prefTheme.getValue();
		sens = prefSens.getValue();
		
		// Null means no theme is stored yet, so a prompt is shown; any stored value other than
		// "light" counts as dark.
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
				// Returning false stops the framework from storing newValue; setValueIndex writes
				// entry 0 for "light" and 1 otherwise.
				return false;
			}
			
		});
		
		// Null means no sensitivity is stored; otherwise sens must be a decimal integer string,
		// since parseInt throws on anything else.
		if(sens == null)
		{
			prefSens.setSummary(R.string.mag_setup_summary_sensor_sensitivity);
		}
		else
		{
			String[] senses = getResources().getStringArray(R.array.mag_setup_sensor_sensitivity_list);
			int index = 0;
			int value = Integer.parseInt(sens);
			
			// Maps the stored number to a label position: 1 gives 0, 5 gives 1, 10 gives 2, and
			// any other number keeps 0, so "5" shows senses[1].
			switch(value)
			{
				case 1:
					index = 0;
					break;
					
				case 5:
					index = 1;
					break;
					
				case 10:
					index = 2;
					break;
			}
			
			prefSens.setSummary(senses[index]);
		}
		
		prefSens.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				int value = Integer.parseInt(newValue.toString());
				String[] senses = getResources().getStringArray(R.array.mag_setup_sensor_sensitivity_list);
				int index = 0;
				
				switch(value)
				{
					case 1:
						index = 0;
						break;
						
					case 5:
						index = 1;
						break;
						
					case 10:
						index = 2;
						break;
				}
				
				// setValueIndex stores the entry value at the same position, so the entry values
				// must run 1, 5, 10 for "10" to be stored as entry 2; returning false avoids a
				// second store.
				preference.setSummary(senses[index]);
				((ListPreference)preference).setValueIndex(index);
				return false;
			}
			
		});
	}
}
