/*
 * Draws one centred line of text with the compass point and the rounded bearing, for example "NE
 * 45˚ " for 45.4. setBearing wraps the value into 0..360. onDraw maps it to one of 16 point names
 * and picks the text colour from the mode and night colour, which use CompassView's constants. The
 * view is as tall as its text, whose size is one fifteenth of the width. The setters request no
 * redraw.
 */
package telvetro.toolbox.compass.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import telvetro.toolbox.free.R;

public class DirectionView extends View
{
    private final String TAG = getClass().getSimpleName();
	
	/**
	 * The last matched point name; it is kept between draws and is null until the first match.
	 */
	private String direction;
	private int mMode;
	private int mModeNightColor;
	private float mBearing = 0;

	private Paint textPaint;
	private Paint markerPaint;

	private int textHeight; 

	public DirectionView( Context context )
	{
		super( context );
		initDirectionView( context );
	}

	public DirectionView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initDirectionView( context );
	}

	public DirectionView( Context context, AttributeSet ats, int defaultStyle )
	{
		super( context, ats, defaultStyle );
		initDirectionView( context );
	}

	protected void initDirectionView( Context context )
	{
		setFocusable( true );
		Resources r = getResources( );
		
		textPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		textPaint.setTextAlign( Paint.Align.CENTER );

		markerPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		markerPaint.setColor( r.getColor( R.color.market_color ) );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		int width = measure( widthMeasureSpec );
		// Example: width 600 gives text size 40 and a 600 x 40 view; the text baseline is drawn at
		// 36, which is 90 percent of the height.
		textPaint.setTextSize( width / 15 );
		textHeight = (int) textPaint.getTextSize( );
		int height = textHeight;

		setMeasuredDimension( width, height );
	}

	private int measure( int measureSpec )
	{
		int result = 0;
		int specMode = MeasureSpec.getMode( measureSpec );
		int specSize = MeasureSpec.getSize( measureSpec );
		// UNSPECIFIED falls back to 200; EXACTLY and AT_MOST both take the given size.
		if ( specMode == MeasureSpec.UNSPECIFIED ) result = 200;
		else result = specSize;
		return result;
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		Resources r = getResources();
        int px = getMeasuredWidth( ) / 2;
        // Rounding is independent of the range checks, so 359.6 shows as "N 360", while 11.3 falls
        // in NNE and shows 11.
        String indiBearing = String.valueOf( Math.round( mBearing ) );

		// Each direction covers 22.5 degrees centred on its point, exclusive below and inclusive
		// above. If no range matches, for example with
		// NaN, direction keeps its previous value.
		if ( mBearing > 348.75 || mBearing <= 11.25 ) direction = "N ";
		if ( mBearing > 11.25 && mBearing <= 33.75 ) direction = "NNE ";
		if ( mBearing > 33.75 && mBearing <= 56.25 ) direction = "NE ";
		if ( mBearing > 56.25 && mBearing <= 78.75 ) direction = "NEE ";
		if ( mBearing > 78.75 && mBearing <= 101.25 ) direction = "E ";
		if ( mBearing > 101.25 && mBearing <= 123.75 ) direction = "SEE ";
		if ( mBearing > 123.75 && mBearing <= 146.25 ) direction = "SE ";
		if ( mBearing > 146.25 && mBearing <= 168.75 ) direction = "SSE ";
		if ( mBearing > 168.75 && mBearing <= 191.25 ) direction = "S ";
		if ( mBearing > 191.25 && mBearing <= 213.75 ) direction = "SSW ";
		if ( mBearing > 213.75 && mBearing <= 236.25 ) direction = "SW ";
		if ( mBearing > 236.25 && mBearing <= 258.75 ) direction = "SWW ";
		if ( mBearing > 258.75 && mBearing <= 281.25 ) direction = "W ";
		if ( mBearing > 281.25 && mBearing <= 303.75 ) direction = "NWW ";
		if ( mBearing > 303.75 && mBearing <= 326.25 ) direction = "NW ";
		if ( mBearing > 326.25 && mBearing <= 348.75 ) direction = "NNW ";

		String totalString = direction + indiBearing + "\u02da ";
		
		// Modes 0 to 2 share one grey, and mode 3 follows the night colour; any other value keeps
		// the paint's previous colour.
		switch(mMode)
		{
		case 0:
			textPaint.setColor( r.getColor( R.color.grey_700 ) );
			break;
		case 1:
			textPaint.setColor(r.getColor( R.color.grey_700 ) );
			break;
			
		case 2:
			textPaint.setColor(r.getColor( R.color.grey_700 ) );
			break;
			
		case 3:
			switch( mModeNightColor )
			{
			case CompassView.MODE_NIGHT_COLOR_WHITE:
				textPaint.setColor( r.getColor( R.color.grey_800 ) );
				break;
				
			case CompassView.MODE_NIGHT_COLOR_BLACK:				
				textPaint.setColor( r.getColor( R.color.grey_100 ) );
				break;
				
			case CompassView.MODE_NIGHT_COLOR_RED:
				textPaint.setColor( r.getColor( R.color.red_600 ) );
				break;
				
			case CompassView.MODE_NIGHT_COLOR_GREEN:
				textPaint.setColor( r.getColor( R.color.green_600 ) );
				break;
				
			case CompassView.MODE_NIGHT_COLOR_BLUE:
				textPaint.setColor( r.getColor( R.color.blue_600 ) );
				break;
			}
			break;
		
		}
		canvas.drawText( totalString, px, textHeight * 0.9f, textPaint );
	}

	public void setBearing( float bearing )
	{
		// Wrapped to 0..360. Example: -30 becomes 330, 363 becomes 3.
		mBearing = ( ( bearing % 360 ) + 360 ) % 360;
	}

	public float getBearing( )
	{
		return mBearing;
	}

	public void setMode( int mode )
	{
		mMode = mode;
	}
	
	public void setModeNightColor( int modeNightColor)
	{
		mModeNightColor = modeNightColor;
	}
   
}
