/*
 * Formats numbers for the calculator display, builds typed input and does basic arithmetic on
 * doubles. The arithmetic methods return raw doubles, so division by zero gives an infinity, which
 * formatChangeToDecimal returns as plain text. getLcdNum reads the display back by removing
 * grouping commas before parsing.
 */
package telvetro.toolbox.calculator.helper;

import android.util.Log;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CalculatorPublic
{
    private final String TAG = getClass().getSimpleName();
	
	/**
	 * Operation identifiers; no method in this class reads them.
	 */
	public static final int CALCULATOR_CAL_ID_EQUAL = 0;
	public static final int CALCULATOR_CAL_ID_PLUS = 1;
	public static final int CALCULATOR_CAL_ID_MINUS = 2;
	public static final int CALCULATOR_CAL_ID_TIMES = 3;
	public static final int CALCULATOR_CAL_ID_DIVISION = 4;

	public String formatChangeToDecimal( String resultString )
	{
		Double inputNum = Double.parseDouble( resultString );
		if ( inputNum.isInfinite( ) ) return String.valueOf( inputNum );
		// -0 is formatted as "0": callers add the minus sign of "-0..." themselves.
		if ( inputNum == 0 ) inputNum = 0.0;
		DecimalFormat df1;
		DecimalFormatSymbols dfs = new DecimalFormatSymbols( Locale.US );
		DecimalFormat df = new DecimalFormat( );
		
		dfs.setGroupingSeparator( ',' );
		dfs.setMinusSign( '-' );
		df.setDecimalFormatSymbols( dfs );
		int i = 0;
		// count the integer digits of the value
		double temp = Math.abs( inputNum );
		// Example: 123.45 leaves the loop with i = 2, so a positive value keeps at most 12 - 2 =
		// 10 fraction digits; 100 gives i = 1 because the test needs a quotient strictly above 1.
		while ( ( temp / 10 ) > 1 )
			{
			i++;
			temp = temp / 10;
			}
		// Values inside these ranges print in grouped plain notation, and a negative value gets
		// one fewer fraction digit than a positive one with the same i; other nonzero values use
		// the scientific patterns below, so 1E13 prints as "1E13".
		if ( ( inputNum < 1E13 && inputNum > 1E-12 )
				|| ( inputNum < -1E-11 && inputNum > -1E12 ) ) {
			df1 = new DecimalFormat( );
			if ( inputNum > 0 ) df1.setMaximumFractionDigits( 12 - i );
			else df1.setMaximumFractionDigits( 11 - i );
		} else if ( inputNum == 0 ) {
			// Zero reaches here with i = 0 and prints as "0".
			df1 = new DecimalFormat( );
			df1.setMaximumFractionDigits( 12 - i );
		} else if ( inputNum > 0 ) df1 = new DecimalFormat( "0.#########E0" );
		else df1 = new DecimalFormat( "0.########E0" );

		// The display always groups with "," and marks the fraction with ".", whatever the locale.
		df1.setDecimalFormatSymbols( dfs );
		return df1.format( inputNum );
	}
	
	public String addText( String beforeString, String addString )
	{
		String result;
		
		// A lone "0" or "-0" is replaced rather than extended: typing 5 gives "5" or "-5", while
		// "." after "-0" gives "-0.".
		if ( beforeString.equals( "0" ) )
			{
				result = addString;
			}
		else if ( beforeString.equals( "-0" ) )
			{
				if ( addString.equals( "." ) )
					{
						result = "-0.";
					}
				else
					{
						result = "-" + addString;
					}
			}
		else
			{
				result = beforeString + addString;
			}

		Log.i( TAG, "inputText = " + result );
		
		return result;
	}

	public double plus( double first, double second )
	{
		return first + second;
	}

	public double minus( double first, double second )
	{
		return first - second;
	}

	public double times( double first, double second )
	{
		return first * second;
	}

	public double division( double dividend, double divisor )
	{
		return dividend / divisor;
	}
	
	public double square( double value )
	{
		return Math.pow( value, 2 );
	}
	
	public double root( double value )
	{
		return Math.sqrt( value );
	}

	/**
	 * The percentage is a whole number: per(200, 15) returns 30.
	 */
	public double per( double value, double percentage ) 
	{
		return value * percentage * 0.01;
	}
	
	public double getLcdNum( TextView v )
	{
		// Throws NumberFormatException when the text left after removing commas is not a number.
		return Double.parseDouble( getLcdString( v ) );
	}
	
	public String getLcdString( TextView v )
	{
		String string = String.valueOf( v.getText( ) );
		// Removes the grouping commas that formatChangeToDecimal inserts, so "1,234.5" parses as
		// 1234.5.
		while ( string.contains( "," ) )
			{
				string = string.replace( ",", "" );
			} 
		return string;
	}
}
