/*
 * Shows the protractor settings screen from an XML preference resource and defines the
 * SharedPreferences keys for calibration, theme, mode and keep-screen-on. Only the theme list gets
 * extra code: its summary is set from the stored value on open and again on every change.
 */
package telvetro.toolbox.protractor.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

/**
 * 量角器-設定Activity
 */
public class ProtractorSetupAct extends PreferenceActivity {

    /** 水平校正 */
    public static final String PREF_PROTRACTOR_CALI_ACCEL_X = "pref_protractor_cali_accel_x";
    /**
     * These keys are public constants, so any class using them and the XML share one spelling.
     */
    public static final String PREF_PROTRACTOR_CALI_ACCEL_Y = "pref_protractor_cali_accel_y";
    public static final String PREF_PROTRACTOR_CALI_ACCEL_Z = "pref_protractor_cali_accel_z";
    /** 羅盤校正 */
    public static final String PREF_PROTRACTOR_CALI_ORIEN_X = "pref_protractor_cali_orien_x";
    public static final String PREF_PROTRACTOR_CALI_ORIEN_Y = "pref_protractor_cali_orien_y";
    public static final String PREF_PROTRACTOR_CALI_ORIEN_Z = "pref_protractor_cali_orien_z";
    /** 佈景主題 */
    public static final String PREF_PROTRACTOR_THEME = "pref_protractor_theme";
    /** 量角器模式 */
    public static final String PREF_PROTRACTOR_MODE = "pref_protractor_mode";
    /** 保持常醒 */
    public static final String PREF_PROTRACTOR_KEEP_SCREEN_ON = "pref_protractor_keep_screen_on";

    private ListPreference prefTheme;
    private String theme;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.protractor_setup);
        
        // findPreference returns null if no preference in the XML has this key, and the next line
        // would then throw; the key must match exactly.
        prefTheme = (ListPreference) findPreference(PREF_PROTRACTOR_THEME);
        theme = prefTheme.getValue();
        // No stored value yet gives the generic prompt. Any stored value other than "light" falls
        // to the dark summary.
        if (theme == null) {
            prefTheme.setSummary(R.string.setup_summary_select_theme);
        }else {
            if (theme.equals("light")) {
                prefTheme.setSummary(R.string.setup_light_theme);
            } else {
                prefTheme.setSummary(R.string.setup_dark_theme);
            }
        }
        
        // Sets the summary and stores the value itself. setValueIndex saves the entry value at
        // that index, so the code relies on the XML listing "light" at index 0 and the dark value
        // at index 1. Any new value other than "light", for example "dark", gives index 1.
        prefTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int index;
                if (newValue.toString().equals("light")) {
                    preference.setSummary(R.string.setup_light_theme);
                    index = 0;
                }else {
                    preference.setSummary(R.string.setup_dark_theme);
                    index = 1;
                }
                ((ListPreference) preference).setValueIndex(index);
                // Returning false tells the framework not to save newValue itself; setValueIndex
                // has already written the value.
                return false;
            }
        });
    }
}
