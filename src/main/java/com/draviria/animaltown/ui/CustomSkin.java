/*
 * Extends the scene2d Skin so that label, text-button and text-field styles missing from the skin
 * file are built on demand from enum definitions. Fonts come either from bitmap fonts scaled from
 * a set of parent sizes or, in locales flagged as TTF, from IntlFontGenerator. The constructor
 * loads the skin, prepares padding and international fonts, then builds every enumerated label and
 * button style through getStyle. Fonts and font data are cached in static maps shared by all
 * instances and cleared by disposeOnFinish. The public useOrigFont flag, set by the boolean
 * getStyle overloads, forces the bitmap font for one lookup and is cleared again before a label or
 * button style is returned.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.ISkin;
import com.draviria.core.utility.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin.FontColor;
import com.draviria.intl.KiwiSkin.FontWeight;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CustomSkin extends Skin implements ISkin {

    /**
     * Font data keyed by getMyFontName (weight-size, size doubled on high-res devices), filled by
     * reflection in getScaledFont.
     */
    protected static Map<String, BitmapFontData> bitmapFontData = new HashMap<String, BitmapFontData>();
    /**
     * Records the font file path of each parent font name that getScaledFont has asked for.
     */
    protected static Map<String, String> fontFileMap = new HashMap<String, String>();
    /**
     * Finished fonts by the same key as bitmapFontData; a hit here skips all creation work in
     * getScaledFont.
     */
    protected static Map<String, BitmapFont> bitmapFontHash = new HashMap<String, BitmapFont>();
    /**
     * Reflection target: getScaledFont calls its public no-argument getHDFont... or getSDFont...
     * methods to get font data.
     */
    private static StaticBitmapFontData bitmapFontGenerator = new StaticBitmapFontData();

    /**
     * Pixels added to a style font's cap height when picking the localized font size in getStyle;
     * doubled to 8 when high resolution is supported.
     */
    protected int padding = 4;
    //Hack to use English font for some label
    public boolean useOrigFont = false;
    public FileHandle skinFile;


    /**
     * super loads the skin's regions and colors first, because style building reads colors and
     * font regions from it; the TTF fonts are prepared before the style pass, which in TTF locales
     * asks IntlFontGenerator for fonts.
     */
    public CustomSkin(FileHandle skinFile, FileHandle myFile) {
        super(skinFile);
        this.skinFile = skinFile;

        createTTFFonts();
        createAllGameFonts();

    }

    /**
     * Each getStyle call builds and adds any style the skin file lacks, so later lookups are
     * served by super.get; the results are discarded. Since getStyle checks the thread, this must
     * run on the render thread.
     */
    public void createAllGameFonts(){
        for(LabelStyleName labelStyleName : LabelStyleName.values()){
            getStyle(labelStyleName.getName(), LabelStyle.class);
        }

        for(TextButtonStyleName textButtonSytleName : TextButtonStyleName.values()){
            getStyle(textButtonSytleName.getName(), TextButtonStyle.class);
        }
    }

    /**
     * Padding is doubled here, once per construction, before any style uses it.
     */
    private void createTTFFonts(){
        if(IntlUtils.getInstance().isHighResSupported()){
            padding = padding*2;
        }
        if(IntlLanguages.isTTFFont(IntlUtils.LOCALE)){
            IntlFontGenerator.createIntlBitmapFonts();
        }
    }

    /**
     * The name is upper-cased to pick a TextFieldStyleName constant, so an unknown name makes
     * valueOf throw IllegalArgumentException; the size comes from the constant's HD or SD field
     * depending on AssetConfig.isHighResolution.
     */
    public TextFieldStyle getTextFieldStyle(String name) {
        TextFieldStyle textFieldStyle;
        TextFieldStyleName textFieldStyleName = TextFieldStyleName.valueOf(IntlUtils.StringUtility.toUpperCase(name));
        FontColor fontColor = FontColor.valueOf(IntlUtils.StringUtility.toUpperCase(textFieldStyleName.fontColor));
        FontWeight fontWeight = FontWeight.valueOf(IntlUtils.StringUtility.toUpperCase(textFieldStyleName.fontWeight));
        int fontSize = AssetConfig.isHighResolution ? textFieldStyleName.hd_fontsize : textFieldStyleName.sd_fontsize;

        FontColor msgFontColor = null;
        FontWeight msgFontWeight = null;
        boolean hasMsg = textFieldStyleName.msgFontWeight != "";
        // The message font and its color are only set when the definition carries a message
        // weight.
        if(hasMsg){
            msgFontColor = FontColor.valueOf(IntlUtils.StringUtility.toUpperCase(textFieldStyleName.msgFontColor));
            msgFontWeight = FontWeight.valueOf(IntlUtils.StringUtility.toUpperCase(textFieldStyleName.msgFontWeight));
        }

        textFieldStyle = new TextFieldStyle();
        // Bitmap fonts are used for non-TTF locales or when the original font is forced; otherwise
        // IntlFontGenerator supplies both fonts. Colors come from the skin in both cases.
        if(!IntlLanguages.isTTFFont(IntlUtils.LOCALE) || useOrigFont){
            textFieldStyle.font = getScaledFont(fontSize, fontWeight);
            textFieldStyle.fontColor = getColor(fontColor);

            if(hasMsg) {
                textFieldStyle.messageFont = getScaledFont(fontSize, msgFontWeight);
                textFieldStyle.messageFontColor = getColor(msgFontColor);
            }
        } else {
            textFieldStyle.font = IntlFontGenerator.getIntlFont(fontSize, fontWeight);
            textFieldStyle.fontColor = getColor(fontColor);

            if(hasMsg) {
                textFieldStyle.messageFont = IntlFontGenerator.getIntlFont(fontSize, msgFontWeight);
                textFieldStyle.messageFontColor = getColor(msgFontColor);
            }
        }

        return textFieldStyle;
    }

    /**
     * Unlike getTextButtonStyle, this clears useOrigFont after choosing the font, so a forced
     * original font applies to this one call only.
     */
    public LabelStyle getLabelStyle(int fontSize, FontWeight fw, FontColor fc) {
        LabelStyle labelStyle;

        BitmapFont ff = null;
        
        if(!IntlLanguages.isTTFFont(IntlUtils.LOCALE) || useOrigFont){
            ff = getScaledFont(fontSize, fw);
        } else {
            ff = IntlFontGenerator.getIntlFont(fontSize, fw);
        }
        useOrigFont = false;
        labelStyle = new LabelStyle(ff, getColor(fc));

        return labelStyle;
    }

	public TextButtonStyle getTextButtonStyle(int fontSize, FontWeight fw, FontColor fc){
    	TextButtonStyle style = new TextButtonStyle();
        if(!IntlLanguages.isTTFFont(IntlUtils.LOCALE) || useOrigFont) {
            style.font = getScaledFont(fontSize, fw);
        } else {
            style.font = IntlFontGenerator.getIntlFont(fontSize, fw);
        }
        style.fontColor = getColor(fc);

        return style;
    }

    /**
     * A constant is looked up under its lower-cased name, so FontColor X must exist in the skin as
     * color "x".
     */
    protected Color getColor(FontColor fc) {
        return super.getColor(IntlUtils.StringUtility.toLowerCase(fc.name()));
    }

    /**
     * Example, with parent sizes 14, 18, 24: weight NORMAL and size 16 give "normal-18".
     */
    protected static String getParentFontName(FontWeight fw, int fontSize) {
        return IntlUtils.StringUtility.toLowerCase(fw.name()) + "-" + getParentFontSize(fw, fontSize);
    }

    /**
     * Cache key: NORMAL at 20 gives "normal-20", or "normal-40" when high resolution is supported.
     */
    private String getMyFontName(FontWeight fw, int fontSize){
        return IntlUtils.StringUtility.toLowerCase(fw.name()) + "-" + ((IntlUtils.getInstance().isHighResSupported()) ? fontSize*2 : fontSize);
    }

    /**
     * Extra-bold weights always map to the scaled size 18. Otherwise the loop returns the first
     * listed size that is equal to or above the request. With sizes 14, 18, 24, a request for 16
     * returns 18 and a request for 24 returns 24. A request for 30 matches nothing and falls back
     * to the first entry, 14.
     */
    protected static int getParentFontSize(FontWeight fw, int fontSize) {
        int retval = 0;
        if(IntlUtils.StringUtility.toLowerCase(fw.name()).contains("extrabold")) {
            return (int) AssetConfig.scale(18);
        }
        int[] fontSizes = IntlUtils.getInstance().getParentFontSizes();
        retval = fontSizes[0];
        for (int i = 0; i < fontSizes.length; i++) {
            int size = fontSizes[i];
            if (size == fontSize) {
                return fontSize;
            } else if (size > fontSize) {
                return size;
            }
        }

        return retval;
    }

    /**
     * Builds base path, an "_"+HD suffix when high resolution is supported, then "/name" plus the
     * font extension.
     */
    public void addParentFont(String name){
        String handle = IntlUtils.SKIN_BASE_PATH + (IntlUtils.getInstance().isHighResSupported() ? "_" + IntlUtils.SKIN_HD_EXT : "") + "/" + name + IntlUtils.SKIN_FONT_EXT;
        fontFileMap.put(name, handle);
    }

    /**
     * The parent font supplies glyph data and texture region, and the requested size is reached by
     * scaling. Example: NORMAL at 16 with parent 18 on a high-res asset set calls
     * getHDFontnormal18 via reflection. The region "normal-18" is used, the font is scaled by
     * 16/18 ≈ 0.89, and the font is cached under the key.
     */
    protected BitmapFont getScaledFont(int fontSize, FontWeight fontWeight) {
        String parent = getParentFontName(fontWeight, fontSize);
        String key = getMyFontName(fontWeight, fontSize);
        if (bitmapFontHash.containsKey(key)) {
            return bitmapFontHash.get(key);
        }
        if (!fontFileMap.containsKey(parent)) {
            addParentFont(parent);
        }
        if(!bitmapFontData.containsKey(key)){
            Gdx.app.debug(getClass().getName(), "Creating data for font : " + parent + " Size : " + fontSize);

            String[] tempSplitt = parent.split("-");
            String methodName = (AssetConfig.isHighResolution) ? "getHDFont" : "getSDFont";

            methodName += parent.replace("-", "");

            try {
                // Looks up the public no-argument method by name and stores the BitmapFontData it
                // returns under the key.
                Method fontDataCreator = bitmapFontGenerator.getClass().getMethod(methodName);
                BitmapFontData tmpFontData = (BitmapFontData) fontDataCreator.invoke(bitmapFontGenerator);
                bitmapFontData.put(key, tmpFontData);
            } catch(Exception e) {
            }
        }
        boolean scaleNeeded = fontSize != getParentFontSize(fontWeight, fontSize);
        TextureRegion region = getRegion(parent.replace("_", "-"));
        // Linear filtering keeps glyphs smooth when the font is scaled below or above its parent
        // size.
        region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        BitmapFont font = new BitmapFont(bitmapFontData.get(key), region,false);

        if (scaleNeeded) {
            font.setScale((float) fontSize / getParentFontSize(fontWeight, fontSize));
        }
        bitmapFontHash.put(key, font);
        return font;
    }

    /**
     * Static teardown: drops the international fonts in TTF locales and empties every shared font
     * map, so the next skin starts with no cached fonts.
     */
    public static void disposeOnFinish(){
        if(IntlLanguages.isTTFFont(IntlUtils.LOCALE)){
            IntlFontGenerator.cleanIntlFonts();
        }
        fontFileMap.clear();
        bitmapFontData.clear();
        bitmapFontHash.clear();
        IntlUtils.disposeOnFinish();
    }

    public LabelStyle getStyle(LabelStyleName labelName) {
        return getStyle(labelName.getName(), LabelStyle.class);
    }

    public TextButtonStyle getStyle(TextButtonStyleName buttonName) {
        return getStyle(buttonName.getName(), TextButtonStyle.class);
    }

    /**
     * The flag is set just before the lookup and cleared inside it, so it affects only this style.
     */
    public LabelStyle getStyle(LabelStyleName labelName, boolean origFontRequired) {
        useOrigFont = origFontRequired;
        return getStyle(labelName.getName(), LabelStyle.class);
    }

    public TextButtonStyle getStyle(TextButtonStyleName buttonName, boolean origFontRequired) {
        useOrigFont = origFontRequired;
        return getStyle(buttonName.getName(), TextButtonStyle.class);
    }

    /**
     * Routes every Skin.get(String, Class) lookup, including those made by widgets given this
     * skin, through getStyle and its on-demand building.
     */
    @Override
    public <T> T get(String styleName, Class<T> type) {
        return getStyle(styleName, type);
    }

    public <T> T getStyle(String styleName, Class<T> type) {
    	Thread t = Thread.currentThread();
        // Lookups are allowed only on threads whose name contains GLThread or LWJGL; any other
        // thread gets a RuntimeException.
        if (!(t.getName().contains("GLThread") || t.getName().contains("LWJGL"))) {
            throw new RuntimeException("GetStyle must not be called from other thread");
        }

        if (type == TextureRegion.class) {
            // Missing regions are loaded from skin/<name>.png by optional instead of failing.
            if(!has(styleName, type)){
                return optional(styleName, type);
            }
        }

        if (type == BitmapFont.class) {
            //Dirty hack to cope with font.
            String[] split = styleName.split("_");
            // Font names have the form weight_size, for example "normal_20", which becomes
            // getScaledFont(20, NORMAL); a name without an underscore makes split[1] throw.
            return (T) getScaledFont(Integer.parseInt(split[1]), FontWeight.valueOf(IntlUtils.StringUtility.toUpperCase(split[0])));
        }

        T style = null;

        try {
            // libGDX Skin.get throws when nothing is registered under the name; the exception is
            // caught so style stays null and is built below.
            style = super.get(styleName, type);
        } catch(Exception e) {

        }

        if (style == null) {
            if(type == LabelStyle.class){
                LabelStyleName labelStyleName = LabelStyleName.valueOf(IntlUtils.StringUtility.toUpperCase(styleName));
                int fsize = AssetConfig.isHighResolution ? labelStyleName.hd_fontsize : labelStyleName.sd_fontsize;
                FontWeight fnWeight = FontWeight.valueOf(labelStyleName.fontweight);
                FontColor fnColor = FontColor.valueOf(labelStyleName.fontcolor);
                // The cached style keeps the original font; localized copies are made below.
                boolean origFontRequired = useOrigFont;
                // getLabelStyle clears the flag, so the caller's value is saved here and restored
                // afterwards for the localization step below.
                useOrigFont = true;
                style = (T) getLabelStyle(fsize, fnWeight, fnColor);
                useOrigFont = origFontRequired;
            } else if(type == TextButtonStyle.class){
                TextButtonStyleName tbStyle = TextButtonStyleName.valueOf(IntlUtils.StringUtility.toUpperCase(styleName));
                int fsize = AssetConfig.isHighResolution ? tbStyle.hd_fontsize : tbStyle.sd_fontsize;
                FontWeight fnWeight = FontWeight.valueOf(tbStyle.fontweight);
                FontColor fnColor = FontColor.valueOf(IntlUtils.StringUtility.toUpperCase(tbStyle.fontcolor));

                boolean origFontRequired = useOrigFont;
                useOrigFont = true;
                style = (T) getTextButtonStyle(fsize, fnWeight, fnColor);
                useOrigFont = origFontRequired;
            } else if(type == TextFieldStyle.class){
                style = (T) getTextFieldStyle(styleName);
            }
            // Registering the built style means the next lookup of this name is served directly by
            // super.get.
            add(styleName, style, type);
        }

        // Keep the original font when the locale has no TTF font or the label asks for the original font
        if(!IntlLanguages.isTTFFont(IntlUtils.LOCALE) || (IntlLanguages.isTTFFont(IntlUtils.LOCALE) && useOrigFont)){
            // Set font texture filter to Linear
            if(type == LabelStyle.class){
                ((LabelStyle) style).font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            } else if(type == TextButtonStyle.class){
                ((TextButtonStyle) style).font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            }
            //Reset the flag to false
            useOrigFont = false;
            // If font to be used is English then return from here
            return style;
        }

        // If font to be used is other than English then change font
        if (type == TextButtonStyle.class) {
            // A fresh copy is made on every call so the cached style keeps its bitmap font.
            // Example: cap height 14 plus padding 8 gives 22, which IntlUtils then corrects. The
            // result is EXTRABOLD when it reaches the small-font threshold, otherwise NORMAL.
            TextButtonStyle sourceStyle = (TextButtonStyle) style;
            TextButtonStyle destStyle = new TextButtonStyle(sourceStyle);
            int fontSize = (int) destStyle.font.getCapHeight() + padding;
            fontSize = IntlUtils.getCorrectIntlFontSize(fontSize);
            destStyle.font = IntlFontGenerator.getIntlFont(fontSize, (fontSize >= IntlUtils.getIntlSmallFontSize()) ? FontWeight.EXTRABOLD : FontWeight.NORMAL);
            return (T) destStyle;
        } else if (type == LabelStyle.class) {
            // Labels switch to EXTRABOLD only at or above the large-font threshold, or always for
            // TIMER_ORANGE; smaller labels use NORMAL.
            LabelStyle sourceStyle = (LabelStyle) style;
            LabelStyle destStyle = new LabelStyle(sourceStyle);
            int captHeight = (int) destStyle.font.getCapHeight();
            int fontSize = IntlUtils.getCorrectIntlFontSize(captHeight + padding);
            destStyle.font = IntlFontGenerator.getIntlFont(fontSize, (fontSize < IntlUtils.getIntlLargeFontSize() && !styleName.equalsIgnoreCase(LabelStyleName.TIMER_ORANGE.name())) ? FontWeight.NORMAL : FontWeight.EXTRABOLD);
            return (T) destStyle;
        }
        // Reached by other types in TTF locales, such as a TextFieldStyle, whose fonts
        // getTextFieldStyle already picked per locale.
        return style;
    }

    /**
     * Returns a label containing the text, shrinking the font size until it fits the given width and height.
     */
    public static IntlLabel getOptimizedLabel(IntlLabel label, String text, int fontSize, FontWeight fontWeight, FontColor fontColor, int maxHeight, int maxWidth) {
        // Takes the helper setting from the main game's I18 state.
        return getOptimizedLabel(label, text, fontSize, fontWeight, fontColor, maxHeight, maxWidth, Utility.getMainGame().isI18On());
    }

    /**
     * Recurses, lowering the size by the scaled value of 2 each step, while the preferred width
     * exceeds maxWidth or the preferred height exceeds maxHeight, and only while the size is above
     * 2; a limit of 0 disables that check. The same label is restyled each step. Example: 24 with
     * a scale of 1 tries 22, 20, and so on until it fits.
     */
    public static IntlLabel getOptimizedLabel(IntlLabel label, String text, int fontSize, FontWeight fontWeight, FontColor fontColor, int maxHeight, int maxWidth, boolean isIntlHelperEnabled) {
        if(label == null){
            label = new IntlLabel(text, KiwiGame.getSkin().getLabelStyle(fontSize, fontWeight, fontColor), isIntlHelperEnabled);
        } else {
        	label.setStyle(KiwiGame.getSkin().getLabelStyle(fontSize, fontWeight, fontColor));
        	label.setText(text);
        }

        if(maxWidth != 0 && label.getPrefWidth() > maxWidth && fontSize > 2){
            return getOptimizedLabel(label, text, fontSize - (int) AssetConfig.scale(2), fontWeight, fontColor, maxHeight, maxWidth, isIntlHelperEnabled);
        }else if(maxHeight != 0 && label.getPrefHeight() > maxHeight && fontSize > 2){
            return getOptimizedLabel(label, text, fontSize - (int) AssetConfig.scale(2), fontWeight, fontColor, maxHeight, maxWidth, isIntlHelperEnabled);
        }

        return label;
    }

    @Override
    public <T> T optional(String name, Class<T> type) {
        if(type == TextureRegion.class){
            // Loads skin/<name>.png, or its high-res path, and registers both the Texture and a
            // whole-texture region under the name, so the next lookup finds them without loading
            // again.
            if(!has(name, type)){
                String file = "skin/"+name+".png";
                FileHandle tempFile = Gdx.files.internal((AssetConfig.isHighResolution) ? AssetConfig.getHighResFilePath(file) : file);
                Texture texture = new Texture(tempFile, Config.DEFAULT_TEXTURE_FORMAT, false);
                add(name, texture, Texture.class);
                add(name, new TextureRegion(texture), TextureRegion.class);
            }
        }
        return super.optional(name, type);
    }

    @Override
    public BitmapFont getFont(String fontName, int fontSize) {
        // The weight name must equal a FontWeight constant exactly, because no case conversion is
        // done here.
        return getScaledFont(fontSize, FontWeight.valueOf(fontName));
    }
}
