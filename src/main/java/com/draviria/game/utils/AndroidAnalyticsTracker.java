/*
 * Implements the analytics tracker interface, with every tracking callback gated on
 * ServerConfig.isProduction, so outside production each one returns at once. In production,
 * payer-flag and level-up events are passed to trackGoogleAnalyticsEvent with a category and
 * action from AdNetworkConfig and then written to the debug log. Purchase tracking ends in a debug
 * log line. The instance holds the Android contexts, build helper and Handler given at
 * construction.
 */
package com.draviria.game.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.util.BuildEnvHelper;

public class AndroidAnalyticsTracker implements IAnalyticsTracker {
    
    private static final String APPSTORE_GOOGLE = "google";
    private static final String APPSTORE_AMAZON = "amazon";
    private static final String AMAZON_APP_ID = "YOUR_AMAZON_APP_ID";
    private static final String AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY";
    private static final String INMOBI = "inmobi";

    /**
     * These fields are package-private, and appCtx is only set by the four-argument constructor.
     */
    Context ctx;
    Context appCtx;
    BuildEnvHelper buildEnvHelper;
    private final Handler handler;
    
    public AndroidAnalyticsTracker(Context ctx, Context appCtx, BuildEnvHelper buildEnvHelper, Handler handler) {
        this.ctx = ctx;
        this.appCtx = appCtx;
        this.buildEnvHelper = buildEnvHelper;      
        this.handler = handler;
    }
    
    /**
     * Leaves appCtx null, unlike the four-argument constructor, so code reading appCtx must allow
     * for that.
     */
    public AndroidAnalyticsTracker(Context ctx, BuildEnvHelper buildEnvHelper,Handler handler) {
        this.ctx = ctx;
        this.buildEnvHelper = buildEnvHelper;      
        this.handler = handler;
    }
    
    
    @Override
    public void initializeAdNetworks() {
    }
    
    public void destroyTracker() {
        if (ServerConfig.isProduction()){
        }
    }
    
    @Override
    public void trackPageView(String page) {
    }
    
    @Override
    public void trackPayerFlag() {
        if (!ServerConfig.isProduction()) {
            return;
        }
        // The payer flag carries an empty label and a zero value.
        trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_MONETIZATION_CATEGORY, AdNetworkConfig.ANALYTICS_PAYER_FLAG_EVENT, "", 0);
        Log.d("GOOGLE_ANALYTICS", "Logged payer flag event to google analytics");
    }
    
    @Override
    public void trackLevelUpgrade(int level) {
        if (!ServerConfig.isProduction()) {
            return;
        }
        // The label embeds the level, e.g. level 12 gives "Level 12".
        trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_GAME_PLAY_CATEGORY, AdNetworkConfig.ANALYTICS_LEVEL_EVENT, "Level " + level, 0);
        Log.d("GOOGLE_ANALYTICS", "Logged levelup event to google analytics");
    }
    
    @Override
    public void trackInappPurchase(String productId, String orderId, double value) {
        if (!ServerConfig.isProduction()) {
            return;
        }
        // Forwards to the four-argument overload, passing orderId as the videoID as well. The
        // production check is repeated there.
        trackInappPurchase(productId, orderId, orderId, value);
    }   
    
    @Override
    public void trackInappPurchase(String productId, String orderId,String videoID, double value) {
        if (!ServerConfig.isProduction()) {
            return;
        }
        
        Log.d("FIKSU", "Logged inapp purchase event to Fiksu");
    }
    @Override
    public void onResumeEvents()
    {
        if (!ServerConfig.isProduction()) {
            return;
        }
        
    }
    @Override
    public void onPauseEvents()
    {
        if (!ServerConfig.isProduction()) {
            return;
        }
    }
    @Override
    public void onDestroyEvents()
    {
        if (!ServerConfig.isProduction()) {
            return;
        }
        
    }
    
    /**
     * Receives the category, action, label and value built by trackPayerFlag and
     * trackLevelUpgrade.
     */
    private void trackGoogleAnalyticsEvent(String category, String action, String label, long value) {        
    }

    @Override
    public void trackTapjoyTransaction(String orderId, double value) {
        if(!ServerConfig.isProduction()){
            return;
        }
    }
}
