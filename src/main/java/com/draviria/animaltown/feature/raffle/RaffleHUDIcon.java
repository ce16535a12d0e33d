/*
 * Shows the raffle's HUD icon, counting down to the raffle feature's end time. A tap opens the
 * raffle popup unless one with the main raffle popup id is already open.
 */
package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class RaffleHUDIcon extends SaleHUDIcon {

	public RaffleHUDIcon() {
		super(WidgetId.RAFFLE_HUD_ICON, WidgetId.MG_RAFFLE_MAIN_POPUP, UiAsset.RAFFLE_HUD_ICON, SaleSystem.FeatureClass.raffle_mini_game.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case RAFFLE_HUD_ICON:
				// The id check keeps repeated taps from stacking a second raffle popup.
				if (PopupGroup.getInstance().findPopUp(WidgetId.MG_RAFFLE_MAIN_POPUP) == null)
					PopupGroup.getInstance().addPopUp(new RafflePopup());
				break;
			default:
				break;
		}
	}
}
