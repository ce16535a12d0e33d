package com.draviria.animaltown.social;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.ChatBox;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

/**
 * The player's team in a challenge quest, as the server sends it: the team, its members and their
 * scores, its rank and status. teamChallenges holds the player's teams by challenge id.
 */
public class TeamChallenge {

	public static Map<String, TeamChallenge> teamChallenges = new HashMap<String, TeamChallenge>();

	public long teamId;
	public String challengeId;
	public String status;
	public int rank;
	public int lockedFlag;
	public int requiredCount;
	public List<TeamMember> teamMembers = new ArrayList<TeamMember>();

	public enum TeamChallengeStatus {
		INITIALIZED, COMPLETED, COMPLETED_EXPIRED, USER_EXPIRED, ACTUAL_EXPIRED;

		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	/** A player of the team, with the score he has made for it. */
	public static class TeamMember {
		public long userId;
		public String networkSource;
		public String networkUserId;
		public String networkUserName;
		public long score;
		/** Properties the member's game publishes to the team, e.g. the pie baker's progress. */
		public Map<String, String> socialProperties;

		/**
		 * A pie baker member's score goes on at his baking rate from the count he last published:
		 * pie_count + pie_per_sec * (now - pie_time).
		 */
		public void initializePieBakerSocialProperties(String challengeId) {
			if (socialProperties == null || challengeId == null || !challengeId.equals(socialProperties.get("challenge_id"))) {
				return;
			}
			try {
				long pieCount = Long.parseLong(socialProperties.get("pie_count"));
				float piePerSecond = Float.parseFloat(socialProperties.get("pie_per_sec"));
				long pieTime = Long.parseLong(socialProperties.get("pie_time"));
				long elapsed = Math.max(0, Utility.getCurrentEpochTimeOnServer() - pieTime);
				score = (long) (pieCount + piePerSecond * elapsed);
			} catch (Exception e) {
				// properties from an older client; the server's score stays
			}
		}
	}

	/** "userId:score" of each member, comma separated. */
	public String getMemberScoreString() {
		StringBuilder builder = new StringBuilder();
		for (TeamMember member : teamMembers) {
			if (builder.length() > 0) {
				builder.append(',');
			}
			builder.append(member.userId).append(':').append(member.score);
		}
		return builder.toString();
	}

	public long getTotalScore() {
		long total = 0;
		for (TeamMember member : teamMembers) {
			total += member.score;
		}
		return total;
	}

	public long getUserScore(long userId) {
		for (TeamMember member : teamMembers) {
			if (member.userId == userId) {
				return member.score;
			}
		}
		return 0;
	}

	/** The challenge's time for the player is over, so its outcome can be rewarded. */
	public boolean isReadyForRewarding() {
		Quest quest = AssetHelper.getQuest(challengeId);
		if (quest == null) {
			return false;
		}
		return Utility.getCurrentEpochTimeOnServer() >= quest.getSpecialTime(Quest.USER_END_TIME);
	}

	public static TeamChallenge getTeamChallengeByChallengeId(String challengeId) {
		return challengeId == null ? null : teamChallenges.get(challengeId);
	}

	/** The team of the first challenge quest, if the player has one. */
	public static TeamChallenge getFirstTeamChallenge() {
		Quest quest = Quest.getFirstChallengeQuest();
		return quest == null ? null : getTeamChallengeByChallengeId(quest.id);
	}

	public static void onChallengeActivation(Quest quest) {
		onChallengeActivation(quest, true);
	}

	/**
	 * A challenge starts with a team of the player alone, created on the server, until he forms or
	 * joins another team.
	 */
	public static void onChallengeActivation(Quest quest, boolean isUserActionSync) {
		if (quest == null || teamChallenges.containsKey(quest.id)) {
			return;
		}
		final TeamChallenge team = new TeamChallenge();
		team.challengeId = quest.id;
		team.status = TeamChallengeStatus.INITIALIZED.getName();
		if (quest.getQuestTasks() != null && !quest.getQuestTasks().isEmpty()) {
			team.requiredCount = quest.getQuestTasks().get(0).requiredQuantity;
		}
		TeamMember me = new TeamMember();
		me.userId = Long.parseLong(User.getUserId());
		me.networkSource = SocialNetworkName.KIWI.getName();
		SocialUser kiwi = User.socialProfiles.get(SocialNetworkSource.KIWI);
		me.networkUserName = kiwi == null ? null : kiwi.getNetworkUserName(); // his name in the team, as the server sends it
		team.teamMembers.add(me);
		teamChallenges.put(team.challengeId, team);
		ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CREATE, team, new GameServerNotifier() {
			@Override
			public void onGameServerResponse(GameResponse response) {
				// the server's id of the new team; the chat moves to its channel
				if (response.itemId != null) {
					team.teamId = Long.parseLong(response.itemId);
					ChatBox.teamChanged = true;
				}
			}

			@Override
			public void onGameServerRequestFailure() {
			}

			@Override
			public String updateUserAssetIdInUrl(String url) {
				return url;
			}
		}, null, AssetHelper.getChallengeById(quest.id), true, isUserActionSync);
	}

	/** The challenge's time ran out: its team expires the way the quest did, and the server is told. */
	public static void onChallengeTimeCompletion(Quest quest) {
		TeamChallenge team = quest == null ? null : getTeamChallengeByChallengeId(quest.id);
		if (team == null || TeamChallengeStatus.COMPLETED_EXPIRED.getName().equals(team.status)
				|| TeamChallengeStatus.ACTUAL_EXPIRED.getName().equals(team.status)
				|| TeamChallengeStatus.USER_EXPIRED.getName().equals(team.status)) {
			return;
		}
		team.status = TeamChallengeStatus.COMPLETED.getName().equals(team.status) ? TeamChallengeStatus.COMPLETED_EXPIRED.getName()
				: quest.getDeltaEndTime() == 0 ? TeamChallengeStatus.ACTUAL_EXPIRED.getName() : TeamChallengeStatus.USER_EXPIRED.getName();
		ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS, team, null, null, AssetHelper.getChallengeById(quest.id), true, true);
		TeamChallengeNotifications.getInstance().refreshTeamChallenges = true;
	}

	public static void disposeOnFinish() {
		teamChallenges = new HashMap<String, TeamChallenge>();
	}
}
