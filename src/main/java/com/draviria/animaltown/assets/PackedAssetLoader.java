/*
 * Loads a TextureAtlas for the libGDX asset manager in two phases. getDependencies parses the
 * atlas file and turns each page into a Texture dependency. loadSync, which runs after those
 * textures are loaded, attaches them to the pages and builds the atlas. Page image names ending in
 * .cim are mapped to .png and made relative through AssetStorage, and each page texture is
 * recorded in GameAssetManager.packedAssetMap against the atlases that use it. The parsed data
 * waits in a field between the two calls, so getDependencies must run before loadSync.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;

import java.util.HashSet;

/**
 * Custom asset loader for texture atlases.
 */
public class PackedAssetLoader extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasParameter> {
	/**
	 * Atlas data parsed in getDependencies and read in loadSync; the field holds one atlas's data
	 * at a time, so a later getDependencies call replaces it.
	 */
	TextureAtlasData data;

	public PackedAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, TextureAtlasParameter parameter) {
		FileHandle atlasFile = resolve(fileName);
		FileHandle imgDir = atlasFile.parent();

		// Without a parameter the atlas regions are not flipped.
		if (parameter != null)
			data = new TextureAtlasData(atlasFile, imgDir, parameter.flip);
		else {
			data = new TextureAtlasData(atlasFile, imgDir, false);
		}

		Array<AssetDescriptor> dependencies = new Array();
		for (Page page : data.getPages()) {
			FileHandle handle = resolve(page.textureFile.path());
			TextureParameter params = new TextureParameter();
			params.format = page.format;
			params.genMipMaps = page.useMipMaps;
			params.minFilter = page.minFilter;
			params.magFilter = page.magFilter;
			
			// Filters from a PackedAssetParameter replace the per-page filters in the atlas file,
			// while the format and mipmaps still come from the page.
			if(parameter instanceof PackedAssetParameter){
				PackedAssetParameter packedAssetParams = (PackedAssetParameter) parameter;
	            params.minFilter = packedAssetParams.minFilter;
	            params.magFilter = packedAssetParams.magFilter;
			}
			
			// Backslashes become forward slashes and .cim becomes .png, so packs\trees\pack1.cim
			// maps to packs/trees/pack1.png before it is made relative.
			String pngFileName = handle.path().replaceAll("\\\\", "/").replace(".cim", ".png");
			String relativeFileName = AssetStorage.getRelativeAssetPath(pngFileName); 
			AssetDescriptor dependency = new AssetDescriptor(relativeFileName, Texture.class, params);
			// Maps each page texture to the set of atlas file names that depend on it; a texture
			// shared by two atlases gets both names, and adding a name twice leaves the set
			// unchanged.
			if(!GameAssetManager.packedAssetMap.containsKey(relativeFileName)){
				GameAssetManager.packedAssetMap.put(relativeFileName, new HashSet<String>(1));	
			}
			GameAssetManager.packedAssetMap.get(relativeFileName).add(fileName);
			dependencies.add(dependency);
		}
		return dependencies;
	}

	/**
	 * Nothing runs off the main thread; all the building happens in loadSync.
	 */
	@Override
	public void loadAsync(AssetManager manager, String fileName, TextureAtlasParameter parameter) {

	}

	@Override
	public TextureAtlas loadSync(AssetManager assetManager, String fileName, TextureAtlasParameter parameter) {
		for (Page page : data.getPages()) {
			// Uses the same path mapping as getDependencies, so the lookup finds each texture
			// under the key it was loaded with.
			String pngFileName = resolve(page.textureFile.path()).path().replaceAll("\\\\", "/").replace(".cim", ".png");
			Texture texture = (Texture) assetManager.get(AssetStorage.getRelativeAssetPath(pngFileName), Texture.class);
			page.texture = texture;
		}
		if(parameter!=null){
			// Hands the shared load listener to the parameter, so the asset manager can report
			// this atlas's completion to it.
			parameter.loadedCallback = GameAssetManager.AssetLoadListener.getInstance();			
		}

		return new TextureAtlas(data);
	}
	
	/**
	 * Atlas parameter that also carries filters and a format, with defaults from Config; the
	 * loader reads only the two filters.
	 */
	public static class PackedAssetParameter extends TextureAtlasParameter {

		public TextureFilter minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER;
		public TextureFilter magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;
		public Pixmap.Format format = Config.DEFAULT_TEXTURE_FORMAT;
    }
}
