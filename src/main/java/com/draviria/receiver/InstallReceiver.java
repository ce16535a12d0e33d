/*
 * Handles an install broadcast in two steps that must run in order. `initEnvConfig` loads the
 * build settings, including `Constants.REFERRER_KEY`. `processAndModifyIntent` then reads the
 * intent extras under that key and records them. Every extra is first dumped into the package's
 * private "app_data" preferences. A referrer value beginning with "utm_" is then parsed into
 * `utm_source`/`utm_medium`/`utm_content`/`utm_campaign` entries and matching fields. Any failure
 * leaves `utm_source` as "unknown" with an `intent_exception` message. `sendAppInstallEvent`
 * reports the utm fields held at the time it is called.
 */
package com.draviria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Config;
import com.draviria.util.Constants;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver {

	//intent parameters names
	String utmSource = "organic";
	String utmCampaign = "";
	String utmMedium = "";
	String utmContent = "";
	String utmOther = "";

	//Server urls
	String baseServerUrl = "http://qa.server.example/at/";
	String eventServerUrl = "http://qa.server.example/at//clientevents";

	String customRClassname = "com.draviria.promotion.CustomR";
	boolean googleAppStore = false;
	boolean sendAppsData = false;
	boolean sendActiveAppsData = false;
	boolean showAds = false;
	boolean isProdEnvironment = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Intent Receiver", "Received Intent");

		initEnvConfig(context);
		processAndModifyIntent(context ,intent);

	}

	/**
	 * Reads the build environment settings from data/buildenv.properties
	 */
	private void initEnvConfig(Context context) {
		BuildEnvHelper config = new BuildEnvHelper("data/buildenv.properties",context);
		baseServerUrl = config.getServerBaseUrl();

		if(Config.NEW_SECURITY_V3) {
			baseServerUrl = baseServerUrl.replaceFirst("http://", "https://");
		}

		eventServerUrl = baseServerUrl + "/clientevents" + "?"+IntlUtils.getLocaleExt();

		Constants.REFERRER_KEY = config.getProperty("referrer_key");
		customRClassname = config.getProperty("custom_r_classname");
		googleAppStore = config.isGoogleBuild();
		showAds = config.showAdsEnabled();
		sendAppsData = config.sendAppsDataEnabled();
		sendActiveAppsData = config.sendActiveAppsDataEnabled();
		isProdEnvironment = config.isEnvProduction();
	}

	public void sendAppInstallEvent(Context ctx) {
		try {
			// `EventManager` is initialised immediately before each install event. Any exception
			// from either call is logged and swallowed, so the caller never sees a failure.
			EventManager.init();
			EventManager.logAppInstallEvent(ctx, eventServerUrl, utmSource, utmCampaign, utmMedium, utmContent, utmOther);
		} catch (Exception e) {
			Log.e("KiwiIntentReceiver", "Error while sending app_install event to the server", e);
		}
	}

	public Intent processAndModifyIntent(Context context, Intent intent)
	{
		// The preferences file is named after the package plus ".app_data" and opened in private
		// mode. All writes below share this one editor.
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName()+".app_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();

		try {
			Bundle bundle = intent.getExtras();
			// The raw dump is stored before the referrer is checked. Because of this, every
			// broadcast leaves a trace in `utm_other`, even one with no usable referrer.
			recordRawIntentExtras(bundle, ed);

			String referrerString = bundle.getString(Constants.REFERRER_KEY);
			// Referrers that do not start with "utm_" are not parsed. For those, only the raw dump
			// from the step above remains.
			if(referrerString != null && referrerString.startsWith("utm_"))
			{
				try {
					recordReferrerIntent(context,intent,intent,ed,referrerString);
				} catch(Exception e) {
					// When parsing fails, every extra is written as "key:value__" followed by the
					// stack trace. `utm_source` is forced to "unknown" so the failure is visible
					// in preferences.
					String exceptionMsg = "INTENT RECEIVED: ";
					if(bundle != null) {
						for(String key : bundle.keySet()) {
							exceptionMsg += (key + ":" + bundle.getString(key) + "__");
						}
						exceptionMsg += "\n Exception stacktrace: \n" + Utilities.stackToString(e);
					}
					ed.putString("utm_source", "unknown");
					ed.putString("intent_exception", exceptionMsg);
					ed.commit();
				}

			}

		} catch (Exception e) {
			// The outer handler covers failures reading the extras themselves. It records only the
			// configured key name and the stack trace.
			String exceptionMsg = "Received intent but could not parse :" + Constants.REFERRER_KEY;
			exceptionMsg += "\nException stacktrace : \n" + Utilities.stackToString(e);
			ed.putString("utm_source", "unknown");
			ed.putString("intent_exception", exceptionMsg);
			ed.commit();
		}
		// The same intent object is returned; nothing in this method alters it.
		return intent;
	}

	/**
	 * Concatenates each extra as "key:value__". For example, {referrer="utm_source=x"} becomes
	 * "referrer:utm_source=x__". Null keys are skipped, and a null bundle stores an empty string.
	 * A non-String value is read through `getString`, so it shows as "null". The string is kept in
	 * `utmOther` as well as committed to preferences.
	 */
	private void recordRawIntentExtras(Bundle bundle, SharedPreferences.Editor ed) {
		String extraString = "";
		if(bundle != null) {
			for(String key : bundle.keySet()) {
				if(key == null)
					continue;


				extraString += (key + ":" + bundle.getString(key) + "__");
			}
		}
		ed.putString("utm_other",extraString);
		utmOther = extraString;
		ed.commit();
	}

	/**
	 * Splits the referrer on "&" and each pair on "=". The first two parts become key and value,
	 * so "a=b=c" maps a to b. A pair with no value, such as "utm_medium" or "utm_medium=", is not
	 * stored; its key is added to `exceptionString` as "utm_medium:" and the error flag is set.
	 * Both `Intent` parameters are accepted but not read here.
	 */
	public void recordReferrerIntent(Context context, Intent intentForBroadcast, Intent intentFromListener, SharedPreferences.Editor ed, String referrerString)
	{
		Map<String, String> paramsMap = new HashMap<String, String>();
		String exceptionString = "";
		boolean exceptionOccured = false;

		try {
			String[] keyValuePairs = referrerString.split("&");
			for(String keyValuePair : keyValuePairs) {
				String[] keyAndValues = keyValuePair.split("=");
				if(keyAndValues == null || keyAndValues.length <= 1) {
					exceptionOccured = true;
					exceptionString += ((keyAndValues.length > 0 ? keyAndValues[0] : "") + ":");

				} else {
					paramsMap.put(keyAndValues[0], keyAndValues[1]);
				}
			}

		} catch(Exception e) {
			Log.d("Intent Receiver","Error in parsing referrel string");
		}

		// `adgroup_id` replaces the campaign only when the source is exactly "apps.facebook.com"
		// and the ID is non-empty. For example, "utm_source=apps.facebook.com&adgroup_id=42"
		// stores utm_campaign "42".
		if(!"tapjoy".equals(paramsMap.get("utm_source")) && "apps.facebook.com".equals(paramsMap.get("utm_source"))) {
			String adgroup_id = paramsMap.get("adgroup_id");

			if(adgroup_id != null && adgroup_id.length() > 0) {
				paramsMap.put("utm_campaign", adgroup_id);
			}
		}

		// Keys absent from the referrer yield null. `SharedPreferences.Editor.putString` treats a
		// null value as a removal, and the matching fields become null.
		ed.putString("utm_source", (paramsMap.get("utm_source")));
		ed.putString("utm_medium", (paramsMap.get("utm_medium")));
		ed.putString("utm_content", (paramsMap.get("utm_content")));
		ed.putString("utm_campaign", paramsMap.get("utm_campaign"));

		utmSource = paramsMap.get("utm_source");
		utmCampaign = paramsMap.get("utm_campaign");
		utmContent = paramsMap.get("utm_content");
		utmMedium = paramsMap.get("utm_medium");

		Log.d("Intent Receiver","Received referrer intent");

		// The warning is written only when at least one pair lacked a value. Unrecognised keys
		// with values are kept in the map silently.
		if(exceptionOccured) {
			ed.putString("intent_exception", "Unknown parameters while parsing admob/adwords intent : \n" + exceptionString);
		}

		ed.commit(); //Important - commit changes to disk

	}
}
