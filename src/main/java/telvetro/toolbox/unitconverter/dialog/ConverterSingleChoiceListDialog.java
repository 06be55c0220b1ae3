/*
 * Shows a dialog listing units as rows with a main label, a red sublabel, an optional flag icon
 * and a radio button, and reports the one row the user taps. The constructor keeps the lists and
 * the starting position, computes the dp scale and builds the ListView scrolled to the starting
 * row. Each row's click handler passes its index to the registered listener, if any, and then
 * cancels the dialog, so picking a row both reports it and closes. The radio marks only the
 * starting position and is not moved by taps.
 */
package telvetro.toolbox.unitconverter.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import telvetro.toolbox.free.R;
import telvetro.toolbox.unitconverter.helper.UnitConverterPublic;

public class ConverterSingleChoiceListDialog extends AlertDialog {

	private final String TAG = this.getClass().getSimpleName();

	private Context mCtx;
	private int mPosition = 0;
	private int mCategory = 0;
	private String mTitle = null;

	private ArrayList<String> mMainUnit = null;
	private ArrayList<String> mSubUnit = null;
	private ArrayList<Integer> mFlagId = null;
	
	/**
	 * Optional; when null, a tap only closes the dialog. It can be set after construction, since
	 * click handlers read the field at click time.
	 */
	private OnListSelectListener mOnListSelectListener = null;

	/**
	 * Pixels per density-independent pixel; on a density 2.0 screen, 5 * dp gives 10 pixels after
	 * the int cast.
	 */
	private float dp;

	private ListAdapter adapter;
	private ListView mListView;

	public void setOnListSelectListener(OnListSelectListener l) {
		mOnListSelectListener = l;
	}

	/**
	 * The row count comes from mainUnit. subUnit must be at least as long, and flagId too when category
	 * is 301. pos marks the checked radio, and the list starts scrolled to that row.
	 */
	public ConverterSingleChoiceListDialog(Context ctx, String title, int category,
			ArrayList<String> mainUnit, ArrayList<String> subUnit, ArrayList<Integer> flagId, int pos) {
		super(ctx);

		mCtx = ctx;
		mTitle = title;
		mCategory = category;
		mMainUnit = mainUnit;
		mSubUnit = subUnit;
		mFlagId = flagId;
		mPosition = pos;
		init();
	}

	private void init() {

		// density
		dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mCtx
				.getResources().getDisplayMetrics());
		// Sets the dialog window to 32-bit RGBA pixels before the content view is attached.
		getWindow().setFormat(PixelFormat.RGBA_8888);

		setUp();
	}

	private void setUp() {

		mListView = new ListView(mCtx);
		mListView.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		adapter = new ListAdapter();
		mListView.setAdapter(adapter);
		// Scrolls so the preselected row is in view when the dialog opens, instead of always
		// starting at row 0.
		mListView.setSelection(mPosition);

		setView(mListView);
		setTitle(mTitle);
	}

	/**
	 * Returns the pos given to the constructor; row taps go to the listener and never change
	 * mPosition.
	 */
	public int getSelectedRowPosition() {
		return mPosition;
	}

	/**
	 * Receives the zero-based index into mainUnit of the tapped row.
	 */
	public interface OnListSelectListener {
		public void onListSelected(int index);
	}

	/**
	 * Builds each row in code and reuses recycled rows through the ViewHolder kept in the row's
	 * tag.
	 */
	class ListAdapter extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return mMainUnit.size();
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
				holder.subTitle.setTextColor(mCtx.getResources().getColor(R.color.red));

				// the whole row handles clicks; the radio only shows the state
				holder.radio = new RadioButton(mCtx);
				holder.radio.setClickable(false);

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
				// Width 0 with weight 1 lets the text column fill the space between icon and
				// radio, which pushes the radio to the right edge.
				holder.llSub.setLayoutParams(new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 1));
				holder.llSub.setOrientation(LinearLayout.VERTICAL);
				holder.llSub.addView(holder.title);
				holder.llSub.addView(holder.subTitle);

				holder.ll = new LinearLayout(mCtx);
				holder.ll.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				holder.ll.setPadding((int) (5 * dp), (int) (5 * dp),
						(int) (5 * dp), (int) (5 * dp));
				holder.ll.setOrientation(LinearLayout.HORIZONTAL);
				holder.ll.setGravity(Gravity.CENTER);
				holder.ll.addView(holder.img);
				holder.ll.addView(holder.llSub);
				holder.ll.addView(holder.radio);
				holder.ll.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final int index = position;
			// Only the exchange-rate category sets an icon; in other categories the image view
			// gets no drawable here.
			if (mCategory == UnitConverterPublic.UNIT_EXCHANGE_RATE) {
				holder.img.setImageResource(mFlagId.get(position));
			} 
			holder.title.setText(mMainUnit.get(position));
			holder.subTitle.setText(mSubUnit.get(position));

			// Both branches are needed because a recycled row keeps its last radio state; with
			// mPosition 3, only row 3 shows a checked radio and every other row is cleared.
			if (mPosition == position) {
				holder.radio.setChecked(true);
			} else {
				holder.radio.setChecked(false);
			}

			// The handler captures this bind's index, so after recycling, a tap reports the row
			// the view now shows.
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnListSelectListener != null) {
						Log.d(TAG, "index = " + index);

						mOnListSelectListener.onListSelected(index);
					}
					// cancel runs whether or not a listener is set, so any tap closes the dialog,
					// and the listener is always notified first.
					cancel();
				}
			});

			return holder.ll;
		}

		public class ViewHolder {
			LinearLayout ll;
			ImageView img;
			TextView title;
			TextView subTitle;
			RadioButton radio;
			LinearLayout llSub;
		}

	}
}
