/*
 * HUD countdown icon for the helper axe sale; a tap opens HelperAxeSalePopup with the sale's popup
 * definition.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * HUD icon of the helper axe sale, counting down to its end; a tap opens the sale.
 */
public class HelperAxeSaleHUDIcon extends SaleHUDIcon {

    public HelperAxeSaleHUDIcon() {
        // The helper axe sale's end time is read once, when the icon is created.
        super(WidgetId.HELPER_AXE_SALE_HUD_ICON, WidgetId.HELPER_AXE_SALE_POPUP, UiAsset.HELPER_AXE_SALE_ICON, SaleSystem.FeatureClass.helper_axe_sale.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.HELPER_AXE_SALE_HUD_ICON) {
            // The definition is fetched by HelperAxeSalePopup.HELPER_AXE_SALE_POPUP_ID on every
            // tap, and a new popup is built each time.
            PopupGroup.getInstance().addPopUp(new HelperAxeSalePopup(AssetHelper.getInstance(PopupDefinition.class, HelperAxeSalePopup.HELPER_AXE_SALE_POPUP_ID)));
        }
    }
}
