package com.draviria.social;

/**
 * Sends a message to another user of the network.
 */
public class SendMessageHandler extends SocialNetworkRequestHandler<Object> {

	public SendMessageHandler(ISocialNetwork network) {
		super(network);
	}
}
