/*
 * HUD icon for the three-door game, showing the feature's end time. Clicking it opens the choice
 * popup only when the popup group has none, so repeated clicks never stack copies; other widget
 * ids are ignored.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class ThreeDoorGameHudIcon extends SaleHUDIcon {

	public ThreeDoorGameHudIcon() {
		super(WidgetId.THREE_DOOR_GAME_HUD_ICON, WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, UiAsset.THREE_DOOR_HUD_IMAGE, SaleSystem.FeatureClass.three_door.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case THREE_DOOR_GAME_HUD_ICON:
				if (PopupGroup.getInstance().findPopUp(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP) == null)
					PopupGroup.getInstance().addPopUp(new ThreeDoorChoicePopup());
				break;
			default:
				break;
		}
	}
}
