/*
 * Loads a packed texture atlas and plays its regions as a frame animation. setTextureRegions picks
 * the regions matching the asset name, or every region of the atlas, and builds a CustomAnimation
 * at 1/fps seconds per frame. It also takes width, height and right offset from the first region.
 * getNextFrame turns elapsed time into a keyframe index and current region, and restart() makes
 * the next call record an offset so later times count from that call; isAnimationOver and
 * peekNextFrame apply the same offset. Static get methods reuse instances found by
 * getExistingAsset under a key, and getCached keeps one instance per SpriteAssetType until onExit.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.TextureAsset.BaseAssetDrawableType;
import com.draviria.core.assets.utils.RelativePosition;

import java.util.HashMap;
import java.util.Map;

public class SpriteAsset extends PackedAsset {
	/**
	 * One sprite per type, filled lazily by getCached and emptied by onExit.
	 */
	private static Map<SpriteAssetType, SpriteAsset> assetMap = new HashMap<SpriteAssetType, SpriteAsset>();
	private int fps;

	/**
	 * Set only by freezeFrame and read back through getFrameIndex; time-based playback uses
	 * keyframeIndex instead.
	 */
	private int frameIndex;

	public int getFrameIndex() {
		return frameIndex;
	}

	private boolean looping;

	private CustomAnimation animation;
	private Array<AtlasRegion> regions;
	/**
	 * Starts as an animated sprite; freezeFrame switches it to the single-frame drawable.
	 */
	BaseAssetDrawableType drawableType = BaseAssetDrawableType.SPRITE_ASSET_DRAWABLE;
	private boolean isTweening = false;

	/**
	 * Stores only settings; regions, animation and size stay unset until setTextureRegions runs.
	 */
	protected SpriteAsset(String fileName, String assetName, int originX,
			int originY, int fps, boolean isLowResAsset, boolean looping) {
		super(fileName, assetName, originX, originY, isLowResAsset);
		this.fps = fps;
		this.looping = looping;
	}

	public SpriteAsset(String fileName, int fps, boolean isLowResAsset) {
		this(fileName, null, 0, 0, fps, isLowResAsset);
	}

	/**
	 * Looping defaults to true.
	 */
	public SpriteAsset(String fileName, String assetName, int originX,
			int originY, int fps, boolean isLowResAsset) {
		this(fileName, assetName, originX, originY, fps, isLowResAsset, true);
	}

	/**
	 * Origin defaults to 0,0 and the asset to not low-res.
	 */
	protected SpriteAsset(String fileName, String assetName, int fps) {
		this(fileName, assetName, 0, 0, fps, false);
	}

	private int rightOffset = 0;

	@Override
	public int getRightOffset() {
		return rightOffset;
	}

	/**
	 * With BOTTOM positioning the atlas offsetY is used as is; otherwise it becomes the gap above
	 * the packed image, e.g. originalHeight 100, packedHeight 60, offsetY 10 gives 30 before
	 * scaling. The flipped flag does not change the result.
	 */
	public float getOffsetY(AtlasRegion region, boolean flipped) {
		if (region == null) {
			return 0;
		}
		if (RelativePosition.BOTTOM
				.equals(AssetConfig.packedAssetYOffSetPosition)) {
			return AssetConfig.scale(region.offsetY, isLowResAsset());
		} else {
			return AssetConfig.scale(region.originalHeight - region.packedHeight
					- region.offsetY, isLowResAsset());
		}
	}

	@Override
	public float getOffsetY(boolean flipped) {
		return getOffsetY((AtlasRegion) region, flipped);
	}

	/**
	 * Mirrors the horizontal trim when flipped, e.g. originalWidth 100, offsetX 10, packedWidth 60
	 * gives 30 flipped and 10 unflipped, both then scaled.
	 */
	public float getOffsetX(AtlasRegion region, boolean flipped) {
		if (region == null) {
			return 0;
		}
		if (flipped) {
			return AssetConfig.scale(region.originalWidth - region.offsetX
					- region.packedWidth, isLowResAsset());
		} else {
			return AssetConfig.scale(region.offsetX, isLowResAsset());
		}
	}

	@Override
	public float getOffsetX(boolean flipped) {
		return getOffsetX((AtlasRegion) region, flipped);
	}

	/**
	 * Non-positive values are ignored; the animation must already exist, because setTextureRegions
	 * is what creates it.
	 */
	public void setFps(int fps) {
		if (fps > 0) {
			this.fps = fps;
			animation.setFps(fps);
		}
	}

	public int getFps() {
		return fps;
	}

	public void setRegionByFrame(int keyframeIndex) {
		if (regions == null) {
			return;
		}
		if (regions.size == 0) {
			return;
		}
		// Clamps only from above, e.g. 5 regions and index 9 gives 4; a negative index is passed
		// through.
		if (keyframeIndex >= regions.size) {
			keyframeIndex = regions.size - 1;
		}
		this.keyframeIndex = keyframeIndex;
		region = animation.getKeyFrame(keyframeIndex);
	}

	@Override
	protected void setTextureRegions() {
		TextureAtlas textureAtlas = getTextureAtlas();
		regions = textureAtlas.findRegions(assetName);
		// findRegions returns every atlas region whose name equals assetName, ordered by index.
		if (regions.size == 0) {
			// No region matches the asset name, so take all regions of the atlas
			regions = textureAtlas.getRegions();
		}
		if (regions.size != 0) {
			totalFrameCount = regions.size;
			AtlasRegion atlasRegion = regions.get(0);
			region = atlasRegion;
			// A missing fps makes the whole sequence last one second, e.g. 12 regions give 1/12 s
			// per frame.
			if (fps <= 0) {
				fps = totalFrameCount;
			}
			
			animation = new CustomAnimation(1f / fps, regions);
			width = (int) AssetConfig.scale(atlasRegion.packedWidth,
					isLowResAsset());
			height = (int) AssetConfig.scale(atlasRegion.packedHeight,
					isLowResAsset());
			// Right edge of the packed image inside the original frame, e.g. offsetX 10 and
			// packedWidth 60 give 70 before scaling.
			rightOffset = (int) AssetConfig.scale(atlasRegion.offsetX
					+ atlasRegion.packedWidth, isLowResAsset());
		} else {
			// animation stays null here, so the frame getters return null and isAnimationOver
			// returns true.
			Gdx.app.error(getClass().getName(),
					"Sprite regions are empty for " + fileName);
		}

	}

	private int keyframeIndex = 0;
	private boolean isRestart = false;
	/**
	 * Added to each incoming stateTime so time counts from the last restart.
	 */
	private float stateTimeBuffer = 0f;

	/**
	 * Deferred: the next getNextFrame call shows frame 0 and records the offset.
	 */
	public void restart() {
		isRestart = true;
	}

	public TextureRegion getNextFrame(float stateTime) {
		if (animation == null) {
			return null;
		}
		// While set, time is ignored and the region at keyframeIndex is shown, clearing the flag
		// once that index is the last frame.
		if (isTweening) {
				region = animation.getKeyFrame(keyframeIndex);
				if (keyframeIndex == totalFrameCount - 1) {
					isTweening = false;
				}
		} else {
			if (isRestart) {
				isRestart = false;
				// E.g. restarting at stateTime 5.0 stores -5.0, so a later call with 5.4 plays at
				// 0.4 s.
				stateTimeBuffer = -stateTime;
				keyframeIndex = animation.getKeyFrameIndex(0, looping);
				region = animation.getKeyFrame(keyframeIndex);
			} else {
				stateTime = Math.abs(stateTime + stateTimeBuffer);
				keyframeIndex = animation.getKeyFrameIndex(stateTime, looping);
				region = animation.getKeyFrame(keyframeIndex);
			}
		}
		return region;
	}
	
	/**
	 * Unlike setRegionByFrame, the index is not clamped.
	 */
	public TextureRegion getFrameFromFrameNumber(int keyframeIndex) {
		if (animation == null) {
			return null;
		} else {
			this.keyframeIndex = keyframeIndex;
			region = animation.getKeyFrame(keyframeIndex);
		}
		return region;
	}

	public int getKeyFrameIndex() {
		return keyframeIndex;
	}
	
	/**
	 * Stores a clamped index without updating region; with zero frames any index becomes -1.
	 */
	public void setKeyframeIndex(int keyframeIndex){
			if(keyframeIndex < 0){
				keyframeIndex = 0;
			}else if(keyframeIndex >= totalFrameCount){
				keyframeIndex = totalFrameCount - 1;
			}
			this.keyframeIndex = keyframeIndex;
	}

	private int totalFrameCount = 0;

	public int getTotalFrameCount() {
		return totalFrameCount;
	}
	
	/**
	 * Builds the sprite file from the misc folder and type name, with fps 0 so it falls back to
	 * one second per cycle. The type's checkTransparent flag is passed as the isLowResAsset
	 * argument.
	 */
	public static SpriteAsset getCached(SpriteAssetType spriteType) {
		if (!assetMap.containsKey(spriteType)) {
			String string = AssetConfig.assetFolderMisc + "/sprite_"
					+ spriteType.name + ".txt";
			assetMap.put(spriteType, get(string, null, 0, 0, 0,
					spriteType.checkTransparent));

		}
		return assetMap.get(spriteType);
	}

	public static SpriteAsset get(String fileName, String assetName,
			int originX, int originY, int fps, boolean isLowResAsset) {
		return get(fileName, assetName, originX, originY, fps, isLowResAsset,
				true);
	}

	public static SpriteAsset get(String fileName, String assetName,
			int originX, int originY, int fps, boolean isLowResAsset,
			boolean looping) {
		// A null assetName is appended as "null" in the key, e.g. "a.txt" gives "a.txtnull:0:0".
		// looping is not part of the key, so a reused instance keeps its first looping value.
		String imageKey = fileName + assetName + ":" + originX + ":" + originY;
		SpriteAsset tiledAsset = getExistingAsset(fileName, imageKey,
				SpriteAsset.class);
		if (tiledAsset == null) {
			tiledAsset = new SpriteAsset(fileName, assetName, originX, originY,
					fps, isLowResAsset, looping);
			tiledAsset.imageKey = imageKey;
		}
		return tiledAsset;
	}

	public static SpriteAsset get(String location, String assetName, int fps) {
		// The key here has no origin part, unlike the other get overload.
		String fileName = "packs/" + location + "/pack.txt";
		String imageKey = fileName + assetName;
		SpriteAsset spriteAsset = getExistingAsset(fileName, imageKey,
				SpriteAsset.class);
		if (spriteAsset == null) {
			spriteAsset = new SpriteAsset(fileName, assetName, fps);
			spriteAsset.imageKey = imageKey;
		}
		return spriteAsset;
	}

	public static void onExit() {
		assetMap.clear();
	}

	/**
	 * Compares against one cycle's duration whatever the looping setting, so a looping sprite also
	 * reports over after one cycle.
	 */
	public boolean isAnimationOver(float stateTime) {
		if (animation == null) {
			return true;
		}
		// A pending restart has not started playback yet; otherwise the restart offset that
		// getNextFrame applies is used.
		if (isRestart) {
			return false;
		}
		return Math.abs(stateTime + stateTimeBuffer) >= animation.animationDuration;
	}

	public float getDuration() {
		return animation.animationDuration;
	}

	/**
	 * Reads the frame without changing keyframeIndex, region or a pending restart, and always
	 * wraps as if looping.
	 */
	public TextureRegion peekNextFrame(float stateTime) {
		if (animation == null) {
			return null;
		}
		stateTime = Math.abs(stateTime + stateTimeBuffer);
		return animation.getKeyFrame(animation.getKeyFrameIndex(stateTime, true));
	}

	public int getFramesCount() {
		return totalFrameCount;
	}

	@Override
	public BaseAssetDrawableType getDrawableType() {
		return drawableType;
	}

	public void setDrawableType(BaseAssetDrawableType drawableType) {
		this.drawableType = drawableType;
	}

	/**
	 * Only changes how the sprite is drawn; keyframeIndex and playback state are untouched.
	 */
	public void freezeFrame(int frameIndex) {
		this.setDrawableType(BaseAssetDrawableType.SPRITE_SINGLE_FRAME_DRAWABLE);
		this.frameIndex = frameIndex;
	}
}
