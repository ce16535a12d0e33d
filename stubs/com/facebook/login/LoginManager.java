// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (not rebuilt: sign-in service).
// There is no Facebook login screen: a login succeeds only for the user a caller (a test) has
// signed in with AccessToken.setCurrentAccessToken; otherwise it fails. logOut clears that token.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
	private static LoginManager instance;
	private FacebookCallback<LoginResult> callback;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		if (callback == null) {
			return;
		}
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			callback.onError(new FacebookException("No Facebook account is signed in on this device"));
		} else {
			callback.onSuccess(new LoginResult(token, new HashSet<String>(permissions)));
		}
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
