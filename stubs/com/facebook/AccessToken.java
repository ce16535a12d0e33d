// Stand-in for the Facebook SDK's com.facebook.AccessToken (not rebuilt: sign-in service).
// No user is signed in until a caller (a test) sets a current token.
package com.facebook;

public class AccessToken {
	private static AccessToken currentAccessToken;

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}
}
