package com.draviria.core.stages;

/**
 * Hears each pan of the stage's camera, with the finger's movement in screen pixels.
 */
public interface PanListener {

	public void pan(float deltaX, float deltaY);
}
