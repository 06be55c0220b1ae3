/*
 * Wraps a FingerDrawView in an AlertDialog with a title and 5 dp of padding. The drawing colour is
 * the complementary colour of the given background, obtained through Static.complementaryColor.
 * The constructor builds the whole view, so getBmpImage and setBmpImage, which simply forward to
 * the view, are usable as soon as the dialog exists. A non-null starting bitmap is handed to the
 * view during setup.
 */
package telvetro.toolbox.roulette.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import telvetro.helper.Static;
import telvetro.toolbox.roulette.views.FingerDrawView;

public class FingerDrawDialog extends AlertDialog
{
	private final String TAG = getClass().getSimpleName();
	
	private Context mCtx;
	private Bitmap mBitmap;
	private String mTitle;
	private int mBColor;

	private FingerDrawView fdv;
	
	private float dp;
	
	public FingerDrawDialog (Context ctx, Bitmap bmp, String title, int backgroundColor)
	{
		super(ctx);
		mCtx = ctx;
		mBitmap = bmp;
		mTitle = title;
		mBColor = backgroundColor;
		init();
	}
	
	private void init ()
	{
		// dp holds the number of pixels in one density-independent pixel. For example, at density
		// 2.0 it is 2, so the 5 dp padding becomes 10 px.
		dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mCtx.getResources().getDisplayMetrics());
		// Requests a 32-bit RGBA pixel format for the dialog window that hosts the drawing
		// surface.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setUp();
	}
	
	private void setUp ()
	{
		fdv = new FingerDrawView(mCtx);
		fdv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		fdv.setBackgroundColor(mBColor);
		fdv.setDrawColor(Static.complementaryColor(mBColor));
		
		final LinearLayout ll = new LinearLayout(mCtx);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setPadding((int) (dp * 5), (int) (dp * 5), (int) (dp * 5), (int) (dp * 5));
		ll.addView(fdv);
		
		// The layout is attached through setView here, inside the constructor, so it is in place
		// before the dialog is shown.
		setView(ll);
		setTitle(mTitle);
		
		if (mBitmap != null)
			fdv.setBmpImage(mBitmap);
	}
	
	public Bitmap getBmpImage ()
	{
		return fdv.getBmpImage();
	}
	
	public void setBmpImage (Bitmap bmp)
	{
		fdv.setBmpImage(bmp);
	}
	
}
