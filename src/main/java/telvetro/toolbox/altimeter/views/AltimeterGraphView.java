/*
 * Plots a series of altitude samples as a red line with dots inside a dashed 6-by-5 grid with
 * vertical axis labels. setGraphData stores the list and, when it is not empty, finds its min and
 * max in the display unit and picks a grid step. onDraw turns the min and step into a bottom value
 * and maps each sample to canvas coordinates, using sizes set in onMeasure. setUnit must run
 * before setGraphData and before drawing, since both use mUnit.equals.
 */
package telvetro.toolbox.altimeter.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import telvetro.helper.Static;
import telvetro.toolbox.free.R;

public class AltimeterGraphView extends View {

  private final String TAG = getClass().getSimpleName();

  /**
   * A twentieth of the width and height; the plot starts 2.5 units from the left and 1 from the
   * top, and graphW and graphH work out to 16.5 and 18 units.
   */
  private float unitW;
  private float unitH;
  private float graphW;
  private float graphH;
  private float minValue = 0;
  private float maxValue = 0;
  /**
   * Value step between horizontal grid lines, in the display unit; 0 when all samples are equal or
   * no data has been set.
   */
  private float scale;
  private String mUnit;
  private String mTheme;

  private Paint axisPaint;
  private Paint axisDashPaint;
  private Paint valuePaint;
  private Paint textPaint;

  /**
   * Samples are in metres, since convertValueByUnit multiplies by the feet-per-metre factor for
   * any other unit.
   */
  private ArrayList<Float> items = new ArrayList<Float>();

  public AltimeterGraphView(Context context) {
    super(context);
    initView();
  }

  public AltimeterGraphView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public AltimeterGraphView(Context context, AttributeSet ats, int defaultStyle) {
    super(context, ats, defaultStyle);
    initView();
  }

