package com.draviria.animaltown.user;

import com.draviria.util.Utilities;

/**
 * The server's log of this player's requests, as the diff response carries it: the requests it
 * counted, and whether QA asked for the device's databases.
 */
public class UserRequestLog {
	private static final String SERVER_REQUEST_COUNT = "server_request_count";

	public long requestCount;
	public int copyDatabaseToSdcard;

	public UserRequestLog() {
	}

	public boolean copyDatabaseToSdcard() {
		return copyDatabaseToSdcard == 1;
	}

	/**
	 * A game start diff brings client and server in line, so the request count starts again.
	 */
	public static void afterDiffRequest() {
		if (Utilities.getUserPreferences() != null) {
			Utilities.getUserPreferences().put(SERVER_REQUEST_COUNT, "0");
		}
	}
}
