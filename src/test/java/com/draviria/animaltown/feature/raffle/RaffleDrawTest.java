package com.draviria.animaltown.feature.raffle;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.GameServer;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.backend.Utility;
import com.draviria.workers.CustomRunnable;
import com.sun.net.httpserver.HttpServer;

import gameserver.LocalGameServer;

import java.io.File;
import java.lang.reflect.Proxy;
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

/** An ended raffle the player has tickets in: its draw and its prize, on the game-server stand-in. */
public class RaffleDrawTest {
	static final String MARKET = "{\"version\":1400000000,"
			+ "\"activities\":[{\"id\":\"free\",\"name\":\"Free\"}],"
			+ "\"assetCategories\":[{\"id\":\"decorations\",\"name\":\"Decorations\"}],"
			+ "\"assets\":[{\"id\":\"fountain\",\"name\":\"Fountain\",\"assetCategory\":{\"id\":\"decorations\"}}],"
			+ "\"assetStates\":[{\"id\":50,\"name\":\"first\",\"state\":\"first\",\"asset\":{\"id\":\"fountain\"},\"activity\":{\"id\":\"free\"}}]}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String savedBaseUrl;
	private final List<Object> connectionErrors = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		System.setProperty("gameserver.state", new File(folder.getRoot(), "players.json").getPath());
		System.setProperty("gameserver.port", "0");
		PopupTestSupport.install();
		PopupTestSupport.installAssets(folder.getRoot(), true);
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		savedBaseUrl = ServerConfig.SERVER_BASE_URL;
		startServer();
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		// each action goes to the server at once; a request that keeps failing blocks on a connection error
		ServerApi.setSyncManager((ServerSyncManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ServerSyncManager.class},
				(proxy, method, args) -> {
					if (method.getName().equals("execute")) ((ServerTask) args[0]).executeTask();
					return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
				}));
		Utility.networkMonitor = (NetworkMonitor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {NetworkMonitor.class},
				(proxy, method, args) -> {
					if (method.getName().equals("blockOnConnectionError")) connectionErrors.add(args[0]);
					return method.getReturnType() == boolean.class ? false : null;
				});
		String user = GameServer.generateUserId(ServerConfig.NEW_USER_ID_URL + "device_id=raffle-device");
		PopupTestSupport.setUserId(new JSONObject(user).getString("itemId"));
	}

	private void startServer() throws Exception {
		server = LocalGameServer.start();
		// the base path of server_base_url: the stand-in serves files under /assets/
		ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/g18";
		ServerConfig.updateServerUrls();
	}

	@After
	public void tearDown() throws Exception {
		UserAsset.disposeOnFinish();
		Utility.networkMonitor = null;
		PopupTestSupport.uninstall();
		ServerConfig.SERVER_BASE_URL = savedBaseUrl;
		ServerConfig.updateServerUrls();
		server.stop(0);
		System.clearProperty("gameserver.state");
		System.clearProperty("gameserver.port");
	}

	@Test
	public void theDrawIsOfTheRaffleThePlayerEntered() throws Exception {
		// two tickets on the fountain in the raffle that started at 1577836800, as RaffleModel.enterPending leaves them
		User.setPreference(RaffleModel.RAFFLE_ID_PREF, "1577836800");
		User.setPreference(RaffleModel.ENTERED_ASSETS_PREF, "fountain");
		Map<String, String> entry = new HashMap<String, String>();
		entry.put("asset_id", "fountain");
		entry.put("tickets", "2");
		entry.put("raffle_id", "1577836800");
		ServerApi.raffleTakeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, null, entry, null, true);

		RafflePopup.check();
		try {
			CustomRunnable.runQ();
		} catch (RuntimeException resultPopup) {
			// the prize is given first; the result popup after it needs the skin, which tests do not load
		}
		assertEquals(1, UserAsset.getUserAssetsbyAssetId("fountain").size());
	}

	@Test
	public void aWonAssetKeepsTheServerAnswering() throws Exception {
		// the raffle ends on a later day: the server has restarted from the players it stored
		server.stop(0);
		startServer();
		RaffleModel.onRaffleResult("fountain");
		assertEquals(1, UserAsset.getUserAssetsbyAssetId("fountain").size());
		assertEquals(new ArrayList<Object>(), connectionErrors);
	}
}
