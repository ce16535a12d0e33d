/*
 * Builds and caches libGDX bitmap fonts from TrueType files for the current locale, and keeps the
 * table of supported languages. createIntlBitmapFonts rasterises one font for each configured bold
 * size, and for each normal size when the locale supports it. Each font is stored under a key made
 * of the locale, the size and a weight suffix from IntlUtils. getIntlFont fills the static cache
 * on first use and reads from it, while cleanIntlFonts frees the textures and empties it. The
 * IntlLanguages enum maps locale codes to languages and records which ones a game activates, and
 * in what order.
 */
package com.draviria.intl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.draviria.intl.KiwiSkin.FontWeight;

import java.util.HashMap;
import java.util.Map;

public class IntlFontGenerator {

    /**
     * Cache keyed by LOCALE + size + weight suffix; for example, locale "ja" and size 40 give
     * "ja40" followed by the suffix.
     */
    private static Map<String, BitmapFont> intlFontMap = new HashMap<String, BitmapFont>();

    public static void createIntlBitmapFonts() {
        // Both updates run before the empty check, so the params and font path are refreshed on
        // every call even when the cache is kept.
        IntlUtils.updateParamsForHighRes();
        IntlUtils.updateIntlFontFilePath(IntlUtils.LOCALE);
        // A filled cache is left as it is, so cleanIntlFonts must empty it before fonts for a new
        // LOCALE can be built.
        if (intlFontMap.isEmpty()) {
            // An empty bold font path means no bold fonts are built for this locale.
            if (!IntlUtils.getIntlBoldFontPath().equalsIgnoreCase("")) {
                FreeTypeFontGenerator generatorBold = new FreeTypeFontGenerator(Gdx.files.internal(IntlUtils.getIntlBoldFontPath()));
                BitmapFont bmp;
                for (int i = 0; i < IntlUtils.boldFontSize.length; i++) {
                    // With high resolution on, each size is rasterised at boldFontSize[0] and then
                    // scaled. For example, sizes {40, 20} give a 40 px font and a 40 px font
                    // scaled by 20/40 = 0.5. Otherwise each size gets its own glyph texture at its
                    // exact size.
                    if (IntlUtils.getInstance().isHighResSupported()) {
                        FreeTypeBitmapFontData data = generatorBold.generateData(IntlUtils.boldFontSize[0], IntlUtils.getIntlFontCharacters(), false);
                        bmp = new BitmapFont(data, data.getTextureRegion(), true);
                        // Linear filtering smooths the glyphs when they are drawn at a scale other
                        // than 1.
                        bmp.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        bmp.setScale((float) IntlUtils.boldFontSize[i] / IntlUtils.boldFontSize[0]);
                    } else {
                        FreeTypeBitmapFontData data = generatorBold.generateData(IntlUtils.boldFontSize[i], IntlUtils.getIntlFontCharacters(), false);
                        bmp = new BitmapFont(data, data.getTextureRegion(), true);
                        bmp.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    }
                    intlFontMap.put(IntlUtils.LOCALE + IntlUtils.boldFontSize[i] + IntlUtils.getKeyBold(), bmp);
                }
                generatorBold.dispose();
            }
            if (IntlUtils.isNormalFontSupported() && !IntlUtils.getIntlBoldFontPath().equalsIgnoreCase("")) {
                FreeTypeFontGenerator generatorNormal = new FreeTypeFontGenerator(Gdx.files.internal(IntlUtils.getIntlNormalFontPath()));
                for (int i = 0; i < IntlUtils.normalFontSize.length; i++) {
                    BitmapFont bmp;
                    if (IntlUtils.getInstance().isHighResSupported()) {
                        // In high resolution the normal fonts also use boldFontSize[0] as their
                        // base, so their scale is normalFontSize[i] / boldFontSize[0].
                        FreeTypeBitmapFontData data = generatorNormal.generateData(IntlUtils.boldFontSize[0], IntlUtils.getIntlFontCharacters(), false);
                        bmp = new BitmapFont(data, data.getTextureRegion(), true);
                        bmp.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        bmp.setScale((float) IntlUtils.normalFontSize[i] / IntlUtils.boldFontSize[0]);
                    } else {
                        FreeTypeBitmapFontData data = generatorNormal.generateData(IntlUtils.normalFontSize[i], IntlUtils.getIntlFontCharacters(), false);
                        bmp = new BitmapFont(data, data.getTextureRegion(), true);
                        bmp.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    }
                    intlFontMap.put(IntlUtils.LOCALE + IntlUtils.normalFontSize[i] + IntlUtils.getKeyNormal(), bmp);
                }
                generatorNormal.dispose();
            }
        }
    }

    public static void cleanIntlFonts() {
        if (!intlFontMap.isEmpty()) {
            BitmapFont bmp;
            for (int i = 0; i < IntlUtils.boldFontSize.length; i++) {
                // Removes entries by the same keys createIntlBitmapFonts used, which depend on the
                // current LOCALE. The pixmap held by the texture data is disposed before the font
                // itself.
                bmp = intlFontMap.remove(IntlUtils.LOCALE + IntlUtils.boldFontSize[i] + IntlUtils.getKeyBold());
                bmp.getRegion().getTexture().getTextureData().consumePixmap().dispose();
                bmp.dispose();
            }
            if (IntlUtils.isNormalFontSupported()) {
                for (int i = 0; i < IntlUtils.normalFontSize.length; i++) {
                    bmp = intlFontMap.remove(IntlUtils.LOCALE + IntlUtils.normalFontSize[i] + IntlUtils.getKeyNormal());
                    bmp.getRegion().getTexture().getTextureData().consumePixmap().dispose();
                    bmp.dispose();
                }
            }
            intlFontMap.clear();
        }
    }

