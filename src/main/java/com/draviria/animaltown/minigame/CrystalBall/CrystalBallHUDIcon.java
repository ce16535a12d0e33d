/*
 * HUD icon of the crystal ball sale feature, built with that feature's end time; a tap opens the
 * crystal ball popup with the source "hud", and no second popup is added while one is already
 * open.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

public class CrystalBallHUDIcon extends SaleHUDIcon {

	public CrystalBallHUDIcon() {
		super(WidgetId.CRYSTAL_BALL_HUD_ICON, WidgetId.MG_CRYSTAL_BALL_POPUP, UiAsset.CRYSTALBALL_HUD_ICON, SaleSystem.FeatureClass.crystal_ball.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case CRYSTAL_BALL_HUD_ICON:
				CrystalBallPopup.open("hud");
				break;
			default:
				break;
		}
	}
}
