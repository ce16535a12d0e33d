package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * HUD icon of the premium asset and helper sale, counting down to its end; a tap opens the sale
 * (its last-chance form in the last day).
 */
public class BaseSaleHUDIcon extends SaleHUDIcon {

    public BaseSaleHUDIcon() {
        super(WidgetId.BASE_SALE_HUD_ICON, WidgetId.SALE_POPUP, UiAsset.ASSET_HUD, SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.BASE_SALE_HUD_ICON) {
            GeneralSalePopUp.showSalePopUp();
        }
    }
}
