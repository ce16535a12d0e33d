/*
 * Runs on the IntentService worker thread and deletes cached files of the assets that AssetHelper
 * reports as expired. Callers pass a comma-separated id list through startAction. An expired asset
 * whose id appears in that list keeps its files. Each other expired asset has seven possible files
 * removed from its category folder, and only files that exist are deleted.
 */
package com.draviria.animaltown.downloads;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.files.FileHandle;
import com.draviria.Log.Log;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.AssetConfig;

import java.util.List;

/**
 * An {@link IntentService} that deletes the files of expired assets not present in the given asset list.
 */
public class CleanerService extends IntentService {

    public CleanerService() {
        super("CleanerService");
    }

    /**
     * Packs the ids as one comma-joined string under the "assetlist" extra, which onHandleIntent
     * splits back apart.
     */
    public static void startAction(Context context, String assetList) {
        Intent intent = new Intent(context, CleanerService.class);
        intent.putExtra("assetlist", assetList);
        context.startService(intent);
    }

    /**
     * Linear exact-match search; true means the caller named the id, so its files are kept.
     */
    private boolean isPreset(String[] assetIds, String id) {
        for(String str : assetIds) {
            if(str.equals(id)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Log.d("cleanup", "service started");
            String assetIdList = intent.getStringExtra("assetlist");
            // The extra must be present, because split is called on it directly; "a,b" yields the
            // two ids a and b.
            String[] assetIds = assetIdList.split(",");
            List<Asset> assets = AssetHelper.getExpiredAssets();
            for (Asset asset : assets) {
                // Paths are relative to asset storage; for category id c and asset id x, the first
                // file checked is c/x_last.png.
                String folderName = asset.getAssetCategory().id + "/";

                if(isPreset(assetIds, asset.id)) {
                    continue;
                }

                delete(folderName + asset.id + "_last.png");
                delete(folderName + asset.id + "_last.cim");
                delete(folderName + asset.id + "_market.png");
                delete(folderName + asset.id + "_market.cim");


                delete(folderName + "anim_" + asset.id + ".cim");
                delete(folderName + "anim_" + asset.id + ".png");
                delete(folderName + "anim_" + asset.id + ".txt");

            }

        }
    }

    private void delete(String path) {
        FileHandle fh = AssetConfig.assetStorage.getFileHandle(path);
        // Missing files are skipped without error, so an asset that never had a market or
        // animation file is still handled.
        if (fh.exists()) {
            Log.d("cleanup", "deleted : " + path);
            fh.delete();
        }
    }



}
