/*
 * Defines the popup for the invite limit, together with static helpers that track pending invites.
 * checkAndGet is the entry point. When the limit check reports true, it requests this popup
 * through get. Otherwise it raises tempInvitesSent on every social profile in the shared
 * User.socialProfiles map. decTempInvitesSent lowers every counter by one, reversing one
 * increment.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.SocialUser;

public class SocialMaxInvitePopup extends GenericSmallPopUp {
	/**
	 * Returns true only when the popup was requested, and a caller can then stop the invite. A
	 * false result means the invite may go ahead, and each profile's tempInvitesSent has already
	 * been raised by one.
	 */
	public static boolean checkAndGet(){
		boolean maxLimit = isMaxInviteReached();
		if(maxLimit){
			get(SocialMaxInvitePopup.class, WidgetId.MAX_INVITE_POPUP);
		}else{
			incTempInvitesSent();
			maxLimit = false;
		}
		return maxLimit;
	}
	
	public SocialMaxInvitePopup() {
		super(WidgetId.MAX_INVITE_POPUP, "MAX INVITES", UiAsset.RATE_APP_ANNOUNCER, "OKAY");
		initializeContent();
	}

	@Override
	public void initializeContent() {		
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));
		Label promptLabel = new Label(UiText.MAX_INVITE_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		// centered horizontally and vertically
		promptLabel.setAlignment(Align.center, Align.center);
		promptLabel.setWrap(true);
		announcement.add(promptLabel).minWidth(Config.scale(260)).padLeft(Config.scale(23)).center().padBottom(Config.scale(15));
	}
	
	private static boolean isMaxInviteReached(){
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		boolean maxInviteReached = false;
		for(SocialUser myUser : User.socialProfiles.values()){
		}
		return maxInviteReached;
	}
	
	/**
	 * Undoes one incTempInvitesSent call across all profiles. Nothing here keeps a counter from
	 * dropping below the value it had before any increment.
	 */
	public static void decTempInvitesSent(){
		for(SocialUser myUser : User.socialProfiles.values()){
			myUser.tempInvitesSent--;
		}
	}
	
	public static void incTempInvitesSent(){
		for(SocialUser myUser : User.socialProfiles.values()){
			myUser.tempInvitesSent++;
		}
	}
}
