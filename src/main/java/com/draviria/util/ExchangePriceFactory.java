/*
 * Converts US-dollar prices into a local-currency price and display string through a lazily
 * created singleton whose state is all static. The first getInstance or getInstanceNew call fixes
 * the country, derives the currency code, then the symbol, then fills a map from cent amounts to
 * local prices; later calls ignore their arguments until disposeOnFinish clears everything.
 */
package com.draviria.util;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ExchangePriceFactory {
	
	private final static String COUNTRY_CODE_US = "US";
	
	private static String countryCode;
	private static String currencyCode;
	private static String currencySymbol;
	private static Map<Integer, Float> dollarCurrecyPriceMap;
	
	private static volatile ExchangePriceFactory exchangePriceFactory;
	
	public enum CurrencySymbol {
		EUR("€"), GBP("£"), CAD("C$"), AUD("A$"), USD("$");
		private String currencySymbol;
		private CurrencySymbol(String currencySymbol) {
			this.currencySymbol = currencySymbol;
		}
		public String getCurrencySymbol() {
			return currencySymbol;
		}
		
	}
	
	private ExchangePriceFactory() {};
	
	public static ExchangePriceFactory getInstance(Map<Integer, String> dollarCurrecyPriceMap, String countryCode) {
		if (exchangePriceFactory == null) {
			synchronized(ExchangePriceFactory.class) {
				if (exchangePriceFactory == null) {
					// AMAZON builds always price in US dollars, so the map below keeps plain
					// dollar values.
					if (Config.APPSTORE_BUILDTYPE == Config.EAPPSTORE_BUILD.AMAZON) {
						ExchangePriceFactory.countryCode = COUNTRY_CODE_US;
					} else {
						ExchangePriceFactory.countryCode = countryCode;
					}
					// Order matters: the code needs countryCode, and the symbol and the map both
					// read currencyCode.
					currencyCode = getCurrencyCode();
					currencySymbol = getCurrencySymbol();
					initializeVariables(dollarCurrecyPriceMap);
					exchangePriceFactory = new ExchangePriceFactory();
				}
			}
		}
		return exchangePriceFactory;
	}

	public static ExchangePriceFactory getInstanceNew(Map<Integer, String> dollarCurrecyPriceMap, String countryCode) {
		if (exchangePriceFactory == null) {
			synchronized(ExchangePriceFactory.class) {
				if (exchangePriceFactory == null) {
					if (Config.APPSTORE_BUILDTYPE == Config.EAPPSTORE_BUILD.AMAZON) {
						ExchangePriceFactory.countryCode = COUNTRY_CODE_US;
					} else {
						ExchangePriceFactory.countryCode = countryCode;
					}
					// Unlike getInstance, this variant falls back to the US currency and takes the
					// symbol from the JDK rather than the CurrencySymbol enum.
					currencyCode = getCurrencyCodeNew();
					currencySymbol = getCurrencySymbolNew();
					initializeVariables(dollarCurrecyPriceMap);
					exchangePriceFactory = new ExchangePriceFactory();
				}
			}
		}
		return exchangePriceFactory;
	}
	private static void initializeVariables(Map<Integer, String> dollarCurrecyPriceMap) {
		if (ExchangePriceFactory.dollarCurrecyPriceMap == null) {
			ExchangePriceFactory.dollarCurrecyPriceMap = new HashMap<Integer, Float>();
		}
		if (dollarCurrecyPriceMap == null || countryCode == null) {
			return;
		}
		for (Map.Entry<Integer, String> entry: dollarCurrecyPriceMap.entrySet()) {
			Integer key = entry.getKey();
			String value = entry.getValue();
			// Keys are cents, so key 199 gives 1.99 for US; other countries parse the price string
			// instead, and a missing currency stores a null value under the key.
			Float entryVal = entry.getKey()/100f;
			
			if (!countryCode.equals(COUNTRY_CODE_US)) {
				entryVal = getPriceInLocalCurrency(value);
			}
			ExchangePriceFactory.dollarCurrecyPriceMap.put(key, entryVal);
		}
	}
	
	public static String getCurrencyCodeNew() {
		if (currencyCode == null) {
			if (countryCode != null && !countryCode.isEmpty()) {
				Locale locale = new Locale("", countryCode);
				currencyCode = Currency.getInstance(locale) == null ? null :
					Currency.getInstance(locale).getCurrencyCode();
			}
			if (currencyCode == null) {
				currencyCode = Currency.getInstance(Locale.US).getCurrencyCode();
			}
		}

		return currencyCode;
	}
	public static String getCurrencySymbolNew() {
		if (currencySymbol == null) {
			if (countryCode != null && !countryCode.isEmpty()) {
				currencySymbol = Currency.getInstance(new Locale("", countryCode)).getSymbol();
			}
			if (currencySymbol == null) {
				currencySymbol = Currency.getInstance(Locale.US).getSymbol();
			}
		}

		// Runs on every call, so this one symbol is replaced by the text Rs even when already
		// cached.
		if("\u20b9".equals(currencySymbol)){
			currencySymbol = "Rs";
		}

		return currencySymbol;
	}
	
	private static Float getPriceInLocalCurrency(String exchangePriceInfo) {
		if (exchangePriceInfo == null || exchangePriceInfo == "") {
			return null;
		}
		
		// Expects entries like USD:1.99,EUR:1.79; with currencyCode EUR this returns 1.79. The
		// first case-insensitive match with exactly one colon wins, otherwise null.
		String[] entries = exchangePriceInfo.split(",");
		for (String s : entries) {
		   String[] keyValue = s.split(":");
		   if (keyValue[0].equalsIgnoreCase(currencyCode)) {
			  if (keyValue.length == 2) {
				  return Float.parseFloat(keyValue[1]);
			  }
		   }
		}
		return null;
	}
	
	public static boolean isPriceAvailableForCountry(float costInDollars) {
		// Rounds to cents, e.g. 1.99 dollars becomes key 199.
		int costInDollarsKey = round(costInDollars*100);
		// True only when the map exists and has that cent key, even if its value is null.
		return (dollarCurrecyPriceMap != null && dollarCurrecyPriceMap.containsKey(costInDollarsKey)) ? 
				dollarCurrecyPriceMap.containsKey(costInDollarsKey) : false;
	}
	
	public Float getPriceInLocalCurrency(Float usedInappPrice) {
		Float price = usedInappPrice;
		int usedInappPriceKey = round(usedInappPrice*100);
		// A key with a null value, or no key at all, leaves the dollar amount unchanged.
		if(isPriceAvailableForCountry(usedInappPrice)) {
			if ( dollarCurrecyPriceMap.get(usedInappPriceKey) == null) {
				return price;
			}
			price = dollarCurrecyPriceMap.get(usedInappPriceKey);
		}
		return price;
	}
	
	public static  String getCurrencyCode() {
		String currencyCode = null;
		if (countryCode == null || countryCode.isEmpty()) {
			return currencyCode;
		}
		currencyCode = Currency.getInstance(new Locale("", countryCode)).getCurrencyCode();
		return currencyCode;
	}
	
	public static String getCurrencySymbol() {
		String currencySymbol = null;
		if (isCurrencySymbolAvailable()) {
			// valueOf is reached only after the check above, so it cannot throw; a JPY code, say,
			// falls to the dollar sign.
			currencySymbol = CurrencySymbol.valueOf(currencyCode).getCurrencySymbol();
		} else {
			currencySymbol = CurrencySymbol.USD.getCurrencySymbol();
		}
		return currencySymbol;
	}
	
	public String getFormattedCostInLocalCurrency(float costInDollars) {
		if(isPriceAvailableForCountry(costInDollars) && dollarCurrecyPriceMap.get(round(costInDollars*100)) != null) {
			// The float argument boxes to Float, so this calls the instance overload, not the
			// private String parser.
			Float costInLocalCurrency = getPriceInLocalCurrency(costInDollars);
			// Formats with the default locale, e.g. € and 1.79 give €1.79.
			return  String.format(currencySymbol + "%.2f", costInLocalCurrency);	
		}
		return null;
	}
	
	public static boolean isCurrencySymbolAvailable() {
		boolean isAvailable = Boolean.FALSE;
		CurrencySymbol[] currencySymbols = CurrencySymbol.values();
		for (CurrencySymbol cs: currencySymbols) {
			if (cs.name().equals(currencyCode)) {
				isAvailable = Boolean.TRUE;
				break;
			}
		}
		return isAvailable;
	}
	
	public static int round(float value) {
	    // Works on the decimal string of the float, rounds half-up to two places, then intValue
	    // drops the fraction: 198.996 gives 199, but 198.7 gives 198.
	    BigDecimal bd = new BigDecimal(Float.toString(value));
	    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
	    return bd.intValue();
	}

	/**
	 * Resets every static field so the next getInstance call rebuilds from its own arguments.
	 */
	public static void disposeOnFinish() {
		if(dollarCurrecyPriceMap != null) {
			dollarCurrecyPriceMap.clear();
			dollarCurrecyPriceMap = null;
		}
		if(exchangePriceFactory != null) {
			exchangePriceFactory = null;
		}
		countryCode = null;
		currencyCode = null;
		currencySymbol = null;
	}
}
