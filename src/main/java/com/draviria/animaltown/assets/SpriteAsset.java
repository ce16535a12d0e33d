/*
 * Builds frame animations from texture-atlas regions and steps through them by accumulated time,
 * playing the low-resolution companion asset until this asset's own frames exist.
 * setTextureRegions turns the atlas regions into an Animation, takes width, height and right
 * offset from the first frame, then unloads the low-res asset; getNextFrame, playAnimation and
 * isAnimationOver route to that companion while no animation exists. Static factories create
 * instances, and the loading sprite and color-keyed loading spinners are cached in static fields
 * until disposeOnFinish clears them.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpriteAsset extends PackedAsset{
	private static SpriteAsset loadingAsset = null;
	/**
	 * One spinner per Color; the fps of the first request for a color stays in effect for every
	 * later request of that color.
	 */
	private static Map<Color,SpriteAsset> loadingSpinnerSpriteAssetMap = new HashMap<Color, SpriteAsset>();
	private Animation animation;
	private int fps = 0;
	private boolean looping = true;
	private int rightOffset = 0;
	/**
	 * Seconds of animation played so far, advanced only by getNextFrame and reset by
	 * playAnimation.
	 */
	private float stateTime = 0;
	private long startTime = Utility.getCurrentEpochTimeMillis();

	public SpriteAsset(){
		
	}
	
	public SpriteAsset(String fileName, String searchPattern, int indexStart, int indexEnd, int fps, boolean checkTransparent) {
		super(fileName, searchPattern, indexStart, indexEnd,checkTransparent);
		this.fps = fps;
		this.startTime =  Utility.getCurrentEpochTimeMillis();
		if(hasLowResAsset()){
			SpriteAsset lowResAsset = (SpriteAsset)getLowResAsset();
			// Keep the low-res fallback at the same frame rate, since getNextFrame plays it while
			// this asset has no animation.
			lowResAsset.fps = fps;
		}
		
	}

	
	protected SpriteAsset(String fileName, int fps, boolean checkTransparent) {
		this(fileName, null, 0, 0, fps,checkTransparent);
	}
	
	@Override
	public int getRightOffset(){
		return rightOffset;
	}
	
	@Override
	protected void setTextureRegions(){
		TextureAtlas atlas = getTextureAtlas();
		List<TextureAtlas.AtlasRegion> regions = atlas.findRegions(assetName);
		// When no region matches assetName, every region of the atlas becomes a frame.
		if (regions.isEmpty()){
			regions = atlas.getRegions();
		}
		if(!regions.isEmpty()) {
			// A non-positive fps spreads all frames over one second: 8 regions give 8 fps, 0.125 s
			// per frame.
			if(fps<=0){
				fps = regions.size();
			}
			animation = new Animation(1f/fps, regions);
			width = regions.get(0).originalWidth; // do we need to check each image's width and height??
			height = regions.get(0).originalHeight;
			float offsetX = regions.get(0).offsetX;
			// Right edge of the packed pixels within the original frame, e.g. offsetX 3 and
			// packedWidth 40 give 43.
			rightOffset = (int)(regions.get(0).packedWidth +offsetX);
			// Once real frames exist the fallback is no longer needed.
			unloadLowResAsset();
		} else {
			Gdx.app.error(getClass().getName(), "Sprite regions are empty for " + fileName);
		}
	}
	
	public TextureRegion getNextFrame(float delta){
		stateTime+=delta;
		if(animation != null){
			// abs keeps a negative accumulated time mapped to a valid frame.
			return animation.getKeyFrame(Math.abs(stateTime), looping);
		} else if (hasLowResAsset()) {
			// The fallback advances its own stateTime by the same delta.
			return ((SpriteAsset)getLowResAsset()).getNextFrame(delta);
		}else {
			return null;
		}
	}

	public static SpriteAsset getLoadingAsset(){
		if(loadingAsset == null) {
			// fps 0 lets setTextureRegions derive the rate from the frame count.
			loadingAsset = new SpriteAsset(getLoadingSpritePath(), null, 1, 1, 0,false);
		}
		return loadingAsset;
	}
	
	public static SpriteAsset getLoadingSpinnerAsset(){
		return getLoadingSpinnerAsset(Color.GREEN, 4);
	}
	
	public static SpriteAsset getLoadingSpinnerAsset(Color color){
		return getLoadingSpinnerAsset(color,0);
	}
	
	public static SpriteAsset getLoadingSpinnerAsset(Color color, int fps){
		if(!loadingSpinnerSpriteAssetMap.containsKey(color)){
			loadingSpinnerSpriteAssetMap.put(color, new SpriteAsset(getLoadingSpinnerPath(color), null, 0, 0, fps,false));
		}
		return loadingSpinnerSpriteAssetMap.get(color);
	}
	
	private static String getLoadingSpinnerPath(Color color){
		// Gray selects the gray loader sheet and every other color maps to the green one, in the
		// high- or normal-resolution folder per Config.HIGH_RESOLUTION.
		return color.equals(Color.GRAY) ? (Config.HIGH_RESOLUTION ? "misc_highres" : "misc") + "/loaderlogogray.txt" : (Config.HIGH_RESOLUTION ? "misc_highres" : "misc") + "/loaderlogogreen.txt";
	}
	
	public static SpriteAsset getLocationSwitchLoadingScreenAsset(){
		// Not cached: each call builds a new asset for the current location's pack file.
		return new SpriteAsset(Config.CURRENT_LOCATION.getLoadingScreenPackFileName(), 0, false);
	}
	
	public static SpriteAsset get(String fileName, String searchPattern, int indexStart, int indexEnd, int fps, boolean checkTransparent){
		return new SpriteAsset(fileName, searchPattern, indexStart, indexEnd, fps, checkTransparent);
	}
	
	public static SpriteAsset get(String fileName, String searchPattern, int indexStart, int indexEnd, int fps, boolean checkTransparent, boolean looping){
		SpriteAsset spriteAsset = new SpriteAsset(fileName, searchPattern, indexStart, indexEnd, fps,checkTransparent);
		spriteAsset.looping=looping;
		if(spriteAsset.hasLowResAsset()){
			((SpriteAsset)spriteAsset.getLowResAsset()).looping=false;
		}
		return spriteAsset;
	}
	
	public static String getLoadingSpritePath(){
		return Config.ASSET_FOLDER_DEFAULTS + "/helper_loading.txt";
	}

	public static SpriteAsset get(SpriteAnimation animation,int indexStart, int indexEnd, boolean checkTransparent) {
		return new SpriteAsset(animation.getSpritePath(), animation.getName(), indexStart, indexEnd, animation.fps,checkTransparent);
	}
	
	public static SpriteAsset get(SpriteAnimation animation,boolean checkTransparent) {
		return get(animation, 0, 0,checkTransparent);
	}
	
	public static void disposeOnFinish(){
		// After this, the next getter call builds fresh instances.
		loadingSpinnerSpriteAssetMap.clear();
		loadingAsset = null;
	}
	
	public void playAnimation(){
		// Rewinds to the first frame on both this asset and its fallback.
		stateTime = 0;
		if(hasLowResAsset()){
			SpriteAsset lowResAsset = (SpriteAsset)getLowResAsset();
			lowResAsset.stateTime = 0;
		}
	}
	
	public boolean isAnimationOver(){
		if(animation == null){
			if(hasLowResAsset()){
				SpriteAsset lowResAsset = (SpriteAsset)getLowResAsset();
				return (lowResAsset != null && lowResAsset.animation != null && lowResAsset.stateTime >= lowResAsset.animation.animationDuration);
			}
		}else{
			// Also true for looping animations once the first cycle has elapsed, since stateTime
			// keeps growing.
			return stateTime >= animation.animationDuration;
		}
		// With neither frames nor a fallback there is nothing to play, so the animation counts as
		// over.
		return true;
	}

}
