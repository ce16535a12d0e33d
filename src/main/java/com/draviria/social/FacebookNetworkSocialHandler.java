/*
 * Runs Facebook Graph API requests from an Android activity and logs in on demand. request checks
 * the session by loading the token and expiry saved in the activity's private preferences. If the
 * session is invalid, it opens the login dialog on the UI thread, and the dialog's listener saves
 * the new token and then executes the request. Requests made while already logged in go through
 * GenericResponseListener, which clears the stored token on an OAuthException and starts the
 * request over. App requests use the apprequests dialog instead.
 */
package com.draviria.social;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.draviria.Log.Log;
import com.draviria.social.data.SocialUser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookNetworkSocialHandler implements INativeSocialHandler {
	/**
	 * These are the preference keys for the token and its expiry. They are written after login and
	 * removed on logout or on an OAuth error.
	 */
	private final static String FACEBOOK_ACCESS_TOKEN_NAME = "access_token";
	private final static String FACEBOOK_ACCESS_EXPIRES_NAME = "access_expires";

	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;

	private Activity activity;
	
    private TokenRefreshServiceListener serviceListener;
	
	/**
	 * Creates the Facebook object for the configured app key and the async runner around it.
	 * publishInstall is posted to the UI thread; called from another thread, it runs after this
	 * constructor returns.
	 */
	public FacebookNetworkSocialHandler(final Activity activity) {
		this.activity = activity;
		facebook = new Facebook(FacebookConfig.APP_KEY);
		activity.runOnUiThread( new Runnable(){
            public void run(){
                    facebook.publishInstall(activity);
            }
		} );
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		serviceListener = new TokenRefreshServiceListener();
	}

	/**
	 * Hands the login activity result to the SDK. data must be an Intent, or the cast throws.
	 */
	public void onActivityResult(int requestCode, int resultCode, Object data) {
		facebook.authorizeCallback(requestCode, resultCode, (Intent)data);
	}
	
	/**
	 * Asks the SDK to extend the access token. serviceListener discards every outcome.
	 */
	public void onResume() {
            facebook.extendAccessToken(activity, serviceListener);
	}
	
	public void logout(SocialNetworkRequestHandler reqHandler) {
		mAsyncRunner.logout(activity, new FacebookLogoutListener(reqHandler));
	}

	/**
	 * Each call copies the saved token and expiry into the Facebook object, skipping a missing
	 * token (null) or an expiry of 0. It then returns the SDK's session validity. socialNetwork is
	 * only logged.
	 */
	public boolean isLoggedIn(SocialNetworkSource socialNetwork) {
		SharedPreferences mPrefs = activity.getPreferences(Activity.MODE_PRIVATE);
		String access_token = mPrefs.getString(FACEBOOK_ACCESS_TOKEN_NAME, null);
		long expires = mPrefs.getLong(FACEBOOK_ACCESS_EXPIRES_NAME, 0);

		if(access_token != null) {
			Log.d("SOCIAL", "Setting the facebook access token");
			facebook.setAccessToken(access_token);
		}

		if(expires != 0) {
			Log.d("SOCIAL", "Setting the facebook access expires : " + expires);
			facebook.setAccessExpires(expires);
		}

		Log.d("SOCIAL", socialNetwork + " logged in status : " + facebook.isSessionValid());
		return facebook.isSessionValid();
	}

	/**
	 * When not logged in, the request waits until the login listener's onComplete runs it. A
	 * cancelled or failed login goes to reqHandler.onError instead.
	 */
	public void request(final SocialNetworkRequestHandler reqHandler) {
		if(!isLoggedIn(reqHandler.network.getNetworkSource())){
			activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    facebook.authorize(activity, FacebookConfig.PERMISSIONS, new FacebookLoginListener(reqHandler));
                }
            });
		}else{
			executeRequest(reqHandler, true);
		}
	}

	/**
	 * Copies each parameter into the Bundle as a string; a non-String key or value throws
	 * ClassCastException. With retryOnFailure true, the handler is wrapped so that an OAuth error
	 * triggers a new login. With false, as after a login or logout, the raw response goes straight
	 * to reqHandler and no further retry follows. Without a requestPath nothing is sent, and
	 * reqHandler completes with a null response and state.
	 */
	private void executeRequest(SocialNetworkRequestHandler reqHandler, boolean retryOnFailure) {
		Log.d("SOCIAL", "Executing the Facebook graph api : " + reqHandler.requestPath);
		Bundle params = new Bundle();
		for(Object paramName : reqHandler.requestParams.keySet()){
			params.putString((String)paramName, (String)reqHandler.requestParams.get(paramName));
		}

		if(reqHandler.requestPath != null){
			if(retryOnFailure){
				mAsyncRunner.request(reqHandler.requestPath, params, reqHandler.requestMethod.name(), new GenericResponseListener(reqHandler), null);	
			}else{
				mAsyncRunner.request(reqHandler.requestPath, params, reqHandler.requestMethod.name(), reqHandler, null);	
			}
		}else{
			reqHandler.onComplete(null, null);
		}
	}
	
	/**
	 * context must be an Activity; it serves as the dialog context and to post to the UI thread.
	 * Success requires a "request" id in the result. The value of every key starting with "to" is
	 * then collected as a recipient id, and reqHandler gets onComplete(null, null) before
	 * setResponse with those ids.
	 */
	public void sendAppRequest(Object context, final SocialNetworkRequestHandler reqHandler) {
		final Context ctx = (Context)context;
		final Activity act = (Activity)context;
		final Bundle params = new Bundle();
		for(Object paramName : reqHandler.requestParams.keySet()){
			params.putString((String)paramName, (String)reqHandler.requestParams.get(paramName));
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				facebook.dialog(ctx, "apprequests", params, new Facebook.DialogListener() {                      
				    public void onComplete(Bundle values) {
				        final String returnId = values.getString("request");
					if (returnId != null) {
	                        List<String> toNetworkIds = new ArrayList<String>();
				        	for(String key : values.keySet()){
				        		if(key.startsWith("to")){
				        			toNetworkIds.add(values.getString(key));
				        		}
				        	}
						Toast.makeText(ctx, "Request sent: " + returnId, Toast.LENGTH_SHORT).show();
						reqHandler.onComplete(null, null);
						reqHandler.setResponse(toNetworkIds);
				    } else {
						reqHandler.onError();
				    }
				    }
 
				    // Errors and cancels are reported to reqHandler as errors.
				    public void onFacebookError(FacebookError error) {
						reqHandler.onError(error);
				    }
 
				    public void onError(DialogError e) {
						reqHandler.onError(e);
				    }
 
				    public void onCancel() {
						reqHandler.onError();
				    }

					public void onCancel(DialogInterface arg0) {
					}
				});
			}
		});
	}

	/**
	 * socialUser is ignored, so this behaves exactly like request(reqHandler).
	 */
	public void request(SocialNetworkRequestHandler tempRequestHandler, SocialUser socialUser) {
		request(tempRequestHandler);
	}

	/**
	 * Listens to the login dialog opened by request and holds the handler whose request waits on
	 * that login.
	 */
	private class FacebookLoginListener implements Facebook.DialogListener {
		private SocialNetworkRequestHandler requestListener;

		public FacebookLoginListener(SocialNetworkRequestHandler requestListener) {
			this.requestListener = requestListener;
		}

		public void onCancel() {
			requestListener.onError();
		}

		/**
		 * Persists the token and expiry the SDK now holds, so later isLoggedIn calls find them.
		 * commit writes synchronously before the request runs.
		 */
		public void onComplete(Bundle values) {
			Log.d("SOCIAL", "Facebook login successful, save the access token..");
			SharedPreferences mPrefs = activity.getPreferences(Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(FACEBOOK_ACCESS_TOKEN_NAME, facebook.getAccessToken());
			editor.putLong(FACEBOOK_ACCESS_EXPIRES_NAME, facebook.getAccessExpires());
			editor.commit();

			
			// login successful, execute graph request
			executeRequest(requestListener, false);
		}

		public void onError(DialogError error) {
			requestListener.onError(error);
		}

		public void onFacebookError(FacebookError error) {
			requestListener.onError(error);
		}
	}

	/**
	 * Wraps the handler for requests made while logged in. When the body parses to an error object
	 * of type OAuthException, the token is cleared from storage and from the SDK, and
	 * request(reqHandler) runs again. That call then finds no valid session and opens the login
	 * dialog. Whether or not the body parsed, reqHandler.onComplete then receives the original
	 * response. The other callbacks pass through unchanged.
	 */
	private class GenericResponseListener implements AsyncFacebookRunner.RequestListener {
		protected SocialNetworkRequestHandler reqHandler;

		public GenericResponseListener(SocialNetworkRequestHandler reqHandler) {
			this.reqHandler = reqHandler;
		}

		public void onComplete(String response, Object state) {
			Log.d("SOCIAL", "Response recieved : " + response);
			try  {
				JSONObject json = new JSONObject(response);
				if(json.has("error")){
					json = json.getJSONObject("error");
					if(json.has("type")){
						if(json.getString("type").equals("OAuthException")){
							SharedPreferences mPrefs = activity.getPreferences(Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = mPrefs.edit();
							editor.remove(FACEBOOK_ACCESS_TOKEN_NAME);
							editor.remove(FACEBOOK_ACCESS_EXPIRES_NAME);
							editor.commit();
							facebook.setAccessToken(null);
							facebook.setAccessExpires(0);
							
							// Removes the saved and in-memory token and expiry before asking again.
							request(reqHandler);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			reqHandler.onComplete(response, state);
		}

		@Override
		public void onMalformedURLException(MalformedURLException exception, Object state) {
			reqHandler.onMalformedURLException(exception, state);
		}

		@Override
		public void onFacebookError(FacebookError error, Object state) {
			reqHandler.onFacebookError(error, state);
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException exception, Object state) {
			reqHandler.onFileNotFoundException(exception, state);
		}

		@Override
		public void onIOException(IOException exception, Object state) {
			reqHandler.onIOException(exception, state);
		}
	}
	
	/**
	 * Removes the saved token and expiry once the logout call answers. It then runs reqHandler's
	 * own request without the OAuth retry, or only completes it when there is no path.
	 */
	private class FacebookLogoutListener extends GenericResponseListener {
		public FacebookLogoutListener(SocialNetworkRequestHandler reqHandler) {
			super(reqHandler);
		}

		public void onComplete(String response, Object state) {
			Log.d("SOCIAL", "Facebook logout response recieved : " + response);
			SharedPreferences mPrefs = activity.getPreferences(Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.remove(FACEBOOK_ACCESS_TOKEN_NAME);
			editor.remove(FACEBOOK_ACCESS_EXPIRES_NAME);
			editor.commit();
			
			// logout successful, execute graph request
			executeRequest(reqHandler, false);
		}
	}
	
	/**
	 * Receives the token-extension results started in onResume and ignores them all.
	 */
	private static class TokenRefreshServiceListener implements Facebook.ServiceListener {
 
        @Override
        public void onComplete(Bundle arg0) {}
 
        @Override
        public void onError(Error arg0) {}
 
        @Override
        public void onFacebookError(FacebookError arg0) {}
 
	}
}
