// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (analytics, not rebuilt):
// events are written to the log only.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Log.i("AppEventsLogger", "purchase " + purchaseAmount + " " + currency.getCurrencyCode());
	}
}
