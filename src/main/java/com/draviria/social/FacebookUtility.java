/*
 * Reports an app install to the Facebook Graph API and reads back its attribution. Both network
 * methods read the attribution id from the Facebook app's content provider, load the app token and
 * key through BuildEnvHelper, and POST access_token, event and attribution to the app's activities
 * endpoint. They read the reply body as text and block the calling thread on network I/O.
 * getFacebookCampaign returns only campaign_id and getFacebookInstallDetails the whole JSON
 * object; both return null on failure.
 */
package com.draviria.social;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.draviria.Log.Log;
import com.draviria.util.BuildEnvHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FacebookUtility {
	public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
    	public static final Uri ATTRIBUTION_ID_CONTENT_URI =
            Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
	
	/**
	 * Returns null when the provider is absent (query gives null) or has no rows. An obtained
	 * cursor is closed on every exit.
	 */
	public static String getAttributionId(ContentResolver contentResolver) {
        	String[] projection = { ATTRIBUTION_ID_COLUMN_NAME };
        	Cursor c = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);
        	String attributionId = null;
		try {
			if (c != null && c.moveToFirst()) {
				attributionId = c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return attributionId;
	}

	/**
	 * Any Exception is printed and swallowed, so failures come back as null. These include a
	 * non-JSON body and a missing is_fb or campaign_id field. A body equal to "true" in any case,
	 * or an is_fb of false, also yields null. The finally block shuts the connection manager down
	 * on every exit, including the early return.
	 */
	public static String getFacebookCampaign(Context context) {
		DefaultHttpClient httpclient = null;
		try{
			String attributionId = getAttributionId(context.getContentResolver());
			BuildEnvHelper buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", context);
			String accessToken = buildEnvHelper.getEnvProperty("facebook_app_token");
			String appKey = buildEnvHelper.getEnvProperty("facebook_app_key");
			
			 // Create a new HttpClient and Post Header
			String urlStr = "https://graph.facebook.com/" + appKey + "/activities/";
			// Assigned inside the try so that finally can shut it down. If an earlier step throws,
			// it stays null and the shutdown is skipped.
			httpclient = new DefaultHttpClient();
			HttpPost httpPostRequest = new HttpPost(urlStr);
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
	        
	        com.draviria.Log.Log.d("FACEBOOK CAMPAIGN", "app_key:: "+appKey+"  attribution:: "+attributionId	);
	        
	        formParams.add(new BasicNameValuePair("access_token", accessToken));
	        formParams.add(new BasicNameValuePair("event", "MOBILE_APP_INSTALL"));
	        formParams.add(new BasicNameValuePair("attribution", attributionId));	
	    	

	        UrlEncodedFormEntity pEntity = new UrlEncodedFormEntity(formParams);
	        httpPostRequest.setEntity(pEntity);
	        
	        
	    	
	    	HttpResponse localHttpResponse =httpclient.execute(httpPostRequest);
			HttpEntity responseEntity = localHttpResponse.getEntity();
			
			// The status code is only logged; the body is read whatever the code is.
			Log.d("FACEBOOK CAMPAIGN", "responseCode:: "+ (localHttpResponse.getStatusLine().getStatusCode()));
			
			if(responseEntity != null){		
				InputStream instream = responseEntity.getContent();				
				String resultString = convertStreamToString(instream);
				instream.close();
				com.draviria.Log.Log.d("FACEBOOK CAMPAIGN", "response:: "+ resultString);
				
				if(resultString != null && !(resultString.equalsIgnoreCase("true"))) {
					
					
					JSONObject respJson = new JSONObject(resultString);
					
					// getBoolean throws JSONException when is_fb is absent, which ends in the null
					// return.
					if(respJson.getBoolean("is_fb")){
						return respJson.getString("campaign_id");
					}

				}
			}else{
				Log.d("FACEBOOK CAMPAIGN", "Bad Response Code, in postThroughURL for URL");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	
	/**
	 * Sends the same install POST as getFacebookCampaign and follows the same null-on-failure
	 * rules. When is_fb is true, it returns the full response object so callers can read any
	 * field.
	 */
	public static JSONObject getFacebookInstallDetails(Context context) {
		DefaultHttpClient httpclient = null;
		try{
			String attributionId = getAttributionId(context.getContentResolver());
			BuildEnvHelper buildEnvHelper = new BuildEnvHelper("data/buildenv.properties", context);
			String accessToken = buildEnvHelper.getEnvProperty("facebook_app_token");
			String appKey = buildEnvHelper.getEnvProperty("facebook_app_key");
			
			 // Create a new HttpClient and Post Header
			String urlStr = "https://graph.facebook.com/" + appKey + "/activities/";
			httpclient = new DefaultHttpClient();
			HttpPost httpPostRequest = new HttpPost(urlStr);
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
	        
	        com.draviria.Log.Log.d("FACEBOOK INSTALL", "app_key:: "+appKey+"  attribution:: "+attributionId	);
	        
	        formParams.add(new BasicNameValuePair("access_token", accessToken));
	        formParams.add(new BasicNameValuePair("event", "MOBILE_APP_INSTALL"));
	        formParams.add(new BasicNameValuePair("attribution", attributionId));	
	    	

	        UrlEncodedFormEntity pEntity = new UrlEncodedFormEntity(formParams);
	        httpPostRequest.setEntity(pEntity);
	        
	        
	    	
	    	HttpResponse localHttpResponse =httpclient.execute(httpPostRequest);
			HttpEntity responseEntity = localHttpResponse.getEntity();
			
			Log.d("FACEBOOK INSTALL", "responseCode:: "+ (localHttpResponse.getStatusLine().getStatusCode()));
			
			if(responseEntity != null){		
				InputStream instream = responseEntity.getContent();				
				String resultString = convertStreamToString(instream);
				instream.close();
				com.draviria.Log.Log.d("FACEBOOK INSTALL", "response:: "+ resultString);
				
				if(resultString != null && !(resultString.equalsIgnoreCase("true"))) {
					
					JSONObject respJson = new JSONObject(resultString);
					
					if(respJson.getBoolean("is_fb")){
						return respJson;
					}
				}
			}else{
				Log.d("FACEBOOK INSTALL", "Bad Response Code, in postThroughURL for URL");
			}			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
		
	/**
	 * Appends "\n" after every line read, so the lines "a" and "b" become "a\nb\n". An IOException
	 * partway through is printed, and the text read so far is returned.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
