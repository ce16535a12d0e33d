/*
 * Describes background tile textures that each cover a block of tilesX by tilesY grid cells, and
 * provides shared static tiles for free and obstructed ground in sizes up to 3x3. Every
 * constructor copies the tile counts onto the low-resolution companion so both versions describe
 * the same block. The single-cell border tile is the size reference: getTileWidth and
 * getTileHeight read its dimensions lazily, and initialize marks it as blocking.
 */
package com.draviria.animaltown.assets;

public class TiledAsset extends GameAssetManager.TextureAsset{
	public static TiledAsset BASE_BORDER_TILE = new TiledAsset("bgs/bgTile_h.png", 1, 1);
	/**
	 * Same instance as BASE_BORDER_TILE, not a separate texture.
	 */
	public static TiledAsset WATER_BORDER_TILE = BASE_BORDER_TILE;
										//0															//1															//2
	public static TiledAsset[][] BASE_BORDER_TILES = {  {new TiledAsset("bgs/bgTile_free1x1.png", 1, 1), new TiledAsset("bgs/bgTile_free1x2.png", 1, 2), null},									//0
														{new TiledAsset("bgs/bgTile_free2x1.png",2, 1), new TiledAsset("bgs/bgTile_free2x2.png",2, 2), new TiledAsset("bgs/bgTile_free2x3.png",2, 3)},	//1
														{null, new TiledAsset("bgs/bgTile_free3x2.png",3, 2), new TiledAsset("bgs/bgTile_free3x3.png",3, 3) }};												//2
	/**
	 * Indexed [tilesX - 1][tilesY - 1] like BASE_BORDER_TILES, e.g. [1][2] is the 2x3 tile; the
	 * 1x3 and 3x1 slots are null.
	 */
	public static TiledAsset[][] BASE_OBSTRUCTED_TILES = {  {new TiledAsset("bgs/bgTile_obstructed1x1.png", 1, 1), new TiledAsset("bgs/bgTile_obstructed1x2.png", 1, 2), null},									//0
															{new TiledAsset("bgs/bgTile_obstructed2x1.png",2, 1), new TiledAsset("bgs/bgTile_obstructed2x2.png",2, 2), new TiledAsset("bgs/bgTile_obstructed2x3.png",2, 3)},	//1
															{null, new TiledAsset("bgs/bgTile_obstructed3x2.png",3, 2), new TiledAsset("bgs/bgTile_obstructed3x3.png",3, 3) }};								//2
	public int tilesX;
	public int tilesY;
	/**
	 * 0 means not yet read; a zero result leaves it at 0, so the read repeats on later calls until
	 * a nonzero size is returned.
	 */
	private static int tileWidth = 0;
	private static int tileHeight = 0;
	
	public TiledAsset(){
	
	}
	
	protected TiledAsset(String fileName, int tilesX, int tilesY, int originX, int originY, int width, int height,boolean checkTransparent) {
		super(fileName,originX,originY,width,height,checkTransparent);
		this.tilesX = tilesX;
		this.tilesY = tilesY;
		if(hasLowResAsset()){
			TiledAsset lowRes = (TiledAsset)getLowResAsset();
			// Keeps the low-res fallback covering the same cell block.
			lowRes.tilesX = tilesX;
			lowRes.tilesY = tilesY;
		}
	}
	
	protected TiledAsset(String fileName, int tilesX, int tilesY, int originX, int originY, int width, int height) {
		this(fileName, tilesX, tilesY, originX, originY, width, height,true);
	}
	
	
	protected TiledAsset(String fileName, int tilesX, int tilesY,boolean checkTransparent) {
		super(fileName,checkTransparent);
		this.tilesX = tilesX;
		this.tilesY = tilesY;
		if(hasLowResAsset()){
			TiledAsset lowRes = (TiledAsset)getLowResAsset();
			lowRes.tilesX = tilesX;
			lowRes.tilesY = tilesY;
		}
	}
	
	protected TiledAsset(String fileName, int tilesX, int tilesY) {
		this(fileName, tilesX, tilesY, true);
	}

	public static int getTileWidth() {
		if(tileWidth == 0 ) {
			tileWidth = BASE_BORDER_TILE.getWidth();
		}
		return tileWidth;
	}
	
	public static int getTileHeight() {
		if( tileHeight == 0 ) {
			tileHeight = BASE_BORDER_TILE.getHeight();
		}
		return tileHeight;
	}

	public static void initialize() {
		BASE_BORDER_TILE.setAsBlockingAsset();
		// WATER_BORDER_TILE is the same object, so this repeats the call on that instance.
		WATER_BORDER_TILE.setAsBlockingAsset();
	}
	
	public static TiledAsset get(String imagePath, int tilesX, int tilesY){
		// Uses the short constructor, so transparency checking is on.
		return new TiledAsset(imagePath, tilesX, tilesY);
	}
}
