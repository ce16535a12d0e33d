/*
 * Background worker that handles one download request intent at a time. It reads the request's
 * extras and downloads through the shared CommonDownloadManager. It then starts a separate
 * StorageTask service for the follow-up file work (copy, unzip or failure report), chosen from how
 * the URL ends. It also edits the static queue and state inherited from PriorityIntentService:
 * clearOnDemandPendingDownloads drops queued on-demand or prioritised requests and then sends a
 * RESUME task.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.draviria.util.Config;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager extends PriorityIntentService {

    /**
     * Created when the class loads and shared by every request this service handles.
     */
    private static CommonDownloadManager downloadManager = CommonDownloadManager.getDownloadManager(false);
    public static String TAG = "GENERAL|DOWNLOADS";

    public static enum DownloadStatus {
        SUCCESS,
        FILE_NOT_FOUND,
        ERROR,
        POST_DOWNLOAD_ERROR;
    }

    public DownloadManager() {
        super("DownloadManager");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(Config.DOWNLOAD_TAG, "Handling download intent...");
        // Extras are read with the keys DownloadTask writes; a missing id becomes -1 and a missing
        // onDemand flag becomes false.
        int downloadId = intent.getIntExtra(DownloadTask.DOWNLOAD_ID, -1);
        String urlPath = intent.getStringExtra(DownloadTask.DOWNLOAD_URL);
        String urlBackupPath = intent.getStringExtra(DownloadTask.DOWNLOAD_BACKUP_URL);
        String localFilePath = intent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_TEMP_FILEPATH);
        String unzipLocation = intent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_UNZIP_PATH);
        String finalFileName = intent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME);
        Log.d("DOWNLOADDEBUG", "Downloadmanager handle intent called for: " + finalFileName + " path: " + localFilePath);
        boolean onDemand = intent.getBooleanExtra(DownloadTask.ON_DEMAND, false);
        int subPriority = intent.getIntExtra("kiwi_intent_priority", 0);
        Class storageManagerClass = (Class) intent.getSerializableExtra(DownloadTask.STORAGE_MANAGER_CLASS);
        String urlTail = intent.getStringExtra(DownloadTask.URL_TAIL);

        boolean downloadSuccess = downloadManager
                .downloadAndUnzip(downloadId, urlPath, urlBackupPath, localFilePath, unzipLocation,
                        finalFileName, false, onDemand);
        if (downloadSuccess) {
            postProcessDownload(downloadId,localFilePath,unzipLocation,finalFileName,urlPath, storageManagerClass);
            try {
                // After a successful download the worker waits Config.DOWNLOAD_RETRY_INTERVAL
                // before onHandleIntent returns; an interrupt only ends the wait early.
                Thread.sleep(Config.DOWNLOAD_RETRY_INTERVAL);
            } catch (InterruptedException e) {
            }
        } else {
            // On failure, a FAILED_DOWNLOAD StorageTask carries the same paths with an empty
            // package name.
            Intent postTask = new StorageTask(this, downloadId, StorageTask.STORAGE_OPERATION.FAILED_DOWNLOAD, localFilePath, unzipLocation, finalFileName, "", storageManagerClass);
            try {
                startService(postTask);
            } catch (Exception e) {
                Log.e(TAG, "Failed to start failed-download task for: " + finalFileName, e);
            }
        }
    }


    private void postProcessDownload(int downloadId, String localFilePath, String unzipLocation, String finalFileName, String urlPath, Class storageManagerClass) {
        // Extensions in Config.validFileFormats get a COPY_OP only when a relative package name is
        // found. If it is null, the loop keeps checking and then falls through to the checks
        // below.
        for (String ext : Config.validFileFormats) {
            if (urlPath.endsWith(ext)) {
                String packageName = downloadManager.getRelativePathName(localFilePath, unzipLocation, finalFileName);
                if (packageName != null) {
                    Intent postTask = new StorageTask(this, downloadId, StorageTask.STORAGE_OPERATION.COPY_OP, localFilePath, unzipLocation, finalFileName, packageName, storageManagerClass);
                    try {
                        startService(postTask);
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to start copy task for: " + finalFileName, e);
                    }
                    return;
                }
            }
        }

        // A ".zip" URL always gets an UNZIP_OP, even when the package name is null.
        if (urlPath.endsWith(".zip")) {
            String packageName = downloadManager.getRelativePathName(localFilePath, unzipLocation, finalFileName);
            Intent unzipTask = new StorageTask(this, downloadId, StorageTask.STORAGE_OPERATION.UNZIP_OP, localFilePath, unzipLocation, finalFileName, packageName, storageManagerClass);
            try {
                startService(unzipTask);
            } catch (Exception e) {
                Log.e(TAG, "Failed to start unzip task for: " + finalFileName, e);
            }
        } else if (urlPath.contains("https://graph.facebook.com/")) {
            // Graph API downloads are copied with an empty package name.
            Intent postTask = new StorageTask(this, downloadId, StorageTask.STORAGE_OPERATION.COPY_OP, localFilePath, unzipLocation, finalFileName, "", storageManagerClass);
            try {
                startService(postTask);
            } catch (Exception e) {
                Log.e(TAG, "Failed to start copy task for: " + finalFileName, e);
            }
        } else {
            // Other URLs are only logged and no storage task starts, so the downloaded temp file
            // stays where it is.
            Log.i(TAG, "UNSUPPORTED FILE DOWNLOAD : " + localFilePath);
        }
    }

    public static void printAllIntents() {
        for (FifoEntry message : priorityMsgQueue) {
            // Debug dump of the final file name of each queued request that still holds an intent.
            Intent intent = (Intent) message.getEntry().obj;
            if (intent != null)
                Log.d("DOWNLOADDEBUG", "fileName: " + intent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME));
        }
    }

    public static void clearOnDemandPendingDownloads(Context context, int pauseTime) {
        if (priorityMsgQueue == null)
            return;
        List<FifoEntry> tempQueue = new ArrayList<FifoEntry>();
        Log.d("DOWNLOADDEBUG", "Clearing priorityQueue");
        Log.d("DOWNLOADDEBUG", "PriorityQueue total size : " + priorityMsgQueue.size());
        // The shared service state is set to EXIT before filtering; a RESUME task is sent at the
        // end.
        state = ServiceState.EXIT;
        for (FifoEntry message : priorityMsgQueue) {
            boolean addMessage = true;
            Message entry = message.getEntry();
            Intent intent = (Intent) entry.obj;
            // An entry is dropped when its intent is on-demand or its message arg2 is positive,
            // and its Message is recycled. Entries without an intent are always kept.
            if (intent != null && (intent.getBooleanExtra(DownloadTask.ON_DEMAND, false) || entry.arg2 > 0)) {
                entry.recycle();
                addMessage = false;
            }
            if (addMessage) {
                tempQueue.add(message);
            }
        }
        // The queue is rebuilt from the kept list rather than having entries removed while it is
        // being iterated.
        priorityMsgQueue.clear();
        priorityMsgQueue.addAll(tempQueue);
        Log.d("DOWNLOADDEBUG", "PriorityQueue pending download size : " + priorityMsgQueue.size());
        // pauseTime is stored for the base service before the RESUME task starts; a failure to
        // start that task is ignored.
        pauseTimeInMillis = pauseTime;
        Intent clearPendingTaskIntent = new DownloadTask(context, DownloadTask.DownloadTaskType.RESUME);
        try {
            context.startService(clearPendingTaskIntent);
        } catch (Exception ex) {
        }
    }
}
