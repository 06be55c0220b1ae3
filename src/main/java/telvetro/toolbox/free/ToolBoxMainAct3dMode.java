/*
 * Launcher whose whole content is MainView3D. An icon click stores the clicked index as that row's
 * front icon, then starts the tool through the scroll-mode launcher's shared helpers. onResume
 * re-reads keep-screen-on and the rotate speed before resuming the view, and onPause pauses the
 * view first. The menu opens setup or switches to scroll mode, which stores the mode and finishes
 * this activity.
 */
package telvetro.toolbox.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import telvetro.toolbox.views.MainView3D;

public class ToolBoxMainAct3dMode extends Activity implements MainView3D.OnIconClickListener {

	/** Where each row's front icon is kept, row 0 to 2; MainView3D reads them at start. */
	private static final String[] ROW_INDEX_KEYS = {
		ToolBoxMainSetupAct.PREF_MAIN_3D_1ST_ROW_INDEX,
		ToolBoxMainSetupAct.PREF_MAIN_3D_2ND_ROW_INDEX,
		ToolBoxMainSetupAct.PREF_MAIN_3D_3RD_ROW_INDEX
	};

	private MainView3D mv3d;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in code rather than from a layout, and kept in a field for the resume, pause and
		// speed calls.
		mv3d = new MainView3D(this);
		mv3d.setOnIconClickListener(this);
		setContentView(mv3d);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ToolBoxMainActScrollMode.applyKeepScreenOn(this);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The speed is stored as a string and defaults to "20"; a stored value that is not a
		// number makes parseFloat throw NumberFormatException.
		mv3d.setRotateSpeed(Float.parseFloat(
				sp.getString(ToolBoxMainSetupAct.PREF_MAIN_3D_ROTATE_SPEED, "20")));
		mv3d.onResume();
	}

	@Override
	protected void onPause() {
		// The view is paused before the activity's own onPause, the reverse of onResume, where it
		// is resumed last.
		mv3d.onPause();
		super.onPause();
	}

	@Override
	public void onIconClickListener(int row, int index) {
		// row must be 0 to 2 or ROW_INDEX_KEYS throws. commit writes at once, so the new front
		// icon is stored before the tool starts.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putInt(ROW_INDEX_KEYS[row], index).commit();
		ToolBoxMainActScrollMode.startTool(this, row, index);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.menu_setup).setIcon(R.drawable.setup_icon);
		menu.add(0, 2, 0, R.string.main_act_menu_scroll_mode);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// No onActivityResult is handled; changed settings take effect through onResume when
			// the user returns.
			startActivityForResult(new Intent(this, ToolBoxMainSetupAct.class), 0);
			break;
		case 2:
			ToolBoxMainActScrollMode.switchMode(this, ToolBoxMainAct.TOOL_BOX_SCROLL_MODE,
					ToolBoxMainActScrollMode.class);
			break;
		}
		// Returns false whichever item was chosen.
		return false;
	}
}
