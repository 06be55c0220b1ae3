/*
 * Entry activity with no layout that makes sure six runtime permissions are requested and then
 * forwards to one of two main screens. On API 23 and above, it routes at once if every permission
 * is granted. Otherwise it requests all six and routes in onRequestPermissionsResult whatever the
 * answers are. Below API 23 it routes directly. Before each route it reads the screen mode from
 * the default SharedPreferences, and it always finishes itself after starting the target.
 */
package telvetro.toolbox.free;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class ToolBoxMainAct extends Activity 
{
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Values stored under ToolBoxMainSetupAct.PREF_MAIN_ACTIVITY_MODE; any value other than 0
	 * opens the 3D screen.
	 */
	public static final int TOOL_BOX_SCROLL_MODE = 0;
	public static final int TOOL_BOX_3D_MODE = 1;
	
	/**
	 * Written only by resetPreference, which each routing path calls right before testing it.
	 */
	private int mMode;

	/**
	 * Order matters because checkPermissions tests indices 0 to 5 one by one.
	 */
	private final String[] NEED_PERMISSIONS = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "ToolBoxMain onCreate()");

		// check all permission
		checkPermissions();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// grantResults and requestCode are not checked, so denied permissions do not block
		// navigation.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		resetPreference();
		startActivity((mMode == TOOL_BOX_SCROLL_MODE)?
				new Intent(this, ToolBoxMainActScrollMode.class):
					new Intent(this, ToolBoxMainAct3dMode.class));
		// finish() keeps this activity out of the back stack, so Back from the main screen does
		// not return here.
		finish();
	}
	
	private void checkPermissions(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// Short-circuit AND: the first missing permission sends the whole array to the request
			// path.
			if(   (checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED)
				&&(checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED)
				&&(checkSelfPermission(NEED_PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED)
				&&(checkSelfPermission(NEED_PERMISSIONS[3]) == PackageManager.PERMISSION_GRANTED)
				&&(checkSelfPermission(NEED_PERMISSIONS[4]) == PackageManager.PERMISSION_GRANTED)
				&&(checkSelfPermission(NEED_PERMISSIONS[5]) == PackageManager.PERMISSION_GRANTED)
				){
				// All permissions are granted
				Log.i(TAG, "All permissions are granted");
				resetPreference();
				startActivity((mMode == TOOL_BOX_SCROLL_MODE)?
						new Intent(this, ToolBoxMainActScrollMode.class):
							new Intent(this, ToolBoxMainAct3dMode.class));
				finish();
				
			}else{
				Log.i(TAG, "Some permissions are revoked");
				// Request code 1 comes back to onRequestPermissionsResult, which handles any code
				// the same way.
				ActivityCompat.requestPermissions(this, NEED_PERMISSIONS, 1);
			}
		}else{
			resetPreference();
			startActivity((mMode == TOOL_BOX_SCROLL_MODE)?
					new Intent(this, ToolBoxMainActScrollMode.class):
						new Intent(this, ToolBoxMainAct3dMode.class));
			finish();
		}
	}
	
	private void resetPreference(){
		 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		 // Falls back to scroll mode when the key has never been saved.
		 mMode = sp.getInt(ToolBoxMainSetupAct.PREF_MAIN_ACTIVITY_MODE, TOOL_BOX_SCROLL_MODE);
	}
	

}
