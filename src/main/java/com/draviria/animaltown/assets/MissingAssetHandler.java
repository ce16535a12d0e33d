package com.draviria.animaltown.assets;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.db.PendingDownload;

import java.io.File;

/**
 * Fetches an asset that is neither packaged nor stored: the download is queued on the device and
 * recorded as a pending download, once per file until it completes or fails.
 */
public class MissingAssetHandler extends BaseMissingAssetHandler {

	private static class DownloadRequest implements Runnable {

		private String fileName;
		private String downloadUrl;

		public DownloadRequest(String fileName, String downloadUrl) {
			this.fileName = fileName;
			this.downloadUrl = downloadUrl;
		}

		public void run() {
			File f = new File(fileName);
			String destDir = f.getParent();
			String finalFileName = f.getName();
			// The URL tail defaults to the file path unless an explicit download URL was
			// registered for it.
			String urlTail = downloadUrl != null ? downloadUrl : fileName;
			// Downloads started during a neighbour-village visit use their own priority.
			int priority = KiwiGame.isNeighborVillage ? Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY : Config.ON_DEMAND_DOWNLOADS_PRIORITY;
			PendingDownload pd = new PendingDownload(destDir, finalFileName, urlTail, priority);
			EventLogger.DOWNLOADS.debug("Immediate download request for " + pd.urlTail);
			// Stored first: the row's id names the download, so its storage step can remove it.
			PendingDownload.pushDownloadIntoDb(pd);
			KiwiGame.deviceApp.downloadAssets(pd.id, pd.subFolderName, pd.finalFileName, pd.urlTail, priority, true);
		}
	}

	@Override
	public void onMissingAsset(String filePath) {
		String downloadUrl = fileNameDownloadUrlMap.get(filePath);
		String targetFileName = filePath;
		// With no registered URL, outside neighbour visits, a "_last" file is fetched as the zip
		// named by the part before "_last": "dir/foo_last.png" becomes "dir/foo.zip".
		if (downloadUrl == null && !KiwiGame.isVisitingNeighbor && filePath.contains("_last")) {
			targetFileName = filePath.split("_last")[0] + ".zip";
		}
		synchronized (pendingDownloadCache) {
			if (pendingDownloadCache.contains(targetFileName))
				return;
			pendingDownloadCache.add(targetFileName);
		}
		threadexecutor.execute(new DownloadRequest(targetFileName, downloadUrl));
	}
}
