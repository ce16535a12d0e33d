/*
 * Dungeon building actor: a tap opens the dungeon board, and placing it in the player's own
 * village schedules the board when enough time has passed since it last did so. That time lives as
 * text in a user preference under LAST_SHOWN_PREFERENCE.
 */
package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.FeatureSpecificActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

/**
 * The dungeon building on the island. A tap opens the dungeon board; once placed it also
 * schedules the board on its own, at most once per dungeon popup frequency.
 */
public class DungeonActor extends FeatureSpecificActor {
    public static String LAST_SHOWN_PREFERENCE = "dungeon_popup_last_shown";

    public DungeonActor(String name, TiledAsset asset, TiledAsset secondAsset, UserAsset userAsset, TileActor baseTile, boolean fromServer) {
        super(name, asset, secondAsset, userAsset, baseTile, fromServer);
    }

    @Override
    public void afterPlace(UserAsset userAsset) {
        super.afterPlace(userAsset);
        // A neighbour's village or a visit neither schedules the board nor touches the preference.
        if (KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor)
            return;
        long now = Utility.getCurrentEpochTimeOnServer();
        // With no stored time the default 0 makes the gap the whole current epoch time, so the
        // check passes.
        long lastShown = Long.parseLong(User.getPreference(LAST_SHOWN_PREFERENCE, "0"));
        // For a frequency of 86400, last shown 1000 and now 50000, the gap is 49000 and nothing is
        // scheduled.
        if (now - lastShown >= GameParameter.dungeonPopupFrequency) {
            User.setPreference(LAST_SHOWN_PREFERENCE, Long.toString(now));
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    PopupGroup.getInstance().schedulePopup(new DungeonPopup(false));
                }
            });
        }
    }

    @Override
    public void triggerUI() {
        openPopup();
    }

    /**
     * Opens a fresh board unless one is already showing.
     */
    public static void openPopup() {
        // Checks for an open board first, so a second tap adds no duplicate.
        if (PopupGroup.getInstance().findPopUp(WidgetId.DUNGON_POPUP) == null) {
            PopupGroup.getInstance().addPopUp(new DungeonPopup(false));
        }
    }
}
