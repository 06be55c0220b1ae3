/*
 * Shows the timer settings screen from the timer_setup XML and keeps summaries and ringtone
 * settings in step with the stored values. onCreate reads the default SharedPreferences to set the
 * check boxes, the alarm sound, the volume summary and the ringtone category. It also maps the
 * stored timeout in seconds to a label. Two change listeners store the timeout and category
 * themselves and return false, so the framework does not store the raw new value.
 */
package telvetro.toolbox.timer.activity;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import telvetro.toolbox.free.R;
import telvetro.toolbox.timer.preference.AlarmPreference;
import telvetro.toolbox.timer.preference.SeekbarPreference;

public class TimerSetupAct extends PreferenceActivity{

	/**
	 * Keys into the default SharedPreferences; they must match the keys in R.xml.timer_setup for
	 * findPreference to return the preferences below.
	 */
	public static final String PREF_TIMER_SELECT_SOUND 		= "pref_timer_select_sound";
	public static final String PREF_TIMER_SOUND_CATEGORY 	= "pref_timer_sound_category";
	public static final String PREF_TIMER_SET_VOLUME 			= "pref_timer_set_volume";
	public static final String PREF_TIMER_ALARM_SOUND 		= "pref_timer_alarm_sound";
	public static final String PREF_TIMER_ALARM_VIBRATE		= "pref_timer_alarm_vibrate";
	public static final String PREF_TIMER_KEEP_SCREEN_ON 	= "pref_timer_keep_screen_on";
	public static final String PREF_TIMER_TIMEOUT_SEC 		= "pref_timer_timeout_sec";

	private SeekbarPreference mVolumePref;
	private ListPreference mCategoryPref;
	private CheckBoxPreference mVibePref, mSoundPref;
	private AlarmPreference mAlarmPref;
	private ListPreference soundTime;
		
	private SharedPreferences prefs;
	private Uri mAlert; 
	
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.timer_setup);
        
        mAlarmPref = (AlarmPreference) findPreference(PREF_TIMER_SELECT_SOUND);
        mCategoryPref = (ListPreference) findPreference(PREF_TIMER_SOUND_CATEGORY);
        mSoundPref = (CheckBoxPreference) findPreference(PREF_TIMER_ALARM_SOUND);
        mVibePref = (CheckBoxPreference) findPreference(PREF_TIMER_ALARM_VIBRATE);
        mVolumePref = (SeekbarPreference) findPreference(PREF_TIMER_SET_VOLUME);
            
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        String alarm = prefs.getString(PREF_TIMER_SELECT_SOUND, "");
        // The category is stored as a string and parsed here; an absent value defaults to 0, the
        // ringtone category.
        int category = Integer.parseInt(prefs.getString(PREF_TIMER_SOUND_CATEGORY, "0"));
        int volume = prefs.getInt(PREF_TIMER_SET_VOLUME, 80);
        boolean sound = prefs.getBoolean(PREF_TIMER_ALARM_SOUND, true);
        boolean vibe = prefs.getBoolean(PREF_TIMER_ALARM_VIBRATE, true);
        
        if (sound) { mSoundPref.setChecked(true); } 
        else { mSoundPref.setChecked(false); }
        
        if (vibe) { mVibePref.setChecked(true); } 
        else { mVibePref.setChecked(false); }
        
        // An empty or absent sound string means no alert has been picked, and it is passed on as a
        // null Uri.
        if (!alarm.equals("")) { mAlert = Uri.parse(alarm); } 
        else { mAlert = null;  }
        
        // Only the summary is set from the stored volume; for example, 80 gives "80 %".
        mVolumePref.setSummary(volume + " %");
        mAlarmPref.setAlert(mAlert);
        setRingtoneCategory(category);
        
        soundTime = (ListPreference) findPreference(PREF_TIMER_TIMEOUT_SEC);
        String time = soundTime.getValue();
        // A null value means no timeout has been stored yet, so a generic summary is shown instead
        // of a label.
        if (time == null) {
        		soundTime.setSummary(R.string.timer_setup_summary_timeout_sec);
        } else {
            int second = Integer.parseInt(time);
            String[] times = getResources().getStringArray(R.array.timer_setup_timeout_sec);
            int index = 0;
            
            // Maps the stored seconds to a position in the label array; for example, 180 gives
            // index 3. Any other value keeps index 0, and the array needs at least six entries in
            // this order.
            switch (second) {
            case 10: index = 0; break;
            case 30: index = 1; break;
            case 60: index = 2; break;
            case 180: index = 3; break;
            case 300: index = 4; break;
            case 600: index = 5; break;        
            }
            
            soundTime.setSummary(times[index]);
        }
        
        soundTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String[] times = getResources().getStringArray(R.array.timer_setup_timeout_sec);
				int index = 0;
                // newValue holds the chosen entry value as text; a non-numeric value would throw
                // NumberFormatException.
                int second = Integer.parseInt(newValue.toString());
                
    			switch (second) {
	            case 10: index = 0; break;
	            case 30: index = 1; break;
	            case 60: index = 2; break;
	            case 180: index = 3; break;
	            case 300: index = 4; break;
	            case 600: index = 5; break;
                }
    			
    			preference.setSummary(times[index]);
				((ListPreference) preference).setValueIndex(index); //update your preference's widget
				
				// Returning false stops the framework from storing newValue. setValueIndex above
				// has already stored the entry value at the mapped index; for example, choosing
				// 300 stores entry 4.
				return false;
			}
		});
        
        mCategoryPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object objValue) {
                // The category's entry value is taken as its own index, so the entry values must
                // be 0 to 3 in list order.
                int categoryVal = Integer.parseInt((String) objValue);
                
                mCategoryPref.setValueIndex(categoryVal);
                setRingtoneCategory(categoryVal);
                
                final SharedPreferences.Editor edit = prefs.edit();
                edit.putString(TimerSetupAct.PREF_TIMER_SOUND_CATEGORY, (String) objValue);
                // Writes the string with a blocking commit; returning false below stops the
                // framework from also applying objValue.
                edit.commit();
                
                return false;
            } 
        });
    }

	/**
	 * Points the alarm picker at a RingtoneManager type and sets the matching category summary: 0
	 * ringtone, 1 alarm, 2 notification, 3 all. Any other value changes neither.
	 */
	public void setRingtoneCategory(int prefValue) {
            
        switch(prefValue) {
            
        case 0: 
            mAlarmPref.setRingtoneType(RingtoneManager.TYPE_RINGTONE);
            mCategoryPref.setSummary(R.string.timer_setup_summary_sound_category_ringtone);        
            break;
            
        case 1: 
            mAlarmPref.setRingtoneType(RingtoneManager.TYPE_ALARM);
            mCategoryPref.setSummary(R.string.timer_setup_summary_sound_category_alarm);
            break;
    
        case 2: 
            mAlarmPref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
            mCategoryPref.setSummary(R.string.timer_setup_summary_sound_category_notification);
            break;
    
        case 3: 
            mAlarmPref.setRingtoneType(RingtoneManager.TYPE_ALL);
            mCategoryPref.setSummary(R.string.timer_setup_summary_sound_category_all);
            break;
            
        default: 
            break;
        }
	}
   
}
