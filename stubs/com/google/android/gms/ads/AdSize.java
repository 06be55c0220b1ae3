package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner size (play-services-ads, served by no registry
 * here): only the two sizes the tools pass.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize();
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