  private void initView() {
    setFocusable(true);
    Resources r = this.getResources();

    axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    axisPaint.setColor(Color.WHITE);
    axisPaint.setStyle(Style.STROKE);

    // Dashes are 5 px on and 5 px off, starting 2 px into the pattern.
    DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 5 }, 2);
    axisDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    axisDashPaint.setColor(Color.WHITE);
    axisDashPaint.setStyle(Style.STROKE);
    axisDashPaint.setPathEffect(dashPath);

    valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    valuePaint.setColor(r.getColor(R.color.red_500));
    valuePaint.setStyle(Style.FILL);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(Color.WHITE);
    textPaint.setStyle(Style.FILL_AND_STROKE);
  }

  @Override
  protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
    int width = measureWidth(wMeasureSpec);
    int height = measureHeight(hMeasureSpec);

    unitW = width / 20f;
    unitH = height / 20f;
    graphW = width - unitW * 3.5f;
    graphH = height - unitH * 2;
    // Integer division before the float conversion, e.g. a width of 1080 gives a text size of 36.
    textPaint.setTextSize(width / 30);

    float lineWidth = width * 0.0025f;
    float lineWidthV = width * 0.004f;
    valuePaint.setStrokeWidth(lineWidthV);
    axisPaint.setStrokeWidth(lineWidth);
    axisDashPaint.setStrokeWidth(lineWidth);
    setMeasuredDimension(width, height);
  }

  /**
   * Both measure methods take the spec size whatever the mode, so UNSPECIFIED can yield 0.
   */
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
    float graphUnitH = graphH / 6f;
    float graphUnitW = graphW / 5f;
    float usedScale;

    // A zero step is drawn as 1 so the division and calBottomValue still work.
    if (scale == 0) {
      usedScale = 1f;
    } else {
      usedScale = scale;
    }

    float bottomValue = calBottomValue(minValue, (int) usedScale);

    // 300 samples fill the width; index 300 lands on the right border.
    float unitX = graphW / 300f;
    // Pixels per display unit, so six steps of scale fill the plot height.
    float unitY = graphH / usedScale / 6f;
    float pointRadius = unitW / 15f;

    canvas.translate(unitW * 2.5f, unitH);

    drawGraphFrame(canvas, graphUnitH, graphUnitW, bottomValue, usedScale);
    drawGraphData(canvas, unitX, unitY, bottomValue, pointRadius);
  }

  private void drawGraphFrame(Canvas c, float graphUnitH, float graphUnitW, float bottomValue,
      float tempScale) {
    c.drawRect(0, 0, unitW * 16.5f, unitH * 18, axisPaint);

    for (int i = 0; i < 5; i++) {
      Path path = new Path();
      path.moveTo(0, graphUnitH * (i + 1));
      path.lineTo(unitW * 16.5f, graphUnitH * (i + 1));
      c.drawPath(path, axisDashPaint);
    }

    for (int i = 0; i < 4; i++) {
      Path path = new Path();
      path.moveTo(graphUnitW * (i + 1), unitH * 18);
      path.lineTo(graphUnitW * (i + 1), 0);
      c.drawPath(path, axisDashPaint);
    }

    textPaint.setTextAlign(Align.RIGHT);
    // Labels run from bottomValue + 6 × scale at the top down to bottomValue, e.g. bottom 100 and
    // step 5 give 130, 125, … 100.
    for (int i = 0; i < 7; i++) {
      double value = (6 - i) * tempScale + bottomValue;
      c.drawText(String.valueOf(Static.formatChangeToDecimal(value)), -unitW / 4, graphUnitH * i
          + textPaint.getTextSize() / 3, textPaint);
    }

    // "(min)" is right-aligned under the bottom-right corner; the unit label is left-aligned just
    // above the top-left corner.
    c.drawText("(min)", unitW * 16.5f, unitH * 18 + textPaint.getTextSize(), textPaint);
    textPaint.setTextAlign(Align.LEFT);
    if (mUnit.equals("m")) {
      c.drawText("(m)", 0, -textPaint.getTextSize() / 3, textPaint);
    } else {
      c.drawText("(ft)", 0, -textPaint.getTextSize() / 3, textPaint);
    }
  }

  private void drawGraphData(Canvas c, float unitX, float unitY, float bottomValue, float r) {
    textPaint.setTextAlign(Align.CENTER);
    if (items.size() > 0) {
      // Lines join each pair of neighbours, then dots go on top. y = graphH - (v - bottom) × unitY
      // puts bottomValue on the bottom edge.
      for (int i = 0; i < items.size() - 1; i++) {
        c.drawLine(unitX * i, graphH - (convertValueByUnit(items.get(i)) - bottomValue) * unitY,
            unitX * (i + 1), graphH
                - (convertValueByUnit(items.get(i + 1)) - bottomValue) * unitY, valuePaint);
      }

      for (int i = 0; i < items.size(); i++) {
        c.drawCircle(unitX * i, graphH - (convertValueByUnit(items.get(i)) - bottomValue) * unitY,
            r, valuePaint);
      }
    }
  }

  private float convertValueByUnit(float value) {
    return mUnit.equals("m") ? value : value * 3.28084f;
  }

  /**
   * min and max are seeded from the first sample, so max ≥ min always holds, and no value can be
   * both above max and below min; the else-if misses nothing.
   */
  private void resetMinMaxValue() {
    for (int i = 0; i < items.size(); i++) {
      if (convertValueByUnit(items.get(i)) > maxValue) {
        maxValue = convertValueByUnit(items.get(i));
      } else if (convertValueByUnit(items.get(i)) < minValue) {
        minValue = convertValueByUnit(items.get(i));
      }
    }
  }

  /**
   * For a min of 0 or more this rounds the whole part down to a multiple of scale, e.g. 123.7 with
   * step 5 gives 100 + 20 = 120. For a negative min it always adds one more step down, e.g. -12.3
   * gives -15, and an exact -10 also gives -15.
   */
  private float calBottomValue(float minValue, int scale) {
    float bottomValue;
    if (minValue >= 0) {
      bottomValue = (int) minValue / (scale * 5)
          * (scale * 5)
          + ((int) minValue % (scale * 5) / scale)
          * scale;
    } else {
      bottomValue = -(int) Math.abs(minValue) / (scale * 5)
          * (scale * 5)
          - ((int) Math.abs(minValue) % (scale * 5) / scale + 1)
          * scale;
    }

    return bottomValue;
  }

  /**
   * Each range below 10000 is under five steps. The bottom sits at most one step below the min, so
   * the data fits within the six rows; e.g. a range of 37 gives a step of 10.
   */
  private void resetScale() {
    float range = maxValue - minValue;

    if (range == 0) {
      scale = 0;
    } else if (range < 5) {
      scale = 1;
    } else if (range < 10) {
      scale = 2;
    } else if (range < 25) {
      scale = 5;
    } else if (range < 50) {
      scale = 10;
    } else if (range < 100) {
      scale = 20;
    } else if (range < 200) {
      scale = 50;
    } else if (range < 500) {
      scale = 100;
    } else if (range < 1000) {
      scale = 200;
    } else if (range < 2000) {
      scale = 500;
    } else if (range < 5000) {
      scale = 1000;
    } else if (range < 10000) {
      scale = 2000;
    } else {
      scale = 3000;
    }
  }

  /**
   * Keeps the caller's list itself, so later changes to it are drawn, but min, max and scale
   * update only here. An empty list leaves the previous ones, and nothing is invalidated.
   */
  public void setGraphData(ArrayList<Float> items) {
    this.items = items;
    if (this.items.size() > 0) {
      minValue = convertValueByUnit(this.items.get(0));
      maxValue = convertValueByUnit(this.items.get(0));
      resetMinMaxValue();
      resetScale();
    }
  }

  public void setTheme(String theme) {
    mTheme = theme;
    Resources r = this.getResources();
    Log.d(TAG, "mTheme = " + mTheme);
    // Any theme other than "dark" uses grey_800; the data paint stays red in both.
    if (mTheme.equals("dark")) {
      axisPaint.setColor(r.getColor(R.color.grey_200));
      axisDashPaint.setColor(r.getColor(R.color.grey_200));
      textPaint.setColor(r.getColor(R.color.grey_200));
    } else {
      axisPaint.setColor(r.getColor(R.color.grey_800));
      axisDashPaint.setColor(r.getColor(R.color.grey_800));
      textPaint.setColor(r.getColor(R.color.grey_800));
    }
  }

  public void setUnit(String unit) {
    mUnit = unit;
  }
}
