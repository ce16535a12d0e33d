/*
 * Handles the private-key request: a successful response with a non-empty itemId is saved as the
 * user's private key, and a failure is only logged.
 */
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.util.Utilities;

public class UserPrivateKeyGameServerNotifier implements GameServerNotifier {
	public static UserPrivateKeyGameServerNotifier gameServerNotifier = new UserPrivateKeyGameServerNotifier();
    private static String TAG = "com.draviria.backend.UserPrivateKeyGameServerNotifier";
    
    @Override
    public void onGameServerResponse(GameResponse gameResponse) {
        Log.d(TAG, "Game response of privatekey call succeeded");
        if( gameResponse.itemId != null && gameResponse.itemId.length() > 0) {
            Utilities.saveUserPrivateKey(gameResponse.itemId);
        }
    }

    @Override
    public void onGameServerRequestFailure() {
        Log.d(TAG, "Game response of privatekey call failed");
    }
    
    @Override
    public String updateUserAssetIdInUrl(String requestUrl) {
        // Returning null makes ServerTask pass a null URL on, so ServerTask never sends a request
        // that uses this notifier.
        return null;
    }
}
