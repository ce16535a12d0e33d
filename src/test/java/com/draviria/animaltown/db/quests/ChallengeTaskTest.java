/*
 * Installs a player with two hidden team-challenge quests. Each quest has a game_event task
 * needing 500, fed by the tower_type_points action or the raid_fishing_points action. Team
 * challenges are switched on for each test; tearDown switches them off, clears the teams, disposes
 * the quests and uninstalls the support. activate gives a quest a proxy UI and activates it on the
 * render thread. The tests cover dive points sent as the team score, raid points advancing their
 * task, the first dive points adding to a loaded score, and a starting challenge fetching its art.
 */
package com.draviria.animaltown.db.quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.Raid.RaidPopupModel;
import com.draviria.animaltown.feature.pearldiver.PearlDiverUserData;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.core.assets.GameAssetManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The team challenges: the points of a dive or a raid advance the challenge task, and each
 * update of the task is the player's score in the team.
 */
public class ChallengeTaskTest {

	/**
	 * Serves as an empty asset root in the art-fetch test, so every asset lookup misses.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// taskActivity 1 links ct_points to the tower_type_points action and 2 links ct_raid to
		// raid_fishing_points; both quests are marked as team challenges.
		PopupTestSupport.installPlayer("{\"version\":1400000000,"
				+ "\"resources\":[{\"id\":\"happiness\"},{\"id\":\"xp\"},{\"id\":\"silver\"},{\"id\":\"gold\"}],"
				+ "\"levels\":[{\"id\":1,\"resource\":{\"id\":\"happiness\"},\"level\":1},{\"id\":2,\"resource\":{\"id\":\"xp\"},\"level\":1}],"
				+ "\"quests\":[{\"id\":\"challenge_tower\",\"name\":\"Pearl Diver\",\"visible\":false,\"priority\":1},"
				+ "{\"id\":\"challenge_raid\",\"name\":\"Raid Fishing\",\"visible\":false,\"priority\":1}],"
				+ "\"challengeTasks\":[{\"id\":\"ct_points\",\"quest\":{\"id\":\"challenge_tower\"},\"taskType\":\"game_event\","
				+ "\"taskActivity\":1,\"requiredQuantity\":500},{\"id\":\"ct_raid\",\"quest\":{\"id\":\"challenge_raid\"},"
				+ "\"taskType\":\"game_event\",\"taskActivity\":2,\"requiredQuantity\":500}],"
				+ "\"gameEventTasks\":[{\"id\":1,\"action\":\"tower_type_points\"},{\"id\":2,\"action\":\"raid_fishing_points\"}],"
				+ "\"collectables\":[{\"id\":\"sw_challenge_points_collectable\",\"name\":\"Points\",\"maxCount\":100000}],"
				+ "\"challenges\":[{\"id\":\"challenge_tower\",\"isTeamChallenge\":true},{\"id\":\"challenge_raid\",\"isTeamChallenge\":true}]}");
		GameParameter.teamChallengeEnabled = true;
	}

	@After
	public void tearDown() throws Exception {
		GameParameter.teamChallengeEnabled = false;
		TeamChallenge.teamChallenges.clear();
		Quest.disposeOnFinish();
		PopupTestSupport.uninstall();
	}

	static Quest activate(String questId) throws Exception {
		final Quest quest = AssetHelper.getQuest(questId);
		// Returns false for boolean methods because a null result for a primitive return throws on
		// unboxing; every other method returns null, so activation runs without any views.
		PopupTestSupport.set(quest, "questUI", Proxy.newProxyInstance(IQuestUI.class.getClassLoader(), new Class[] { IQuestUI.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
		PopupTestSupport.onRenderThread(() -> quest.activate(false, true, false));
		return quest;
	}

	@Test
	public void pointsOfADiveAreTheTeamScore() throws Exception {
		final Quest quest = activate("challenge_tower");
		TeamChallenge team = new TeamChallenge();
		team.teamId = 7;
		team.challengeId = "challenge_tower";
		team.status = "initialized";
		// Team challenges are looked up by challenge id, so the team is keyed by challenge_tower.
		TeamChallenge.teamChallenges.put(team.challengeId, team);
		List<String> sent = new ArrayList<String>();
		// Every server URL the game requests is appended to sent instead of being sent.
		PopupTestSupport.recordServerCalls(sent);

		PopupTestSupport.onRenderThread(() -> PearlDiverUserData.addPoints(37));

		// The 37 points become the task's current count directly.
		assertEquals(37, quest.getQuestTasks().get(0).getCurrentQuantity());
		// the team's progress call (its URL base is not set up here): the task's count for team 7
		String progress = null;
		for (String url : sent) {
			if (url.contains("challenge_id=challenge_tower"))
				progress = url;
		}
		// The URL list is the failure message; the last URL for challenge_tower must carry count
		// 37 and team 7.
		assertTrue(sent.toString(), progress != null && progress.contains("current_count=37") && progress.contains("team_id=7"));
	}

	@Test
	public void pointsOfARaidAdvanceItsTask() throws Exception {
		Quest quest = activate("challenge_raid");

		PopupTestSupport.onRenderThread(() -> new RaidPopupModel("challenge_raid").addPoints(50));

		// The raid's points are credited to the challenge-points collectable as well as to the
		// task.
		assertEquals(50, User.getCollectableCount(GameParameter.challengePointsCollectable));
		assertEquals(50, quest.getQuestTasks().get(0).getCurrentQuantity());
	}

	@Test
	public void theFirstPointsOfADiveAddToTheLoadedScore() throws Exception {
		Quest quest = AssetHelper.getQuest("challenge_tower");
		Quest.activeQuests.add(quest); // current, its task not followed
		TeamChallenge team = new TeamChallenge();
		team.challengeId = "challenge_tower";
		team.status = "initialized";
		TeamChallenge.TeamMember me = new TeamChallenge.TeamMember();
		// The member is matched to the player by the current user id.
		me.userId = Long.parseLong(User.getUserId());
		me.score = 100; // his score so far, not loaded yet
		team.teamMembers.add(me);
		TeamChallenge.teamChallenges.put(team.challengeId, team);
		// -1 marks the player's points as not loaded, so adding 37 first picks up the stored 100
		// and gives 137.
		PearlDiverUserData.userTCPoints = -1L;
		try {
			PopupTestSupport.onRenderThread(() -> PearlDiverUserData.addPoints(37));

			assertEquals(137, PearlDiverUserData.getUserTCPoints());
		} finally {
			// activeQuests is static, so the quest is removed even when the assertion fails.
			Quest.activeQuests.remove(quest);
		}
	}

	/** A second challenge starting while the first runs: its own art is fetched. */
	@Test
	public void aStartingChallengeFetchesItsArt() throws Exception {
		// With empty asset folders every file is missing, and the resolver's handler records each
		// missing path.
		PopupTestSupport.installAssets(folder.getRoot(), false);
		final List<String> fetched = new ArrayList<String>();
		GameAssetManager.assetResolver = new GameAssetManager.GameFileHandleResolver(new BaseMissingAssetHandler() {
			@Override
			public void onMissingAsset(String filePath) {
				fetched.add(filePath);
			}
		});
		// An end time one hour ahead keeps both challenges running during the test.
		String end = "" + (Utility.getCurrentEpochTimeOnServer() + 3600);
		Quest running = AssetHelper.getQuest("challenge_tower");
		running.userEndTime = end;
		Quest.activeQuests.add(running); // the first challenge, running already
		AssetHelper.getQuest("challenge_raid").userEndTime = end;
		activate("challenge_raid");

		// The raid challenge's own zip is requested even though the tower challenge was already
		// running.
		assertTrue(fetched.toString(), fetched.contains("challenges/challenge_raid/images.zip"));
	}
}
