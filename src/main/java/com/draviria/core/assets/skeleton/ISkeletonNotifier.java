package com.draviria.core.assets.skeleton;

/**
 * Told when the skeleton data it shows has been loaded again.
 */
public interface ISkeletonNotifier {

	public void onSkeletalAssetReload();
}
