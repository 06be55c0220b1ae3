/*
 * Draws a wheel of mCount equal slices. setCount must run before drawing because it sets mAngle to
 * 360 / mCount. onMeasure fixes the geometry (centre px/py, radius and unit), and onDraw moves the
 * origin to that centre shifted down by half a unit. drawRoulette rotates everything by mSpinAngle
 * and fills and labels each slice with its index or a bitmap. When mSpin is false it outlines the
 * slice under the arrow. onTouchEvent reverses the same rotation to find which slice was touched,
 * and reports a press and release on the same slice to the listener.
 */
package telvetro.toolbox.roulette.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import telvetro.helper.Static;
import telvetro.toolbox.free.R;

public class RouletteView extends View
{

	private final String TAG = getClass().getSimpleName();

	public interface OnRouletteSelectListener
	{
		void onRouletteSelectListener(int rouletteId);
	}

	private OnRouletteSelectListener mOnRouletteSelectListener;

	private Paint roulettePaint, rouletteTextPaint, mBitmapPaint, linePaint, edge1Paint, edge2Paint;
	private RectF mArc, mBmpRect;

	private Drawable arrow;

	private float mScaleFactor, mSpinAngle;
	private float mAngle;

	/**
	 * -1 means no press is pending; ACTION_DOWN stores a slice index and ACTION_UP resets the
	 * value.
	 */
	private int mRouletteIdDown = -1;
	/**
	 * Fixed at 16 entries, so slice indices, colour slots and bitmap slots run from 0 to 15.
	 */
	private int[] mRouletteColors = new int[16];
	private int[] mTextColors = new int[16];
	private Bitmap[] mBitmap = new Bitmap[16];

	private int radius;
	private float mAccentStrokeWidth;

	private int mCount, px, py, unit;
	private boolean mSpin = true;

	public RouletteView(Context context)
	{
		super(context);
		initView();
	}

	public RouletteView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public RouletteView(Context context, AttributeSet ats, int defaultStyle)
	{
		super(context, ats, defaultStyle);
		initView();
	}

	public void setOnRouletteSelectListener(OnRouletteSelectListener l)
	{
		mOnRouletteSelectListener = l;
	}

	protected void initView()
	{
		setFocusable(true);

		final Resources r = getResources();
		for (int i = 0; i < mRouletteColors.length; i++)
		{
			// the 16 slice colours are consecutive colour resources
			mRouletteColors[i] = r.getColor(2131427612 + i);
			mTextColors[i] = Static.complementaryColor(mRouletteColors[i]);
		}

		rouletteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rouletteTextPaint.setTextAlign(Paint.Align.CENTER);
		rouletteTextPaint.setColor(r.getColor(R.color.basic_text));
		rouletteTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		roulettePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		roulettePaint.setTextAlign(Paint.Align.CENTER);
		roulettePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(r.getColor(R.color.grey_800));
		linePaint.setStyle(Paint.Style.STROKE);

		edge1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		edge1Paint.setColor(r.getColor(R.color.grey_700));
		edge1Paint.setStyle(Paint.Style.STROKE);
		
		edge2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		edge2Paint.setColor(r.getColor(R.color.grey_50));
		edge2Paint.setStyle(Paint.Style.STROKE);
		

		mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		arrow = r.getDrawable(R.drawable.roulette_arrow);
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		final int measureWidth = measure(widthMeasureSpec);
		final int measureHeight = measure(heightMeasureSpec);

		// Label text size is one tenth of the measured width, for example 40 px at a width of 400.
		rouletteTextPaint.setTextSize(measureWidth / 10f);

		// Example: a 400×600 spec gives d = 400, height = 440, px = 200, py = 220, radius =
		// round(200 × 0.95) = 190, unit = 38 and accent stroke 3.8. The view is 10% taller than
		// wide, which leaves room for the arrow above the wheel.
		final int d = Math.min(measureWidth, measureHeight);
		final int height = (int) (d * 1.1f);
		px = d / 2;
		py = height / 2;

		radius = (int) Math.round(Math.min(px, py) * 0.95);

		unit = radius / 5;
		mAccentStrokeWidth = unit / 10f;

		// Places the arrow over the top rim, from three quarters of a unit outside the circle to
		// half a unit inside, in coordinates centred on the wheel.
		arrow.setBounds(-unit / 2, -radius - unit * 3 / 4, unit / 2, -radius + unit / 2);
		edge1Paint.setStrokeWidth(unit / 4f);
		edge2Paint.setStrokeWidth(unit / 8f);

		// Rebuilt here because mArc and mBmpRect depend on radius and unit, which only become
		// known during measuring.
		setScaleFactor();

		setMeasuredDimension(d, height);
	}

