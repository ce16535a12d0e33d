/*
 * Holds one found kraken in public fields whose names match the JSON the kraken list is parsed
 * from by Gson, with its status kept as the lowercase name string.
 */
package com.draviria.animaltown.feature.Raid;

/**
 * A kraken found by a player during a raid challenge, as the player and the server know it.
 */
public class UserKraken {
	public enum KrakenStatus {
		ACTIVE("active"), CAUGHT("caught"), EXPIRED("expired");

		private final String name;

		KrakenStatus(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Comparison ignores case; a null or unknown name falls back to ACTIVE.
		 */
		public static KrakenStatus fromName(String name) {
			for (KrakenStatus status : values()) {
				if (status.name.equalsIgnoreCase(name))
					return status;
			}
			return ACTIVE;
		}
	}

	public long user_kraken_id;
	public String kraken_id;
	public String challenge_id;
	public String user_id;
	public String user_name;
	public long end_time;
	public int feed;
	/**
	 * New krakens start active; createKraken sends this string to the server.
	 */
	public String status = KrakenStatus.ACTIVE.getName();

	public long getUser_kraken_id() {
		return user_kraken_id;
	}

	public String getChallenge_id() {
		return challenge_id;
	}

	public KrakenStatus getStatus() {
		return KrakenStatus.fromName(status);
	}

	public void setStatus(KrakenStatus status) {
		this.status = status.getName();
	}
}
