/*
 * HUD icon for the bonus center, handed that feature's end time, whose tap opens the bonus center
 * popup.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BonusCenterHudIcon extends SaleHUDIcon {

	public BonusCenterHudIcon() {
		super(WidgetId.BONUS_CENTER_TASKS_HUD_ICON, WidgetId.BONUS_CENTER_POPUP, UiAsset.BONUS_CENTER_HUD_ICON, SaleSystem.FeatureClass.bonus_center.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case BONUS_CENTER_TASKS_HUD_ICON:
				// Opens the popup only when none is already open, so repeated taps do not stack
				// copies.
				if (PopupGroup.getInstance().findPopUp(WidgetId.BONUS_CENTER_POPUP) == null)
					PopupGroup.getInstance().addPopUp(new BonusCenterPopUp());
				break;
			// Other ids are ignored here, not passed on to the superclass.
			default:
				break;
		}
	}
}
