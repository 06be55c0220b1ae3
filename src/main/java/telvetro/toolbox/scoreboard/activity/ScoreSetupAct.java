/*
 * Builds the scoreboard settings screen from an XML preference resource and fills in summaries and
 * states from the default SharedPreferences. onCreate looks up six preferences by key, reads their
 * stored values and pushes them into the widgets. setRingtoneCategory maps a category number to a
 * RingtoneManager type on the AlarmPreference and to a summary on the category list. The
 * number-of-sets and category lists have change listeners that write the new value themselves and
 * return false, so the framework skips its own update and the listeners' writes are what count.
 */
package telvetro.toolbox.scoreboard.activity;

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
import telvetro.toolbox.scoreboard.preference.AlarmPreference;
import telvetro.toolbox.scoreboard.preference.SeekbarPreference;

public class ScoreSetupAct extends PreferenceActivity {
	/**
	 * These keys must match the android:key values in the score_setup XML, because findPreference
	 * results are cast and used directly: a missing key gives null and a wrong type fails the
	 * cast. CountPreference and AlarmPreference compare against some of them too.
	 */
	public static final String PREF_SCORE_COUNTING_RANGE = "pref_score_counting_range";
	public static final String PREF_SCORE_PERIOD_TIME = "pref_score_period_time";
	public static final String PREF_SCORE_NUMBER_OF_PERIOD = "pref_score_number_of_period";
	public static final String PREF_SCORE_ALARM_SOUND = "pref_score_alarm_sound";
	public static final String PREF_SCORE_SELECT_SOUND = "pref_score_select_sound";
	public static final String PREF_SCORE_SET_VOLUME = "pref_score_set_volume";
	public static final String PREF_SCORE_ALARM_VIBRATE = "pref_score_alarm_vibrate";
	public static final String PREF_SCORE_TIME_COUNT_BACKWARD = "pref_score_time_count_backward";
	public static final String PREF_SCORE_USE_DEUCE = "pref_score_use_deuce";
	public static final String PREF_SCORE_BOARD_MODE = "pref_score_board_mode";
	public static final String PREF_SCORE_SET_POINT = "pref_score_set_point";
	public static final String PREF_SCORE_NUMBER_OF_SETS = "pref_score_number_of_sets";
	public static final String PREF_SCORE_SOUND_CATEGORY = "pref_score_sound_category";
	public static final String PREF_SCORE_KEEP_SCREEN_ON = "pref_score_keep_screen_on";

	private SharedPreferences prefs;
	private Uri mAlert;
	private ListPreference mNumberOfSets, mCategoryPref;
	private AlarmPreference mAlarmPref;
	private SeekbarPreference mVolumePref;
	private CheckBoxPreference mSoundPref, mVibePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.score_setup);
		mNumberOfSets = (ListPreference) findPreference(PREF_SCORE_NUMBER_OF_SETS);
		mSoundPref = (CheckBoxPreference) findPreference(PREF_SCORE_ALARM_SOUND);
		mAlarmPref = (AlarmPreference) findPreference(PREF_SCORE_SELECT_SOUND);
		mCategoryPref = (ListPreference) findPreference(PREF_SCORE_SOUND_CATEGORY);
		mVibePref = (CheckBoxPreference) findPreference(PREF_SCORE_ALARM_VIBRATE);
		mVolumePref = (SeekbarPreference) findPreference(PREF_SCORE_SET_VOLUME);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// List preferences store their values as strings, so the numbers are parsed back here, and
		// a non-numeric stored value makes parseInt throw. The defaults apply only when a key was
		// never saved: 1 set, category 0 (ringtone), volume 80, and sound and vibration on.
		int nos = Integer.parseInt(prefs.getString(PREF_SCORE_NUMBER_OF_SETS, "1"));
		// An empty string means no sound was chosen. It becomes a null alert, which shows the
		// default-sound summary.
		String alarm = prefs.getString(PREF_SCORE_SELECT_SOUND, "");
		int category = Integer.parseInt(prefs.getString(PREF_SCORE_SOUND_CATEGORY, "0"));
		int volume = prefs.getInt(PREF_SCORE_SET_VOLUME, 80);
		boolean sound = prefs.getBoolean(PREF_SCORE_ALARM_SOUND, true);
		boolean vibe = prefs.getBoolean(PREF_SCORE_ALARM_VIBRATE, true);

		mNumberOfSets.setSummary(getString(R.string.score_setup_title_number_of_sets) + " = " + nos);
		// The checkboxes are set from the stored booleans, so with nothing saved both show as
		// checked.
		if (sound)
			mSoundPref.setChecked(true);
		else
			mSoundPref.setChecked(false);
		if (vibe)
			mVibePref.setChecked(true);
		else
			mVibePref.setChecked(false);

		if (!alarm.equals(""))
			mAlert = Uri.parse(alarm);
		else
			mAlert = null;

		// The volume summary is the stored number with a percent sign, so 80 gives "80 %".
		mVolumePref.setSummary(volume + " %");
		// setAlert also shows the ringtone's title as the summary and writes the URI back as a
		// string under the AlarmPreference's key.
		mAlarmPref.setAlert(mAlert);

		// This must run after the lookups above, because setRingtoneCategory writes to mAlarmPref
		// and mCategoryPref.
		setRingtoneCategory(category);

		// Returning false stops the framework from applying newValue, so the listener sets the
		// list value, rebuilds the summary and commits the string itself. Choosing "3" gives a
		// summary ending in " = 3".
		mNumberOfSets.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int value = Integer.parseInt((String) newValue);
				mNumberOfSets.setValue((String) newValue);
				mNumberOfSets.setSummary(getString(R.string.score_setup_title_number_of_sets) + " = " + value);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString(PREF_SCORE_NUMBER_OF_SETS, (String) newValue);
				edit.commit();
				return false;
			}
		});

		// The parsed value is used both as a list index and as a category, so the list's entry
		// values must be 0, 1, 2 and 3 in entry order. Choosing "1" selects the second entry and
		// the alarm type.
		mCategoryPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int value = Integer.parseInt((String) newValue);
				mCategoryPref.setValueIndex(value);
				setRingtoneCategory(value);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString(PREF_SCORE_SOUND_CATEGORY, (String) newValue);
				edit.commit();
				return false;
			}
		});
	}

	/**
	 * Points the ringtone picker at the sound type of the chosen category and shows a matching
	 * summary. A value outside 0 to 3 matches no case and leaves both as they were.
	 */
	private void setRingtoneCategory(int prefValue) {
		switch (prefValue) {
		case 0:
			mAlarmPref.setRingtoneType(RingtoneManager.TYPE_RINGTONE);
			mCategoryPref.setSummary(R.string.score_setup_summary_sound_category_ringtone);
			break;
		case 1:
			mAlarmPref.setRingtoneType(RingtoneManager.TYPE_ALARM);
			mCategoryPref.setSummary(R.string.score_setup_summary_sound_category_alarm);
			break;
		case 2:
			mAlarmPref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
			mCategoryPref.setSummary(R.string.score_setup_summary_sound_category_notification);
			break;
		case 3:
			mAlarmPref.setRingtoneType(RingtoneManager.TYPE_ALL);
			mCategoryPref.setSummary(R.string.score_setup_summary_sound_category_all);
			break;
		}
	}
}
