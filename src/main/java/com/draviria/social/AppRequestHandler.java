package com.draviria.social;

/**
 * Sends an app request (an invite) to friends; a success carries the request id.
 */
public abstract class AppRequestHandler extends SocialNetworkRequestHandler<String> {

	public AppRequestHandler(ISocialNetwork network) {
		super(network);
	}
}
