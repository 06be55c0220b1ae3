/*
 * Draws a horizontal sliding ruler for the current altitude: two thick rails, two small triangle
 * pointers at the centre, and tick marks shifted by the altitude's fraction so the pointers mark
 * the exact value. onMeasure sizes the text and line widths from the width. onDraw moves the
 * origin to the centre and lays everything out in a grid unit of one eighth of the measured width.
 * setUnit must be called before the first draw, since drawDial calls equals on mUnit; until
 * setTheme runs, both shade colours stay 0, which is fully transparent.
 */
package telvetro.toolbox.altimeter.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import telvetro.helper.Static;
import telvetro.toolbox.free.R;

public class AltimeterDialView extends View {

  private static final String TAG = AltimeterDialView.class.getSimpleName();

  private float mAltitude;
  private String mUnit;
  private String mTheme;
  /**
   * Grid unit in whole pixels, recomputed on each draw; the dial spans -4..4 units across and
   * -2..2 units down.
   */
  private int unit;
  private int sweepShadeColorDark;
  private int sweepShadeColorTrance;
  private float lineWidthThin;
  private float lineWidthThick;
  private int mWidth;

  private Paint dialPaint;

  public AltimeterDialView(Context context) {
    super(context);
    initView(context);
  }

  public AltimeterDialView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public AltimeterDialView(Context context, AttributeSet ats, int defaultStyle) {
    super(context, ats, defaultStyle);
    initView(context);
  }

  protected void initView(Context context) {
    setFocusable(true);
    Resources r = this.getResources();

    dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dialPaint.setColor(r.getColor(R.color.white));
    dialPaint.setTextAlign(Align.CENTER);
    dialPaint.setStyle(Style.FILL_AND_STROKE);

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    mWidth = measure(widthMeasureSpec);

    int mHeight = measure(heightMeasureSpec);
    int min = Math.min(mWidth, mHeight);
    dialPaint.setTextSize(mWidth * 0.067f);
    lineWidthThin = mWidth * 0.0025f;
    lineWidthThick = mWidth * 0.014f;
    setMeasuredDimension(min, (int) (min / 2.5f));
  }

  /**
   * UNSPECIFIED falls back to 200 px; AT_MOST and EXACTLY both take the spec size.
   */
  private int measure(int measureSpec) {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    int result = 0;

    if (specMode == MeasureSpec.UNSPECIFIED) {
      result = 200;
    } else {
      result = specSize;
    }
    return result;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawDial(canvas);
  }

