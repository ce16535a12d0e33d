/*
 * Shows the last-chance variant of the bundle sale popup for a plan. Both plan constructors look
 * for a popup definition named LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + the plan name and fall
 * back to the base id when that name is missing. They then set the preference key from
 * getLastChancePreferenceString to true. The empty endTimer override keeps the superclass's
 * timer-end handling from running.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class LastChanceBundleSalePopup extends BundleSalePopup {

	/**
	 * The boxed times are unboxed when passed to the six-argument constructor.
	 */
	public LastChanceBundleSalePopup(Plan planbundle, Long startTime, Long endTime, FeaturesAndSale featuresAndSale) {
		// For a plan named "starter", the "_starter" definition is used if it exists; otherwise
		// the base definition is used.
		this(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP, 
			 PopupDefinition.queryByName(PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + planbundle.name) == null ?
					 LAST_CHANCE_BUNDLE_SALE_POPUP_ID : LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + planbundle.name),
			 planbundle, startTime, endTime, featuresAndSale);
		User.getUserPreferences().put(getLastChancePreferenceString(planbundle), true);
	}

	public LastChanceBundleSalePopup(Plan planbundle, long startTime, long endTime, FeaturesAndSale featuresAndSale) {
		this(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP, 
			 PopupDefinition.queryByName(PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + planbundle.name) == null ?
					 LAST_CHANCE_BUNDLE_SALE_POPUP_ID : LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + planbundle.name),
			 		planbundle, startTime, endTime, featuresAndSale);
		User.getUserPreferences().put(getLastChancePreferenceString(planbundle), true);
	}
	
	/**
	 * Uses the given widget id and definition directly and writes no preference.
	 */
	public LastChanceBundleSalePopup(WidgetId popupWidgetId, PopupDefinition popupDef, Plan planbundle, long startTime, long endTime, FeaturesAndSale featuresAndSale) 
	{
		super(popupWidgetId, popupDef, planbundle, startTime, endTime, featuresAndSale);
	}

	@Override
	public void endTimer() 
	{
	}
}
