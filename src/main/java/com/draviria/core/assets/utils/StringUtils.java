package com.draviria.core.assets.utils;

import java.util.Locale;

/**
 * Case changes that do not depend on the device's language (in Turkish, "I" lowers to a dotless
 * i, which would break keys and file names).
 */
public class StringUtils {

	public static String toLowerCase(String text) {
		return text.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String text) {
		return text.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Each word starts with a capital and goes on in lower case: "earn ENERGY" gives "Earn Energy".
	 */
	public static String toCamelCase(String text) {
		StringBuilder result = new StringBuilder(text.length());
		boolean wordStart = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				wordStart = true;
				result.append(c);
			} else {
				result.append(wordStart ? toUpperCase(String.valueOf(c)) : toLowerCase(String.valueOf(c)));
				wordStart = false;
			}
		}
		return result.toString();
	}
}
