/*
 * Sets up the ironSource SDK for interstitial ads and passes some interstitial events on to static
 * flags in KiwiGame. startIronSourceInitTask gets the advertising id and game user id on a
 * background thread. It then picks one of them on the main thread and calls initIronSource, which
 * registers this object as the listener and marks the helper ready.
 */
package com.draviria.shipwrecked;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;

public class IronSourceHelper implements InterstitialListener {
	private static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
	private Activity act;
	private final String TAG = "IronSourceHelper";

	private IronSourceBannerLayout mIronSourceBannerLayout;
	private boolean isInitialized=false;

	public IronSourceHelper(){

	}

	public void startIronSourceInitTask(final Activity act){
		this.act = act;
		
        // doInBackground runs off the main thread for the id lookups, and onPostExecute runs on
        // the main thread, so SDK setup happens there.
        new AsyncTask<Void, Void, String>(){
        	// Carries the game user id from doInBackground to onPostExecute.
        	public String userId;
            @Override
            protected String doInBackground(Void... params) {
            	 String adid = IronSource.getAdvertiserId(act);	
            	 userId = User.getUserId();
                return adid;
            }

            @Override
            protected void onPostExecute(String adid) {
            	// Fall back to the game user id when no advertising id is available
           	 	String idForIS = TextUtils.isEmpty(adid) ? userId : adid;
           	 	initIronSource(act, IRONSOURCE_APP_KEY, idForIS);
            }
        }.execute(new Void[0]);	
	}
	
	 private void initIronSource(Activity act, String appKey, String userId) {
		// Listener and user id are set before init, so callbacks and the id apply from the start.
		SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
	    // Be sure to set the Interstitial Listener before initialization
	    IronSource.setInterstitialListener(this);
	    IronSource.setUserId(userId);
	    // Initialize the SDK with the App Key and Ad Units in use
	    IronSource.init(act, appKey, IronSource.AD_UNIT.INTERSTITIAL);
	    // Stays false until the background task finishes and init returns.
	    isInitialized=true;
		Log.d("ironsrc", "Init Ironsource");
	 }
		
		@Override
		public void onInterstitialAdShowSucceeded() {
		
		}

		@Override
		public void onInterstitialAdShowFailed(IronSourceError error) {
			// A failed show clears this KiwiGame flag.
			KiwiGame.fyberCall = false;
			com.draviria.Log.Log.i("ironsrc", "Something went wrong with the request: " + error.getErrorMessage());
		}

		@Override
		public void onInterstitialAdReady() {
			// A loaded ad sets KiwiGame's pause flag.
			KiwiGame.adPause = true;
			
		}

		@Override
		public void onInterstitialAdOpened() {
			

		}

		@Override
		public void onInterstitialAdLoadFailed(IronSourceError error) {

		}

		@Override
		public void onInterstitialAdClosed() {
			
		}

		@Override
		public void onInterstitialAdClicked() {
			
		}
		
		
		/**
		 * Only reports whether initIronSource has run, not whether an ad is loaded.
		 */
		public boolean canPerformAdRequest(){
			return isInitialized; 
		}
}
