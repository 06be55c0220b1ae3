package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner size (play-services-ads, served by no registry
 * here): only the two sizes the tools pass, in dp; a width of -1 is the full width.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	/**
	 * The height here is a fixed 50 dp; the real smart banner's height varies with the screen.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
