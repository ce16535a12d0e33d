package com.draviria.social;

/**
 * Publishes a post (PublishData) on the user's feed.
 */
public abstract class PublishHandler extends SocialNetworkRequestHandler<Object> {

	public PublishHandler(ISocialNetwork network) {
		super(network);
	}
}
