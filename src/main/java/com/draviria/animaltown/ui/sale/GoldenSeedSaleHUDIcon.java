/*
 * HUD countdown icon for the golden seed sale; a tap opens a new GoldenSeedSalePopup.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * HUD icon of the golden seed sale, counting down to its end; a tap opens the sale.
 */
public class GoldenSeedSaleHUDIcon extends SaleHUDIcon {

    public GoldenSeedSaleHUDIcon() {
        // The end time comes from GameParameter rather than SaleSystem and is read once, when the
        // icon is created. The popup id passed is the golden seed intro's.
        super(WidgetId.GOLDEN_SEED_SALE_HUD_ICON, WidgetId.GOLDEN_SEED_INTRO_POPUP, UiAsset.GOLDEN_SEED_HUD_ICON, GameParameter.goldenSeedSaleEndTime);
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.GOLDEN_SEED_SALE_HUD_ICON) {
            PopupGroup.getInstance().addPopUp(new GoldenSeedSalePopup());
        }
    }
}
