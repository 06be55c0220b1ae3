/*
 * Runs a tap counter screen: a large count button adds one, other buttons subtract, reset or store
 * the count, and six read-only wheels show the sign and five decimal digits of the value. Every
 * button handler changes mCount and then calls setWheelViewValue, which splits the number into
 * digits and animates the wheels. Stored counts live in two parallel lists, names and values,
 * shown through the inner list adapter; tapping a row offers to resume counting it, rename it or
 * delete it. Preferences read on each resume choose the hand side, keep-screen-on and whether
 * counts may go below zero, and the stored list can be written to a tab-separated text file.
 */
package telvetro.toolbox.counter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import telvetro.helper.Static;
import telvetro.helper.adcontroller.BannerAdController;
import telvetro.helper.dialog.TextInputDialog;
import telvetro.helper.dialog.WaitDlg;
import telvetro.helper.drawable.BGDrawable;
import telvetro.helper.view.setting.ViewSetting;
import telvetro.toolbox.free.R;
import telvetro.wheel.widget.WheelView;
import telvetro.wheel.widget.adapters.ArrayWheelAdapter;
import telvetro.wheel.widget.adapters.NumericWheelAdapter;

/**************************************************************
 * CounterAct.java
 * CounterAct
 * The main activity of the counter, include some counting methods.
 **************************************************************/
public class CounterAct extends ListActivity {
    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Both storage permissions; every check in this class requires index 0 and index 1 to be
     * granted together.
     */
    private final String[] NEED_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int DLG_LIST_CLICK = 0;
    private static final int DLG_EDIT_LIST_ITEM_TITLE = 1;
    // wheels and buttons of main ui
    private WheelView wv10e0, wv10e1, wv10e2, wv10e3, wv10e4, wvSign;
    /**
     * Only one of the two count buttons is visible at a time, chosen by the left-hand preference
     * in setLeftRightBtn; both add one.
     */
    private Button bCountLeft, bCountRight, bSubtract, bReset, bList;
    /**
     * Value currently being counted; shown on the wheels and copied into the list when the list
     * button is pressed.
     */
    private int mCount = 0;
    /**
     * Parallel to aSubCounts: the same index is one stored entry. A null name means the row has
     * not been renamed and is shown as "Item No." plus its one-based position. The adapter methods
     * add and remove from both lists together to keep their lengths equal.
     */
    private ArrayList<String> aItemNames = new ArrayList<String>();
    private ArrayList<Integer> aSubCounts = new ArrayList<Integer>();
    private TextView tvEmpty;
    /**
     * clickedListPosition is the row last tapped and is read by both dialogs; continueListPosition
     * is the row being resumed and only means something while isContinue is true.
     */
    private int clickedListPosition, continueListPosition;
    // Screen width
    private int screenW;
    // Preference
    private boolean mKeepScreenOn = false;
    /**
     * When true the count is clamped at zero and the sign wheel is hidden.
     */
    private boolean mCountingRange = false;
    private boolean isOnLeft = false;
    /**
     * True after "counting" is chosen for a row; the next list-button press overwrites that row
     * instead of appending a new one.
     */
    private boolean isContinue = false;
    // AdMob
    private BannerAdController bac;

