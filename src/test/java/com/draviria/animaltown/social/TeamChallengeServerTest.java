/*
 * Runs team challenges, seasons, generator boosts and share rewards through ServerApi against a
 * GameServer started in a temporary folder, and reads the results back through the server's diff
 * calls. setUp starts the server, installs PopupTestSupport, opens the game data, and makes a
 * newly registered user the current one. tearDown disposes the team state and stops the server
 * last. diff() fetches one user's diff map, teams() the team challenge list, and newPlayer
 * registers another user from a device id that may carry share parameters. Each response arrives
 * in a Recorder as parsed JSON.
 */
package com.draviria.animaltown.social;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.backend.ServerAction;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.data.SocialNeighbor;
import com.google.gson.Gson;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.popups.PopupTestSupport.Recorder;
import com.draviria.backend.GameServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Teams of challenges the player starts, created on the game-server stand-in and read back from its team diff; the
 * player's challenge records, his season's place, a neighbour's boost and share rewards read back from his diff.
 */
public class TeamChallengeServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.startGameServer(folder.getRoot(), null);
		PopupTestSupport.install();
		PopupTestSupport.openGameDb();
		// The registration answer is JSON, and its itemId is the new user's id.
		String user = GameServer.generateUserId(ServerConfig.NEW_USER_ID_URL + "device_id=team-device");
		PopupTestSupport.setUserId(new JSONObject(user).getString("itemId"));
	}

	@After
	public void tearDown() throws Exception {
		TeamChallenge.disposeOnFinish();
		PopupTestSupport.uninstall();
		PopupTestSupport.stopGameServer();
	}

	@Test
	public void eachChallengesTeamIsCreatedOnTheServer() throws Exception {
		// Each activation creates one team on the server, and the teams come back in activation
		// order.
		TeamChallenge.onChallengeActivation(challenge("challenge_fishing"));
		TeamChallenge.onChallengeActivation(challenge("challenge_baking"));

		Recorder diff = new Recorder();
		ServerApi.SocialServerApi.getTeamChallengeDiff(diff);

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> teams = (List<Map<String, Object>>) ((Map<String, Object>) diff.response.jsonObject).get("teamChallenges");
		assertEquals(2, teams.size());
		assertEquals("challenge_fishing", teams.get(0).get("challengeId"));
		assertEquals("challenge_baking", teams.get(1).get("challengeId"));
		// the client's teams carry the ids the create answers gave, so the chat talks on team_<id> from the start
		assertEquals(((Number) teams.get(0).get("teamId")).longValue(), TeamChallenge.getTeamChallengeByChallengeId("challenge_fishing").teamId);
		assertEquals(((Number) teams.get(1).get("teamId")).longValue(), TeamChallenge.getTeamChallengeByChallengeId("challenge_baking").teamId);
	}

	/** The chat names a sender by his team row: the server's under the name he took after joining, the game's own under his Kiwi name. */
	@Test
	public void aMemberIsNamedAsThePlayerIsNow() throws Exception {
		TeamChallenge.onChallengeActivation(challenge("challenge_fishing"));
		// This rename happens after the team was created, yet the server's member row shows the
		// new name "Ann".
		ServerApi.SocialServerApi.newKiwiUser("ann001", "Ann", null);
		assertEquals("Ann", ((Map<?, ?>) ((List<?>) teams().get(0).get("teamMembers")).get(0)).get("networkUserName"));

		// A KIWI profile named "Ann" makes the client's member of the next team carry that name.
		// It is cleared at once so it does not reach other tests.
		User.socialProfiles.put(SocialNetworkSource.KIWI, new SocialUser(Long.parseLong(User.getUserId()), "kiwi", "ann001", "Ann"));
		TeamChallenge.onChallengeActivation(challenge("challenge_baking"));
		User.socialProfiles.clear();
		assertEquals("Ann", TeamChallenge.getTeamChallengeByChallengeId("challenge_baking").teamMembers.get(0).networkUserName);
	}

	@Test
	public void thePlayersChallengeRecordFollowsHisTeamAndItsUpdates() throws Exception {
		TeamChallenge.onChallengeActivation(challenge("challenge_fishing"));
		// The diff's map is round-tripped through Gson to read it as a UserChallenge.
		UserChallenge record = new Gson().fromJson(new Gson().toJson(diff(User.getUserId()).get("userChallenges")), UserChallenge[].class)[0];
		assertEquals("challenge_fishing", record.challengeId);
		assertEquals(((Number) teams().get(0).get("teamId")).longValue(), record.teamId);
		assertEquals("initialized", record.status);

		// Loading the record first lets updateUserChallenge find it. The new status is then seen
		// on the server as "boost_rewarded".
		UserChallenge.initUserChallenges(new UserChallenge[] {record});
		User.updateUserChallenge("challenge_fishing", UserChallenge.UserChallengeStatus.BOOST_REWARDED.getName());
		assertEquals("boost_rewarded", ((Map<?, ?>) ((List<?>) diff(User.getUserId()).get("userChallenges")).get(0)).get("status"));
		UserChallenge.disposeOnFinish();
	}

	@Test
	public void aTeamWhoseScoreReachesItsTasksTargetHasCompletedIt() throws Exception {
		TeamChallenge.onChallengeActivation(challenge("challenge_fishing"));
		TeamChallenge team = TeamChallenge.getTeamChallengeByChallengeId("challenge_fishing");
		ChallengeTask task = PopupTestSupport.allocate(ChallengeTask.class);
		task.qst = challenge("challenge_fishing");
		// The target is 500. A score of 499 leaves the team "initialized", and 536 reaches the
		// target and completes it.
		task.requiredQuantity = 500;
		task.currentQuantity = 499;
		ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_PROGRESS, task, null, team, new Challenge(), true);
		assertEquals("initialized", teams().get(0).get("status"));

		task.currentQuantity = 536; // one dive of 37
		ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_PROGRESS, task, null, team, new Challenge(), true);
		assertEquals("completed", teams().get(0).get("status"));
	}

	@Test
	public void aTeamThatCompletedItsChallengeIsCompletedExpiredWhenTheTimeEnds() throws Exception {
		TeamChallenge.onChallengeActivation(challenge("challenge_fishing"));
		// The team is marked completed locally, so the end of its time turns it into
		// "completed_expired" rather than any other end state.
		TeamChallenge.getTeamChallengeByChallengeId("challenge_fishing").status = TeamChallenge.TeamChallengeStatus.COMPLETED.getName();

		TeamChallenge.onChallengeTimeCompletion(challenge("challenge_fishing"));
		assertEquals("completed_expired", teams().get(0).get("status"));
	}

	@Test
	public void aSeasonRowCarriesThePlayersPlaceByRating() throws Exception {
		String me = User.getUserId();
		String other = newPlayer("rival-device");
		PopupTestSupport.setUserId(other);
		// setUserId switches who acts. The rival's rating of 50 is above the player's 20, so the
		// player's season row has rank 2.
		ServerApi.takeAction(ServerAction.PLAYER_RATING_UPDATE, "season_1", 50, 50, 50, "challenge_fishing", true, true);
		PopupTestSupport.setUserId(me);
		ServerApi.takeAction(ServerAction.PLAYER_RATING_UPDATE, "season_1", 20, 20, 20, "challenge_fishing", true, true);
		// The status update creates the season row that the diff then returns.
		ServerApi.takeAction(ServerAction.USER_SEASON_UPDATE_STATUS, new UserSeason("season_1", 0, 0, "initialized"), true);

		UserSeason season = new Gson().fromJson(new Gson().toJson(diff(me).get("userSeasons")), UserSeason[].class)[0];
		assertEquals("season_1", season.seasonId);
		assertEquals(2, season.rank);
	}

	@Test
	public void aBoostGivenWhileVisitingIsTheOwnersOnHisNextLoad() throws Exception {
		String visitor = User.getUserId();
		String owner = newPlayer("owner-device");
		UserAsset store = new UserAsset();
		// The store's id is built from the owner's id. For example, owner 7 gives 7000005, and the
		// boost is keyed as "t" + that id.
		store.id = Long.parseLong(owner) * 1000000L + 5;
		Asset asset = new Asset();
		asset.id = "sawmill";
		asset.name = "Sawmill";
		PopupTestSupport.set(store, "asset", asset);
		ServerConfig.GENERATOR_BOOST_UPDATE_FEATURE_META_DATA = ServerConfig.SERVER_BASE_URL + "/generatorboosts/update_user_feature_meta_data?";
		GeneratorBoostModel.userGeneratorBoostMap = new HashMap<>();
		GeneratorBoostModel.userBoostFeatureMetaDataMap = new HashMap<>();
		KiwiGame.visitingNeighbor = new SocialNeighbor(Long.parseLong(owner), "kiwi", "owner", "Owner");
		KiwiGame.isNeighborVillage = true;
		// The visiting flags are restored in finally, so they do not leak into other tests even if
		// adding the boost throws.
		try {
			GeneratorBoostModel.addBoostForUserAsset(store, 2f, 600, 4000000000L, User.getNewResourceDifferenceMap(), true);
		} finally {
			KiwiGame.visitingNeighbor = null;
			KiwiGame.isNeighborVillage = false;
		}
		// The visitor's own diff has no metadata, because the boost went to the owner.
		assertEquals("[]", new Gson().toJson(diff(visitor).get("userFeatureMetaDatas")));

		User.userFeatureMetaDatas = new Gson().fromJson(new Gson().toJson(diff(owner).get("userFeatureMetaDatas")), UserFeatureMetaData[].class);
		// Loading the owner's diff rebuilds the boost map, and his sawmill shows the multiplier of
		// 2.
		User.populatGeneratorBoostData();
		assertEquals(2f, GeneratorBoostModel.getUserBoostForAsset("t" + store.id).getMultiplier(), 0f);
	}

	@Test
	public void aPlayerFromAShareLinkAndTheSharerEachGetTheirReward() throws Exception {
		String sharer = User.getUserId();
		// Registering with the share parameters names the sharer and the gold campaign, which
		// gives both players a reward.
		String friend = newPlayer("friend-device&utm_source=user_share&utm_content=" + sharer + "&utm_campaign=gold");

		Reward mine = new Gson().fromJson(new Gson().toJson(diff(friend).get("rewards")), Reward[].class)[0];
		Reward his = new Gson().fromJson(new Gson().toJson(diff(sharer).get("rewards")), Reward[].class)[0];
		assertEquals(1001, mine.updated);
		assertEquals(1002, his.updated);
		assertEquals(friend, his.advertiser);
		assertEquals("gold", mine.itemId);
		assertEquals(10, mine.quantity); // the cheapest exclusive_gold bundle
		// Both players get the same quantity; the two rewards differ in updated (1001 for the
		// friend, 1002 for the sharer).
		assertEquals(mine.quantity, his.quantity);
	}

	private static String newPlayer(String deviceAndReferrer) throws Exception {
		return new JSONObject(GameServer.generateUserId(ServerConfig.NEW_USER_ID_URL + "device_id=" + deviceAndReferrer)).getString("itemId");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> diff(String userId) throws Exception {
		Recorder diff = new Recorder();
		ServerApi.makeCallToServer(ServerAction.RESOURCES_DIFF, ServerConfig.USER_DIFF_DATA_URL + "user_id=" + userId, diff, null, true);
		return (Map<String, Object>) diff.response.jsonObject;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> teams() throws Exception {
		Recorder diff = new Recorder();
		ServerApi.SocialServerApi.getTeamChallengeDiff(diff);
		return (List<Map<String, Object>>) ((Map<String, Object>) diff.response.jsonObject).get("teamChallenges");
	}

	/**
	 * Builds a bare Quest with only its id and an empty questTasks list, which is set through
	 * PopupTestSupport.set.
	 */
	private static Quest challenge(String id) throws Exception {
		Quest quest = new Quest();
		quest.id = id;
		PopupTestSupport.set(quest, "questTasks", new ArrayList<Object>());
		return quest;
	}
}
