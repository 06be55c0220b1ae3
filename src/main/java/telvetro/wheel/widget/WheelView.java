/*
 * Draws a column of adapter texts around the current item and turns between items by drag or by
 * setCurrentItem. setCurrentItem is the only place the current item changes: it wraps or clamps
 * the index, notifies the listener and animates mOffset. onDraw adds mOffset to each row's
 * position, so the rows slide into place. The adapter's text size, read once in setViewAdapter,
 * sets both the row height and the measured size.
 */
package telvetro.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import telvetro.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical wheel of text items with the current item in the middle. A cyclic wheel wraps
 * around and turns the short way to a new item. Dragging turns the wheel while it is enabled;
 * a disabled wheel ignores touch and moves only through setCurrentItem.
 */
public class WheelView extends View {

	private AbstractWheelTextAdapter mAdapter;
	private boolean mCyclic;
	/**
	 * Rows wanted in the measured height; onDraw draws two more rows beyond them on each side.
	 */
	private int mVisibleItems = 5;
	private int mCurrentItem;
	/** Where the wheel stands, in items from the current one; animated to 0 after a move. */
	private float mOffset;
	private ValueAnimator mAnimator;
	/**
	 * Y of the last whole step while dragging, so movement of less than one row carries into the
	 * next move.
	 */
	private float mTouchY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnWheelChangedListener mChangedListener;

	/** Told each time the current item changes. */
	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		mPaint.setTextSize(adapter.getTextSize());
		requestLayout();
		invalidate();
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		mChangedListener = listener;
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index, animated, 400);
	}

	/** Moves to the item at index, turning over timeMs milliseconds when animated. */
	public void setCurrentItem(int index, boolean animated, int timeMs) {
		// With no adapter or no items the call does nothing.
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) return;
		// Cyclic wheels wrap, e.g. -1 with 10 items becomes 9; others clamp to the first or last
		// item.
		index = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index == mCurrentItem) return;
		float steps = index - mCurrentItem;
		// The shorter way round is taken, e.g. from 1 to 9 of 10 items a step of 8 becomes -2.
		if (mCyclic && Math.abs(steps) > count / 2f) {
			steps -= Math.signum(steps) * count;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		// The listener hears the change at once, before any animation runs, and is not called when
		// the index is unchanged.
		if (mChangedListener != null) mChangedListener.onChanged(this, old, index);
		if (mAnimator != null) mAnimator.cancel();
		if (animated && timeMs > 0) {
			// Starting from the current offset lets a new move continue from where a cancelled
			// animation left the rows.
			mAnimator = ValueAnimator.ofFloat(mOffset - steps, 0);
			mAnimator.setDuration(timeMs);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mOffset = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mAnimator.start();
		} else {
			mOffset = 0;
			invalidate();
		}
	}

	private float itemHeight() {
		// Row height is 1.4 times the text size, e.g. 33.6 pixels for the default 24.
		return mPaint.getTextSize() * 1.4f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = mPaint.getTextSize();
		// Width fits the widest item text, and is at least the text size with no adapter.
		for (int i = 0; mAdapter != null && i < mAdapter.getItemsCount(); i++) {
			width = Math.max(width, mPaint.measureText(mAdapter.getItemText(i).toString()));
		}
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) (itemHeight() * mVisibleItems), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null) return;
		int count = mAdapter.getItemsCount();
		float h = itemHeight();
		// Centres the text's ascent-to-descent box on the middle of the view.
		float baseline = getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
		// E.g. 5 visible rows draw rows -4 to 4, so rows sliding in during an animation are
		// already drawn.
		int reach = mVisibleItems / 2 + 2;
		for (int i = -reach; i <= reach; i++) {
			int item = mCurrentItem + i;
			if (mCyclic) {
				item = ((item % count) + count) % count;
			} else if (item < 0 || item >= count) {
				continue;
			}
			canvas.drawText(mAdapter.getItemText(item).toString(), getWidth() / 2f,
					baseline + (i + mOffset) * h, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null) return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Truncated toward zero, e.g. a 70-pixel drag with 33.6-pixel rows is 2 steps, and the
			// 2.8 pixels left stay for the next move.
			int steps = (int) ((event.getY() - mTouchY) / itemHeight());
			if (steps != 0) {
				// Dragging down brings the items above into the middle.
				setCurrentItem(mCurrentItem - steps, false);
				mTouchY += steps * itemHeight();
			}
			break;
		}
		// Returning true keeps the move events coming after down.
		return true;
	}
}
