/*
 * Holds the game's fixed button sizes as shared static instances, each a width and height taken
 * from Config, passed through AssetConfig.scale and truncated to int. init() fills every field, so
 * it must run before any size is read; until then each field is null. getDrawable lazily gives
 * each size its own nine-patch button background whose minimum size equals that size.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.utility.Size;

public class ButtonSize extends Size {

    public static ButtonSize BASE;
    public static ButtonSize SMALL;
    public static ButtonSize SMALL_THIN;
    public static ButtonSize XS;
    public static ButtonSize SMALL_MEDIUM;
    public static ButtonSize MEDIUM;
    public static ButtonSize MEDIUM1;
    public static ButtonSize MEDIUM_MEDIUMLARGE;
    public static ButtonSize MEDIUM_MEDIUMBIG;
    public static ButtonSize MEDIUM_LARGE2;
    public static ButtonSize MEDIUM_LARGE2_THIN;
    public static ButtonSize MEDIUM_LARGE;
    public static ButtonSize LARGE;

    public static ButtonSize XXLARGE;
    public static ButtonSize EXTRA_LARGE;
    public static ButtonSize LARGE_MEDIUM;
    public static ButtonSize XLARGE;

    public static ButtonSize XMLARGE;

    /**
     * Several presets share a height: MEDIUM_MEDIUMLARGE, MEDIUM_MEDIUMBIG, MEDIUM_LARGE2 and
     * MEDIUM_LARGE use the medium-large height, and XLARGE, XMLARGE, XXLARGE and EXTRA_LARGE use
     * the xlarge height. XLARGE also reuses the large width. Calling init again replaces every
     * instance, so drawables cached on the old instances are not carried over.
     */
    public static void init() {
        // The (int) cast truncates the scaled value, so a scaled 47.8 becomes 47.
        BASE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_BASE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_BASE_HEIGHT));
        SMALL = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_SMALL_WIDTH), (int) AssetConfig.scale(Config.BUTTON_SMALL_HEIGHT));
        // XS is two thirds of SMALL, and the multiply runs before the divide; with integer
        // constants a width of 100 gives 200/3 = 66 before scaling.
        XS = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_SMALL_WIDTH*2/3), (int) AssetConfig.scale(Config.BUTTON_SMALL_HEIGHT*2/3));
        SMALL_MEDIUM = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_SMALL_MEDIUM_WIDTH), (int) AssetConfig.scale(Config.BUTTON_SMALL_MEDIUM_HEIGHT));
        MEDIUM = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_WIDTH), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_HEIGHT));
        MEDIUM1 = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM1_WIDTH), (int) AssetConfig.scale(Config.BUTTON_MEDIUM1_HEIGHT));
        MEDIUM_MEDIUMLARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_MEDIUMLARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_HEIGHT));
        MEDIUM_MEDIUMBIG = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_MEDIUMBIG_WIDTH), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_HEIGHT));
        MEDIUM_LARGE2 = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_WIDTH2), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_HEIGHT));
        MEDIUM_LARGE2_THIN = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_WIDTH2), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_HEIGHT_THIN));
        MEDIUM_LARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_HEIGHT));
        LARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_LARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_LARGE_HEIGHT));
        LARGE_MEDIUM = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_LARGE_MEDIUM_WIDTH), (int) AssetConfig.scale(Config.BUTTON_LARGE_HEIGHT));
        XLARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_LARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_XLARGE_HEIGHT));
        XMLARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_XMLARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_XLARGE_HEIGHT));
        XXLARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_XXLARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_XLARGE_HEIGHT));
        EXTRA_LARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_XLARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_XLARGE_HEIGHT));
        SMALL_THIN = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_SMALL_MEDIUM_WIDTH), (int) AssetConfig.scale(Config.BUTTON_THIN_HEIGHT));
    }

    /**
     * The constructor is private, so only init creates sizes.
     */
    private ButtonSize(int width, int height) {
        super(width, height);
    }

    @Override
    public Drawable getDrawable() {
        // The drawable is built once per instance and cached in the inherited drawable field, so
        // later calls return the same object.
        if (drawable == null) {
            // The nine-patch is built over the base button texture, passing two scaled 20-unit
            // values and two zeros to CoreNinePatchDrawable.
            drawable = new CoreNinePatchDrawable(UiAsset.BUTTON_BASE.getAsset(), (int) AssetConfig.scale(20), (int) AssetConfig.scale(20), 0, 0);
            // The minimum width and height match the button size, so layouts cannot shrink the
            // background below it.
            drawable.setMinWidth(getWidth());
            drawable.setMinHeight(getHeight());
        }
        return drawable;
    }
}
