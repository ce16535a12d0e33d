// Stand-in for the Facebook SDK's com.facebook.ProfileTracker (not rebuilt: sign-in service).
// A tracker starts tracking when built and hears every Profile.setCurrentProfile.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {
	private static final List<ProfileTracker> trackers = new CopyOnWriteArrayList<ProfileTracker>();

	public ProfileTracker() {
		trackers.add(this);
	}

	public void stopTracking() {
		trackers.remove(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	static void profileChanged(Profile oldProfile, Profile currentProfile) {
		for (ProfileTracker tracker : trackers) {
			tracker.onCurrentProfileChanged(oldProfile, currentProfile);
		}
	}
}
