/*
 * Finds where a collectable can be obtained and takes the user there, then logs a goto-click BI
 * event.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.BIUtils;
import com.draviria.events.EventManager;

public class CommonTask {

    public static void searchAndPanToCollectableSourceAsset(String eventAction, String collectable_id) {
        KiwiGame.PanLocation location = null;
        String itemPanned = "";
        // Prefers a source asset the user already owns, opening the inventory or zooming the board
        // to it.
        UserAsset userAsset = Collectable.getCollectableSourceUserAsset(collectable_id);
        if(userAsset != null) {
            location = KiwiGame.openInventoryOrZoomToGameBoard(userAsset);
            itemPanned = userAsset.getAsset().id;
        }
        else {
            // Otherwise looks for a source sold in the market and opens the market on it.
            Asset asset = Collectable.getCollectableSourceFromMarket(collectable_id);
            if(asset != null) {
                Shop.goToMarket(asset);
                location = KiwiGame.PanLocation.MARKET;
                itemPanned = asset.id;
            }
        }

        // Logs in every case; if no source is found, the item id is empty and the location is
        // null.
        EventManager.logBIEvent(Config.GOTO_CLICK, User.getLevel(DbResource.Resource.XP), BIUtils.getExtraParamsForGotoClickEvent(itemPanned, collectable_id, location, eventAction, null));
    }
}
