package com.draviria.animaltown.social;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServer;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.sun.net.httpserver.HttpServer;

import gameserver.LocalGameServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Teams of challenges the player starts, created on the game-server stand-in and read back from its team diff. */
public class TeamChallengeServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String savedBaseUrl;

	@Before
	public void setUp() throws Exception {
		System.setProperty("gameserver.state", new File(folder.getRoot(), "players.json").getPath());
		System.setProperty("gameserver.port", "0");
		server = LocalGameServer.start();
		PopupTestSupport.install();
		PopupTestSupport.openGameDb();
		savedBaseUrl = ServerConfig.SERVER_BASE_URL;
		ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
		ServerConfig.updateServerUrls();
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		// each action goes to the server at once
		ServerApi.setSyncManager((ServerSyncManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ServerSyncManager.class},
				(proxy, method, args) -> {
					if (method.getName().equals("execute")) ((ServerTask) args[0]).executeTask();
					return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
				}));
		String user = GameServer.generateUserId(ServerConfig.NEW_USER_ID_URL + "device_id=team-device");
		PopupTestSupport.setUserId(new JSONObject(user).getString("itemId"));
	}

	@After
	public void tearDown() throws Exception {
		TeamChallenge.disposeOnFinish();
		PopupTestSupport.uninstall();
		ServerConfig.SERVER_BASE_URL = savedBaseUrl;
		ServerConfig.updateServerUrls();
		server.stop(0);
		System.clearProperty("gameserver.state");
		System.clearProperty("gameserver.port");
	}

	@Test
	public void eachChallengesTeamIsCreatedOnTheServer() throws Exception {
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

	private static Quest challenge(String id) throws Exception {
		Quest quest = new Quest();
		quest.id = id;
		PopupTestSupport.set(quest, "questTasks", new ArrayList<Object>());
		return quest;
	}

	private static class Recorder implements GameServerNotifier {
		GameResponse<?> response;

		@Override
		public void onGameServerResponse(GameResponse response) {
			this.response = response;
		}

		@Override
		public void onGameServerRequestFailure() {
		}

		@Override
		public String updateUserAssetIdInUrl(String url) {
			return url;
		}
	}
}
