/*
 * Keeps the label image in an off-screen bitmap the size of the view. onSizeChanged creates the
 * bitmap, draws any image set before then, and stores the size in preferences. While the finger
 * moves, the stroke collects in a path that is drawn live over the bitmap and burned into it on
 * lift. setBmpImage may be called before or after layout, since an image that arrives before the
 * canvas waits in mPending.
 */
package telvetro.toolbox.roulette.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import telvetro.toolbox.roulette.activity.RouletteSetupAct;

/**
 * A canvas for a sector's label, drawn with a finger. It is 1.2 times as high as it is wide, the
 * shape a sector shows its image in, and it stores that image size, which the camera and gallery
 * images are then scaled to.
 */
public class FingerDrawView extends View {

	private Bitmap mBitmap;
	private Canvas mCanvas;
	/**
	 * An image waiting for the canvas; cleared once drawn.
	 */
	private Bitmap mPending;
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FingerDrawView(Context context) {
		super(context);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// 6 dp converted to pixels, so the line looks the same width at any screen density.
		mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				context.getResources().getDisplayMetrics()));
	}

	public void setDrawColor(int color) {
		mPaint.setColor(color);
	}

	/** Starts from the given image, scaled to the canvas. */
	public void setBmpImage(Bitmap bmp) {
		mPending = bmp;
		if (mCanvas != null) drawPending();
	}

	/** The drawing, or null before the view has a size. */
	public Bitmap getBmpImage() {
		return mBitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height follows the width at 1.2, so a 500 px wide view asks for 600 px. A parent
		// limit can make it shorter, so the ratio holds only when there is room.
		int height = (int) (width * 1.2f);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) return;
		// A new size starts a blank bitmap, so anything drawn at the old size is lost.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		if (mPending != null) drawPending();
		// Written on every size change, so the last laid-out size is the one images are scaled to.
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
				.putInt(RouletteSetupAct.PREF_ROULETTE_IMG_WIDTH, w)
				.putInt(RouletteSetupAct.PREF_ROULETTE_IMG_HEIGHT, h).commit();
	}

	private void drawPending() {
		// The image is scaled to fill the whole canvas, so an image of another shape is stretched.
		mCanvas.drawBitmap(mPending, null, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), null);
		mPending = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(event.getX(), event.getY());
			// A stroke made before the view has a size is not kept; it is lost when the path
			// resets.
			if (mCanvas != null) mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			break;
		}
		// Redrawn on every event, so the stroke in progress shows under the finger.
		invalidate();
		return true;
	}
}
