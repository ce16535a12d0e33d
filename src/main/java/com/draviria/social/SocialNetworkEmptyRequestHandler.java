package com.draviria.social;

/**
 * A request whose result is not typed.
 */
public class SocialNetworkEmptyRequestHandler extends SocialNetworkRequestHandler<Object> {

	public SocialNetworkEmptyRequestHandler(ISocialNetwork network) {
		super(network);
	}
}
