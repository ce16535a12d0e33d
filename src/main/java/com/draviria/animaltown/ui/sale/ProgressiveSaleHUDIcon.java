/*
 * HUD countdown icon for the progressive resource sale; a tap opens a new ProgressiveSalePopUp.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * HUD icon of the progressive resource sale, counting down to its end; a tap opens the sale.
 */
public class ProgressiveSaleHUDIcon extends SaleHUDIcon {

    public ProgressiveSaleHUDIcon() {
        // The progressive sale's end time is read once, when the icon is created.
        super(WidgetId.PROGRESSIVE_SALE_HUD_ICON, WidgetId.PROGRESSIVE_SALE_POPUP, UiAsset.PROGRESSIVE_SALE_HUD_ICON, SaleSystem.FeatureClass.progressive_sale.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.PROGRESSIVE_SALE_HUD_ICON) {
            // Only a tap on this icon's own id opens the popup, a fresh one each time.
            PopupGroup.getInstance().addPopUp(new ProgressiveSalePopUp());
        }
    }
}
