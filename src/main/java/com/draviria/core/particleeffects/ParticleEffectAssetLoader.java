/*
 * Loads a particle effect file as ParticleEffectData in the asset manager's two-phase scheme. The
 * atlas registered for the file in ParticleEffectAsset is declared as a TextureAtlas dependency,
 * the data object is created in loadAsync, and it is initialized in loadSync. The instance field
 * carries the object from loadAsync to the loadSync that follows for the same file.
 */
package com.draviria.core.particleeffects;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.AssetLoadListener;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.PackedAssetLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParticleEffectAssetLoader extends AsynchronousAssetLoader<ParticleEffectData, ParticleEffectAsset.ParticleEffectParameter> {
	
	protected ParticleEffectData							particleEffectData;
	public static Map<String, Set<String>>	particleEffectAssetMap		= new HashMap<String,Set<String>>();
	
	
	public ParticleEffectAssetLoader(FileHandleResolver fileResolver) {
		super(fileResolver);
	}
	
	
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ParticleEffectAsset.ParticleEffectParameter parameter) {
		Array<AssetDescriptor> atlasArray=new Array<AssetDescriptor>() ;
		// Requires the path to be registered in ParticleEffectAsset's atlas map and a non-null
		// parameter, because its filters are copied onto the atlas so both use the same sampling.
		String packName=AssetStorage.getRelativeAssetPath(ParticleEffectAsset.getPackFileName(fileName));
		PackedAssetLoader.PackedAssetParameter assetLoaderParameters  = new PackedAssetLoader.PackedAssetParameter() ;
		assetLoaderParameters.minFilter=parameter.minFilter;
		assetLoaderParameters.magFilter=parameter.magFilter;
		atlasArray.add(new AssetDescriptor(packName, TextureAtlas.class, assetLoaderParameters));
		return atlasArray;
	}


	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, ParticleEffectAsset.ParticleEffectParameter parameter) {
		particleEffectData=new ParticleEffectData(fileName, ParticleEffectAsset.getPackFileName(fileName));
	}


	@Override
	public ParticleEffectData loadSync(AssetManager manager, String fileName, FileHandle file, ParticleEffectAsset.ParticleEffectParameter parameter) {
		// Installs the shared listener only when the caller set none, so the manager reports this
		// asset's completion to it.
		if (parameter != null && parameter.loadedCallback == null ) {
			parameter.loadedCallback = AssetLoadListener.getInstance(); 
		}
		particleEffectData.initialize();
		return particleEffectData;
	}
	
	public static void notifyFailedAsset(String assetName){
		// Marks every file name recorded for the asset as UNKNOWN in the resolver's file info map;
		// names that were never recorded are ignored.
		if(particleEffectAssetMap.containsKey(assetName)){
			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(particleEffectAssetMap.get(assetName), GameAssetManager.FileStatus.UNKNOWN);
		}
	}
	
	public static void dispose() {
		particleEffectAssetMap.clear();
	}
}
