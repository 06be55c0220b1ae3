/*
 * Lets a test reach any tool the way a user does: start the whole app, tap the launcher entry by
 * its shown title, and build the activity from the intent that tap produced. Each call starts a
 * fresh launcher. Each lookup fails the test with an assertion rather than returning null.
 */
package telvetro.toolbox.free;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: opens a tool as a user does, from the launcher that ToolBoxMainAct opens. */
public class Launch {

	/** The launcher entry with the given title. */
	public static View entry(ToolBoxMainActScrollMode launcher, String title) {
		// Only these three row containers are searched, in this order, so the first entry whose
		// text matches wins; every child is cast to TextView.
		int[] rows = {R.id.main_act_ll_measuring_tools, R.id.main_act_ll_utility_tools,
				R.id.main_act_ll_time_tools};
		for (int row : rows) {
			ViewGroup entries = (ViewGroup) launcher.findViewById(row);
			for (int i = 0; i < entries.getChildCount(); i++) {
				// contentEquals compares against the text as a CharSequence, so styled text
				// matches as well.
				if (title.contentEquals(((TextView) entries.getChildAt(i)).getText())) {
					return entries.getChildAt(i);
				}
			}
		}
		throw new AssertionError("No launcher entry " + title);
	}

	/** Taps the launcher entry titled titleRes and returns the intent it starts. */
	public static Intent toolIntent(int titleRes) {
		Application app = RuntimeEnvironment.getApplication();
		ToolBoxMainActScrollMode launcher = ToolBoxMainActTest.startLauncher(app);
		entry(launcher, app.getString(titleRes)).performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/** Opens the tool titled titleRes from the launcher, up to onResume. */
	public static <T extends Activity> ActivityController<T> tool(Class<T> cls, int titleRes) {
		return Robolectric.buildActivity(cls, toolIntent(titleRes)).setup();
	}

	/** Clicks the option menu item and opens the activity it starts. */
	public static <T extends Activity> T fromMenu(Activity act, int itemId, Class<T> cls) {
		shadowOf(act).clickMenuItem(itemId);
		Intent intent = shadowOf(act).getNextStartedActivity();
		// The started intent must name cls, otherwise the test fails before anything is built.
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
