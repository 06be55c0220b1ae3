/*
 * Custom view that fills its whole area with one solid color. setColor picks a mode code (0 white,
 * 1 red, 2 green, 3 blue) and setBrightness sets the channel level. Both setters store a field and
 * call postInvalidate, so onDraw rebuilds the paint color from the current pair on every redraw.
 * onMeasure accepts whatever size the parent's spec gives and caches it for the fill rectangle.
 */
package telvetro.toolbox.flash.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import telvetro.toolbox.free.R;

public class FlashView extends View
{
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Set in onMeasure; onDraw uses them as the right and bottom edges of the filled rectangle.
	 */
	int mWidth;
	int mHeight;

	private Paint lightPaint;
	private Paint textPaint;

	public FlashView(Context context)
	{
		super(context);
		initLightView();
	}

	public FlashView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLightView();
	}

	public FlashView(Context context, AttributeSet ats, int defaultStyle)
	{
		super(context, ats, defaultStyle);
		initLightView();
	}

	/**
	 * Shared by all three constructors so the paints exist before the first onDraw.
	 */
	private void initLightView()
	{
		setFocusable(true);

		Resources r = getResources();

		lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Only a starting value; onDraw overwrites lightPaint's color every time.
		lightPaint.setColor(r.getColor(R.color.white));
		lightPaint.setStrokeWidth(1);
		lightPaint.setStyle(Paint.Style.FILL);
		 

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(r.getColor(R.color.black));
		textPaint.setStrokeWidth(1);
		textPaint.setStyle(Paint.Style.FILL);

	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
	{
		// The spec mode is ignored; under an UNSPECIFIED spec the size can be 0, and then nothing
		// visible is drawn.
		int height = measureHeight(hMeasureSpec);
		int width  = measureWidth(wMeasureSpec);

		mWidth = width;
		mHeight = height;

		setMeasuredDimension(width, height);
	}

	private int measureHeight(int measureSpec)
	{
		int specSize = MeasureSpec.getSize(measureSpec);

		return specSize;
	}

	private int measureWidth(int measureSpec)
	{
		int specSize = MeasureSpec.getSize(measureSpec);

		return specSize;
	}

	/**
	 * Mode codes that setColor is expected to receive.
	 */
	private final int COLOR_WHITE = 0x00;
	private final int COLOR_RED   = 0x01;
	private final int COLOR_GREEN = 0x02;
	private final int COLOR_BLUE  = 0x03;

	int mColor;
	int mBrightness;

	/**
	 * postInvalidate schedules the redraw on the UI thread, so this setter can be called from
	 * other threads.
	 */
	public void setColor(int color)
	{
		mColor  = color;
		postInvalidate();
	}
	
	/**
	 * Expected range is 0 to 255, since the value goes straight into Color.rgb channels.
	 */
	public void setBrightness(int brightness){
		mBrightness = brightness;
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// An unknown color code leaves bright at 0, which is fully transparent, so the rectangle
		// shows nothing.
		int bright = 0;
		
		switch(mColor){
		case COLOR_WHITE:
			// Color.rgb sets alpha to 255; for example, a brightness of 128 gives mid grey here
			// and rgb(128, 0, 0) in red mode.
			bright = Color.rgb(mBrightness, mBrightness, mBrightness);
			break;
		case COLOR_RED:
			bright = Color.rgb(mBrightness, 0, 0);
			break;
		case COLOR_GREEN:
			bright = Color.rgb(0, mBrightness, 0);
			break;
		case COLOR_BLUE:
			bright = Color.rgb(0, 0, mBrightness);
			break;
		}

		lightPaint.setColor(bright);

		// draw light
		canvas.drawRect(0, 0, mWidth, mHeight, lightPaint);
	}

}
