package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;

/**
 * Base of the font caches that recolour glyph vertices, for example to draw text in a gradient.
 */
public class GradientBitmapFontCache extends BitmapFontCache {

	public GradientBitmapFontCache(BitmapFont font) {
		super(font);
	}
}
