package com.draviria.backend;

/**
 * Receives the outcome of a server request.
 */
public interface GameServerNotifier {
	public void onGameServerResponse(GameResponse response);

	public void onGameServerRequestFailure();

	/**
	 * Lets the notifier rewrite the request URL (e.g. a temporary asset id) just before it is sent.
	 */
	public String updateUserAssetIdInUrl(String url);
}
