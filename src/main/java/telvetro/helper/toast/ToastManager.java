/*
 * Each call cancels the toast held in the static field, if any, then makes and shows a new one
 * from the application context.
 */
package telvetro.helper.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts through one Toast, so a new message replaces the one still on screen.
 */
public class ToastManager {

	private static Toast sToast;

	public static void makeToast(Context ctx, int resId, int duration) {
		if (sToast != null) sToast.cancel();
		sToast = Toast.makeText(ctx.getApplicationContext(), resId, duration);
		sToast.show();
	}
}
