// Stand-in for the old Facebook SDK's com.facebook.android.AsyncFacebookRunner (not rebuilt:
// Facebook's servers). No Graph API server is reachable, so every request ends in onIOException;
// logout clears the local session first.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
		listener.onIOException(new IOException("Facebook Graph API is not reachable: " + graphPath), state);
	}

	public void logout(Context context, RequestListener listener) {
		facebook.setAccessToken(null);
		facebook.setAccessExpires(0);
		listener.onIOException(new IOException("Facebook Graph API is not reachable: logout"), null);
	}
}
