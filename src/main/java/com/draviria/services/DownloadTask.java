/*
 * An Intent addressed to DownloadManager that carries either a full download request or a bare
 * control command. The request travels as extras whose key constants DownloadManager reads back in
 * onHandleIntent. The task type is stored by its enum name under
 * PriorityIntentService.DOWNLOAD_TASK_TYPE.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;

public class DownloadTask extends Intent {

    public static String DOWNLOAD_ID = "downloadId";
    public static String DOWNLOAD_URL = "urlPath";
    public static String LOCAL_ABSOLUTE_TEMP_FILEPATH = "localFilePath";
    public static String LOCAL_ABSOLUTE_UNZIP_PATH = "unzipLocation";
    public static String LOCAL_FINAL_FILE_NAME = "finalFileName";
    public static String DOWNLOAD_BACKUP_URL = "urlBackupPath";
    public static String SUB_FOLDER = "subFolder";
    public static String URL_TAIL = "subUrl";
    public static String STORAGE_MANAGER_CLASS = "storageManagerClass";
    public static String ON_DEMAND = "onDemand";


    public DownloadTask(Context context, int downloadId, String urlPath, String localFilePath,
            String unzipLocation, String finalFileName, String subFolder, String urlTail,
            int priority, Class<?> storageManagerClass, DownloadTaskType downloadTaskType,
            boolean onDemand) {
        // Delegates with a null backup URL, so the receiver gets null for the backup key.
        this(context, downloadId, urlPath, null, localFilePath, unzipLocation, finalFileName, subFolder,
                urlTail, priority, storageManagerClass, downloadTaskType, onDemand);
    }

    public DownloadTask(Context context, int downloadId, String urlPath, String urlBackupPath,
            String localFilePath, String unzipLocation, String finalFileName, String subFolder,
            String urlTail, int priority, Class<?> storageManagerClass,
            DownloadTaskType downloadTaskType, boolean onDemand) {
        super(context, DownloadManager.class);
        putExtra(DOWNLOAD_ID, downloadId);
        putExtra(DOWNLOAD_URL, urlPath);
        putExtra(DOWNLOAD_BACKUP_URL, urlBackupPath);
        putExtra(LOCAL_ABSOLUTE_TEMP_FILEPATH, localFilePath);
        putExtra(LOCAL_ABSOLUTE_UNZIP_PATH, unzipLocation);
        putExtra(LOCAL_FINAL_FILE_NAME, finalFileName);
        putExtra(SUB_FOLDER, subFolder);
        putExtra(URL_TAIL, urlTail);
        // This literal key must match the one DownloadManager reads as the sub-priority.
        putExtra("kiwi_intent_priority", priority);
        // Class is Serializable, so the storage manager class travels as a serializable extra and
        // is cast back when received.
        putExtra(STORAGE_MANAGER_CLASS, storageManagerClass);
        putExtra(PriorityIntentService.DOWNLOAD_TASK_TYPE, downloadTaskType.toString());
        putExtra(ON_DEMAND, onDemand);
    }

    /**
     * Control-only intent that carries just the task type, as used for the RESUME sent after the
     * queue is cleared.
     */
    public DownloadTask(Context context, DownloadTaskType downloadTaskType) {
        super(context, DownloadManager.class);
        putExtra(PriorityIntentService.DOWNLOAD_TASK_TYPE, downloadTaskType.toString());
    }

    public static enum DownloadTaskType {
        DOWNLOAD_REQUEST,
        PAUSE,
        RESUME,
        EXIT
    }

}
