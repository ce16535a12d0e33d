/*
 * Facebook's entry in the social network layer: it hands out the shared publish, login and native
 * handlers, and returns null for the friends and app request handlers.
 */
package com.draviria.social.facebook;

import android.app.Activity;

import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

public class FacebookNetwork extends BaseSocialNetwork {

	public FacebookNetwork() {
		super(SocialNetworkSource.FACEBOOK);
	}

	@Override
	public PublishHandler getPublishHandler(PublishData pData) {
		// Each call also loads pData into the shared publish handler's parameters.
		return FacebookPublishHandler.getInstance(this, pData);
	}

	@Override
	public FriendHandler getSocialFriendsHandler() {
		return getSocialFriendsHandler(null);
	}

	@Override
	public FriendHandler getSocialFriendsHandler(SocialUser user) {
		return null;
	}

	@Override
	public LoginHandler getLoginHandler() {
		return FacebookLoginHandler.getInstance(this);		
	}

	@Override
	public AppRequestHandler getAppRequestHandler(boolean createAppRequest, Set<SocialUser> receivers) {
		return null;
	}
	
	@Override
	public INativeSocialHandler getNativeSocialHandler(Object argument) {
		// The argument must be an Activity; only the first call creates the handler, and later
		// calls get the same singleton back.
		nativeSocialHandler = FacebookNetworkSocialHandler.getInstance((Activity)argument);
		return nativeSocialHandler;
	}

}
