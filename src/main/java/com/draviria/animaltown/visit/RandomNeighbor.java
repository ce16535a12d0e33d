package com.draviria.animaltown.visit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.SocialNeighbor;

/**
 * Visits to the towns of players who are not neighbours. The server names some of them in the
 * user data (randomUsers, "userId:name"); the first of the list is the next one visited. A visit
 * allows one good deed: a boost or an expansion; after it the town only shows.
 */
public class RandomNeighbor {

	public static SocialNeighbor[] randomUsers = new SocialNeighbor[0];

	private static boolean taskOver = false;
	private static boolean expansionStarted = false;
	private static SocialNeighbor visited = null;

	public static void initialize() {
		List<SocialNeighbor> users = new ArrayList<SocialNeighbor>();
		if (User.userDataWrapper != null && User.userDataWrapper.randomUsers != null) {
			for (String user : User.userDataWrapper.randomUsers) {
				String[] idAndName = user.split(":", 2);
				try {
					users.add(new SocialNeighbor(Long.parseLong(idAndName[0].trim()), SocialNetworkName.KIWI.getName(), idAndName[0].trim(),
							idAndName.length > 1 ? idAndName[1] : ""));
				} catch (NumberFormatException e) {
					// not a user id
				}
			}
		}
		Collections.shuffle(users);
		randomUsers = users.toArray(new SocialNeighbor[users.size()]);
		taskOver = false;
		expansionStarted = false;
	}

	/** Goes to the next random town, if the server named any. */
	public static void checkAndVisit() {
		if (randomUsers == null || randomUsers.length == 0) {
			return;
		}
		KiwiGame.isRandomVisit = true;
		KiwiGame.deviceApp.visitNeighbour(randomUsers[0]);
	}

	public static void onVist() {
		visited = KiwiGame.visitingNeighbor;
		taskOver = false;
		expansionStarted = false;
	}

	/** Back home from a random town: it goes to the end of the list. */
	public static void onReturn() {
		if (randomUsers != null && randomUsers.length > 1 && randomUsers[0] == visited) {
			System.arraycopy(randomUsers, 1, randomUsers, 0, randomUsers.length - 1);
			randomUsers[randomUsers.length - 1] = visited;
		}
		taskOver = false;
		expansionStarted = false;
	}

	public static void afterBoost() {
		taskOver = true;
	}

	public static void afterExpansionStart() {
		expansionStarted = true;
	}

	public static void afterExpansion() {
		if (expansionStarted) {
			taskOver = true;
		}
	}

	public static boolean isTaskOver() {
		return taskOver;
	}
}
