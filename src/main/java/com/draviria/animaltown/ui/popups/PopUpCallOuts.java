package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Opens the popups that several screens call up: settings (HUD button, menu key), the daily
 * bonus and the first-time intro.
 */
public class PopUpCallOuts {

    public static void showSettings() {
        if (!isSettingsActive()) {
            PopupGroup.getInstance().addPopUp(new SettingsPopUp());
        }
    }

    public static boolean isSettingsActive() {
        return PopupGroup.getInstance().isPopupVisible(WidgetId.SETTINGS_POPUP);
    }

    public static void stashSettings() {
        PopUp settings = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
        if (settings != null) {
            settings.stash(true);
        }
    }

    /**
     * The bonus window has come round again: the daily bonus waits in the popup queue.
     */
    public static void initializeBonusPopUpTimer() {
        PopupGroup.getInstance().schedulePopup(new BonusPopUp());
    }

    public static void showFueIntroPopUp() {
        PopupGroup.getInstance().addPopUp(new FUEIntroPopUp());
    }
}
