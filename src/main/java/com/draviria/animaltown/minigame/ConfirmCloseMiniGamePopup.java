package com.draviria.animaltown.minigame;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * A mini-game popup whose close button, while a game is under way, first asks the player: the
 * confirmation's OK closes the popup, its cancel leaves the game open.
 */
public abstract class ConfirmCloseMiniGamePopup extends GenericMiniGamePopup implements IGenericConfirmationPopup {

	public ConfirmCloseMiniGamePopup(UiAsset popupBgAsset, WidgetId widgetId, String gameId, String gameSource) {
		super(popupBgAsset, widgetId, gameId, gameSource);
	}

	/**
	 * Asks the player with the given title and text when ask is true, else closes the popup.
	 */
	protected void closeOrConfirm(boolean ask, UiAsset icon, String title, String text) {
		if (ask) {
			PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, icon, title, text));
		} else {
			stash(true);
		}
	}

	@Override
	public void onConfirm() {
		stash(true);
	}

	@Override
	public void onCancel() {
	}
}
