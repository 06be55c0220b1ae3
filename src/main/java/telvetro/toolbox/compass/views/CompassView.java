/*
 * Draws a compass dial centred in the view and turned by a bearing in degrees, in a mode chosen by
 * setMode. Modes 0 and 1 draw the needle and base drawables that setMode loads, so setMode(0) or
 * setMode(1) must come before those modes draw. Mode 3 paints the dial itself in the colour from
 * setModeNightColor, and any other mode draws nothing. onMeasure derives the text size and stroke
 * widths from the width, and onDraw derives radius and unit from the measured size. No setter
 * requests a redraw, and setDeclination and setTrueNorth affect only later setBearing calls.
 */
package telvetro.toolbox.compass.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import telvetro.toolbox.free.R;

public class CompassView extends View
{
    private final String TAG = getClass().getSimpleName();
	
	public static final int MODE_NIGHT_COLOR_WHITE = 0;
	public static final int MODE_NIGHT_COLOR_BLACK = 1;
	public static final int MODE_NIGHT_COLOR_RED = 2;
	public static final int MODE_NIGHT_COLOR_GREEN = 3;
	public static final int MODE_NIGHT_COLOR_BLUE = 4;
	
	/**
	 * 0 default, 1 aircraft, 3 night; onDraw draws nothing for other values.
	 */
	private int mMode;
	private int mModeNightColor;
	private boolean mTrueNorth;
	
	/**
	 * Degrees as given to setBearing, plus mDeclination in true-north mode; the value can lie
	 * outside 0..360.
	 */
	private float mBearing;
	private float mDeclination;
	
	private Path mPathArrow = new Path( ); 
	private Path mPathArrowBG = new Path( ); 
	
	/**
	 * Set only by setMode for modes 0 and 1; null until then.
	 */
	private Drawable needle;
	private Drawable base;
	
	private Paint colorNightMain;
    private Paint colorNightSub;
	
	private float lineWidthT; // the line thickness of background informations (degree, direction)
	private float lineWidthG; // the line thickness of gradation
	/**
	 * Recomputed on every onDraw from the measured size.
	 */
	private int radius;
	private int unit; // the size of a background gradation

	public CompassView( Context context )
	{
		super( context );
		initCompassView( );
	}

