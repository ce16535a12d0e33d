/*
 * Reuses GenericPopupText's templated message and reward, but binds it to the generic_popup_text2
 * feature. Its flag and definition come from that feature's record.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;

public class GenericPopupText2 extends GenericPopupText {

	public GenericPopupText2() {
		this(WidgetId.GENERIC_POPUP_TEXT2);
	}

	public GenericPopupText2(WidgetId thisWidgetId) {
		super(thisWidgetId);
		// Replaces the parent's generic_popup_text value so show loads this feature's definition.
		featureClass = SaleSystem.FeatureClass.generic_popup_text2;
	}

	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.generic_popup_text2.isFeatureOn())
			return;
		PopupAgg.addToPopupAgg(new GenericPopupCommonControl(new GenericPopupText2(), GenericPopupText2.class));
	}
}
