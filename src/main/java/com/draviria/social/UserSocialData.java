/*
 * Holds a user's social activity counters for gifts and invites; the five-argument constructor
 * delegates to the full one with fbInvitesSent set to 0, and the no-argument constructor keeps
 * every counter at 0.
 */
package com.draviria.social;

public class UserSocialData {
	public int giftsSent = 0;
	public int giftsAccepted = 0;
	public int giftsRequested = 0;
	public int invitesSent = 0;
	public int invitesSentInLastMonth = 0;
	public int fbInvitesSent = 0;

	public UserSocialData() {
	}

	public UserSocialData(int giftsSent, int giftsAccepted, int giftsRequested, int invitesSent, int invitesSentInLastMonth) {
		this(giftsSent, giftsAccepted, giftsRequested, invitesSent, invitesSentInLastMonth, 0);
	}

	public UserSocialData(int giftsSent, int giftsAccepted, int giftsRequested, int invitesSent,
			int invitesSentInLastMonth, int fbInvitesSent) {
		this.giftsSent = giftsSent;
		this.giftsAccepted = giftsAccepted;
		this.giftsRequested = giftsRequested;
		this.invitesSent = invitesSent;
		this.invitesSentInLastMonth = invitesSentInLastMonth;
		this.fbInvitesSent = fbInvitesSent;
	}
}
