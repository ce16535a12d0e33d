/*
 * Carries a label's font and color plus optional decorations that KiwiBitmapFontCache reads when
 * drawing: a stroke font and color with offsets, a drop shadow color with offsets, and two
 * gradient colors. Every decorating constructor funnels into the fourteen-argument one. That
 * constructor sets the font and color through the two-argument LabelStyle constructor, then
 * replaces the default all-off FontDecorationData with one built from its arguments. The shorter
 * constructors each switch on one decoration and pass nulls, false and zeros for the rest.
 */
package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class KiwiLabelStyle extends Label.LabelStyle {
    /**
     * Default shadow offsets used by the boolean drop-shadow constructor: one unit right and one
     * unit lower in scene2d's y-up coordinates.
     */
    protected static final int DROP_SHADOW_OFFSET_X = 1;
    protected static final int DROP_SHADOW_OFFSET_Y = -1;

    /**
     * Leaves fontDecorationData at the all-off default.
     */
    public KiwiLabelStyle() {
    }

    /**
     * The arguments become the label's font and color; no decoration is enabled.
     */
    public KiwiLabelStyle(BitmapFont strokeFont, Color strokeFontColor) {
        super(strokeFont, strokeFontColor);
    }

    public KiwiLabelStyle(BitmapFont strokeFont,
                          Color strokeFontColor, boolean hasStroke,
                          Color strokeTableFontColor, BitmapFont strokeTableFont, boolean gradient,
                          Color gradientColor1, Color gradientColor2,
                          boolean hasDropShadow, Color dropShadowColor,
                          int dropShadowXOffset, int dropShadowYOffset) {
        // Keeps the separate stroke font but fixes both stroke offsets at zero.
        this(strokeFont, strokeFontColor, hasStroke, strokeTableFontColor,
                strokeTableFont, 0f, 0f, gradient, gradientColor1, gradientColor2,
                hasDropShadow, dropShadowColor,
                dropShadowXOffset, dropShadowYOffset);
    }

    public KiwiLabelStyle(BitmapFont strokeFont,
                          Color strokeFontColor, boolean hasStroke,
                          Color strokeTableFontColor, BitmapFont strokeTableFont, float strokeOffsetX,
                          float strokeOffsetY, boolean gradient,
                          Color gradientColor1, Color gradientColor2,
                          boolean hasDropShadow, Color dropShadowColor,
                          int dropShadowXOffset, int dropShadowYOffset) {
        // Field initializers run inside the delegated constructor chain, so the default decoration
        // object already exists at this point and is replaced on the next line.
        this(strokeFont, strokeFontColor);
        // The argument order differs from this constructor's: the decoration takes the stroke font
        // before its color, so strokeTableFont is passed ahead of strokeTableFontColor.
        fontDecorationData = new FontDecorationData(hasStroke, strokeTableFont, strokeTableFontColor, strokeOffsetX, strokeOffsetY, hasDropShadow, dropShadowColor,
                dropShadowXOffset, dropShadowYOffset, gradient, gradientColor1, gradientColor2);
    }

    /**
     * Same as the full constructor, without a separate stroke font and with zero stroke offsets.
     */
    public KiwiLabelStyle(BitmapFont strokeFont,
                          Color strokeFontColor, boolean hasStroke,
                          Color strokeTableFontColor, boolean hasGradient,
                          Color gradientColor1, Color gradientColor2,
                          boolean hasDropShadow, Color dropShadowColor,
                          int dropShadowXOffset, int dropShadowYOffset) {

        this(strokeFont, strokeFontColor, hasStroke, strokeTableFontColor,
                null, 0f, 0f, hasGradient, gradientColor1,
                gradientColor2, hasDropShadow, dropShadowColor,
                dropShadowXOffset, dropShadowYOffset);
    }

    /**
     * Font with a stroke in the given color; the int argument is not used.
     */
    public KiwiLabelStyle(BitmapFont font,
                          Color fontColor, int strokeOffset, Color strokeColor) {

        // Delegates to the eleven-argument constructor with the stroke on, gradient and shadow
        // off, and zero shadow offsets.
        this(font, fontColor, true, strokeColor,
                false, null, null, false, null,
                0, 0);
    }

    /**
     * Font with a stroke in the given color.
     */
    public KiwiLabelStyle(BitmapFont font,
                          Color fontColor, Color strokeColor) {

        // The -1 only selects the overload above, which discards it.
        this(font, fontColor, -1, strokeColor);
    }


    /**
     * Font with a gradient between the two given colors.
     */
    public KiwiLabelStyle(BitmapFont font, Color fontColor, Color gradientColor1, Color gradientColor2) {

        // Stroke and shadow stay off; the first two arguments still set the label's font and
        // color.
        this(font, fontColor, false, null,
                true, gradientColor1, gradientColor2, false, null,
                0, 0);
    }


    /**
     * Font with a drop shadow in the given color at the given offsets.
     */
    public KiwiLabelStyle(BitmapFont font, Color fontColor, Color dropShadowColor,
                          int dropShadowXOffset, int dropShadowYOffset) {

        // Only the shadow is on; the stroke color and both gradient colors stay null.
        this(font, fontColor, false, null,
                false, null, null, true, dropShadowColor,
                dropShadowXOffset, dropShadowYOffset);
    }


    /**
     * Font with a drop shadow in the given color at the default offsets; the shadow is always applied.
     */
    public KiwiLabelStyle(BitmapFont font, Color fontColor,
                          boolean hasDropShadow, Color dropShadowColor) {

        this(font, fontColor, false, null,
                false, null, null, true, dropShadowColor,
                DROP_SHADOW_OFFSET_X, DROP_SHADOW_OFFSET_Y);

    }


    /**
     * Bundle of decoration settings held in final fields. As a non-static inner class, each
     * instance belongs to an enclosing KiwiLabelStyle. Its Color fields hold the caller's objects
     * by reference rather than copies.
     */
    public class FontDecorationData {
        private final boolean hasStroke;
        private final BitmapFont strokeFont;
        private final Color strokeFontColor;
        private final float strokeFontColorBits;
        private final float strokeOffsetX, strokeOffsetY;
        private final boolean hasDropShadow;
        private final Color dropShadowColor;
        private final int dropShadowOffsetX, dropShadowOffsetY;
        private final boolean hasGradient;
        private final Color gradientColor1, gradientColor2;

        protected FontDecorationData(boolean hasStroke, BitmapFont strokeFont, Color strokeFontColor, float strokeOffsetX, float strokeOffsetY, boolean hasDropShadow, Color dropShadowColor, int dropShadowOffsetX, int dropShadowOffsetY, boolean hasGradient, Color gradientColor1, Color gradientColor2) {
            this.hasStroke = hasStroke;
            this.strokeFont = strokeFont;
            this.strokeFontColor = strokeFontColor;
            // Packed stroke color, computed once; a null color falls back to 0 instead of failing.
            this.strokeFontColorBits = strokeFontColor == null ? 0 : strokeFontColor.toFloatBits();
            this.strokeOffsetX = strokeOffsetX;
            this.strokeOffsetY = strokeOffsetY;
            this.hasDropShadow = hasDropShadow;
            this.dropShadowColor = dropShadowColor;
            this.dropShadowOffsetX = dropShadowOffsetX;
            this.dropShadowOffsetY = dropShadowOffsetY;
            this.hasGradient = hasGradient;
            this.gradientColor1 = gradientColor1;
            this.gradientColor2 = gradientColor2;
        }

        /**
         * Stroke only, with zero offsets.
         */
        protected FontDecorationData(BitmapFont strokeFont, Color strokeFontColor) {
            this(true, strokeFont, strokeFontColor, 0, 0, false, null, 0, 0, false, null, null);
        }

        /**
         * Shadow only; the boolean argument is not read, and the shadow is always enabled.
         */
        protected FontDecorationData(boolean hasDropShadow, Color dropShadowColor, int dropShadowOffsetX, int dropShadowOffsetY) {
            this(false, null, null, 0, 0, true, dropShadowColor, dropShadowOffsetX, dropShadowOffsetY, false, null, null);
        }

        /**
         * Gradient only; the boolean argument is not read, and the gradient is always enabled.
         */
        protected FontDecorationData(boolean hasGradient, Color gradientColor1, Color gradientColor2) {
            this(false, null, null, 0, 0, false, null, 0, 0, true, gradientColor1, gradientColor2);
        }

        /**
         * All decorations off and all references null; fontDecorationData holds this until a
         * decorating constructor replaces it.
         */
        protected FontDecorationData() {
            this(false, null, null, 0, 0, false, null, 0, 0, false, null, null);
        }

        public boolean hasStroke() {
            return hasStroke;
        }

        public BitmapFont getStrokeFont() {
            return strokeFont;
        }

        public Color getStrokeFontColor() {
            return strokeFontColor;
        }

        public float getStrokeFontColorBits() {
            return strokeFontColorBits;
        }

        public float getStrokeOffsetX() {
            return strokeOffsetX;
        }

        public float getStrokeOffsetY() {
            return strokeOffsetY;
        }

        public boolean hasDropShadow() {
            return hasDropShadow;
        }

        public Color getDropShadowColor() {
            return dropShadowColor;
        }

        public int getDropShadowOffsetX() {
            return dropShadowOffsetX;
        }

        public int getDropShadowOffsetY() {
            return dropShadowOffsetY;
        }

        public boolean hasGradient() {
            return hasGradient;
        }

        public Color getGradientColor1() {
            return gradientColor1;
        }

        public Color getGradientColor2() {
            return gradientColor2;
        }
    }

    /**
     * Public and reassignable; KiwiBitmapFontCache copies its values when a cache is built, so
     * reassigning it later only affects caches created afterwards.
     */
    public FontDecorationData fontDecorationData = new FontDecorationData();
}
