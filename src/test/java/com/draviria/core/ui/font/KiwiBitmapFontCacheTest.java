/*
 * Checks that a cache built from a label style with two extra colors draws a single glyph as one
 * quad, with its top vertices in the first color and its bottom vertices in the second. A
 * one-glyph font with an empty texture region stands in for a real font. A SpriteBatch subclass
 * records the vertex slices it is handed instead of rendering them.
 */
package com.draviria.core.ui.font;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.ui.popups.PopupTestSupport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KiwiBitmapFontCacheTest {

	/** Keeps what is drawn; allocated without SpriteBatch's GL constructor. */
	public static class Batch extends SpriteBatch {
		/**
		 * Set by the test after allocation, because the allocated object never runs field
		 * initializers; until then it is null.
		 */
		List<float[]> drawn;

		@Override
		public void draw(Texture texture, float[] vertices, int offset, int count) {
			// Copies only the drawn slice, so the recorded values stay as they were at draw time
			// even if the array is later reused.
			drawn.add(Arrays.copyOfRange(vertices, offset, offset + count));
		}
	}

	@Test
	public void gradientTextIsDrawnTopInTheFirstColorAndBottomInTheSecond() throws Exception {
		// Set before any libGDX object is made, so building the font does not try to load native
		// libraries.
		GdxNativesLoader.disableNativesLoading = true;
		BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), false);
		BitmapFont.Glyph glyph = new BitmapFont.Glyph();
		// A 10x10 glyph with a 10-unit advance, so the text "A" yields one visible quad.
		glyph.width = glyph.height = glyph.xadvance = 10;
		font.getData().setGlyph('A', glyph);
		// The style passes the font and white as the base color, then red and blue, which the
		// assertions expect at the top and the bottom.
		KiwiBitmapFontCache cache = new KiwiBitmapFontCache(new KiwiLabelStyle(font, Color.WHITE, Color.RED, Color.BLUE));
		cache.setText("A", 0, 0);
		Batch batch = PopupTestSupport.allocate(Batch.class);
		batch.drawn = new ArrayList<float[]>();
		cache.draw(batch, 1f);
		assertEquals(1, batch.drawn.size());
		float[] quad = batch.drawn.get(0);
		// Vertices: bottom left, top left, top right, bottom right; the color is each one's third float
		assertEquals(Color.BLUE.toFloatBits(), quad[2], 0);
		// With five floats per vertex (x, y, color, u, v), index 7 is the top-left color and index
		// 17 is the bottom-right color. Index 12, the top right, is not checked.
		assertEquals(Color.RED.toFloatBits(), quad[7], 0);
		assertEquals(Color.BLUE.toFloatBits(), quad[17], 0);
	}
}
