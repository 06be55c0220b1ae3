/*
 * Indeterminate, non-cancelable progress dialog shown by start and dismissed by stop.
 */
package telvetro.helper.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A "please wait" dialog with a spinner, shown around work the user has to wait for.
 */
public class WaitDlg extends ProgressDialog {

	public WaitDlg(Context context, String message) {
		super(context);
		setMessage(message);
		setIndeterminate(true);
		// The user can't dismiss it, so the code must call stop.
		setCancelable(false);
	}

	public void start() {
		show();
	}

	public static void stop(WaitDlg dlg) {
		// Accepts null or an already dismissed dialog.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}
}
