package com.draviria.core.actors;

/**
 * Hears the frames of an image's animation.
 */
public interface IAnimationListener {

	public void onAnimationFrameComplete(long frameNumber);

	public void onAnimationComplete();
}
