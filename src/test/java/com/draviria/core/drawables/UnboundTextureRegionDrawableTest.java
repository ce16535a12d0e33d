/*
 * Checks that UnboundTextureRegionDrawable keeps the 200x40 minimum size it was built with across
 * a draw, reset() and a second draw. The second draw uses the drawable's own minimum size. High
 * resolution is on, the ui scale factor is 2 and the asset reports itself as loaded and low-res.
 * The nested subclasses supply only what the drawable reads: an 8x8 texture, that asset and a
 * batch whose draw does nothing.
 */
package com.draviria.core.drawables;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

import org.junit.Test;

public class UnboundTextureRegionDrawableTest {

	// The three stand-ins below are allocated without their constructors, which need GL or files.
	public static class Tex extends Texture {
		public Tex() { super((FileHandle) null); }
		@Override public int getWidth() { return 8; }
		@Override public int getHeight() { return 8; }
	}

	public static class LowResAsset extends TextureAsset {
		Texture texture;
		public LowResAsset() { super(null, false); }
		@Override public boolean isLoaded() { return true; }
		@Override public boolean isLowResAsset() { return true; }
		@Override public Texture getTexture() { return texture; }
	}

	public static class Batch extends SpriteBatch {
		@Override public void draw(TextureRegion region, float x, float y, float width, float height) { }
	}

	@Test
	public void highResMinimumSizeStaysTheSameAfterAReset() throws Exception {
		GdxNativesLoader.disableNativesLoading = true;
		AssetConfig.isHighResolution = true;
		AssetConfig.uiScaleFactor = 2f;
		LowResAsset asset = PopupTestSupport.allocate(LowResAsset.class);
		asset.texture = PopupTestSupport.allocate(Tex.class);
		SpriteBatch batch = PopupTestSupport.allocate(Batch.class);
		UnboundTextureRegionDrawable drawable = new UnboundTextureRegionDrawable(asset, 200, 40);
		drawable.draw(batch, 0, 0, 200, 40);
		drawable.reset();
		// Drawing at the drawable's own minimum size means a minimum changed by the reset would
		// feed into this draw and show in the asserts.
		drawable.draw(batch, 0, 0, drawable.getMinWidth(), drawable.getMinHeight());
		assertEquals(200, drawable.getMinWidth(), 0);
		assertEquals(40, drawable.getMinHeight(), 0);
	}
}
