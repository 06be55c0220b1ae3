/*
 * Shows the vibrometer preference screen loaded from XML. It sets summaries for the theme and
 * sensor-sensitivity list preferences from their stored values. Each preference has a change
 * listener that writes the value itself and updates the summary. The keys are public constants so
 * the same entries can be read elsewhere.
 */
package telvetro.toolbox.vibrometer.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class VibrometerSetupAct extends PreferenceActivity {
	
	/**
	 * These keys must match the keys in R.xml.vibrometer_setup, or findPreference returns null and
	 * the casts below fail on use.
	 */
	public static final String PREF_VIBROMETER_SENSOR_SENSITIVITY = "pref_vibrometer_sensor_sensitivity";
	public static final String PREF_VIBROMETER_KEEP_SCREEN_ON = "pref_vibrometer_keep_screen_on";
	public static final String PREF_VIBROMETER_AUTO_SCALE = "pref_vibrometer_auto_scale";	
	public static final String PREF_VIBROMETER_THEME = "pref_vibrometer_theme";
	
	private ListPreference prefTheme;
	private ListPreference prefSens;
	
	private String theme;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.vibrometer_setup);
		
		prefTheme = (ListPreference) findPreference(PREF_VIBROMETER_THEME);
		theme = prefTheme.getValue();	
		// A null value means nothing is stored yet, so the summary asks for a choice; any value
		// other than "light", including "dark", gets the dark summary.
		if ( theme == null ) {
			prefTheme.setSummary(R.string.setup_summary_select_theme);
		} else if ( theme.equals("light") ) {
			prefTheme.setSummary(R.string.setup_light_theme);
		} else {
			prefTheme.setSummary(R.string.setup_dark_theme);
		}
		prefTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// "light" maps to index 0 and anything else to 1, so this assumes the theme entry
				// values list light first and dark second.
				int i = (newValue.toString().equals("light")) ? 0 : 1;
				preference.setSummary( (newValue.toString().equals("light")) ? R.string.setup_light_theme : R.string.setup_dark_theme );
				( (ListPreference)preference ).setValueIndex(i);
				// The value is already saved through setValueIndex, so returning false keeps the
				// framework from applying newValue a second time.
				return false;
			}
		});
		
		prefSens = (ListPreference) findPreference(PREF_VIBROMETER_SENSOR_SENSITIVITY);
		String sens = prefSens.getValue();
		if ( sens == null ) {
			prefSens.setSummary( R.string.vibrometer_setup_summary_sensor_sensitivity );
		} else {
			// Values 1, 5 and 10 map to label indices 0, 1 and 2, and any other number falls back
			// to 0; for example "5" gives senses[1]. A non-numeric value throws
			// NumberFormatException.
			int sensValue = Integer.parseInt(sens);
			String[] senses = getResources().getStringArray(R.array.vibrometer_setup_sensor_sensitivity_list);
			int index = 0;
			switch ( sensValue ) {
				case 1 :
					index = 0;
					break;
				case 5 :
					index = 1;
					break;
				case 10 :
					index = 2;
					break;				
			}
			prefSens.setSummary( senses[index] );
		}
		
		prefSens.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Same mapping as in onCreate, but the index is also passed to setValueIndex, so
				// the entry values must be ordered 1, 5, 10 to match the label array.
				int sensValue = Integer.parseInt(newValue.toString());
				String[] senses = getResources().getStringArray(R.array.vibrometer_setup_sensor_sensitivity_list);
				int index = 0;
				switch ( sensValue ) {
					case 1 :
						index = 0;
						break;
					case 5 :
						index = 1;
						break;
					case 10 :
						index = 2;
						break;				
				}
				preference.setSummary( senses[index] );
				( (ListPreference)preference ).setValueIndex(index);
				return false;
			}
			
		});
		
		
	}
	
}
