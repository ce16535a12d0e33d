package com.draviria.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * Finds the e-mail address of the device's first Google account.
 */
public class PrimaryEmailAccount {

	/**
	 * Returns null when there is none or the accounts may not be read.
	 */
	public static String getPrimaryEmailAccount(Context context) {
		try {
			for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
				if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
					return account.name;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
