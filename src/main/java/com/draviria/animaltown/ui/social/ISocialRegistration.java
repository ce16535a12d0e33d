package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialUser;

/**
 * A screen waiting for the player to log in to, or register on, a social network.
 */
public interface ISocialRegistration {

    void onRegisterationComplete(SocialUser socialUser);

    void retryLogin(WidgetId widgetId);

    void onLoginSuccess(SocialUser socialUser);
}
