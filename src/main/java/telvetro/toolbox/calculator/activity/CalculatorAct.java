/*
 * Runs a calculator screen with four basic operators, memory keys, percent, √, x² and ± keys. It
 * also has an options menu and, in some builds, a banner ad. Key listeners build the typed operand
 * as text in mInputText. Each operator or EQ press goes through calculate(), which folds that
 * operand into the running mResult using the operator ids in mCurrentCalId and mLastCalId. All
 * handlers share these fields and flags, and the display is read back through mCP as an input for
 * ±, MR, M+/M−, √ and x². onCreate builds views and listeners once, and onResume re-applies the
 * preference, sizes, backgrounds and margins.
 */
package telvetro.toolbox.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import telvetro.helper.Static;
import telvetro.helper.adcontroller.BannerAdController;
import telvetro.helper.drawable.BGDrawable;
import telvetro.helper.view.setting.ViewSetting;
import telvetro.toolbox.calculator.helper.CalculatorPublic;
import telvetro.toolbox.free.R;

/**
 * The listener fields declared further down are initialized when the instance is constructed, so
 * they already exist when onCreate hands them to the key views.
 */
public class CalculatorAct extends Activity {
	//----------------------------------------------------
	private final String TAG = this.getClass().getSimpleName();
	
	//----------------------------------------------------
	private CalculatorPublic mCP = new CalculatorPublic();
	
	/**
	 * Key views found in the layout in onCreate; each gets its listener there and its text size,
	 * background and margins again on every onResume.
	 */
	private TextView tv0;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	private TextView tv9;
	private TextView tvDiv;
	private TextView tvTimes;
	private TextView tvMinus;
	private TextView tvPlus;
	private TextView tvEQ;
	private TextView tvPer;
	private TextView tvDot;
	private TextView tvSign;
	private TextView tvC;
	private TextView tvSQ;
	private TextView tvRoot;
	private TextView tvAC;
	private TextView tvBack;
	private TextView tvMemIndex;
	private TextView tvMC;
	private TextView tvMR;
	private TextView tvMminus;
	private TextView tvMadd;
	/**
	 * Display line, and also a data source: ±, MR, M+/M−, √ and x² read the shown value back
	 * through mCP when there is no typed input to use.
	 */
	private TextView tvLcdNum;
	
	/**
	 * Operand being typed, as text. "0" means nothing typed yet: calculate() then keeps the
	 * previous mCurrent instead of parsing, and pushAdvancedCalculation falls back to the display.
	 */
	private String mInputText = "0";
	// result 主畫面答案
	private Double mResult = 0.0;
	// current 自動帶入的暫存答案
	private Double mCurrent = 0.0;
	// 記憶暫存器
	private Double mMemory = 0.0;
	// 加減乘除等號 用來給 EQ鍵 與 加等於數字的計算 的旗標
	// flag = false : 剛按過 EQ 鍵
	private boolean mCalFlag = true;
	// 按過 % 鍵 的旗標
	private boolean mPercentFlag = false;
	//當最後輸入是按到加減乘除 的旗標
	private boolean mPushCal = false;
	//------------------------------------------
	// 記錄加減乘除哪一個先記錄下來 同時也是上一個 記錄下來的加減乘除
	private int mCurrentCalId;
	// 用來撿查下一次的 加減乘除是否與前一次相同
	// 先假設 加減乘除序號是 -- plus = 1 , minus = 2 , times = 3 , division = 4
	// mCurrentCalId 與  mLastCalId 兩個變數 要一起看
	// mCurrentCalId = 0 & mLastCalId =0 : 一開始開啟時 或是按過 AC
	// mCurrentCalId = 0 & mLastCalId = 1~4 : 按過一次 加減乘除 之後 按 EQ 鍵
	// mCurrentCalId 與  mLastCalId 是相同數值時 : 連續按 加減乘除
	// mCurrentCalId 與  mLastCalId 是不同數值時 : 換按 加減乘除
	private int mLastCalId;
	//---------------------------------------------------------------//
	private ImageView ivCalIcon;
	
	/**
	 * Containers looked up only to receive margins and, for llPanel, a background; the three blank
	 * layouts get the same margins as the keys in the AC and C row.
	 */
	private LinearLayout llMain;
	private LinearLayout llPanel;
	private LinearLayout llInfoPanel;
	private LinearLayout llBlank1;
	private LinearLayout llBlank2;
	private LinearLayout llBlank3;
	//--------------------------------
	// Ad Banner Controller
	private BannerAdController bac;
	//---------------------------------------------------------------//
	// control keep screen on
	private boolean mKeepScreenOn = false;
	//---------------------------------------------------------------//
	// screen width
	private int screenW;
	
	// 尺寸 設定
	private int pad;
		
