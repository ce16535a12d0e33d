/*
 * Describes a texture split into tilesX by tilesY tiles. Instances are reused through
 * getExistingAsset under keys that join file name, tile counts and, if given, a sub-rectangle.
 * getCached builds a background tile path from a type and tile counts and memoises it by path. The
 * 1x1 BASE tile is the size reference: getTileWidth and getTileHeight load it if needed and cache
 * its size in static fields until disposeOnFinish clears the map and resets both to zero.
 */
package com.draviria.core.assets;

import java.util.HashMap;
import java.util.Map;

public class TiledAsset extends TextureAsset {
	
	/**
	 * Keyed by the full background tile path built in getCached.
	 */
	private static Map<String, TiledAsset> assetMap = new HashMap<String, TiledAsset>();
	
	static {
		// The base outline tile is loaded as a blocking asset
		getBaseOutlineTile().setAsBlockingAsset();
	}

	protected TiledAsset(String fileName, int tilesX, int tilesY, int x,
			int y, int width, int height, boolean isLowResAsset) {
		super(fileName, x, y, width, height, isLowResAsset);
		this.tilesX = tilesX;
		this.tilesY = tilesY;
	}

	protected TiledAsset(String fileName, int tilesX, int tilesY, int x,
			int y, int width, int height) {
		// Uses the configured transparency flag as isLowResAsset.
		this(fileName, tilesX, tilesY, x, y, width, height, AssetConfig.transparencyForTiledAsset);
	}

	protected TiledAsset(String fileName, int tilesX, int tilesY,
			boolean isLowResAsset) {
		super(fileName, isLowResAsset);
		this.tilesX = tilesX;
		this.tilesY = tilesY;
	}

	public TiledAsset(String fileName, int tilesX, int tilesY) {
		this(fileName, tilesX, tilesY, AssetConfig.transparencyForTiledAsset);
	}

	public int tilesX;
	public int tilesY;

	
	/**
	 * E.g. type name "grass" with m 2 and n 3 gives the bgs folder plus "/bgTile_grass2x3.png".
	 */
	public static TiledAsset getCached(TiledAssetType type, int m, int n) {
		String string = AssetConfig.assetFolderBgs + "/bgTile_" + type.name + m + "x" + n
				+ ".png";

		if (!assetMap.containsKey(string)) {
			assetMap.put(string, get(string, m, n));
		}
		return assetMap.get(string);
	}

	public static TiledAsset getBaseOutlineTile() {
		return getCached(TiledAssetType.BASE,1, 1);
	}
	
	public static boolean isLowResTileLoaded(){
		// Low-res state is read from the base tile, so this creates that tile if it is not cached.
		return getBaseOutlineTile().isLowResAsset();
	}

	private static int tileHeight;
	private static int tileWidth;

	/**
	 * Zero means not yet computed; the first call loads the base tile synchronously if needed.
	 */
	public static int getTileWidth() {
		if (tileWidth == 0) {
			if (!getBaseOutlineTile().isLoaded()) {
				getBaseOutlineTile().load();
			}
			tileWidth = getBaseOutlineTile().getWidth();
		}
		return tileWidth;
	}

	public static int getTileHeight() {
		if (tileHeight == 0) {
			if (!getBaseOutlineTile().isLoaded()) {
				getBaseOutlineTile().load();
			}
			tileHeight = getBaseOutlineTile().getHeight();
		}
		return tileHeight;
	}

	/**
	 * The next getCached or size call builds and measures the tiles again.
	 */
	public static void disposeOnFinish() {
		assetMap.clear();
		tileWidth = 0;
		tileHeight = 0;
	}

	public static TiledAsset get(String fileName, int tilesX, int tilesY) {
		// Key e.g. "bg.png:2:3"; the sub-rectangle overload appends x, y, width and height.
		String imageKey = fileName + ":" + tilesX + ":" + tilesY;
		TiledAsset tiledAsset = getExistingAsset(fileName, imageKey,
				TiledAsset.class);
		if (tiledAsset == null) {
			tiledAsset = new TiledAsset(fileName, tilesX, tilesY);
			tiledAsset.imageKey = imageKey;
		}
		return tiledAsset;
	}
	
	public static TiledAsset get(String fileName, int tilesX, int tilesY, int x, int y, int width,
			int height) {
		String imageKey = fileName + ":" + tilesX + ":" + tilesY + ":" + x + ":" + y + ":" + width
				+ ":" + height;
		TiledAsset tiledAsset = getExistingAsset(fileName, imageKey,
				TiledAsset.class);
		if (tiledAsset == null) {
			tiledAsset = new TiledAsset(fileName, tilesX, tilesY, x, y, width, height);
			tiledAsset.imageKey = imageKey;
		}
		return tiledAsset;
	}
}
