// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (not rebuilt: sharing
// service). Nothing can be posted to Facebook here, so every share ends in the callback's onError.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareLinkContent content) {
		if (callback != null) {
			callback.onError(new FacebookException("Facebook sharing is not available on this device"));
		}
	}
}
