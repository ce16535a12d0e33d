/*
 * Tests start a local game server that keeps player state in a temporary folder, sign devices in
 * to get user ids, and take actions through ServerApi. They then read the server's answers back
 * through Recorder callbacks: the trail sweeper map list, the rating leaderboard and the player's
 * diff data. Every request carries the current user id that signIn sets, so each test signs in
 * before acting. Teardown disposes the TrailSweeper singleton and closes the game database before
 * uninstalling and stopping the server.
 */
package com.draviria.animaltown.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.socialbonuscenter.BonusCenterSocialModel;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.popups.PopupTestSupport.Recorder;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.backend.GameServer;
import com.draviria.backend.ServerAction;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Answers the client reads from the game server, computed by the stand-in from what the player's game sent it. */
public class ServerApiAnswersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// Player state is kept under the rule's fresh folder, so each test begins with no players.
		PopupTestSupport.startGameServer(folder.getRoot(), null);
		PopupTestSupport.installMarket("{\"version\":1,\"trailSweeperMaps\":[{\"id\":\"cove\",\"name\":\"Cove\",\"minLevel\":1}],"
				+ "\"trailSweeperNodes\":[{\"id\":\"cove_1\",\"map\":\"cove\",\"nodeOrder\":1},{\"id\":\"cove_2\",\"map\":\"cove\",\"nodeOrder\":2}]}");
	}

	@After
	public void tearDown() throws Exception {
		// Disposing the singleton makes the next test's getInstance build it again from that
		// test's market data.
		TrailSweeper.disposeOnFinish();
		PopupTestSupport.closeGameDb();
		PopupTestSupport.uninstall();
		PopupTestSupport.stopGameServer();
	}

	@Test
	public void theTrailSweepersMapListIsWhatThePlayerCleared() throws Exception {
		signIn("trail-device");
		TrailSweeper trailSweeper = TrailSweeper.getInstance();
		// Starting the map and clearing one node should make the server report the map as started,
		// with progress "1" at node cove_1.
		assertTrue(trailSweeper.startMap(trailSweeper.getMap("cove")));
		assertTrue(trailSweeper.clearNextNode(trailSweeper.getMap("cove")));

		Map<String, Object> map = maps().get(0);
		assertEquals("cove", map.get("map_id"));
		assertEquals("started", map.get("status"));
		assertEquals("1", map.get("progress"));
		assertEquals("cove_1", map.get("node_id"));

		trailSweeper.resetMap(trailSweeper.getMap("cove"));
		// A reset removes the map from the list instead of changing its status.
		assertTrue(maps().isEmpty());
	}

	@Test
	public void theLeaderboardAroundThePlayerRanksEveryPlayersRating() throws Exception {
		// Each rating update is sent under whichever id signIn set last, so the rival rates 500
		// and this player 300.
		String rival = signIn("rival-device");
		ServerApi.takeAction(ServerAction.PLAYER_RATING_UPDATE, "s1", 500, 0, 500, "c1", false, true);
		String me = signIn("my-device");
		ServerApi.takeAction(ServerAction.PLAYER_RATING_UPDATE, "s1", 300, 0, 300, "c1", false, true);

		Recorder aroundMe = new Recorder();
		// Rows come back ordered by rating: the rival at 500 first, then this player at rank 2.
		// JSON numbers decode as doubles, which is why the rank is 2.0 and ids go through id().
		ServerApi.takeAction(ServerAction.PLAYER_RATING_AROUND_ME, aroundMe, null, 0, true, "s1", true);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) aroundMe.response.jsonObject).get("aroundMe");
		assertEquals(2, rows.size());
		assertEquals(rival, id(rows.get(0).get("userId")));
		assertEquals(me, id(rows.get(1).get("userId")));
		assertEquals(2.0, rows.get(1).get("rank"));
	}

	@Test
	public void aSegmentActionInThePlayersStoredDataChangesThePriceItsRowNames() throws Exception {
		String id = signIn("segment-device");
		// a tester gives the new player (no segment actions) the shipped segmentation_actions row 1: 5 storage slots for 3 gold, not 4
		PopupTestSupport.stopGameServer();
		Path state = folder.getRoot().toPath().resolve("players.json");
		// The replace only matches the exact text a new player is written with; if nothing
		// matches, the price check fails.
		Files.write(state, new String(Files.readAllBytes(state), "UTF-8").replace("\"segmentActions\":[]", "\"segmentActions\":[1]").getBytes("UTF-8"));
		PopupTestSupport.startGameServer(folder.getRoot(), null);
		Recorder diff = new Recorder();
		ServerApi.makeCallToServer(ServerAction.RESOURCES_DIFF, ServerConfig.USER_DIFF_DATA_URL + "user_id=" + id, diff, null, true);
		// A fresh wrapper receives the segment actions from the diff answer before the bundled
		// database opens, so plan prices are read with the segment applied.
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userSegmentAction = new Gson().fromJson(new Gson().toJson(((Map<?, ?>) diff.response.jsonObject).get("userSegmentAction")), Integer[].class);
		PopupTestSupport.openBundledGameDb();
		assertEquals(3, AssetHelper.getPlansWithName("slot_refill_new").get(1).costGold);
	}

	@Test
	public void aBonusCenterTaskDoneAndNotClaimedIsStillClaimableAfterARestart() throws Exception {
		String id = signIn("bonus-device");
		Quest quest = PopupTestSupport.allocate(Quest.class);
		quest.id = "INV_BON_DEAL_bonuscenter_social_1";
		QuestTask task = PopupTestSupport.allocate(QuestTask.class);
		PopupTestSupport.set(task, "id", "bcs_build_homes");
		PopupTestSupport.set(task, "qst", quest);
		// the task's entry as the bonus center added it; the task is done, and the popup's look marks it to be claimed
		UserFeatureMetaData added = new UserFeatureMetaData();
		added.setFeatureType(BonusCenterSocialModel.feature_type);
		added.setFeatureSubType(BonusCenterSocialModel.getSubType(task));
		added.setValue("0");
		// The added entry is the only one, so populateFeatureMetaData builds the model's map from
		// it alone.
		User.userFeatureMetaDatas = new UserFeatureMetaData[]{added};
		BonusCenterSocialModel.populateFeatureMetaData();
		// Equal required and current quantities mark the task as done.
		task.requiredQuantity = task.currentQuantity = 2;
		assertTrue(BonusCenterSocialModel.getBonusCenterSocialModel().isToBeclaimed(task));

		// the next start reads the player's feature meta data back from the server
		loadFeatureMetaData(id);
		assertTrue(BonusCenterSocialModel.getBonusCenterSocialModel().isToBeclaimed(task));
		// After the delete, reloading should return no entry, so the model's map ends up empty.
		BonusCenterSocialModel.getBonusCenterSocialModel().deleteBonusCenterData(BonusCenterSocialModel.getSubType(task));
		loadFeatureMetaData(id);
		assertTrue(BonusCenterSocialModel.userBonusFeatureDataMap.isEmpty());
		// The static is cleared so later tests don't see this player's data.
		User.userFeatureMetaDatas = null;
	}

	/**
	 * Takes the same path as a restart: it fetches the diff, converts its userFeatureMetaDatas
	 * field to an array through a Gson round trip, and rebuilds the model from it.
	 */
	private static void loadFeatureMetaData(String id) throws Exception {
		Recorder diff = new Recorder();
		ServerApi.makeCallToServer(ServerAction.RESOURCES_DIFF, ServerConfig.USER_DIFF_DATA_URL + "user_id=" + id, diff, null, true);
		User.userFeatureMetaDatas = new Gson().fromJson(new Gson().toJson(((Map<?, ?>) diff.response.jsonObject).get("userFeatureMetaDatas")), UserFeatureMetaData[].class);
		BonusCenterSocialModel.populateFeatureMetaData();
	}

	private String signIn(String device) throws Exception {
		// The new id is taken from the answer's itemId and made the current user for the actions
		// that follow.
		String id = new JSONObject(GameServer.generateUserId(ServerConfig.NEW_USER_ID_URL + "device_id=" + device)).getString("itemId");
		PopupTestSupport.setUserId(id);
		return id;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps() {
		Recorder list = new Recorder();
		// A null map asks for the player's whole map list, which is returned under "maps".
		ServerApi.takeTrailSweeperUpdateUserMapAction(ServerAction.MINIGAME_INIT, null, list, true);
		return (List<Map<String, Object>>) ((Map<String, Object>) list.response.jsonObject).get("maps");
	}

	private static String id(Object number) {
		return String.valueOf(((Number) number).longValue());
	}
}
