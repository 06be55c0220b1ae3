/*
 * Settings screen built from the toolbox_main_setup XML resource, whose values PreferenceActivity
 * stores in the default SharedPreferences. The public key constants let other classes read those
 * values, as ToolBoxMainAct does with the mode key.
 */
package telvetro.toolbox.free;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class ToolBoxMainSetupAct extends PreferenceActivity{
	
	/**
	 * ToolBoxMainAct reads this key with getInt, so the stored value must be an int.
	 */
	public static final String PREF_MAIN_ACTIVITY_MODE = "pref_main_activity_mode";
	public static final String PREF_MAIN_3D_1ST_ROW_INDEX = "pref_main_3d_1st_row_index";
	public static final String PREF_MAIN_3D_2ND_ROW_INDEX = "pref_main_3d_2nd_row_index";
	public static final String PREF_MAIN_3D_3RD_ROW_INDEX = "pref_main_3d_3rd_row_index";
	public static final String PREF_MAIN_3D_ROTATE_SPEED = "pref_main_3d_rotate_speed";
	public static final String PREF_MAIN_KEEP_SCREEN_ON = "pref_main_keep_screen_on";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.toolbox_main_setup);
		
	}
	
	 

}
