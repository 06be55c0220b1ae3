/*
 * Draws a decibel display: a vertical level bar for the current reading and an area graph of up to
 * 51 readings, both on a fixed 0–120 dB scale, plus lines for max, average and min. onMeasure
 * derives every size from the measured width and height and sets text sizes, stroke widths and the
 * background gradient. onDraw then calls drawLevelMeter before drawGraph, and that order matters
 * because each shifts the canvas and the second shift builds on the first. Data arrives through
 * setValue, which triggers a redraw, and setTheme picks the axis, text and fill colours.
 */
package telvetro.toolbox.decibel.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;

import telvetro.toolbox.decibel.object.DecibelData;
import telvetro.toolbox.free.R;

public class DecibelView extends View {

	private final String TAG = getClass().getSimpleName();
	private DecimalFormat df = new DecimalFormat("#,##0 dB");

	private Paint axisPaint;
	private Paint axisDashPaint;
	private Paint valuePaint;
	private Paint textPaint;
	private Paint maxPaint;
	private Paint minPaint;
	private Paint avgPaint;
	private Paint graphBgPaint;

	/**
	 * Readings to plot; element 0 drives the level bar and the left end of the graph. While empty,
	 * both panels are filled entirely with the value colour.
	 */
	private ArrayList<DecibelData> aValues = new ArrayList<DecibelData>();
	private float maxValue;
	private float minValue;
	private float avgValue;

	private String mTheme;

	/**
	 * Layout sizes, all recomputed from the measured size in onMeasure and read by the draw
	 * methods.
	 */
	private float mainUnit;
	private float graphW;
	private float graphH;
	private float levelW;
	private float levelH;
	private float graphUnitW;
	private float graphUnitH;

	public DecibelView(Context context) {
		super(context);
		initView();
	}

	public DecibelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DecibelView(Context context, AttributeSet ats, int defaultStyle) {
		super(context, ats, defaultStyle);
		initView();
	}

