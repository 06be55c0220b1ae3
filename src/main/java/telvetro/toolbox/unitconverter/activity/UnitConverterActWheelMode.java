/*
 * Shows the input and output units on two wheels of the shown unit names; turning a wheel stores
 * the new unit.
 */
package telvetro.toolbox.unitconverter.activity;

import telvetro.toolbox.free.R;
import telvetro.wheel.widget.WheelView;
import telvetro.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * The converter with the input and output units on two wheels.
 */
public class UnitConverterActWheelMode extends UnitConverterBaseAct {

	@Override
	protected int layoutId() {
		return R.layout.unit_converter_wheel_act;
	}

	@Override
	protected void showUnits() {
		setWheel((WheelView) findViewById(R.id.converter_wheel_in), true, mIn);
		setWheel((WheelView) findViewById(R.id.converter_wheel_out), false, mOut);
	}

	private void setWheel(WheelView wheel, final boolean isInput, int position) {
		// Detached first, so replacing the adapter and moving to position cannot report a change
		// through an older listener.
		wheel.setOnWheelChangedListener(null);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				shownNames().toArray(new String[0]));
		// Text is 5% of the screen width: 54 px on a 1080 px wide screen.
		adapter.setTextSize((int) (getResources().getDisplayMetrics().widthPixels * 0.05f));
		wheel.setViewAdapter(adapter);
		wheel.setCyclic(mCyclic);
		wheel.setVisibleItems(3);
		wheel.setCurrentItem(position, false);
		wheel.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setUnit(isInput, newValue);
			}
		});
	}
}
