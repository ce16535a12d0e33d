/*
 * Extensible set of sprite kinds whose name and checkTransparent flag SpriteAsset.getCached reads
 * to load each one.
 */
package com.draviria.core.assets;

public class SpriteAssetType extends ExtendibleEnum {
	public static SpriteAssetType GENERAL_LOADER_SPINNER = new SpriteAssetType("general_loader", false);
	public boolean checkTransparent;
	public SpriteAssetType(String fileName, boolean checkTransparent) {
		super(fileName);
		this.checkTransparent = checkTransparent;
	}
	
}
