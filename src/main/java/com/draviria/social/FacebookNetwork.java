/*
 * Describes Facebook to the shared network code. getPublishHandler builds a feed-post request
 * handler. getNativeSocialHandler creates one FacebookNetworkSocialHandler on first use and
 * returns that same instance on every later call, ignoring the argument.
 */
package com.draviria.social;

import android.app.Activity;

import com.draviria.social.data.PublishData;

public class FacebookNetwork extends BaseSocialNetwork {
	
	public FacebookNetwork() {
		super(SocialNetworkSource.FACEBOOK);
	}

	@Override
	public SocialNetworkEmptyRequestHandler getPublishHandler(PublishData publishData) {
		SocialNetworkEmptyRequestHandler reqHandler = new SocialNetworkEmptyRequestHandler(this);
		reqHandler.requestPath = "/me/feed";
		if(publishData.messsage != null){
			reqHandler.requestParams.put("message", publishData.messsage);
		}
		if(publishData.linkTitle != null){
			reqHandler.requestParams.put("name", publishData.linkTitle);
		}
		if(publishData.linkURL != null){
			reqHandler.requestParams.put("link", publishData.linkURL);
		}
		if(publishData.iconURL != null){
			reqHandler.requestParams.put("picture", publishData.iconURL);
		}
		return reqHandler;
	}

	@Override
	public INativeSocialHandler getNativeSocialHandler(Object activity) {
		if(nativeSocialHandler == null){
			nativeSocialHandler = new FacebookNetworkSocialHandler((Activity) activity);
		}
		return nativeSocialHandler;
	}
}
