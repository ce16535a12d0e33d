package com.draviria.social.data;

/**
 * A social request from a neighbor (a gift, a neighbor or helper request) waiting for the user to
 * accept or decline it.
 */
public interface PendingSocialRequest {

	public void complete(boolean accept);

	public void completeExtra(boolean accept);

	public SocialNeighbor getRequestingNeighbor();
}
