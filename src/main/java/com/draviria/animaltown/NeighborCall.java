package com.draviria.animaltown;

/**
 * Actions that the player still makes while visiting a neighbour's town. Their calls carry the
 * id of the town being visited.
 */
public enum NeighborCall {
	EXPANSION, INDIVIDUAL_CHALLENGE_UPDATE;

	public static final String NEIGHBOR_ID_PARAM = "neighbor_id";

	public String updateUrl(String url) {
		if (KiwiGame.visitingNeighbor == null) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + NEIGHBOR_ID_PARAM + "=" + KiwiGame.visitingNeighbor.userId;
	}
}
