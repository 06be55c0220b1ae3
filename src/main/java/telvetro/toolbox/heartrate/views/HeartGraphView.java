/*
 * Plots a rolling five-second trace of timed sample values over a 5-by-6 dashed grid. onMeasure
 * sets the margins, the plot size and the horizontal scale of pixels per millisecond. setColorData
 * keeps the given sample list, pads the min/max range, derives the vertical scale and asks for a
 * redraw. On each onDraw the canvas is shifted by one margin unit and the grid is drawn. If there
 * are samples, a path is built from them, stroked, and then emptied. The horizontal time scale
 * depends on the last measure, and the vertical scale depends on graphH as it stood when
 * setColorData was called.
 */
package telvetro.toolbox.heartrate.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import telvetro.toolbox.free.R;
import telvetro.toolbox.heartrate.object.ColorData;

public class HeartGraphView extends View {
	private final String TAG = getClass().getSimpleName();
	
	private Paint axisPaint, axisDashPaint, valuePaint;
	private float unitW, unitH, graphW, graphH, unitX, unitY;
	
	/**
	 * The path is reused across frames, which is why drawGraphData resets it after each stroke.
	 */
	private Path dataPath = new Path();
	
	private String mTheme;
	
	/**
	 * The list passed to setColorData is stored by reference, so later changes the caller makes to
	 * it appear on the next draw.
	 */
	private ArrayList<ColorData> aCD = new ArrayList<ColorData>();
	private float maxValue, minValue;


	public HeartGraphView(Context context) {
		super(context);
		initView();
	}
	
	public HeartGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public HeartGraphView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		initView();
	}

	private void initView() {
		setFocusable(true);
		
		Resources r = getResources();
		
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(Color.WHITE);
		axisPaint.setStyle(Paint.Style.STROKE);
		
		DashPathEffect dashPath = new DashPathEffect(new float[] {5, 5}, 2);
		axisDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisDashPaint.setColor(Color.WHITE);
		axisDashPaint.setStyle(Paint.Style.STROKE);
		axisDashPaint.setPathEffect(dashPath);
		
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(r.getColor(R.color.red_500));
		valuePaint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		int width = measureWidth(wMeasureSpec);
		int height = measureHeight(hMeasureSpec);
		
		// Both margins are a twentieth of their axis, so the plot area is 18/20 of the view in
		// each direction.
		unitW = width / 20f;
		unitH = height / 20f;
		
		graphW = width - unitW * 2;
		graphH = height - unitH * 2;
		
		float lineWidth = width * 0.0025f;
		float lineWidthV = width * 0.004f;
		
		axisPaint.setStrokeWidth(lineWidth);
		axisDashPaint.setStrokeWidth(lineWidth);
		valuePaint.setStrokeWidth(lineWidthV);
		
		// One graph width spans 5000 ms. With graphW of 900, unitX is 0.18 px per ms.
		unitX = graphW / 5000f;	// value - 5sec
		
		setMeasuredDimension(width, height);
	}
	private int measureWidth(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		
		return specSize;
	}
	private int measureHeight(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		
		return specSize;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		float graphUnitW = graphW / 5f;
		// There are six rows, split by five horizontal dashed lines.
		float graphUnitH = graphH / 6f;
		
		canvas.translate(unitW, unitH);
		
		// Draw Graph Frame
		drawGraphFrame(canvas, graphUnitH, graphUnitW);
		
		// Draw Graph Data
		drawGraphData(canvas);
	}
	
	// Draw Graph Frame
	private void drawGraphFrame(Canvas c, float graphUnitH, float graphUnitW) {
		// Draw Graph Area
		c.drawRect(0, 0, unitW * 18, unitH * 18, axisPaint);
		
		// Draw Dash Line (Horizontal)
		for (int i=0; i<5; i++) {
			Path path = new Path();
			path.moveTo(0, graphUnitH*(i+1));
			path.lineTo(unitW * 18, graphUnitH*(i+1));
			c.drawPath(path, axisDashPaint);
		}
		
		// Draw Dash Line (Vertical)
		for (int i=0; i<4; i++) {
			Path path = new Path();
			path.moveTo(graphUnitW*(i+1), unitH * 18);
			path.lineTo(graphUnitW*(i+1), 0);
			c.drawPath(path, axisDashPaint);
		}
	}
	
	// Draw Graph Data
	private void drawGraphData(Canvas c) {
		// makeGraphPath reads the first and last elements, so it is only called when the list is
		// non-empty.
		if (aCD.size() > 0) {
			makeGraphPath();
			
			c.drawPath(dataPath, valuePaint);
			// makeGraphPath only appends to the path, so without this reset each frame would keep
			// the previous frames' lines.
			dataPath.reset();
		}
	}
	
	// Make Graph Data Path
	public void makeGraphPath() {
		long nowTick = aCD.get(aCD.size()-1).millis;
		
		dataPath.moveTo(unitX * (5000 - (nowTick-aCD.get(0).millis)), 
				graphH - ((aCD.get(0).value-minValue) * unitY));
		
		for (int i=1; i<aCD.size(); i++) {
			dataPath.lineTo(unitX * (5000 - (nowTick-aCD.get(i).millis)), 
					graphH - ((aCD.get(i).value-minValue) * unitY));
		}
	}
	
	// Set Theme Function
	public void setTheme(String theme) {
		mTheme = theme;
		
		Resources r = getResources();
		
		Log.d(TAG, "mTheme = "+mTheme);
		
		if (mTheme.equals("dark")) {
			axisPaint.setColor(r.getColor(R.color.grey_200));
			axisDashPaint.setColor(r.getColor(R.color.grey_200));
		} else {
			axisPaint.setColor(r.getColor(R.color.grey_800));
			axisDashPaint.setColor(r.getColor(R.color.grey_800));
		}
	}
	
	// Set Color Data List Function
	public void setColorData(ArrayList<ColorData> aCD, float max, float min) {
		// The padding is applied in sequence, and the second step uses the already raised max. For
		// max 10 and min 0, max becomes 11 and min becomes 0 minus 1.1, which is -1.1, for a span
		// of 12.1.
		this.aCD = aCD;
		
		maxValue = max;
		minValue = min;
		maxValue += Math.abs((maxValue - minValue) * 0.1f);
		minValue -= Math.abs((maxValue - minValue) * 0.1f);
				
		// If max equals min, the padded span is zero and this division gives an infinite scale.
		unitY = graphH / Math.abs(maxValue - minValue);	// value - graph height
		
		invalidate();
	}
}
