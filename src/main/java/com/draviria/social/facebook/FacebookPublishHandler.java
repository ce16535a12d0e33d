/*
 * Shares a link to Facebook or sends it through Messenger, using one shared handler. getInstance
 * loads the message, title, link and picture into request parameters, and startRequest builds link
 * content from them. The message "messenger" selects the message dialog, and any other message
 * becomes the share description. Share results reach resListener through a callback registered on
 * FacebookNetworkSocialHandler's callback manager.
 */
package com.draviria.social.facebook;

import android.app.Activity;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.draviria.Log.Log;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.PublishHandler;
import com.draviria.social.data.PublishData;

public class FacebookPublishHandler extends PublishHandler {

	private static FacebookPublishHandler instance = null;
	public static FacebookPublishHandler getInstance(ISocialNetwork socialNetwork, PublishData pData) {
		if (instance == null) {
			instance = new FacebookPublishHandler(socialNetwork);
		}		
		//If the object is already present, initialize again with the new data.
		{
			// Only non-null fields are written, so a field left null keeps its value from the
			// previous call.
			instance.requestPath = "/me/feed";
			if (pData.messsage != null) {				
				instance.requestParams.put("message", pData.messsage);
			}
			if (pData.linkTitle != null) {				
				instance.requestParams.put("name", pData.linkTitle);
			}		
			if (pData.linkURL != null) {				
				instance.requestParams.put("link", pData.linkURL);
			}
			if (pData.iconURL != null) {				
				instance.requestParams.put("picture", pData.iconURL);
			}
		}		
		return instance;
	}
	
	private FacebookPublishHandler(ISocialNetwork socialNetwork) {
		super(socialNetwork);
	}
	
	@Override
	public void startRequest() {
		
	}

	private ShareDialog shareDialog;
	private Activity shareActivity;
	private FacebookCallback<Sharer.Result> shareCallback;
	@Override
	public void startRequest(Activity activity) {
		// The message picks the dialog; for Messenger the description is sent as "".
		String messageType = requestParams.get("message");
		ShareLinkContent content = new ShareLinkContent.Builder()
		.setContentUrl(requestParams.get("link") != null ? Uri.parse(requestParams.get("link")) : null)
		.setImageUrl(requestParams.get("picture") != null ? Uri.parse(requestParams.get("picture")) : null)
		.setContentTitle(requestParams.get("name"))
		.setContentDescription((messageType.equals("messenger") ? "" : messageType))
		.build(); 
		
		if(messageType.equals("messenger")) {
			// When Messenger cannot show link content, nothing is sent and no listener is called.
			if (MessageDialog.canShow(ShareLinkContent.class)) {
				new MessageDialog(activity).show(content);
			}
		} else {
			// The share dialog and its callback are built for the current Activity, and
			// reused while that Activity stays the same.
			if(shareDialog == null || shareActivity != activity) {
				shareDialog = new ShareDialog(activity);
				shareActivity = activity;
				shareCallback = new FacebookCallback<Sharer.Result> () {
					Activity activity;
					
					public void setActivity (Activity activity) {
						this.activity = activity;
					}									
	
					@Override
					public void onSuccess(Sharer.Result result) {
						Log.d("FacebookPublishHandler","success");
						
							// Reads the singleton's listener when the result arrives, so whichever
							// listener is set then receives it.
							if (instance.resListener != null)
								instance.resListener.onSuccess(result);
						
					}
	
					@Override
					public void onCancel() {
						Log.d("FacebookPublishHandler","Canceled");
						
							if (instance.resListener != null)
								instance.resListener.onComplete();
						
					}
	
					@Override
					public void onError(FacebookException error) {
						Log.d("FacebookPublishHandler","error");
						
						if (instance.resListener != null)
							instance.resListener.onError(error);
						
					}						
				};
				// Registered once per dialog, so a reused dialog reports through this same
				// callback.
				shareDialog.registerCallback(FacebookNetworkSocialHandler.callbackManager, shareCallback);
			}
			shareDialog.show(content);
		}
		
	}
	
	public static void disposeOnFinish(Boolean onLogout) {
		if (onLogout)
			return;
		if (instance != null) {
			// Runs only outside logout; on logout the handler and its stored parameters are kept.
			synchronized (instance) {
				instance = null;
			}
		}
	}
	
}
