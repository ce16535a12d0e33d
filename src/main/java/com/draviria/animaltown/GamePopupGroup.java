/*
 * Blocks scheduled popups while visiting a neighbor or in a neighbor village. It also keeps the
 * web view out from under popups whose priority is above 5 and that the jam popup cannot override.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;

public class GamePopupGroup extends PopupGroup {

	@Override
	protected boolean canShowSchedulePopup() {
		return super.canShowSchedulePopup() && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage;
	}

	@Override
	public void addPopUp(BasePopUp popup) {
		super.addPopUp(popup);
		if(!popup.canBeOverridden(WidgetId.JAM_POPUP) && popup.getPriority() > 5){
			KiwiGame.deviceApp.hideWebView();
		}
	}
	
	@Override
	public boolean isWebViewAddable() {
		if(getCurrentPopUp() != null){
			// Uses the same test as addPopUp, so a web view is allowed exactly when adding the
			// current popup would not have hidden it.
			if(getCurrentPopUp().canBeOverridden(WidgetId.JAM_POPUP) || getCurrentPopUp().getPriority() <= 5){
				return true;
			}
			return false;
		}
		return true;
	}
}
