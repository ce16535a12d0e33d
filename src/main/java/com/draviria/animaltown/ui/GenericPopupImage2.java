/*
 * Reuses GenericPopupImage's single-image layout and button handling, but binds it to the
 * generic_popup_image2 feature. Its flag, definition and asset folder come from that feature's own
 * record.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;

public class GenericPopupImage2 extends GenericPopupImage {

	public GenericPopupImage2() {
		this(WidgetId.GENERIC_POPUP_IMAGE2);
	}

	public GenericPopupImage2(WidgetId thisWidgetId) {
		super(thisWidgetId);
		// Replaces the generic_popup_image value set by the parent. show uses this field to choose
		// which definition to load.
		featureClass = SaleSystem.FeatureClass.generic_popup_image2;
	}

	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.generic_popup_image2.isFeatureOn())
			return;
		FeaturesAndSale fas = FeaturesAndSale.getFeaturesAndSale(SaleSystem.FeatureClass.generic_popup_image2.name());
		if (FeatureAssetsDownloader.checkAndDownloadAssets(fas.extraInfo2+"/", "",fas.extraInfo2+"/images.zip")) {
			PopupAgg.addToPopupAgg(new GenericPopupCommonControl(new GenericPopupImage2(), GenericPopupImage2.class));
		}
	}
}
