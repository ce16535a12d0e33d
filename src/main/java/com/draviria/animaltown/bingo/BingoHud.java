/*
 * Adds a HUD icon for the bingo feature, built on the sale icon with the bingo feature's end time.
 * Tapping it opens the lobby for the current bingo when one has a visible round; otherwise the
 * icon removes itself from the HUD.
 */
package com.draviria.animaltown.bingo;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BingoHud extends SaleHUDIcon {
	public static Label counter;

	public BingoHud() {
		super(WidgetId.BINGO_HUD, WidgetId.BINGO_LOBBBY_POPUP, UiAsset.BINGO, SaleSystem.FeatureClass.bingo.getEndTime());
	}

	@Override
	public void click(IWidgetId id) {
		switch ((WidgetId) id) {
		case BINGO_HUD:
			Bingo bingo = Bingo.getCurrentBingo();
			if (bingo != null && bingo.anyRoundVisible()) {
				PopupGroup.getInstance().addPopUp(new BingoLobbyPopup(bingo, true));
			} else {
				KiwiGame.uiStage.removeFromHudIcons(WidgetId.BINGO_HUD);
			}
			break;
		}
	}
}
