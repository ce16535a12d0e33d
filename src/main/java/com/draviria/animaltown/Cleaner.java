/*
 * Triggers a device-side asset cleanup once more than GameParameter.cleanupFrequency has passed in
 * server epoch time since the last one. It hands the device app the ids of assets held by
 * placeable actors on the stage, then stores the new time in user preferences.
 */
package com.draviria.animaltown;

import com.draviria.Log.Log;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.Iterator;

public class Cleaner {
    public static void checkAndRun() {
        long lastCleanup = 0;
        String lastCleanupStr = IUserPrefs.LAST_CLEANUP.getPrefsValue("", "");
        // An empty stored value means no cleanup was recorded, leaving lastCleanup at 0 so the
        // elapsed time is the whole current epoch time.
        if (!lastCleanupStr.equals("")) {
            lastCleanup = Long.parseLong(lastCleanupStr);
        }
        long currentTime = Utility.getCurrentEpochTimeOnServer();

        if (currentTime - lastCleanup > GameParameter.cleanupFrequency) {
            KiwiGame.deviceApp.cleanup(getAssets());
           IUserPrefs.LAST_CLEANUP.setPrefsValue("", "" + currentTime);
        }
    }

    private static String getAssets() {
        // Builds a comma-terminated list such as "12,7,"; with "12," already present, id 2 is
        // checked as whether ",12," contains ",2," and is still added.
        String assisList = "";
        Iterator<PlaceableActor> iterator = KiwiGame.gameStage.placeableActorsList.iterator();
        while (iterator.hasNext()) {
            PlaceableActor actor = iterator.next();
            // match whole comma-separated entries so one id is not mistaken for part of another
            if (actor.userAsset != null && !("," + assisList).contains("," + actor.userAsset.getAsset().id + ",")) {
                assisList += actor.userAsset.getAsset().id + ",";
            }
        }
        Log.d("cleanup", "userasset list " + assisList);
        return assisList;
    }
}
