/*
 * Kinds of error that SocialNetworkResponseListener.onError(SocialErrors) receives.
 */
package com.draviria.social;

public enum SocialErrors {
	DEFAULT, GAME_SERVER_REQUEST_FAILURE
}
