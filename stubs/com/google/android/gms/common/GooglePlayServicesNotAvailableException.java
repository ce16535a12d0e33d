// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException (not rebuilt).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services is not available (" + errorCode + ")");
	}
}
