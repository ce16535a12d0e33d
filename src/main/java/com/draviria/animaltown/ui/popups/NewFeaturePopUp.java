/*
 * Decides when to queue a generic info popup about moving unfinished buildings to the inventory.
 * check first needs at least one unfinished building in the user's asset state map. It then needs
 * the server time to reach the last shown time from user prefs plus
 * moveToInventoryProgressiveTimer. Only then does it raise the stored show count, store the
 * current time and schedule the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

/**
 * Tells a player with unfinished buildings (of an expired quest) that he can now move them to the
 * inventory or sell them; offered again after the move-to-inventory timer.
 */
public class NewFeaturePopUp extends GenericInfoPopup {

    public NewFeaturePopUp() {
        super(WidgetId.MOVE_ASSET_TO_INVENTORY_POPUP, UiText.NEW_FEATURE_TITLE.getText(), UiText.MOVE_UNFINISHED_BUILDINGS_TO_INVENTORY.getText());
    }

    static boolean hasUnfinishedBuilding() {
        for (Map.Entry<?, List<UserAsset>> entry : UserAsset.getAssetStateMap().entrySet()) {
            for (UserAsset userAsset : entry.getValue()) {
                if (userAsset.isUnfinishedBuilding()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void check() {
        if (!hasUnfinishedBuilding()) {
            return;
        }
        long now = Utility.getCurrentEpochTimeOnServer();
        // A missing pref reads as 0, so a player who never saw the popup passes once now is at
        // least the timer. With lastShown 1000 and a timer of 500, the popup comes back from time
        // 1500.
        long lastShown = Long.parseLong(IUserPrefs.PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME.getPrefsValue("", "0"));
        if (now < lastShown + GameParameter.moveToInventoryProgressiveTimer) {
            return;
        }
        int count = Integer.parseInt(IUserPrefs.MOVE_TO_INVENTORY_POPUP_COUNT.getPrefsValue("", "0"));
        IUserPrefs.MOVE_TO_INVENTORY_POPUP_COUNT.setPrefsValue("", "" + (count + 1));
        IUserPrefs.PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME.setPrefsValue("", "" + now);
        PopupGroup.getInstance().schedulePopup(new NewFeaturePopUp());
    }
}
