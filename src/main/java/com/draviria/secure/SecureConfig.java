package com.draviria.secure;

/**
 * Secrets of a release build. This build ships no client keystore (kiwi_ssl_certificate.bks), so
 * its password is empty.
 */
public class SecureConfig {
	public static String SSL_CERTIFICATE_KEYSTORE_PASS = "";
}
