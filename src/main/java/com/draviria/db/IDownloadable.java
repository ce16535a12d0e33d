package com.draviria.db;

import java.util.List;

/**
 * Game data whose files have to be downloaded before it can be shown.
 */
public interface IDownloadable {
	public String getUniqueKey();

	public String getMD5HashString();

	public List<String> requiredAssetPaths();

	public List<PendingDownload> requiredDownloads();
}
