/*
 * A lazily created single instance shows the privacy popup and acts as its parent. Confirming with
 * "Delete My Data" opens UserInfoPopup on top, and cancelling with "Close" stashes the popup.
 * Passing a null GenericInfo gives the popup both buttons.
 */
package com.draviria.animaltown.gdpr;

import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class PrivacySettings implements IGenericConfirmationPopup {
	private static PrivacySettings instance = null;
	PopUp popup;
	public static PrivacySettings getInstance() {
		if(instance == null)
			instance = new PrivacySettings();
		return instance;
	}
	
	public void show() {
		popup = new GenericConfirmationFull(this, "Your Privacy Settings", "\nYou can request your Personal data to be erased.\n\nDeleting your data will result in deletion of your game account. All your game progression will be lost and you won't be able to continue playing the game. You will have to create a new account OR play as a new user if you want to play the game after deletion",
        		"Delete My Data", "Close", WidgetId.PRIVACY_SETTING, null);
		PopupGroup.getInstance().addPopUp(popup);
	}
	
	public void remove() {
		// Does nothing before show has run.
		if(popup != null)
			popup.stash();
	}
	
	@Override
	public void onConfirm() {
		PopupGroup.getInstance().addPopUp(new UserInfoPopup());
	}
	
	@Override
	public void onCancel() {
		// Stashes the popup made by the latest call to show.
		popup.stash();
	}

}
