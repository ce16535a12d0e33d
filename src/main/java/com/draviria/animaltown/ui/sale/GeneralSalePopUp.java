package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The premium asset and helper sale while more than a day of it is left.
 */
public class GeneralSalePopUp extends BaseSalePopUp {

    public GeneralSalePopUp(PopupDefinition def) {
        super(WidgetId.SALE_POPUP, def);
    }

    /**
     * Opens the sale now, or queues it when scheduled is true.
     */
    public static void addGeneralSalePopUp(boolean scheduled) {
        PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, BASE__SALE_POPUP_ID);
        if (def == null) {
            return;
        }
        removeSalePopUp();
        if (scheduled) {
            PopupGroup.getInstance().schedulePopup(new GeneralSalePopUp(def));
        } else {
            PopupGroup.getInstance().addPopUp(new GeneralSalePopUp(def));
        }
    }

    /**
     * The sale in the form its remaining time calls for: the last-chance one within its last day.
     */
    public static void showSalePopUp() {
        long remaining = SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime() - Utility.getCurrentEpochTimeOnServer();
        if (remaining < 24 * 3600) {
            LastChanceSalePopUp.addLastChanceSalePopUp(false);
        } else {
            addGeneralSalePopUp(false);
        }
    }
}
