/*
 * Converts values between units and formats the results for a unit converter. Linear units go
 * through calResult, which scales into a shared base and back out, while temperature and fuel use
 * a formula picked for each pair of unit indexes. formatChangeToDecimal turns a raw result string
 * into grouped or scientific text, and addText builds up the typed input. Exchange rates share one
 * file under external storage: downLoadExchangeXML saves a feed chosen by language, and
 * parseExchangeXML must run afterwards to read it into Currency objects.
 */
package telvetro.toolbox.unitconverter.helper;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import telvetro.toolbox.unitconverter.object.Currency;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import telvetro.toolbox.unitconverter.activity.UnitConverterSetupAct;

public class UnitConverterPublic {
	/**
	 * Log tag taken from the runtime class's simple name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Category codes are multiples of 100, and each unit code below carries its category's
	 * hundreds digit, e.g. UNIT_PRESSURE 202 falls under CATEGORY_ENGINEERING 200.
	 */
	public static final int CATEGORY_GENERAL = 100;
	public static final int CATEGORY_ENGINEERING = 200;
	public static final int CATEGORY_LIVING = 300;
	
	public static final int UNIT_LENGTH = 101;
	public static final int UNIT_AREA	= 102;
	public static final int UNIT_VOLUME	= 103;
	public static final int UNIT_MASS	= 104;
	public static final int UNIT_TEMPERATURE	= 105;
	public static final int UNIT_ANGLE	= 106;
	public static final int UNIT_SPEED = 107;
	public static final int UNIT_NUMBER	= 108;
	public static final int UNIT_FRACTION	= 109;
	
	public static final int UNIT_DATA = 201;
	public static final int UNIT_PRESSURE = 202;
	public static final int UNIT_FORCE = 203;
	public static final int UNIT_E_CURRENT = 204;
	public static final int UNIT_ENERGY = 205;
	
	public static final int UNIT_EXCHANGE_RATE = 301;
	public static final int UNIT_FUEL = 302;
	
	/**
	 * Dialog identifiers: the first four pick list dialogs and the last two pick alert dialogs, so
	 * all six values must stay distinct.
	 */
	public static final int DIALOG_LIST_MODE = 0;
	public static final int DIALOG_LIST_CATEGORY = 1;
	public static final int DIALOG_LIST_FAVORITE = 2;
	public static final int DIALOG_LIST_UNIT = 3;
	
	public static final int DIALOG_ALERT_FAVORITE = 4;
	public static final int DIALOG_ALERT_TEMPERATURE = 5;
	
	/**
	 * Both rates are factors into a common base unit: input times inRate gives the base amount,
	 * and dividing by outRate gives the target, e.g. "5" with inRate 1000 and outRate 1 gives
	 * 5000. A non-numeric input throws NumberFormatException.
	 */
	public double calResult(String input, double inRate, double outRate) {
		double inputNum = Double.parseDouble(input);
		return (inputNum * inRate) / outRate;
	}
	
	// inUnit and outUnit are the indexes of the units in the temperature unit array
	public double calTemperatureResult(String input, int inUnit, int outUnit) {
		// Unit indexes are 0 for C, 1 for F and 2 for K; an index outside that range falls to a
		// default branch and leaves the result at 0.0.
		Double inputNum = Double.parseDouble(input);
		Double result = 0.0;
		
		switch (inUnit) {
		case 0:	// C
			switch (outUnit) {
			case 0 :	// C
				result = inputNum;
				break;
				
			case 1 :	// F
				// Example: 100 C becomes 100 * 9 / 5 + 32 = 212 F.
				result = inputNum * 9.0 / 5.0 + 32.0;
				break;

			case 2 :	// K
				result = inputNum + 273.15;
				break;

			default:
				break;
			}
			break;
			
		case 1:	// F
			switch (outUnit) {
			case 0 :	// C
				result = (inputNum - 32.0) * 5.0 / 9.0;
				break;
				
			case 1 :	// F
				result = inputNum;
				break;

			case 2 :	// K
				// F to K first converts to Celsius and then adds the 273.15 offset, e.g. 212 F
				// gives 100 + 273.15 = 373.15.
				result = (inputNum - 32.0) * 5.0 / 9.0 + 273.15;
				break;

			default:
				break;
			}
			break;
			
		case 2:	// K
			switch (outUnit) {
			case 0 :	// C
				result = inputNum - 273.15;
				break;
				
			case 1 :	// F
				result = (inputNum - 273.15) * 9.0 / 5.0 + 32.0;
				break;

			case 2 :	// K
				result = inputNum;
				break;

			default:
				break;
			}
			break;
			
		default:
			break;
		}
		return result;
	}
	
