/*
 * Reads the saved converter mode, opens the wheel-mode or list-mode converter activity to match,
 * and then finishes itself. On Android 6.0 (API 23) and later, it first checks external storage
 * read and write permission. If both are granted it forwards at once; otherwise it requests them,
 * and onRequestPermissionsResult does the forwarding instead. resetPreference must run before each
 * mode switch, because it is what fills mMode.
 */
package telvetro.toolbox.unitconverter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class UnitConverterAct extends Activity {

	private final String TAG = getClass().getSimpleName();

    private static final int UNIT_CONVERTER_WHEEL_MODE = 0;
    private static final int UNIT_CONVERTER_LIST_MODE = 1;

    /**
     * Mode read from preferences: 0 opens the wheel activity and 1 opens the list activity. It
     * only holds the saved value after resetPreference has run.
     */
    private int mMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        checkPermissions();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is never inspected, so the forward happens the same way whether the user
        // granted or denied the request.
        resetPreference();

        Intent intent = null;
        switch (mMode) {
            case UNIT_CONVERTER_WHEEL_MODE:
                intent = new Intent(this, UnitConverterActWheelMode.class);
                break;
            case UNIT_CONVERTER_LIST_MODE:
                intent = new Intent(this,UnitConverterActListMode.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        // Finishing removes this activity from the back stack, so pressing back in the converter
        // does not return to this screen.
        finish();
    }

    /**
     * マシュマロ以上ならパーミッション状態を確認する
     */
    private void checkPermissions() {
        // Both entries must be granted for the request to be skipped; one missing permission is
        // enough to trigger the request.
        final String[] NEED_PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED)) {
                // すでに許可されてる
                Log.i(TAG, "All permissions are granted");
                resetPreference();

                Intent intent = null;
                    switch (mMode) {
                        case UNIT_CONVERTER_WHEEL_MODE:
                            intent = new Intent(this, UnitConverterActWheelMode.class);
                            break;
                        case UNIT_CONVERTER_LIST_MODE:
                            intent = new Intent(this,UnitConverterActListMode.class);
                            break;
                        default:
                            break;
                    }
                startActivity(intent);
                finish();
            } else {
                Log.i(TAG, "Some permissions are revoked");
                // The result comes back in onRequestPermissionsResult with request code 1. Until
                // then this activity stays open with no content view of its own.
                ActivityCompat.requestPermissions(this, NEED_PERMISSIONS, 1);
            }
        } else {
            // Below API 23, permissions are granted at install time, so the mode is loaded and the
            // activity forwards without any check.
            resetPreference();
            Intent intent = null;
                switch (mMode) {
                    case UNIT_CONVERTER_WHEEL_MODE:
                        intent = new Intent(this, UnitConverterActWheelMode.class);
                        break;
                    case UNIT_CONVERTER_LIST_MODE:
                        intent = new Intent(this,UnitConverterActListMode.class);
                        break;
                    default:
                        break;
                }
            startActivity(intent);
            finish();
        }
    }

    /**
     * 設定値のリセット
     */
    private void resetPreference() {
        // When the key has never been written, the default 0 selects wheel mode. The key is the
        // one UnitConverterSetupAct's settings screen uses.
        mMode = PreferenceManager.getDefaultSharedPreferences(this).getInt(
                UnitConverterSetupAct.PREF_CONVERTER_MODE, 0);
    }
}
