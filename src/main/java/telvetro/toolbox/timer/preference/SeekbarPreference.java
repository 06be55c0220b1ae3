/*
 * Adds nothing to the scoreboard's seek bar preference; it only passes the context and layout
 * attributes through.
 */
package telvetro.toolbox.timer.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The timer's alarm volume: the scoreboard's percentage seek bar under the timer's key.
 */
public class SeekbarPreference extends telvetro.toolbox.scoreboard.preference.SeekbarPreference {

	public SeekbarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
