/*
 * Connects the Facebook SDK to a libGDX Android activity. onCreate loads build-environment
 * properties into static Facebook and social config fields, sets the client token and then starts
 * the SDK. onActivityResult passes every activity result on to the Facebook social handler.
 * logFBPurchaseEvent reports a purchase in US dollars, but only when market purchases are enabled.
 */
package com.draviria.shipwrecked;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.facebook.FacebookConfig;
import com.draviria.util.BuildEnvHelper;

import java.math.BigDecimal;
import java.util.Currency;

public class AndroidGameWithFacebook extends AndroidApplication {

    private static final String TAG = "ANDROIDGAME_WITHFB";

    protected BuildEnvHelper buildEnvHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FacebookConfig.APP_KEY and SocialConfig.NEWS_FEED_DEFAULT_LINK_URL are static, so every
        // onCreate overwrites them with the values read from this properties file.
        buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", this.getApplicationContext());
        FacebookConfig.APP_KEY = buildEnvHelper.getEnvProperty("facebook_app_key");
        SocialConfig.NEWS_FEED_DEFAULT_LINK_URL = buildEnvHelper.getProperty("newsfeed_link_url");
        FacebookSdk.setClientToken("YOUR_FACEBOOK_APP_ID|YOUR_FACEBOOK_CLIENT_TOKEN");
        // Initialisation comes after setClientToken, so the token is already set when the SDK
        // starts.
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, after the superclass has handled
        // it.
        SocialNetworkSource.FACEBOOK.getSocialNetwork().getNativeSocialHandler(this).onActivityResult(requestCode, resultCode, data);
    }

    public void logFBPurchaseEvent(double value){
        if(!Config.MARKET_PURCHASE_ENABLED){return;}
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            // BigDecimal.valueOf uses the double's string form, so 4.99 is logged as 4.99 and not
            // as a long binary expansion.
            logger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance("USD"));
        }catch(Exception ex){
            // A failure is only logged as a warning, so a logging error never interrupts the
            // purchase flow.
            Log.w(TAG, "Error in logging purchase Event for Facebook");
        }
    }
}
