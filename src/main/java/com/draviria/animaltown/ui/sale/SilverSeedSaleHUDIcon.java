/*
 * Shows the silver seed sale's HUD icon through the shared sale icon base, which gets the
 * feature's end time, and opens the silver seed sale popup when that icon is clicked.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * HUD icon of the silver seed event, counting down to its end; a tap opens it.
 */
public class SilverSeedSaleHUDIcon extends SaleHUDIcon {

    public SilverSeedSaleHUDIcon() {
        // The second id names the popup tied to this icon; the end time is read once, while the
        // icon is built.
        super(WidgetId.SILVER_SEED_SALE_HUD_ICON, WidgetId.SILVER_SEED_INTRO_POPUP, UiAsset.SILVER_SEED_HUD_ICON, SaleSystem.FeatureClass.silver_seed.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only a click on this icon's own id opens the popup; other ids do nothing.
        if ((WidgetId) widgetId == WidgetId.SILVER_SEED_SALE_HUD_ICON) {
            PopupGroup.getInstance().addPopUp(new SilverSeedSalePopup());
        }
    }
}
