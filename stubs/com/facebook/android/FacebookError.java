// Stand-in for the old Facebook SDK's com.facebook.android.FacebookError (not rebuilt: sign-in service).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
