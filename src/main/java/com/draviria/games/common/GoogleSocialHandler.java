/*
 * Connects the game to the Plus client and shows a plus-one dialog once a connection exists.
 * plusOne() either shows the dialog at once or starts a login and sets plusOneIntent;
 * onConnected() consumes that flag to show the dialog after connecting completes. The client and
 * the last connection result are static, so every instance shares them. logout(), onDisconnected()
 * and removeDialog() dismiss any dialog still on screen.
 */
package com.draviria.games.common;

import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.draviria.Log.Log;
import com.draviria.shipwrecked.AndroidGame;
import com.draviria.shipwrecked.GooglePlusDialog;

public class GoogleSocialHandler implements GooglePlayServicesClient.ConnectionCallbacks , GooglePlayServicesClient.OnConnectionFailedListener {

	private AndroidGame androidGame;
	/**
	 * Request code given to the resolution activity, so its result can be matched to a failed
	 * connection attempt.
	 */
	public static final int REQUEST_CODE_RESOLVE_ERR = 9000 ;
	public boolean plusOneIntent = false;

	private static final String URL = "https://developers.google.com/+";
	private static final int PLUS_ONE_REQUEST_CODE = 10;

	public static PlusClient mPlusClient;
	public static ConnectionResult mConnectionResult;

	private GooglePlusDialog googlePlusDialog =null; 

	public GoogleSocialHandler(AndroidGame gm){
		androidGame = gm;
		mPlusClient = new PlusClient.Builder(androidGame.getApplicationContext(), this, this).build();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
			Log.e("GOOGLEPLUS", "setting mconnectionresult");
	    // When the failure has a resolution, an activity is started to resolve it; if that intent
	    // can't be sent, a fresh connect is tried instead. The result is stored either way.
	    if(result.hasResolution()) {
	    	Log.e("googleplus", "Gplus has resolution");
	    	try {
	        Log.e("googleplus", "Start resolution for result");
	        result.startResolutionForResult(androidGame, REQUEST_CODE_RESOLVE_ERR);
	      }catch(IntentSender.SendIntentException e) {
	        mPlusClient.connect();
	      }
	    }
	    mConnectionResult = result;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.e("GOOGLEPLUS", "Connected to google plus");
		Log.e("GOOGLEPLUS", "Show the dialog for plus one");
		if(plusOneIntent){
			showDialog();
		}
	}

	@Override
	public void onDisconnected() {
		Log.e("GOOGLEPLUS", "Disconnected from google plus");
		if(googlePlusDialog != null && googlePlusDialog.isShowing()){
			Log.e("GOOGLEPLUS", "Dismiss this dialog");
			googlePlusDialog.dismiss();
		}
	}
  

	public void login(){
		Log.e("GooglePlus", "Trying to login");
		if(!mPlusClient.isConnected()){
			mPlusClient.connect();
		}
	}
  

	public void logout(){
		Log.e("GooglePlus", "Log Out called");
		if(mPlusClient!=null){
			if(mPlusClient.isConnected()){
				mPlusClient.clearDefaultAccount();
				mPlusClient.disconnect();
				mConnectionResult = null;

				if(googlePlusDialog != null && googlePlusDialog.isShowing()){
					googlePlusDialog.dismiss();
				}
			}
		}
	}

	public void plusOne() {
		Log.e("GooglePlus", "Trying to Plus One");
		if(mPlusClient == null){ 
			Log.d("GooglePlus","mPlusClient is null!");
		}else{   
			if(!mPlusClient.isConnected()){
				Log.e("GooglePlus", "Not signed in yet.");
				login();
				// Set after login() starts connecting, so onConnected() shows the dialog when the
				// connection finishes.
				plusOneIntent  = true;	
			}else {
				showDialog();
			}
		}
	}
  

	/**
	 * Clears the pending flag first, builds the dialog on the calling thread, then posts show() to
	 * the game's handler; if the window has no focus when that runs, the dialog is not shown.
	 */
	public void showDialog(){
		plusOneIntent = false;
		googlePlusDialog = new GooglePlusDialog(androidGame);    	
		Handler handler = (Handler) androidGame.getHandlerObject();    
		handler.post(new Runnable() {
			public void run() {
				if(AndroidGame.isWindowFocused){
	        googlePlusDialog.show();
				}
			}
		});
	}
  

	public void onDestroy() {
		// The client is set to null only when it was connected; a client that is not connected
		// stays in the static field.
		if (mPlusClient != null && mPlusClient.isConnected()) {
			logout();
			mPlusClient = null;
			mConnectionResult = null;
		}
	}
  

	public void removeDialog() {
		if(googlePlusDialog!=null && googlePlusDialog.isShowing()) {
			googlePlusDialog.dismiss();
		}    	
	}
}
