package com.draviria.social.data;

import com.draviria.social.SocialNetworkSource;

/**
 * The game's user as the social layer sees it.
 */
public interface IUserInfo {

	/**
	 * The user's stored profile on the network, or null if the user has none there.
	 */
	public SocialUser getSocialUser(SocialNetworkSource source);
}
