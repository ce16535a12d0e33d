package com.draviria.services;

import com.draviria.services.DownloadManager.DownloadStatus;

/**
 * The game side of the downloads: where assets live and what to do when one arrives.
 */
public interface IDownloadListener {
    /**
     * Root folder of the downloaded assets; file names given to the listener are relative to it.
     */
    public String getAssetsRootPath();

    public void onDownloadComplete(String fileName);

    public void onDownloadFailed(String fileName, DownloadStatus status);

    /**
     * Called for each file taken out of a downloaded zip, with its path.
     */
    public void onUnzip(String filePath);
}
