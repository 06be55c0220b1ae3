/*
 * Draws a twelve-column abacus from bitmaps and lets the user change beads by dragging them, with
 * one upper bead per column counted as five and four lower beads counted as one. onMeasure splits
 * the view into a grid of 12 columns by 9 rows that onDraw and the touch code share, and column
 * index 0 is the rightmost column. A touch down records the column and row that were hit and arms
 * that bead's checker. A later move of more than half a row changes x5 or x1, disarms the bead,
 * redraws the view and passes both arrays to the listener. Up to two pointers are tracked.
 */
package telvetro.toolbox.abacus.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import telvetro.toolbox.abacus.object.LowerBeadProperty;
import telvetro.toolbox.abacus.object.UpperBeadProperty;
import telvetro.toolbox.free.R;

public class AbacusBeadsView extends View {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Column and row hit by pointer slot 0 and slot 1 at their last down; the row is counted from
	 * below the top frame strip.
	 */
	private int[] indexX = new int[2];
	private int[] indexY = new int[2];
	/**
	 * Size of one grid cell, set in onMeasure as width/12 and height/9; it stays zero until the
	 * view is measured.
	 */
	private float unitX, unitY;

	private UpperBeadProperty[] uBead = new UpperBeadProperty[12]; // 帥珠設定參數
	private LowerBeadProperty[] lBead = new LowerBeadProperty[12]; // 將珠設定參數

	private OnAbacusBeadsViewChangeListener mOnAbacusBeadsViewChangeListener;

	private Bitmap post, bead, frame;
	private Paint dotPaint, textPaint;

