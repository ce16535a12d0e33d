// Stand-in for Google Play Games' com.google.android.gms.games.AchievementsClient (games service,
// not rebuilt): Play Games is not present here, so nothing is recorded and no intent exists.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {
	public Task<Intent> getAchievementsIntent() {
		return new Task<Intent>(new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING));
	}

	public void increment(String id, int numSteps) {
	}

	public void unlock(String id) {
	}
}
