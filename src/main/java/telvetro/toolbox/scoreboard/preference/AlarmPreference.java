package telvetro.toolbox.scoreboard.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

import telvetro.toolbox.free.R;
import telvetro.toolbox.scoreboard.activity.ScoreSetupAct;

/**
 * Ringtone picker that keeps the chosen URI and persists it as a string, with an empty string
 * meaning the category's default sound.
 */
public class AlarmPreference extends RingtonePreference {

	private Uri mAlert;
	private int category;

	public AlarmPreference(Context context, AttributeSet attrs) {
		this(context, attrs, ScoreSetupAct.PREF_SCORE_SOUND_CATEGORY);
	}

	/** For a tool whose sound category (0 ringtone, 1 alarm, 2 notification, 3 all) is under categoryKey. */
	protected AlarmPreference(Context context, AttributeSet attrs, String categoryKey) {
		super(context, attrs);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The category is read only once, here, and is used only to resolve a default URI in
		// onRestoreRingtone.
		category = Integer.parseInt(prefs.getString(categoryKey, "0"));
	}

	@Override
	protected void onSaveRingtone(Uri ringtoneUri) {
		setAlert(ringtoneUri);
	}

	@Override
	protected Uri onRestoreRingtone() {
		Uri actualDefaultRingtoneUri;
		// A default placeholder URI is resolved to the sound that is currently the default for the
		// type. A category outside 0 to 3 leaves the type at 0.
		if (RingtoneManager.isDefault(mAlert)) {
			int ringtoneType = 0;
			switch (category) {
			case 0:
				ringtoneType = RingtoneManager.TYPE_RINGTONE;
				break;
			case 1:
				ringtoneType = RingtoneManager.TYPE_ALARM;
				break;
			case 2:
				ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
				break;
			case 3:
				ringtoneType = RingtoneManager.TYPE_ALL;
				break;
			}
			actualDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getContext(),
					ringtoneType);
		} else {
			actualDefaultRingtoneUri = mAlert;
		}
		return actualDefaultRingtoneUri;
	}

	public void setAlert(Uri alert) {
		mAlert = alert;
		if (alert != null) {
			Ringtone r = RingtoneManager.getRingtone(getContext(), alert);
			// getRingtone may return null, and the summary then keeps its previous text.
			if (r != null) {
				setSummary(r.getTitle(getContext()));
			}
		} else {
			setSummary(R.string.score_setup_silent_alarm_summary);
		}
		// A null alert is stored as an empty string, which ScoreSetupAct reads back as the default sound.
		persistString(alert != null ? alert.toString() : "");
	}

	public Uri getAlert() {
		return mAlert;
	}
}
