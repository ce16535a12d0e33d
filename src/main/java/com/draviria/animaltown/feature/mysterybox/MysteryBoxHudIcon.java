/*
 * A HUD icon that shows the mystery box end time and, when tapped, asks MysteryBoxController to
 * show the intro popup.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

public class MysteryBoxHudIcon extends SaleHUDIcon {

	public MysteryBoxHudIcon() {
		super(WidgetId.MYSTERY_BOX_HUD_ICON, WidgetId.MYSTERY_BOX_INTRO_POPUP, UiAsset.MYSTERY_BOX_HUD_ICON, SaleSystem.FeatureClass.mystery_box.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case MYSTERY_BOX_HUD_ICON:
			// The controller, not this icon, builds and shows the intro popup.
			MysteryBoxController.showIntroPopup();
			break;
		default:
			break;
		}
	}
}
