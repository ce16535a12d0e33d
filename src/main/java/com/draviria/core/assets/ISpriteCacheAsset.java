package com.draviria.core.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Something drawn through a SpriteCache: its region and where and how it is placed. Assets with a
 * lower layer are drawn first.
 */
public interface ISpriteCacheAsset {

	public TextureRegion getTextureRegion();

	public float getX();

	public float getY();

	public float getWidth();

	public float getHeight();

	public float getScaleX();

	public float getScaleY();

	public float getRotation();

	public boolean getFlipX();

	public boolean getFlipY();

	public int getLayer();
}
