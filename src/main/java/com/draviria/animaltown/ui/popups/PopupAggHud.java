/*
 * HUD icon that opens the notifications popup and carries a badge with the number of queued
 * controls. Its badge label is published through the static counter, which PopupAgg rewrites after
 * each removal and nulls in disposeOnFinish.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class PopupAggHud extends SaleHUDIcon {

	public PopupAggHud() {
		super(WidgetId.POPUP_AGG_HUD, WidgetId.POPUP_AGG, UiAsset.INFO_HUD_ICON, -1L);
		Container cont = new Container(UiAsset.ALERT);
		// The count is read once here; later changes arrive only through PopupAgg writing to
		// counter.
		cont.add(counter = new IntlLabel(""+PopupAgg.thumbnails.size(), KiwiGame.getSkin().getStyle(
				LabelStyleName.BOLD_12_WHITE))).padTop(AssetConfig.scale(-3));
		cont.setX(AssetConfig.scale(50));
		cont.setY(AssetConfig.scale(50));
		addActor(cont);
		
	}

	/**
	 * Holds the badge of the most recently built HUD only.
	 */
	public static Label counter;

	@Override
	public void click(IWidgetId widgetId) {		
		switch ((WidgetId) widgetId) {
		case POPUP_AGG_HUD:
			// Each click builds a fresh popup from the list as it is now.
			PopupGroup.getInstance().addPopUp(new PopupAgg());
			break;
		}	
	}

	@Override
	public void act(float dt) {
		super.act(dt);
		
	}

	@Override
	public void focus() {		
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void notifyTimerUpdate() {		
	}

	@Override
	public void endTimer() {
	}

}
