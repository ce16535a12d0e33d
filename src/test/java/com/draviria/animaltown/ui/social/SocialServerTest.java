package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServer;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.social.data.SocialNeighbor;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.sun.net.httpserver.HttpServer;

import gameserver.LocalGameServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** D15, D16: neighbours, invites and gifts with the bundled game database, against the game-server stand-in. */
public class SocialServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private JdbcConnectionSource gameDb;
	private final List<String> sent = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		System.setProperty("gameserver.state", new File(folder.getRoot(), "players.json").getPath());
		System.setProperty("gameserver.port", "0");
		server = LocalGameServer.start();
		PopupTestSupport.install();
		File db = folder.newFile("KiwiGame.mp3");
		Files.copy(new File("src/main/assets/data/KiwiGame.mp3").toPath(), db.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		gameDb = new JdbcConnectionSource("jdbc:sqlite:" + db.getPath());
		GenericDbHelper.setConnectionSource(DbType.GAME_DB, gameDb);
		ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/g18";
		ServerConfig.updateServerUrls();
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		// each action goes to the server at once
		ServerApi.setSyncManager((ServerSyncManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ServerSyncManager.class},
				(proxy, method, args) -> {
					if (method.getName().equals("execute")) {
						sent.add(((ServerTask) args[0]).serverRequest.url);
						((ServerTask) args[0]).executeTask();
					}
					return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
				}));
		PopupTestSupport.setUserId(newPlayer("ann-device"));
	}

	@After
	public void tearDown() throws Exception {
		GenericDbHelper.clearDaoObjectCache();
		GenericDbHelper.setConnectionSource(DbType.GAME_DB, null);
		gameDb.close();
		PopupTestSupport.uninstall();
		server.stop(0);
		System.clearProperty("gameserver.state");
		System.clearProperty("gameserver.port");
	}

	private static String newPlayer(String device) throws Exception {
		return new JSONObject(GameServer.generateUserId(ServerConfig.NEW_USER_ID_URL + "device_id=" + device)).getString("itemId");
	}

	@Test
	public void theDefaultNeighbourIsAPlayerWithATown() {
		long violet = User.getDefaultNeighborUserId();
		GameResponse<?> town = GameServer.parseResponse(ServerConfig.NEIGHBOR_DIFF_DATA_URL + "user_id=" + violet + "&friend_id=" + User.getUserId(), null);

		assertFalse(((List<?>) ((Map<?, ?>) town.jsonObject).get("userAssets")).isEmpty());
	}

	@Test
	public void aSearchFindsOtherPlayersByKiwiIdButNotTheOneAsking() throws Exception {
		String ann = User.getUserId(), bob = newPlayer("bob-device");
		PopupTestSupport.setUserId(bob);
		ServerApi.SocialServerApi.newKiwiUser("bob001", "bob001", null);
		PopupTestSupport.setUserId(ann);
		ServerApi.SocialServerApi.newKiwiUser("ann001", "ann001", null);

		Recorder search = new Recorder();
		ServerApi.SocialServerApi.searchNeighbours("ann001", "", search);
		assertNull(SocialSearchNeighborsPopup.getFoundFriend(search.response.getParameters()));
		ServerApi.SocialServerApi.searchNeighbours("bob001", "", search);
		assertEquals(Long.parseLong(bob), SocialSearchNeighborsPopup.getFoundFriend(search.response.getParameters()).userId);
	}

	@Test
	public void inviteSlotsAreSoldForGold() {
		String plan = MaxInvitesReachedPopUp.getInviteSlotPlanName();

		assertTrue(AssetHelper.getPlansWithName(plan).get(0).getResourceCost(DbResource.Resource.GOLD) > 0);
	}

	@Test
	public void aNeighbourIsSentTheFirstGift() throws Exception {
		PopupTestSupport.allocate(SocialWidget.class).sendGift(new SocialNeighbor(7, "kiwi", "bob001", "Bob"));

		assertTrue(sent.toString(), sent.get(sent.size() - 1).contains("/social/gift_neighbors?user_id=" + User.getUserId() + "&to_users=7&network_source=kiwi&name=silver"));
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
