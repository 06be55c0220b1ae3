/*
 * Shows a preference screen loaded from an XML resource and publishes the preference keys as
 * constants. Only the theme list gets code here: its summary reflects the stored value, and its
 * change listener stores the choice itself.
 */
package telvetro.toolbox.heartrate.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class HeartrateSetupAct extends PreferenceActivity {

    public static final String PREF_HEART_THEME = "pref_heart_theme";
    public static final String PREF_HEART_CAM_SENS = "pref_heart_cam_sens";
    public static final String PREF_HEART_KEEP_SCREEN_ON = "pref_heart_keep_screen_on";

    private ListPreference prefTheme;
    private String theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.heartrate_setup);

        // The cast requires the XML to declare this key as a ListPreference.
        prefTheme = (ListPreference) findPreference(PREF_HEART_THEME);
        theme = prefTheme.getValue();

        // The value is null when nothing has been stored and no default applies, so the summary
        // asks for a choice; any stored value other than "light" shows the dark summary.
        if(theme == null) {
            prefTheme.setSummary(R.string.setup_summary_select_theme);
        }else{
            if (theme.equals("light"))
                prefTheme.setSummary(R.string.setup_light_theme);
            else
                prefTheme.setSummary(R.string.setup_dark_theme);
        }

        prefTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int controlIndex;
                // Maps "light" to index 0 and any other value to 1, so the list's entry values
                // must have the light option first.
                if(newValue.toString().equals("light")) {
                    controlIndex = 0;
                    preference.setSummary(R.string.setup_light_theme);
                }else{
                    controlIndex = 1;
                    preference.setSummary(R.string.setup_dark_theme);
                }

                ((ListPreference) preference).setValueIndex(controlIndex);
                // Returning false stops the framework from persisting newValue; the value is
                // persisted by setValueIndex on the line above.
                return false;
            }
        });
    }
}