	public AbacusBeadsView(Context context) {
		super(context);
		initAbacusBeadsView(context);
	}
	public AbacusBeadsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAbacusBeadsView(context);
	}
	public AbacusBeadsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAbacusBeadsView(context);
	}

	public void setOnAbacusBeadsViewChangeListener(OnAbacusBeadsViewChangeListener listener) {
		mOnAbacusBeadsViewChangeListener = listener;
	}

	/**
	 * Called by every constructor, so both arrays are filled before the first draw or touch.
	 */
	protected void initAbacusBeadsView(Context context) {
		setFocusable(true);
		
		Resources r = getResources();
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(r.getColor(R.color.grey_200));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(r.getColor(R.color.grey_100));
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);

		post = BitmapFactory.decodeResource(r, R.drawable.abacus_post);
		bead = BitmapFactory.decodeResource(r, R.drawable.abacus_bead);
		frame = BitmapFactory.decodeResource(r, R.drawable.abacus_frame);

		for (int i = 0; i < uBead.length; i++) {
			uBead[i] = new UpperBeadProperty();
			lBead[i] = new LowerBeadProperty();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = measure(widthMeasureSpec);
		int heightSize = measure(heightMeasureSpec);
		// For example, a 480 by 360 view gives cells of 40 by 40.
		unitX = widthSize / 12f;
		unitY = heightSize / 9f;

		// Text 0.8 rows high matches the top frame strip that it is drawn over.
		textPaint.setTextSize(unitY * 0.8f);
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		for (int i = 0; i < 12; i++) {
			RectF rect = new RectF(unitX * (i + 0.37f), 0f, unitX * (i + 0.62f), unitY * 9f);
			canvas.drawBitmap(post, null, rect, null);
		}

		RectF upperFrame = new RectF(0f, 0f, unitX * 12f, unitY * 0.8f);
		canvas.drawBitmap(frame, null, upperFrame, null);

		// Each digit is x5*5 + x1, so an upper bead that is down with three lower beads up shows
		// 8.
		for (int i = 0; i < 12; i++) 
			canvas.drawText(String.valueOf(uBead[i].x5 * 5 + lBead[i].x1), 
					unitX * (12 - i - 1 + 0.5f), unitY * 0.67f, textPaint);

		// Bead rows start at y 0 after this shift; putPointDownValue subtracts the same 0.8 rows
		// from touch positions.
		canvas.translate(0f, unitY * 0.8f);
		
		for (int i = 0; i < 12; i++) {
			RectF rect;
			// The upper bead sits in row 0 when x5 is 0 and drops to row 1, against the divider,
			// when x5 is 1.
			if (uBead[i].x5 == 0) {
				rect = new RectF(unitX * (12 - i - 1), 0f, unitX * (12 - i), unitY);
			} else {
				rect = new RectF(unitX * (12 - i - 1), unitY, unitX * (12 - i), unitY * 2f);
			}
			canvas.drawBitmap(bead, null, rect, null);
		}

		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 4; j++) {
				RectF rect;
				// The first x1 beads are raised against the divider, which starts at 2.4; with x1
				// = 2, beads 0 and 1 fill 2.4 to 4.4, and beads 2 and 3 fill 5.4 to 7.4.
				if (lBead[i].x1 <= j) {
					rect = new RectF(unitX * (12 - i - 1), unitY * (j + 3.4f), unitX * (12 - i), unitY * (j + 4.4f));
				} else {
					rect = new RectF(unitX * (12 - i - 1), unitY * (j + 2.4f), unitX * (12 - i), unitY * (j + 3.4f));
				}
				canvas.drawBitmap(bead, null, rect, null);
			}
		}

		RectF divider = new RectF(0f, unitY * 2f, unitX * 12f, unitY * 2.4f);
		canvas.drawBitmap(frame, null, divider, null);
		for (int i = 0; i < 12; i++)
			if (i % 3 == 0) canvas.drawCircle(unitX * (i + 0.5f), unitY * 2.2f, unitY * 0.1f, dotPaint);
		
		RectF lowerFrame = new RectF(0f, unitY * 7.4f, unitX * 12f, unitY * 8.2f);
		canvas.drawBitmap(frame, null, lowerFrame, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int pointNum = event.getPointerCount();
		Log.d(TAG, "event.getPointerCount() = " + pointNum);
		// Only two pointers are kept because indexX and indexY hold two slots.
		if (pointNum > 2) pointNum = 2;
		float[] touchX = new float[pointNum];
		float[] touchY = new float[pointNum];
		for (int i = 0; i < pointNum; i++) {
			touchX[i] = event.getX(i);
			touchY[i] = event.getY(i);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			/* calculate index before move */
			putPointDownValue(event, touchX[0], touchY[0], 0);
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			/* calculate index before move */
			putPointDownValue(event, touchX[1], touchY[1], 1);
			break;
		// Zero stays in range, so after an up the move check still passes.
		case MotionEvent.ACTION_UP:
			for (int i = 0; i < indexX.length; i++) 
				indexX[i] = indexY[i] = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			/* check index before move */
			if (indexX[0] >= 0 && indexX[0] < uBead.length && indexX[1] >= 0 && indexX[1] < uBead.length) 
				putPointMoveValue(event, pointNum);
			break;
		}

		return true;
	}

	private int measure(int measureSpec) {
		int result = 0;

		// Decode the measurement specifications.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.UNSPECIFIED) {
			// Return a default size of 200 if no bounds are specified.
			result = 200;
		} else {
			// As you want to fill the available space 
			// always return the full available bounds.
			result = specSize;
		}
		return result;
	}

	/**
	 * Clears all values and armed flags but does not call invalidate or the listener.
	 */
	public void abacusBeadsReset() {
		for (int i = 0; i < uBead.length; i++) {
			uBead[i] = new UpperBeadProperty();
			lBead[i] = new LowerBeadProperty();
		}
	}

	private void putPointMoveValue(MotionEvent event, int pointNum) {
		for (int i = 0; i < pointNum; i++) {
			if (indexY[i] == 0 || indexY[i] == 1) {
				if (uBead[indexX[i]].checker) {
					// A positive distance means the finger moved up from where it went down.
					int moveDistance = (int) (uBead[indexX[i]].startY - event.getY(i));
					// With unitY 40, the finger must move more than 20 pixels.
					if (Math.abs(moveDistance) > unitY / 2) {
						if (uBead[indexX[i]].x5 == 0) {
							// A drag against the way the bead can move only disarms it.
							if (moveDistance < 0) uBead[indexX[i]].x5 = 1;
						} else {
							if (moveDistance > 0) uBead[indexX[i]].x5 = 0;
						}
						// Disarming means one drag changes a bead at most once until the next
						// down.
						uBead[indexX[i]].checker = false;
						invalidate();
						if (mOnAbacusBeadsViewChangeListener != null)
							mOnAbacusBeadsViewChangeListener.onAbacusBeadsViewChanged(this, uBead, lBead);
					}
				}
			} else {
				if (lBead[indexX[i]].checker) {
					int moveDistance = (int) (lBead[indexX[i]].startY - event.getY(i));
					if (Math.abs(moveDistance) > unitY / 2) {
						// Touching the lower bead in row r sets x1 to r - 2; pushing row 4 up
						// gives x1 = 2, which raises that bead and those above it.
						if (moveDistance > 0) {
							switch (indexY[i]) {
							case 3: lBead[indexX[i]].x1 = 1; break;
							case 4: lBead[indexX[i]].x1 = 2; break;
							case 5: lBead[indexX[i]].x1 = 3; break;
							case 6: lBead[indexX[i]].x1 = 4; break;
							}
						} else {
							switch (indexY[i]) {
							case 2: lBead[indexX[i]].x1 = 0; break;
							case 3: lBead[indexX[i]].x1 = 1; break;
							case 4: lBead[indexX[i]].x1 = 2; break;
							case 5: lBead[indexX[i]].x1 = 3; break;
							}
						}
						lBead[indexX[i]].checker = false;
						invalidate();
						if (mOnAbacusBeadsViewChangeListener != null)
							mOnAbacusBeadsViewChangeListener.onAbacusBeadsViewChanged(this, uBead, lBead);
					}
				}
			}
		}
	}

	private void putPointDownValue(MotionEvent event, float touchX, float touchY, int pointerIndex) {
		// With unitX and unitY of 40, a touch at (50, 100) gives column 12-1-1 = 10 and row
		// (100-32)/40 = 1. The cast truncates toward zero, so touches inside the top strip also
		// give row 0.
		indexX[pointerIndex] = 12 - 1 - (int) (touchX / unitX);
		indexY[pointerIndex] = (int) ((touchY - unitY * 0.8f) / unitY);

		Log.d(TAG, "indexX[" + pointerIndex + "] = " + indexX[pointerIndex] 
				+ "  indexY[" + pointerIndex + "] = " + indexY[pointerIndex]);

		// Rows 0 and 1 select the upper bead, and every other row arms the lower beads.
		if (indexX[pointerIndex] >= 0 && indexX[pointerIndex] < uBead.length) {
			if (indexY[pointerIndex] == 0 || indexY[pointerIndex] == 1) {
				uBead[indexX[pointerIndex]].checker = true;
				uBead[indexX[pointerIndex]].startX = touchX;
				uBead[indexX[pointerIndex]].startY = touchY;
				Log.i(TAG, "ACTION_DOWN uBead[" + indexX[pointerIndex] + "]");
			} else {
				lBead[indexX[pointerIndex]].checker = true;
				lBead[indexX[pointerIndex]].startX = touchX;
				lBead[indexX[pointerIndex]].startY = touchY;
				Log.i(TAG, "ACTION_DOWN lBead[" + indexX[pointerIndex] + "]");
			}
		}
	}

	/**
	 * Receives the arrays the view itself keeps after each change.
	 */
	public static interface OnAbacusBeadsViewChangeListener {
		public void onAbacusBeadsViewChanged(AbacusBeadsView view, UpperBeadProperty[] u, LowerBeadProperty[] l);
	}

}
