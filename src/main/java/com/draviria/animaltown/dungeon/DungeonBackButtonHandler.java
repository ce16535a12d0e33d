package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.ui.BackButtonHandler;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * After a won asset is placed, the back button brings the dungeon board back as it was left,
 * with its confirmation prompt if one was open.
 */
public class DungeonBackButtonHandler implements BackButtonHandler {

    @Override
    public void onBackPressed() {
        if (DungeonPopup.instance != null) {
            PopupGroup.getInstance().addPopUp(DungeonPopup.instance);
            if (DungeonPopup.confirmPopup != null) {
                PopupGroup.getInstance().addPopUp(DungeonPopup.confirmPopup);
            }
        }
    }

    @Override
    public String getText() {
        return "dungeon";
    }
}
