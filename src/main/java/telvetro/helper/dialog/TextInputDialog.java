/*
 * AlertDialog holding a single-line EditText, which the caller reads with getInputString after the
 * user confirms.
 */
package telvetro.helper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * An AlertDialog with a one-line text entry, prefilled with initialText.
 */
public class TextInputDialog extends AlertDialog {

	private final EditText mInput;

	/** numberOnly true takes digits only; false takes any text. */
	public TextInputDialog(Context context, String initialText, boolean numberOnly) {
		super(context);
		mInput = new EditText(context);
		mInput.setSingleLine(true);
		if (numberOnly) {
			// Limits the keyboard and entry to digits.
			mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if (initialText != null) {
			mInput.setText(initialText);
			// Puts the cursor after the prefilled text so typing appends.
			mInput.setSelection(initialText.length());
		}
		setView(mInput);
	}

	public void setInputHint(String hint) {
		mInput.setHint(hint);
	}

	public String getInputString() {
		// The current text, "" when the field was cleared.
		return mInput.getText().toString();
	}
}
