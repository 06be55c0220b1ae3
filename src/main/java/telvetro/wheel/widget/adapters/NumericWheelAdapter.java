/*
 * Generates numbered wheel items without storing them: the count is max minus min plus one, e.g. 0
 * to 59 gives 60, and index i shows min plus i through the format, e.g. index 5 with "%02d" gives
 * "05".
 */
package telvetro.wheel.widget.adapters;

import android.content.Context;

/**
 * The whole numbers from min to max, each written with a String.format format such as "%d".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.format(format, minValue + index);
	}
}
