/*
 * A dialog for picking a unit from one of three category lists (general, engineering, living),
 * switched with buttons at the top. A unit is an int code: the hundreds part is the category, and
 * the rest is the 1-based position in that category's list. For example, 205 means category 200,
 * fifth entry, which is list position 4. setUp builds the whole layout in code, buttonClick loads
 * the chosen category's names into mUnits and highlights its button, and ListAdapter draws rows
 * from mUnits and mCategory. Tapping a row sends the full code to the listener and cancels the
 * dialog.
 */
package telvetro.toolbox.unitconverter.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import telvetro.toolbox.free.R;
import telvetro.toolbox.unitconverter.helper.UnitConverterPublic;

/**
 * リストから単位を選択するdialog
 */
public class ConverterCategorySelectDialog extends AlertDialog {

	private final String TAG = getClass().getSimpleName();
	private Context mCtx;
	private OnListSelectListener mOnListSelectListener;
	/**
	 * Pixels per density-independent pixel, for example 2.0 on a 320 dpi screen; the row sizes
	 * below are multiplied by it.
	 */
	private float dp;
	private ListView mListView;
	private ListAdapter la;
	private String mTitle;
	private String[] mUnits;
	/**
	 * Unit code given to the constructor. It sets the starting category, the scroll position and
	 * which radio is checked, and it is never changed afterward.
	 */
	private int mCurrentUnit;
	/**
	 * Category currently shown. It starts from the hundreds part of mCurrentUnit and is changed by
	 * the three buttons.
	 */
	private int mCategory;
	private Button btnG;
	private Button btnE;
	private Button btnL;

	public interface OnListSelectListener {
		void onListSelected(int unit);
	}

	public ConverterCategorySelectDialog(Context context, String title, int currentUnit) {
		super(context);
		mCtx = context;
		mTitle = title;
		mCurrentUnit = currentUnit;
		init();
	}

	public void setOnListSelectListener(OnListSelectListener l) {
		mOnListSelectListener = l;
	}

