/*
 * Draws a label's cached glyph quads with an optional drop shadow and an optional vertical
 * gradient, on top of the plain text drawing of the parent cache. The constructor copies the
 * decoration settings from a KiwiLabelStyle once. Each draw then uses them, changing the cache
 * color, position and shadow alpha for a moment and putting them back before it returns.
 * setParentActorColor supplies an extra tint for the shadow and gradient colors. setGradientColor2
 * writes the bottom color straight into the packed vertex array and remembers it for
 * getGradientColor2.
 */
package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.NumberUtils;

public class KiwiBitmapFontCache extends GradientBitmapFontCache {
    protected KiwiLabelStyle labelStyle;
    /**
     * Packed color last written by setGradientColor2; it starts as opaque white and
     * getGradientColor2 unpacks it again.
     */
    protected float gradientColor2 = Color.WHITE.toFloatBits();
    protected final Color tempColor2 = new Color(Color.WHITE);
    /**
     * Null means the shadow and gradient colors are used without any tint.
     */
    protected Color parentActorColor;
    protected float gradientColor1;
    protected float[] strokeVertices = new float[0];
    private final boolean decorationHasStroke;
    private final BitmapFont decorationStrokeFont;
    private final Color decorationStrokeFontColor;
    private final float decorationStrokeOffsetX, decorationStrokeOffsetY;
    private final boolean decorationHasDropShadow;
    private final Color decorationDropShadowColor;
    private final int decorationDropShadowOffsetX, decorationDropShadowOffsetY;
    private final boolean decorationHasGradient;
    private final Color decorationGradientColor1, decorationGradientColor2;

    /**
     * The style's fontDecorationData is read only here, so assigning a new one to the style later
     * does not affect this cache. The Color objects are held by reference, so changing them in
     * place does affect it.
     */
    public KiwiBitmapFontCache(KiwiLabelStyle labelStyle) {
        super(labelStyle.font);
        this.labelStyle = labelStyle;

        decorationHasStroke = labelStyle.fontDecorationData.hasStroke();
        decorationStrokeFont = labelStyle.fontDecorationData.getStrokeFont();
        decorationStrokeFontColor = labelStyle.fontDecorationData.getStrokeFontColor();
        decorationStrokeOffsetX = labelStyle.fontDecorationData.getStrokeOffsetX();
        decorationStrokeOffsetY = labelStyle.fontDecorationData.getStrokeOffsetY();

        decorationHasDropShadow = labelStyle.fontDecorationData.hasDropShadow();
        decorationDropShadowColor = labelStyle.fontDecorationData.getDropShadowColor();
        decorationDropShadowOffsetX = labelStyle.fontDecorationData.getDropShadowOffsetX();
        decorationDropShadowOffsetY = labelStyle.fontDecorationData.getDropShadowOffsetY();

        decorationHasGradient = labelStyle.fontDecorationData.hasGradient();
        decorationGradientColor1 = labelStyle.fontDecorationData.getGradientColor1();
        decorationGradientColor2 = labelStyle.fontDecorationData.getGradientColor2();
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha) {
        // Kept so that both decoration passes can put the label's own color back.
        final Color color = getColor();
        // Drop shadow: draw the cached text offset in the shadow color, then restore color and position
        if (decorationHasDropShadow) {
            float originalABackup = decorationDropShadowColor.a;
            // Scaled in place on the shared shadow Color and restored at the end of this block, so
            // repeated frames do not compound: alpha 0.8 with parentAlpha 0.5 draws at 0.4 and is
            // 0.8 again afterwards.
            decorationDropShadowColor.a *= parentAlpha;
            if (parentActorColor != null) {
                setColor(Color.tmp.set(decorationDropShadowColor).mul(parentActorColor));
            } else {
                setColor(decorationDropShadowColor);
            }
            setPosition(getX() + decorationDropShadowOffsetX, getY() + decorationDropShadowOffsetY);
            super.draw(spriteBatch);
            setColor(color);
            // Moves back by the same offset so the text is drawn at its own position; with offsets
            // (1, -1) the shadow pass draws at (x+1, y-1).
            setPosition(getX() - decorationDropShadowOffsetX, getY() - decorationDropShadowOffsetY);
            decorationDropShadowColor.a = originalABackup;
        }
        // The text itself. A gradient colors the glyphs' top vertices with the first color and the
        // bottom ones with the second, tinted and faded like the shadow, then the color is put back.
        if (decorationHasGradient) {
            setColor(tint(decorationGradientColor1, parentAlpha));
            // Each glyph quad holds 20 floats, so the array length divided by 20 is the glyph
            // count, and every glyph gets the second color.
            setGradientColor2(tint(decorationGradientColor2, parentAlpha), 0, getVertices().length / 20);
            super.draw(spriteBatch);
            setColor(color);
        } else {
            // Without a gradient, the parent draw applies parentAlpha itself.
            super.draw(spriteBatch, parentAlpha);
        }
    }

    /**
     * Returns the shared scratch Color.tmp, so each call overwrites the previous result. The color
     * is multiplied by the actor color when one is set, then its alpha is scaled: alpha 1 with
     * parentAlpha 0.5 ends at 0.5.
     */
    private Color tint(Color gradientColor, float parentAlpha) {
        Color tinted = Color.tmp.set(gradientColor);
        if (parentActorColor != null) {
            tinted.mul(parentActorColor);
        }
        tinted.a *= parentAlpha;
        return tinted;
    }

    // Each glyph quad takes 20 floats; recolors the first and last vertex of glyphs start..end-1
    public void setGradientColor2(Color color, int start, int end) {

        float colorBits = color.toFloatBits();
        gradientColor2 = colorBits;
        float[] vertices = getVertices();
        // Starts at offset 2, the color slot of a glyph's first vertex, and i + 15 is the color
        // slot of its fourth vertex; for start 0 and end 3 the loop writes indices 2, 17, 22, 37,
        // 42 and 57.
        for (int i = start * 20 + 2, n = end * 20; i < n; i += 20) {
            vertices[i] = colorBits;
            vertices[i + 15] = colorBits;
        }
    }

    public void setParentActorColor(Color parentActorColor) {
        this.parentActorColor = parentActorColor;
    }

    public Color getGradientColor2() {
        // The packed int keeps red in the lowest byte and alpha in the highest. The returned
        // object is reused by every call, so a caller that needs to keep the color must copy it.
        int color = NumberUtils.floatToIntColor(gradientColor2);
        tempColor2.r = (color & 0xff) / 255f;
        tempColor2.g = ((color >>> 8) & 0xff) / 255f;
        tempColor2.b = ((color >>> 16) & 0xff) / 255f;
        tempColor2.a = ((color >>> 24) & 0xff) / 255f;
        return tempColor2;
    }
}
