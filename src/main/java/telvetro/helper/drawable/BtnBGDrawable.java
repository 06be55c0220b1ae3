/*
 * Paints a button background as a rounded rectangle in the border color, with a vertical gradient
 * rectangle inset by the border width drawn over it. The gradient colors come from either
 * constructor: three separate colors, or an array such as one of the GRADIENT_ presets, with
 * entries running top to bottom. Each draw call rebuilds every drawing object from the current
 * bounds.
 */
package telvetro.helper.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class BtnBGDrawable extends Drawable {
	
	final private String TAG = this.getClass().getSimpleName();

	/**
	 * Each preset holds three colors for the array constructor. The second and third entries are
	 * equal, so the gradient changes only in the top half and stays flat below it.
	 */
	public static int[] 	GRADIENT_GRAY = new int[] {0xFFEEEEEE, 0xFFBBBBBB, 0xFFBBBBBB};
	public static int[] 	GRADIENT_BLUE = new int[] {0xFF00A0E9, 0xFF0075A9, 0xFF0075A9};
	public static int[] 	GRADIENT_DARK_BLUE = new int[] {0xFF00469D, 0xFF002E73, 0xFF002E73};
	public static int[] 	GRADIENT_GREEN = new int[] {0xFF009944, 0xFF007130, 0xFF007130};
	public static int[] 	GRADIENT_ORANGE = new int[] {0xFFF39700, 0xFFAC6A00, 0xFFAC6A00};
	public static int[] 	GRADIENT_RED = new int[] {0xFFE60011, 0xFFA40000, 0xFFA40000};
	public static int[] 	GRADIENT_YELLOW_GREEN = new int[] {0xFF8FC31F, 0xFF638C0B, 0xFF638C0B};
	private int[] colors;
	private int bColor;
	private float bWidth;

	public BtnBGDrawable(int startColor, int middleColor, int endColor, int borderColor, float borderStroke) {
		colors = new int[] {
				startColor,
				middleColor,
				endColor
		};
		bColor = borderColor;
		bWidth = borderStroke;
	}

	/**
	 * The array is stored as given, so a preset passed here is shared by every drawable that uses
	 * it. LinearGradient needs at least two entries.
	 */
	public BtnBGDrawable(int[] colors, int borderColor, float borderStroke) {
		this.colors = colors;
		bColor = borderColor;
		bWidth = borderStroke;
	}

	@Override
	public void draw(Canvas canvas) {
		int height = getBounds().height();
		int width = getBounds().width();

		// With null positions the colors are spaced evenly from y 0 to y = height. These
		// coordinates are relative to the canvas origin, not to the left and top of the bounds.
		LinearGradient lg = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.MIRROR);
		

		Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		RectF borderRect = new RectF(0, 0, width, height);
		// The rectangle is inset by bWidth on every side. With 100x40 bounds and a width of 3, the
		// gradient fills 3..97 by 3..37 and the border color shows as a 3-pixel frame.
		RectF shaderRect = new RectF(bWidth, bWidth, width - bWidth, height - bWidth);
		strokePaint.setColor(bColor);
		strokePaint.setStyle(Paint.Style.FILL);
		shaderPaint.setShader(lg);
		canvas.drawBitmap(bmp, null, borderRect, bitmapPaint);
		// The corner radius equals the border width, so the outer corners are rounded while the
		// gradient rectangle keeps square corners.
		canvas.drawRoundRect(borderRect, bWidth, bWidth, strokePaint);
		canvas.drawRoundRect(shaderRect, 0f, 0f, shaderPaint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the rounded corners leave some pixels of the bounds
		// uncovered.
		return PixelFormat.TRANSLUCENT;
	}

}
