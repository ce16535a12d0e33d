// Stand-in for Google Play services' com.google.android.gms.plus.PlusClient (sign-in service, not
// rebuilt): with no Play services every connect fails, so no one is ever signed in.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient {
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

	private PlusClient(GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.failedListener = failedListener;
	}

	public void connect() {
		failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	public void clearDefaultAccount() {
	}

	public static class Builder {
		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.failedListener = failedListener;
		}

		public PlusClient build() {
			return new PlusClient(failedListener);
		}
	}
}
