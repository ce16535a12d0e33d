/*
 * Reports whether the bonus center and bonus offer wall asset bundles are both ready, using the
 * inherited checkAndDownloadAssets with each bundle's subfolder and the zip path built inside it.
 */
package com.draviria.animaltown.feature.socialbonuscenter;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

public class BonusOfferWallAssetsDownloader extends FeatureAssetsDownloader {

    public static String assetSubfolder1 = "ui/bonus_center/";
    public static String assetUrlTail1 = assetSubfolder1 + "bonus_center.zip";

    public static String assetSubfolder2 = "ui/bonus_offerwall/";
    public static String assetUrlTail2 = assetSubfolder2 + "bonus_offerwall.zip";


    /**
     * Short-circuits: the offer wall bundle is checked only if the bonus center check returned
     * true.
     */
    public static boolean assetsDownloaded(){
        return checkAndDownloadAssets(assetSubfolder1, "", assetUrlTail1)
        && checkAndDownloadAssets(assetSubfolder2, "", assetUrlTail2);
    }


}
