package com.draviria.core.actors;

import com.badlogic.gdx.math.Rectangle;

/**
 * An actor that a group skips drawing while its bounds lie outside the viewport.
 */
public interface ViewportCullableActor {

	public Rectangle getBoundingRectangle();

	public boolean isViewportVisible();

	public void setViewportVisible(boolean visible);
}
