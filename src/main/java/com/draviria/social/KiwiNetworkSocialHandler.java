/*
 * Gives every handler method an empty body and a false isLoggedIn. As KiwiNetwork's error message
 * asks, applications extend this class and override what they need.
 */
package com.draviria.social;

import com.draviria.social.data.SocialUser;

public class KiwiNetworkSocialHandler implements INativeSocialHandler {

	@Override
	public boolean isLoggedIn(SocialNetworkSource network) {
		return false;
	}

	@Override
	public void logout(SocialNetworkRequestHandler requestListener) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Object data) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void request(SocialNetworkRequestHandler reqHandler) {
	}

	@Override
	public void request(SocialNetworkRequestHandler reqHandler, SocialUser socialUser) {
	}

	@Override
	public void sendAppRequest(Object currentScreenInstance,
			SocialNetworkRequestHandler reqHandler) {
	}
}
