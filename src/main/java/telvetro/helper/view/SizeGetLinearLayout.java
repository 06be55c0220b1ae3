/*
 * A LinearLayout that reports each size change to one optional listener, passing the new and
 * previous width and height.
 */
package telvetro.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class SizeGetLinearLayout extends LinearLayout {

	final private String TAG = this.getClass().getSimpleName();
	private OnSizeChangeListener mOnSizeChangeListener;
	
	public SizeGetLinearLayout(Context context) {
		super(context);
	}

	public SizeGetLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeGetLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public interface OnSizeChangeListener 
	{
		void onSizeChangeListener(int width, int height, int oldWidth, int oldHeight);
	}
	
	public void setOnSizeChangeListener(OnSizeChangeListener l)
	{
		// A new listener replaces the previous one, and null stops notifications.
		mOnSizeChangeListener = l;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i(TAG, "onSizeChanged()");
		
		// With no listener set, a size change is only logged.
		if (mOnSizeChangeListener != null) 
		{
			mOnSizeChangeListener.onSizeChangeListener(w, h, oldw, oldh);
		}
	}
}
