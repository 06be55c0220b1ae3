/*
 * Plots live three-axis sensor samples in two graphs. The left graph is a circular dial that
 * traces the x/y path, coloured by z. The right graph is a strip chart of x, y and z over time.
 * setSensorValue appends to three parallel histories of fixed length. onDraw rescales, draws the
 * grid and dial, then shifts the canvas origin to draw the strip chart and an optional touch
 * cursor. onMeasure must run before samples arrive, because it sets graphWidth and mScaleTime.
 * setTheme must be called before the first draw, because drawLeftValue reads mTheme.
 */
package telvetro.toolbox.vibrometer.views;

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

public class VibrometerView extends View {
	private final String TAG = this.getClass().getSimpleName();

	// Base value
	private static final float VALUE_SIZE = 400.0f;

	// Sensor value
	private float[] mValue = { 0.0f, 0.0f, 0.0f };
	/**
	 * Pixels per sensor unit. A value of 0 means it has not been computed yet, which autoScale
	 * checks when auto scale is off.
	 */
	private float mScaleValue = 0.0f;
	/**
	 * Pixels per sample along the strip chart's time axis.
	 */
	private float mScaleTime = 0.0f;

	// History
	public ArrayList<Float> aX;
	/**
	 * aX, aY and aZ are parallel histories, oldest first, kept the same length by setSensorValue
	 * and graphClear.
	 */
	public ArrayList<Float> aY;
	public ArrayList<Float> aZ;

	// View size setting
	private int mWidth, mHeight;
    /**
     * px and py are the view centre; radius is the smaller of the two.
     */
    private float px = 0, py = 0;
    private int radius;

    // View size setting
    private int unit;
    private int mTextHeight;
    /**
     * Width left for the strip chart after the dial's diameter and a one-unit gap.
     */
    private int graphWidth;

	// Grid paint color
	private Paint linePaint;
	private Paint dashLinePaint;
	private Paint xPaint;
	private Paint yPaint;
	private Paint zPaint;
	private Paint pointPaint;
	private Paint textPaint;


	// Touch setting
	private int mTouchPointX;
	/**
	 * mTouchPointX is measured from the strip chart's origin, not from the view's left edge.
	 */
	private int mTouchPointY;

	// Controller
	private boolean mAutoScale;
	private boolean mHold;
	private String mTheme;

	public VibrometerView(Context context) {
		super(context);

		initView();
	}

