package com.draviria.animaltown.ui;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * The bar shown in edit mode in place of the active HUD; its done button leaves edit mode. Flip,
 * sell and store are on the context menu of the selected asset.
 */
public class EditModeHud extends HudBase {

	public EditModeHud(int width, int height, CustomSkin skin) {
		super(width, height);
		setListener(this);
		addButton(UiAsset.EDIT_DONE_BUTTON, WidgetId.EDIT_COMPLETE_BUTTON).expand().bottom().right()
				.padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(5));
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.EDIT_COMPLETE_BUTTON && KiwiGame.gameStage != null) {
			KiwiGame.gameStage.stopEditMode();
		}
	}
}
