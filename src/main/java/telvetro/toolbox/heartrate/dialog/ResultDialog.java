/*
 * Shows a measured heart rate as a dialog whose whole layout is built in code, with every size
 * taken as a fraction of the screen width. The constructor stores the rate and a message resource
 * id, reads the screen width, and then builds the views at once. The views are a large rate number
 * with a smaller unit label in one row, a HeartResultView scale below that row, and a message line
 * under the scale.
 */
package telvetro.toolbox.heartrate.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvetro.toolbox.heartrate.views.HeartResultView;

public class ResultDialog extends AlertDialog {
	private final String TAG = getClass().getSimpleName();
	
	private Context ctx;
	private int bpm;
	private int message;
	
	private int screenW;
	
	private TextView tvBpm, tvUnit, tvMessage;
	private HeartResultView hrv;
	
	public ResultDialog(Context ctx, int bpm, int messageResId) {
		super(ctx);
		this.ctx = ctx;
		this.bpm = bpm;
		this.message = messageResId;
		
		init();
	}
	
	/**
	 * The screen width must be read before setUp, because every padding and text size there is
	 * derived from it.
	 */
	private void init() {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		
		setUp();
	}
	
	private void setUp() {
		// The base padding is 1% of the screen width. On a 1080 px wide screen pad is 10, the rate
		// text is 216 px, the unit text is 108 px and the message text is about 48.6 px.
		int pad = (int)(screenW * 0.01f);
		
		// Set BPM TextView
		tvBpm = new TextView(ctx);
		// The width of 0 together with a weight lets the two TextViews share the row 1.5 to 1.0,
		// so the number takes 60% of the row and the unit takes 40%.
		tvBpm.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f));
		tvBpm.setText(String.valueOf(bpm));
		tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.2f);
		tvBpm.setGravity(Gravity.RIGHT);
		
		// Set Unit TextView
		tvUnit = new TextView(ctx);
		tvUnit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		tvUnit.setText("bpm");
		tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.1f);
		tvUnit.setGravity(Gravity.LEFT);
		tvUnit.setPadding(pad, 0, 0, 0);
		
		// Set Upper LinearLayout
		LinearLayout llBpm = new LinearLayout(ctx);
		llBpm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		llBpm.setOrientation(LinearLayout.HORIZONTAL);
		// Bottom gravity lines the small unit text up with the base of the large number instead of
		// its top.
		llBpm.setGravity(Gravity.BOTTOM);
		
		llBpm.addView(tvBpm);
		llBpm.addView(tvUnit);
		
		// Set Graph View
		hrv = new HeartResultView(ctx);
		hrv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The scale receives the raw rate and does its own shifting and clamping.
		hrv.setBpm(bpm);
		
		// Set Message TextView
		tvMessage = new TextView(ctx);
		tvMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 0.045f);
		// The message is an int, so this is the resource-id overload of setText, and the
		// constructor argument must be a valid string resource.
		tvMessage.setText(message);
		tvMessage.setPadding(0, pad * 5, 0, 0);
		
		// Set Main LinearLayout
		LinearLayout llMain = new LinearLayout(ctx);
		llMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		llMain.setOrientation(LinearLayout.VERTICAL);
		llMain.setPadding(pad * 3, pad * 1, pad * 3, pad * 3);
		
		llMain.addView(llBpm);
		llMain.addView(hrv);
		llMain.addView(tvMessage);
		
		setView(llMain);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
