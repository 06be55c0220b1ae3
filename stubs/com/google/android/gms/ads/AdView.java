package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view (play-services-ads, served by no registry here):
 * a plain empty view of the banner's size that loads and draws no ad.
 */
public class AdView extends View {

	private AdSize mAdSize = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		int width = mAdSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (mAdSize.width * dp);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (mAdSize.height * dp), heightMeasureSpec));
	}

	/**
	 * These do nothing here; the real AdView pauses, resumes and releases its ad.
	 */
	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
