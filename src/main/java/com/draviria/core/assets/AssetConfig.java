/*
 * Holds global, mutable static settings that the asset code reads when each call runs: UI scale
 * factor, texture filters, file extension lists, debug flags and the active AssetStorage. It also
 * holds helpers that map paths between the low-resolution and high-resolution folder layouts,
 * using the layout selected by isHighResPathSuffixed. Another helper checks whether a
 * high-resolution folder was registered as present on the CDN. getFileHandle resolves through
 * assetStorage when one is set and falls back to an absolute libGDX path otherwise.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;

import java.util.ArrayList;
import java.util.Arrays;

public class AssetConfig {

	// Base Config
	public static float uiScaleFactor = 1f;
	public static final int MIN_HIGH_RES_DPI = 250;
	public static boolean isDebug = false;
	public static AssetStorage assetStorage;
	// UI Config
	public static final String PARTICLE_ASSET_EXT = "particle";
	public static String assetFolderBgs = "bgs";
	public static String assetFolderMisc = "misc";
			

	// Formats Config
	public static final String[] IMAGE_EXTS = {"png", "jpg"};
	public static final String[] NON_TRANSPARENT_IMAGE_EXTS = {"jpg"};
	public static final String[] CIM_IMAGE_EXTS = {"png"};

	public static final String[] SKELETON_ASSET_EXTS = new String[]{"skel"};
	public static Format textureFormat = null;

	public static final TextureFilter DEFAULT_MIN_TEXTURE_FILTER = TextureFilter.Linear;
	public static final TextureFilter DEFAULT_MAG_TEXTURE_FILTER = TextureFilter.Linear;
	public static TextureFilter defaultUIMinTextureFilter = TextureFilter.Linear;
	public static TextureFilter defaultUIMagTextureFilter = TextureFilter.Linear;
	public static TextureFilter defaultUIBgMinTextureFilter = TextureFilter.Linear;
	public static TextureFilter defaultUIBgMagTextureFilter = TextureFilter.Linear;

	public static final TextureFilter DEFAULT_OPTIMIZATED_FILTER = TextureFilter.Nearest;

	// Resolution Config
	public static boolean VERIFY_SKEL = false;
	public static boolean isHighResolution;
	public static boolean isHighResPath(String path) {
		return path.contains("highres");
	}
	public static boolean isHighResPathSuffixed = true; // If true , Highres folder is in the form "r1_highres" instead of "highres/r1".
	/**
	 * Only the first path segment is renamed when suffixed, e.g. "r1/ui/a.png" becomes
	 * "r1_highres/ui/a.png"; otherwise the whole path is prefixed, giving "highres/r1/ui/a.png".
	 */
	public static String getHighResFilePath(String highResPath) {
		if (isHighResPathSuffixed) {
			String resPrefix = highResPath.split("/")[0];
			return resPrefix + "_highres" + highResPath.substring(resPrefix.length());
		} else {
			return "highres/" + highResPath;
		}
	}

	/**
	 * String.replace removes every occurrence of the marker, not just the one in the first
	 * segment.
	 */
	public static String getLowResFilePath(String resPath) {
		if (isHighResPathSuffixed) {
			return resPath.replace("_highres", "");
		} else {
			return resPath.replace("highres/", "");
		}
	}

	public static boolean downloadHDAssetsFromCDN = true;

	private static ArrayList<String> hDAssetsOnCDNFolderList = new ArrayList<>();

	public static void addTohDAssetsOnCDNFolderList(String resolutionFolderName) {
		hDAssetsOnCDNFolderList.add(resolutionFolderName);
	}

	public static boolean isHighresFilePresentOnCDN(String filePath) {

		// With no folders registered, every file is treated as present on the CDN.
		if (hDAssetsOnCDNFolderList.size() == 0) {
			return true;
		}

		if (isHighResPathSuffixed) {
			// Registered names are matched with a trailing slash, e.g. "r1_highres/x.png" yields
			// "r1" and looks up "r1/", so entries must be added as "r1/".
			String resPrefix = filePath.split("/")[0];
			resPrefix = resPrefix.replace("_highres", "");
			return hDAssetsOnCDNFolderList.contains(resPrefix + "/");
		} else {
			// E.g. "highres/r1/x.png" is reduced to "r1/x.png", and its first segment is checked
			// as "r1/".
			return hDAssetsOnCDNFolderList.contains(filePath.replace("highres/", "").split("/")[0] + "/");
		}
	}

	/**
	 * Yields "&hd_flag=1" in high resolution and "&hd_flag=0" otherwise.
	 */
	public static String getHDFlagExt() {
		return "&" + HD_FLAG + "=" + (isHighResolution ? "1" : "0");
	}

	public static final String HD_FLAG = "hd_flag";

	public static float scale(float value) {
		return scale(value, true);
	}

	/**
	 * Scaling applies only in high resolution with scaleMe set; e.g. a factor of 1.5 turns 10 into
	 * 15, and deScale turns 15 back into 10.
	 */
	public static float scale(float value, boolean scaleMe) {
		return isHighResolution && scaleMe ? uiScaleFactor * value : value;
	}

	public static float deScale(float value) {
		return deScale(value, true);
	}

	public static float deScale(float value, boolean deScaleMe) {
		return isHighResolution && deScaleMe ? value / uiScaleFactor : value;
	}

	public static FileHandle getFileHandle(String filePath) {
		if (assetStorage != null) {
			return assetStorage.getFileHandle(filePath);
		}
		return Gdx.files.absolute(filePath);
	}

	public static SoundManager soundManager;
	public static final String internalAssetList = "assetList";

	public static boolean isDesktopJar = false;
	public static boolean shouldDeleteTransparencyData = false;
	public static boolean transparencyForTiledAsset = true;
	public static boolean shouldEnforcePotImages = false;

	public static boolean isCIMEnabled = true;

	public static boolean isSkeletonAsset(String filePath) {
		// The extension is the text after the last dot, trimmed; a path with no dot is compared
		// whole.
		String[] s = filePath.split( "\\.");
		String ext = s[s.length - 1].trim();
		return Arrays.asList(SKELETON_ASSET_EXTS).contains(ext);
	}

	public static boolean isParticleAsset(String filePath) {
		return  (filePath.endsWith("." +PARTICLE_ASSET_EXT));
	}

	public static String externalAssetList = "info/assetList_v4";


	public static RelativePosition packedAssetYOffSetPosition = RelativePosition.BOTTOM;
	public static RelativePosition assetImageAlignment = RelativePosition.TOP;

	public static boolean DEBUG = true;


	/**
	 * Needs assetStorage to be set; when the storage file is absent it is first filled by copying
	 * the bundled internal file of the same path, and the storage handle is returned.
	 */
	public static FileHandle getForcedExternalHandleForFilePath(String path) {
		FileHandle fHandle = AssetConfig.assetStorage.getFileHandle(path);
		if (!fHandle.exists()) {
			FileHandle iHandle = Gdx.files.internal(path);
			iHandle.copyTo(fHandle);
		}
		return fHandle;

	}

}
