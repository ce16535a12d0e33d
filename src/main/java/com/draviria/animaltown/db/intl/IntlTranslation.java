/*
 * Maps the intl_translations table and turns English text into the current language.
 * getTranslation looks up rows that share the text's first 16 characters, keeps the row whose
 * English text matches exactly, and caches the result for the current locale. getTranslationID
 * reads one row by its identifier instead. activateLanguages passes the comma-joined codes of
 * SupportedLanguages to IntlLanguages.
 */
package com.draviria.animaltown.db.intl;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One translated text: its English form, looked up by the first EN_PREFIX_LENGTH characters
 * (en_prefix), or by an identifier (the UiText constant name), and one column a language.
 */
@DatabaseTable(tableName = "intl_translations")
public class IntlTranslation extends BaseDaoEnabled<IntlTranslation, String> {
	/**
	 * Length of en_prefix. A 40-character text is looked up by its first 16 characters, while
	 * "Hello" is its own prefix.
	 */
	public static final int EN_PREFIX_LENGTH = 16;
	private static final String LOCALE_COLUMN_PREFIX = "locale_";

	/**
	 * The languages the table has a column for.
	 */
	public enum SupportedLanguages {
		ENGLISH("en"), FRENCH("fr"), GERMAN("de"), SPANISH("es"), PORTUGUESE("pt"), JAPANESE("ja"), KOREAN("ko");

		private final String localeCode;

		SupportedLanguages(String localeCode) {
			this.localeCode = localeCode;
		}

		public String getLocaleCode() {
			return localeCode;
		}
	}

	@DatabaseField(id = true)
	public String identifier;

	@DatabaseField(columnName = "en_prefix", index = true)
	public String enPrefix;

	@DatabaseField(columnName = "locale_en")
	public String localeEn;

	@DatabaseField(columnName = "locale_fr")
	public String localeFr;

	@DatabaseField(columnName = "locale_de")
	public String localeDe;

	@DatabaseField(columnName = "locale_es")
	public String localeEs;

	@DatabaseField(columnName = "locale_pt")
	public String localePt;

	@DatabaseField(columnName = "locale_ja")
	public String localeJa;

	@DatabaseField(columnName = "locale_ko")
	public String localeKo;

	@DatabaseField
	public int version;

	/**
	 * Maps each English text to its translation in cacheLocale. Misses are stored as the text
	 * itself, so a missing translation is not queried again. Only the synchronized getTranslation
	 * touches the map.
	 */
	private static Map<String, String> translationCache = new HashMap<String, String>();
	private static String cacheLocale;

	public IntlTranslation() {
	}

	public static void activateLanguages() {
		StringBuilder locales = new StringBuilder();
		for (SupportedLanguages language : SupportedLanguages.values()) {
			if (locales.length() > 0) {
				locales.append(",");
			}
			locales.append(language.getLocaleCode());
		}
		IntlLanguages.activateLanguageForGame(locales.toString());
	}

	/**
	 * Any code other than the six listed, including "en", falls back to the English column. The
	 * locale must not be null, because switching on a null String throws NullPointerException.
	 */
	public String getText(String locale) {
		switch (locale) {
		case "fr": return localeFr;
		case "de": return localeDe;
		case "es": return localeEs;
		case "pt": return localePt;
		case "ja": return localeJa;
		case "ko": return localeKo;
		default: return localeEn;
		}
	}

	private static boolean isEnglish() {
		// A null LOCALE counts as English, so texts come back unchanged until a locale is set.
		return IntlUtils.LOCALE == null || IntlUtils.LOCALE.equalsIgnoreCase(SupportedLanguages.ENGLISH.getLocaleCode());
	}

	/**
	 * The given English text in the current language; the text itself when it has no translation.
	 */
	public static synchronized String getTranslation(String text) {
		if (text == null || text.length() == 0 || isEnglish()) {
			return text;
		}
		// A language change drops every cached entry, so the cache only ever holds one locale.
		if (!IntlUtils.LOCALE.equals(cacheLocale)) {
			translationCache.clear();
			cacheLocale = IntlUtils.LOCALE;
		}
		String translation = translationCache.get(text);
		if (translation == null) {
			translation = text;
			String enPrefix = text.substring(0, Math.min(text.length(), EN_PREFIX_LENGTH));
			List<IntlTranslation> rows = AssetHelper.getTranslations(enPrefix, LOCALE_COLUMN_PREFIX + IntlUtils.LOCALE);
			if (rows != null) {
				for (IntlTranslation row : rows) {
					String localized = row.getText(IntlUtils.LOCALE);
					// One prefix can match several texts. A row is used only when its English
					// equals the whole text and its translation is non-empty; otherwise the
					// English text is kept.
					if (text.equals(row.localeEn) && localized != null && localized.length() > 0) {
						translation = localized;
						break;
					}
				}
			}
			translationCache.put(text, translation);
		}
		return translation;
	}

	/**
	 * The text with the given identifier in the current language, or null when there is none.
	 */
	public static String getTranslationID(String identifier) {
		// Unlike getTranslation, a null locale reads the English column instead of returning
		// early, and nothing is cached.
		String locale = IntlUtils.LOCALE == null ? SupportedLanguages.ENGLISH.getLocaleCode() : IntlUtils.LOCALE;
		IntlTranslation row = AssetHelper.getTranslationID(identifier, LOCALE_COLUMN_PREFIX + locale);
		if (row == null) {
			return null;
		}
		return row.getText(locale);
	}
}
