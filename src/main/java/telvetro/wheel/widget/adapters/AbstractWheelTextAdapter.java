/*
 * Base for wheel item texts: subclasses give the count and each text, and WheelView reads the size
 * only when the adapter is set, so a later setTextSize shows after setting it again.
 */
package telvetro.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a WheelView as text, drawn in one text size given in pixels.
 */
public abstract class AbstractWheelTextAdapter {

	protected final Context context;
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** Text size in pixels. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);
}
