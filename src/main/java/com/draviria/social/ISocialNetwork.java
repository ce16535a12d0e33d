package com.draviria.social;

import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * A social network the game can log in to, publish on and ask for friends. A network that does not
 * offer one of these returns null for its handler.
 */
public interface ISocialNetwork {

	public SocialNetworkSource getNetworkSource();

	public INativeSocialHandler getNativeSocialHandler(Object argument);

	public INativeSocialHandler getNativeSocialHandlerWithoutInitializing();

	public void setNativeSocialHandler(INativeSocialHandler nativeSocialHandler);

	public default LoginHandler getLoginHandler() {
		return null;
	}

	public default PublishHandler getPublishHandler(PublishData publishData) {
		return null;
	}

	public default FriendHandler getSocialFriendsHandler() {
		return null;
	}

	public default FriendHandler getSocialFriendsHandler(SocialUser user) {
		return null;
	}

	public FriendHandler getAllSocialFriendsHandler();

	public default AppRequestHandler getAppRequestHandler(boolean createAppRequest, Set<SocialUser> receivers) {
		return null;
	}

	public SendMessageHandler getSendMessageHandler(SocialUser sender, String msg);

	public void onDispose();
}
