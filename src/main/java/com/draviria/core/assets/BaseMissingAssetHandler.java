/*
 * Shared bookkeeping for missing-asset handlers: a pending-download set, a single-thread executor
 * and a path-to-URL map, all static and so shared by every subclass. Download callbacks drop the
 * path from the pending set and then update GameAssetManager's file status. A finished non-zip
 * file is marked EXTERNAL and its TextureAsset is marked loaded. A failure with FILE_NOT_FOUND
 * marks the path NOT_ON_CDN. Unzip events are routed through the completion path.
 */
package com.draviria.core.assets;

import com.draviria.services.DownloadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseMissingAssetHandler implements IMissingAssetHandler {
    protected static Set<String> pendingDownloadCache = new HashSet<String>();
    protected static ExecutorService threadexecutor = Executors.newSingleThreadExecutor();
    protected static Map<String,String> fileNameDownloadUrlMap = new HashMap<>();

    @Override
    public boolean isBeingDownloaded(String filePath) {
        return pendingDownloadCache.contains(filePath);
    }

    @Override
    public void onDownloadComplete(String filePath) {
        removeFile(filePath);
        // Zip paths only leave the pending set; no file status or texture state changes for them
        // here.
        if(!filePath.endsWith(".zip")){
            GameAssetManager.GameFileHandleResolver.updateFileInfoMap(filePath, GameAssetManager.FileStatus.EXTERNAL);
            TextureAsset.setLoadedState(AssetStorage.getRelativeAssetPath(filePath));
        }
    }

    @Override
    public void onDownloadFailed(String filePath, DownloadManager.DownloadStatus status) {
        removeFile(filePath);
        if (DownloadManager.DownloadStatus.FILE_NOT_FOUND.equals(status)) {
            GameAssetManager.GameFileHandleResolver.updateFileInfoMap(filePath, GameAssetManager.FileStatus.NOT_ON_CDN);
        }
    }

    public static void disposeOnFinish() {
        pendingDownloadCache.clear();
    }

    public static void clearPendingDownloadCache() {
        pendingDownloadCache.clear();
    }

    private void removeFile(String filePath) {

        // The subclass hook runs while the path is still in the pending set.
        beforeRemoveFile(filePath);
        pendingDownloadCache.remove(filePath);

        // A .cim download also clears the matching .png entry, e.g. "ui/a.cim" also removes
        // "ui/a.png".
        if (filePath.endsWith(".cim")) {
            String pngPath = filePath.substring(0, filePath.lastIndexOf(".")) + ".png";
            pendingDownloadCache.remove(pngPath);
        }

    }


    @Override
    public String getAssetsRootPath() {
        return AssetConfig.assetStorage.getAssetsRootPath();
    }

    public static void updateFileNameDownloadUrlMap(String filePath,String url){
        // A null path or URL is ignored rather than stored.
        if(filePath!=null&&url!=null) {
            fileNameDownloadUrlMap.put(filePath, url);
        }
    }

    protected void beforeRemoveFile(String filePath) {
    }

    @Override
    public void onUnzip(String filePath) {
        // The extracted path is made relative before completion, so the status and texture updates
        // use the same key form as other downloads.
        onDownloadComplete(AssetStorage.getRelativeAssetPath(filePath));
    }
}
