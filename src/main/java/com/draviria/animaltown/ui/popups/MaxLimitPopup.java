package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;

/**
 * Tells the player that a limit was reached (crops planted, special items held).
 */
public class MaxLimitPopup extends GenericInfoPopup {

    public MaxLimitPopup(String title, String desc) {
        super(WidgetId.MAX_LIMIT_POPUP, title, desc);
    }
}
