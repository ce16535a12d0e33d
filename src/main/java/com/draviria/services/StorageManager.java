/*
 * Carries out the storage step for each StorageTask intent that IntentService passes in, one at a
 * time. The operation name and the download's extras are read from the intent. COPY_OP and
 * UNZIP_OP have CommonStorageManager move or unpack the temp file, and the boolean result goes to
 * onFileStored. onFileStored clears the pending entry and tells the download listener, then asks
 * for the next batch. FAILED_DOWNLOAD deletes the partial file and also asks for the next batch.
 * The two remaining operations touch no single download: one creates the asset folders and the
 * other calls the flush hook.
 */
package com.draviria.services;

import android.app.IntentService;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.db.PendingDownload;
import com.draviria.services.DownloadManager.DownloadStatus;
import com.draviria.services.StorageTask.STORAGE_OPERATION;
import com.draviria.util.Config;

/**
 * Service that runs the StorageTasks sent by DownloadManager: it moves or unzips a downloaded file
 * into the assets folder and tells the download listener. Games subclass it to keep their own
 * pending-download bookkeeping.
 */
public abstract class StorageManager extends IntentService {

    public StorageManager() {
        super("StorageManager");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent with no operation is ignored; an unknown operation name makes valueOf throw.
        if (intent == null || intent.getStringExtra(StorageTask.STORAGE_OPERATION_KEY) == null) {
            return;
        }
        STORAGE_OPERATION operation = STORAGE_OPERATION.valueOf(intent.getStringExtra(StorageTask.STORAGE_OPERATION_KEY));
        // -1 when the intent was built with the short StorageTask constructor, which sets no
        // download id.
        int downloadId = intent.getIntExtra(DownloadTask.DOWNLOAD_ID, -1);
        String localFilePath = intent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_TEMP_FILEPATH);
        String unzipLocation = intent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_UNZIP_PATH);
        String finalFileName = intent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME);
        String packageName = intent.getStringExtra(StorageTask.PACKAGE_NAME);
        CommonStorageManager storageManager = CommonStorageManager.getStorageManager(false);
        Log.d(Config.DOWNLOAD_TAG, "Storage task " + operation + " for " + localFilePath);

        switch (operation) {
        case COPY_OP:
            // The boolean that is returned decides whether the listener hears of a completion or a
            // failure.
            onFileStored(downloadId, packageName,
                    storageManager.copyFileAndRemoveEntry(localFilePath, unzipLocation, finalFileName, downloadId, false));
            break;
        case UNZIP_OP:
            onFileStored(downloadId, packageName,
                    storageManager.unzipFileAndRemoveEntry(localFilePath, unzipLocation, downloadId, false));
            break;
        case FAILED_DOWNLOAD:
            // the listener was told by the download manager; only the partial file goes
            CommonStorageManager.deleteExistingFile(localFilePath);
            checkAndInitiateNextDownloadBatch(downloadId);
            break;
        case INITIALIZE_ASSETS_FOLDER:
            // The folders are created only once both config values are set; otherwise this
            // operation does nothing.
            if (Config.ASSET_DIRECTORIES != null && Config.EXTERNAL_STORAGE_PATH != null) {
                for (String directory : Config.ASSET_DIRECTORIES.values()) {
                    storageManager.checkAndCreateDirectory(directory, Config.EXTERNAL_STORAGE_PATH);
                }
            }
            break;
        case FLUSH_REMOVING_DOWNLOADED_ENTRIES:
            flushAndRemoveDownloadedEntries();
            break;
        }
    }

    /**
     * Success removes the pending-download entry and reports onDownloadComplete with the package
     * name. Failure keeps the entry and reports POST_DOWNLOAD_ERROR. In both cases
     * checkAndInitiateNextDownloadBatch runs afterwards, so the batch goes on whatever the result.
     */
    private void onFileStored(int downloadId, String packageName, boolean stored) {
        if (stored) {
            removePendingDownloadEntry(downloadId);
            if (Config.downloadListener != null) {
                Config.downloadListener.onDownloadComplete(packageName);
            }
        } else if (Config.downloadListener != null) {
            Config.downloadListener.onDownloadFailed(packageName, DownloadStatus.POST_DOWNLOAD_ERROR);
        }
        checkAndInitiateNextDownloadBatch(downloadId);
    }

    /**
     * Subclasses may override this; the default deletes the row from the PendingDownload table.
     */
    protected void removePendingDownloadEntry(int id) {
        PendingDownload.removeDownloadFromDb(id);
    }

    /**
     * Retries removals that failed earlier; nothing to do here.
     */
    protected void flushAndRemoveDownloadedEntries() {
    }

    /**
     * Called once for every download that has been dealt with.
     */
    protected void checkAndInitiateNextDownloadBatch(int id) {
    }
}
