/*
 * Extends the shared StorageManager service with bookkeeping for pending downloads. It holds the
 * user-tables database helper for as long as the service lives and deletes the database rows of
 * finished downloads. Ids whose deletion failed are queued so that flushAndRemoveDownloadedEntries
 * can retry them later. A static counter tracks the downloads started in this process and requests
 * a fresh batch from UserDownloads once it reaches three quarters of the configured batch size.
 */
package com.draviria.animaltown.downloads;

import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.db.PendingDownload;
import com.draviria.services.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class ATStorageManager extends StorageManager {

    /**
     * Static, so the count is shared by every instance in the process and survives service
     * restarts until the process ends; it goes back to zero each time a new batch is requested.
     */
    private static int sessionDownloadInitiatedCount = 0;
    /**
     * Ids whose removal threw. removePendingDownloadEntry keeps them free of duplicates, and
     * flushAndRemoveDownloadedEntries drains them.
     */
    private List<Integer> downloadEntriesRemovalList = new ArrayList<Integer>();

    public void onCreate() {
        // Acquires the helper keyed by this class before the base service starts, so database work
        // started by super.onCreate can use it; onDestroy releases the same key.
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, ATStorageManager.class);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(ATStorageManager.class);
        super.onDestroy();
    }

    /**
     * Only deletes the database row for the id. Any exception reaches removePendingDownloadEntry,
     * which queues the id for a retry.
     */
    private void removePendingDownloadsAndStartNextBatch(int id) {
        PendingDownload.removeDownloadFromDb(id);
    }


    /**
     * Removes the pending download entry; on failure the id is queued for a later flush.
     */
    protected void removePendingDownloadEntry(int id) {
        try {
            removePendingDownloadsAndStartNextBatch(id);
        } catch(Exception ex) {
            EventLogger.DOWNLOADS.error("Error while removing pending download entry", ex);
            if(!downloadEntriesRemovalList.contains(id)){
                downloadEntriesRemovalList.add(id);
            }
        }
    }

    /**
     * An id whose removal throws stays in the list and is tried again on the next flush; the other
     * ids are still removed.
     */
    protected void flushAndRemoveDownloadedEntries() {
        try {
            if(!downloadEntriesRemovalList.isEmpty()) {
                // Iterates over a copy because ids that succeed are removed from the live list
                // inside the loop, which would otherwise throw ConcurrentModificationException.
                for(Integer id : new ArrayList<Integer>(downloadEntriesRemovalList)) {
                    try {
                        PendingDownload.removeDownloadFromDb(id);
                        // id is an Integer, so this calls remove(Object) and drops that value, not
                        // the element at that index.
                        downloadEntriesRemovalList.remove(id);
                    } catch(Exception ex) {
                        EventLogger.DOWNLOADS.error("Error while removing pending download entry", ex);
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    protected void checkAndInitiateNextDownloadBatch(int id) {
        sessionDownloadInitiatedCount++;
        // The bound uses long arithmetic and integer division: for a batch size of 10, 10*3/4 = 7,
        // so the seventh call requests the next batch.
        if (sessionDownloadInitiatedCount >= (Config.DOWNLOAD_BATCH_SIZE * 3L / 4L)) {
            Log.d(com.draviria.util.Config.DOWNLOAD_TAG, "ReInitiating Next Download Batch");
            UserDownloads.initPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
            sessionDownloadInitiatedCount = 0;
        }
    }
}
