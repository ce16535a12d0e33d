package com.draviria.services;

import android.content.Context;
import android.content.Intent;

/**
 * Intent addressed to a StorageManager subclass: what to do with a downloaded file.
 */
public class StorageTask extends Intent {

    public static String STORAGE_OPERATION_KEY = "storageOperation";
    public static String PACKAGE_NAME = "packageName";

    public static enum STORAGE_OPERATION {
        COPY_OP,
        UNZIP_OP,
        FAILED_DOWNLOAD,
        INITIALIZE_ASSETS_FOLDER,
        FLUSH_REMOVING_DOWNLOADED_ENTRIES
    }

    /**
     * packageName is the file's path relative to the assets root, as the download listener names it.
     */
    public StorageTask(Context context, int downloadId, STORAGE_OPERATION operation, String localFilePath,
            String unzipLocation, String finalFileName, String packageName, Class<?> storageManagerClass) {
        super(context, storageManagerClass);
        putExtra(STORAGE_OPERATION_KEY, operation.toString());
        putExtra(DownloadTask.DOWNLOAD_ID, downloadId);
        putExtra(DownloadTask.LOCAL_ABSOLUTE_TEMP_FILEPATH, localFilePath);
        putExtra(DownloadTask.LOCAL_ABSOLUTE_UNZIP_PATH, unzipLocation);
        putExtra(DownloadTask.LOCAL_FINAL_FILE_NAME, finalFileName);
        putExtra(PACKAGE_NAME, packageName);
    }

    /**
     * Operation that concerns no single download.
     */
    public StorageTask(Context context, STORAGE_OPERATION operation, Class<?> storageManagerClass) {
        super(context, storageManagerClass);
        putExtra(STORAGE_OPERATION_KEY, operation.toString());
    }
}
