/*
 * Drives a unit converter screen: onResume reads the saved settings and category. setCategory then
 * fills the parallel name, symbol and rate arrays, either from resources or from the exchange-rate
 * data. loadFavorites picks the favourite units into mShown and clamps the saved input and output
 * positions, and convert writes the result each time a key, unit or category changes. The subclass
 * draws the units through showUnits and reports picks through setUnit, always as positions in
 * mShown, not unit indexes. Exchange rates are parsed from what was last downloaded and fetched
 * again on a worker thread when stale; the UI thread then reloads the arrays if the category is
 * still shown.
 */
package telvetro.toolbox.unitconverter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import telvetro.toolbox.free.R;
import telvetro.toolbox.unitconverter.dialog.ConverterCategorySelectDialog;
import telvetro.toolbox.unitconverter.dialog.ConverterMultiChoiceListDialog;
import telvetro.toolbox.unitconverter.helper.UnitConverterPublic;
import telvetro.toolbox.unitconverter.object.Currency;

/**
 * What the wheel and list converter screens share: the category, its units and favourites, the
 * keypad, the conversion, the exchange rates and the menu. A subclass shows the favourite units
 * of the category to pick the input and output unit from, and calls setUnit when one is picked.
 */
public abstract class UnitConverterBaseAct extends Activity {

	/**
	 * One helper holds the arithmetic, input editing, formatting and exchange-rate download and
	 * parsing used here.
	 */
	protected final UnitConverterPublic mUCP = new UnitConverterPublic();
	/**
	 * Category number; its last two digits pick its name, and it is appended to preference keys to
	 * keep input and output positions per category.
	 */
	protected int mCategory;
	/** Every unit of the category: name, symbol and value in the category's base unit. */
	private String[] mNames, mSymbols;
	/**
	 * For ordinary categories mRates[i] is the unit's value in the base unit, and for exchange
	 * rates what one unit is worth in US dollars; temperature and fuel conversions pass unit
	 * indexes and never read it.
	 */
	private double[] mRates;
	/**
	 * Parallel to the arrays above, rebuilt by loadFavorites and handed to the favourites dialog
	 * as its initial checks.
	 */
	private boolean[] mFavorite;
	/** The favourite units shown, as indexes into the arrays above. */
	protected final ArrayList<Integer> mShown = new ArrayList<Integer>();
	/** Input and output unit, as positions in mShown. */
	protected int mIn, mOut;
	/**
	 * Typed text, kept as a string so a trailing dot and the sign show as typed; it is kept across
	 * category changes, so the same number is converted into the new units.
	 */
	private String mInput = "0";
	/**
	 * Read from the settings on each resume, for the subclass's wheels.
	 */
	protected boolean mCyclic;
	private SharedPreferences mPref;
	private TextView tvCategory, tvInput, tvOutput;
	private Thread mDownloadThread;

	/** The screen's layout; it holds the category, input and output texts and the keypad. */
	protected abstract int layoutId();

