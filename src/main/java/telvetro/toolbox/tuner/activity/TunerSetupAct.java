/*
 * Shows the tuner settings from an XML preference resource and keeps the theme and pitch summaries
 * in step with their values. On start, each summary comes from the stored value, or from a prompt
 * string when nothing is stored. Both change listeners set the summary and write the value
 * themselves through setValueIndex, then return false so the framework does not apply the change
 * again. Pitch values from 430 to 450 map to positions 0 to 20 in the tuner_setup_pitch_list
 * array, which must hold those entries in that order.
 */
package telvetro.toolbox.tuner.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class TunerSetupAct extends PreferenceActivity {

  /**
   * These keys must match the ones in the tuner_setup XML for findPreference to return these
   * entries.
   */
  public final static String PREF_TUNER_KEEP_SCREEN_ON = "pref_tuner_keep_screen_on"; 
  public final static String PREF_TUNER_PITCH = "pref_tuner_pitch";
  public final static String PREF_TUNER_THEME = "pref_tuner_theme";

  private ListPreference prefTheme;
  private ListPreference prefPitch;
  /**
   * Stored values read once in onCreate; null when nothing has been saved.
   */
  private String theme;
  private String pitch;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.tuner_setup);

    prefTheme = (ListPreference)findPreference(PREF_TUNER_THEME);
    prefPitch = (ListPreference)findPreference(PREF_TUNER_PITCH);
    theme = prefTheme.getValue();
    pitch = prefPitch.getValue();
    
    // Any non-null value other than "light" is shown as the dark theme.
    if(theme == null)
      prefTheme.setSummary(R.string.setup_summary_select_theme);
    else if(theme.equals("light"))
      prefTheme.setSummary(R.string.setup_light_theme);
    else
      prefTheme.setSummary(R.string.setup_dark_theme);
    
    if(pitch == null)
      prefPitch.setSummary(R.string.tuner_setup_summary_select_pitch);
    else {
      // Throws NumberFormatException if the stored value is not an integer.
      int pitchValue = Integer.parseInt(pitch);
      int selectedPitch = 0;
      String[] pitches = getResources().getStringArray(R.array.tuner_setup_pitch_list);

      // The index is pitchValue minus 430, so 440 gives 10. A value outside 430 to 450 matches no
      // case and leaves index 0, so the summary shows the first entry.
      switch (pitchValue) {
        case 430:
          selectedPitch = 0;
          break;
          
        case 431:
          selectedPitch = 1;
          break;
          
        case 432:
          selectedPitch = 2;
          break;
          
        case 433:
          selectedPitch = 3;
          break;
          
        case 434:
          selectedPitch = 4;
          break;
          
        case 435:
          selectedPitch = 5;
          break;
          
        case 436:
          selectedPitch = 6;
          break;

        case 437:
          selectedPitch = 7;
          break;
          
        case 438:
          selectedPitch = 8;
          break;
          
        case 439:
          selectedPitch = 9;
          break;
          
        case 440:
          selectedPitch = 10;
          break;
          
        case 441:
          selectedPitch = 11;
          break;
          
        case 442:
          selectedPitch = 12;
          break;
          
        case 443:
          selectedPitch = 13;
          break;
          
        case 444:
          selectedPitch = 14;
          break;
          
        case 445:
          selectedPitch = 15;
          break;
          
        case 446:
          selectedPitch = 16;
          break;
          
        case 447:
          selectedPitch = 17;
          break;
          
        case 448:
          selectedPitch = 18;
          break;
          
        case 449:
          selectedPitch = 19;
          break;
          
        case 450:
          selectedPitch = 20;
          break;
      }

      // Indexes the array directly, so it needs at least 21 entries.
      prefPitch.setSummary(pitches[selectedPitch]);
    }
    
    prefTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue)
      {
        int index;
        
        // Index 0 stands for "light" and 1 for dark, which must match the entry order in the XML
        // list.
        if(newValue.toString().equals("light")) {
          preference.setSummary(R.string.setup_light_theme);
          index = 0;
        }
        else {
          preference.setSummary(R.string.setup_dark_theme);
          index = 1;
        }

        ((ListPreference)preference).setValueIndex(index);
        // Returning false stops the framework from storing newValue; the value was already stored
        // by setValueIndex above.
        return false;
      }
    });
    
    prefPitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue)
      {
        // newValue is the chosen entry's value string, parsed and mapped the same way as at start.
        int pitchValue = Integer.parseInt(newValue.toString());
        int selectedPitch = 0;
        String[] pitches = getResources().getStringArray(R.array.tuner_setup_pitch_list);

        switch (pitchValue) {
        case 430:
          selectedPitch = 0;
          break;
          
        case 431:
          selectedPitch = 1;
          break;
          
        case 432:
          selectedPitch = 2;
          break;
          
        case 433:
          selectedPitch = 3;
          break;
          
        case 434:
          selectedPitch = 4;
          break;
          
        case 435:
          selectedPitch = 5;
          break;
          
        case 436:
          selectedPitch = 6;
          break;

        case 437:
          selectedPitch = 7;
          break;
          
        case 438:
          selectedPitch = 8;
          break;
          
        case 439:
          selectedPitch = 9;
          break;
          
        case 440:
          selectedPitch = 10;
          break;
          
        case 441:
          selectedPitch = 11;
          break;
          
        case 442:
          selectedPitch = 12;
          break;
          
        case 443:
          selectedPitch = 13;
          break;
          
        case 444:
          selectedPitch = 14;
          break;
          
        case 445:
          selectedPitch = 15;
          break;
          
        case 446:
          selectedPitch = 16;
          break;
          
        case 447:
          selectedPitch = 17;
          break;
          
        case 448:
          selectedPitch = 18;
          break;
          
        case 449:
          selectedPitch = 19;
          break;
          
        case 450:
          selectedPitch = 20;
          break;
      }
        
        // prefPitch is the same preference that was passed in here.
        prefPitch.setSummary(pitches[selectedPitch]);
        ((ListPreference)preference).setValueIndex(selectedPitch);
        // False for the same reason as in the theme listener; the value index set above is what
        // gets stored.
        return false;
      }
    });
  }
}
