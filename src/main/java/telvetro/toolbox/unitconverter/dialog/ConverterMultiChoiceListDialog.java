/*
 * Shows a dialog whose body is a list of unit rows, each with a main label, a red sublabel, an
 * optional flag icon and a checkbox, and lets the user tick any number of rows. The constructor
 * stores the arrays, copies the check states, measures one dp in pixels and builds the ListView
 * with its adapter. The adapter reads and writes the shared check array as boxes are clicked. The
 * caller reads that same array back through getSelectedRowPosition once the user is done.
 */
package telvetro.toolbox.unitconverter.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import telvetro.toolbox.free.R;
import telvetro.toolbox.unitconverter.helper.UnitConverterPublic;

public class ConverterMultiChoiceListDialog extends AlertDialog {

	private final String TAG = this.getClass().getSimpleName();

	private Context mCtx;
	private int mCategory = 0;
	private String mTitle = null;

	private String[] mMainUnit = null;
	private String[] mSubUnit = null;
	private int[] mFlagId = null;
	private boolean[] mCheck = null;

	/**
	 * Pixels per density-independent pixel, so sizes such as 5 * dp scale with the screen; on a
	 * display with density 2.0, 5 * dp becomes 10 pixels after the int cast.
	 */
	private float dp;

	private ListAdapter adapter;
	private ListView mListView;

	/**
	 * The row count comes from mainUnit. subUnit and check must be at least as long, and flagId
	 * too when category is 301; flagId is read only in that category.
	 */
	public ConverterMultiChoiceListDialog(Context ctx, String title, int category,
			String[] mainUnit, String[] subUnit, int[] flagId, boolean[] check) {
		super(ctx);

		mCtx = ctx;
		mTitle = title;
		mCategory = category;
		mMainUnit = mainUnit;
		mSubUnit = subUnit;
		mFlagId = flagId;
		// copy so the caller's array stays untouched until the selection is read back
		mCheck = new boolean[check.length];
		for (int k = 0; k < check.length; k++) {
			mCheck[k] = check[k];
		}

		init();
	}

	private void init() {

		// density
		dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mCtx
				.getResources().getDisplayMetrics());
		// Sets the dialog window to 32-bit RGBA pixels before the content view is attached.
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// dp must be set before any row is built, since every padding and the icon height in the
		// adapter are multiplied by it.
		setUp();
	}

	private void setUp() {

		mListView = new ListView(mCtx);
		mListView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		adapter = new ListAdapter();
		mListView.setAdapter(adapter);

		setView(mListView);
		setTitle(mTitle);
	}

	/**
	 * Returns the internal copy itself rather than a new array, so it reflects every box the user
	 * toggled, indexed the same way as mainUnit.
	 */
	public boolean[] getSelectedRowPosition() {
		return mCheck;
	}

	/**
	 * Builds each row in code and reuses recycled rows through the ViewHolder kept in the row's
	 * tag.
	 */
	class ListAdapter extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return mMainUnit.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are addressed only by index, so both the item and the id are the position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh row builds its view tree once; a recycled row already carries its holder in
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				holder.ll = new LinearLayout(mCtx);
				holder.ll.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				holder.ll.setPadding((int) (5 * dp), (int) (5 * dp),
						(int) (5 * dp), (int) (5 * dp));

				holder.img = new ImageView(mCtx);
				holder.img.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(30 * dp)));
				holder.img.setAdjustViewBounds(true);
				holder.img.setScaleType(ScaleType.CENTER_INSIDE);
				holder.img.setPadding(0, 0, (int)(5 * dp), 0);
				
				holder.title = new TextView(mCtx);
				holder.title.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				holder.title.setTextSize(20);

				holder.subTitle = new TextView(mCtx);
				holder.subTitle.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				holder.subTitle.setTextColor(mCtx.getResources().getColor(R.color.red_500));

				holder.checker = new CheckBox(mCtx);

				// Exchange-rate rows indent their text 15 dp to leave a gap after the flag; other
				// rows indent it 5 dp.
				if (mCategory == UnitConverterPublic.UNIT_EXCHANGE_RATE) {
					holder.title.setPadding((int) (15 * dp), 0, 0, 0);
					holder.subTitle.setPadding((int) (15 * dp), 0, 0, 0);
				} else {
					holder.title.setPadding((int) (5 * dp), 0, 0, 0);
					holder.subTitle.setPadding((int) (5 * dp), 0, 0, 0);
				}

				holder.llSub = new LinearLayout(mCtx);
				// Width 0 with weight 1 lets the text column take all the space left between icon
				// and checkbox, which pushes the checkbox to the right edge.
				holder.llSub.setLayoutParams(new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1));
				holder.llSub.setOrientation(LinearLayout.VERTICAL);
				holder.llSub.addView(holder.title);
				holder.llSub.addView(holder.subTitle);

				holder.ll.setOrientation(LinearLayout.HORIZONTAL);
				holder.ll.setGravity(Gravity.CENTER);
				holder.ll.addView(holder.img);
				holder.ll.addView(holder.llSub);
				holder.ll.addView(holder.checker);
				// Storing the holder in the tag is what lets the recycled-row branch recover it
				// without rebuilding views.
				holder.ll.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final int index = position;
			// Only the exchange-rate category sets an icon; in other categories the image view
			// gets no drawable here.
			if (mCategory == UnitConverterPublic.UNIT_EXCHANGE_RATE) {
				holder.img.setImageResource(mFlagId[position]);
			} 
			holder.title.setText(mMainUnit[position]);
			holder.subTitle.setText(mSubUnit[position]);
			// The box is set from mCheck on every bind, because a recycled row would otherwise
			// still show the previous row's state.
			holder.checker.setChecked(mCheck[position]);
			// A new listener per bind replaces the old one, so a recycled box writes to the index
			// of the row it now shows; the click has already toggled the box when isChecked is
			// read.
			holder.checker.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCheck[index] = ((CheckBox)v).isChecked();
				}
			});

			return holder.ll;
		}

		public class ViewHolder {
			LinearLayout ll;
			ImageView img;
			TextView title;
			TextView subTitle;
			CheckBox checker;
			LinearLayout llSub;
		}

	}
}
