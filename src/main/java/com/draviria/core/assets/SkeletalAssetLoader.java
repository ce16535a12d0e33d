/*
 * An asset manager loader that builds SkeletonData from a skeleton file and its texture atlas,
 * declaring the atlas as a dependency so it is loaded first. getPackName chooses the atlas: a
 * registered one, otherwise the same path with the extension changed to .atlas. A static map
 * records which skeleton files depend on each atlas, so notifyFailedAsset can mark all of them
 * unknown. If parsing fails, the skeleton file is deleted and marked unknown before the error is
 * thrown.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.skeleton.SkeletonJson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SkeletalAssetLoader extends
		AsynchronousAssetLoader<SkeletonData, SkeletalAsset.SkeletalAssetParameter> {
	
	protected SkeletonData skeletonData;

	public SkeletalAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * Intentionally empty: parsing needs the loaded atlas and happens entirely in loadSync.
	 */
	@Override
	public void loadAsync(AssetManager assetManager, String fileName, FileHandle file,
			SkeletalAsset.SkeletalAssetParameter parameter) {
	}
	
	public SkeletonData loadSync (AssetManager assetManager, String fileName, FileHandle file, SkeletalAsset.SkeletalAssetParameter parameter) {
		GameAssetManager.GameFileHandleResolver resolver = GameAssetManager.assetResolver;
		// The atlas is already loaded here because getDependencies listed it under this same name.
		TextureAtlas buddyPack = assetManager.get(getPackName(fileName), TextureAtlas.class);
		SkeletonJson json = new SkeletonJson(buddyPack);
		if(!AssetConfig.isHighResolution){
			// Without high resolution, all skeleton coordinates are halved.
			json.setScale(0.5f);
		}
		skeletonData = null;
		FileHandle skeletonFile = resolver.resolve(fileName);
		try
		{
			skeletonData = json.readSkeletonData(skeletonFile);
		}
		catch (Exception e)
		{
			try {
				// Delete failures are ignored so that the parse error is the one reported.
				skeletonFile.delete();
			} catch (GdxRuntimeException ex) {
				// Ignore error
			}
			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(fileName, GameAssetManager.FileStatus.UNKNOWN);
			
			throw new GdxRuntimeException("Could not read from skeleton file: " +  e.getMessage());
		}
		return skeletonData;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String filename, FileHandle file, SkeletalAsset.SkeletalAssetParameter parameter) {
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		String buddyPack = getPackName(filename);
		final PackedAssetLoader.PackedAssetParameter packParam = new PackedAssetLoader.PackedAssetParameter();
        // parameter must not be null; addToAssetManager always supplies one.
        packParam.minFilter = parameter.minFilter;
        packParam.magFilter = parameter.magFilter;
        
        
        AssetDescriptor dep = new AssetDescriptor<TextureAtlas>(buddyPack, TextureAtlas.class, packParam);
        // Each atlas gets its own set, so several skeleton files sharing one atlas are all
        // recorded.
        if(!skeletalAssetMap.containsKey(buddyPack))
        	skeletalAssetMap.put(buddyPack, new HashSet<String>(1));
        Set<String> skeletalFileSet = skeletalAssetMap.get(buddyPack);
        skeletalFileSet.add(filename);
        dependencies.add(dep);
        return dependencies;
	}
	
    public static String getPackName(String skelFile){
    	String skeletalAtlasPack = SkeletalAsset.getAtlasFile(skelFile);
    	if(skeletalAtlasPack != null)
    		return skeletalAtlasPack;
		// Backslashes become slashes, so "chars\\hero.skel" gives "chars/hero.atlas", which is
		// then made relative; a name with no slash just has ".skel" replaced, e.g. "hero.skel" to
		// "hero.atlas".
		String fileName = skelFile.replaceAll("\\\\", "/");
		if(fileName.indexOf("/") == -1)
			return skelFile.replace(".skel", ".atlas");
		String packName = fileName.substring(0, fileName.lastIndexOf("/")) + "/"+fileName.substring(fileName.lastIndexOf("/")+1, fileName.lastIndexOf("."))+".atlas";
		return AssetStorage.getRelativeAssetPath(packName);
    }

	public static Map<String, Set<String>> skeletalAssetMap = new HashMap<String, Set<String>>();
	
	/**
	 * filename is an atlas name, the key getDependencies used; atlases with no dependent skeleton
	 * files are ignored.
	 */
	public static void notifyFailedAsset(String filename){
		if(skeletalAssetMap.containsKey(filename)){
			Set<String> skeletalFiles = skeletalAssetMap.get(filename);
			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(skeletalFiles, GameAssetManager.FileStatus.UNKNOWN);
		}
	}
	
	/**
	 * Forgets all atlas-to-skeleton links, so later atlas failures mark nothing until
	 * getDependencies runs again.
	 */
	public static void dispose(){
		skeletalAssetMap.clear();
	}
}
