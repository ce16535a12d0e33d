/*
 * Registers, for each particle effect file, the texture atlas it draws from, and queues the file
 * with the asset manager as ParticleEffectData. Building an instance writes the static
 * path-to-atlas map, and the loader later reads that map when it resolves the atlas dependency, so
 * construction has to come before loading. Instances are cached through getExistingAsset under an
 * image key that includes the atlas name when one is given. The texture, region and transparency
 * methods are inert because the drawable data comes from the loaded ParticleEffectData, not from a
 * texture.
 */
package com.draviria.core.particleeffects;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.TextureAsset;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ParticleEffectAsset extends TextureAsset {

	/**
	 * Separator placed between the particle path and the atlas name in image keys, so the same
	 * particle file paired with two atlases yields two cached assets.
	 */
	public static final String				ATLAS_KEY					= "atlaskey";
	
	
	protected ParticleEffectData			particleEffectData;
	public static final String				PACKFILE_EXTENSION			= ".atlas";

	public static int						ASSET_PACKFILE_MAP_SIZE		= 3;
	/**
	 * Holds one atlas per particle path; a later registration for the same path replaces the
	 * earlier one, and the loader looks atlases up here by file name.
	 */
	public static Map<String, String>		assetPackFileMap			= Collections.synchronizedMap(new HashMap<String,String>(ASSET_PACKFILE_MAP_SIZE));

	
	protected ParticleEffect				particleEffect;
	
	
	private ParticleEffectAsset(String particleFilePath, String packedImageFileName) {
		super(particleFilePath, false);
		addToPackFileMap(packedImageFileName);
	}
	
	private ParticleEffectAsset(String particleFilePath) {
		super(particleFilePath, false);
		// Reuses an atlas already registered for this path; when none exists, the null makes
		// addToPackFileMap derive one.
		addToPackFileMap(getPackFileName(particleFilePath));
	}
	
	private void addToPackFileMap(String packedImageFileName){
		// Default atlas is the particle file's parent path and name from AssetStorage, with .atlas
		// appended.
		if(packedImageFileName == null) {
			String relativePath = AssetStorage.getParentPath(this.fileName);
			String name = AssetStorage.getFileName(this.fileName);
			packedImageFileName = relativePath + name+ PACKFILE_EXTENSION;
		}
		addToPackFileMap(this.fileName, packedImageFileName);	
	}
	
	public static void addToPackFileMap(String particleFilePath, String packedImageFileName) {
		assetPackFileMap.put(particleFilePath, packedImageFileName);
	}

	@Override
	protected Class getAssetType() {
		return ParticleEffectData.class;
	}

	@Override
	public Texture getTexture() {
		return null;
	}

	@Override
	protected void setTextureRegion(TextureRegion region) {

	}

	@Override
	protected void setTextureRegions() {
		// Fetched lazily, once; the asset manager must have finished loading the file, since the
		// loader returns this data from loadSync.
		if (particleEffectData == null)
			particleEffectData = this.assetManager.get(fileName, ParticleEffectData.class);
		
	}

	@Override
	protected void addToAssetManager() {
		// The loader copies the filters set here onto the atlas dependency.
		ParticleEffectParameter assetLoaderParameters = new ParticleEffectParameter();
		assetLoaderParameters.minFilter = minFilter;
		assetLoaderParameters.magFilter = magFilter;
		this.assetManager.load(fileName, ParticleEffectData.class, assetLoaderParameters);
		AssetLogger.debug("Loading File  to Asset Manager : ", this);
	}
	
	public static ParticleEffectAsset get(String particleFilePath) {
		ParticleEffectAsset asset = getExistingAsset(particleFilePath, particleFilePath, ParticleEffectAsset.class);
		if (asset == null) {
			asset = new ParticleEffectAsset(particleFilePath);
			asset.imageKey = particleFilePath;
		}
		return asset;
	}
	
	public static ParticleEffectAsset get(String particleFilePath, String packedImageFileName) {
		String imageKey = particleFilePath + ATLAS_KEY + AssetStorage.getFileName(packedImageFileName);
		ParticleEffectAsset asset = getExistingAsset(particleFilePath, imageKey, ParticleEffectAsset.class);
		if (asset == null) {
			asset = new ParticleEffectAsset(particleFilePath, packedImageFileName);
			asset.imageKey = imageKey;
		}
		return asset;
	}

	@Override
	public BaseAssetDrawableType getDrawableType() {
		return BaseAssetDrawableType.PARTICLE_EFFECT_DRAWABLE;
	}

	@Override
	protected boolean hasTransparencyData() {
		return false;
	}

	@Override
	public boolean isTransparent(int x, int y, boolean isOriginAtTopLeft) {
		return false;
	}

	@Override
	protected boolean isTextureDataInvalid() {
		return false;
	}

	@Override
	public void resetRegion() {

	}

	@Override
	public void setRegion(int region, int drawableType) {

	}

	protected String getPackNameForAsset(String fileName) {
		// Expects at least one slash after backslashes are normalised, and an extension dot after
		// it: fx\fire.p becomes fx/fire.p, which gives parent fx and name fire, so fx/fire.atlas
		// is passed to getRelativeAssetPath.
		fileName = fileName.replaceAll("\\\\", "/");
		int assetNameStartIndex = fileName.lastIndexOf("/") + 1;
		int assetNameEndIndex = fileName.lastIndexOf(".");
		String parentPath = fileName.substring(0, assetNameStartIndex - 1);
		String name = fileName.substring(assetNameStartIndex, assetNameEndIndex);
		String packedFileName = parentPath + "/" + name + PACKFILE_EXTENSION;
		fileName = AssetStorage.getRelativeAssetPath(packedFileName);
		return fileName;
	}
	
	public static String getPackFileName(String particleFilePath) {
		if (particleFilePath == null)
			return null;
		return assetPackFileMap.get(particleFilePath);
	}
	
	public ParticleEffect getParticleEffect(){
		return particleEffect;
	}
	
	
	public static class ParticleEffectParameter extends AssetLoaderParameters<ParticleEffectData> {
		public Texture.TextureFilter	minFilter	= AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
		public Texture.TextureFilter	magFilter	= AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
		public Pixmap.Format	format		= Pixmap.Format.RGBA8888;
		public boolean			genMipMaps	= false;

		public ParticleEffectParameter() {
			super();
		}
	}
}
