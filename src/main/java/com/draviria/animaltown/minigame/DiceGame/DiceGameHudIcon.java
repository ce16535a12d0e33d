/*
 * HUD icon of the dice game sale feature, built with that feature's end time; a tap adds a new
 * dice game popup only when none with the dice game popup's id is already in the popup group.
 */
package com.draviria.animaltown.minigame.DiceGame;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class DiceGameHudIcon extends SaleHUDIcon {

	public DiceGameHudIcon() {
		super(WidgetId.DICE_GAME_HUD_ICON, WidgetId.MG_DICE_GAME_POPUP, UiAsset.DICE_GAME_HUD_IMAGE, SaleSystem.FeatureClass.dice_game.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case DICE_GAME_HUD_ICON:
				// This check keeps repeated taps from stacking several dice game popups.
				if (PopupGroup.getInstance().findPopUp(WidgetId.MG_DICE_GAME_POPUP) == null)
					PopupGroup.getInstance().addPopUp(new DiceGamePopup());
				break;
			default:
				break;
		}
	}
}
