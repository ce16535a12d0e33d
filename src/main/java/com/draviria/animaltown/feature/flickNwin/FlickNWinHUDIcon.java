/*
 * A HUD icon that shows the flick'n win end time and opens the flick'n win popup when tapped.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class FlickNWinHUDIcon extends SaleHUDIcon {

	public FlickNWinHUDIcon() {
		super(WidgetId.FLICK_N_WIN_HUD_ICON, WidgetId.MG_FLICK_N_WIN_POPUP, UiAsset.FLICK_N_WIN_HUD_ICON, SaleSystem.FeatureClass.flick_n_win_mini_game.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case FLICK_N_WIN_HUD_ICON:
				// Opens a popup only when none is on screen, so a second tap while it is open does
				// nothing.
				if (PopupGroup.getInstance().findPopUp(WidgetId.MG_FLICK_N_WIN_POPUP) == null)
					PopupGroup.getInstance().addPopUp(new FlickNWinPopUp());
				break;
			default:
				break;
		}
	}
}
