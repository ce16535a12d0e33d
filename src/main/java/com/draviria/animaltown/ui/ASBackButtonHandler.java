/*
 * Back-button handler that reopens the asset-sale play popup for its series, tagged "back_button",
 * and labelled "quest".
 */
package com.draviria.animaltown.ui;

public class ASBackButtonHandler implements BackButtonHandler {

	ASSeries asSeries;

	public ASBackButtonHandler(ASSeries asSeries) {
		this.asSeries = asSeries;
	}

	@Override
	public void onBackPressed() {
		AssetSalePlayPopup.start(asSeries, "back_button");
	}

	@Override
	public String getText() {
		return "quest";
	}
}
