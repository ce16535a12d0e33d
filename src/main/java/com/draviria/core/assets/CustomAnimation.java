package com.draviria.core.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * A frame animation whose frame rate can be changed after it is made, which libGDX's Animation
 * does not allow.
 */
public class CustomAnimation {

	private final TextureRegion[] keyFrames;
	public float frameDuration;
	public float animationDuration;

	public CustomAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames) {
		this.keyFrames = new TextureRegion[keyFrames.size];
		for (int i = 0; i < keyFrames.size; i++) {
			this.keyFrames[i] = keyFrames.get(i);
		}
		setFrameDuration(frameDuration);
	}

	public void setFps(int fps) {
		setFrameDuration(1f / fps);
	}

	private void setFrameDuration(float frameDuration) {
		this.frameDuration = frameDuration;
		this.animationDuration = keyFrames.length * frameDuration;
	}

	public TextureRegion getKeyFrame(int keyFrameIndex) {
		return keyFrames[keyFrameIndex];
	}

	/**
	 * A looping animation starts over after its last frame; otherwise it stays on the last frame.
	 */
	public int getKeyFrameIndex(float stateTime, boolean looping) {
		if (keyFrames.length <= 1) {
			return 0;
		}
		int frameNumber = (int) (stateTime / frameDuration);
		if (looping) {
			return frameNumber % keyFrames.length;
		}
		return Math.min(keyFrames.length - 1, frameNumber);
	}
}
