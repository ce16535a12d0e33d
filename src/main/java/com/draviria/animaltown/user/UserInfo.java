package com.draviria.animaltown.user;

import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.IUserInfo;
import com.draviria.social.data.SocialUser;

/**
 * Hands the shared social code the player's profile on a network.
 */
public class UserInfo implements IUserInfo {

	@Override
	public SocialUser getSocialUser(SocialNetworkSource source) {
		return User.socialProfiles == null ? null : User.socialProfiles.get(source);
	}
}
