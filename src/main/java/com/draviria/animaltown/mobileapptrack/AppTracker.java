/*
 * Connects the game to the MobileAppTracker attribution library. onCreate initializes the shared
 * static tracker, attaches referral sources and a SHA-1 hash of the player's primary email, and
 * queues a lookup of the Google advertising ID. onUserIdSet and onLevelUp later reuse that same
 * static instance to report the session and level milestones, so onCreate must run first or they
 * meet a null tracker. In non-production builds the tracker runs in debug mode and may record
 * duplicates.
 */
package com.draviria.animaltown.mobileapptrack;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Handles application tracking via AppTracker APIs
 */

public class AppTracker {
	private static MobileAppTracker mobileAppTracker;

	public static void onCreate(final Activity activity) {
		MobileAppTracker.init(activity, Config.ADVERTISER_ID, Config.CONVERSION_KEY_VALUE);

		mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.setReferralSources(activity);
		try {
			String email = KiwiGame.deviceApp.getPreference().getPrimaryEmail();
			// Any failure in this block is caught below, including a null email making getBytes
			// throw, and the tracker then simply gets no email.
			String emailHashed = sha1Encrypt(email);
			if (!ServerConfig.isProduction()) {
				System.out.println("APPTRACKER : eMAIL : " + email + " : " + emailHashed);
			}
			mobileAppTracker.setUserEmail(emailHashed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!ServerConfig.isProduction()) {
			mobileAppTracker.setDebugMode(true);
			mobileAppTracker.setAllowDuplicates(true);
		}

		KiwiGame.setRunnable(new Runnable() {

			@Override
			public void run() {
				try {
					// getAdvertisingIdInfo blocks and may not be called on the main thread, so it
					// runs inside the Runnable handed to KiwiGame.setRunnable.
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
					mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
				} catch (IOException e) {
					// Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					// Google Play services is not available entirely.
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					// Encountered a recoverable error connecting to Google Play services.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, false);
	}

	public static void onUserIdSet(String userId, boolean isAccountNew) {
		// This call sits outside the try, so a tracker left null by a missing onCreate throws here
		// to the caller.
		mobileAppTracker.setUserId(userId);
		// Only returning accounts are flagged as existing users; for a new account the flag is
		// left as it was.
		if (!isAccountNew) {
			mobileAppTracker.setExistingUser(true);
		}
		try {
			mobileAppTracker.measureSession();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onLevelUp(String userId, int level) {
		try {
			mobileAppTracker.setUserId(userId);
			mobileAppTracker.setEventLevel(level);
			// The event name carries the level, so level 12 reports target_level_achieved_12.
			mobileAppTracker.measureAction("target_level_achieved_" + level);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the SHA-1 digest of the UTF-8 bytes as 40 lowercase hex characters, two for each of
	 * the 20 digest bytes.
	 */
	public static String sha1Encrypt(final String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] passwordBytes = password.getBytes("UTF-8");
		md.update(passwordBytes, 0, passwordBytes.length);
		byte[] sha1 = md.digest();
		return convertToHex(sha1);
	}
	
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			// The byte is sign-extended to int, but masking after the unsigned shift keeps only
			// the high nibble: 0xAF yields 0xA, written as 'a', and the second pass writes 0xF as
			// 'f'.
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0x0F;
			} while(two_halfs++ < 1);
		}
		return buf.toString();
	}
}
