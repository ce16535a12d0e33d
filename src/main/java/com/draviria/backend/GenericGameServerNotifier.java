/*
 * A default GameServerNotifier that only logs. Successes log the response action with the current
 * time in milliseconds and as text, failures log a fixed message, and the URL is returned
 * unchanged.
 */
package com.draviria.backend;

import com.draviria.Log.Log;

public class GenericGameServerNotifier implements GameServerNotifier {

	/**
	 * A single shared instance for callers that need no specific handling.
	 */
	public static GameServerNotifier notifier = new GenericGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse response) {
        // response.action is read only when the response is non-null; a null response is logged as
        // partly successful.
        if(response != null) {
            Log.d("KIWI_BACKEND","Action Successful:: Response action - " + response.action.toString() + "    at t="
                    + System.currentTimeMillis() + Utility.getCurrentTimeAsText());
        } else {
            Log.d("KIWI_BACKEND","Action Partly-Successful:: Response action - "
                    + "     at t=" + System.currentTimeMillis() + Utility.getCurrentTimeAsText());

        }
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.d("KIWI_BACKEND", "  Request to Server FAILED \n\n");
	}
	@Override
	public String updateUserAssetIdInUrl(String url) {
		Log.d("KIWI_BACKEND","Generic game server notifier - cannot update asset ID in url - " + url);
		return url;
	}
}
