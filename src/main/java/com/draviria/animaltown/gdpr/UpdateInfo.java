package com.draviria.animaltown.gdpr;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;

public class UpdateInfo implements GenericInfo {
	static String updateInfo = "update_info";
	
	public UpdateInfo() {}
	
	/**
	 * The notice is shown only while the preference "update_info" is "0", which is also the
	 * default when the preference is unset, and while it is not already shown or waiting.
	 */
	public static void show() {
		if(User.getPreference(updateInfo, "0").equals("0") && PopupGroup.getInstance().findPopUp(WidgetId.UPDATE_INFO) == null) {
			String text = "Privacy Policy has been updated." +
				"Please view them under Settings.";
			PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.UPDATE_INFO, "",text, "OK", new UpdateInfo()));
		}
	}


    @Override
	public void onConfirm() {
		// The flag is stored both locally and on the server, so the notice is not shown again.
		User.setPreference(updateInfo,"1");
		ServerApi.addUserPreferencesOnServer(updateInfo,String.valueOf("1"),true);
	}
	
}
