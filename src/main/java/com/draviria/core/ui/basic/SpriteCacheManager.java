/*
 * Static entry points that drive two fixed SpriteCacheType constants. Each constant owns a libGDX
 * SpriteCache, a map from CacheMode to a built cache id (with -1 meaning none), and a list of
 * assets to bake. A type must be set up with initCache before updateCache or draw; otherwise its
 * cache and id map are null. updateCache bakes the current asset list into the cache for one mode,
 * and draw renders every built id of every type with alpha blending. onGameLoadingComplete empties
 * the asset lists but keeps the baked caches, while disposeCache frees both.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.config.CoreConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpriteCacheManager {

	public static enum CacheMode {
		GAME_LAUNCH, GAME_PLAY
	}

	public static List<SpriteCache> getCacheInstances() {
		List<SpriteCache> caches = new ArrayList<SpriteCache>();
		for (SpriteCacheType type : SpriteCacheType.values()) {
			// Contains null for any type that has not been initialised or has been disposed.
			caches.add(type.getCache());
		}

		return caches;
	}

	public static void initCache(SpriteCacheType cacheType, int maxSpriteNum) {
		cacheType.initCache(maxSpriteNum);
	}

	public static void draw() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Standard alpha blending for the cached sprites. It is turned on only around these draws
		// and off again afterwards.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		for (SpriteCacheType type : SpriteCacheType.values()) {
			type.draw();
		}
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	public static void updateCache(SpriteCacheType cacheType, CacheMode mode) {
		SpriteCacheManager.updateCache(cacheType, mode, false);
	}

	public static void updateCache(SpriteCacheType cacheType, CacheMode mode, boolean removeOldCache) {
		if (removeOldCache) {
			// Clearing also resets every id to -1, so the mode bakes into a new cache. Without it,
			// an existing id is redefined in place, and libGDX does not allow a redefined cache to
			// hold more sprites than it first held.
			cacheType.resetCache();
		}

		cacheType.updateCache(mode);
	}

	public static void addAssetToList(SpriteCacheType cacheType, ISpriteCacheAsset cacheAsset) {
		cacheType.addToAssetsList(cacheAsset);
	}

	public static void addToSortedAssetList(SpriteCacheType cacheType, ISpriteCacheAsset cacheAsset) {
		cacheType.addToSortedAssetList(cacheAsset);
	}

	public static void onGameLoadingComplete() {
		for (SpriteCacheType type : SpriteCacheType.values()) {
			// The baked caches stay drawable. Only the lists used to rebuild them are emptied, so
			// a later updateCache bakes only assets added after this call.
			type.clearAssetsList();
		}
	}

	public static void disposeCache() {
		for (SpriteCacheType type : SpriteCacheType.values()) {
			type.dispose();
		}
	}

	public static enum SpriteCacheType {

		BASETILES, TILEACTORS;

		private SpriteCache spriteCache;
		private Map<CacheMode, Integer> spriteCacheIds;
		private List<ISpriteCacheAsset> assetsInCache;

		SpriteCache getCache() {
			return spriteCache;
		}

		protected void initCache(int maxSpriteNum) {
			resetCacheIds();

			// The sign is dropped, so -500 and 500 both give a 500-sprite cache. The false selects
			// libGDX's non-indexed mode.
			spriteCache = new SpriteCache(Math.abs(maxSpriteNum), false);
		}

		void resetCacheIds() {
			if (spriteCacheIds == null) {
				spriteCacheIds = new HashMap<CacheMode, Integer>();
			}

			for (CacheMode mode : CacheMode.values()) {
				// -1 marks a mode with nothing baked; beginCache and draw both test for it.
				spriteCacheIds.put(mode, -1);
			}
		}

		protected void resetCache() {
			resetCacheIds();

			if (spriteCache != null) {
				spriteCache.clear();
			}

		}

		void dispose() {
			resetCacheIds();

			if (spriteCache != null) {
				spriteCache.dispose();
				// Setting the cache to null makes getCacheInstances report null, and initCache
				// must run again before the next update or draw.
				spriteCache = null;
			}
			clearAssetsList();
		}

		protected void clearAssetsList() {
			if (assetsInCache != null) {
				assetsInCache.clear();
			}
		}

		public List<ISpriteCacheAsset> getAssetsList() {
			if (assetsInCache == null) {
				assetsInCache = new ArrayList<ISpriteCacheAsset>();
			}
			return assetsInCache;
		}

		/**
		 * Appends without sorting or checking for duplicates. Mixing it with addToSortedAssetList
		 * on the same list can leave the list out of layer order.
		 */
		protected void addToAssetsList(ISpriteCacheAsset asset) {
			getAssetsList().add(asset);
		}

		public void addToSortedAssetList(ISpriteCacheAsset asset) {
			List<ISpriteCacheAsset> assetsList = getAssetsList();
			// Skips an asset already in the list, as judged by equals.
			if (assetsList.contains(asset)) {
				return;
			}
			int size = assetsList.size();
			for (int i = 0; i < size; ++i) {
				// The asset is inserted before the first entry whose layer is the same or higher,
				// so it goes ahead of equal layers. For example, adding a layer-3 asset to layers
				// [1,3,3,5] puts it at index 1.
				if (assetsList.get(i).getLayer() >= asset.getLayer()) {
					assetsList.add(i, asset);
					return;
				}
			}
			assetsList.add(size, asset);
		}

		protected void draw() {
			if (whetherDraw() == false)
				return;

			spriteCache.begin();
			// HashMap does not define an iteration order, so this code does not fix the order in
			// which the two modes' caches are drawn.
			for (int cacheId : spriteCacheIds.values()) {
				if (cacheId != -1) {
					spriteCache.draw(cacheId);
				}
			}
			spriteCache.end();

		}

		private boolean whetherDraw() {
			boolean shouldDraw = false;
			switch (this) {
				case BASETILES:
					shouldDraw = true;
					break;
				case TILEACTORS:
					// TILEACTORS is drawn only when this config flag is set; BASETILES is drawn
					// every time.
					shouldDraw = CoreConfig.shouldDrawBaseTiles;
					break;
				default:
					break;
			}
			return shouldDraw;
		}

		public void updateCache(CacheMode mode) {
			beginCache(mode);

			for (ISpriteCacheAsset asset : getAssetsList()) {
				// The origin is 0,0, so scale and rotation are applied around each asset's
				// bottom-left corner.
				spriteCache.add(asset.getTextureRegion().getTexture(), asset.getX(), asset.getY(), 0, 0, asset.getWidth(), asset.getHeight(), asset.getScaleX(), asset.getScaleY(), asset.getRotation(), asset.getTextureRegion().getRegionX(),
					asset.getTextureRegion().getRegionY(), asset.getTextureRegion().getRegionWidth(), asset.getTextureRegion().getRegionHeight(), asset.getFlipX(), asset.getFlipY());
			}

			endCache(mode);
		}

		private void beginCache(CacheMode mode) {
			if (spriteCacheIds.get(mode) == -1) {
				spriteCache.beginCache();
			} else {
				spriteCache.beginCache(spriteCacheIds.get(mode));
			}

		}

		private void endCache(CacheMode mode) {
			// Saves the new id so the next update of this mode redefines the same cache.
			spriteCacheIds.put(mode, spriteCache.endCache());
		}
	}

}
