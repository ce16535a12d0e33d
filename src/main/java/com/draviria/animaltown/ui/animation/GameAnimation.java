package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * The frames of a sprite-sheet animation. The frames' start points (texture U and U2) are worked
 * out by the caller; nothing reads them back.
 */
public class GameAnimation extends Animation {

	public GameAnimation(float frameDuration, TextureRegion[] keyFrames, Vector2[] startPoints) {
		super(frameDuration, keyFrames);
	}
}
