/*
 * Draws a one-row bar whose filled width shows a small count, on a frame split into five equal
 * dashed cells. Its height is always a tenth of the width it is given. setCount stores the count
 * less one and redraws. onDraw shifts the canvas by one margin unit, fills the count bar, and then
 * draws the frame on top so the outline stays visible over the fill. setTheme recolours only the
 * frame paints.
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

import telvetro.toolbox.free.R;

public class HeartCountView extends View {
	private final String TAG = getClass().getSimpleName();
	
	private Paint axisPaint, axisDashPaint, rectPaint;
	/**
	 * These sizes are filled in by onMeasure, and onDraw relies on them, so drawing uses the sizes
	 * from the last measure pass.
	 */
	private float unitW, unitH, graphW, graphH;
	
	private String mTheme;
	
	private int count;
	
	
	public HeartCountView(Context context) {
		super(context);
		initView();
	}
	public HeartCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public HeartCountView(Context context, AttributeSet attrs, int defaultStyle) {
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
		
		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectPaint.setColor(r.getColor(R.color.red_500));
		rectPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		int width = measureWidth(wMeasureSpec);
		// The height follows from the width, with the height measure spec ignored: a 400 px width
		// gives a height of 40, unitH of 10 and graphH of 20.
		int height = (int)(width * 0.1f);
		
		unitW = width / 20f;
		unitH = height / 4f;
		
		// With two margins removed, graphW equals 18 unitW, which is the width drawGraphFrame uses
		// for the outline.
		graphW = width - unitW * 2;
		graphH = height - unitH * 2;
		
		float lineWidth = width * 0.0025f;
		
		axisPaint.setStrokeWidth(lineWidth);
		axisDashPaint.setStrokeWidth(lineWidth);
		
		setMeasuredDimension(width, height);
	}
	/**
	 * Only the size part of the spec is used and the mode is ignored, so the view always takes the
	 * full width the parent offers.
	 */
	private int measureWidth(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		
		return specSize;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The graph is split into five columns of one row each.
		float graphUnitW = graphW / 5f;
		float graphUnitH = graphH / 1f;
		
		canvas.translate(unitW, unitH);
		
		// Draw Count Rect
		drawCountRect(canvas, graphUnitW, graphUnitH);
		
		// Draw Graph Frame
		drawGraphFrame(canvas, graphUnitW, graphUnitH);
	}
	
	// Draw Graph Frame
	private void drawGraphFrame(Canvas c, float graphUnitW, float graphUnitH) {
		// Draw Graph Area
		c.drawRect(0, 0, unitW * 18, graphUnitH, axisPaint);
		
		// Draw Dash Line (Vertical)
		for (int i=0; i<4; i++) {
			Path path = new Path();
			path.moveTo(graphUnitW*(i+1), 0);
			path.lineTo(graphUnitW*(i+1), graphUnitH);
			c.drawPath(path, axisDashPaint);
		}
	}
	
	// Draw Count Rect
	private void drawCountRect(Canvas c, float graphUnitW, float graphUnitH) {
		// The bar is count cells wide. With a width of 400, graphW is 360 and a cell is 72, so a
		// stored count of 2 fills 144 px.
		c.drawRect(0, 0, graphUnitW*count, graphUnitH, rectPaint);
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
	
	// Set Count Function
	public void setCount(int count) {
		// Counts of 0 and 1 both store 0, and 3 stores 2, so the bar lags one step behind the
		// value passed in.
		if (count > 1)	this.count = count-1;
		else			this.count = 0;
		
		invalidate();
	}
}