  public void drawDial(Canvas canvas) {

    int px = this.getMeasuredWidth() / 2;
    int py = this.getMeasuredHeight() / 2;

    // Integer division, e.g. a width of 300 gives a unit of 37.
    unit = this.getMeasuredWidth() / 8;

    float num = 4f;
    // One whole altitude unit spans a quarter of the width and is split into 10 minor ticks.
    float linegap = this.getMeasuredWidth() / num;

    canvas.translate(px, py);

    dialPaint.setStrokeWidth(lineWidthThick);
    canvas.drawLine(unit * -4, unit * -1.5f, unit * 4, unit * -1.5f, dialPaint);
    canvas.drawLine(unit * -4, unit * 1.5f, unit * 4, unit * 1.5f, dialPaint);

    dialPaint.setStrokeWidth(lineWidthThin);
    // Each pointer's base sits on a rail at ±1.5 units, with the tip 0.3 units toward the centre
    // and a half-width of 0.25 units.
    Path upper = setSweepRulerArrowPath(unit * -1.5F, unit * -1.5F + unit * 0.3F,
        0, unit * 0.25F);
    Path lower = setSweepRulerArrowPath(unit * 1.5F, unit * 1.5F - unit * 0.3F,
        0, unit * 0.25F);
    canvas.drawPath(upper, dialPaint);
    canvas.drawPath(lower, dialPaint);

    float rulerValue;

    // Any unit other than "m" is drawn in feet, at 3.28084 feet per metre.
    if (mUnit.equals("m")) {
      rulerValue = mAltitude;
    } else {
      rulerValue = mAltitude * 3.28084f;
    }

    // The fraction moves the ticks left, e.g. 123.4 with a gap of 75 gives an offset of 30, so
    // tick 123 sits 30 px left of the pointers. For -0.4 both % and the int cast keep the sign, so
    // tick 0 sits 30 px right of the pointers.
    float offset = linegap * (rulerValue % 1);

    // i runs 0..4 inclusive, giving major ticks from -2 to +2 gaps around the centre. The minor
    // ticks past the last one reach beyond the right edge, so the left shift leaves no bare strip.
    for (int i = 0; i <= num; i++) {
      for (int j = 0; j < 10; j++) {
        float positionX = (i - num / 2f) * linegap + j * linegap / 10 - offset;
        // Minor ticks span 0.95..1.2 units, half ticks 0.75..1.2 and whole ticks 0.4..1.2, each
        // mirrored above and below the centre line.
        if (j != 0 && j != 5) {
          canvas.drawLine(positionX, 0.95f * unit, positionX,
              1.2f * unit, dialPaint);
          canvas.drawLine(positionX, -0.95f * unit, positionX,
              -1.2f * unit, dialPaint);
        } else {
          switch (j) {
          case 0:
            canvas
                .drawLine(positionX, 0.4f * unit, positionX,
                    1.2f * unit, dialPaint);
            canvas
                .drawLine(positionX, -0.4f * unit, positionX,
                    -1.2f * unit, dialPaint);
            // The label is the whole value at this tick, e.g. i = 2 labels (int) rulerValue; the y
            // of a third of the text size roughly centres it on the line.
            canvas.drawText(String.valueOf(Static
                  .formatChangeToDecimal(i - num / 2f + (int) rulerValue)), positionX,
                dialPaint.getTextSize() / 3, dialPaint);
            break;

          case 5:
            canvas
                .drawLine(positionX, 0.75f * unit, positionX,
                    1.2f * unit, dialPaint);
            canvas.drawLine(positionX, -0.75f * unit, positionX,
                -1.2f * unit, dialPaint);
            break;
          }
        }
      }
    }

    // Draw the background shader
    int[] colors = { sweepShadeColorDark, sweepShadeColorTrance, sweepShadeColorTrance,
        sweepShadeColorDark };
    // With null positions the four colours are evenly spaced across -4..4 units: opaque at both
    // edges and clear in the middle. Because it is drawn last, it fades the ticks toward the ends.
    LinearGradient lg = new LinearGradient(unit * -4, unit * -1.5F, unit * 4, unit * -1.5f, colors,
        null, TileMode.MIRROR);
    Paint bottomPaint = new Paint();
    bottomPaint.setShader(lg);
    RectF bgRect = new RectF(unit * -4, unit * -2, unit * 4, unit * 2);
    canvas.drawRect(bgRect, bottomPaint);
  }

  /**
   * Builds a closed triangle whose base lies on y = top from center - unit to center + unit, with
   * its apex at tip; the unit parameter is the half-width and hides the field.
   */
  public Path setSweepRulerArrowPath(float top, float tip, float center, float unit) {
    Path p = new Path(); // 畫出上下指標
    p.reset();
    p.moveTo(center, top);
    p.lineTo(center + unit, top);
    p.lineTo(center, tip);
    p.lineTo(center + (-unit), top);
    p.close();

    return p;
  }

  /**
   * No invalidate here, so the new value shows on the next redraw.
   */
  public void setAltitude(float altitude) {
    mAltitude = altitude;
  }

  public void setUnit(String unit) {
    mUnit = unit;
  }

  public void setTheme(String theme) {
    mTheme = theme;
    Resources r = this.getResources();
    Log.d(TAG, "mTheme = " + mTheme);
    if (mTheme.equals("dark")) {
      dialPaint.setColor(r.getColor(R.color.white));
      sweepShadeColorDark = r.getColor(R.color.grey_800);
      // Subtracting 0xFF000000 clears the alpha byte of an opaque colour, leaving the same grey
      // fully transparent; this needs the resource colour's alpha to be FF. Any theme other than
      // "dark" takes the light colours.
      sweepShadeColorTrance = r.getColor(R.color.grey_800) - 0xFF000000;
    } else {
      dialPaint.setColor(r.getColor(R.color.black));
      sweepShadeColorDark = r.getColor(R.color.grey_200);
      sweepShadeColorTrance = r.getColor(R.color.grey_200) - 0xFF000000;
    }
  }
}
