package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.backend.ServerApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's baking progress as the team sees it: pies baked by a time and the rate since,
 * so a teammate's count can be carried forward.
 */
public class PieBakerSocialProperties {
	public static final String PIE_COUNT = "pie_count";
	public static final String PIE_PER_SEC = "pie_per_sec";
	public static final String PIE_TIME = "pie_time";
	public static final String CHALLENGE_ID = "challenge_id";

	public static void updateUserSocialProperties(long pieCount, float piePerSecond, long time, String challengeId) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(PIE_COUNT, "" + pieCount);
		properties.put(PIE_PER_SEC, "" + piePerSecond);
		properties.put(PIE_TIME, "" + time);
		properties.put(CHALLENGE_ID, challengeId);
		ServerApi.updateUserSocialProperties(properties, true);
	}
}
