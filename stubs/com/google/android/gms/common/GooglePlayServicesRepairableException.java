// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException (not rebuilt).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	private static final long serialVersionUID = 1L;

	public GooglePlayServicesRepairableException(String message) {
		super(message);
	}
}
