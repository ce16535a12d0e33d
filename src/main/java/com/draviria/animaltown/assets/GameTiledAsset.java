/*
 * Holds the game's shared base tile assets in static fields that only initialize fills, so every
 * field is null until it has run, and each call builds new arrays and fetches the tiles again.
 */
package com.draviria.animaltown.assets;

import com.draviria.core.assets.TiledAsset;

/**
 * The game's base tiles: the border tile and the free and obstructed outlines that edit mode
 * draws under an asset of 1x1 to 3x3 tiles.
 */
public class GameTiledAsset {
	public static TiledAsset BASE_BORDER_TILE;
	public static TiledAsset WATER_BORDER_TILE;
	/**
	 * Both tables hold the a-by-b tile at [a-1][b-1], e.g. [1][2] is the 2x3 tile; 1x3 and 3x1
	 * have no tile, so those cells are null.
	 */
	public static TiledAsset[][] BASE_BORDER_TILES;
	public static TiledAsset[][] BASE_OBSTRUCTED_TILES;

	public static void initialize() {
		BASE_BORDER_TILE = TiledAsset.get("bgs/bgTile_h.png", 1, 1);
		// Same instance as the base border tile, so both names share one asset.
		WATER_BORDER_TILE = BASE_BORDER_TILE;
		BASE_BORDER_TILES = new TiledAsset[][] {
				{TiledAsset.get("bgs/bgTile_free1x1.png", 1, 1), TiledAsset.get("bgs/bgTile_free1x2.png", 1, 2), null},
				{TiledAsset.get("bgs/bgTile_free2x1.png", 2, 1), TiledAsset.get("bgs/bgTile_free2x2.png", 2, 2), TiledAsset.get("bgs/bgTile_free2x3.png", 2, 3)},
				{null, TiledAsset.get("bgs/bgTile_free3x2.png", 3, 2), TiledAsset.get("bgs/bgTile_free3x3.png", 3, 3)}};
		BASE_OBSTRUCTED_TILES = new TiledAsset[][] {
				{TiledAsset.get("bgs/bgTile_obstructed1x1.png", 1, 1), TiledAsset.get("bgs/bgTile_obstructed1x2.png", 1, 2), null},
				{TiledAsset.get("bgs/bgTile_obstructed2x1.png", 2, 1), TiledAsset.get("bgs/bgTile_obstructed2x2.png", 2, 2), TiledAsset.get("bgs/bgTile_obstructed2x3.png", 2, 3)},
				{null, TiledAsset.get("bgs/bgTile_obstructed3x2.png", 3, 2), TiledAsset.get("bgs/bgTile_obstructed3x3.png", 3, 3)}};
		BASE_BORDER_TILE.setAsBlockingAsset();
		WATER_BORDER_TILE.setAsBlockingAsset();
	}
}
