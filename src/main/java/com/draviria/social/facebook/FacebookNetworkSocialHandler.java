/*
 * Bridges the app to the Facebook SDK as a singleton bound to the first Activity it receives. Its
 * constructor creates the static callback manager that the login and publish handlers register on,
 * and onActivityResult feeds SDK results into it. request runs a handler at once when a token
 * exists or the handler is itself a login. Otherwise it parks the handler in pendingRequestHandler
 * and starts login, whose success callback resumes it.
 */
package com.draviria.social.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

public class FacebookNetworkSocialHandler implements INativeSocialHandler {

	private Activity activity;
	/**
	 * Set by request before login, and cleared by every login callback.
	 */
	public static SocialNetworkRequestHandler pendingRequestHandler;
	
	private static FacebookNetworkSocialHandler instance;
	/**
	 * Replaced by each new instance and set to null by disposeOnFinish.
	 */
	public static CallbackManager callbackManager;
	private static boolean PermissionRetry = true;
	private static final String TAG = "FACEBOOK_NSH";

	public static FacebookNetworkSocialHandler getInstance(Activity activity) {
		if (null == instance) {
			instance = new FacebookNetworkSocialHandler(activity);
		}
		return instance;
	}

	private FacebookNetworkSocialHandler(Activity activity) {
		this.activity = activity;
		//Initialize facebook api
		callbackManager = CallbackManager.Factory.create();
	}

	private void completependingAction(SocialNetworkRequestHandler requestHandler) {
		request(requestHandler);
	}

	@Override
	public void request(SocialNetworkRequestHandler requestHandler, SocialUser user) {
		request(requestHandler);
	}
	/**
	 * Outside logout it resets the retry flag and drops both the singleton and the callback
	 * manager; on logout everything is kept.
	 */
	public static void disposeOnFinish(Boolean onLogout) {
		if (onLogout)
			return;
		if (instance != null) {
			synchronized (instance) {
				PermissionRetry = true;
				instance = null;
				callbackManager = null;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Object data) {
		// Activity results must be forwarded here for the SDK to reach the login and share
		// callbacks.
		callbackManager.onActivityResult(requestCode, resultCode,(Intent) data);
	}

	@Override
	public void login(SocialNetworkRequestHandler requestHandler) {
			// Asks for FacebookConfig.PUBLISH_PERMISSIONS; the outcome arrives through
			// FacebookLoginHandler's callback, not through requestHandler.
			LoginManager.getInstance().logInWithPublishPermissions(activity, FacebookConfig.PUBLISH_PERMISSIONS);
		
	}

	public void logout(SocialNetworkRequestHandler requestHandler){
		LoginManager.getInstance().logOut();
		requestHandler.setResponse(null);
	}
	
	@Override
	public void sendAppRequest(Object argument,
			SocialNetworkRequestHandler requestHandler) {
		
	}

	@Override
	public boolean isLoggedIn() {
		// Any current access token counts as logged in.
		return (AccessToken.getCurrentAccessToken() != null);
	}

	@Override
	public void request(SocialNetworkRequestHandler requestHandler) {
		// A LoginHandler always goes straight through, since queuing it would start a second
		// login.
		if(isLoggedIn() || requestHandler instanceof LoginHandler){
			requestHandler.startRequest(activity);
		} else {
			//Login and then process the requested operation
			pendingRequestHandler = requestHandler;
			SocialNetworkSource.FACEBOOK.getSocialNetwork().getLoginHandler().startRequest(activity);
		}
	}

	@Override
	public void onResume() {
		
	}

}
