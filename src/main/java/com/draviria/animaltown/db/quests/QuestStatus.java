package com.draviria.animaltown.db.quests;

/**
 * Life cycle of a quest, stored on the server by its lower-case name.
 */
public enum QuestStatus {
	NONINITIALIZED, INITIALIZED, PRE_ACTIVATED, PRE_ACTUAL_START, ACTIVATED, FORCE_ACTIVATED, HIBERNATE, COMPLETED,
	USER_EXPIRED, READY_FOR_ACTUAL_EXPIRY, ACTUAL_EXPIRED;

	public String getName() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}

	/**
	 * The status with the given name, in any case; NONINITIALIZED for null or an unknown name.
	 */
	public static QuestStatus getValue(String name) {
		if (name != null) {
			for (QuestStatus status : values()) {
				if (status.name().equalsIgnoreCase(name)) {
					return status;
				}
			}
		}
		return NONINITIALIZED;
	}
}
