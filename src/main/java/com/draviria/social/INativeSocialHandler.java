package com.draviria.social;

import com.draviria.social.data.SocialUser;

/**
 * The platform side of a social network: runs its requests, keeps its login state and receives the
 * activity results it started.
 */
public interface INativeSocialHandler {

	public default boolean isLoggedIn() {
		return false;
	}

	public default boolean isLoggedIn(SocialNetworkSource network) {
		return isLoggedIn();
	}

	/**
	 * A network without a login of its own logs in with an ordinary request.
	 */
	public default void login(SocialNetworkRequestHandler requestHandler) {
		request(requestHandler);
	}

	public void logout(SocialNetworkRequestHandler requestHandler);

	public void onActivityResult(int requestCode, int resultCode, Object data);

	public void onResume();

	public void request(SocialNetworkRequestHandler requestHandler);

	public void request(SocialNetworkRequestHandler requestHandler, SocialUser user);

	public void sendAppRequest(Object argument, SocialNetworkRequestHandler requestHandler);
}
