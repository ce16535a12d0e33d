package com.draviria.core.assets;

import com.draviria.services.IDownloadListener;

/**
 * Fetches assets that are neither bundled nor stored yet, and hears how their downloads end.
 */
public interface IMissingAssetHandler extends IDownloadListener {

	public void onMissingAsset(String filePath);

	public boolean isBeingDownloaded(String filePath);
}