	private void initView() {
		setFocusable(true);
		Resources r = this.getResources();

		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setStyle(Paint.Style.STROKE);

		// Dashes of 5 on and 5 off with phase 2, used for the inner grid and tick lines.
		DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 5 }, 2);
		axisDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisDashPaint.setStyle(Paint.Style.STROKE);
		axisDashPaint.setPathEffect(dashPath);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(r.getColor(R.color.red_500));
		valuePaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.RIGHT);

		maxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maxPaint.setColor(r.getColor(R.color.red_500));
		maxPaint.setStyle(Paint.Style.FILL);
		maxPaint.setTextAlign(Paint.Align.RIGHT);

		minPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		minPaint.setColor(r.getColor(R.color.indigo_500));
		minPaint.setStyle(Paint.Style.FILL);
		minPaint.setTextAlign(Paint.Align.RIGHT);

		avgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		avgPaint.setColor(r.getColor(R.color.orange_500));
		avgPaint.setStyle(Paint.Style.FILL);
		avgPaint.setTextAlign(Paint.Align.RIGHT);

		graphBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		graphBgPaint.setStyle(Paint.Style.FILL);

	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		int width = measureWidth(wMeasureSpec);
		int height = measureHeight(hMeasureSpec);

		// Width is split into 20 units: width 1000 gives mainUnit 50, a bar 50 wide and a graph
		// 750 wide, with 2 units left of the bar, 1 between bar and graph and 1 on the right.
		mainUnit = width / 20f;

		levelW = mainUnit;
		levelH = height - mainUnit * 2;

		graphW = width - mainUnit * 5;
		graphH = height - mainUnit * 2;

		// Grid cells: 5 columns and 6 rows, so on the 0–120 dB scale each row spans 20 dB.
		graphUnitW = graphW / 5f;
		graphUnitH = graphH / 6f;

		// Integer division, so width 1000 gives a text size of 33.
		textPaint.setTextSize(width / 30);
		maxPaint.setTextSize(width / 30);
		minPaint.setTextSize(width / 30);
		avgPaint.setTextSize(width / 30);

		float lineWidth = width * 0.0025f;
		float lineWidthV = width * 0.004f;
		maxPaint.setStrokeWidth(lineWidthV);
		minPaint.setStrokeWidth(lineWidthV);
		avgPaint.setStrokeWidth(lineWidthV);
		valuePaint.setStrokeWidth(lineWidth);
		axisPaint.setStrokeWidth(lineWidth);
		axisDashPaint.setStrokeWidth(lineWidth);

		int[] gradientColors = { 0xFFF44336, 0xFF76FF03 };
		// The gradient spans y 0 to graphH and mirrors beyond it; the level bar reuses this paint
		// at the same height, so both show the same colour at the same dB.
		Shader lg = new LinearGradient(0, 0, 0, graphH, gradientColors, null, Shader.TileMode.MIRROR);
		graphBgPaint.setShader(lg);

		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		// The offered size is used as is, whatever the measure mode.
		int specSize = MeasureSpec.getSize(measureSpec);
		return specSize;
	}

	private int measureHeight(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		return specSize;
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawLevelMeter(canvas);
		drawGraph(canvas);
	}

	private void drawLevelMeter(Canvas canvas) {
		// Translations are never undone, so drawGraph's later translate adds to this one.
		canvas.translate(mainUnit * 2, mainUnit);
		RectF levelRect = new RectF(0, 0, levelW, levelH);
		canvas.drawRect(levelRect, graphBgPaint);

		if (aValues.size() > 0) {
			// y = (120 − dB) × graphH / 120 puts 120 dB at the top and 0 at the bottom; with
			// graphH 600 a 90 dB reading gives y 150. The value paint covers the bar from the top
			// down to the reading, leaving the gradient visible below it; graphH equals levelH
			// here.
			canvas.drawRect(0, 0, levelW, (120 - aValues.get(0).decibel) * graphH / 120f, valuePaint);
		} else {
			canvas.drawRect(levelRect, valuePaint);
		}

		canvas.drawRect(levelRect, axisPaint);

		// Seven labels from 120 down to 0 in 20 dB steps; dashed ticks only at the five inner
		// positions, because the outline already marks top and bottom.
		for (int i = 0; i <= 6; i++) {
			if (i != 0) {
				if (i != 6) {
					Path path = new Path();
					path.moveTo(0, i * graphUnitH);
					path.lineTo(mainUnit, i * graphUnitH);
					canvas.drawPath(path, axisDashPaint);
				}
			}
			// Labels are right-aligned just left of the bar and moved down 0.35 of the text size
			// to sit centred on each tick.
			canvas.drawText(String.valueOf(120 - i * (120 / 6)), -mainUnit * 0.3f, i * graphUnitH + textPaint.getTextSize() * 0.35f, textPaint);
		}
	}

	private void drawGraph(Canvas canvas) {
		// Added to the level meter's shift, this puts the graph origin 4 units across and 1 unit
		// down.
		canvas.translate(mainUnit * 2, 0);
		RectF graphRect = new RectF(0, 0, graphW, graphH);
		canvas.drawRect(graphRect, graphBgPaint);

		if (aValues.size() > 0) {
			Path path = new Path();
			path.moveTo(0, 0);
			// Samples are spaced graphW/50 apart, so at most 51 fit from x 0 to graphW. With
			// fewer, the path drops to the bottom after the last sample and runs along it to the
			// right edge, so the unused width is fully covered. With 51 or more, only the first 51
			// are plotted.
			if (aValues.size() < 51) {
				for (int i = 0; i < aValues.size(); i++) {
					path.lineTo(i * graphW / 50f, (120 - aValues.get(i).decibel) * graphH / 120f);
				}
				path.lineTo(aValues.size() * graphW / 50f, graphH);
				path.lineTo(graphW, graphH);
			} else {
				for (int i = 0; i < 51; i++) {
					path.lineTo(i * graphW / 50f, (120 - aValues.get(i).decibel) * graphH / 120f);
				}
			}
			// Closing along the top edge makes the filled shape the area above the curve, so the
			// gradient shows only beneath the readings.
			path.lineTo(graphW, 0);
			path.close();
			canvas.drawPath(path, valuePaint);
		} else {
			canvas.drawRect(graphRect, valuePaint);
		}

		canvas.drawRect(graphRect, axisPaint);

		for (int i = 0; i < 5; i++) {
			Path path = new Path();
			path.moveTo(0, (i + 1) * graphUnitH);
			path.lineTo(graphW, (i + 1) * graphUnitH);
			canvas.drawPath(path, axisDashPaint);
		}

		// Four inner vertical lines split the 50 intervals into five columns of 10 samples each.
		for (int i = 0; i < 4; i++) {
			Path path = new Path();
			path.moveTo((i + 1) * graphUnitW, 0);
			path.lineTo((i + 1) * graphUnitW, graphH);
			canvas.drawPath(path, axisDashPaint);
		}

		// Max, average and min lines use the same dB-to-y mapping as the samples; the labels are
		// right-aligned at the graph's right edge and raised 0.2 text sizes above each line.
		if (aValues.size() > 0) {
			canvas.drawLine(0, (120 - maxValue) * graphH / 120f, graphW, (120 - maxValue) * graphH / 120f, maxPaint);
			canvas.drawLine(0, (120 - avgValue) * graphH / 120f, graphW, (120 - avgValue) * graphH / 120f, avgPaint);
			canvas.drawLine(0, (120 - minValue) * graphH / 120f, graphW, (120 - minValue) * graphH / 120f, minPaint);

			// df rounds to a whole number with thousands grouping and appends " dB".
			canvas.drawText(this.getResources().getString(R.string.decibel_act_max_title) + " : " + df.format(maxValue), graphW, (120 - maxValue) * graphH / 120f - maxPaint.getTextSize() * 0.2f, maxPaint);
			canvas.drawText(this.getResources().getString(R.string.decibel_act_avg_title) + " : " + df.format(avgValue), graphW, (120 - avgValue) * graphH / 120f - avgPaint.getTextSize() * 0.2f, avgPaint);
			canvas.drawText(this.getResources().getString(R.string.decibel_act_min_title) + " : " + df.format(minValue), graphW, (120 - minValue) * graphH / 120f - avgPaint.getTextSize() * 0.2f, minPaint);
		}
	}

	public void setValue(ArrayList<DecibelData> aValues, float maxValue, float minValue, float avgValue) {
		// The caller's list is kept, not copied, and invalidate schedules onDraw with the new
		// values.
		this.aValues = aValues;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.avgValue = avgValue;

		invalidate();
	}

	public void setTheme(String theme) {
		this.mTheme = theme;
		Resources r = getResources();
		Log.d(TAG, "mTheme = " + mTheme);
		// Only an exact "dark" selects the dark colours; any other string gives the light ones,
		// and a null theme throws here. Axis and text paints keep Paint's default colour until
		// this runs.
		if (mTheme.equals("dark")) {
			axisPaint.setColor(r.getColor(R.color.grey_200));
			axisDashPaint.setColor(r.getColor(R.color.grey_200));
			textPaint.setColor(r.getColor(R.color.grey_200));
			valuePaint.setColor(r.getColor(R.color.grey_800));
		} else {
			axisPaint.setColor(r.getColor(R.color.grey_800));
			axisDashPaint.setColor(r.getColor(R.color.grey_800));
			textPaint.setColor(r.getColor(R.color.grey_800));
			valuePaint.setColor(r.getColor(R.color.grey_200));
		}
	}

}
