/*
 * Describes one named region inside a texture atlas and fits it into the tiled asset base. add
 * queues the atlas with the asset manager through a PackedAssetLoader parameter that carries
 * filters and a format. Once the atlas is loaded, setTextureRegions looks up the region by name,
 * falls back to a default name, and copies the region's position and size. The static get
 * factories treat their first argument as a pack name that resolves to a pack.txt under a high- or
 * low-resolution packs folder. They copy the default region name onto the low-resolution companion
 * when one exists. A named asset is marked indisposable when it is constructed.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draviria.animaltown.Config;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents a collection of assets present as a single texture atlas file.
 */
public class PackedAsset extends TiledAsset {
	/**
	 * Region name tried when assetName is not found; it is assigned only in the static get
	 * factories, so getTiledAsset instances have none.
	 */
	private String defaultAssetName;
	/**
	 * All regions of the loaded atlas, captured in setTextureRegions.
	 */
	private List<TextureAtlas.AtlasRegion> regions;
	protected String assetName;

	public PackedAsset() {
		super();
	}

	/**
	 * With pack name trees and high resolution on, the file name becomes
	 * packs_highres/trees/pack.txt; the atlas is treated as 0 by 0 tiles and not rotated.
	 */
	private PackedAsset(String packName, String assetName) {
		this(new StringBuilder().append(Config.HIGH_RESOLUTION ? "packs_highres" : "packs").append("/").append(packName)
				.append("/pack.txt").toString(), assetName, 0, 0, false);
	}

	/**
	 * Copies assetName onto the low-resolution companion so both look up the same region, then
	 * marks the asset indisposable unless the name is null or blank.
	 */
	protected PackedAsset(String fileName, String assetName, int tilesX, int tilesY, boolean rotated) {
		super(fileName, tilesX, tilesY, rotated);
		this.assetName = assetName;
		if (this.hasLowResAsset()) {
			PackedAsset lowResAsset = (PackedAsset) this.getLowResAsset();
			lowResAsset.assetName = assetName;
		}
		if(this.assetName!=null && !this.assetName.trim().equals("")){
			this.setAsInDisposableAsset();
		}
	}

	protected PackedAsset(String fileName, String assetName, int tilesX, int tilesY, boolean rotated, AssetScopeManager.AssetScope assetScope) {
		super(fileName, tilesX, tilesY, rotated);
		this.assetName = assetName;
		if (this.hasLowResAsset()) {
			PackedAsset lowResAsset = (PackedAsset) this.getLowResAsset();
			lowResAsset.assetName = assetName;
		}
		if(this.assetName!=null && !this.assetName.trim().equals("")){
			this.setAsInDisposableAsset();
		}
	}

	@Override
	protected void add() {
		Gdx.app.debug(getClass().getName(), "Adding TextureAtlas to Asset Manager : " + fileName);
		// The filters come from this asset and the format from Config; PackedAssetLoader applies
		// these filters to every page texture of the atlas.
		PackedAssetLoader.PackedAssetParameter params = new PackedAssetLoader.PackedAssetParameter();
		params.minFilter = minFilter;
		params.magFilter = magFilter;
		params.format = Config.DEFAULT_TEXTURE_FORMAT;
		assetManager.load(fileName, TextureAtlas.class,params);

	}

	@Override
	protected Class getAssetType() {
		return TextureAtlas.class;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof PackedAsset) {
			PackedAsset target = (PackedAsset) obj;
			return (super.equals(obj) && (target.assetName == this.assetName || (target.assetName != null && target.assetName.equals(this.assetName))));
		}
		return false;
	}

	@Override
	public String toString() {
		return assetName + " > " + super.toString();
	}

	protected TextureAtlas getTextureAtlas() {
		return assetManager.get(fileName, TextureAtlas.class);
	}
	
	@Override
	public Texture getTexture() {
		TextureAtlas atlas = getTextureAtlas();
		Set<Texture> textures = atlas.getTextures();
		if (textures != null && !textures.isEmpty()) {
			Iterator<Texture> iterator = textures.iterator();
			if (iterator.hasNext()) {
				return iterator.next();
			}
		} else {
			if (this.hasLowResAsset()) {
				return this.getLowResAsset().getTexture();
			}
		}
		return null;
	}

	@Override
	protected void setTextureRegions() {
		// Drops the low-resolution companion before switching to the full atlas region.
		unloadLowResAsset();
		TextureAtlas atlas = getTextureAtlas();
		TextureAtlas.AtlasRegion tmpRegion = atlas.findRegion(assetName);
		// If neither name is found in the atlas, tmpRegion stays null.
		if (tmpRegion == null) {
			tmpRegion = atlas.findRegion(defaultAssetName);
		}

		regions = atlas.getRegions();

		// An existing region object is updated in place, so anything holding it sees the new
		// image; otherwise it is created through setTextureRegion.
		if (region != null) {
			region.setRegion(tmpRegion);
		} else {
			setTextureRegion(tmpRegion);
		}
		// Position and size come from the region's place on the atlas page, which overwrites any
		// width and height passed to the get factories.
		if(region!=null){
			originX = region.getRegionX();
			originY = region.getRegionY();
			width = region.getRegionWidth();
			height = region.getRegionHeight();
		}
	}

	public static PackedAsset get(String fileName, String assetName) {
		PackedAsset asset = new PackedAsset(fileName, assetName);
		asset.defaultAssetName = Config.pack_default;
		if (asset.hasLowResAsset()) {
			PackedAsset lowAsset = (PackedAsset) asset.getLowResAsset();
			lowAsset.defaultAssetName = Config.pack_default;
		}
		return asset;
	}

	public static PackedAsset get(String fileName, String assetName, String defaultAssetName) {
		PackedAsset asset = new PackedAsset(fileName, assetName);
		asset.defaultAssetName = defaultAssetName;
		if (asset.hasLowResAsset()) {
			PackedAsset lowAsset = (PackedAsset) asset.getLowResAsset();
			lowAsset.defaultAssetName = defaultAssetName;
		}
		return asset;
	}

	/**
	 * Tiled variant: the first argument is used directly as the file name rather than as a pack
	 * name, rotation is on, and no default region name is set.
	 */
	public static PackedAsset getTiledAsset(String fileName, String assetName, int tilesX, int tilesY) {
		return new PackedAsset(fileName, assetName, tilesX, tilesY, true);
	}
	
	public static PackedAsset getTiledAsset(String fileName, String assetName, int tilesX, int tilesY, AssetScopeManager.AssetScope assetScope) {
		return new PackedAsset(fileName, assetName, tilesX, tilesY, true, assetScope);
	}

	public static PackedAsset get(String fileName, String assetName, int width, int height) {
		PackedAsset asset = new PackedAsset(fileName, assetName);
		asset.defaultAssetName = Config.pack_default;
		asset.width = width;
		asset.height = height;
		if (asset.hasLowResAsset()) {
			PackedAsset lowAsset = (PackedAsset) asset.getLowResAsset();
			lowAsset.defaultAssetName = Config.pack_default;
		}
		return asset;
		
	}
	public static PackedAsset get(String fileName, String assetName, String defaultAssetName, int width, int height) {
		PackedAsset asset = new PackedAsset(fileName, assetName);
		asset.defaultAssetName = defaultAssetName;
		asset.width = width;
		asset.height = height;
		if (asset.hasLowResAsset()) {
			PackedAsset lowAsset = (PackedAsset) asset.getLowResAsset();
			lowAsset.defaultAssetName = defaultAssetName;
		}
		return asset;
		
	}

}
