// Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent (not rebuilt: sharing service).
// Nothing is ever posted, so the content is not kept.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
	public static final class Builder {
		public Builder setContentUrl(Uri contentUrl) {
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent();
		}
	}
}
