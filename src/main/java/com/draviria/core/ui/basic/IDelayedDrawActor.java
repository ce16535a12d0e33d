package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * An actor that a Container can draw after all its children, layer by layer, so that actors of
 * one layer are batched together.
 */
public interface IDelayedDrawActor {

	public int getDrawLayer();

	public void setDrawLayer(int layer);

	public boolean isMarkedForDelayedDraw();

	public void markForDelayedDraw(boolean isMarked);

	public void setDelayed(boolean isDelayed);

	public void delayedDraw(SpriteBatch batch);
}
