/*
 * Runs the Facebook login flow through one shared handler. The constructor records the Facebook
 * user the app already knows and sets the profile request path and fields. It starts a profile
 * tracker that reports a DifferentUserException when another account signs in, and registers login
 * callbacks on the callback manager owned by FacebookNetworkSocialHandler. On success, a request
 * queued by FacebookNetworkSocialHandler.request is resumed, otherwise the listener is notified,
 * and every outcome clears that queued request.
 */
package com.draviria.social.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.draviria.Log.Log;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.IUserInfo;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

public class FacebookLoginHandler extends LoginHandler {
	private static FacebookLoginHandler instance = null;
	private Activity activity;
	private SocialUser existingSocialUser;
	private ProfileTracker profileTracker;

	/**
	 * Later calls ignore socialNetwork and return the first instance until disposeOnFinish clears
	 * it.
	 */
	public static FacebookLoginHandler getInstance(ISocialNetwork socialNetwork) {
		if (instance == null) {
			instance = new FacebookLoginHandler(socialNetwork);
		}
		return instance;
	}

	private FacebookLoginHandler(ISocialNetwork socialNetwork) {
		super(socialNetwork);
		IUserInfo userInfo = Utilities.getUserInfo();
		if (userInfo != null) {
			// Read once at construction, so a user stored later is seen only after the singleton
			// is rebuilt.
			existingSocialUser = userInfo.getSocialUser(SocialNetworkSource.FACEBOOK);
		}

		this.requestPath = "/me";
		requestParams.put("fields", "id, name, gender, pic_square");

		// The SDK's ProfileTracker begins tracking when constructed, so this listener stays live
		// until disposeOnFinish stops it.
		profileTracker = new ProfileTracker() {

			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				if (currentProfile == null)
					return;
				SocialUser user = new SocialUser();
				user.networkUserId = currentProfile.getId();
				user.setNetworkUserName(currentProfile.getName());
				// This user is built only to travel inside the exception; it is not stored
				// anywhere here.
				user.picture = currentProfile.getProfilePictureUri(155, 155).toString();
				user.demo = ":";
				if (instance.existingSocialUser != null) {
					// Compares networkUserId only; with no known user, any new profile is accepted
					// without a report.
					if (!instance.existingSocialUser.networkUserId.equals(user.networkUserId)) {
						instance.onError(new DifferentUserException(instance.existingSocialUser, user, instance.network
								.getNetworkSource()));
					}
				}
			}

		};

		// Registers on the static callbackManager that FacebookNetworkSocialHandler's constructor
		// creates, so that handler must exist before this one is first built.
		LoginManager.getInstance().registerCallback(FacebookNetworkSocialHandler.callbackManager,
				new FacebookCallback<LoginResult>() {

					public void onSuccess(LoginResult loginResult) {
						BaseSocialNetwork.onRequestFinish();
						Log.d("FacebookPublishHandler", "onSuccess");
						// A queued request means login was started only to run it, so that request
						// proceeds instead of the login listener being told.
						if (FacebookNetworkSocialHandler.pendingRequestHandler != null) {
							FacebookNetworkSocialHandler.pendingRequestHandler.startRequest(instance.activity);
						} else if (instance.resListener != null) {
							instance.resListener.onSuccess(null);
						}
						FacebookNetworkSocialHandler.pendingRequestHandler = null;
					}

					public void onCancel() {
						if (instance.resListener != null)
							instance.resListener.onComplete();
						BaseSocialNetwork.onRequestFinish();
						Log.d("FacebookPublishHandler", "onCancel");
						FacebookNetworkSocialHandler.pendingRequestHandler = null;
					}

					@Override
					public void onError(FacebookException exception) {
						if (instance.resListener != null)
							instance.resListener.onError(exception);
						BaseSocialNetwork.onRequestFinish();
						Log.d("FacebookPublishHandler", "onError");
						FacebookNetworkSocialHandler.pendingRequestHandler = null;
					}
				});

	}

	/**
	 * Keeps the activity so onSuccess can start a queued request on it, then hands control to the
	 * native handler's login.
	 */
	@Override
	public void startRequest(Activity context) {
		activity = context;
		this.socialHandler.login(this);
	}

	/**
	 * Outside logout it stops the profile tracker and drops the singleton; on logout both stay
	 * alive.
	 */
	public static void disposeOnFinish(Boolean onLogout) {
		if (onLogout)
			return;
		if (instance != null) {
			synchronized (instance) {
				instance.profileTracker.stopTracking();
				instance = null;
			}
		}
	}

	public static class DifferentUserException extends Exception {
		private static final long serialVersionUID = 1L;
		public SocialUser newUser;
		public SocialUser existingUser;
		public SocialNetworkSource networkSource;

		public DifferentUserException(SocialUser existingUser, SocialUser newUser, SocialNetworkSource source) {
			this.existingUser = existingUser;
			this.newUser = newUser;
			this.networkSource = source;
		}
	}
}
