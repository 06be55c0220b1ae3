/*
 * Shows the chosen input and output units as text. Tapping one opens a single-choice list of the
 * shown units, and a pick stores the unit and redraws both texts.
 */
package telvetro.toolbox.unitconverter.activity;

import android.view.View;
import android.widget.TextView;

import telvetro.toolbox.free.R;
import telvetro.toolbox.unitconverter.dialog.ConverterSingleChoiceListDialog;

/**
 * The converter with the input and output units picked from a list.
 */
public class UnitConverterActListMode extends UnitConverterBaseAct {

	@Override
	protected int layoutId() {
		return R.layout.unit_converter_list_act;
	}

	@Override
	protected void showUnits() {
		setUnitText(R.id.converter_list_tv_in_unit, true, mIn);
		setUnitText(R.id.converter_list_tv_out_unit, false, mOut);
	}

	private void setUnitText(int id, final boolean isInput, final int position) {
		TextView tv = (TextView) findViewById(id);
		// With no units shown, the text is left blank instead of indexing an empty list.
		tv.setText(mShown.isEmpty() ? "" : shownNames().get(position));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens on the current unit, read at tap time from mIn or mOut rather
				// than the position this text was drawn with.
				ConverterSingleChoiceListDialog dlg = new ConverterSingleChoiceListDialog(
						UnitConverterActListMode.this, getString(R.string.converter_dlg_title_unit), mCategory,
						shownNames(), shownSymbols(), shownFlags(), isInput ? mIn : mOut);
				dlg.setOnListSelectListener(new ConverterSingleChoiceListDialog.OnListSelectListener() {
					@Override
					public void onListSelected(int index) {
						setUnit(isInput, index);
						showUnits();
					}
				});
				dlg.show();
			}
		});
	}
}
