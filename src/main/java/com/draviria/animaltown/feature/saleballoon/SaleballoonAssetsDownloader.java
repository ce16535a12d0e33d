package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

public class SaleballoonAssetsDownloader extends FeatureAssetsDownloader {

    /**
     * True when the balloon art is on the device; otherwise its download is started and false is
     * returned, so the caller asks again later.
     */
    public static boolean checkAssets(String assetSubfolder, String assetName, String assetUrlTail) {
        return checkAndDownloadAssets(assetSubfolder, assetName, assetUrlTail);
    }
}
