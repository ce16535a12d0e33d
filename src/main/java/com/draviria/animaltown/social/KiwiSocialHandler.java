package com.draviria.animaltown.social;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.social.FriendHandler;
import com.draviria.social.KiwiNetworkSocialHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

/**
 * The game's side of its own (Kiwi) network: the player is logged in once he has a Kiwi profile,
 * friends are the ones the game server recommends for that profile, and invites go out through the
 * game server when the request completes.
 */
public class KiwiSocialHandler extends KiwiNetworkSocialHandler {

	@Override
	public boolean isLoggedIn(SocialNetworkSource network) {
		return getKiwiProfile() != null;
	}

	@Override
	public void request(SocialNetworkRequestHandler requestHandler) {
		request(requestHandler, getKiwiProfile());
	}

	@Override
	public void request(SocialNetworkRequestHandler requestHandler, SocialUser socialUser) {
		if (requestHandler instanceof FriendHandler && socialUser != null) {
			ServerApi.SocialServerApi.getKiwiRecommendedFriends(socialUser.networkUserId, requestHandler);
		}
	}

	@Override
	public void sendAppRequest(Object currentScreenInstance, SocialNetworkRequestHandler requestHandler) {
		requestHandler.startRequest();
	}

	private static SocialUser getKiwiProfile() {
		return User.socialProfiles == null ? null : User.socialProfiles.get(SocialNetworkSource.KIWI);
	}
}
