/*
 * Downloads asset files over HTTP into a temporary path. Each download can then be copied or
 * unzipped into an asset directory through `CommonStorageManager`, and the outcome is reported to
 * `Config.downloadListener`. `getDownloadManager` must be called first, since it also creates the
 * storage manager. Each URL gets up to three attempts. A primary URL that fails three times falls
 * over to the backup URL for three more. Repeated fallovers turn on backup-first mode for all
 * later downloads until `Config.maxTimeOnSecondaryServer` has passed. Per-server statistics
 * accumulate under the monitor of `requestCount` and are sent as one CDN metrics event each time
 * that server's request count reaches the configured threshold.
 */
package com.draviria.services;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.services.DownloadManager.DownloadStatus;
import com.draviria.util.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommonDownloadManager {

    /**
     * Both statics are set once, on the first `getDownloadManager` call. The desktopMode value
     * passed on later calls is ignored.
     */
    private static CommonDownloadManager downloadManager;
    private static CommonStorageManager storageManager;
    private boolean desktopMode;

    /**
     * Only its length is used: each download sizes its own 4 KB buffer from it.
     */
    byte data[];

    //Indexing : 0 - Primary server, 1 - Secondary server (Cloudfront)
    private volatile static int[] downloadCount = new int[2];
    /**
     * These counters are read and changed only while holding `requestCount`'s monitor. `volatile`
     * covers the array references, not their elements.
     */
    private volatile static int[] failureCount = new int[2];
    private volatile static long[] downloadedFilesSize = new long[2];
    private volatile static long[] timeTaken = new long[2];
    private volatile static int[] requestCount = new int[2];

    /**
     * These sets hold file names of successes and failures since the last metrics event, with
     * image extensions stripped. All four sets are sent and cleared together.
     */
    private volatile static Set<String> successfullFileDownloadList = new HashSet<String>();
    private volatile static Set<String> failedFileDownloadList = new HashSet<String>();

    private volatile static Set<String> onDemandSuccessfullFileDownloadList = new HashSet<String>();
    private volatile static Set<String> onDemandFailedFileDownloadList = new HashSet<String>();

    /**
     * Counts primaries exhausted in a row with a backup available. Any primary success resets it
     * to zero.
     */
    private volatile static int consecutiveFailuresOnPrimaryServer=0;
    /**
     * Records when backup-first mode was switched on, so it can be switched off after
     * `Config.maxTimeOnSecondaryServer` milliseconds.
     */
    private volatile static long cloudFrontUsageStartTime=0;

    // Is CF proxy enabled
    private volatile static boolean useCloudFront = false;

    private CommonDownloadManager(boolean desktopMode)
    {
        this.desktopMode = desktopMode;
        data = new byte[1024*4];
    }

    /**
     * The lazy singleton is created under the class lock, so concurrent first calls create only
     * one instance.
     */
    public static synchronized CommonDownloadManager getDownloadManager(boolean desktopMode) {
        if(null == downloadManager){
            downloadManager = new CommonDownloadManager(desktopMode);
            storageManager = CommonStorageManager.getStorageManager(desktopMode);
        }
        return downloadManager;
    }

    public boolean downloadAndUnzip(int retryCount, String url, String tempPath, String assetDirectory, String filePath, boolean unzipWhenDownloaded, boolean onDemand) {
        return downloadAndUnzip(retryCount, url, null, tempPath, assetDirectory, filePath, unzipWhenDownloaded, onDemand);
    }

    public boolean downloadAndUnzip(int retryCount, String url, String backupUrl, String tempPath, String assetDirectory, String filePath, boolean unzipWhenDownloaded, boolean onDemand) {
        // A null tail means there is no listener or the paths could not be trimmed. The method
        // then gives up before touching any file.
        String urlTail = getRelativePathName(tempPath, assetDirectory, filePath);
        if(null==urlTail) {
            Log.d("DOWNLOADDEBUG","urlTail null for fileName: "+filePath);
            return false;
        }

        // Any leftover file from an earlier attempt is removed, so the stream below always starts
        // a fresh file.
        CommonStorageManager.deleteExistingFile(tempPath);

        DownloadStatus status = downloadFile(url, backupUrl, tempPath, onDemand, urlTail);
        if (status!= DownloadStatus.SUCCESS) {
            if(Config.downloadListener!=null)
                Config.downloadListener.onDownloadFailed(urlTail, status);
            return false;
        }

        boolean success = false;
        // Copying or unzipping happens only when requested. Without it, a successful download
        // returns true and the file stays at `tempPath`.
        if(status == DownloadStatus.SUCCESS && unzipWhenDownloaded)
            success = postProcessDownload(retryCount,tempPath,assetDirectory, filePath, url);

        if (status== DownloadStatus.SUCCESS && unzipWhenDownloaded) {

            if (success) {
                if(Config.downloadListener!=null)
                    Config.downloadListener.onDownloadComplete(urlTail);
            } else {
                if(Config.downloadListener!=null)
                    Config.downloadListener.onDownloadFailed(urlTail, DownloadStatus.POST_DOWNLOAD_ERROR);
                return false;
            }
        }
        if (status== DownloadStatus.SUCCESS) {
            return true;
        }
        return false;
    }

    /*
     * Get the tail portion that would be constant for the asset directory
     */
    public String getRelativePathName(String tempPath, String assetDirectory, String filePath) {
        if(Config.downloadListener==null)
            return null;

        String rootPath = Config.downloadListener.getAssetsRootPath();
        String urlTail = null;
        try {
            if(null != filePath && !filePath.equals("")) {
                urlTail = assetDirectory.substring(rootPath.length()) + filePath;
            }
            else {
                urlTail = assetDirectory.substring(rootPath.length()) + tempPath.substring(assetDirectory.length()-1);
            }
        }
        catch (StringIndexOutOfBoundsException e) {

        }
        return urlTail;
    }

    private DownloadStatus downloadFile(String url, String backupUrl, String tempPath, boolean onDemand, String filename) {
        // Each download starts with two retries. It begins on the backup only when a backup URL
        // exists and backup-first mode is on.
        return downloadFile(url, backupUrl, tempPath, 2, (null==backupUrl)? false : useCloudFront, onDemand, filename);
    }

    private DownloadStatus downloadFile(String url, String backupUrl, String tempPath, int retryCount, boolean toUseBackupServerUrl, boolean onDemand, String filename) {
        Log.d(Config.DOWNLOAD_TAG, "Common Download Manager downloading file: "+tempPath);

        HttpURLConnection conn = null;
        InputStream input = null;
        OutputStream output = null;
        try {

            // `Thread.interrupted` clears the flag. The thrown `InterruptedException` then goes
            // through the same failure counting and retry path as a network error.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            URL urlInstance;
            if(toUseBackupServerUrl) {
                urlInstance = new URL(backupUrl);
                // If max time has passed, switch off cloudfront usage
                synchronized (requestCount) {
                    if(useCloudFront && System.currentTimeMillis()-cloudFrontUsageStartTime>Config.maxTimeOnSecondaryServer) {
                        useCloudFront=false;
                        consecutiveFailuresOnPrimaryServer=0;
                    }
                }
            }
            else
                urlInstance = new URL(url);

            long downloadStartTime = System.currentTimeMillis();


            conn = (HttpURLConnection) urlInstance.openConnection();
            // A stalled connect or read fails after 20 seconds and counts as one failed attempt.
            conn.setReadTimeout(20000 /* milliseconds */);
            conn.setConnectTimeout(20000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.connect();

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // download the file
            input = new BufferedInputStream(conn.getInputStream());
            long downloadSize=0;

            //Make directory if needed
            new File(tempPath).getParentFile().mkdirs();
            output = new FileOutputStream(tempPath);

            int count;
            // A fresh buffer per call means concurrent downloads on the shared singleton never
            // write into the same array.
            byte[] buffer = new byte[data.length];

            while ((count = input.read(buffer)) != -1) {
                downloadSize += count;
                output.write(buffer, 0, count);
            }


            Log.d(Config.DOWNLOAD_TAG,"Download finished for " + tempPath);

            long downloadEndTime = System.currentTimeMillis();

            // Every statistic update and metrics flush happens under this one lock, the same one
            // used on the failure path.
            synchronized (requestCount) {

                downloadedFilesSize[toUseBackupServerUrl?1:0] += downloadSize;
                timeTaken[toUseBackupServerUrl?1:0] += (downloadEndTime-downloadStartTime);
                downloadCount[toUseBackupServerUrl?1:0]++;
                requestCount[toUseBackupServerUrl?1:0]++;

                if(onDemand) {
                    addFilePathToList(filename, onDemandSuccessfullFileDownloadList);
                }
else {
addFilePathToList(filename, successfullFileDownloadList);
}

                // Only a primary success resets the fallover count; backup successes leave it
                // unchanged.
                if(!toUseBackupServerUrl)
                    consecutiveFailuresOnPrimaryServer=0;

                logCDNMetrics(toUseBackupServerUrl, toUseBackupServerUrl?1:0);
            }



            output.flush();
            output.close();
            input.close();
            conn.disconnect();

            Log.d(Config.DOWNLOAD_TAG, "DOWNLOAD SUCCESSFUL : "+ urlInstance.toExternalForm());

            return DownloadStatus.SUCCESS;
        } catch(Exception e) {

            CommonStorageManager.closeQuietly(output);
            CommonStorageManager.closeQuietly(input);
            if (conn != null)
                conn.disconnect();

            String failurUrl;

            synchronized (requestCount) {
                failurUrl = toUseBackupServerUrl?backupUrl:url;
                failureCount[toUseBackupServerUrl?1:0]++;
                requestCount[toUseBackupServerUrl?1:0]++;

                if(onDemand) {
                    addFilePathToList(filename, onDemandFailedFileDownloadList);
                }

else {
addFilePathToList(filename, failedFileDownloadList);
}

logCDNMetrics(toUseBackupServerUrl, toUseBackupServerUrl?1:0);
            }

            // Each failure recurses with one fewer retry. With retryCount 2, the attempts run at
            // 2, 1 and 0, three in all, and every attempt is counted as a request.
            if(retryCount>0) {
                Log.d(Config.DOWNLOAD_TAG, "DOWNLOAD FAILED : "+failurUrl+" ::: Retry Counts Left - "+retryCount);
                return downloadFile(url, backupUrl, tempPath, retryCount-1, toUseBackupServerUrl, onDemand, filename);
            }

            else if(0==retryCount && null!=backupUrl && !toUseBackupServerUrl) {
                consecutiveFailuresOnPrimaryServer++;
                // Reaching the threshold turns on backup-first mode and stamps its start time.
                // Later downloads then skip the primary until the mode expires.
                if(consecutiveFailuresOnPrimaryServer>=Config.maxConsecutiveFailuresOnPrimaryServer) {
                    cloudFrontUsageStartTime = System.currentTimeMillis();
                    useCloudFront=true;
                }

                Log.d(Config.DOWNLOAD_TAG, "DOWNLOAD FAILED : "+url+" TRYING BACKUP : "+backupUrl);

                return downloadFile(url, backupUrl, tempPath, 2, true, onDemand, filename);
            }

            Log.d(Config.DOWNLOAD_TAG, "DOWNLOAD FAILED FOREVER : "+failurUrl);

            e.printStackTrace();
            
            // The status is chosen by exact class match, so subclasses of `FileNotFoundException`
            // report `ERROR`.
            if(e.getClass().equals(FileNotFoundException.class))
            	return DownloadStatus.FILE_NOT_FOUND;
            else
            	return DownloadStatus.ERROR;
        }
    }

    /**
     * This method is called with the lock held. The counts and size sent are for one server only,
     * but the four file lists span both servers. After sending, that server's counters are zeroed
     * and all lists are cleared.
     */
    private void logCDNMetrics(boolean toUseBackupServerUrl, int serverIndex) {
        if(requestCount[serverIndex]>=Config.requestCountToSendCDNBiEvent) {
            Log.d("BI EVENT", "logging cdn_metrics BI event; request count: "+requestCount[serverIndex] + " download count:" + downloadCount[serverIndex]+ "failure count:" + failureCount[serverIndex]+"  downloaded files size: "+downloadedFilesSize[serverIndex]+" time taken: "+timeTaken[serverIndex]+(toUseBackupServerUrl?" on secondary ":" on primary")+"server");

            Map<String, String> map = new HashMap<String, String>();
            map.put("request_count", requestCount[serverIndex] + "");
            map.put("download_count", downloadCount[serverIndex] + "");
            map.put("failure_count", failureCount[serverIndex] + "");
            map.put("secondary_flag", toUseBackupServerUrl? "1" : "0");

            addFileListParam(map, successfullFileDownloadList, "successful_downloads");
            addFileListParam(map, failedFileDownloadList, "failed_downloads");
            addFileListParam(map, onDemandSuccessfullFileDownloadList, "ondemand_successful_downloads");
            addFileListParam(map, onDemandFailedFileDownloadList, "ondemand_failed_downloads");

            EventManager.logCDNMetricsEvent(downloadedFilesSize[serverIndex], timeTaken[serverIndex], map);

            // Resetting the data
            requestCount[serverIndex] = 0;
            timeTaken[serverIndex] = 0;
            downloadCount[serverIndex] = 0;
            failureCount[serverIndex] = 0;
            downloadedFilesSize[serverIndex] = 0;

            successfullFileDownloadList.clear();
            failedFileDownloadList.clear();

            onDemandSuccessfullFileDownloadList.clear();
            onDemandFailedFileDownloadList.clear();
        }
    }

    /**
     * ".png", ".jpg" and ".jpeg" are cut at the last dot, so "a/b.png" is stored as "a/b". As a
     * set, it keeps repeated names once.
     */
    private void addFilePathToList(String filename, Set<String> fileSet) {
        if(filename.endsWith(".png")|| filename.endsWith(".jpg") || filename.endsWith(".jpeg"))
            fileSet.add(filename.substring(0,filename.lastIndexOf('.')));
        else
            fileSet.add(filename);
    }

    /**
     * Joins the set with commas and drops the trailing one; {"a","b"} gives "a,b" in `HashSet`
     * order. An empty set adds no key at all.
     */
    private void addFileListParam(Map<String, String> map, Set<String> fileList, String fileListParamKeyName) {
        if(!fileList.isEmpty()) {
            Iterator i = fileList.iterator();
            String filesUsed = "";
            while(i.hasNext()) {
                filesUsed+=i.next()+",";
            }
            map.put(fileListParamKeyName, filesUsed.substring(0, filesUsed.length()-1));
        }
    }

    /**
     * The `urlTail` parameter receives the caller's `filePath`. Suffixes in
     * `Config.validFileFormats` are checked first and copied as they are. ".zip" is unzipped only
     * if no listed format matched. Any other suffix fails.
     */
    private boolean postProcessDownload(int retryCount, String tempPath, String assetDirectory, String urlTail, String url) {

        String validFileFormats[] = Config.validFileFormats;

        for (String format :  validFileFormats)
        {
            if(url.endsWith(format)) {
                return storageManager.copyFileAndRemoveEntry(tempPath, assetDirectory,urlTail,retryCount,true);
            }
        }
        if(url.endsWith(".zip")) {
            return storageManager.unzipFileAndRemoveEntry(tempPath, assetDirectory, retryCount, true);
        }

        Log.d(Config.DOWNLOAD_TAG, "UNSUPPORTED FILE DOWNLOAD : "+tempPath);

        return false;
    }

}