	public CompassView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initCompassView( );
	}

	public CompassView( Context context, AttributeSet ats, int defaultStyle )
	{
		super( context, ats, defaultStyle );
		initCompassView( );
	}

	protected void initCompassView( )
	{
		setFocusable( true );
		
		colorNightMain = new Paint( Paint.ANTI_ALIAS_FLAG );
        colorNightMain.setTextAlign( Paint.Align.CENTER );
        colorNightMain.setStyle(Paint.Style.STROKE);
        
        colorNightSub = new Paint( Paint.ANTI_ALIAS_FLAG );
        colorNightSub.setStyle( Paint.Style.FILL );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		int measureWidth = measure( widthMeasureSpec );
		int measureHeight = measure( heightMeasureSpec );
		// Example: a 1000 x 1200 space gives text size 33.3, stroke widths 2.5 and 7, and a
		// measured size of 1000 x 950, taking the smaller side and cutting the height to 95
		// percent.
		colorNightMain.setTextSize( measureWidth / 30.0f );
		lineWidthT = measureWidth * 0.0025f;
		lineWidthG = measureWidth * 0.007f;

		int d1 = Math.min( measureWidth, measureHeight );
		setMeasuredDimension( d1, (int) ( d1 * 0.95f ) );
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
		int px = getMeasuredWidth( ) / 2;
		int py = getMeasuredHeight( ) / 2;
		
		// Continuing the 1000 x 950 example: the centre is (500, 475), the radius is round(475 *
		// 0.95) = 451 and the unit is 90.
		radius = Math.round( Math.min( px, py ) * 0.95f );
		unit = (int) ( (float) radius / 5 );
		
		canvas.translate( px, py );
		
		switch(mMode)
		{
		case 0:
			drawDefaultCompass( canvas );
			break;
			
		case 1:
			drawAircraftMode( canvas );
			break;
			
		case 3:
			drawNightMode( canvas, mModeNightColor );
			break;
				
		}
	}

	public void drawDefaultCompass( Canvas canvas )
	{
		Rect baseRect = new Rect( -radius, -radius, radius, radius );	
		// The needle is 30/250 of the radius wide on each side of centre and spans the full
		// diameter; with radius 451 that is 54 either side.
		Rect needleRect = new Rect( -radius * 30 / 250, -radius, radius * 30 / 250, radius );		
		
		needle.setBounds( needleRect );
		base.setBounds( baseRect );
		
		base.draw( canvas );
		// The base is drawn before the turn, so only the needle rotates, counterclockwise as the
		// bearing grows.
		canvas.rotate( -mBearing, 0, 0 );
		needle.draw( canvas );
	}
	
	public void drawAircraftMode( Canvas canvas )
	{
		Rect baseRect = new Rect( -radius, -radius, radius, radius );	
		Rect needleRect = new Rect( -radius, -radius, radius, radius );	
	
		needle.setBounds( needleRect );
		base.setBounds( baseRect );

		canvas.rotate( -mBearing, 0, 0 );
		needle.draw( canvas );

		// Turning back before drawing the base leaves the base upright and on top of the needle
		// drawable, which has the full base size in this mode.
		canvas.rotate( mBearing, 0, 0 );
		base.draw( canvas );
	}
	
	public void drawNightMode( Canvas canvas, int color )
	{
		Resources r = getResources(); 
		
		switch(color)
		{
		case MODE_NIGHT_COLOR_WHITE:
			colorNightMain.setColor( r.getColor( R.color.grey_800 ) );
			// Subtracting 0x77000000 lowers the alpha byte: an opaque colour with alpha 0xFF
			// becomes alpha 0x88 for the shaded wedge.
			colorNightSub.setColor( r.getColor( R.color.grey_800 ) - 0x77000000 );
			break;
			
		case MODE_NIGHT_COLOR_BLACK:
			colorNightMain.setColor( r.getColor( R.color.grey_100 ) );
			colorNightSub.setColor( r.getColor( R.color.grey_100 ) - 0x77000000 );
			break;
			
		case MODE_NIGHT_COLOR_RED:
			colorNightMain.setColor( r.getColor( R.color.red_600 ) );
			colorNightSub.setColor( r.getColor( R.color.red_600 ) - 0x77000000 );
			break;
			
		case MODE_NIGHT_COLOR_GREEN:
			colorNightMain.setColor( r.getColor( R.color.green_600 ) );
			colorNightSub.setColor( r.getColor( R.color.green_600 ) - 0x77000000 );
			break;
			
		case MODE_NIGHT_COLOR_BLUE:
			colorNightMain.setColor( r.getColor( R.color.blue_600 ) );
			colorNightSub.setColor( r.getColor( R.color.blue_600 ) - 0x77000000 );
			break;
		}
		
		// The fixed outer ring has 24 marks 15 degrees apart, labelled "N" and then 15 to 345,
		// with ticks running outward. Twenty-four turns of 15 degrees make 360, so the canvas ends
		// at its starting angle.
		for ( int i = 0; i < 24; i++ )
		{
			String text;
			if ( i == 0 ) text = "N";
			else text = String.valueOf( i * 15 );

			colorNightMain.setStrokeWidth( lineWidthG );
            colorNightMain.setStyle( Paint.Style.STROKE );
            canvas.drawLine( 0, -radius + unit / 2, 0, -radius - unit / 5 + unit / 2, colorNightMain );
            colorNightMain.setStrokeWidth( lineWidthT );
            colorNightMain.setStyle( Paint.Style.FILL );
            canvas.drawText( text, 0, -radius - unit / 3 + unit / 2, colorNightMain );
			
			canvas.rotate( 15, 0, 0 );
		}
		
		colorNightMain.setStrokeWidth( lineWidthG );
        colorNightMain.setStyle( Paint.Style.STROKE );
        canvas.drawCircle(0, 0, radius - unit / 2, colorNightMain);
        
        RectF subArc = new RectF(-radius + unit / 2, -radius + unit / 2,
                radius - unit / 2, radius - unit / 2);
        // The wedge runs from the top to where the inner ring's N lands after the -mBearing turn,
        // along the shorter side: bearing 90 sweeps 90 degrees counterclockwise, and 270 sweeps 90
        // degrees clockwise. The start angle -90 is the top because drawArc's zero points right.
        if(mBearing >= 180)
            canvas.drawArc(subArc, -90, 360 - mBearing, true, colorNightSub);
        else
            canvas.drawArc(subArc, -90, -mBearing, true, colorNightSub);	
		
        // The inner ring turns with the bearing and is not turned back; its ticks point inward and
        // its labels sit inside the circle.
        canvas.rotate(-mBearing, 0, 0);
        
        for(int i=0; i<24; i++)
        {
            String text;
            if (i == 0)
                text = "N";
            else
                text = String.valueOf(i * 15);

            colorNightMain.setStrokeWidth(lineWidthG);
            colorNightMain.setStyle(Paint.Style.STROKE);
            canvas.drawLine(0, -radius + unit / 2, 0, -radius + unit / 5 + unit / 2, colorNightMain);
            colorNightMain.setStrokeWidth(lineWidthT);
            colorNightMain.setStyle(Paint.Style.FILL);
            canvas.drawText(text, 0, -radius + (int) (unit / 1.5) + unit / 2, colorNightMain);

            canvas.rotate(15, 0, 0);
        }
	}
	
	public void setBearing(float bearing)
	{
		// In true-north mode the declination is added. The result is not wrapped here; DirectionView wraps it.
		if( mTrueNorth ) mBearing = mDeclination + bearing;
		else mBearing = bearing;
	}
	
	public float getBearing() 
	{
			return mBearing;
	}

	/**
	 * Adds a closed triangle with its base on y = 0 and its apex 4 units up; with unit 90 the base
	 * spans -30..30 and the apex is at y = -360. The path is not cleared between calls.
	 */
	public void drawArrow( int _unit )
	{
		mPathArrow.moveTo( -_unit / 3, 0 );
		mPathArrow.lineTo( 0, -_unit * 4 );
		mPathArrow.lineTo( _unit / 3, 0 );
		mPathArrow.close( );
	}

	/**
	 * The same shape on mPathArrowBG, half a unit wide on each side and length units tall; it also
	 * accumulates across calls.
	 */
	public void drawBackArrowL( int _unit, int length )
	{
		mPathArrowBG.moveTo( -_unit / 2, 0 );
		mPathArrowBG.lineTo( 0, -length * _unit );
		mPathArrowBG.lineTo( _unit / 2, 0 );
		mPathArrowBG.close( );
	}

	/**
	 * Other modes keep the drawables loaded by an earlier call.
	 */
	public void setMode(int mode)
	{
		mMode = mode;
		Resources r = getResources();
		
		switch( mMode )
		{
		case 0:
			needle = r.getDrawable(R.drawable.needle_0);
			base = r.getDrawable(R.drawable.base_0);
			break;
			
		case 1:
			needle = r.getDrawable(R.drawable.needle_1);
			base = r.getDrawable(R.drawable.base_1);
			break;
		}
	}
	
	public void setModeNightColor( int modeNightColor)
	{
		mModeNightColor = modeNightColor;
	}
	
	/**
	 * Used only by later setBearing calls made with true north on.
	 */
	public void setDeclination( float declination )
	{
		mDeclination = declination; 
	}

	public void setTrueNorth( boolean trueNorth )
	{
		mTrueNorth = trueNorth;
	}
   
}
