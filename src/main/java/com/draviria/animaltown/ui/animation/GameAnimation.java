package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * The frames of a sprite-sheet animation, with each frame's texture coordinates (U and U2) kept
 * beside it.
 */
public class GameAnimation extends Animation {

	private final Vector2[] startPoints;

	public GameAnimation(float frameDuration, TextureRegion[] keyFrames, Vector2[] startPoints) {
		super(frameDuration, keyFrames);
		this.startPoints = startPoints;
	}

	public Vector2 getStartPoint(int frameIndex) {
		return startPoints[frameIndex];
	}

	public int getFrameCount() {
		return startPoints.length;
	}
}
