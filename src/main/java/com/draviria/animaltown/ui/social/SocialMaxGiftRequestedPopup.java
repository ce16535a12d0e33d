/*
 * Defines the small popup shown when the gift-request limit is reached. The constructor passes the
 * widget id, title text, announcer image and OK-button text to the base popup, then runs
 * initializeContent. That method moves the close button and adds a wrapped, centered description
 * label to the announcement table.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;

public class SocialMaxGiftRequestedPopup extends GenericSmallPopUp {
	public static boolean checkAndGet(){
		return false;
	}
	
	public SocialMaxGiftRequestedPopup() {
		super(WidgetId.MAX_GIFT_REQUESTS_POPUP, UiText.MAX_LIMIT_REACHED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OK.getText());
		initializeContent();
	}

	@Override
	public void initializeContent() {		
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));
		CustomLabel promptLabel = new CustomLabel(UiText.MAX_GIFT_REQUESTS_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		// centered horizontally and vertically
		promptLabel.setAlignment(Align.center, Align.center);
		promptLabel.setWrap(true);
		// A wrapped label needs a width from its cell, and minWidth of scale(260) gives it one.
		// expandY lets the label take the table's spare height, so the text sits centered
		// vertically.
		announcement.add(promptLabel).minWidth(Config.scale(260)).padLeft(Config.scale(23)).center().expandY().padBottom(Config.scale(15));
	}
}
