package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Shown while a discount won on the balloon wheel lasts; it counts down to the discount's end.
 */
public class SaleBalloonHudIcon extends SaleHUDIcon {

    public SaleBalloonHudIcon(long discountEndTime) {
        super(WidgetId.SALE_BALLOON_HUD_ICON, WidgetId.SALE_BALLOON_CONGRATS_POPUP, UiAsset.SALE_BALLOON_HUD_ICON, discountEndTime);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SALE_BALLOON_HUD_ICON:
                SaleBalloonController.openShopOrBundlePopup("hud");
                break;
            default:
                break;
        }
    }
}
