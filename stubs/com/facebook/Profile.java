// Stand-in for the Facebook SDK's com.facebook.Profile (not rebuilt: sign-in service).
// There is no current profile until a caller (a test) sets one; trackers hear of each change.
package com.facebook;

import android.net.Uri;

public class Profile {
	private static Profile currentProfile;

	private final String id;
	private final String name;

	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old = currentProfile;
		currentProfile = profile;
		ProfileTracker.profileChanged(old, profile);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
	}
}
