/*
 * Shows the spin-the-wheel HUD icon through the shared sale icon base, which gets the minigame's
 * end time, and opens the wheel popup when that icon is clicked.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * HUD icon of the spin-the-wheel game, counting down to its end; a tap opens the wheel.
 */
public class SpinTheWheelHudIcon extends SaleHUDIcon {

    public SpinTheWheelHudIcon() {
        // The popup id passed here is the wheel popup's, and the end time is read once, while the
        // icon is built.
        super(WidgetId.SPIN_THE_WHEEL_HUD_ICON, WidgetId.MG_SPIN_THE_WHEEL_POPUP, UiAsset.SPIN_WHEEL_HUD_ICON, SaleSystem.FeatureClass.spin_wheel.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Other ids reaching this listener are ignored, and each matching click adds a newly built
        // wheel popup.
        if ((WidgetId) widgetId == WidgetId.SPIN_THE_WHEEL_HUD_ICON) {
            PopupGroup.getInstance().addPopUp(new SpinTheWheelPopup());
        }
    }
}
