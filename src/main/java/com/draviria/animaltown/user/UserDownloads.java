package com.draviria.animaltown.user;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Download;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.db.PendingDownload;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.CustomRunnable.OpType;
import com.draviria.workers.WorkerPool;

import java.util.List;

/**
 * Queues the files changed by the market versions a player has moved past, and hands the pending
 * downloads to the device in batches.
 */
public class UserDownloads {
	private static final int BATCH_DOWNLOAD_PRIORITY = 0;

	/**
	 * Adds a pending download for every file that changed after the version the last diff started
	 * from, up to the current market version.
	 */
	public static synchronized void populatePendingDownloadsDB() {
		long oldVersion = Long.parseLong(IUserPrefs.PENDING_DOWNLOAD_VERSION.getPrefsValue("", "0"));
		long newVersion = MarketVersion.getMarketVersion();
		if (newVersion <= oldVersion) {
			return;
		}
		List<Download> downloads = AssetHelper.getDownloadList(oldVersion, newVersion);
		for (Download download : downloads) {
			PendingDownload.pushDownloadIntoDb(download.toPendingDownload());
		}
		IUserPrefs.PENDING_DOWNLOAD_VERSION.setPrefsValue("", "" + newVersion);
		EventLogger.DOWNLOADS.debug("Queued " + downloads.size() + " downloads of versions " + oldVersion + " to " + newVersion);
	}

	/**
	 * Starts the next batchSize pending downloads the player's level allows.
	 */
	public static void initPendingDownloads(int batchSize) {
		populatePendingDownloadsDB();
		long now = Utility.getCurrentEpochTimeOnServer();
		List<PendingDownload> pendingDownloads = AssetHelper.getAllPendingDownloads(now, batchSize, User.getLevel(DbResource.Resource.XP));
		if (pendingDownloads == null || KiwiGame.deviceApp == null) {
			return;
		}
		for (PendingDownload pendingDownload : pendingDownloads) {
			pendingDownload.update(now);
			KiwiGame.deviceApp.downloadAssets(pendingDownload.id, pendingDownload.subFolderName, pendingDownload.finalFileName,
					pendingDownload.urlTail, BATCH_DOWNLOAD_PRIORITY, false);
		}
	}

	public static void asyncInitPendingDownloads(final int batchSize) {
		WorkerPool.getInstance().setRunnable(new CustomRunnable(OpType.GENERAL, null) {
			@Override
			public void run() {
				initPendingDownloads(batchSize);
			}
		});
	}
}
