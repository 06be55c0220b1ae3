/*
 * Draws a horizontal heart-rate scale with three coloured bands, a centred "60 ~ 90" label, and a
 * triangle marker under the band that matches the current rate. setBpm shifts the rate down by 30,
 * clamps it to 0..90 and redraws. onMeasure maps those 90 steps across the full graph width.
 * onDraw shifts the canvas by one margin unit and paints, in order, the bands, the frame, the
 * label and the marker. The bands and the marker share one fill paint whose colour is set again
 * before each shape.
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
import android.view.View;

import telvetro.toolbox.free.R;

public class HeartResultView extends View {
	private final String TAG = getClass().getSimpleName();
	
	private Paint axisPaint, axisDashPaint, rectPaint, textPaint;
	private float unitW, unitH, graphW, graphH, bpm1unit, textsize;
	
	private String mTheme;
	
	private int bpm;
	
	public HeartResultView(Context context) {
		super(context);
		initView();
	}
	
	public HeartResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public HeartResultView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		initView();
	}

	private void initView() {
		setFocusable(true);
		
		Resources r = getResources();
		
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(Color.WHITE);
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setColor(r.getColor(R.color.grey_800));
		
		DashPathEffect dashPath = new DashPathEffect(new float[] {5, 5}, 2);
		axisDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisDashPaint.setColor(Color.WHITE);
		axisDashPaint.setStyle(Paint.Style.STROKE);
		axisDashPaint.setPathEffect(dashPath);
		axisDashPaint.setColor(r.getColor(R.color.grey_800));
		
		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectPaint.setColor(r.getColor(R.color.green_500));
		rectPaint.setStyle(Paint.Style.FILL);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(r.getColor(R.color.black));
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		int width = measureWidth(wMeasureSpec);
		// The height is a tenth of the width. It is split into five unitH: one top margin, two for
		// the band row, 1.5 for the triangle marker, and the rest left below.
		int height = (int)(width * 0.1f);
		
		unitW = width / 20f;
		unitH = height / 5f;
		
		graphW = width - unitW * 2;
		graphH = height - unitH * 3;
		
		float lineWidth = width * 0.0025f;
		
		axisPaint.setStrokeWidth(lineWidth);
		axisDashPaint.setStrokeWidth(lineWidth);
		
		// Stored rates of 0..90 map across the full graph width, so each band is 30 steps wide.
		bpm1unit = graphW / 90f;	// 1bpm
		
		textsize = graphW * 0.05f;
		textPaint.setTextSize(textsize);
		
		setMeasuredDimension(width, height);
	}
	private int measureWidth(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		
		return specSize;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The three equal columns cover stored values 0–30, 30–60 and 60–90, which are raw rates
		// 30–60, 60–90 and 90–120.
		float graphUnitW = graphW / 3f;
		float graphUnitH = graphH / 1f;
		
		canvas.translate(unitW, unitH);
		
		// Draw Range Rect
		drawRangeRect(canvas, graphUnitW, graphUnitH);
		
		// Draw Graph Frame
		drawGraphFrame(canvas, graphUnitW, graphUnitH);
		
		// Draw Range Description String
		drawRangeText(canvas);
		
		// Draw Triangle Path
		drawTrianglePath(canvas);
	}

	// Draw Range Rect
	private void drawRangeRect(Canvas c, float graphUnitW, float graphUnitH) {
		// The fill colour is set before each rectangle because rectPaint is shared with the
		// triangle marker, which changes it.
		rectPaint.setColor(getResources().getColor(R.color.orange_500));
		c.drawRect(0, 0, 
				graphUnitW, graphUnitH, rectPaint);
		
		rectPaint.setColor(getResources().getColor(R.color.green_500));
		c.drawRect(graphUnitW, 0, 
				graphUnitW*2, graphUnitH, rectPaint);
		
		rectPaint.setColor(getResources().getColor(R.color.red_500));
		c.drawRect(graphUnitW*2, 0, 
				graphUnitW*3, graphUnitH, rectPaint);
	}
	
	// Draw Graph Frame
	private void drawGraphFrame(Canvas c, float graphUnitW, float graphUnitH) {
		// Draw Graph Area
		c.drawRect(0, 0, unitW * 18, unitH * 2, axisPaint);
		
		// Draw Dash Line (Vertical)
		for (int i=0; i<2; i++) {
			Path path = new Path();
			path.moveTo(graphUnitW*(i+1), unitH * 2);
			path.lineTo(graphUnitW*(i+1), 0);
			c.drawPath(path, axisDashPaint);
		}
	}
	
	// Draw Range description String
	private void drawRangeText(Canvas c) {
		// The label is centred in the middle band. Adding a third of the text size to the baseline
		// roughly centres the glyphs vertically.
		c.drawText("60 ~ 90", graphW/2f, graphH/2f + textsize/3f, textPaint);
	}
	
	// Draw Triangle Path
	private void drawTrianglePath(Canvas c) {
		Path path = new Path();
		// The tip of the marker touches the bottom of the band at the rate's x position, and its
		// base is one unitW wide, 1.5 unitH further down. A raw rate of 75 is stored as 45 and
		// lands at graphW/2.
		path.moveTo(bpm1unit * bpm, graphH);
		path.lineTo(bpm1unit * bpm - unitW/2, graphH + unitH * 1.5f);
		path.lineTo(bpm1unit * bpm + unitW/2, graphH + unitH * 1.5f);
		path.close();
		
		// Set Color
		if (bpm < 30) {
			rectPaint.setColor(getResources().getColor(R.color.orange_500));
		} else if (bpm > 60) {
			rectPaint.setColor(getResources().getColor(R.color.red_500));
		} else {
			rectPaint.setColor(getResources().getColor(R.color.green_500));
		}
		
		c.drawPath(path, rectPaint);
		// The marker is filled first and then outlined, so the outline stays on top of the fill.
		c.drawPath(path, axisPaint);
	}
	
	// Set BPM Function
	public void setBpm(int bpm) {
		// Raw rates below 30 clamp to 0 and rates above 120 clamp to 90, so the marker never
		// leaves the scale.
		bpm -= 30;
		
		if (bpm < 0)		bpm = 0;
		else if (bpm > 90)	bpm = 90;
		
		this.bpm = bpm;
		invalidate();
	}
}
