/*
 * Builds the loading sprites on first request and caches them in static fields: one helper loading
 * sprite, and one spinner per color. disposeOnFinish drops both caches, so the next request builds
 * fresh assets.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;

import java.util.HashMap;
import java.util.Map;

/**
 * The loading sprites: the helper placeholder shown while an animation loads, the spinners and
 * the location-switch loading screen.
 */
public class LoaderSpriteAsset extends SpriteAsset {
	private static SpriteAsset loadingAsset = null;
	private static Map<Color, SpriteAsset> loadingSpinnerSpriteAssetMap = new HashMap<Color, SpriteAsset>();

	/**
	 * Private: only the static getters create instances.
	 */
	private LoaderSpriteAsset(String fileName, int fps) {
		super(fileName, null, 0, 0, fps, false);
	}

	public static SpriteAsset getLoadingAsset() {
		if (loadingAsset == null) {
			loadingAsset = new LoaderSpriteAsset(getLoadingSpritePath(), 0);
		}
		return loadingAsset;
	}

	public static SpriteAsset getLoadingSpinnerAsset() {
		return getLoadingSpinnerAsset(Color.GREEN, 4);
	}

	public static SpriteAsset getLoadingSpinnerAsset(Color color) {
		return getLoadingSpinnerAsset(color, 0);
	}

	/**
	 * The fps only counts on the first request for a color: if getLoadingSpinnerAsset(Color.GREEN)
	 * caches the green spinner at fps 0, a later no-argument call, which asks for fps 4, gets that
	 * same cached asset.
	 */
	public static SpriteAsset getLoadingSpinnerAsset(Color color, int fps) {
		if (!loadingSpinnerSpriteAssetMap.containsKey(color)) {
			loadingSpinnerSpriteAssetMap.put(color, new LoaderSpriteAsset(getLoadingSpinnerPath(color), fps));
		}
		return loadingSpinnerSpriteAssetMap.get(color);
	}

	private static String getLoadingSpinnerPath(Color color) {
		// Any color other than gray gets the green file, e.g. Color.RED reads
		// misc/loaderlogogreen.txt, though under its own cache key.
		String folder = AssetConfig.isHighResolution ? "misc_highres" : "misc";
		return color.equals(Color.GRAY) ? folder + "/loaderlogogray.txt" : folder + "/loaderlogogreen.txt";
	}

	/**
	 * The current location's loading art, from packs/<prefix>loading/pack.txt.
	 */
	public static SpriteAsset getLocationSwitchLoadingScreenAsset() {
		return SpriteAsset.get(Config.CURRENT_LOCATION.getLoadingScreenPackFileName(), null, 0);
	}

	public static String getLoadingSpritePath() {
		return Config.ASSET_FOLDER_DEFAULTS + "/helper_loading.txt";
	}

	public static void disposeOnFinish() {
		loadingSpinnerSpriteAssetMap.clear();
		loadingAsset = null;
	}
}
