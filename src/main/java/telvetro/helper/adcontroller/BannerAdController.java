/*
 * Creates one banner AdView, adds it to a container the activity's layout already holds, and
 * passes resume, pause and destroy on to it. The lifecycle calls are no-ops until a banner has
 * been added.
 */
package telvetro.helper.adcontroller;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner AdView into a container of the activity's layout and forwards the activity's
 * lifecycle to it.
 */
public class BannerAdController {

	private final Activity mAct;
	/**
	 * Null until addBanner runs, which is why each lifecycle method checks it.
	 */
	private AdView mAdView;

	public BannerAdController(Activity act) {
		mAct = act;
	}

	public void bannerAdInLinearLayout(int linearLayoutId, AdSize size) {
		addBanner(linearLayoutId, size);
	}

	public void bannerAdInFrameLayout(int frameLayoutId, AdSize size) {
		addBanner(frameLayoutId, size);
	}

	/**
	 * The id must name a ViewGroup in the activity's current layout. The banner fills the
	 * container's width and takes only the height it needs.
	 */
	private void addBanner(int containerId, AdSize size) {
		mAdView = new AdView(mAct);
		mAdView.setAdSize(size);
		((ViewGroup) mAct.findViewById(containerId)).addView(mAdView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void resumeAd() {
		if (mAdView != null) mAdView.resume();
	}

	public void pauseAd() {
		if (mAdView != null) mAdView.pause();
	}

	public void destroyAd() {
		if (mAdView != null) mAdView.destroy();
	}
}