	/**
	 * Pixel sizes derived from screenW in setSizeMembers and applied with COMPLEX_UNIT_PX, so they
	 * scale with screen width rather than density.
	 */
	private int imgSize;
	private float inputTextSize;
	private float tvTextSize;
	private float textSizeM; // MemIndex
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_act);
		
		// 廣告設定
		if (Static.getVersionName(this).contains("F")) {
			// Ads are set up only when the version name contains "F"; bac stays null otherwise,
			// which is why every lifecycle call on it is null-checked.
			bac = new BannerAdController(this);
			bac.bannerAdInLinearLayout(R.id.calculator_bottom_layout, AdSize.SMART_BANNER);
		}
		
		// 取得 螢幕尺寸
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    screenW = metrics.widthPixels;
		
	    // Run here, before onResume, because imgSize is needed for ivCalIcon's layout params just
	    // below.
	    setSizeMembers();
		
		//---------------------------------------------------------------//
	    llMain = (LinearLayout) findViewById(R.id.calculator_main_layout);
	    llPanel = (LinearLayout) findViewById(R.id.calculator_ll_panel);
		llInfoPanel = (LinearLayout) findViewById(R.id.calculator_ll_info_panel);
		llBlank1 = (LinearLayout) findViewById(R.id.calculator_act_ll_black_1);
		llBlank2 = (LinearLayout) findViewById(R.id.calculator_act_ll_black_2);
		llBlank3 = (LinearLayout) findViewById(R.id.calculator_act_ll_black_3);
		
		// llInfoPanel 裡面 包含 ivCalIcon 和 tvMemIndex 
		ivCalIcon = new ImageView(this);
		// The icon and the memory indicator are created in code and added to llInfoPanel in this
		// order, icon first.
		ivCalIcon.setLayoutParams(new LinearLayout.LayoutParams(imgSize,imgSize));
		
		tvMemIndex = new TextView(this);
		tvMemIndex.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		tvMemIndex.setTextColor(Color.BLACK);
		tvMemIndex.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		llInfoPanel.addView(ivCalIcon);
		llInfoPanel.addView(tvMemIndex);
		
		//---------------------------------------------------------------//
		
		tvLcdNum = (TextView) findViewById(R.id.calculator_tv_lcd_num);
		
		// Each id looked up here is also matched in a listener's switch statement, so renaming an
		// id means changing both places.
		tvEQ = (TextView) findViewById(R.id.calculator_act_tv_eq);
		tvPlus = (TextView) findViewById(R.id.calculator_act_tv_plus);
		tvMinus = (TextView) findViewById(R.id.calculator_act_tv_minus);
		tvTimes = (TextView) findViewById(R.id.calculator_act_tv_times);
		tvDiv = (TextView) findViewById(R.id.calculator_act_tv_div);
		tv0 = (TextView) findViewById(R.id.calculator_act_tv_0);
		tv1 = (TextView) findViewById(R.id.calculator_act_tv_1);
		tv2 = (TextView) findViewById(R.id.calculator_act_tv_2);
		tv3 = (TextView) findViewById(R.id.calculator_act_tv_3);
		tv4 = (TextView) findViewById(R.id.calculator_act_tv_4);
		tv5 = (TextView) findViewById(R.id.calculator_act_tv_5);
		tv6 = (TextView) findViewById(R.id.calculator_act_tv_6);
		tv7 = (TextView) findViewById(R.id.calculator_act_tv_7);
		tv8 = (TextView) findViewById(R.id.calculator_act_tv_8);
		tv9 = (TextView) findViewById(R.id.calculator_act_tv_9);
		
		tvDot = (TextView) findViewById(R.id.calculator_act_tv_dot);
		
		tvAC = (TextView) findViewById(R.id.calculator_act_tv_ac);
		tvC = (TextView) findViewById(R.id.calculator_act_tv_c);
		tvBack = (TextView) findViewById(R.id.calculator_act_tv_back);
		
		tvPer = (TextView) findViewById(R.id.calculator_act_tv_percent);
		tvRoot = (TextView) findViewById(R.id.calculator_act_tv_root);
		tvSQ = (TextView) findViewById(R.id.calculator_act_tv_square);
		tvSign = (TextView) findViewById(R.id.calculator_act_tv_sign);
		
		tvMC = (TextView) findViewById(R.id.calculator_act_tv_mc);
		tvMR = (TextView) findViewById(R.id.calculator_act_tv_mr);
		tvMminus = (TextView) findViewById(R.id.calculator_act_tv_mdel);
		tvMadd = (TextView) findViewById(R.id.calculator_act_tv_madd);
		
		// 四則運算數字按鈕
		tvPlus.setOnClickListener(mBasicCalBtnTouchListener);
		tvMinus.setOnClickListener(mBasicCalBtnTouchListener);
		tvTimes.setOnClickListener(mBasicCalBtnTouchListener);
		tvDiv.setOnClickListener(mBasicCalBtnTouchListener);
		
		// Digits 1 to 9 share one listener; 0 has its own below because of how it redraws a
		// fraction.
		tv1.setOnClickListener(mNumBtnTouchListener);
		tv2.setOnClickListener(mNumBtnTouchListener);
		tv3.setOnClickListener(mNumBtnTouchListener);
		tv4.setOnClickListener(mNumBtnTouchListener);
		tv5.setOnClickListener(mNumBtnTouchListener);
		tv6.setOnClickListener(mNumBtnTouchListener);
		tv7.setOnClickListener(mNumBtnTouchListener);
		tv8.setOnClickListener(mNumBtnTouchListener);
		tv9.setOnClickListener(mNumBtnTouchListener);
		
		tvPer.setOnClickListener(mAdvancedCalBtnTouchListener);
		tvRoot.setOnClickListener(mAdvancedCalBtnTouchListener);
		tvSQ.setOnClickListener(mAdvancedCalBtnTouchListener);
	
		// Clears memory and the "M" indicator but leaves the display and any pending calculation
		// untouched.
		tvMC.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				mMemory=0.0;
				tvMemIndex.setText("");
			}
		});
		
		tvMR.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// 將記憶暫存器裡的值 給 目前的顯示數字
				if(mMemory != Double.NEGATIVE_INFINITY && mMemory != Double.POSITIVE_INFINITY){
					// A finite memory value goes through formatChangeToDecimal; an infinite one is
					// shown as the plain Double text such as "Infinity", the same rule the other
					// result displays in this class follow.
					tvLcdNum.setText(mCP.formatChangeToDecimal(String.valueOf(mMemory)));
				}else{
					tvLcdNum.setText(String.valueOf(mMemory));
				}
				
				// With no operator pending the recalled value becomes both operands, so a
				// following operator or EQ starts from it; mInputText is not changed on this path.
				if(mCurrentCalId == 0){
					mCurrent = mMemory;
					mResult = mMemory;
				}else{
					// With an operator pending only the right operand is replaced and mResult
					// keeps the left one.
					mCurrent = mMemory;
					// The recalled value is the typed operand, so calculate() does not read "0".
					mInputText = mCP.getLcdString(tvLcdNum);
				}
				Log.d(TAG, "mResult mem = " + String.valueOf(mResult) + "  mCurrent mem = " + String.valueOf(mCurrent));
			}
		});
		
		tvMminus.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				tvMemIndex.setText("M");
				// Subtracts the shown value from memory. Resetting mInputText makes the next digit
				// start a new number instead of extending the one on screen.
				mMemory = mMemory - mCP.getLcdNum(tvLcdNum);	
				mInputText = "0";
			}
		});
		
		tvMadd.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				tvMemIndex.setText("M");
				// Same as M− but adding; the input reset has the same purpose.
				mMemory = mMemory + mCP.getLcdNum(tvLcdNum);
				mInputText = "0";
			}
		});
		
		// 功能辨識 和 運算處理 
		tvEQ.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// mCalFlag is cleared first so that, with no operator pending, case 0 in
				// calculate() keeps mResult instead of overwriting it with mCurrent; pushNum sets
				// the flag back when a new digit comes.
				mCalFlag = false;
				calculate();
				
				// Clearing mCurrentCalId while mLastCalId keeps the operator makes the two ids
				// differ, so the next EQ takes the mLastCalId branch and repeats the operation
				// with the same mCurrent: 12 + 23 = shows 35, and a second = shows 58.
				mCurrentCalId = 0;
				ivCalIcon.setImageResource(R.drawable.icon_eq);
			}
		});
		
		// 正負號
		tvSign.setOnClickListener(new OnClickListener(){
			// With no operator pending the shown value, which may be a result, becomes the input,
			// so ± can negate an answer; with an operator pending only the typed operand is
			// negated.
			public void onClick(View v){
				// tvLcdNum change to inputText
				if(mCurrentCalId == 0){
					Log.d(TAG, "sign");
					mInputText = mCP.getLcdString(tvLcdNum);
				}
				
				// The sign is taken to be the first character, so removing it is a one-character
				// cut: "-12.5" becomes "12.5".
				if(mInputText.contains("-")){
					mInputText = mInputText.substring(1,mInputText.length());
				}else{
					// 輸入0 按正負鍵 要給-0 不是 -
					if(mInputText.equals("0")){
						mInputText = "-" + "0";
					}else{
						mInputText = "-" + mInputText;
					}
				}
				
				// 當inputText 有小數點在裡面 且長度小於 14
				if(mInputText.contains(".") && mInputText.length() < 14){
					// A trailing dot is put back after formatting so a number still being typed,
					// such as "-3.", keeps its dot on screen; when the text holds "-0" the minus
					// is written in front by hand.
					if(mInputText.substring(mInputText.length()-1).equals(".")){
						if(mInputText.contains("-0")){
							tvLcdNum.setText("-" + mCP.formatChangeToDecimal(mInputText) + ".");
						}else{
							tvLcdNum.setText(mCP.formatChangeToDecimal(mInputText) + ".");
						}
					}else{
						// 第一次 切割出來 因為有負號 裡面會夾帶 "-" 也要切出來弄
						String[] st = mInputText.split("\\.");
						if(st[0].equals("-0")){
							tvLcdNum.setText("-" + mCP.formatChangeToDecimal(st[0]) + "." + st[1]);
						}else{
							tvLcdNum.setText(mCP.formatChangeToDecimal(st[0]) + "." + st[1]);
						}
					}	
				}else{
					// Text without a dot, or 14 characters or longer, is formatted whole; "-0" is
					// written as is.
					if(mInputText.equals("-0")){
						tvLcdNum.setText("-0");
					}else{
						tvLcdNum.setText(mCP.formatChangeToDecimal(mInputText));
					}
				}
				Log.i(TAG,"inputText = " + mInputText);
				// 正負號後 result change to inputText, unless an operator is pending: then the
				// negated input is the right operand and the left one stays.
				if(mCurrentCalId == 0){
					mResult = Double.parseDouble(mInputText);
				}
			}
		});
		
		
		// 數字0 (其他數字的OnClickListener 在上面設定)
		tv0.setOnClickListener(new OnClickListener(){
			// Zero has its own listener so that a zero after the dot stays visible, as in "1.0":
			// pushNum sets the flags and the input like any digit, then the fraction is shown as
			// typed.
			public void onClick(View v){
				// put num text to inputText
				pushNum("0");
				// inputText 顯示
				// 當inputText 有小數點在裡面 且長度小於 14
				if(mInputText.contains(".") && mInputText.length() < 14){
					// 第一次 切割出來 因為有負號 裡面會夾帶 "-" 也要切出來弄
					String[] st = mInputText.split("\\.");
					// pushNum("0") has just appended a zero, so the text does not end in a dot
					// here and there is a fraction part to append as typed, for example "1.0".
					if(st[0].equals("-0")){
						tvLcdNum.setText("-" + mCP.formatChangeToDecimal(st[0]) + "." + st[1]);
					}else{
						tvLcdNum.setText(mCP.formatChangeToDecimal(st[0]) + "." + st[1]);
					}
				}else{
					// Without a dot, or at 14 characters or more, the result matches what pushNum
					// already showed.
					tvLcdNum.setText(mCP.formatChangeToDecimal(mInputText));
				}
			}
		});
		
		
		// 輸入小數點
		tvDot.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				restartNonNumberInput();
				// inputText 內原始沒 . 的情況
				if(!(mInputText.equals("0")) && !(mInputText.contains("."))){
					if(mInputText.equals("-0")){
						// put dot text to inputText
						mInputText = mCP.addText(mInputText,".");
						tvLcdNum.setText(mInputText);
					}else{
						// put dot text to inputText
						mInputText = mCP.addText(mInputText,".");
						tvLcdNum.setText(mCP.formatChangeToDecimal(mInputText) + ".");
					}
				} else if(mInputText.equals("0")){
					// put dot text to inputText
					mInputText = mCP.addText(mInputText,"0.");
					// For input "0" the text "0." is passed to addText, and the display shows
					// mInputText without formatting.
					tvLcdNum.setText(mInputText);
				}
			}
		});
		
		
		// 處理AC 事件
		tvAC.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// 初始化全部數值
				mCurrentCalId = 0;
				mLastCalId = 0;
				mInputText = "0";
				mCurrentCalId = 0;
				mLastCalId = 0;
				mResult = 0.0;
				mCurrent = 0.0;
				mCalFlag = true;
				mPercentFlag = false;
				mPushCal = false;
				// 主盤清除
				tvLcdNum.setText("0");
				ivCalIcon.setImageResource(R.drawable.icon_eq);
			}
		});
		
		
		// 處理C 事件
		tvC.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Clears only the typed operand and the display; mResult and the pending operator
				// stay, so 12 + 5 C 7 = gives 19.
				mInputText = "0";
				tvLcdNum.setText("0");
			}
		});
		
		// 倒退刪除事件
		tvBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				restartNonNumberInput();
				// Text longer than one character loses its last character and is redrawn with the
				// same dot and "-0" rules as ±, so "-12.5" becomes "-12." and keeps its dot on
				// screen.
				if(mInputText.length() > 1){
					// cut inputText char to current inputText 
					mInputText = mInputText.substring(0,mInputText.length()-1);
					
					// current inputText 最後一個char 被切光了
					if(mInputText.equals("-")){
						// Cutting "-5" leaves a lone "-", which is not a number, so the input
						// becomes "0".
						mInputText = "0";
						tvLcdNum.setText(mCP.formatChangeToDecimal(mInputText));
					}else{
						// current inputText 有小數點 且 長度小於14
						if(mInputText.contains(".") && mInputText.length() < 14){						
							if(mInputText.substring(mInputText.length()-1).equals(".")){
								if(mInputText.contains("-0")){
									tvLcdNum.setText("-" + mCP.formatChangeToDecimal(mInputText) + ".");
								}else{
									tvLcdNum.setText(mCP.formatChangeToDecimal(mInputText) + ".");
								}
							}else{
								// 第一次 切割出來 因為有負號 裡面會夾帶 "-" 也要切出來弄
								String[] st = mInputText.split("\\.");
								if(st[0].equals("-0")){
									tvLcdNum.setText("-" + mCP.formatChangeToDecimal(st[0]) + "." + st[1]);
								}else{
									tvLcdNum.setText(mCP.formatChangeToDecimal(st[0]) + "." + st[1]);
								}
							}	
						}else{
							// 判斷目前是不是數字0 只是有加負號而已
							if(mInputText.equals("-0")){
								tvLcdNum.setText("-0");
							}else{
								tvLcdNum.setText(mCP.formatChangeToDecimal(mInputText));
							}
						}
					}
				}else{
					// inputText 只剩1個字 且不是0
					if((mInputText.length() == 1) && !(mInputText.equals("0"))){
						// A single non-zero character, e.g. "7", becomes "0"; an input already at
						// "0" is left alone.
						mInputText = "0";
						tvLcdNum.setText(mCP.formatChangeToDecimal(mInputText));
					}
				}
			}
		});
	}
		
	@Override
	protected void onResume(){
		// The ad is resumed before super.onResume, and in onPause and onDestroy it is paused or
		// destroyed before the super call.
		if (bac != null) {
			bac.resumeAd();
		}
		super.onResume();
		
		// The keep-screen-on preference is re-read on every resume, so a change made in
		// CalculatorSetupAct takes effect when this screen returns.
		resetPreference();
		
		// setSize
		setSizeMembers();
		// set Size for View Objects
		setTextSize();
		setBGDrawable();
		setMargins();
		
		Log.i(TAG, "onResume()");
	}
	
	@Override
	public void onPause(){
		if (bac != null) {
			bac.pauseAd();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (bac != null) {
			bac.destroyAd();
		}
		super.onDestroy();
		
		Log.i(TAG, "onDestroy()");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Item ids 1, 5 and 6 are the cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_setup).setIcon(R.drawable.setup_icon);
		// ---------------------------------------------------------------//
		if (!Static.getVersionName(this).contains("T")) { // not TEST version show menu more app
			menu.add(Menu.NONE, 5, Menu.NONE, R.string.menu_more_apps).setIcon(R.drawable.more_apps_icon);
		}
		// ---------------------------------------------------------------//
		menu.add(Menu.NONE, 6, Menu.NONE, R.string.menu_help).setIcon(R.drawable.help_icon);
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent iSetup = new Intent(this, CalculatorSetupAct.class);
			startActivityForResult(iSetup, 0);
			break;
		case 5:
			// Opens a market: search URI with the generic VIEW action.
			Intent iMoreApps = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example+Publisher"));
			startActivity(iMoreApps);
			break;
		case 6:
			Intent iHelp = new Intent(this, CalculatorHelpAct.class);
			startActivity(iHelp);
			break;
		}
		// Returns false for every item, the handled ones included.
		return false;
	}
	
	
	/*******************************************************************************/
	/***************************		Listener--Start	****************************/
	/*******************************************************************************/	
	// 數字 1~9
	OnClickListener mNumBtnTouchListener = new OnClickListener() {
    	public void onClick(View v) {
    		// Maps each of the nine digit views to its character; any other id does nothing.
    		switch(v.getId()){
    			case R.id.calculator_act_tv_7:
    				pushNum("7");
    				break;
    			case R.id.calculator_act_tv_8:
    					pushNum("8");
    				break;
    			case R.id.calculator_act_tv_9:
    					pushNum("9");
    				break;
    			case R.id.calculator_act_tv_4:
    					pushNum("4");
    				break;
    			case R.id.calculator_act_tv_5:
    					pushNum("5");
    				break;
    			case R.id.calculator_act_tv_6:
    					pushNum("6");
    				break;
    			case R.id.calculator_act_tv_1:
    					pushNum("1");
    				break;
    			case R.id.calculator_act_tv_2:
    					pushNum("2");
    				break;
    			case R.id.calculator_act_tv_3:
    					pushNum("3");
    				break;
    		}
    	}
	};
	
	// 基礎 加減乘除
	OnClickListener mBasicCalBtnTouchListener = new OnClickListener() {
    	public void onClick(View v) {
    		// The ids passed here are the ones calculate() switches on: 1 plus, 2 minus, 3 times,
    		// 4 division; the icon shows the chosen operator.
    		switch(v.getId()){
	    		case R.id.calculator_act_tv_div:
	   				pushBasicCalculation(4 ,R.drawable.icon_div);
	   				break;
	    		case R.id.calculator_act_tv_times:
	    			pushBasicCalculation(3, R.drawable.icon_times);
		    		break;
	    		case R.id.calculator_act_tv_minus:
	    			pushBasicCalculation(2, R.drawable.icon_minus);
	    			break;
	    		case R.id.calculator_act_tv_plus:
	    			pushBasicCalculation(1, R.drawable.icon_plus);
	    			break;	
    		}
    	}
	};
	
	// 進階 % 開根號 平方
	OnClickListener mAdvancedCalBtnTouchListener = new OnClickListener() {
    	public void onClick(View v) {
    		switch(v.getId()){
    			case R.id.calculator_act_tv_percent:
    				// % only sets a flag. The conversion happens in the next calculate(), from an
    				// operator key or EQ, so the % key shows no change by itself.
    				mPercentFlag=true;
    				break;
    			case R.id.calculator_act_tv_root:
    				// √ and x² act at once on the current operand instead of waiting for EQ.
    				pushAdvancedCalculation(R.id.calculator_act_tv_root);
    				break;
    			case R.id.calculator_act_tv_square:
    				pushAdvancedCalculation(R.id.calculator_act_tv_square);
    				break;
    		}
    	}
	};
	
	/*******************************************************************************/
	/*****************************		Listener--End	****************************/
	/*******************************************************************************/
	
	
	/*******************************************************************************/
	/***************************		Function--Start	****************************/
	/*******************************************************************************/
	// 按下 = 鍵的計算用
	private void calculate(){	
		// inputText string change double
		// 沒輸入數字直接點 EQ
		if(mInputText.equals("0")){
			// With nothing typed and an operator pending, the right operand is 0, so 12 + + keeps
			// 12. With no operator pending, mCurrent keeps its value, which lets a repeated EQ
			// reuse the last operand.
			if(mCurrentCalId != 0){
				mCurrent = 0.0;
			}
		}else{
			// 有輸入數字
			Log.d(TAG,"if 3");
			// parseDouble accepts typed forms such as "-0", "3." and "3.0", and an "Infinity" or
			// "NaN" left in the input parses to that value.
			mCurrent = Double.parseDouble(mInputText);
		}
		
		//-----------------
		Log.d(TAG, "mResult1 = " + mResult + "  mCurrent1 = " + mCurrent);
		// 按下 % 鍵 時 先換算 mCurrent
		if(mPercentFlag){
			// For plus and minus, % is taken of the left operand; for times and division it is a
			// plain fraction. So 200 + 10 % = gives 200 + 20 = 220, and 200 × 10 % = gives 200 ×
			// 0.1 = 20. After EQ mCurrentCalId is 0, so the flag is cleared with no conversion.
			switch(mCurrentCalId){
				case 1:
					mCurrent = ((mResult * mCurrent)/100);
					break;
				case 2:
					mCurrent = ((mResult * mCurrent)/100);
					break;
				case 3:
					mCurrent = (mCurrent/100);
					break;
				case 4:
					mCurrent = (mCurrent/100);
					break;
			}
			mPercentFlag = false;
		}
		
		//----------------
		// 換按另一個 加減乘除 時 用上一個符號 mLastCalId 計算
		if(mCurrentCalId != mLastCalId){
			switch(mLastCalId){
				case 1:
					mResult = mCP.plus(mResult, mCurrent);
					break;
				case 2:
					mResult = mCP.minus(mResult, mCurrent);
					break;
				case 3:
					mResult = mCP.times(mResult, mCurrent);
					break;
				case 4:
					mResult = mCP.division(mResult, mCurrent);
					break;	
			}
		}else{
			// 連續按相同符號 或 按 EQ 會進來這裡
			switch(mCurrentCalId){
				case 0:
					if(mCalFlag){
						mResult = mCurrent;
					}
					break;
				case 1:
					mResult = mCP.plus(mResult, mCurrent);
					break;
				case 2:
					mResult = mCP.minus(mResult, mCurrent);
					break;
				case 3:
					mResult = mCP.times(mResult, mCurrent);
					break;
				case 4:
					mResult = mCP.division(mResult, mCurrent);
					break;	
			}
		}
		
		// mInputText is reset after every operation, so the next digit starts a new operand and a
		// repeated EQ sees "0" and reuses mCurrent.
		Log.d(TAG, "mCurrentCalId = " + mCurrentCalId + "  mLastCalId = " + mLastCalId);
		// lcdText change inputText
		mInputText = "0";
		
		//-----------------
		Log.d(TAG, "mResult2 = " + mResult + "  mCurrent2 = " + mCurrent);
		// 小數點數字會出現小數點，整數就會顯示整數不顯示小數尾數
		if(mResult != Double.NEGATIVE_INFINITY && mResult != Double.POSITIVE_INFINITY){
			tvLcdNum.setText(mCP.formatChangeToDecimal(String.valueOf(mResult)));
		}else{
			tvLcdNum.setText(String.valueOf(mResult));
		}
	}
	
	//數字0~9 按鍵處理
	private void pushNum(String pushedNum){
		Log.d(TAG,"pushNum()   mCalFlag = " + mCalFlag);
		restartNonNumberInput();
		// 剛按過 EQ 再輸入 數字
		// current 要先歸零
		if(!mCalFlag){
			// After EQ the old right operand is dropped, so a new number does not carry it: after
			// 12 + 23 =, typing 5 + starts a fresh calculation from 5.
			mCurrent = 0.0;
			mCalFlag = true;
		}	
			
		// 再去把 數字 的 string 輸出
		mInputText = mCP.addText(mInputText, pushedNum);
		// 按下數字 代表 pushCal 為 false
		mPushCal = false;
		// put inputText to lcdNum
		tvLcdNum.setText(mCP.formatChangeToDecimal(mInputText));
	}
	
	// Infinity or NaN, left in the input by ±, MR or √ while ±, the operators and EQ may still
	// use it, can't be typed on: a digit, dot or back key starts the input again from "0".
	private void restartNonNumberInput(){
		// endsWith also matches "-Infinity", which ± can build from "Infinity".
		if(mInputText.endsWith("Infinity") || mInputText.endsWith("NaN")){
			mInputText = "0";
			tvLcdNum.setText("0");
		}
	}
	
	//==================================================================//
	// 加減乘除 基本按鍵處理
	// 按 EQ 時，要用到 mLastCalId 來運算
	private void pushBasicCalculation(int calculationID, int calIconID){
		// Reached when an operator follows EQ with something typed in between: both ids are
		// cleared so calculate() takes case 0 and the new number becomes the left operand. If
		// nothing was typed after EQ, mPushCal is false as well, but mCalFlag is still false and
		// the shown result stays: 12 + 23 = − 5 = gives 30.
		if(!mPushCal && (mCurrentCalId != mLastCalId)){
			// 主要確認 mLastCalID 後 再放 mCurrentCalId
			// 先歸零 mLastCalId
			mLastCalId = 0;
			mCurrentCalId = 0;
		}
		// 12(1) + 23 - 45 + 5
		// 來了要先算 12 + 23
		// 或是先算 早就輸入過然後有等號過渡的東西
		calculate();
		// 加減乘除 重置成 true
		mCalFlag = true;
		// mPushCal marks that the last key was an operator, so a second operator press skips the
		// reset above.
		mPushCal = true;
		
		//-------------------------------------
		// 紀錄目前哪一個符號運算
		mLastCalId = calculationID;
		// Both ids are set equal, so the next operator or EQ takes the same-operator branch of
		// calculate() with this operator: in 12 + 23 −, the 12 + 23 is computed before − is
		// stored.
		mCurrentCalId = calculationID;
		
		// 加減乘除 按鍵 動作 後 取代 主畫面的 icon image
		ivCalIcon.setImageResource(calIconID);
	}
	
	//==================================================================//
	// 進階 開根號 平方
	private void pushAdvancedCalculation(int advCalId){
		// The operand is the typed text if there is any, otherwise the value parsed from the
		// display.
		if(!mInputText.equals("0")){
			mCurrent = Double.parseDouble(mInputText);	
		}else if(mInputText.equals("0")){
			String lcdString = mCP.getLcdString(tvLcdNum);
			mCurrent = Double.parseDouble(lcdString);
		}
		switch(advCalId){
			case R.id.calculator_act_tv_root:
				mCurrent = mCP.root(mCurrent);
				break;
			case R.id.calculator_act_tv_square:
				mCurrent = mCP.square(mCurrent);
				break;
		}
		Log.d(TAG,"mCurrent = " + mCurrent);
		// 結果為 0 時 只重置輸入文字
		if(mCurrent == 0){
			mInputText = "0";
		}else{
			// The result becomes the input text, e.g. "3.0" for 3, so with an operator pending
			// calculate() parses it as the right operand.
			mInputText = String.valueOf(mCurrent);
			if(mCurrent != Double.NEGATIVE_INFINITY && mCurrent != Double.POSITIVE_INFINITY){
				tvLcdNum.setText(mCP.formatChangeToDecimal(mInputText));
			}else{
				tvLcdNum.setText(String.valueOf(mCurrent));
			}
		}
		Log.d(TAG,"mCurrentCalId = " + mCurrentCalId);
		// With no operator pending the value becomes the result and the input is cleared, so a
		// later EQ or operator uses it as the left operand.
		if(mCurrentCalId == 0){
			mResult = mCurrent;
			mInputText = "0";
		}
	}
	
	//reset Preferences ----------------------------------
	private void resetPreference(){
		// The flag defaults to false when the key is missing, and the window flag is then cleared
		// so that turning the option off takes effect.
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		// control keep screen on
		mKeepScreenOn = spf.getBoolean(CalculatorSetupAct.PREF_CALCULATOR_KEEP_SCREEN_ON, false);
		if (mKeepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // if do not want screen stay on
		}
	}
	
	//reset size  ----------------------------------
	// 全部放在這統一宣告 和 修改
	private void setSizeMembers(){
		// Example for screenW 1080: pad 10, imgSize 64 (64.8 truncated), inputTextSize 118.8,
		// tvTextSize 75.6, textSizeM 70.2, all in pixels.
		pad = (int) (screenW/100.0f);
		// img
		imgSize = (int) (screenW*0.060f);
		// text size
		inputTextSize = (float) (screenW*0.110f);
		tvTextSize = (float) (screenW*0.070f);
		textSizeM = (float) (screenW*0.065f);
	}
	
	// textView.setTextSize ----------------------------------
	private void setTextSize(){
		// set textSize
		tvLcdNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
		// Every key uses the same tvTextSize; the display gets the larger inputTextSize and the
		// memory indicator gets textSizeM.
		tv0.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tv8.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tv9.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvDot.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		
		tvAC.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvC.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		
		tvMC.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvMR.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvMminus.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvMadd.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		
		tvPer.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvRoot.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvSQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		
		tvEQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvPlus.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvMinus.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvTimes.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		tvDiv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
		
		tvMemIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeM);
	}
	
	//setBackgroundDrawable ----------------------------------
	private void setBGDrawable(){
		// ---- Colors ----
		Resources r = this.getResources();
		// color set for drawables
		Drawable bdBlack = new BGDrawable(r.getColor(R.color.grey_600),pad);
		
		// Each BGDrawable takes a color resource and pad. The S and B variants are separate
		// objects of the same color, and each is shared by several StateListDrawables below.
		Drawable bdGreyS = new BGDrawable(r.getColor(R.color.grey_400), pad);
		Drawable bdGreyB = new BGDrawable(r.getColor(R.color.grey_400), pad);
		
		Drawable bdOrangeS = new BGDrawable(r.getColor(R.color.orange_400), pad);
		Drawable bdOrangeB = new BGDrawable(r.getColor(R.color.orange_400), pad);
		
		Drawable bdRed = new BGDrawable(r.getColor(R.color.red_400), pad);
		Drawable bdGreen = new BGDrawable(r.getColor(R.color.green_400), pad);
		
		// make stateListDrawables 
		StateListDrawable sdAC = ViewSetting.makeStateListDrawable(bdGreyS, bdOrangeS, bdRed);
		// The groups differ only in the third drawable. It is red_400 for AC, C and back, and
		// orange_400 for the memory keys. It is green_400 for ±, %, √, x², EQ and the operators,
		// and grey_600 for the digits and the dot.
		StateListDrawable sdC = ViewSetting.makeStateListDrawable(bdGreyS, bdOrangeS, bdRed);
		StateListDrawable sdBack = ViewSetting.makeStateListDrawable(bdGreyS, bdOrangeS, bdRed);

		StateListDrawable sdMC = ViewSetting.makeStateListDrawable(bdGreyS, bdOrangeS, bdOrangeS);
		StateListDrawable sdMR = ViewSetting.makeStateListDrawable(bdGreyS, bdOrangeS, bdOrangeS);
		StateListDrawable sdMM = ViewSetting.makeStateListDrawable(bdGreyS, bdOrangeS, bdOrangeS);
		StateListDrawable sdMA = ViewSetting.makeStateListDrawable(bdGreyS, bdOrangeS, bdOrangeS);
		
		StateListDrawable sdPer = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdGreen);
		StateListDrawable sdRoot = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdGreen);
		StateListDrawable sdSq = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdGreen);
		StateListDrawable sdSign = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdGreen);
		
		StateListDrawable sdEq = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdGreen);
		StateListDrawable sdP = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdGreen);
		StateListDrawable sdM = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdGreen);
		StateListDrawable sdT = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdGreen);
		StateListDrawable sdD = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdGreen);
		
		StateListDrawable sd0 = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		StateListDrawable sd1 = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		StateListDrawable sd2 = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		StateListDrawable sd3 = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		StateListDrawable sd4 = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		StateListDrawable sd5 = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		StateListDrawable sd6 = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		StateListDrawable sd7 = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		StateListDrawable sd8 = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		StateListDrawable sd9 = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		StateListDrawable sdDot = ViewSetting.makeStateListDrawable(bdGreyB, bdOrangeB, bdBlack);
		
		// set BackgroundDrawable for View Objects
		llPanel.setBackgroundDrawable(new BGDrawable(0xFF8CC896, pad));
		
		// llPanel, just above, gets a BGDrawable with a fixed ARGB value and pad, while every key
		// gets its own StateListDrawable.
		tvAC.setBackgroundDrawable(sdAC);
		tvC.setBackgroundDrawable(sdC);
		tvBack.setBackgroundDrawable(sdBack);
		
		tvMC.setBackgroundDrawable(sdMC);
		tvMR.setBackgroundDrawable(sdMR);
		tvMminus.setBackgroundDrawable(sdMM);
		tvMadd.setBackgroundDrawable(sdMA);
		
		tvPer.setBackgroundDrawable(sdPer);
		tvRoot.setBackgroundDrawable(sdRoot);
		tvSQ.setBackgroundDrawable(sdSq);
		tvSign.setBackgroundDrawable(sdSign);
		
		tvEQ.setBackgroundDrawable(sdEq);
		tvPlus.setBackgroundDrawable(sdP);
		tvMinus.setBackgroundDrawable(sdM);
		tvTimes.setBackgroundDrawable(sdT);
		tvDiv.setBackgroundDrawable(sdD);
		
		tv0.setBackgroundDrawable(sd0);
		tv1.setBackgroundDrawable(sd1);
		tv2.setBackgroundDrawable(sd2);
		tv3.setBackgroundDrawable(sd3);
		tv4.setBackgroundDrawable(sd4);
		tv5.setBackgroundDrawable(sd5);
		tv6.setBackgroundDrawable(sd6);
		tv7.setBackgroundDrawable(sd7);
		tv8.setBackgroundDrawable(sd8);
		tv9.setBackgroundDrawable(sd9);
		tvDot.setBackgroundDrawable(sdDot);
	}
	
	//setMargins for View Objects -----------------------------
	private void setMargins(){
		// All margins are multiples of pad: the panel gets pad*2 on all four values, and the key
		// next to each edge gets pad*2 in the first or third value, with pad between keys.
		ViewSetting.setViewInRelativeLayoutMargin(llMain,0,0,0,pad);
		ViewSetting.setViewInLinearLayoutMargin(llPanel,pad*2,pad*2,pad*2,pad*2);
		
		ViewSetting.setViewInLinearLayoutMargin(ivCalIcon,pad*2,pad*2,0,0);
		ViewSetting.setViewInLinearLayoutMargin(tvMemIndex,0,0,pad*2,0);
		ViewSetting.setViewInLinearLayoutMargin(tvLcdNum,pad*2,0,pad*2,0);
		
		// The rows are: AC, C and three blanks; MC, MR, M−, M+ and back; %, 7, 8, 9 and ÷; √, 4,
		// 5, 6 and ×; x², 1, 2, 3 and −; ±, 0, dot, = and +. The first two rows get pad*2 as the
		// last value, and the rest get pad.
		ViewSetting.setViewInLinearLayoutMargin(tvAC,pad*2,pad,pad,pad*2);
		ViewSetting.setViewInLinearLayoutMargin(tvC,pad,pad,pad,pad*2);
		ViewSetting.setViewInLinearLayoutMargin(llBlank1,pad,pad,pad,pad*2);
		ViewSetting.setViewInLinearLayoutMargin(llBlank2,pad,pad,pad,pad*2);
		ViewSetting.setViewInLinearLayoutMargin(llBlank3,pad,pad,pad*2,pad*2);
		
		ViewSetting.setViewInLinearLayoutMargin(tvMC,pad*2,pad,pad,pad*2);
		ViewSetting.setViewInLinearLayoutMargin(tvMR,pad,pad,pad,pad*2);
		ViewSetting.setViewInLinearLayoutMargin(tvMminus,pad,pad,pad,pad*2);
		ViewSetting.setViewInLinearLayoutMargin(tvMadd,pad,pad,pad,pad*2);
		ViewSetting.setViewInLinearLayoutMargin(tvBack,pad,pad,pad*2,pad*2);
		
		ViewSetting.setViewInLinearLayoutMargin(tvPer,pad*2,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tv7,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tv8,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tv9,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tvDiv,pad,pad,pad*2,pad);
		
		ViewSetting.setViewInLinearLayoutMargin(tvRoot,pad*2,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tv4,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tv5,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tv6,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tvTimes,pad,pad,pad*2,pad);
		
		ViewSetting.setViewInLinearLayoutMargin(tvSQ,pad*2,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tv1,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tv2,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tv3,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tvMinus,pad,pad,pad*2,pad);
		
		ViewSetting.setViewInLinearLayoutMargin(tvSign,pad*2,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tv0,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tvDot,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tvEQ,pad,pad,pad,pad);
		ViewSetting.setViewInLinearLayoutMargin(tvPlus,pad,pad,pad*2,pad);
	}
}
