package com.draviria.core.assets;

/**
 * Names the family of a tiled asset: the files are bgTile_<name><m>x<n>.png.
 */
public class TiledAssetType extends ExtendibleEnum {

	public static final TiledAssetType BASE = new TiledAssetType("free");

	public TiledAssetType(String name) {
		super(name);
	}
}
