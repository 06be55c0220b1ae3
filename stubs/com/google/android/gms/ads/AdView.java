package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view (play-services-ads, served by no registry here):
 * a plain empty view that loads and draws no ad.
 */
public class AdView extends View {

	private AdSize mAdSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