	private int measure(int measureSpec)
	{
		int result = 0;
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);
		// With no constraint the view asks for 200 px. Both EXACTLY and AT_MOST take the spec size
		// as given.
		if (specMode == MeasureSpec.UNSPECIFIED)
		{
			result = 200;
		}
		else
			result = specSize;

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The extra half unit shifts the wheel down inside the taller view. onTouchEvent subtracts
		// the same offset so touches line up with the drawing.
		canvas.translate(px, py + unit / 2);

		drawRoulette(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final float x = event.getX() - px;
		final float y = event.getY() - (py + unit / 2);
		// asin of y / distance gives an angle between -90 and 90 degrees. The branches below turn
		// it into a clockwise angle in 0–360 measured from the positive x axis, which matches
		// drawArc's angle convention.
		final float a = (float) Math.toDegrees(Math.asin(y / Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2))));
		float an;

		if (x >= 0)
			if (y >= 0)
				an = a;
			else
				an = 360 + a;
		else
			an = 180 - a;

		// Removes the wheel's rotation and wraps the result into 0–360. Example: 4 slices and a
		// spin of 30; a touch straight below the centre gives 90, minus 30 is 60, and 60 / 90
		// truncates to slice 0.
		if ((an - mSpinAngle) >= 0)
			an = an - mSpinAngle;
		else
			an = 360 + (an - mSpinAngle);

		final int roulette = (int) (an / mAngle);

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mRouletteIdDown = roulette;
				break;

			case MotionEvent.ACTION_UP:
				// A selection is reported only when the finger goes down and comes up over the
				// same slice.
				if (mRouletteIdDown == roulette)
					mOnRouletteSelectListener.onRouletteSelectListener(mRouletteIdDown);
				mRouletteIdDown = -1;
				break;
		}

		return true;
	}

	public void drawRoulette (Canvas canvas)
	{
		canvas.rotate(mSpinAngle, 0, 0);
		for (int i = 0; i < mCount; i++)
		{
			roulettePaint.setColor(mRouletteColors[i % 16]);
			canvas.drawArc(mArc, i * mAngle, mAngle, true, roulettePaint);
			linePaint.setStrokeWidth(mAccentStrokeWidth / 4);
			canvas.drawArc(mArc, i * mAngle, mAngle, true, linePaint);
		}
		
		if (!mSpin)
		{
			linePaint.setStrokeWidth(mAccentStrokeWidth);
			// Finds the slice lying under the arrow at the top of the wheel. Example: 4 slices and
			// a spin of 30 give f = 120; 4 - 120 / 90 = 2.67 truncates to 2, so the outline spans
			// 180–270 in the rotated frame, which is 210–300 on screen.
			float f = mSpinAngle + 90 > 360 ? mSpinAngle + 90 - 360 : mSpinAngle + 90;
			canvas.drawArc(mArc, (int) ((mCount - (f / mAngle))) * mAngle, mAngle, true, linePaint);
		}
	
		

		// After this turn and i + 1 steps of mAngle, canvas "up" points at the middle of slice i.
		// That is where its label or bitmap is drawn.
		canvas.rotate(90 - (mAngle / 2), 0, 0);
		for (int i = 0; i < mCount; i++)
		{
			canvas.rotate(mAngle, 0, 0);
			if (mBitmap[i] == null)
			{
				rouletteTextPaint.setColor(mTextColors[i]);
				canvas.drawText(String.valueOf(i), 0, -radius + unit * 2, rouletteTextPaint);
			}
			else
			{
				canvas.drawBitmap(mBitmap[i], null, mBmpRect, mBitmapPaint);
			}
		}

		canvas.drawCircle(0, 0, radius, edge1Paint);
		canvas.drawCircle(0, 0, radius, edge2Paint);

		// Together the rotations add up to mCount × mAngle, which is 360, so this undoes the net
		// turn and the arrow is drawn upright at the top.
		canvas.rotate((mAngle / 2) - 90 - mSpinAngle, 0, 0);
		arrow.draw(canvas);
	}

	private void setScaleFactor ()
	{
		// Shrinks slice images as the count grows and slices narrow. Counts outside 2–16 leave the
		// previous factor unchanged.
		switch (mCount)
		{
			case 2:
				mScaleFactor = 1.00f;
				break;
			case 3:
				mScaleFactor = 1.00f;
				break;
			case 4:
				mScaleFactor = 0.88f;
				break;
			case 5:
				mScaleFactor = 0.79f;
				break;
			case 6:
				mScaleFactor = 0.725f;
				break;
			case 7:
				mScaleFactor = 0.67f;
				break;
			case 8:
				mScaleFactor = 0.62f;
				break;
			case 9:
				mScaleFactor = 0.58f;
				break;
			case 10:
				mScaleFactor = 0.54f;
				break;
			case 11:
				mScaleFactor = 0.50f;
				break;
			case 12:
				mScaleFactor = 0.48f;
				break;
			case 13:
				mScaleFactor = 0.45f;
				break;
			case 14:
				mScaleFactor = 0.42f;
				break;
			case 15:
				mScaleFactor = 0.40f;
				break;
			case 16:
				mScaleFactor = 0.38f;
				break;
		}
		// The slice arc sits a quarter unit inside the rim, so the edge circles drawn later cover
		// its border.
		mArc = new RectF(-radius + unit / 4, -radius + unit / 4, radius - unit / 4, radius - unit / 4);
		//TODO: 長寬比例及固定距離要修正
		mBmpRect = new RectF(-1.5f * unit * mScaleFactor, unit * -4.5f, 1.5f * unit * mScaleFactor, unit * -4.5f + unit * 3 * 1.2f * mScaleFactor);
	}

	/**
	 * Only the stored angle changes; the next draw applies it to the slices, labels and outline,
	 * and onTouchEvent uses it for hit testing.
	 */
	public void setSpinAngle (float angle)
	{
		mSpinAngle = angle;
		invalidate();
	}

	public void setCount (int count)
	{
		mCount = count;
		mAngle = 360f / mCount;

		setScaleFactor();
		invalidate();
	}

	public void setIsSpin(boolean isSpin)
	{
		mSpin = isSpin;
	}

	public void setBmpImage (Bitmap bmp, int rouletteId)
	{
		// The stored bitmap is a quarter-size scaled copy, for example 400×400 becomes 100×100.
		// getBmpImage therefore returns that copy, not the bitmap passed in.
		mBitmap[rouletteId] = bmp;
		if (bmp != null)
		{
			final int width = bmp.getWidth() / 4;
			final int height = bmp.getHeight() / 4;
			mBitmap[rouletteId] = Bitmap.createScaledBitmap(bmp, width, height, true);
		}
		invalidate();
	}

	public void setBmpImage (Bitmap[] bmp)
	{
		// Adopts the caller's array itself, so the caller sees its non-null entries replaced by
		// the quarter-size copies. An array shorter or longer than 16 changes how many slots
		// exist.
		mBitmap = bmp;
		for (int i = 0; i < bmp.length; i++)
		{
			if (bmp[i] != null)
				mBitmap[i] = Bitmap.createScaledBitmap(bmp[i], bmp[i].getWidth() / 4, bmp[i].getHeight() / 4, true);
		}
		invalidate();
	}

	public Bitmap getBmpImage (int rouletteId)
	{
		return mBitmap[rouletteId];
	}

}
