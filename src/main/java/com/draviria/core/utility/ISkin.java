package com.draviria.core.utility;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * The game's skin, as far as the engine needs it.
 */
public interface ISkin {

	public BitmapFont getFont(String fontName, int fontSize);
}
