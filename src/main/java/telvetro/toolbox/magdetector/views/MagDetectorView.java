/*
 * A custom Android view that draws magnetometer readings in one of two modes: a 120-degree dial
 * with a needle for the field magnitude, or a crosshair with five rings and a vector for the
 * horizontal x/y field. Both modes also draw a scrolling line graph of recent magnitudes below.
 * onDraw works out radius, unit and graphWidth from the measured size, and setScaleFactor and
 * setSensorValue then rely on those values. So samples pushed before the first draw are dropped,
 * and setScaleFactor gives a usable scale only after a draw. setTheme has to run before a
 * metal-detector draw, since that path reads mTheme on every frame.
 */
package telvetro.toolbox.magdetector.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import telvetro.toolbox.free.R;

public class MagDetectorView extends View {
    private final String TAG = this.getClass().getSimpleName();

    public static final int MAGNET_MODE_MAGFIELD_TESTER  = 0;
    public static final int MAGNET_MODE_METAL_DETECTOR   = 1;

    /**
     * Holds the latest raw x, y, z sample. setSensorValue stores the caller's array itself here.
     */
    private float[] mValue = {0, 0, 0};
    /**
     * mValueBase is the 3D magnitude of the reference vector from setScaleFactor; mValueCurrent is
     * the magnitude of the latest sample.
     */
    private float mValueBase, mValueCurrent;
    private int mMgFieldScale = 1;
    private float mScale;
    private int mMode;
    private String mTheme;

    /**
     * unit is always radius / 5, and most geometry is measured in units; graphWidth is the history
     * length in samples, fixed at the first draw.
     */
    private int radius, unit, graphWidth;
    /**
     * mGraphScale is pixels per field unit in the lower graph, chosen by setGraphScale.
     */
    private float smallTextHeight, mGraphScale;

    /**
     * Magnitude history, oldest first, capped at graphWidth entries.
     */
    private ArrayList<Float> aValue = new ArrayList<>();

    private Paint  pValueLine, pLineC, pDashLineC, pLine, pDashLine, pTextBig, pTextSmall;

    public MagDetectorView(Context context) {
        super(context);
        init();
    }

