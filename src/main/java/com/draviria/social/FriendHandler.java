package com.draviria.social;

import com.draviria.social.data.SocialFriend;

import java.util.List;

/**
 * Fetches the user's friends on a network.
 */
public abstract class FriendHandler extends SocialNetworkRequestHandler<List<SocialFriend>> {

	public FriendHandler(ISocialNetwork network) {
		super(network);
	}
}