	/** Shows the favourite units of the category with the input and output unit picked. */
	protected abstract void showUnits();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the text views and keys below are looked up.
		setContentView(layoutId());
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		tvCategory = (TextView) findViewById(R.id.converter_tv_category);
		tvInput = (TextView) findViewById(R.id.converter_tv_input);
		tvOutput = (TextView) findViewById(R.id.converter_tv_output);
		tvCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategoryDialog();
			}
		});
		// Every key shares one listener, which tells them apart by view id; digit keys pass their
		// own label text into the input.
		int[] keys = {R.id.converter_key_0, R.id.converter_key_1, R.id.converter_key_2, R.id.converter_key_3,
				R.id.converter_key_4, R.id.converter_key_5, R.id.converter_key_6, R.id.converter_key_7,
				R.id.converter_key_8, R.id.converter_key_9, R.id.converter_key_dot, R.id.converter_key_sign,
				R.id.converter_key_back, R.id.converter_key_clear};
		for (int key : keys) {
			findViewById(key).setOnClickListener(mKeyListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings are read on each resume so changes made in the setup screen take effect on
		// return.
		if (mPref.getBoolean(UnitConverterSetupAct.PREF_CONVERTER_KEEP_SCREEN_ON, false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		mCyclic = mPref.getBoolean(UnitConverterSetupAct.PREF_CONVERTER_WHEEL_CYCLIC, true);
		// Reloading the saved category here rebuilds units, favourites and result every time the
		// screen comes back; length is the first-run default.
		setCategory(mPref.getInt(UnitConverterSetupAct.PREF_CONVERTER_CATEGORY, UnitConverterPublic.UNIT_LENGTH));
	}

	private View.OnClickListener mKeyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.converter_key_clear) {
				mInput = "0";
			} else if (id == R.id.converter_key_back) {
				// Back drops the last character; a result that is empty or a lone minus falls back
				// to "0", e.g. "-5" becomes "-" and then "0".
				mInput = mInput.substring(0, mInput.length() - 1);
				if (mInput.length() == 0 || mInput.equals("-")) mInput = "0";
			} else if (id == R.id.converter_key_sign) {
				// Sign toggles a leading minus, e.g. "12" to "-12" and back.
				mInput = mInput.startsWith("-") ? mInput.substring(1) : "-" + mInput;
			} else if (id == R.id.converter_key_dot) {
				// A second dot is ignored, so the input holds at most one decimal point.
				if (!mInput.contains(".")) mInput = mInput + ".";
			} else if (mInput.replace("-", "").replace(".", "").length() < 15) {
				mInput = mUCP.addText(mInput, ((TextView) v).getText().toString());
			}
			// Every key, even one that changed nothing, rewrites both the input and the output
			// text.
			convert();
		}
	};

	/** Loads the units of a category with its favourites and shows them. */
	protected void setCategory(int category) {
		mCategory = category;
		// Committed at once so the next resume, and the next start, open this category.
		mPref.edit().putInt(UnitConverterSetupAct.PREF_CONVERTER_CATEGORY, category).commit();
		// Numbers above CATEGORY_LIVING take the living names, those above CATEGORY_ENGINEERING
		// the engineering ones, the rest the general ones; within the array the last two digits
		// minus one pick the name, so a number ending in 03 shows the third.
		String[] categories = getResources().getStringArray(category > UnitConverterPublic.CATEGORY_LIVING
				? R.array.unit_category_living : category > UnitConverterPublic.CATEGORY_ENGINEERING
				? R.array.unit_category_engineering : R.array.unit_category_general);
		tvCategory.setText(categories[category % 100 - 1]);
		if (category == UnitConverterPublic.UNIT_EXCHANGE_RATE) {
			// The saved rates are shown at once, even when stale, so the screen has currencies
			// while a new download runs.
			setCurrencies(mUCP.parseExchangeXML());
			String language = Locale.getDefault().getLanguage();
			// A download starts when the parse gave only US dollars, when the language differs
			// from the last successful download, or when that download was not today; both dates
			// are yyyy-MM-dd strings.
			if (mNames.length < 2 || !language.equals(mPref.getString(UnitConverterSetupAct.PREF_CONVERTER_LAST_LANGUAGE, ""))
					|| !today().equals(mPref.getString(UnitConverterSetupAct.PREF_CONVERTER_LAST_DOWNLOAD_DATE, ""))) {
				downloadRates(language);
			}
		} else {
			String key = UnitConverterPublic.getPrefKeyOfCategory(category);
			// The unit array's name is the favourite preference key with its prefix cut off, so a
			// key pref_converter_favorite_xyz reads the array converter_units_xyz.
			String[] units = getResources().getStringArray(getResources().getIdentifier(
					"converter_units_" + key.substring("pref_converter_favorite_".length()), "array",
					getPackageName()));
			mNames = new String[units.length];
			mSymbols = new String[units.length];
			mRates = new double[units.length];
			for (int i = 0; i < units.length; i++) {
				// Each item is "name|symbol|value in the base unit".
				String[] unit = units[i].split("\\|");
				mNames[i] = unit[0];
				mSymbols[i] = unit[1];
				// An item lacking one of the three fields, or whose value is not a number, throws
				// here.
				mRates[i] = Double.parseDouble(unit[2]);
			}
		}
		// Runs after both branches so the favourites and shown units always match the arrays just
		// built.
		loadFavorites();
	}

	/** US dollars first, then the downloaded rates. */
	private void setCurrencies(ArrayList<Currency> currencies) {
		Currency usd = new Currency();
		usd.currencyName = getString(R.string.converter_currency_usd);
		usd.currencyCode = "USD";
		usd.rateWithUSD = 1;
		// Inserting at index 0 makes USD unit 0 with rate 1, so a favourites string saved for this
		// category always starts with the US dollar; the list passed in is changed.
		currencies.add(0, usd);
		mNames = new String[currencies.size()];
		mSymbols = new String[currencies.size()];
		mRates = new double[currencies.size()];
		for (int i = 0; i < currencies.size(); i++) {
			mNames[i] = currencies.get(i).currencyName;
			mSymbols[i] = currencies.get(i).currencyCode;
			mRates[i] = currencies.get(i).rateWithUSD;
		}
	}

	private static String today() {
		// The day in local time, compared with the saved download date so a successful download is
		// not repeated the same day in the same language.
		return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
	}

	/** Downloads the rates off the UI thread, then shows them, or says the download failed. */
	private void downloadRates(final String language) {
		mDownloadThread = new Thread() {
			@Override
			public void run() {
				// The network call runs on this worker thread; everything that touches views or
				// preferences is posted back to the UI thread.
				final boolean ok = mUCP.downLoadExchangeXML(language);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							// Language and date are saved only on success, so after a failure the
							// next setCategory for exchange rates tries again.
							mPref.edit().putString(UnitConverterSetupAct.PREF_CONVERTER_LAST_LANGUAGE, language)
									.putString(UnitConverterSetupAct.PREF_CONVERTER_LAST_DOWNLOAD_DATE, today()).commit();
						} else {
							Toast.makeText(UnitConverterBaseAct.this, R.string.converter_toast_download_fail,
									Toast.LENGTH_LONG).show();
						}
						// The user may have left the exchange-rate category during the download,
						// and reloading then would overwrite the arrays of the category now shown;
						// even after a failure the saved rates are parsed again.
						if (mCategory == UnitConverterPublic.UNIT_EXCHANGE_RATE) {
							setCurrencies(mUCP.parseExchangeXML());
							loadFavorites();
						}
					}
				});
			}
		};
		mDownloadThread.start();
	}

	/** Favourites are kept per category as one '1' or '0' a unit; all units are favourites at first. */
	private void loadFavorites() {
		String saved = mPref.getString(UnitConverterPublic.getPrefKeyOfCategory(mCategory), "");
		mFavorite = new boolean[mNames.length];
		mShown.clear();
		for (int i = 0; i < mNames.length; i++) {
			// Units past the end of the saved string count as favourites, e.g. saved "10" with
			// four units shows units 0, 2 and 3; an empty string shows all.
			mFavorite[i] = i >= saved.length() || saved.charAt(i) == '1';
			if (mFavorite[i]) mShown.add(i);
		}
		// Saved positions default to 0 and 1 and are clamped to the last shown position, e.g. with
		// one unit shown both become 0; with none both stay 0, and convert handles the empty list.
		mIn = Math.min(mPref.getInt(UnitConverterSetupAct.PREF_CONVERTER_CATEGORY_WHEELIN + mCategory, 0), Math.max(mShown.size() - 1, 0));
		mOut = Math.min(mPref.getInt(UnitConverterSetupAct.PREF_CONVERTER_CATEGORY_WHEELOUT + mCategory, 1), Math.max(mShown.size() - 1, 0));
		// Units are shown before converting so the subclass's view agrees with mIn and mOut when
		// the result appears.
		showUnits();
		convert();
	}

	/** Picks the input (isInput) or output unit, as a position among the favourites shown. */
	protected void setUnit(boolean isInput, int position) {
		if (isInput) mIn = position; else mOut = position;
		// The position is saved under the wheel key plus the category number, and loadFavorites
		// restores and clamps it.
		mPref.edit().putInt((isInput ? UnitConverterSetupAct.PREF_CONVERTER_CATEGORY_WHEELIN : UnitConverterSetupAct.PREF_CONVERTER_CATEGORY_WHEELOUT) + mCategory, position).commit();
		convert();
	}

	/**
	 * Names of the shown units in mShown order, so a list index equals the position setUnit takes.
	 */
	protected ArrayList<String> shownNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (int i : mShown) names.add(mNames[i]);
		return names;
	}

	/**
	 * Symbols in the same order as shownNames.
	 */
	protected ArrayList<String> shownSymbols() {
		ArrayList<String> symbols = new ArrayList<String>();
		for (int i : mShown) symbols.add(mSymbols[i]);
		return symbols;
	}

	/** The icon of each currency row, shown in the exchange-rate lists. */
	protected ArrayList<Integer> shownFlags() {
		ArrayList<Integer> flags = new ArrayList<Integer>();
		// Every row gets the same drawable, one entry per shown unit.
		for (int i = 0; i < mShown.size(); i++) flags.add(R.drawable.converter_category_living1);
		return flags;
	}

	private void convert() {
		tvInput.setText(mInput);
		// With no units shown the output is blanked instead of reading an empty list.
		if (mShown.isEmpty()) {
			tvOutput.setText("");
			return;
		}
		// Positions map through mShown to unit indexes, e.g. favourites {0, 2, 3} and mOut 1 give
		// unit 2.
		int in = mShown.get(mIn), out = mShown.get(mOut);
		double result;
		// Temperature and fuel pass unit indexes to their own helper methods; other categories
		// pass both units' rates to calResult.
		if (mCategory == UnitConverterPublic.UNIT_TEMPERATURE) {
			result = mUCP.calTemperatureResult(mInput, in, out);
		} else if (mCategory == UnitConverterPublic.UNIT_FUEL) {
			result = mUCP.calFuelResult(mInput, in, out);
		} else {
			result = mUCP.calResult(mInput, mRates[in], mRates[out]);
		}
		// The result is formatted by category and followed by the output unit's symbol.
		tvOutput.setText(mUCP.formatChangeToDecimal(String.valueOf(result), mCategory) + " " + mSymbols[out]);
	}

	private void showCategoryDialog() {
		ConverterCategorySelectDialog dlg = new ConverterCategorySelectDialog(this,
				getString(R.string.converter_menu_category), mCategory);
		dlg.setOnListSelectListener(new ConverterCategorySelectDialog.OnListSelectListener() {
			@Override
			public void onListSelected(int unit) {
				// A pick goes through setCategory, which saves it and reloads units, favourites
				// and result.
				setCategory(unit);
			}
		});
		dlg.show();
	}

	private void showFavoriteDialog() {
		// One drawable per unit, all the same, since the dialog takes an icon array alongside
		// names and symbols.
		int[] flags = new int[mNames.length];
		java.util.Arrays.fill(flags, R.drawable.converter_category_living1);
		final ConverterMultiChoiceListDialog dlg = new ConverterMultiChoiceListDialog(this,
				getString(R.string.converter_menu_favorite), mCategory, mNames, mSymbols, flags, mFavorite);
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder saved = new StringBuilder();
						int count = 0;
						// The saved string has one character per unit in unit order, the format
						// loadFavorites reads back.
						for (boolean favorite : dlg.getSelectedRowPosition()) {
							saved.append(favorite ? '1' : '0');
							if (favorite) count++;
						}
						// Converting needs two units at least.
						if (count < 2) {
							Toast.makeText(UnitConverterBaseAct.this, R.string.converter_toast_favorite_two,
									Toast.LENGTH_LONG).show();
							// Returning here keeps the previous favourites; nothing is saved.
							return;
						}
						mPref.edit().putString(UnitConverterPublic.getPrefKeyOfCategory(mCategory),
								saved.toString()).commit();
						// Reloading rebuilds mShown and clamps mIn and mOut, since saved positions
						// may point past a shorter list.
						loadFavorites();
					}
				});
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
				(DialogInterface.OnClickListener) null);
		dlg.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// The item ids 1, 2, 3, 4 and 6 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.menu_setup).setIcon(R.drawable.setup_icon);
		menu.add(0, 2, 0, R.string.converter_menu_category);
		menu.add(0, 3, 0, R.string.converter_menu_favorite);
		// The switch item names the mode other than the one shown.
		menu.add(0, 4, 0, this instanceof UnitConverterActWheelMode
				? R.string.converter_menu_list_mode : R.string.converter_menu_wheel_mode);
		menu.add(0, 6, 0, R.string.menu_help).setIcon(R.drawable.help_icon);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Changes made in setup take effect through onResume when this screen returns.
			startActivityForResult(new Intent(this, UnitConverterSetupAct.class), 0);
			break;
		case 2:
			showCategoryDialog();
			break;
		case 3:
			showFavoriteDialog();
			break;
		case 4:
			// The mode is an int (0 wheel, 1 list), as UnitConverterAct reads it; it opens the other one.
			mPref.edit().putInt(UnitConverterSetupAct.PREF_CONVERTER_MODE,
					this instanceof UnitConverterActWheelMode ? 1 : 0).commit();
			// This screen is finished so that back does not return to the old mode.
			startActivity(new Intent(this, UnitConverterAct.class));
			finish();
			break;
		case 6:
			startActivity(new Intent(this, UnitConverterHelpAct.class));
			break;
		}
		// False is returned for every item, handled or not.
		return false;
	}
}