    public MagDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagDetectorView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }

    protected void init() {
        setFocusable(true);
        Resources r = getResources();

        pValueLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        pValueLine.setColor(r.getColor(R.color.red_500));

        pLineC = new Paint(Paint.ANTI_ALIAS_FLAG);
        pDashLineC = new Paint(Paint.ANTI_ALIAS_FLAG);
        pDashLineC.setStyle(Paint.Style.STROKE);

        pLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        pDashLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        pDashLine.setStyle(Paint.Style.STROKE);

        pTextBig = new Paint(Paint.ANTI_ALIAS_FLAG);
        pTextBig.setTextAlign(Paint.Align.RIGHT);

        pTextSmall = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Dashes are 5 px on and 5 px off, starting 2 px into the pattern.
        DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5}, 2f);
        pDashLineC.setPathEffect(dashPath);
        pDashLine.setPathEffect(dashPath);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = measure(widthMeasureSpec);
        int measureHeight = measure(heightMeasureSpec);

        // Text and stroke sizes scale with width: at 1000 px the text is 60 and 34 px, lines are
        // 2.5 px and the value line is 4 px.
        pTextBig.setTextSize(measureWidth * 0.06f);
        pTextSmall.setTextSize(measureWidth * 0.034f);
        smallTextHeight = pTextSmall.getTextSize();

        float lineWidth = measureWidth * 0.0025f;
        float lineWidthV = measureWidth * 0.004f;
        pValueLine.setStrokeWidth(lineWidthV);
        pLineC.setStrokeWidth(lineWidth);
        pLine.setStrokeWidth(lineWidth);
        pDashLineC.setStrokeWidth(lineWidth);
        pDashLine.setStrokeWidth(lineWidth);

        setMeasuredDimension(measureWidth, measureHeight);
    }

    private int measure(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY and AT_MOST both take the given size.
        if (specMode == MeasureSpec.UNSPECIFIED) {
            // Default size if no limits are specified.
            result = 200;
        } else {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int px = 0;
        int py = 0;
        switch (mMode) {
            case MAGNET_MODE_MAGFIELD_TESTER:
                // Example at 1000x1700: px 500, py 1000, radius 400, unit 80.
                px = getMeasuredWidth() / 2;
                py = (int) (getMeasuredHeight() / 1.7f);
                radius = (int) (px * 0.80f);
                break;
            case MAGNET_MODE_METAL_DETECTOR:
                // The radius is limited by whichever dimension is tighter: at 1000x1500, min(500,
                // 600) * 0.8 = 400.
                radius = (int) (Math.min((float) getMeasuredWidth() / 2f, (float) getMeasuredHeight() / 2.5f) * 0.8f);
                px = getMeasuredWidth() / 2;
                py = (int) (getMeasuredHeight() / 2.6f);
                break;
        }
        unit = radius / 5;
        // Set only once, so graphWidth keeps its first-draw value after later size changes; radius
        // 400 gives 1600 samples.
        if(graphWidth == 0) graphWidth = unit * 20;
        // From here the origin is the dial or ring centre.
        canvas.translate(px, py);

        // Run before drawing, so the grid labels and the curve use the same scale.
        setGraphScale();

        switch (mMode) {
            case MAGNET_MODE_MAGFIELD_TESTER:
                drawMagFieldTester(canvas);
                break;
            case MAGNET_MODE_METAL_DETECTOR:
                drawMetalDetector(canvas);
                break;
        }

    }

    private void drawMetalDetector(Canvas canvas) {
        int percentage = Math.round(getPercentOfMetalDetector());

        if (percentage > 100) percentage = 100;
        // Maps 0 to 100 percent onto 0 to 255: 40% gives 102. Dark theme fades from white to
        // (255,153,153); light theme fades from black to (102,0,0).
        int colorIndex = (int) (percentage * 255 * 0.01f);
        if (colorIndex >= 255) colorIndex = 255;

        if (mTheme.equals("dark")) {
            pLineC.setColor(Color.argb(255, 255, 255 - colorIndex, 255 - colorIndex));
            pDashLineC.setColor(Color.argb(255, 255, 255 - colorIndex, 255 - colorIndex));
        }
        else {
            pLineC.setColor(Color.argb(255, colorIndex, 0, 0));
            pDashLineC.setColor(Color.argb(255, colorIndex, 0, 0));
        }

        // Rounded to two decimals and right-aligned, so the text ends at x = 5 units.
        canvas.drawText(Math.round(mValueCurrent * 100f) / 100f + " μT", 5f * unit, unit * 6f, pTextBig);
        canvas.drawText(percentage + " %", -3f * unit, unit * 6f, pTextBig);

        // The axes reach 10% past the outer ring, which has a radius of 5 units.
        canvas.drawLine(-radius * 1.1f, 0, radius * 1.1f, 0, pLineC);
        canvas.drawLine(0, -radius * 1.1f, 0, radius * 1.1f, pLineC);
        for (int i = 1; i <= 5; i++)
            canvas.drawCircle(0, 0, unit * i, pDashLineC);
        // y is negated because canvas y grows downward; z is not plotted here.
        canvas.drawLine(0, 0, mValue[0] * mScale, -mValue[1] * mScale, pLineC);
        canvas.drawCircle(mValue[0] * mScale, -mValue[1] * mScale, unit / 7f, pLineC);

        // Places the graph's origin so its 10-unit width lines up under the rings.
        canvas.translate(unit * -5, unit * 8.5f);
        drawLowerGraph(canvas);
    }

    private void drawMagFieldTester(Canvas canvas) {
        canvas.drawText(Math.round(mValueCurrent * 100) / 100f + " μT", 5f * unit, unit, pTextBig);
        // The ruler starts 60 degrees left of vertical. Its 121 one-degree ticks span -60 to +60,
        // with labels 0, 60 and 120 times mMgFieldScale.
        canvas.rotate(-60, 0, 0);

        pTextSmall.setTextAlign(Paint.Align.CENTER);

        //draw ruler
        for (int i = 0; i < 120 + 1; i++) {
            if (i % 60 == 0) { // every 60 ticks
                canvas.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit / 2, pLine); // draw big line
                // The long tick is drawn as two segments, leaving a gap where the label sits.
                canvas.drawLine(0, -radius * 1.4f + unit, 0, -unit, pLine); // draw big line
                canvas.drawText(String.valueOf(i * mMgFieldScale), 0, -radius * 1.4f + unit * 4 / 5 + smallTextHeight/3, pTextSmall); // draw text below big line
            } else if (i % 10 == 0) { // every 10 ticks
                canvas.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit * 3 / 4, pLine); // draw middle line
            } else if (i % 10 == 5) { // halfway between tens
                canvas.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit / 2, pLine); // draw middle line
            } else {
                canvas.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit / 4, pLine); // draw small line
            }

            canvas.rotate(1, 0, 0);
        }
        // countering rotate when previous for loop ends
        canvas.rotate(-1, 0, 0);

        // One degree per mMgFieldScale. The cap at 130 lets the needle pass the last tick by 10
        // degrees.
        float rotate = mValueCurrent / mMgFieldScale;
        if(rotate >= 130) rotate = 130;
        RectF rect = new RectF(-unit, -unit, unit, unit);
        // The 30-degree hub wedge in the +60 frame spans rotate+195 to rotate+225 absolute, so it
        // is centred on the needle direction of rotate+210.
        canvas.drawArc(rect, rotate + 135, 30, true, pLine);
        // Net rotation becomes rotate-60: zero points at the 0 tick, and 120 * mMgFieldScale
        // points at the last tick.
        canvas.rotate(rotate - 120, 0, 0);
        canvas.drawLine(0, -radius * 1.4f, 0, -unit / 2f, pValueLine); // draw needle
        // Brings the net rotation back to zero before the graph is translated.
        canvas.rotate(60 - rotate, 0, 0);

        canvas.translate(unit * -5, unit * 5);
        drawLowerGraph(canvas);
    }

    private void drawLowerGraph(Canvas canvas) {
        canvas.drawLine(0, 0, unit * 10, 0, pLine); // draw bottom line
        canvas.drawLine(0, 0, 0, -2.2f * unit, pLine); //draw left
        pTextSmall.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("0", -unit/5f, smallTextHeight / 3f, pTextSmall);
        for (int i = 1; i < 3; i++) {
            // Gridlines sit at 1 and 2 units; with mGraphScale = unit/10 they read 10 and 20,
            // which is the top of that bracket.
            canvas.drawText(String.valueOf(Math.round(unit*i/mGraphScale)), -unit/5f, -i * unit +smallTextHeight / 3f, pTextSmall);

            Path mPath = new Path();
            mPath.moveTo(0, - i * unit);
            mPath.lineTo(unit * 10, - i * unit);

            canvas.drawPath(mPath, pDashLine);
        }

        // Samples per pixel: graphWidth = 20 units over 10 units gives 2, so each sample advances
        // half a pixel.
        float scale = graphWidth / (10f * unit);

        for(int i = 1; i < aValue.size(); i ++) {
            canvas.drawLine((i - 1) / scale, -mGraphScale * aValue.get(i - 1), i / scale, -mGraphScale * aValue.get(i), pValueLine);
        }
    }

    private void setGraphScale() {
        float max = 0;
        // Scans absolute values; empty history leaves max at 0, which picks unit/10.
        for (int i = 0; i < aValue.size(); i++) max = Math.max(max, Math.abs(aValue.get(i)));
        // The brackets double, so a value at the bracket limit plots at 2 units: a max of 50 picks
        // unit/40, putting 50 at 1.25 units.
        if (max >= 0 && max < 20) mGraphScale = unit / 10f;
        if (max >= 20 && max < 40) mGraphScale = unit / 20f;
        if (max >= 40 && max < 80) mGraphScale = unit / 40f;
        if (max >= 80 && max < 160) mGraphScale = unit / 80f;
        if (max >= 160 && max < 320) mGraphScale = unit / 160f;
        if (max >= 320 && max < 640) mGraphScale = unit / 320f;
        if (max >= 640) mGraphScale = unit / 640f;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public void setScaleFactor(float[] value) {
        // The reference's horizontal magnitude maps to 2 units, the second ring. unit comes from
        // the last onDraw, so it is 0 before any draw.
        float scaleFactor = (float) Math.sqrt(Math.pow(value[0], 2) + Math.pow(value[1], 2));
        mScale = unit * 2 / scaleFactor;
        mValueBase = (float) Math.sqrt(Math.pow(scaleFactor, 2) + Math.pow(value[2], 2));
    }

    public void setSensorValue(float[] value) {
        this.mValue = value;
        mValueCurrent = (float) Math.sqrt(Math.pow(mValue[0], 2) + Math.pow(mValue[1], 2) + Math.pow(mValue[2], 2));

        // While graphWidth is 0 before the first draw, neither branch adds the sample.
        if (aValue.size() < graphWidth) {
            aValue.add(mValueCurrent);
        } else {
            if (graphWidth > 0) {
                aValue.remove(0);
                aValue.add(mValueCurrent);
            }
        }
    }

    public void setMgFieldTesterScale(int mgFieldScale) {
        mMgFieldScale = mgFieldScale;
    }

    public void setClearArrayList() {
        // The graph scale falls back to unit/10 on the next draw.
        aValue.clear();
    }

    public void setTheme(String theme) {
        mTheme = theme;
        Resources r = getResources();
        Log.d(TAG, "mTheme = " + mTheme);
        // Any value other than "dark" gets the dark grey paints.
        if (mTheme.equals("dark")) {
            pLine.setColor(r.getColor(R.color.grey_200));
            pTextBig.setColor(r.getColor(R.color.grey_200));
            pTextSmall.setColor(r.getColor(R.color.grey_200));
            pDashLine.setColor(r.getColor(R.color.grey_200));
        } else {
            pLine.setColor(r.getColor(R.color.grey_800));
            pTextBig.setColor(r.getColor(R.color.grey_800));
            pTextSmall.setColor(r.getColor(R.color.grey_800));
            pDashLine.setColor(r.getColor(R.color.grey_800));
        }
    }

    public float getPercentOfMetalDetector() {
        // Deviation from the reference magnitude: base 50 and current 60 give 20%.
        return Math.abs(mValueBase - mValueCurrent) / mValueBase * 100f;
    }

}
