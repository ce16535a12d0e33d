/*
 * Base for popups whose content comes from a PopupDefinition. initData stores the definition and
 * then calls the subclass's initializeLayout, so layouts can read popDef from that point on.
 * GenericPopupCommonControl is the entry that gets queued: its show finds the feature record by
 * featureClass name, loads the definition named by that record's extraInfo, initialises the popup
 * and adds it to the popup group. Events are tagged with the raw title as sub_type.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class GenericPopupCommon extends PopUp {
	/**
	 * Each subclass constructor must set this before show runs, because show reads its name.
	 */
	SaleSystem.FeatureClass featureClass;
	PopupDefinition popDef = null;
	
	public GenericPopupCommon(UiAsset asset, WidgetId thisWidgetId) {
		super(asset, thisWidgetId);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	/**
	 * The assignment must come first, because initializeLayout reads popDef.
	 */
	public void initData(PopupDefinition popDef) {
		this.popDef = popDef;
		initializeLayout();
	}
	
	protected abstract void initializeLayout();
			
	void open(String url) {
		GotoManager.getInstance().open(url);
	}
	

	@Override
	public Map<String, String> getExtraParams(boolean wasButtonClicked) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		// The whole title is sent, including any ";" header part used by GenericPopupBoth.
		extraParams.put("sub_type", popDef.title);
		return extraParams;
	}
		
	public static class GenericPopupCommonControl<T extends GenericPopupCommon> extends PopupControlImpl<T> {
		GenericPopupCommon popup;
		public GenericPopupCommonControl(GenericPopupCommon popup, Class<T> tclass) {
			super(tclass, null, UiAsset.INFO_HUD_ICON.getAsset());
			this.popup = popup;
		}

		@Override
		public void show() {
			FeaturesAndSale featuresAndSale = FeaturesAndSale.getFeaturesAndSale(popup.featureClass.name());
			popup.initData(PopupDefinition.queryByName(featuresAndSale.extraInfo));
			PopupGroup.getInstance().addPopUp(popup);
		}

	}

}
