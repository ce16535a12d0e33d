/*
 * HUD icon for the memory game, showing the feature's end time. Clicking it opens the intro popup
 * only when the popup group has none, so repeated clicks never stack copies; other widget ids are
 * ignored.
 */
package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class MemoryGameHUDIcon extends SaleHUDIcon {

	public MemoryGameHUDIcon() {
		super(WidgetId.MEMORY_GAME_HUD_ICON, WidgetId.MG_MEMORY_GAME_INTRO_POPUP, UiAsset.MEMORY_GAME_HUD_ICON, SaleSystem.FeatureClass.memory_mini_game.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case MEMORY_GAME_HUD_ICON:
				if (PopupGroup.getInstance().findPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP) == null)
					PopupGroup.getInstance().addPopUp(new MemoryGameIntroPopUp());
				break;
			default:
				break;
		}
	}
}
