/*
 * A dialog preference that holds a count under its XML key, edited with plus and minus buttons or
 * by typing into a number field. The constructor reads the stored int and sets the summary, and
 * onCreateDialogView builds the buttons and field fresh on each opening. The positive button
 * parses the field, persists the number and refreshes the summary. mValue is shared by the
 * buttons, the field and onClick.
 */
package telvetro.toolbox.scoreboard.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import telvetro.toolbox.free.R;
import telvetro.toolbox.scoreboard.activity.ScoreSetupAct;

public class CountPreference extends DialogPreference {
	private static final String androidns = "http://schemas.android.com/apk/res/android";

	private EditText mEtValue;
	private Button mBtnAdd;
	private Button mBtnMinus;

	private Context mContext;

	private String mKey;
	private int mDefault;
	private int mValue;

	private static final int POSITIVE_BUTTON = DialogInterface.BUTTON_POSITIVE;
	private static final int NEGATIVE_BUTTON = DialogInterface.BUTTON_NEGATIVE;

	public CountPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// The XML must give android:key, because it is the storage key and updateSummary calls
		// equals on it. Without android:defaultValue the default is 1.
		mKey = attrs.getAttributeValue(androidns, "key");
		mDefault = attrs.getAttributeIntValue(androidns, "defaultValue", 1);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The key must hold an int, since getInt is used here; a string stored under it makes
		// getInt throw.
		mValue = prefs.getInt(mKey, mDefault);

		// Setting the summary at inflation shows the stored count on the screen before the dialog
		// is ever opened.
		updateSummary(mKey);
	}

	@Override
	protected View onCreateDialogView() {
		// Each opening starts from the saved value, so plus and minus of a cancelled dialog are
		// dropped.
		mValue = getPersistedInt(mDefault);
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);

		mBtnAdd = new Button(getContext());
		mBtnAdd.setGravity(Gravity.CENTER);
		mBtnAdd.setText("+");
		// The width of 150 is in pixels, as LayoutParams takes raw pixel sizes.
		container.addView(mBtnAdd, new LinearLayout.LayoutParams(150, LayoutParams.WRAP_CONTENT));

		mEtValue = new EditText(getContext());
		mEtValue.setGravity(Gravity.CENTER);
		mEtValue.setText(String.valueOf(mValue));
		mEtValue.setInputType(InputType.TYPE_CLASS_NUMBER);
		container.addView(mEtValue, new LinearLayout.LayoutParams(150, LayoutParams.WRAP_CONTENT));

		mBtnMinus = new Button(getContext());
		mBtnMinus.setGravity(Gravity.CENTER);
		mBtnMinus.setText("-");
		container.addView(mBtnMinus, new LinearLayout.LayoutParams(150, LayoutParams.WRAP_CONTENT));

		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The buttons step mValue, not the typed text: after typing 10 over a shown 3,
				// plus shows 4. Minus stops at 0, so pressing it at 0 leaves 0.
				mValue++;
				mEtValue.setText(String.valueOf(mValue));
			}
		});

		mBtnMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mValue--;
				if (mValue < 0)
					mValue = 0;
				mEtValue.setText(String.valueOf(mValue));
			}
		});

		return container;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case POSITIVE_BUTTON:
			if (shouldPersist()) {
				// An empty or out-of-range entry keeps the current value
				try {
					// Before this parse, mValue holds the last button result. If the dialog opens
					// at 3, plus is pressed twice and the field is cleared, 5 is stored.
					mValue = Integer.parseInt(mEtValue.getText().toString());
				} catch (NumberFormatException e) {
				}
				persistInt(mValue);
				updateSummary(mKey);
			}
			break;
		case NEGATIVE_BUTTON:
			break;
		}
	}

	/**
	 * Only the number-of-periods and set-point keys get a summary. For example, set point 21 gives
	 * the set-point title followed by " = 21", and any other key leaves the summary untouched.
	 */
	private void updateSummary(String key) {

		if (key.equals(ScoreSetupAct.PREF_SCORE_NUMBER_OF_PERIOD)) {
			setSummary(mContext.getString(R.string.score_setup_title_number_of_period) + " = " + mValue);
		}
		if (key.equals(ScoreSetupAct.PREF_SCORE_SET_POINT)) {
			setSummary(mContext.getString(R.string.score_setup_title_set_point) + " = " + mValue);
		}
	}
}
