package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Facebook logged in with another account than the one this town is tied to: names the tied
 * account and asks to log in with it.
 */
public class FBWrongAccountLoginPopUp extends SocialGenericSmallPopUp {

    public FBWrongAccountLoginPopUp() {
        super(WidgetId.FBWRONGLOGIN_POPUP, UiText.SETTINGS_SOCIAL_LOGOUT_LABEL.getText(),
                UiText.FBWRONGLOGIN_DESC_ONE.getText() + User.getFBName() + UiText.FBWRONGLOGIN_DESC_TWO.getText(), UiText.OK.getText());
    }

    public static void getPopup() {
        if (PopupGroup.getInstance().findPopUp(WidgetId.FBWRONGLOGIN_POPUP) == null) {
            PopupGroup.getInstance().addPopUp(new FBWrongAccountLoginPopUp());
        }
    }
}