	public VibrometerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();

	}

	public VibrometerView(Context context, AttributeSet ats, int defaultStyle) {
		super(context, ats, defaultStyle);

		initView();
	}

	/**
	 * Creates the paints once. Stroke widths and text size are set in onMeasure, and the grid and
	 * text colours are reset by setTheme.
	 */
	private void initView() {
		Log.d(TAG, "initView");
		
		this.aX = new ArrayList<Float>();
		this.aY = new ArrayList<Float>();
		this.aZ = new ArrayList<Float>();

		setFocusable(true);

		Resources r= this.getResources();

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(r.getColor(R.color.grey_200));
		linePaint.setStyle(Paint.Style.STROKE);

		dashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashLinePaint.setColor(r.getColor(R.color.grey_200));
		dashLinePaint.setStyle(Paint.Style.STROKE);

		xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		xPaint.setColor(r.getColor(R.color.red_500));
		xPaint.setStyle(Paint.Style.STROKE);

		yPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yPaint.setColor(r.getColor(R.color.green_500));
		yPaint.setStyle(Paint.Style.STROKE);

		zPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		zPaint.setColor(r.getColor(R.color.blue_500));
		zPaint.setStyle(Paint.Style.STROKE);

		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(r.getColor(R.color.white));
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

	}

	/**
	 * Uses the spec sizes regardless of mode. For a 1920×1080 view: px 960, py 540, radius 540,
	 * unit 98, graphWidth 1920−1080−98 = 742, mScaleTime 742/400 = 1.855 px per sample, text size
	 * 32 and mTextHeight 12.
	 */
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {

		int measuredHeight = measureHeight(hMeasureSpec);
		int measuredWidth = measureWidth(wMeasureSpec);

		mWidth = measuredWidth;
		mHeight = measuredHeight;

		textPaint.setTextSize(mWidth / 60.0f);
		mTextHeight = (int)(textPaint.getTextSize() / 2.5f);

		px = mWidth / 2.0f;
		py = mHeight / 2.0f;

		// 0.5% of view height
		float lineWidth = this.mHeight * 0.005f;
		// 0.8% of view height
		float lineWidthV = this.mHeight * 0.008f;
		linePaint.setStrokeWidth(lineWidth);
		dashLinePaint.setStrokeWidth(lineWidth);

		xPaint.setStrokeWidth(lineWidthV);
		yPaint.setStrokeWidth(lineWidthV);
		zPaint.setStrokeWidth(lineWidthV);
		pointPaint.setStrokeWidth(lineWidthV);

		// calculate view size
		radius = Math.round(Math.min(px , py) );	// graph radius
		unit = (int)(radius / 5.5f);				// One line interval

		// Time scaling value
		graphWidth = (int) ( mWidth - (radius * 2.0f) - unit );
		mScaleTime = graphWidth / VALUE_SIZE;
		
		Log.d(TAG, "graphWidth = " + graphWidth + "   mWidth = " + mWidth + "   mHeight = " + mHeight);		

		// Set dimension
		setMeasuredDimension(mWidth, mHeight);
	}

	private int measureHeight(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);

		return specSize;
	}

	private int measureWidth(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);

		return specSize;
	}

	/**
	 * Rescales first so the labels and traces use the same scale. The first translate puts the
	 * origin at the dial centre; the second, by py + unit, moves it onto the right Y axis drawn by
	 * drawGraphBase.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		// autoScale check
		autoScale();

		// Translate Graph
		canvas.translate(radius, radius);

		// Draw graph base
		drawGraphBase(canvas, px, py);

		// Draw left value
		drawLeftValue(canvas);

		// Translate Graph
		canvas.translate(py + unit, 0);

		// Draw right value
		drawRightValue(canvas);

		// Draw check line
		drawTouchValue(canvas);
	}

	/**
	 * With auto scale on, the scale is recomputed every frame; with it off, it is computed once
	 * while mScaleValue is still 0. graphClear does not reset mScaleValue.
	 */
	public void autoScale() {
		if (this.mAutoScale) {
			// Scaling with graph size
			setGraphScale();
		} else {
			// Scaling first data size
			if (this.mScaleValue == 0.0f) {
				setGraphScale();
			}
		}
	}

	/**
	 * Coordinates are relative to the dial centre. Ring i sits i·unit from the centre, and its
	 * label is i·unit/mScaleValue rounded to one decimal; for example, with mScaleValue = 5·unit,
	 * ring 1 reads 0.2 and ring 5 reads 1.0.
	 */
	public void drawGraphBase(Canvas canvas, float px, float py) {
		// Graph X axis
		canvas.drawLine(-py, 0, (px * 2) - py, 0, linePaint);

		// Graph Y axis
		canvas.drawLine(0, -py, 0, py, linePaint);

		// Right Y axis
		canvas.drawLine(py + unit, -py, py + unit, py, linePaint);

		// Dash of 5 px on and 5 px off with phase 2, rebuilt on every draw.
		DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 5 }, 2);
		dashLinePaint.setPathEffect(dashPath);

		for (int i = 1; i < 6; i++) {
			// Scale labels
			canvas.drawText( String.valueOf((float)Math.round(-i * unit / this.mScaleValue * 10) / 10), ((unit * 4.0f) / 5) + py, unit * i + mTextHeight, textPaint);
			canvas.drawText( String.valueOf((float)Math.round( unit * i / this.mScaleValue * 10) / 10), ((unit * 4.0f) / 5) + py, -i * unit + mTextHeight, textPaint);

			// Guide line
			Path path1 = new Path();
			path1.moveTo(unit + py, unit * i);
			path1.lineTo((px * 2) - py, unit * i);
			Path path2 = new Path();
			path1.moveTo(unit + py, -i * unit);
			path1.lineTo((px * 2) - py, -i  * unit);

			// Draw guide line
			canvas.drawPath(path1, dashLinePaint);
			canvas.drawPath(path2, dashLinePaint);

			// Dial Scale
			canvas.drawCircle(0, 0, unit * i, dashLinePaint);
		}

	}

	/**
	 * Sample i sits at x = mScaleTime·i. Values are negated so positive readings rise. The loop
	 * bound comes from aX, relying on all three lists having the same length.
	 */
	public void drawRightValue(Canvas canvas) {
		for (int i = 1; i < aX.size(); i++) {

			// Z Value
			canvas.drawLine(mScaleTime * (i - 1),
					-this.mScaleValue * aZ.get(i - 1),
					mScaleTime * i,
					-this.mScaleValue * aZ.get(i),
					zPaint);

			// Y Value
			canvas.drawLine(mScaleTime * (i - 1),
					-this.mScaleValue * aY.get(i - 1),
					mScaleTime * i,
					-this.mScaleValue * aY.get(i),
					yPaint);

			// X Value
			canvas.drawLine(mScaleTime * (i - 1),
					-this.mScaleValue * aX.get(i - 1),
					mScaleTime * i,
					-this.mScaleValue * aX.get(i),
					xPaint);
		}
	}

	/**
	 * Unlike the strip chart, aY is not negated here, so positive y plots downward. Dark theme: c
	 * = 244 − |2·z·scale|, floored at 64; for example, z 0.1 at scale 490 gives c 146 and colour
	 * (244,146,146) for positive z. Light theme: c = |2·z·scale|, capped at 244. The newest sample
	 * also gets a dot.
	 */
	public void drawLeftValue(Canvas canvas) {
		int color;
		for (int i = 1; i < aZ.size(); i++) {

			float z = aZ.get(i);
			int c;
			if ( this.mTheme.equals("dark") ) {
				c = 244 - (int)Math.abs(2*z*mScaleValue);
				if ( c < 64) {
					c = 64;
				}
				if (aZ.get(i) >= 0.0f) {
					color = Color.argb(255, 244, c, c);
				} else {
					color = Color.argb(255, c, 175, c);
				}
			} else {
				c = (int)Math.abs(2*z*mScaleValue);
				if ( c > 244) {
					c = 244;
				}
				if (aZ.get(i) >= 0.0f) {
					color = Color.argb(255, c, 66, 66);
				} else {
					color = Color.argb(255, 66, c, 66);
				}
			}

			pointPaint.setColor(color);

			canvas.drawLine(this.mScaleValue * aX.get(i - 1),
					this.mScaleValue * aY.get(i - 1),
					this.mScaleValue * aX.get(i),
					this.mScaleValue * aY.get(i),
					pointPaint);

			if ( i == aZ.size() - 1 ) {
				canvas.drawCircle(this.mScaleValue * aX.get(i),
						this.mScaleValue * aY.get(i),
						radius * 0.03f,
						pointPaint);
			}

		}
	}

	/**
	 * Drawn only while held and when the touch lies within the plotted samples; two pointPaint
	 * lines flank an xPaint line spanning ±radius.
	 */
	public void drawTouchValue(Canvas canvas) {
		if ( this.mHold && mTouchPointX > 0 && mTouchPointX < mScaleTime * aX.size() ) {
			canvas.drawLine(mTouchPointX - 1, radius, mTouchPointX - 1, -radius, pointPaint);
			canvas.drawLine(mTouchPointX + 1, radius, mTouchPointX + 1, -radius, pointPaint);
			canvas.drawLine(mTouchPointX, radius, mTouchPointX, -radius, xPaint);
		}
	}

	/**
	 * Capacity is graphWidth / mScaleTime, which is 400 samples once measured; after that, the
	 * oldest sample is dropped for each new one. Note the mapping: value[1] goes to aX and
	 * value[0] to aY.
	 */
	public void setSensorValue(float[] value) {
		this.mValue = value;

		if ((aX.size()) < graphWidth / mScaleTime) {
			aX.add(this.mValue[1]);
			aY.add(this.mValue[0]);
			aZ.add(this.mValue[2]);
		} else {
			aX.remove(0);
			aY.remove(0);
			aZ.remove(0);

			aX.add(this.mValue[1]);
			aY.add(this.mValue[0]);
			aZ.add(this.mValue[2]);
		}

	}

	/**
	 * Each bucket makes the outer ring (5·unit) read its upper bound: 1, 2.5, 5, 10, 20, or 40
	 * when max ≥ 20. For example, max 3.2 gives unit·1, so the outer ring reads 5.0. An empty
	 * history gives max 0, which gives unit·5.
	 */
	public void setGraphScale() {
		// Largest absolute value per axis
		float x = 0.0f;
		float y = 0.0f;
		float z = 0.0f;

		for (int i = 0; i < aX.size(); i++) {
			// Search history
			x = Math.max(x, Math.abs(aX.get(i)));
			y = Math.max(y, Math.abs(aY.get(i)));
			z = Math.max(z, Math.abs(aZ.get(i)));
		}

		// Select max value
		float max = Math.max(Math.max(x, y), z);

		if ( max >= 0.0f && max < 1.0f ) {
			this.mScaleValue = unit * 5;
		}
		if ( max >= 1.0f && max < 2.5f ) {
			this.mScaleValue = unit * 2;
		}
		if ( max >= 2.5f && max < 5.0f ) {
			this.mScaleValue = unit * 1;
		}
		if ( max >= 5.0f && max < 10.0f ) {
			this.mScaleValue = unit * 0.5f;
		}
		if ( max >= 10.0f && max < 20.0f ) {
			this.mScaleValue = unit * 0.25f;
		}
		if ( max >= 20.0f ) {
			this.mScaleValue = unit * 0.125f;
		}

	}

	/**
	 * Clears only the histories; the scale and touch point stay as they were.
	 */
	public void graphClear() {
		// History reset
		aX.clear();
		aY.clear();
		aZ.clear();
	}

	public void setAutoScale(boolean autoScale) {
		this.mAutoScale = autoScale;
	}

	public void setHold(boolean hold) {
		this.mHold = hold;
	}

	/**
	 * Subtracting the height plus one unit matches onDraw's offset of radius + py + unit when the
	 * view is no taller than it is wide, since radius then equals py.
	 */
	public void setTouchPoint(int x, int y) {
		// Offset to the origin of the right graph
		this.mTouchPointX = x - (getMeasuredHeight() + unit);
		this.mTouchPointY = y;
	}

	/**
	 * "dark" uses grey_200 for the grid and text, and anything else uses grey_800; mTheme also
	 * selects drawLeftValue's colour scheme.
	 */
	public void setTheme(String theme) {
		this.mTheme = theme;

		Resources r= this.getResources();
		Log.d(TAG, "mTheme = " + mTheme);
		if ( this.mTheme.equals("dark") ) {
			linePaint.setColor(r.getColor(R.color.grey_200));
			dashLinePaint.setColor(r.getColor(R.color.grey_200));
			textPaint.setColor(r.getColor(R.color.grey_200));
		} else {
			linePaint.setColor(r.getColor(R.color.grey_800));
			dashLinePaint.setColor(r.getColor(R.color.grey_800));
			textPaint.setColor(r.getColor(R.color.grey_800));
		}

	}

	/**
	 * Sample index under the touch, truncated; for example, 371 / 1.855 gives 200.
	 */
	public int getGraphPositionX() {
		return (int) (mTouchPointX / mScaleTime);
	}
}
