package com.draviria.intl;

import com.badlogic.gdx.Gdx;
import com.draviria.core.assets.AssetConfig;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;
import com.draviria.intl.KiwiSkin.FontSize;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

/**
 * Locale of the game and the font and skin settings that depend on it and on the resolution.
 * Sizes are kept unscaled and scaled when read, so they follow AssetConfig.isHighResolution.
 */
public class IntlUtils {

	/**
	 * Language code of the game, e.g. "en" or "ja".
	 */
	public static String LOCALE = IntlLanguages.ENGLISH.getLocaleCode();

	public static final String SKIN_BASE_PATH = "data/skin";
	public static final String SKIN_HD_EXT = "hd";
	public static final String SKIN_FONT_EXT = ".fnt";
	public static String SKIN_FILE = SKIN_BASE_PATH + "/uiskin.json";
	public static String SKIN_IMAGE_FILE = SKIN_BASE_PATH + "/uiskin.png";

	private static final String INTL_FONT_PATH = "data/fonts/";
	private static final String KEY_BOLD = "_bold";
	private static final String KEY_NORMAL = "_normal";

	/**
	 * Sizes of the TTF fonts built for a locale, largest first (IntlFontGenerator renders the high
	 * resolution fonts at the first one).
	 */
	public static int[] boldFontSize;
	public static int[] normalFontSize;

	/**
	 * Sizes of the bitmap fonts the skin holds ("bold-24" ...).
	 */
	private static final int[] PARENT_FONT_SIZES = { 14, 18, 24, 32 };

	private static String intlBoldFontPath = "";
	private static String intlNormalFontPath = "";

	private static IntlUtils instance;

	static {
		updateParamsForHighRes();
	}

	public static IntlUtils getInstance() {
		if (instance == null) {
			instance = new IntlUtils();
		}
		return instance;
	}

	public boolean isHighResSupported() {
		return AssetConfig.isHighResolution;
	}

	public int[] getParentFontSizes() {
		int[] sizes = new int[PARENT_FONT_SIZES.length];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = scale(PARENT_FONT_SIZES[i]);
		}
		return sizes;
	}

	public static int scale(int value) {
		return (int) AssetConfig.scale(value);
	}

	public static int scale(double value) {
		return (int) AssetConfig.scale((float) value);
	}

	/**
	 * Recomputes the font sizes for the current resolution.
	 */
	public static void updateParamsForHighRes() {
		FontSize[] sizes = FontSize.values();
		boldFontSize = new int[sizes.length];
		normalFontSize = new int[sizes.length];
		for (int i = 0; i < sizes.length; i++) {
			boldFontSize[i] = sizes[i].getSize();
			normalFontSize[i] = sizes[i].getSize();
		}
	}

	/**
	 * Points the bold and normal font paths at the locale's TTF files; they stay empty for a locale
	 * drawn with the skin's bitmap fonts.
	 */
	public static void updateIntlFontFilePath(String locale) {
		if (locale != null && IntlLanguages.getIntlMap().containsKey(locale) && IntlLanguages.isTTFFont(locale)) {
			intlBoldFontPath = INTL_FONT_PATH + locale + KEY_BOLD + ".ttf";
			intlNormalFontPath = INTL_FONT_PATH + locale + KEY_NORMAL + ".ttf";
		} else {
			intlBoldFontPath = "";
			intlNormalFontPath = "";
		}
	}

	public static String getIntlBoldFontPath() {
		return intlBoldFontPath;
	}

	public static String getIntlNormalFontPath() {
		return intlNormalFontPath;
	}

	/**
	 * True when the locale ships a normal weight besides the bold one.
	 */
	public static boolean isNormalFontSupported() {
		return !intlNormalFontPath.equals("") && Gdx.files != null && Gdx.files.internal(intlNormalFontPath).exists();
	}

	/**
	 * The characters to render: every character of the locale's strings file, or the Latin ones.
	 */
	public static String getIntlFontCharacters() {
		String charsFile = INTL_FONT_PATH + LOCALE + "_chars.txt";
		if (Gdx.files != null && Gdx.files.internal(charsFile).exists()) {
			return Gdx.files.internal(charsFile).readString("UTF-8");
		}
		return com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.DEFAULT_CHARS;
	}

	public static String getKeyBold() {
		return KEY_BOLD;
	}

	public static String getKeyNormal() {
		return KEY_NORMAL;
	}

	/**
	 * The smallest generated size at or above fontSize, or the largest one.
	 */
	public static int getCorrectIntlFontSize(int fontSize) {
		int best = -1;
		int largest = 0;
		for (int size : boldFontSize) {
			if (size >= fontSize && (best == -1 || size < best)) {
				best = size;
			}
			largest = Math.max(largest, size);
		}
		return best == -1 ? largest : best;
	}

	/**
	 * From this size up, button texts use the extra bold font.
	 */
	public static int getIntlSmallFontSize() {
		return FontSize.THIRTY_TWO.getSize();
	}

	/**
	 * From this size up, label texts use the extra bold font.
	 */
	public static int getIntlLargeFontSize() {
		return FontSize.FOURTY_FOUR.getSize();
	}

	/**
	 * Points the skin files at the high or low resolution skin.
	 */
	public static void updateSkinVariables() {
		String base = SKIN_BASE_PATH + (getInstance().isHighResSupported() ? "_" + SKIN_HD_EXT : "");
		SKIN_FILE = base + "/uiskin.json";
		SKIN_IMAGE_FILE = base + "/uiskin.png";
		updateParamsForHighRes();
	}

	/**
	 * Query parameter that tells the server the player's locale, with "&" on both sides: callers
	 * append it after "?" or after another parameter, and append the next key right after it.
	 */
	public static String getLocaleExt() {
		return "&locale_code=" + Config.icuLocale + "&";
	}

	public static void disposeOnFinish() {
		instance = null;
		intlBoldFontPath = "";
		intlNormalFontPath = "";
	}

	/**
	 * Case changes that do not depend on the device's locale, for names of enum constants.
	 */
	public static class StringUtility {
		public static String toUpperCase(String string) {
			return Utilities.toUpperCase(string);
		}

		public static String toLowerCase(String string) {
			return Utilities.toLowerCase(string);
		}

		/**
		 * "ENGLISH" gives "English".
		 */
		public static String getCamelName(String name) {
			if (name == null || name.isEmpty()) {
				return name;
			}
			return toUpperCase(name.substring(0, 1)) + toLowerCase(name.substring(1));
		}
	}
}
