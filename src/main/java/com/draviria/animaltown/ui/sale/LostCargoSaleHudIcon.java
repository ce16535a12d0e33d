/*
 * HUD countdown icon for the lost cargo sale; a tap opens a new LostCargoSalePopUp.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * HUD icon of the lost cargo sale, counting down to its end; a tap opens the sale.
 */
public class LostCargoSaleHudIcon extends SaleHUDIcon {

    public LostCargoSaleHudIcon() {
        // Pairs the icon with the lost cargo intro popup's id and reads the sale's end time once,
        // at creation.
        super(WidgetId.LOST_CARGO_HUD_ICON, WidgetId.LOST_CARGO_INTRO_POPUP, UiAsset.LOST_CARGO_HUD_ICON, SaleSystem.FeatureClass.lost_cargo.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Taps carrying any other widget id are ignored.
        if ((WidgetId) widgetId == WidgetId.LOST_CARGO_HUD_ICON) {
            PopupGroup.getInstance().addPopUp(new LostCargoSalePopUp());
        }
    }
}