    /**
     * Its add, change and delete methods are the only code here that alters the lengths of the two
     * lists.
     */
    private CountItemListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.counter_act);

        // Add AdMob ad view
        if (Static.getVersionName(this).contains("F")) {
            // The banner is only created when the version name contains "F"; every lifecycle call
            // on bac checks it for null for this reason.
            bac = new BannerAdController(this);
            bac.bannerAdInLinearLayout(R.id.bottom_layout, AdSize.SMART_BANNER);
        }

        // On API 23 and later, asks for the storage permissions at start-up with request code 1 if
        // either is missing.
        checkPermissions();

        // Get screen width from DisplayMetrics
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width in pixels; every size, margin, padding and text size on this screen is a
        // fraction of it. It must be set before the adapter below is built, since the adapter's
        // constructor derives its padding from it.
        screenW = dm.widthPixels;

        // Read before setLeftRightBtn below, which depends on isOnLeft and mCountingRange.
        resetPreference();

        // counter history list
        mAdapter = new CountItemListAdapter(this);
        setListAdapter(mAdapter);

        // find views in main layout
        wv10e0 = (WheelView) findViewById(R.id.counter_act_wheel_10e0);
        wv10e1 = (WheelView) findViewById(R.id.counter_act_wheel_10e1);
        wv10e2 = (WheelView) findViewById(R.id.counter_act_wheel_10e2);
        wv10e3 = (WheelView) findViewById(R.id.counter_act_wheel_10e3);
        wv10e4 = (WheelView) findViewById(R.id.counter_act_wheel_10e4);
        wvSign = (WheelView) findViewById(R.id.counter_act_wheel_sign);
        bCountLeft = (Button) findViewById(R.id.counter_act_btn_count_left);
        bCountRight = (Button) findViewById(R.id.counter_act_btn_count_right);
        bSubtract = (Button) findViewById(R.id.counter_act_btn_subtract);
        bReset = (Button) findViewById(R.id.counter_act_btn_reset);
        bList = (Button) findViewById(R.id.counter_act_btn_list);
        tvEmpty = (TextView) findViewById(R.id.counter_act_tv_empty);

        // All five buttons share one listener that switches on the view id.
        bCountLeft.setOnClickListener(mOnClickListener);
        bCountRight.setOnClickListener(mOnClickListener);
        bSubtract.setOnClickListener(mOnClickListener);
        bReset.setOnClickListener(mOnClickListener);
        bList.setOnClickListener(mOnClickListener);

        // initial those wheels
        String[] sign = {"-", "", "+"};
        // Wheel text is 9% of the screen width, e.g. a 1080 px wide screen gives (int) 97.2 = 97
        // px.
        int textSize = (int) (screenW * 0.09f);
        // Sign items by index: 0 is "-", 1 is empty for zero, 2 is "+"; setWheelViewValue relies
        // on this order.
        initWheel(wvSign, sign, textSize);
        // Five digit wheels, 10e0 for units up to 10e4 for ten-thousands, each holding 0 to 9.
        initWheel(wv10e0, 0, 9, textSize);
        initWheel(wv10e1, 0, 9, textSize);
        initWheel(wv10e2, 0, 9, textSize);
        initWheel(wv10e3, 0, 9, textSize);
        initWheel(wv10e4, 0, 9, textSize);

        setLeftRightBtn();

        // show the current count on the wheels shortly after start-up
        mStartHandler.sendEmptyMessageDelayed(0, 50);

        // Shows tvEmpty in place of the list while there are no stored counts.
        getListView().setEmptyView(tvEmpty);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before showing the dialog because the dialog listeners read the row from
                // this field at click time.
                clickedListPosition = position;
                showDialog(DLG_LIST_CLICK);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        // Resume AdMob view
        if (bac != null) {
            bac.resumeAd();
        }
        super.onResume();
        // Preferences are read again on every resume, so changes made in the setup screen take
        // effect on return; the layout calls that follow depend on the refreshed flags.
        resetPreference();
        setLeftRightBtn();
        setViewSize();
        setTextSize();
        setMargins();
        setBGDrawable();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
    }

    @Override
    public void onPause() {
        // Pause AdMob view
        if (bac != null) {
            bac.pauseAd();
        }
        super.onPause();

        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        // Destroy AdMob view
        if (bac != null) {
            bac.destroyAd();
        }
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are only acted on for API 23 and later, matching where checkPermissions and the
        // save menu request them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestCode) {
                // Code 1 comes from the start-up request; nothing waits on it, so the result is
                // only logged.
                case 1:
                    if (checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, "All permissions are granted");
                    }
                    break;
                // Code 2 comes from the save menu: the save continues once both permissions are
                // granted, otherwise a toast explains that writing needs permission.
                case 2:
                    if (checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, "All permissions are granted");
                        saveFile();
                    } else {
                        Toast.makeText(this, R.string.counter_act_toast_need_write_permission, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Item ids 1, 4, 5 and 6 are matched in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, 0, R.string.menu_setup)
                .setIcon(R.drawable.setup_icon);
        menu.add(Menu.NONE, 4, 0, R.string.menu_save)
                .setIcon(R.drawable.save_icon);
        // The more-apps item is left out when the version name contains "T".
        if (!Static.getVersionName(this).contains("T")) {
            menu.add(Menu.NONE, 5, 0, R.string.menu_more_apps)
                    .setIcon(R.drawable.more_apps_icon);
        }
        menu.add(Menu.NONE, 6, 0, R.string.menu_help)
                .setIcon(R.drawable.help_icon);

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1: {
                Intent iSetup = new Intent(this, CounterSetupAct.class);
                startActivity(iSetup);
                break;
            }
            case 4: // Save to text file
                // Nothing is written when there are no stored entries.
                if (aSubCounts.size() > 0) {
                    // Before API 23 the save goes straight ahead; from API 23 a missing permission
                    // triggers request code 2 and the save resumes in onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED &&
                                checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
                            Log.i(TAG, "All permissions are granted");
                            saveFile();
                        } else {
                            Log.i(TAG, "Some permissions are revoked");
                            ActivityCompat.requestPermissions(this, NEED_PERMISSIONS, 2);
                        }
                    } else {
                        saveFile();
                    }
                } else {
                    Toast.makeText(this, R.string.counter_toast_nothing_to_save, Toast.LENGTH_SHORT).show();
                }
                break;
            case 5: // more apps
                // Opens a store search through a market URI.
                Intent iMoreApps = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:ind+appz"));
                startActivity(iMoreApps);
                break;
            case 6: // help
                Intent iHelp = new Intent(this, CounterHelpAct.class);
                startActivity(iHelp);
                break;
        }

        // Returns false for every item, handled or not.
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alertDialog = null;

        switch (id) {
            case DLG_LIST_CLICK:
                // Choices by index: 0 resumes counting the row, 1 renames it, 2 deletes it.
                String[] selectionList = getResources().getStringArray(R.array.counter_list_dlg_click);
                // showDialog creates this dialog once and reuses it, which works because the
                // listener reads clickedListPosition when an item is picked, not when the dialog
                // is built.
                alertDialog = new AlertDialog.Builder(CounterAct.this)
                        .setTitle(R.string.counter_dlg_long_click_list_title)
                        .setItems(selectionList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: // counting
                                        // Loads the row's value into the counter; the next
                                        // list-button press writes back into this row instead of
                                        // adding one.
                                        isContinue = true;
                                        continueListPosition = clickedListPosition;
                                        mCount = aSubCounts.get(clickedListPosition);
                                        setWheelViewValue(mCount);
                                        break;
                                    case 1: // edit title
                                        showDialog(DLG_EDIT_LIST_ITEM_TITLE);
                                        break;
                                    case 2: // delete
                                        // Keeps continueListPosition on the same entry after the
                                        // delete shifts later rows down: resuming row 3 and
                                        // deleting row 1 moves it to row 2. Deleting the resumed
                                        // row itself ends the resume.
                                        if (continueListPosition > clickedListPosition) {
                                            continueListPosition--;
                                        } else if (continueListPosition == clickedListPosition) {
                                            isContinue = false;
                                        }
                                        mAdapter.deleteListItem(clickedListPosition);
                                        // With the list empty no row can be resumed.
                                        if (aSubCounts.size() == 0) {
                                            isContinue = false;
                                        }
                                        break;
                                }
                            }
                        })
                        .create();
                break;
            case DLG_EDIT_LIST_ITEM_TITLE:
                Resources r = getResources();
                // Prefilled with the row's current name, which is null for a row never renamed.
                final TextInputDialog TIDlg
                        = new TextInputDialog(CounterAct.this, aItemNames.get(clickedListPosition), false);
                TIDlg.setTitle(r.getString(R.string.counter_dlg_edit_list_item_title));
                TIDlg.setMessage(r.getString(R.string.counter_dlg_edit_list_item_message));
                TIDlg.setInputHint(r.getString(R.string.counter_dlg_edit_list_item_hint));
                TIDlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String title = TIDlg.getInputString();
                                // Replaces only the name; the row's count and position stay
                                // unchanged.
                                aItemNames.set(clickedListPosition, title);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                TIDlg.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // Shown here directly rather than returned through alertDialog.
                TIDlg.show();

        }

        return alertDialog;
    }

    // Draws the current count on the wheels.
    private Handler mStartHandler = new Handler() {
        // Runs on the main thread once the message loop reaches it, after onCreate has returned;
        // the message content is ignored.
        @Override
        public void handleMessage(Message msg) {
            setWheelViewValue(mCount);
        }
    };

    // Counting button on click listener
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each branch only changes mCount or the lists; the wheels are redrawn once after the
            // switch.
            switch (v.getId()) {
                case R.id.counter_act_btn_count_left:
                    mCount++;
                    break;
                case R.id.counter_act_btn_count_right:
                    mCount++;
                    break;
                case R.id.counter_act_btn_subtract:
                    mCount--;
                    // In counting-range mode subtracting from 0 stays at 0.
                    if (mCountingRange && mCount < 0) {
                        mCount = 0;
                    }
                    break;
                case R.id.counter_act_btn_reset:
                    mCount = 0;
                    break;
                case R.id.counter_act_btn_list:
                    // The list button either writes mCount into the resumed row or appends it as a
                    // new row; both paths reset mCount to 0, so the wheels then show zero.
                    if (isContinue) {
                        isContinue = false;
                        mAdapter.changeListItemValue(continueListPosition);
                    } else {
                        mAdapter.addListItem();
                    }
                    break;
            }

            setWheelViewValue(mCount);

        }

    };

    /**
     * check permission
     */
    private void checkPermissions() {
        // Runtime permissions exist from API 23; earlier versions only log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(NEED_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(NEED_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "All permissions are granted");
            } else {
                Log.i(TAG, "Some permissions are revoked");
                ActivityCompat.requestPermissions(this, NEED_PERMISSIONS, 1);
            }
        } else {
            Log.i(TAG, "Permission is granted");
        }
    }

    /**
     * save to file
     */
    private void saveFile() {
        // start wait
        final WaitDlg dlg = new WaitDlg(this, getResources().getString(R.string.counter_dlg_wait_save));
        // The wait dialog is stopped at the end of the method on both success and failure.
        dlg.start();

        // get current time for filename
        Calendar c = Calendar.getInstance();
        // Name is year_month_day-hour_minute_second from the current local time; Calendar months
        // start at 0, hence the +1, and no field is zero-padded.
        String fileName = c.get(Calendar.YEAR) + "_" + (c.get(Calendar.MONTH) + 1) + "_"
                + c.get(Calendar.DAY_OF_MONTH) + "-" + c.get(Calendar.HOUR_OF_DAY)
                + "_" + c.get(Calendar.MINUTE) + "_"
                + c.get(Calendar.SECOND);
        // Header row; every row is tab-separated and ends in CRLF.
        String columnTitle = "No.\ttitle\tcount\r\n";

        BufferedWriter bw = null;
        try {
            // setup SD card dir and file
            File dir = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/TelveTro/Counter");
            // Creates the folder and any missing parents under external storage on the first save.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir + "/" + fileName + ".txt");

            // write data to file
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(columnTitle);
            // One row per stored entry: one-based number, name, and the raw count without grouping
            // separators.
            for (int i = 0; i < aSubCounts.size(); i++) {
                String data;
                // A null name is written as "Item No." plus the number, the same text the list
                // shows.
                if (aItemNames.get(i) == null) {
                    data = (i + 1) + "\tItem No. " + (i + 1) + "\t"
                            + String.valueOf(aSubCounts.get(i)) + "\r\n";
                } else {
                    data = (i + 1) + "\t" + aItemNames.get(i) + "\t"
                            + String.valueOf(aSubCounts.get(i)) + "\r\n";
                }
                bw.write(data);
            }

            bw.flush();
            bw.close();
            Toast.makeText(this, fileName + getResources()
                            .getString(R.string.counter_toast_save_success),
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // A failed write still closes the file.
            try {
                // Closes the writer when the failure happened after it was opened.
                if (bw != null) bw.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
            Toast.makeText(this, R.string.counter_toast_save_fail,
                    Toast.LENGTH_LONG).show();
        }

        // stop the wait
        WaitDlg.stop(dlg);
    }

    // Initial the wheel of counting
    private void initWheel(WheelView wheel, int startNum, int endNum, int textSize) {
        // Formats each value from startNum to endNum as a plain integer.
        NumericWheelAdapter nwa = new NumericWheelAdapter(this, startNum, endNum, "%d");
        nwa.setTextSize(textSize);
        wheel.setViewAdapter(nwa);
        // Cyclic so the wheel can roll from 9 to 0 and back.
        wheel.setCyclic(true);
        wheel.setVisibleItems(2);
        // Disabled, so the wheels serve as a display that setWheelViewValue moves.
        wheel.setEnabled(false);
    }

    // Initial the wheel of sign
    private void initWheel(WheelView wheel, String[] string, int textSize) {
        ArrayWheelAdapter<String> awa = new ArrayWheelAdapter<String>(this, string);
        awa.setTextSize(textSize);
        wheel.setViewAdapter(awa);
        // Not made cyclic, unlike the digit wheels.
        wheel.setVisibleItems(2);
        wheel.setEnabled(false);
    }

    /**
     * @param num count number
     * @return number result
     * @Methods : formatChangeToDecimal
     * This method add the ","  to the integer
     */
    public String formatChangeToDecimal(int num) {
        // Uses the default locale pattern and its grouping, but forces ',' as separator and '-' as
        // minus sign; under a three-digit grouping 12345 gives "12,345" and -1000 gives "-1,000".
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        DecimalFormat df = new DecimalFormat();
        dfs.setGroupingSeparator(',');
        dfs.setMinusSign('-');
        df.setDecimalFormatSymbols(dfs);
        return df.format(num);
    }

    /**
     * @param count count number to show
     * @Methods :setWheelViewValue
     * This method show count number from input value
     */
    public void setWheelViewValue(int count) {

        // In counting-range mode a negative value is clamped and written back to mCount, so the
        // field and the display agree.
        if (mCountingRange && count < 0) {
            count = 0;
            this.mCount = count;
        }

        // Picks the sign wheel item: 2 "+" for positive, 0 "-" for negative, 1 empty for zero.
        if (count > 0) {
            wvSign.setCurrentItem(2, true);
        } else if (count < 0) {
            wvSign.setCurrentItem(0, true);
        } else {
            wvSign.setCurrentItem(1, true);
        }

        // Splits the magnitude into five decimal digits by removing higher places in turn: for
        // -1234, num is 1234, e4 = 0, e3 = 1, e2 = 2, e1 = 3, e0 = 4.
        int num = Math.abs(count);
        int e4 = num / 10000;
        int e3 = (num - e4 * 10000) / 1000;
        int e2 = (num - e4 * 10000 - e3 * 1000) / 100;
        int e1 = (num - e4 * 10000 - e3 * 1000 - e2 * 100) / 10;
        int e0 = num - e4 * 10000 - e3 * 1000 - e2 * 100 - e1 * 10;

        // Each digit wheel animates to its digit over 200 ms.
        wv10e0.setCurrentItem(e0, true, 200);
        wv10e1.setCurrentItem(e1, true, 200);
        wv10e2.setCurrentItem(e2, true, 200);
        wv10e3.setCurrentItem(e3, true, 200);
        wv10e4.setCurrentItem(e4, true, 200);
    }

    private void resetPreference() {
        // All three flags default to false when the setup screen has never stored them.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        mKeepScreenOn = pref.getBoolean(CounterSetupAct.PREF_COUNTER_KEEP_SCREEN_ON, false);
        isOnLeft = pref.getBoolean(CounterSetupAct.PREF_COUNTER_LEFT_HAND_LAYOUT, false);
        mCountingRange = pref.getBoolean(CounterSetupAct.PREF_COUNTER_COUNTING_RANGE, false);

        // The flag is added or cleared each time, so turning the preference off takes effect on
        // the next resume.
        if (mKeepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void setViewSize() {
        // Width is 40% of the screen for all five buttons; the three smaller buttons get a height
        // of 16% of the width, e.g. 432 by 172 px on a 1080 px screen.
        ViewSetting.setViewSizeInLinearLayout(bCountLeft, (int) (screenW * 0.4f), 0);
        ViewSetting.setViewSizeInLinearLayout(bCountRight, (int) (screenW * 0.4f), 0);
        ViewSetting.setViewSizeInLinearLayout(bSubtract, (int) (screenW * 0.4f), (int) (screenW * 0.16f));
        ViewSetting.setViewSizeInLinearLayout(bReset, (int) (screenW * 0.4f), (int) (screenW * 0.16f));
        ViewSetting.setViewSizeInLinearLayout(bList, (int) (screenW * 0.4f), (int) (screenW * (0.16f)));
    }

    private void setTextSize() {
        // Text sizes in pixels: 12% of the screen width for the count buttons, 7% for the other
        // buttons and the empty-list text.
        bCountLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.12f);
        bCountRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.12f);
        bSubtract.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.07f);
        bReset.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.07f);
        bList.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.07f);
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.07f);
    }

    private void setBGDrawable() {
        // 1% of the screen width, passed to each background drawable as its padding.
        int pad = (int) (screenW * 0.01f);
        Resources r = getResources();
        Drawable bdCount = new BGDrawable(r.getColor(R.color.green_400), pad);
        Drawable bdSubtract = new BGDrawable(r.getColor(R.color.red_400), pad);
        Drawable bdReset = new BGDrawable(r.getColor(R.color.blue_400), pad);
        Drawable bdList = new BGDrawable(r.getColor(R.color.orange_400), pad);
        Drawable bdGray = new BGDrawable(r.getColor(R.color.grey_400), pad);

        // A StateListDrawable uses the first entry whose states match, so pressed comes before
        // focused and the empty state set, which matches anything, comes last. Pressed shows grey;
        // focused shows the red background on the count buttons and the green one on the other
        // three.
        StateListDrawable sdLeftCount = new StateListDrawable();
        sdLeftCount.addState(new int[]{android.R.attr.state_pressed}, bdGray);
        sdLeftCount.addState(new int[]{android.R.attr.state_focused}, bdSubtract);
        sdLeftCount.addState(new int[]{}, bdCount);
        StateListDrawable sdRightCount = new StateListDrawable();
        sdRightCount.addState(new int[]{android.R.attr.state_pressed}, bdGray);
        sdRightCount.addState(new int[]{android.R.attr.state_focused}, bdSubtract);
        sdRightCount.addState(new int[]{}, bdCount);

        StateListDrawable sdSubtract = new StateListDrawable();
        sdSubtract.addState(new int[]{android.R.attr.state_pressed}, bdGray);
        sdSubtract.addState(new int[]{android.R.attr.state_focused}, bdCount);
        sdSubtract.addState(new int[]{}, bdSubtract);
        StateListDrawable sdReset = new StateListDrawable();
        sdReset.addState(new int[]{android.R.attr.state_pressed}, bdGray);
        sdReset.addState(new int[]{android.R.attr.state_focused}, bdCount);
        sdReset.addState(new int[]{}, bdReset);
        StateListDrawable sdList = new StateListDrawable();
        sdList.addState(new int[]{android.R.attr.state_pressed}, bdGray);
        sdList.addState(new int[]{android.R.attr.state_focused}, bdCount);
        sdList.addState(new int[]{}, bdList);

        // Each button gets its own StateListDrawable instance.
        bCountLeft.setBackgroundDrawable(sdLeftCount);
        bCountRight.setBackgroundDrawable(sdRightCount);
        bSubtract.setBackgroundDrawable(sdSubtract);
        bReset.setBackgroundDrawable(sdReset);
        bList.setBackgroundDrawable(sdList);
    }

    private void setLeftRightBtn() {
        // Shows the count button on the chosen side and hides the other with GONE so it takes no
        // space.
        if (isOnLeft) {
            bCountRight.setVisibility(View.GONE);
            bCountLeft.setVisibility(View.VISIBLE);
        } else {
            bCountLeft.setVisibility(View.GONE);
            bCountRight.setVisibility(View.VISIBLE);
        }

        // The sign wheel is hidden when counts cannot go below zero.
        if (mCountingRange) {
            wvSign.setVisibility(View.GONE);
        } else {
            wvSign.setVisibility(View.VISIBLE);
        }
    }

    private void setMargins() {
        // Margins are multiples of 1% of the screen width: the left count button gets 2% on its
        // right, the right count button 2% on its left, and reset 2% above and below.
        int pad = (int) (screenW * 0.01f);
        ViewSetting.setViewInLinearLayoutMargin(bCountLeft, 0, 0, pad * 2, 0);
        ViewSetting.setViewInLinearLayoutMargin(bCountRight, pad * 2, 0, 0, 0);
        ViewSetting.setViewInLinearLayoutMargin(bReset, 0, pad * 2, 0, pad * 2);
    }

    /**
     * Shows the two parallel lists as rows; each mutating method calls notifyDataSetChanged so the
     * list view redraws.
     */
    public class CountItemListAdapter extends BaseAdapter {
        private Context ctx;
        private ViewHolder holder;
        private int pad;

        public CountItemListAdapter(Context context) {
            ctx = context;
            // screenW must already be set when this runs.
            pad = (int) (screenW * 0.01f);
        }

        /**
         * Holds a row's views; stored as the tag of the outer layout so a recycled row can be
         * refilled without rebuilding.
         */
        public class ViewHolder {
            public TextView itemNo;
            public TextView subCount;
            public LinearLayout llMain;
            public LinearLayout llCover;
        }

        @Override
        public int getCount() {
            // Row count comes from aSubCounts; aItemNames has the same length.
            return aSubCounts.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the stored data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout.LayoutParams mlp;

            // Builds a new row in code: two equal-weight text views, name on the left and count on
            // the right, inside a margined horizontal layout wrapped in an outer layout.
            if (convertView == null) {
                holder = new ViewHolder();
                holder.itemNo = new TextView(ctx);
                holder.itemNo.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                holder.itemNo.setGravity(Gravity.LEFT);
                holder.itemNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.08f);
                holder.subCount = new TextView(ctx);
                holder.subCount.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                holder.subCount.setGravity(Gravity.RIGHT);
                holder.subCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.08f);
                mlp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                mlp.setMargins(pad * 2, pad, pad * 2, pad);
                holder.llMain = new LinearLayout(ctx);
                holder.llMain.setLayoutParams(mlp);
                holder.llMain.setGravity(Gravity.CENTER);
                holder.llMain.setOrientation(LinearLayout.HORIZONTAL);
                holder.llMain.addView(holder.itemNo);
                holder.llMain.addView(holder.subCount);

                holder.llCover = new LinearLayout(ctx);
                // The outer layout is the view returned to the list, so it gets AbsListView layout
                // params.
                holder.llCover.setLayoutParams(
                        new AbsListView.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                holder.llCover.setGravity(Gravity.CENTER);
                holder.llCover.setOrientation(LinearLayout.HORIZONTAL);
                holder.llCover.addView(holder.llMain);
                holder.llCover.setTag(holder);

            } else {
                // Recycled rows are the outer layouts built above, whose tag is the holder.
                holder = (ViewHolder) convertView.getTag();
            }

            if (aItemNames.get(position) == null) {
                holder.itemNo.setText("Item No. " + (position + 1));
            } else {
                holder.itemNo.setText(aItemNames.get(position));
            }
            // The count is shown with grouping separators, e.g. 12345 as "12,345".
            holder.subCount.setText(formatChangeToDecimal(aSubCounts.get(position)));
            return holder.llCover;
        }

        public void deleteListItem(int position) {
            // Removes the same index from both lists; later rows move up by one.
            aItemNames.remove(position);
            aSubCounts.remove(position);
            notifyDataSetChanged();
        }

        public void changeListItemValue(int position) {
            // Overwrites the row's count with mCount and resets mCount to 0; the caller redraws
            // the wheels afterwards.
            aSubCounts.set(position, mCount);
            mCount = 0;
            notifyDataSetChanged();
        }

        public void addListItem() {
            // New rows start unnamed (null) and take the current count.
            aItemNames.add(null);
            aSubCounts.add(mCount);
            mCount = 0;
            notifyDataSetChanged();
        }
    }
}
