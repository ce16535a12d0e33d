package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * An invitation to join a neighbor's team for a team challenge, as the server sends it with the
 * user data; the team actions take it back to the server.
 */
public class UserTeamInvite {

    public enum UserTeamInviteStatus {
        PENDING, ACCEPTED, REJECTED;

        public String getName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    public long id;
    public long fromUserId;
    public long toUserId;
    public long teamId;
    public String challengeId;
    public String status = UserTeamInviteStatus.PENDING.getName();

    /**
     * The player's invitations, read from the user data on first use.
     */
    private static List<UserTeamInvite> all;

    public UserTeamInvite() {
    }

    static List<UserTeamInvite> getAll() {
        if (all == null) {
            all = new ArrayList<UserTeamInvite>();
            if (User.userDataWrapper != null && User.userDataWrapper.userTeamInvites != null) {
                for (UserTeamInvite invite : User.userDataWrapper.userTeamInvites) {
                    all.add(invite);
                }
            }
        }
        return all;
    }

    /**
     * The invitations of the challenge still waiting for an answer.
     */
    public static List<UserTeamInvite> getPendingInvitesForChallenge(String challengeId) {
        List<UserTeamInvite> pending = new ArrayList<UserTeamInvite>();
        for (UserTeamInvite invite : getAll()) {
            if (invite.challengeId != null && invite.challengeId.equals(challengeId) && UserTeamInviteStatus.PENDING.getName().equals(invite.status)) {
                pending.add(invite);
            }
        }
        return pending;
    }

    public static void disposeOnFinish() {
        all = null;
    }
}
