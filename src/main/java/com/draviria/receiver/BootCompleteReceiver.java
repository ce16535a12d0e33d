/*
 * Runs when the device reports boot completion and reloads the build-environment settings from the
 * bundled properties file. The settings go into this receiver's fields and into the shared
 * `Constants.REFERRER_KEY`. The field initializers are only defaults until `initEnvConfig`
 * overwrites them.
 */
package com.draviria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.intl.IntlUtils;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.Constants;

public class BootCompleteReceiver extends BroadcastReceiver {

	String utmSource = "organic";
	String utmCampaign = "";
	String utmMedium = "";
	String utmContent = "";
	String utmOther = "";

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
		Log.d("BootCompleteReceiver", "Received Boot Complete Intent");
		initEnvConfig(context);
	}

	/**
	 * Reads the build environment settings from data/buildenv.properties
	 */
	private void initEnvConfig(Context context) {
		BuildEnvHelper config = new BuildEnvHelper("data/buildenv.properties",context);
		baseServerUrl = config.getServerBaseUrl();

		eventServerUrl = baseServerUrl + "/clientevents" + "?"+ IntlUtils.getLocaleExt();

		// This is a static shared across the program. `InstallReceiver` uses it as the extra name
		// for the referrer string, so every reload here changes which extra that receiver reads.
		Constants.REFERRER_KEY = config.getProperty("referrer_key");
		customRClassname = config.getProperty("custom_r_classname");
		googleAppStore = config.isGoogleBuild();
		showAds = config.showAdsEnabled();
		sendAppsData = config.sendAppsDataEnabled();
		sendActiveAppsData = config.sendActiveAppsDataEnabled();
		isProdEnvironment = config.isEnvProduction();
	}

}
