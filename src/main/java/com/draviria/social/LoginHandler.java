package com.draviria.social;

import com.draviria.social.data.SocialUser;

/**
 * Logs the user in to a network; a success carries the network's user, when the network gives one.
 */
public abstract class LoginHandler extends SocialNetworkRequestHandler<SocialUser> {

	public LoginHandler(ISocialNetwork network) {
		super(network);
	}
}
