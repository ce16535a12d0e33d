/*
 * Reuses all of GenericPopupBoth's layout, click and reward logic, but binds it to the
 * generic_popup_both2 feature. Its definition, flag and asset folder therefore come from that
 * feature's own record.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;

public class GenericPopupBoth2 extends GenericPopupBoth {

	public GenericPopupBoth2() {
		this(WidgetId.GENERIC_POPUP_BOTH2);
	}

	public GenericPopupBoth2(WidgetId thisWidgetId) {
		super(thisWidgetId);
		// Overwrites the generic_popup_both value that the parent constructor set.
		// GenericPopupCommonControl.show reads this field to pick the definition.
		featureClass = SaleSystem.FeatureClass.generic_popup_both2;
	}

	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.generic_popup_both2.isFeatureOn())
			return;
		FeaturesAndSale fas = FeaturesAndSale.getFeaturesAndSale(SaleSystem.FeatureClass.generic_popup_both2.name());
		if (FeatureAssetsDownloader.checkAndDownloadAssets(fas.extraInfo2+"/", "",fas.extraInfo2+"/images.zip")) {
			PopupAgg.addToPopupAgg(new GenericPopupCommonControl(new GenericPopupBoth2(), GenericPopupBoth2.class));
		}
	}
}
