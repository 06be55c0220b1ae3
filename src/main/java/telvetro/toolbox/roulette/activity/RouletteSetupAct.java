/*
 * Shows the roulette settings screen built from the roulette_setup XML. The public constants are
 * the keys of these settings, which other code can use to read them. Only the speed setting gets
 * custom handling. Its summary shows the label from the speed list that matches the stored numeric
 * value, both when the screen opens and whenever the value changes.
 */
package telvetro.toolbox.roulette.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import telvetro.toolbox.free.R;

public class RouletteSetupAct extends PreferenceActivity
{
	
	public static final String PREF_ROULETTE_AUTO_FILL_IN = "pref_roulette_auto_fill_in";
	public static final String PREF_ROULETTE_COUNT = "pref_roulette_count";
	public static final String PREF_ROULETTE_KEEP_SCREEN_ON = "pref_roulette_keep_screen_on";
	public static final String PREF_ROULETTE_SOUND = "pref_roulette_sound";
	public static final String PREF_ROULETTE_SPEED = "pref_roulette_speed";
	public static final String PREF_ROULETTE_IMG_WIDTH = "pref_roulette_img_width";
	public static final String PREF_ROULETTE_IMG_HEIGHT = "pref_roulette_img_height";
	
	private ListPreference prefSpeed;
	private String speed;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.roulette_setup); //convert the data in the external xml file to the screen
		
		//set the summary of the speed
		prefSpeed = (ListPreference) findPreference(PREF_ROULETTE_SPEED);
		// getValue returns null when no speed has been stored yet, which selects the generic
		// summary below.
		speed = prefSpeed.getValue(); //get the previous value of speed
		if (speed == null) // no previous data
			prefSpeed.setSummary(R.string.roulette_setup_summary_speed);
		else // previous data already exists
		{
			// Maps the stored number to a list position: 0.015 gives 0, 0.01 gives 1 and 0.005
			// gives 2. Any other value falls back to 0. Exact float comparison works here because
			// parseFloat("0.01") yields the same nearest float as the literal 0.01f.
			float speedValue = Float.parseFloat(speed);
			String[] speeds = getResources().getStringArray(R.array.roulette_setup_speed_list);
			int index = 0;
			if (speedValue == 0.015f)
				index = 0;
			else if (speedValue == 0.01f)
				index = 1;
			else if (speedValue == 0.005f)
				index = 2;
			prefSpeed.setSummary(speeds[index]);
		}
		
		//define where the summary will change
		prefSpeed.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange (Preference prefs, Object value)
			{
				// Uses the same mapping for the newly chosen value, so "0.005" picks label index
				// 2.
				final float speedValue = Float.parseFloat(value.toString());
				String[] speeds = getResources().getStringArray(R.array.roulette_setup_speed_list);
				int index = 0;
				if (speedValue == 0.015f)
					index = 0;
				else if (speedValue == 0.01f)
					index = 1;
				else if (speedValue == 0.005f)
					index = 2;

				RouletteSetupAct.this.prefSpeed.setSummary(speeds[index]);
				((ListPreference) prefs).setValueIndex(index);
				// Returning false stops the framework from storing the value itself. setValueIndex
				// above has already stored the entry that matches the computed index.
				return false;
			}
		});
	}
}
