/*
 * Builds libGDX BitmapFontData objects for the skin's fonts by weight and size. Every getter
 * delegates to load, which composes the file path and parses the font file anew on each call, so a
 * caller that needs the same font twice gets two separate objects. All getters need Gdx.files, so
 * they work only after the libGDX application has started.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.draviria.intl.IntlUtils;

/**
 * The glyph data of the skin's bitmap fonts, one method per font file: getSDFont&lt;weight&gt;&lt;size&gt;
 * reads data/skin/&lt;weight&gt;-&lt;size&gt;.fnt, getHDFont... the same from data/skin_hd at twice the
 * size. CustomSkin finds these methods by name (see getScaledFont); the texture of each font is a
 * region of the skin's atlas.
 */
public class StaticBitmapFontData {

	/**
	 * hd picks the HD folder, and weight and size become the file name: load(true, "bold", 28)
	 * reads SKIN_BASE_PATH + "_" + SKIN_HD_EXT + "/bold-28" + SKIN_FONT_EXT.
	 */
	private static BitmapFontData load(boolean hd, String weight, int size) {
		String folder = IntlUtils.SKIN_BASE_PATH + (hd ? "_" + IntlUtils.SKIN_HD_EXT : "");
		// The false is libGDX's flip flag, so glyphs keep the default y-up orientation.
		return new BitmapFontData(Gdx.files.internal(folder + "/" + weight + "-" + size + IntlUtils.SKIN_FONT_EXT), false);
	}

	/**
	 * Bold, normal, shadow, tisabold and tisaregular each come in SD sizes 14, 18, 24 and 32.
	 */
	public static BitmapFontData getSDFontbold14() {
		return load(false, "bold", 14);
	}

	public static BitmapFontData getSDFontbold18() {
		return load(false, "bold", 18);
	}

	public static BitmapFontData getSDFontbold24() {
		return load(false, "bold", 24);
	}

	public static BitmapFontData getSDFontbold32() {
		return load(false, "bold", 32);
	}

	public static BitmapFontData getSDFontnormal14() {
		return load(false, "normal", 14);
	}

	public static BitmapFontData getSDFontnormal18() {
		return load(false, "normal", 18);
	}

	public static BitmapFontData getSDFontnormal24() {
		return load(false, "normal", 24);
	}

	public static BitmapFontData getSDFontnormal32() {
		return load(false, "normal", 32);
	}

	public static BitmapFontData getSDFontshadow14() {
		return load(false, "shadow", 14);
	}

	public static BitmapFontData getSDFontshadow18() {
		return load(false, "shadow", 18);
	}

	public static BitmapFontData getSDFontshadow24() {
		return load(false, "shadow", 24);
	}

	public static BitmapFontData getSDFontshadow32() {
		return load(false, "shadow", 32);
	}

	/**
	 * Extrabold is the only weight with a single size here: 18 in SD, 36 in HD.
	 */
	public static BitmapFontData getSDFontextrabold18() {
		return load(false, "extrabold", 18);
	}

	public static BitmapFontData getSDFonttisabold14() {
		return load(false, "tisabold", 14);
	}

	public static BitmapFontData getSDFonttisabold18() {
		return load(false, "tisabold", 18);
	}

	public static BitmapFontData getSDFonttisabold24() {
		return load(false, "tisabold", 24);
	}

	public static BitmapFontData getSDFonttisabold32() {
		return load(false, "tisabold", 32);
	}

	/**
	 * Names run weight then size with no separator, as getSDFonttisaregular14 for tisaregular-14.
	 */
	public static BitmapFontData getSDFonttisaregular14() {
		return load(false, "tisaregular", 14);
	}

	public static BitmapFontData getSDFonttisaregular18() {
		return load(false, "tisaregular", 18);
	}

	public static BitmapFontData getSDFonttisaregular24() {
		return load(false, "tisaregular", 24);
	}

	public static BitmapFontData getSDFonttisaregular32() {
		return load(false, "tisaregular", 32);
	}

	/**
	 * Each HD size is twice its SD match: 14, 18, 24 and 32 become 28, 36, 48 and 64.
	 */
	public static BitmapFontData getHDFontbold28() {
		return load(true, "bold", 28);
	}

	public static BitmapFontData getHDFontbold36() {
		return load(true, "bold", 36);
	}

	public static BitmapFontData getHDFontbold48() {
		return load(true, "bold", 48);
	}

	public static BitmapFontData getHDFontbold64() {
		return load(true, "bold", 64);
	}

	/**
	 * A missing file for any name makes that getter fail when it is called, not when the class
	 * loads.
	 */
	public static BitmapFontData getHDFontnormal28() {
		return load(true, "normal", 28);
	}

	public static BitmapFontData getHDFontnormal36() {
		return load(true, "normal", 36);
	}

	public static BitmapFontData getHDFontnormal48() {
		return load(true, "normal", 48);
	}

	public static BitmapFontData getHDFontnormal64() {
		return load(true, "normal", 64);
	}

	public static BitmapFontData getHDFontshadow28() {
		return load(true, "shadow", 28);
	}

	public static BitmapFontData getHDFontshadow36() {
		return load(true, "shadow", 36);
	}

	public static BitmapFontData getHDFontshadow48() {
		return load(true, "shadow", 48);
	}

	public static BitmapFontData getHDFontshadow64() {
		return load(true, "shadow", 64);
	}

	/**
	 * HD counterpart of getSDFontextrabold18.
	 */
	public static BitmapFontData getHDFontextrabold36() {
		return load(true, "extrabold", 36);
	}

	public static BitmapFontData getHDFonttisabold28() {
		return load(true, "tisabold", 28);
	}

	public static BitmapFontData getHDFonttisabold36() {
		return load(true, "tisabold", 36);
	}

	public static BitmapFontData getHDFonttisabold48() {
		return load(true, "tisabold", 48);
	}

	public static BitmapFontData getHDFonttisabold64() {
		return load(true, "tisabold", 64);
	}

	public static BitmapFontData getHDFonttisaregular28() {
		return load(true, "tisaregular", 28);
	}

	public static BitmapFontData getHDFonttisaregular36() {
		return load(true, "tisaregular", 36);
	}

	public static BitmapFontData getHDFonttisaregular48() {
		return load(true, "tisaregular", 48);
	}

	/**
	 * A new font needs a getter in this same name pattern for CustomSkin to find it.
	 */
	public static BitmapFontData getHDFonttisaregular64() {
		return load(true, "tisaregular", 64);
	}

}
