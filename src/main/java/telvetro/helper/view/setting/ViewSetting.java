/*
 * Static helpers for setting up views: a pressed/focused/normal state drawable, sizes and margins
 * for children of specific parent layouts, visibility toggling, and subtitle text that marks
 * collapsed help. Each layout helper casts the view's current layout parameters to the parent's
 * type and sets them back so the change takes effect.
 */
package telvetro.helper.view.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class ViewSetting {

	@SuppressWarnings("unused")
	private final static String TAG = ViewSetting.class.getSimpleName();

	/**
	 * A StateListDrawable uses the first state set that matches. A view that is both pressed and
	 * focused therefore shows the pressed drawable, and the empty set, which matches any state,
	 * has to come last.
	 */
	public static StateListDrawable makeStateListDrawable(Drawable pressed, Drawable focused, Drawable norm) {
		StateListDrawable sld = new StateListDrawable();
		//마지막 경우 모든 조건이 만족하지 않을때, 따라서 default normal로 해주면 됨.
		sld.addState(new int[] {android.R.attr.state_pressed}, pressed);
		sld.addState(new int[] {android.R.attr.state_focused}, focused);
		sld.addState(new int[] {}, norm);
		return sld;
	}

	/**
	 * A width or height of 0 leaves that dimension unchanged, so this cannot set a size of zero.
	 * For example, (v, 200, 0) sets only the width. The view must already have LinearLayout
	 * parameters, or the cast throws.
	 */
	public static void setViewSizeInLinearLayout(View v, int width, int height) {
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)v.getLayoutParams();
		if (width != 0) llp.width = width;
		if (height != 0) llp.height = height;
		v.setLayoutParams(llp);
	}
	
	/**
	 * Follows the same zero rule, for a view whose parent is a FrameLayout.
	 */
	public static void setViewSizeInFrameLayout(View v, int width, int height) {
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)v.getLayoutParams();
		if (width != 0) flp.width = width;
		if (height != 0) flp.height = height;
		v.setLayoutParams(flp);
	}
	
	/**
	 * The parameters must be of the parent layout's type. This holds here and in the two margin
	 * helpers below.
	 */
	public static void setViewInLinearLayoutMargin(View v, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)v.getLayoutParams();
		llp.setMargins(left, top, right, bottom);
		v.setLayoutParams(llp);
	}
	
	public static void setViewInRelativeLayoutMargin(View v, int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)v.getLayoutParams();
		rlp.setMargins(left, top, right, bottom);
		v.setLayoutParams(rlp);
	}
	
	public static void setViewInFrameLayoutMargin(View v, int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)v.getLayoutParams();
		flp.setMargins(left, top, right, bottom);
		v.setLayoutParams(flp);
	}

	public static void controlHelpVisibility(View v, boolean isVisible) {
		if (isVisible) {
			v.setVisibility(View.VISIBLE);		
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * When visible, the string is shown as it is. Otherwise it gets a "+ " prefix, so a resource
	 * reading "Tips" becomes "+ Tips".
	 */
	public static void controlHelpSubTitleText(Context ctx, TextView tv, boolean visible, int stringId) {
		if (visible) {
			tv.setText(ctx.getResources().getString(stringId));
		} else {
			tv.setText("+ " + ctx.getResources().getString(stringId));			
		}
	}
}
