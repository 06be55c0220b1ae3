/*
 * Base activity for the tools' main screens. Subclasses name their setup and help screens, and the
 * options menu and its handler open them by item ids 1 and 6. applyKeepScreenOn and applyTheme
 * read the default shared preferences under keys the subclass passes.
 */
package telvetro.helper.host;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import telvetro.toolbox.free.R;

/**
 * What the tools' main screens share: the menu opening the tool's setup (item 1) and help (item
 * 6) screens, the keep-screen-on setting, and the light or dark theme.
 */
public abstract class ToolHostAct extends Activity {

	/** The tool's setup screen, or null where it has none. */
	protected abstract Class<?> setupAct();

	/**
	 * Must not be null: the help item is always in the menu.
	 */
	protected abstract Class<?> helpAct();

	/** Keeps the screen on, or lets it go off, as the setting under key says. */
	protected void applyKeepScreenOn(String key, boolean byDefault) {
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, byDefault)) {
			// The flag is cleared in the other branch, so calling this again after the setting
			// changes takes effect.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Colours the root and the texts by the theme under key, "light" by default, and returns it:
	 * "dark" is light text on dark grey, anything else the reverse.
	 */
	protected String applyTheme(String key, View root, TextView... texts) {
		// A missing key gives "light", as does any value other than "dark".
		String theme = PreferenceManager.getDefaultSharedPreferences(this).getString(key, "light");
		boolean dark = theme.equals("dark");
		root.setBackgroundColor(getResources().getColor(dark ? R.color.grey_800 : R.color.grey_200));
		for (TextView text : texts) {
			text.setTextColor(getResources().getColor(dark ? R.color.grey_200 : R.color.grey_800));
		}
		// Returned so the caller can style more of its views by the same theme.
		return theme;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// The setup item exists only when setupAct is non-null, so item 1 never starts an Intent
		// with a null class.
		if (setupAct() != null) menu.add(0, 1, 0, R.string.menu_setup).setIcon(R.drawable.setup_icon);
		menu.add(0, 6, 0, R.string.menu_help).setIcon(R.drawable.help_icon);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Started for a result with request code 0, so a subclass can react in
			// onActivityResult when setup closes.
			startActivityForResult(new Intent(this, setupAct()), 0);
			break;
		case 6:
			startActivity(new Intent(this, helpAct()));
			break;
		}
		// Returns false for every item, handled or not.
		return false;
	}
}
