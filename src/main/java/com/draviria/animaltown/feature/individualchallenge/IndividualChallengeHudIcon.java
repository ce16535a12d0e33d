/*
 * A HUD icon that shows the individual challenge end time and opens the individual challenge popup
 * when tapped.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class IndividualChallengeHudIcon extends SaleHUDIcon {

	public IndividualChallengeHudIcon() {
		super(WidgetId.INDIVIDUAL_CHALLENGE_HUD_ICON, WidgetId.INDIVIDUAL_CHALLENGE_POPUP, UiAsset.INDIVIDUAL_CHALLLENGE_HUD_ICON,
				SaleSystem.FeatureClass.individual_challenge.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case INDIVIDUAL_CHALLENGE_HUD_ICON:
				// Opens a new popup only when none with this id is already shown, so repeated taps
				// do not stack copies.
				if (PopupGroup.getInstance().findPopUp(WidgetId.INDIVIDUAL_CHALLENGE_POPUP) == null)
					PopupGroup.getInstance().addPopUp(new IndividualChallengePopUp());
				break;
			default:
				break;
		}
	}
}
