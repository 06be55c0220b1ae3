/*
 * Shows a fixed array on a wheel; the array is held, not copied, so later changes to its elements
 * show on the next draw.
 */
package telvetro.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of an array, each shown by its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
