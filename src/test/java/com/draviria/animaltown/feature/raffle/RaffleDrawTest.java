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
import com.draviria.backend.Utility;
import com.draviria.workers.CustomRunnable;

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

	private final List<Object> connectionErrors = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.installAssets(folder.getRoot(), true);
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		PopupTestSupport.startGameServer(folder.getRoot(), null);
		// a request that keeps failing blocks on a connection error
		Utility.networkMonitor = (NetworkMonitor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {NetworkMonitor.class},
				(proxy, method, args) -> {
					if (method.getName().equals("blockOnConnectionError")) connectionErrors.add(args[0]);
					return method.getReturnType() == boolean.class ? false : null;
				});
		String user = GameServer.generateUserId(ServerConfig.NEW_USER_ID_URL + "device_id=raffle-device");
		PopupTestSupport.setUserId(new JSONObject(user).getString("itemId"));
	}

	@After
	public void tearDown() throws Exception {
		UserAsset.disposeOnFinish();
		Utility.networkMonitor = null;
		PopupTestSupport.uninstall();
		PopupTestSupport.stopGameServer();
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
		PopupTestSupport.stopGameServer();
		PopupTestSupport.startGameServer(folder.getRoot(), null);
		RaffleModel.onRaffleResult("fountain");
		assertEquals(1, UserAsset.getUserAssetsbyAssetId("fountain").size());
		assertEquals(new ArrayList<Object>(), connectionErrors);
	}
}
