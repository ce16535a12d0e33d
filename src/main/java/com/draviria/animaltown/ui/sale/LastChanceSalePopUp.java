package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The premium asset and helper sale in its last day, titled as the last chance.
 */
public class LastChanceSalePopUp extends BaseSalePopUp {

    public LastChanceSalePopUp(PopupDefinition def) {
        super(WidgetId.SALE_POPUP, def);
        setTitle(UiText.LAST_CHANCE.getText());
    }

    /**
     * Opens the sale now, or queues it when scheduled is true.
     */
    public static void addLastChanceSalePopUp(boolean scheduled) {
        PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, BASE__SALE_POPUP_ID);
        if (def == null) {
            return;
        }
        removeSalePopUp();
        if (scheduled) {
            PopupGroup.getInstance().schedulePopup(new LastChanceSalePopUp(def));
        } else {
            PopupGroup.getInstance().addPopUp(new LastChanceSalePopUp(def));
        }
    }
}
