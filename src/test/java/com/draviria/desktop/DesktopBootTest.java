package com.draviria.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LoadingScreen;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserResource;
import com.draviria.animaltown.util.UpdateManager;
import com.draviria.core.CoreTestGame;
import com.draviria.core.testing.TestingServer;
import com.draviria.util.BuildEnvHelper;
import com.draviria.workers.CustomRunnable;
import com.sun.net.httpserver.HttpServer;

import gameserver.LocalGameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The desktop start's boot without GL, against the game-server stand-in: the user is created on
 * the server, the game database is the bundled one, the first diff brings the player's data and
 * the market rows the database lacks, and the start's game_params are read from it.
 */
public class DesktopBootTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private DesktopGame desktop;

	@Before
	public void setUp() throws Exception {
		System.setProperty("gameserver.state", new File(folder.getRoot(), "players.json").getPath());
		System.setProperty("gameserver.port", "0");
		server = LocalGameServer.start();
		CoreTestGame.installApp();
		CoreTestGame.installFiles(folder.getRoot());
		desktop = new DesktopGame(new BuildEnvHelper("data/buildenv.properties"), folder.newFolder("data"));
	}

	@After
	public void tearDown() {
		desktop.releaseConnectionSource();
		server.stop(0);
	}

	@Test
	public void bootCreatesTheUserLoadsTheDiffAndReadsGameParams() throws Exception {
		desktop.createGame();
		// the stand-in of this test listens on a free port of its own
		ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + URI.create(ServerConfig.SERVER_BASE_URL).getPath();
		ServerConfig.updateServerUrls();
		desktop.preBootInitialize();
		assertTrue(desktop.bootInitializeGame(false));

		// a player whose database is older than the server's market: the diff brings the rows
		int market;
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + desktop.getGameDatabasePath());
				Statement statement = db.createStatement()) {
			// the bundled database holds the market the stand-in serves
			try (ResultSet version = statement.executeQuery("SELECT version FROM market_versions")) {
				market = version.getInt(1);
			}
			statement.executeUpdate("DELETE FROM game_params WHERE game_param_id = 'file_logging'");
			statement.executeUpdate("UPDATE market_versions SET version = 0");
		}

		String userId = User.getUserId();
		assertNotNull(userId);
		assertEquals(userId, desktop.getPreference().getString("kiwi_user_id_007"));

		assertTrue(desktop.initializeGame(false));
		desktop.initDb();
		// what KiwiGame.create() leaves for the diff: the loading screen (no GL here: no constructor)
		KiwiGame.loadingScreen = PopupTestSupport.allocate(LoadingScreen.class);
		KiwiGame.isCreatedFirstTime = true;
		DatabaseLoader.getLoader().initialize();
		KiwiGame.serverSyncManager.resume(true);
		DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.GAME_START);
		// the render loop's part after the diff fired (KiwiGame.initializeGame2, less what draws): the
		// DAOs and the game_params cache, then the flag the diff's loader waits for
		GenericDbHelper.initDao(GenericDbHelper.DbType.GAME_DB);
		GameParameter.setGameParamsDBObjectInCache();
		Field afterDiff = KiwiGame.class.getDeclaredField("fireTaskafterDiffCall");
		afterDiff.setAccessible(true);
		afterDiff.set(null, true);
		// and the queued runnables it runs once a frame
		for (int i = 0; i < 200 && !KiwiGame.dataLoaded; i++) {
			CustomRunnable.runQ();
			Thread.sleep(50);
		}
		assertTrue(KiwiGame.dataLoaded);

		// the player starts with level 1's rewards, the database holds the server's market
		Map<String, Integer> resources = new HashMap<String, Integer>();
		for (UserResource resource : User.userDataWrapper.userResources)
			resources.put(resource.id, resource.quantity);
		assertEquals(Integer.valueOf(1000), resources.get("silver"));
		assertEquals(market, MarketVersion.getMarketVersion());
		assertEquals("disable", AssetHelper.getGameParameter("file_logging").value);
		// the leaderboard around the player: he is the first of the server's one player
		User.initLeaderboardDataBeforeTeamChallenges();
		assertEquals(1, LeaderboardPopup.aroundMeUsers.length);
		assertEquals(userId + " 1", LeaderboardPopup.aroundMeUsers[0].userId + " " + LeaderboardPopup.aroundMeUsers[0].rank);

		// the update check of the start finds this version current
		String forced = AssetHelper.getGameParameter("game_update_force_min_version").value;
		assertTrue(UpdateManager.getInstance().isUpdateNotRequired(desktop.getAppVersionName(), forced));
		assertEquals("0.0.0", GameParameter.GameParam.MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS.getValue("google", "1"));
	}

	@Test
	public void automationStartServesTheGameDatabaseToTheTestingServer() throws Exception {
		desktop = new DesktopGame(new BuildEnvHelper("data/buildenv.properties") {
			@Override
			public String getBuildEnvType() {
				return "automation"; // what build.env=automation gives
			}
		}, folder.newFolder("automation"));
		// the server thread asks Gdx.net for its port; no socket is opened here
		CountDownLatch listening = new CountDownLatch(1);
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[] { Net.class }, (proxy, method, args) -> {
			if (method.getName().equals("newServerSocket") && args[1].equals(9021)) listening.countDown();
			return null;
		});
		desktop.createGame();
		desktop.preBootInitialize();
		assertTrue(desktop.bootInitializeGame(false));
		assertTrue(listening.await(10, TimeUnit.SECONDS));
		assertSame(GenericDbHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB), TestingServer.getConnectionSource());
	}
}
