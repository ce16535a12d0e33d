// Stand-in for Google Play Games' com.google.android.gms.games.PlayGames (games service, not rebuilt).
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
	public static AchievementsClient getAchievementsClient(Activity activity) {
		return new AchievementsClient();
	}
}
