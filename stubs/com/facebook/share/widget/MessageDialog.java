// Stand-in for the Facebook SDK's com.facebook.share.widget.MessageDialog (not rebuilt: Messenger
// sharing). No Messenger app is reachable, so canShow is false and show sends nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
	public MessageDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return false;
	}

	public void show(ShareLinkContent content) {
	}
}