	// inUnit and outUnit are the indexes of the units in the fuel unit array
	public double calFuelResult(String input, int inUnit, int outUnit) {
		Log.d(TAG, "in calFuelResult()");
		// Fuel indexes are 0 for L/100km, 1 for US MPG and 2 for UK MPG; an unmatched pair returns
		// 0.0.
		Double inputNum = Double.parseDouble(input);
		Double result = 0.0;
		
		switch (inUnit) {
		case 0:	// L/100km
			switch (outUnit) {
			case 0 :	// L/100km
				result = inputNum;
				break;
				
			case 1 :	// MPG(miles/gallon) - US
				
				// The input is divided by the fixed factor through calResult, e.g. 10 gives about
				// 23.52.
				result = calResult(input, 1, 0.4251436773);
				break;

			case 2 :	// MPG(miles/gallon) - UK
				// The two units are reciprocal here, so a zero input returns 0.0 instead of
				// dividing by zero.
				if (inputNum != 0)
					result = 100 / inputNum;
				else
					result = 0.0;
				break;

			default:
				break;
			}
			break;
			
		case 1:	// MPG(miles/gallon) - US
			switch (outUnit) {
			case 0 :	// L/100km
				// The reverse direction multiplies by the same factor, e.g. 23.52 gives about 10.
				result = calResult(input, 0.4251436773, 1);
				break;
				
			case 1 :	// MPG(miles/gallon) - US
				result = inputNum;
				break;

			case 2 :	// MPG(miles/gallon) - UK
				if (inputNum != 0)
					result = 235.21460000317873 / inputNum;
				else
					result = 0.0;
				break;

			default:
				break;
			}
			break;
			
		case 2:	// MPG(miles/gallon) - UK
			switch (outUnit) {
			case 0 :	// L/100km
				if (inputNum != 0)
					result = 100 / inputNum;
				else
					result = 0.0;
				break;
				
			case 1 :	// MPG(miles/gallon) - US
				if (inputNum != 0)
					result = 235.21460000317873 / inputNum;
				else
					result = 0.0;
				break;

			case 2 :	// MPG(miles/gallon) - UK
				result = inputNum;
				break;

			default:
				break;
			}
			break;
			
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Maps a unit code to the preference key where its favorites are stored; category codes and
	 * unknown values return null, so callers must check before using the key.
	 */
	public static String getPrefKeyOfCategory(int inType) {
		String prefKey = null;
		
		switch (inType) {
		case UNIT_LENGTH :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_LENGTH;
			break;
			
		case UNIT_AREA :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_AREA;
			break;
			
		case UNIT_VOLUME :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_VOLUME;
			break;
			
		case UNIT_MASS :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_MASS;
			break;
			
		case UNIT_TEMPERATURE :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_TEMPERATURE;
			break;
			
		case UNIT_ANGLE :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_ANGLE;
			break;
			
		case UNIT_SPEED :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_SPEED;
			break;
			
		case UNIT_NUMBER :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_NUMBER;
			break;
			
		case UNIT_FRACTION :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_FRACTION;
			break;
			
		case UNIT_DATA :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_DATA;
			break;
			
		case UNIT_PRESSURE :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_PRESSURE;
			break;
			
		case UNIT_FORCE :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_FORCE;
			break;
			
		case UNIT_E_CURRENT :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_E_CURRENT;
			break;
			
		case UNIT_ENERGY :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_ENERGY;
			break;
			
		case UNIT_EXCHANGE_RATE :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_EX_RATE;
			break;
			
		case UNIT_FUEL :
			prefKey = UnitConverterSetupAct.PREF_CONVERTER_FAVORITE_FUEL;
			break;
			
		default :
			break;
		}
		
		return prefKey;
	}
	
	public String formatChangeToDecimal(String resultString, int parentType) {
		// Parses the raw result and picks a DecimalFormat whose precision depends on the size of
		// the value and on whether parentType is UNIT_EXCHANGE_RATE.
		Double inputNum = Double.parseDouble(resultString);

		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		DecimalFormat df = new DecimalFormat();
		
		dfs.setGroupingSeparator(',');
		dfs.setMinusSign('-');
		df.setDecimalFormatSymbols(dfs);
		
		int intNum = 0;
		// intNum counts how often the magnitude can be divided by 10 while staying above 1, e.g.
		// 123 gives 2, 100 gives 1, 10 gives 0 and 0.5 gives 0.
		double digit = Math.abs(inputNum);
		
		while(true) {
			if (digit / 10 > 1) {
				digit = digit / 10;
				intNum ++;
			} else
				break;
		}
		
		DecimalFormat df1;
		
		if (parentType == UNIT_EXCHANGE_RATE) {
			// Exchange rates between 1e-9 and 1e10 in magnitude use plain grouping, with 2
			// fraction digits for small values and 9 - intNum for large ones, e.g. 123456789 has
			// intNum 8 and keeps 1 fraction digit.
			if ((inputNum < 10000000000.0 && inputNum > 0.000000001) || (inputNum < -0.000000001 && inputNum > -10000000000.0)) {
				df1 = new DecimalFormat();

				if (intNum < 7) 
					df1.setMaximumFractionDigits(2);
				else
					df1.setMaximumFractionDigits(9 - intNum);

			} else if (inputNum == 0) {
				// Zero falls outside both magnitude ranges, so it needs its own branch to avoid
				// scientific notation; intNum is 0 here, so it gets 2 fraction digits.
				df1 = new DecimalFormat();
				if (intNum < 7) 
					df1.setMaximumFractionDigits(2);
				else
					df1.setMaximumFractionDigits(9 - intNum);
				
			} else {
				// Values outside the range switch to scientific notation with up to 6 fraction
				// digits in the mantissa.
				df1 = new DecimalFormat("0.######E0");
			}
			
		} else {
			if ((inputNum < 100000000000.0 && inputNum > 0.0000000001) || (inputNum < -0.0000000001 && inputNum > -100000000000.0)) {
				df1 = new DecimalFormat();
				// Other units keep up to 10 - intNum fraction digits, e.g. 0.5 allows 10 and 123
				// allows 8, and values outside 1e-10 to 1e11 in magnitude use scientific notation
				// with up to 8 fraction digits.
				df1.setMaximumFractionDigits(10 - intNum);
				
			} else if (inputNum == 0) {
				df1 = new DecimalFormat();
				df1.setMaximumFractionDigits(10 - intNum);
				
			} else {
				df1 = new DecimalFormat("0.########E0");
			}
		}
		
		return df1.format(inputNum);
	}

	/**
	 * Appends a typed character to the current input while replacing a lone leading zero, e.g. "0"
	 * plus "5" gives "5", "-0" plus "3" gives "-3", "-0" plus "." gives "-0." and "12" plus "3"
	 * gives "123".
	 */
	public String addText(String beforeString, String addString) {
		String inputText = null;
		
		if (beforeString.equals("0")) {
			inputText = addString;
		} else if (beforeString.equals("-0")) {
			if (addString.equals(".")) {
				inputText = "-0.";
			} else {
				inputText = "-" + addString;
			}
		} else {
			inputText = beforeString + addString;
		}
		
		Log.i(TAG, "inputText = " + inputText);
		return inputText;
	}

	/**
	 * Reads the file saved by downLoadExchangeXML, so it returns an empty list until a download
	 * has succeeded; a missing file or a parse error is logged and also yields an empty list.
	 */
	public ArrayList<Currency> parseExchangeXML() {
		ArrayList<Currency> aUCC = new ArrayList<Currency>();
		
		//handle the parse Error 
		try {     
			File file = null;
			File xmlPath = new File(Environment.getExternalStorageDirectory().getPath() 
					+ "/TelveTro/UnitConverter");
			file = new File(xmlPath + "/" + "exchange_rate.xml");

			// Only the directory is checked; if it exists but the file does not, parsing throws an
			// IOException that the outer catch absorbs.
			if (xmlPath.exists()){
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					// External entity resolution is turned off where the parser supports it; a
					// parser that rejects these features still parses with its own defaults.
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// the platform parser does not support these features
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(file);
				Element docEle = dom.getDocumentElement();
				//get a nodelist of <item> elements
				NodeList itemNode = docEle.getElementsByTagName("item");
				
				Currency ucc = new Currency();
				
				//add a Currency to the ArrayList for every <item> node
				if (itemNode != null && itemNode.getLength() > 0) {
					for (int i=0; i< itemNode.getLength(); i++){
						ucc = new Currency();
						Element currency = (Element)itemNode.item(i);
						Element title = (Element)currency.getElementsByTagName("title").item(0);
						Element description = (Element)currency.getElementsByTagName("description").item(0);
						
						// The part of the title after "/" must end with a parenthesised
						// three-letter code, e.g. "Euro(EUR)" gives the name "Euro" and the code
						// "EUR".
						String[] titString = title.getFirstChild().getNodeValue().split("/");
						// The first number after " = " in the description is the amount per US
						// dollar, so storing its reciprocal gives USD per unit, e.g. "1 USD = 0.9
						// EUR" stores about 1.111.
						String[] getRate = description.getFirstChild().getNodeValue().split(" = ")[1].split(" ");
						
						ucc.currencyName = titString[1].substring(0, titString[1].length() - 5);
						
						ucc.currencyCode = titString[1].substring(titString[1].length() - 4, titString[1].length() - 1);
						ucc.rateWithUSD = 1 / Double.parseDouble(getRate[0]);
						aUCC.add(ucc);
						}
					}
			}    
		  
		} catch (MalformedURLException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			
		} catch (SAXException e) {
			e.printStackTrace();
			
		} finally {
			Log.d(TAG, "finally");
		}
		
		return aUCC;
	}
	
	/**
	 * Downloads the exchange rate feed to the file that parseExchangeXML reads and returns true
	 * only after the whole body is written and both streams are closed; any failure is logged and
	 * returns false.
	 */
	public boolean downLoadExchangeXML(String language) {
		try{
			URL url;
			
			if (language.equals(Locale.KOREAN.toString()) || 
					language.equals(Locale.FRENCH.toString()) ||
					language.equals(Locale.JAPANESE.toString()) ||
					language.equals(Locale.ITALIAN.toString()) ||
					language.equals(Locale.GERMAN.toString()) ||
					language.equals("es") ||	// Spanish
					language.equals("ru") ||
					language.equals("pt")) {
				
				String tempLang = language;
				
				// Korean and Japanese use host labels that differ from their locale codes, while
				// the other listed languages use the code as it is.
				if (language.equals(Locale.KOREAN.toString()))
					tempLang = "kr";
				
				if (language.equals(Locale.JAPANESE.toString()))
					tempLang = "jp";
				
				url = new URL("http://usd." + tempLang + ".fxexchangerate.com/rss.xml");
				
			} else {
				url = new URL("http://usd.fxexchangerate.com/rss.xml");
			}
			
			URLConnection connection;
			
			try {
				connection = url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			Log.d(TAG, "connection = " + connection);
			
			// The cast holds because both feed URLs use http.
			HttpURLConnection httpConnection = (HttpURLConnection)connection;
			
			int responseCode;
			
			try {
				// Asking for the response code makes the request first, so an unreachable host
				// fails here and returns false before any file is created.
				responseCode = httpConnection.getResponseCode();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			Log.d(TAG, "responseCode = " + responseCode);
			
	    int lengthOfFile = connection.getContentLength();
	    
	    InputStream is = url.openStream();
	    
			File file = null;
			
			File xmlPath = new File(Environment.getExternalStorageDirectory().getPath() 
					+ "/TelveTro/UnitConverter");
			file = new File(xmlPath + "/" + "exchange_rate.xml");
			
			// The directory is created on first use so that the FileOutputStream below can open
			// the file.
			if (!xmlPath.exists()) {
				Log.d(TAG, "not exists");
				boolean s = xmlPath.mkdirs();
				Log.d(TAG, "success = " + s);
			}
			
			// Opening the stream truncates any earlier download, so a failed transfer can leave a
			// partial file for parseExchangeXML.
			FileOutputStream fos = new FileOutputStream(file);	
	    	    
		    byte data[] = new byte[1024];
		    
		    long total = 0;
		    int progress = 0;
		    int count;
		    
		    // The body is copied in 1024-byte chunks until read returns -1 at end of stream.
		    while ((count = is.read(data)) != -1) {
		      total += count;
		      
		      int progressTemp = (int) total * 100 / lengthOfFile;
		      
		      if ((progressTemp % 10 == 0) && (progress != progressTemp)) {
		        progress = progressTemp;
		      }
		      
		      fos.write(data, 0, count);
		    }
		    
		    is.close();
		    fos.close();
		    
		    return true;
			
		}catch (MalformedURLException e) {
			e.printStackTrace();
			
		}catch (FileNotFoundException e){
			e.printStackTrace();
			
		}catch(IOException e){
			e.printStackTrace();
			
		}finally {
			Log.d(TAG, "finally");
		}
		
		return false;
	}
}
