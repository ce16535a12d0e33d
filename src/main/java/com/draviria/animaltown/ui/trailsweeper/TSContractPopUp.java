/*
 * Adds one button to the store's contract popup that leads to the expedition list. A tap on it
 * stashes this popup, lets TrailSweeper record any maps opened since they were last seen, then
 * shows TSMapSelectionPopUp on the map group passed in. Every other widget goes to the contract
 * popup's own handling.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.TrailSweeperGeneralStoreActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The general store's contracts (they make the items that clear the trail's obstacles) with a
 * way to the expeditions, which open on the given tab.
 */
public class TSContractPopUp extends ContractPopUp {
	/**
	 * The tab the expedition list opens on; TSMapSelectionPopUp keeps its last tab when this is 0
	 * or less.
	 */
	int mapGroup;

	public TSContractPopUp(TrailSweeperGeneralStoreActor actor, int mapGroup) {
		super(actor);
		this.mapGroup = mapGroup;
		Container maps = new Container();
		maps.setListener(this);
		maps.addTextButton(UiAsset.BUTTON_MID, WidgetId.MAP_BUTTON, UiText.TRAIL_SWEEPER_PLAY_MAP.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
		maps.setPosition(getWidth() - AssetConfig.scale(150), AssetConfig.scale(45));
		addActor(maps);
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.MAP_BUTTON) {
			stash();
			TrailSweeper.getInstance().findAnyUnlockedMapAndAddToParentGroup();
			PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp(mapGroup));
			return;
		}
		super.click(widgetId);
	}
}
