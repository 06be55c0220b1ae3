/*
 * Reuses the scoreboard's alarm tone picker, passing it the timer's sound category key so its tone
 * list follows the timer's chosen category.
 */
package telvetro.toolbox.timer.preference;

import android.content.Context;
import android.util.AttributeSet;

import telvetro.toolbox.timer.activity.TimerSetupAct;

/**
 * The timer's alarm tone picker: the scoreboard's, with the timer's sound category.
 */
public class AlarmPreference extends telvetro.toolbox.scoreboard.preference.AlarmPreference {

	public AlarmPreference(Context context, AttributeSet attrs) {
		super(context, attrs, TimerSetupAct.PREF_TIMER_SOUND_CATEGORY);
	}
}
