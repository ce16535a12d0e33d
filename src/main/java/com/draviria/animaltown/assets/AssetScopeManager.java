/*
 * Keeps two process-wide registries: blocking texture assets keyed by path, and file names that
 * must not be disposed. Registering a blocking asset also marks its file name indisposable, and
 * unsetting it removes both entries. isAllBlockingAssetsLoaded reports the share of blocking
 * assets already loaded as a whole percentage. disposeOnFinish empties both registries. Both scope
 * values lead to the same collections, and getAssetScope returns ISO.
 */
package com.draviria.animaltown.assets;

import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AssetScopeManager{

	/**
	 * Keyed by TextureAsset.getPath(), so registering the same path again replaces the earlier
	 * asset.
	 */
	private static Map<String, TextureAsset> isoblockingAssets = new ConcurrentHashMap<>();

	/**
	 * Keyed by file name rather than by path; as a set, it keeps a single entry when the same name
	 * is added twice.
	 */
	private static Set<String> isoinDisposableAssets = ConcurrentHashMap.newKeySet();

	/**
	 * Returns the live map, not a copy, so callers' changes affect the registry.
	 */
	public static Map<String, TextureAsset> getBlockingAssetsList() {
		return isoblockingAssets;
	}

	public static Set<String> getIndisposibleAssetsList() {
		return isoinDisposableAssets;
	}

	public static Set<String> getIndisposibleAssetsList(AssetScope assetScope) {
		return isoinDisposableAssets;
	}
	public static enum AssetAccessStatus {
		ACTIVE, INACTIVE
	}

	public static enum AssetScope {
		ISO, ALL
	}

	/**
	 * Uses the scope from getAssetScope, which is always ISO.
	 */
	public static void setAsBlockingAsset(TextureAsset asset) {
		AssetScope assetScope = getAssetScope();
		setAsBlockingAsset(asset, assetScope);
	}

	public static void setAsBlockingAsset(TextureAsset asset, AssetScope assetScope) {
		synchronized (isoblockingAssets) {
			switch (assetScope) {
			case ISO:
				isoblockingAssets.put(asset.getPath(), asset);
				break;
			case ALL:
				isoblockingAssets.put(asset.getPath(), asset);
				break;
			}
		}
		// The indisposable entry uses fileName while the blocking entry uses getPath();
		// unsetBlockingAsset removes by the same two keys.
		setAsInDisposableAsset(asset.fileName, assetScope);
	}

	public static void setAsInDisposableAsset(String fileName) {
		AssetScope assetScope = getAssetScope();
		setAsInDisposableAsset(fileName, assetScope);
	}

	public static void setAsInDisposableAsset(String fileName, AssetScope assetScope) {
		switch (assetScope) {
		case ISO:
			isoinDisposableAssets.add(fileName);
			break;
		case ALL:
			isoinDisposableAssets.add(fileName);
			break;
		}
	}

	/**
	 * Returns a whole percentage rounded down, not a boolean: with 3 of 7 loaded, 300 / 7 gives
	 * 42. An empty registry counts as fully loaded and returns 100, which also avoids dividing by
	 * zero.
	 */
	public static int isAllBlockingAssetsLoaded() {
		int percentage = 0;
		Map<String, TextureAsset> blockingAssetsMap = getBlockingAssetsList();
		int totalSize = blockingAssetsMap.size();
		if (totalSize == 0) {
			percentage = 100;
		} else {
			int count = 0;
			Collection<TextureAsset> assetList = blockingAssetsMap.values();
			for (TextureAsset asset : assetList) {
				if (asset.isLoaded()) {
					count++;
				}
			}
			percentage = (count * 100) / totalSize;
		}
		return percentage;
	}

	public static AssetScope getAssetScope() {
		return AssetScope.ISO;
	}
	
	/**
	 * Clears both registries, so anything registered afterwards starts from empty.
	 */
	public static void disposeOnFinish() {
		isoblockingAssets.clear();
		isoinDisposableAssets.clear();
	}

	public static void unsetBlockingAsset(TextureAsset asset) {
		isoblockingAssets.remove(asset.getPath());
		unsetIndisposableAsset(asset);
	}

	public static boolean isBlocking(String path){
		return isoblockingAssets.containsKey(path);
	}
	
	public static void unsetIndisposableAsset(String fileName) {
		isoinDisposableAssets.remove(fileName);
	}

	public static void unsetIndisposableAsset(TextureAsset asset) {
		isoinDisposableAssets.remove(asset.fileName);
	}
	
	public static boolean indisposableAssetContain(String fileName){
		return isoinDisposableAssets.contains(fileName);
	}
	

}
