/*
 * Static helpers with no shared state: reading the installed version name, formatting numbers and
 * inverting a colour.
 */
package telvetro.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;

/**
 * Small helpers shared by the tools.
 */
public class Static {

	/**
	 * The manifest's versionName, or "" when it can't be read, so callers may call contains() on
	 * the result. "F" in it marks the free build (banner ads), "T" a test build (no "more apps").
	 */
	public static String getVersionName(Context ctx) {
		try {
			String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			// versionName can be null, so that case also becomes "", keeping the result never
			// null.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Grouped, with at most two fraction digits and none when the value is whole: 1234.5 gives
	 * "1,234.5", 3.0 gives "3".
	 */
	public static String formatChangeToDecimal(double value) {
		return new DecimalFormat("#,##0.##").format(value);
	}

	/**
	 * The colour with each RGB channel inverted; the alpha is kept.
	 */
	public static int complementaryColor(int argb) {
		// Example: 0x80FF0000 keeps its alpha 0x80, and its RGB 0xFF0000 flips to 0x00FFFF, giving
		// 0x8000FFFF. Applying it twice gives back the input.
		return (argb & 0xff000000) | (~argb & 0x00ffffff);
	}
}
