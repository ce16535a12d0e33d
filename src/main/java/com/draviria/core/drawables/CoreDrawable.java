package com.draviria.core.drawables;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.core.assets.TextureAsset;

/**
 * A Drawable backed by texture assets, which may not be loaded yet. The total size is the area it
 * covers, which hit tests use.
 */
public interface CoreDrawable extends Drawable {

	public TextureAsset[] getAssets();

	public boolean isLoaded();

	public float getTotalWidth();

	public float getTotalHeight();

	public void setTotalWidth(float width);

	public void setTotalHeight(float height);

	public boolean isTransparent(int x, int y);

	public boolean hit(float x, float y);

	public void reset();
}
