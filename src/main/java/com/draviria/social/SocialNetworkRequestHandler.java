/*
 * Provides the base for one social network request. It carries a path, parameters and a method,
 * and reports outcomes to an optional SocialNetworkResponseListener typed by the response T. Game
 * server callbacks are mapped onto onComplete and onError, and every notification is skipped when
 * no listener is set. Subclasses are expected to override the empty startRequest methods.
 */
package com.draviria.social;

import android.app.Activity;

import com.draviria.Log.Log;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.HashMap;
import java.util.Map;

public abstract class SocialNetworkRequestHandler<T> implements
		GameServerNotifier {
	public enum RequestMethod {
		GET, POST
	}

	public String requestPath;
	protected T responseObj = null;
	public Map<String, String> requestParams = new HashMap<String, String>();

	public RequestMethod requestMethod = RequestMethod.GET;
	protected INativeSocialHandler socialHandler;
	public ISocialNetwork network;

	/**
	 * Takes the native handler from the network at construction; for BaseSocialNetwork subclasses
	 * this throws if no handler has been set yet.
	 */
	public SocialNetworkRequestHandler(ISocialNetwork network) {
		this.network = network;
		socialHandler = network.getNativeSocialHandlerWithoutInitializing();
		requestPath = "";
		// Starts at -1 before any retry count is assigned.
		retryCount = -1;
	}

	public SocialNetworkResponseListener<T> resListener;
	public Integer retryCount;

	/**
	 * Stores the response before notifying onSuccess, so a listener that reads responseObj sees
	 * the new value.
	 */
	public void setResponse(T responseObj) {
		this.responseObj = responseObj;
		if (this.resListener != null) {
			this.resListener.onSuccess(responseObj);
		}
	}

	public void onComplete(String id, Object obj) {
		Log.e("TEST","Came into SocialNetwork Request Handler");
		if (this.resListener != null) {
			this.resListener.onComplete();
		}
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		// A game server response is treated as completion keyed by the response's itemId, with no
		// result object.
		onComplete(response.itemId, null);
	}
	@Override
	public void onGameServerRequestFailure() {
		onError(SocialErrors.GAME_SERVER_REQUEST_FAILURE);
	}

	public void onError(SocialErrors socialErrors) {
		Log.e(BaseSocialNetwork.LOGGING_TAG, "Some Error Occurred...");
		if (this.resListener != null) {
			this.resListener.onError(socialErrors);
		}
	}

	public void onError(Exception exception) {
		if (this.resListener != null) {
			this.resListener.onError(exception);
		}
	}

	/**
	 * Logs each error argument, then reports the generic DEFAULT error rather than the details.
	 */
	public void onError(Object... errors) {
		Log.e(BaseSocialNetwork.LOGGING_TAG, "Some Error Occurred...");
		if (errors != null) {
			for (int i = 0; i < errors.length; i++) {
				Log.e(BaseSocialNetwork.LOGGING_TAG, "Request Failed : "
						+ errors[i]);
			}
		}
		if (this.resListener != null) {
			this.resListener.onError(SocialErrors.DEFAULT);
		}
	}

	public void startRequest() {

	}

	public void startRequest(Activity activity) {
	}

	public void setCurrentTime(long currentTime) {
		
	}

	/**
	 * Returns the URL unchanged.
	 */
	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

}
