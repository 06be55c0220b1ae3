/*
 * A public-field record; setCurrencies copies each field into the converter's parallel arrays.
 */
package telvetro.toolbox.unitconverter.object;

/**
 * One exchange rate: the currency's name and code, and what one unit of it is worth in US dollars.
 */
public class Currency {

	public String currencyName;
	public String currencyCode;
	public double rateWithUSD;
}
