/*
 * Prints the scroll launcher's layout for a person to read. It asserts nothing beyond what
 * startLauncher checks, so it fails only when the app cannot reach the launcher.
 */
package telvetro.toolbox.free;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: runs the app in its host. Starts ToolBoxMainAct with its permissions granted,
 * follows it to the launcher and prints the launcher's entries.
 * Run with: mvn -B test -Dtest=LauncherDemo
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherDemo {

	@Test
	public void run() {
		ToolBoxMainActScrollMode launcher = ToolBoxMainActTest.startLauncher(RuntimeEnvironment.getApplication());
		// Each pair holds a row's title view id, then the id of the container with that row's
		// entries, whose children are all read as TextViews.
		int[][] rows = {
			{R.id.main_act_tv_title_measuring_tools, R.id.main_act_ll_measuring_tools},
			{R.id.main_act_tv_title_utility_tools, R.id.main_act_ll_utility_tools},
			{R.id.main_act_tv_title_time_tools, R.id.main_act_ll_time_tools}
		};
		for (int[] row : rows) {
			System.out.println(((TextView) launcher.findViewById(row[0])).getText());
			ViewGroup entries = (ViewGroup) launcher.findViewById(row[1]);
			for (int i = 0; i < entries.getChildCount(); i++) {
				System.out.println("  " + ((TextView) entries.getChildAt(i)).getText());
			}
		}
	}
}
