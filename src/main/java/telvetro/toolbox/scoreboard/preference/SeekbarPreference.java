package telvetro.toolbox.scoreboard.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;


/**
 * Dialog with a seek bar for a percentage. The starting value comes from the key the XML
 * declares, with a default of 80.
 */
public class SeekbarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private static final String androidns = "http://schemas.android.com/apk/res/android";

	private SeekBar mBar;
	private TextView mValueText;

	private String mPostfix;

	private int mDefault = 0, mMax = 100, mValue = 0;
	private static final int POSITIVE_BUTTON = DialogInterface.BUTTON_POSITIVE;
	private static final int NEGATIVE_BUTTON = DialogInterface.BUTTON_NEGATIVE;

	public SeekbarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The postfix is read from the android namespace. When it is null the label falls back to
		// "%".
		mPostfix = attrs.getAttributeValue(androidns, "postfix");
		mDefault = attrs.getAttributeIntValue(androidns, "defaultValue", 0);
		mMax = attrs.getAttributeIntValue(androidns, "max", 100);
		mValue = PreferenceManager.getDefaultSharedPreferences(context).getInt(getKey(), 80);
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		// mValue follows the slider live but is persisted only when OK is pressed.
		mValue = value;
		String t = String.valueOf(value);
		mValueText.setText(mPostfix == null ? t + "%" : t + mPostfix);
		// Listeners are told of every move, and their return value is ignored.
		callChangeListener(value);
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(10, 5, 10, 5);

		mValueText = new TextView(getContext());
		mValueText.setGravity(Gravity.CENTER_HORIZONTAL);
		mValueText.setPadding(10, 5, 10, 5);
		mValueText.setTextSize(20);
		container.addView(mValueText, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		mBar = new SeekBar(getContext());
		mBar.setOnSeekBarChangeListener(this);
		mBar.setPadding(10, 0, 10, 0);
		container.addView(mBar, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		mBar.setMax(mMax);
		mBar.setProgress(mValue);
		return container;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// The max is set before the progress so the progress is not clamped to the old max.
		// Rebinding also resets the slider to the saved value (80 before any, as the constructor
		// reads it) each time the dialog opens, so a cancelled move is dropped. The label is set
		// here too, because a progress equal to the slider's own fires no change.
		mValue = getPersistedInt(80);
		mBar.setMax(mMax);
		mBar.setProgress(mValue);
		onProgressChanged(mBar, mValue, false);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case POSITIVE_BUTTON:
			if (shouldPersist()) {
				persistInt(mValue);
				// The summary always uses " %", whatever the postfix, matching the format
				// ScoreSetupAct writes.
				setSummary(mValue + " %");
			}
			break;
		case NEGATIVE_BUTTON:
			break;
		}
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		// When restoring, the persisted value, or 0 when nothing is persisted, replaces the value
		// read in the constructor. Otherwise the XML default must be an Integer.
		if (restore)
			mValue = shouldPersist() ? getPersistedInt(mDefault) : 0;
		else
			mValue = (Integer) defaultValue;
	}

}
