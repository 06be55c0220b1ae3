/*
 * Shows the altimeter settings screen from an XML preference resource and keeps the summaries of
 * the theme and unit list preferences in step with their stored values. In onCreate each current
 * value picks an initial summary. After that, each change listener sets the summary and stores the
 * value itself, then returns false so the framework does not store it a second time.
 */
package telvetro.toolbox.altimeter.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class AltimeterSetupAct extends PreferenceActivity {

  /**
   * These keys must match the preference keys in R.xml.altimeter_setup, or findPreference returns
   * null and the calls on prefTheme and prefUnit throw.
   */
  public static final String PREF_ALTIMETER_UNIT = "pref_altimeter_unit";
  public static final String PREF_ALTIMETER_THEME = "pref_altimeter_theme";
  public static final String PREF_ALTIMETER_LOCATION_CONFIRM = "pref_altimeter_location_confirm";
  public static final String PREF_ALTIMETER_KEEP_SCREEN_ON = "pref_altimeter_keep_screen_on";

  private ListPreference prefTheme;
  private ListPreference prefUnit;

  private String theme;
  private String unit;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.altimeter_setup);
    // Get the custom preference
    prefTheme = (ListPreference) findPreference(PREF_ALTIMETER_THEME);
    prefUnit = (ListPreference) findPreference(PREF_ALTIMETER_UNIT);

    theme = prefTheme.getValue();
    unit = prefUnit.getValue();

    // A null value means nothing has been chosen yet, so a prompt is shown; any value other than
    // "light" gets the dark summary.
    if (theme == null) {
      prefTheme.setSummary(R.string.setup_summary_select_theme);
    } else {
      if (theme.equals("light")) {
        prefTheme.setSummary(R.string.setup_light_theme);
      } else {
        prefTheme.setSummary(R.string.setup_dark_theme);
      }
    }

    prefTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        // setValueIndex picks from the preference's entry values, so "light" must be entry value 0
        // and the dark value entry 1.
        int index = 0;
        if (newValue.toString().equals("light")) {
          index = 0;
          preference.setSummary(R.string.setup_light_theme);
        } else {
          index = 1;
          preference.setSummary(R.string.setup_dark_theme);
        }
        ((ListPreference) preference).setValueIndex(index);
        return false; // the value has already been set above
      }
    });

    if (unit == null) {
      prefUnit.setSummary(R.string.altimeter_setup_summary_select_unit);
    } else {
      // The summary text comes from the unit array by position, e.g. a stored "m" shows times[0]
      // and any other value shows times[1].
      String[] times = getResources().getStringArray(R.array.altimeter_setup_unit_list);
      int index = unit.equals("m") ? 0 : 1;
      prefUnit.setSummary(times[index]);
    }

    prefUnit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        String[] times = getResources().getStringArray(R.array.altimeter_setup_unit_list);
        // The same mapping as above, so the array order must match the entry values' order.
        int index = newValue.toString().equals("m") ? 0 : 1;
        preference.setSummary(times[index]);
        ((ListPreference) preference).setValueIndex(index);
        return false; // the value has already been set above
      }
    });
  }

}
