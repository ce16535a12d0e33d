/*
 * HUD icon of the scratch-off ticket sale, counting down to the sale's end time. A click opens the
 * ticket popup only when none is already in the popup group, so repeated taps never stack popups;
 * other widget ids are ignored.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class ScratchOffTicketHUDIcon extends SaleHUDIcon {

	public ScratchOffTicketHUDIcon() {
		super(WidgetId.SCRATCHOFF_TICKET_HUD_ICON, WidgetId.SCRATCH_OFF_TICKET_POPUP, UiAsset.SCRATCH_OFF_HUD_ICON,
				SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case SCRATCHOFF_TICKET_HUD_ICON:
				if (PopupGroup.getInstance().findPopUp(WidgetId.SCRATCH_OFF_TICKET_POPUP) == null)
					PopupGroup.getInstance().addPopUp(new ScratchOffTicketPopup());
				break;
			default:
				break;
		}
	}
}