    public static BitmapFont getIntlFont(int fontSize, FontWeight fontWeight) {
        if (intlFontMap.isEmpty()) createIntlBitmapFonts();
        // The requested size is mapped by IntlUtils before the lookup, so the key uses the
        // corrected size.
        fontSize = IntlUtils.getCorrectIntlFontSize(fontSize);
        String key = IntlUtils.LOCALE + fontSize + (fontWeight == FontWeight.NORMAL ? IntlUtils.getKeyNormal() : IntlUtils.getKeyBold());
        BitmapFont intlFont = intlFontMap.get(key);
        // Weights other than NORMAL already use the bold key. A missing NORMAL entry falls back to
        // the bold font of the same size, and null is returned when neither exists.
        if (intlFont == null) {
            String keyFallBack = IntlUtils.LOCALE + fontSize + IntlUtils.getKeyBold();
            intlFont = intlFontMap.get(keyFallBack);
        }
        return intlFont;
    }

    /**
     * Each constant holds a locale code, an initial active flag (false for every constant) and
     * whether the language uses a TrueType font.
     */
    public enum IntlLanguages {
        ARABIC("ar", false, true),
        ENGLISH("en", false, false),
        FRENCH("fr", false, false),
        GERMAN("de", false, false),
        JAPANESE("ja", false, true),
        KOREAN("ko", false, true),
        PORTUGUESE("pt", false, false),
        RUSSIAN("ru", false, true),
        SPANISH("es", false, false),;

        private String localeCode;

        private boolean ttfFont;

        private boolean isActive;

        /**
         * Next free slot in activeIntlMapByIndex; it only grows, so each activation is added after
         * the earlier ones.
         */
        private static int index = 0;

        private static Map<String, IntlLanguages> intlMap = new HashMap<String, IntlLanguages>();
        private static Map<Integer, IntlLanguages> activeIntlMapByIndex = new HashMap<Integer, IntlLanguages>();
        
        static {
            for (IntlLanguages language : IntlLanguages.values()) {
                intlMap.put(language.localeCode, language);
            }
        }

        IntlLanguages(String localeCode, boolean isActive, boolean ttfFont) {
            this.localeCode = localeCode;
            this.ttfFont = ttfFont;
            this.isActive = isActive;
        }

        public String getLocaleCode() {
            return this.localeCode;
        }

        public boolean getTTFFont() {
            return this.ttfFont;
        }

        public boolean isActive() {
            return this.isActive;
        }

        public void setActive(boolean active) {
            this.isActive = active;
        }

        public static String getUserLanguage(String localeCode) {
            // Looks up the constant by code and converts its name with getCamelName; for an
            // unknown code, get returns null and the call throws.
            return IntlUtils.StringUtility.getCamelName(intlMap.get(localeCode).toString());
        }

        public static String getNewLanguage(int index) {
            return activeIntlMapByIndex.get(index).getLocaleCode();
        }

        public static boolean isTTFFont(String localeCode) {
            return intlMap.get(localeCode).getTTFFont();
        }

        /**
         * Returns the native label for a language; a constant without its own case, such as ARABIC
         * or RUSSIAN, gets the default English label.
         */
        public static String getLanguageText(IntlLanguages language) {
            switch (language) {
                case KOREAN:
                    return "한국어";
                case JAPANESE:
                    return "日本語";
                case GERMAN:
                    return "Deutsch";
                case FRENCH:
                    return "Français";
                case SPANISH:
                    return "Espanol";
                case PORTUGUESE:
                    return "PORTUGUÊS";
                case ENGLISH:
                default:
                    return "English";
            }
        }

        /**
         * Matches English language names case-insensitively and returns the native label; an
         * unmatched name is returned unchanged.
         */
        public static String getLanguageText(String language) {
            if (language.equalsIgnoreCase("English")) {
                return IntlLanguages.getLanguageText(ENGLISH);
            } else if (language.equalsIgnoreCase("German")) {
                return IntlLanguages.getLanguageText(GERMAN);
            } else if (language.equalsIgnoreCase("French")) {
                return IntlLanguages.getLanguageText(FRENCH);
            } else if (language.equalsIgnoreCase("Spanish")) {
                return IntlLanguages.getLanguageText(SPANISH);
            } else if (language.equalsIgnoreCase("PORTUGUESE")) {
                return IntlLanguages.getLanguageText(PORTUGUESE);
            } else if (language.equalsIgnoreCase("Korean")) {
                return IntlLanguages.getLanguageText(KOREAN);
            } else if (language.equalsIgnoreCase("JAPANESE")) {
                return IntlLanguages.getLanguageText(JAPANESE);
            }
            return language;
        }

        public static Map<String, IntlLanguages> getIntlMap() {
            return intlMap;
        }

        public static void activateLanguageForGame(String locales) {
            // Takes a comma-separated list whose codes must match exactly. For example, on the
            // first call "en,fr" marks ENGLISH and FRENCH active and stores them at indices 0 and
            // 1. A code that is repeated, or given again in a later call, gets another index, and
            // an unknown code throws.
            String[] localesActive = locales.split(",");
            for (int i = 0; i < localesActive.length; i++) {
                intlMap.get(localesActive[i]).isActive = true;
                activeIntlMapByIndex.put(index++, intlMap.get(localesActive[i]));
            }
        }
    }
}
