package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;

/**
 * Tells the player that a Facebook quest went into hibernation or expired.
 */
public class HibernateExpiredPopUp extends GenericInfoPopup {

    public HibernateExpiredPopUp(String title, UiText text) {
        super(WidgetId.EXPIRED_QUEST_POPUP, title, text.getText());
    }
}