	private void init() {
		dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mCtx.getResources().getDisplayMetrics());
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setUp();
	}

	private void setUp() {
		// Integer division drops the position part: 205 / 100 = 2, times 100 = 200.
		mCategory = (mCurrentUnit/100) * 100;

		final LinearLayout mainll = new LinearLayout(mCtx);
		mainll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainll.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout buttonll = new LinearLayout(mCtx);
		buttonll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		buttonll.setOrientation(LinearLayout.HORIZONTAL);

		btnG = new Button(mCtx);
		btnG.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		btnG.setText(R.string.converter_category_general);

		btnE = new Button(mCtx);
		btnE.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		btnE.setText(R.string.converter_category_engineering);

		btnL = new Button(mCtx);
		btnL.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		btnL.setText(R.string.converter_category_living);

		btnG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCategory = UnitConverterPublic.CATEGORY_GENERAL;
				buttonClick(mCategory);
			}
		});

		btnE.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mCategory = UnitConverterPublic.CATEGORY_ENGINEERING;
				buttonClick(mCategory);
			}
		});

		btnL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCategory = UnitConverterPublic.CATEGORY_LIVING;
				buttonClick(mCategory);
			}
		});

		buttonll.addView(btnG);
		buttonll.addView(btnE);
		buttonll.addView(btnL);

		mListView = new ListView(mCtx);
		mListView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The adapter does not exist yet, so this call only fills mUnits and sets the button
		// colours; the notify branch is skipped. It has to come first because getCount reads
		// mUnits.length.
		buttonClick(mCategory);

		la = new ListAdapter();
		mListView.setAdapter(la);
		// Scrolls to the current unit's row, using position = code % 100 − 1; for 205 that is 4.
		mListView.setSelection(mCurrentUnit%100 - 1);

		mainll.addView(buttonll);
		mainll.addView(mListView);

		setView(mainll);
		setTitle(mTitle);
	}

	/**
	 * An unknown category leaves mUnits and the button colours unchanged.
	 */
	private void buttonClick(int category) {
		switch (category) {
			case UnitConverterPublic.CATEGORY_GENERAL:
				mUnits = mCtx.getResources().getStringArray(R.array.unit_category_general);
				btnG.setTextColor(mCtx.getResources().getColor(R.color.red_500));
				btnE.setTextColor(mCtx.getResources().getColor(R.color.grey_600));
				btnL.setTextColor(mCtx.getResources().getColor(R.color.grey_600));
				break;
			case UnitConverterPublic.CATEGORY_ENGINEERING:
				mUnits = mCtx.getResources().getStringArray(R.array.unit_category_engineering);
				btnG.setTextColor(mCtx.getResources().getColor(R.color.grey_600));
				btnE.setTextColor(mCtx.getResources().getColor(R.color.red_500));
				btnL.setTextColor(mCtx.getResources().getColor(R.color.grey_600));
				break;
			case UnitConverterPublic.CATEGORY_LIVING:
				mUnits = mCtx.getResources().getStringArray(R.array.unit_category_living);
				btnG.setTextColor(mCtx.getResources().getColor(R.color.grey_600));
				btnE.setTextColor(mCtx.getResources().getColor(R.color.grey_600));
				btnL.setTextColor(mCtx.getResources().getColor(R.color.red_500));
				break;
			default:
				break;
		}
		if (la != null) {
			la.notifyDataSetChanged();
			// The same position index is applied in every category, because mCurrentUnit % 100
			// does not depend on mCategory.
			mListView.setSelection(mCurrentUnit%100 - 1);
		}
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mUnits.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared by all getView calls, but it is only read within the call that set it.
		 */
		private ViewHolder holder;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A row is built once per new view, and its holder is stored as the tag. Recycled
			// views skip the construction and only get fresh content below.
			if (convertView == null) {
				holder = new ViewHolder();
				holder.ll = new LinearLayout(mCtx);
				holder.ll.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				holder.ll.setPadding((int)(10*dp), (int)(8*dp), (int)(5*dp), (int)(8*dp));
				//アイコン用ImageView
				holder.img = new ImageView(mCtx);
				holder.img.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(35*dp)));
				holder.img.setAdjustViewBounds(true);
				holder.img.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
				holder.img.setPadding(0, 0, (int)(5*dp), 0);
				//単位名用TextView
				holder.title = new TextView(mCtx);
				holder.title.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
				holder.title.setTextSize(20.0f);
				holder.title.setPadding((int)(15*dp), 0, 0, 0);
				//ラジオボタン
				holder.radio = new RadioButton(mCtx);
				// The radio only shows state; because it is not clickable, taps reach the row's
				// listener.
				holder.radio.setClickable(false);

				holder.ll.setOrientation(LinearLayout.HORIZONTAL);
				holder.ll.setGravity(Gravity.CENTER);

				//追加する
				holder.ll.addView(holder.img);
				holder.ll.addView(holder.title);
				holder.ll.addView(holder.radio);

				holder.ll.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			final int index = position;

			switch (mCategory) {
				case UnitConverterPublic.CATEGORY_GENERAL:
					// The icon id is the first icon's id plus position, so position 2 uses the
					// resource id two above converter_category_general1.
					holder.img.setImageResource(R.drawable.converter_category_general1 + position);
					break;
				case UnitConverterPublic.CATEGORY_ENGINEERING:
					holder.img.setImageResource(R.drawable.converter_category_engineering1 + position);
					break;
				case UnitConverterPublic.CATEGORY_LIVING:
					holder.img.setImageResource(R.drawable.converter_category_living1 + position);
					break;
				default:
					break;
			}

			holder.title.setText(mUnits[position]);

			// A radio is checked only when the shown category is the current unit's category and
			// the row matches. Unit 205 in category 200 checks position 4, and the same row in
			// another category stays unchecked.
			if (((mCurrentUnit/100) * 100) == mCategory) {
				if ((mCurrentUnit%100) - 1 == position) {
					holder.radio.setChecked(true);
				} else {
					holder.radio.setChecked(false);
				}
			} else {
				holder.radio.setChecked(false);
			}

			// A new listener is set on every bind so that a recycled row reports the position it
			// shows now, not the one it was first built for.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnListSelectListener != null) {
						// Rebuilds a full unit code in the constructor's form: with mCategory 200
						// and position 4 this gives 205.
						mOnListSelectListener.onListSelected(mCategory + index + 1);
					}
					// The dialog closes after any row tap, whether or not a listener is set.
					cancel();
				}
			});

			return holder.ll;
		}

		public class ViewHolder {
			LinearLayout ll;
			ImageView img;
			TextView title;
			RadioButton radio;
		}
	}
}
