package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.config.CoreConfig;

/**
 * SpriteDrawable draws the animated frames of a SpriteAsset.
 *
 */
public class SpriteDrawable extends AnimationDrawable {
	/** Current time frame of sprite animation. */
	protected float stateTime = 0;
	/** Stores whether the actor was flipped when the presently displayed frame was set. */
	protected boolean lastFrameFlippedStatus = false;
	/** The last frame that was displayed. */
	protected TextureAtlas.AtlasRegion lastFrame = null;
	/** Flag that indicates whether to stop animating the sprite. */
	protected boolean stopAnimation = false;

	/**
	 * Instantiate a SpriteDrawable with the given sprite asset.
	 *
	 * @param sprite SpriteAsset to draw with this SpriteDrawable.
	 */
	public SpriteDrawable(SpriteAsset sprite) {
		super(sprite);
	}

	@Override
	public void onFlip() {
		super.onFlip();
		// The actor offsets depend on the flip state, so re-applying the current frame recomputes
		// them for the new orientation.
		setRegion(getRegion());
	}

	@Override
	public void setRegion (TextureRegion region) {
		// Only atlas regions carry per-frame offsets. Any other region leaves the actor offsets
		// and lastFrame unchanged.
		if (region instanceof TextureAtlas.AtlasRegion) {
			TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion)region;
			boolean isFlipped = associatedActor.isFlipped();
			SpriteAsset spriteAsset = (SpriteAsset)textureAsset;
			associatedActor.setOffsetX(spriteAsset.getOffsetX(atlasRegion, isFlipped));
			associatedActor.setOffsetY(spriteAsset.getOffsetY(atlasRegion, isFlipped));
			this.lastFrame = atlasRegion;
		}
		// This is recorded for every region so that a flip on the same frame still counts as a
		// change in setAnimationRegion.
		this.lastFrameFlippedStatus = associatedActor.isFlipped();
		super.setRegion(region);
	}

	@Override
	public TextureRegion getRegion () {
		// Once an atlas frame has been set, it takes precedence over the base region.
		return (lastFrame != null) ? lastFrame : super.getRegion();
	}

	/**
	 * Retrieves the next frame and sets the current frame to be drawn for this sprite animation. If the resulting frame differs from the current frame, indicate the frame has been changed.
	 */
	protected boolean setAnimationRegion(float delta) {
		// Time advances only while the actor animates or its X offset is negative. Otherwise the
		// frame holds and false is returned.
		if (associatedActor.isAnimating() || associatedActor.getOffsetX() < 0) {
			stateTime += (delta);
			SpriteAsset spriteAsset = (SpriteAsset)textureAsset;
			TextureAtlas.AtlasRegion currentFrame = (TextureAtlas.AtlasRegion)spriteAsset.getNextFrame(stateTime);
			// The region is reset only on a new frame or a changed flip state. A null frame keeps
			// the current region.
			if (currentFrame != null && (currentFrame != lastFrame || associatedActor.isFlipped() != lastFrameFlippedStatus)) {
				setRegion(currentFrame);
				associatedActor.animationFrameCompleted(spriteAsset.getKeyFrameIndex());
				// The frame-completed callback may have changed the region; restore the current frame
				if (associatedActor.isAnimating() && getRegion() != currentFrame) {
					setRegion(currentFrame);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Retrieves the next frame and sets the current frame to be drawn for this sprite animation. If the resulting frame differs from the current frame, indicate the frame has been changed.
	 */
	protected boolean setAnimationRegion() {
		return setAnimationRegion(CoreConfig.deltaTime);
	}

	@Override
	public boolean isAnimationOver () {
		SpriteAsset spriteAsset = (SpriteAsset)textureAsset;
		return spriteAsset.isAnimationOver(stateTime);
	}

	/**
	 * Set the time frame of sprite animation.
	 *
	 * @param time Float representing time frame of animation.
	 */
	public void setStateTime(float time) {
		stateTime = time;
	}

	/**
	 * Retrieve the current time frame of sprite animation.
	 *
	 * @return Float time frame of animation.
	 */
	public float getStateTime () {
		return stateTime;
	}

	/**
	 * Set a flag that stops sprite animation.
	 *
	 * @param stop Boolean to stop sprite animation
	 */
	public void setStopAnimation(boolean stop) {
		stopAnimation = stop;
	}


	@Override
	public boolean updateDeltaTime(float delta) {
		// While stopped, stateTime does not advance and no frame change is reported.
		if (stopAnimation)
			return false;
		else {
			return setAnimationRegion(delta);
		}
	}

	public TextureAtlas.AtlasRegion getLastFrame() {
		return lastFrame;
	}

	public void setLastFrame(TextureAtlas.AtlasRegion lastFrame) {
		this.lastFrame = lastFrame;
	}
}
