package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D7: upgrading a building. A building whose next level the player's level has reached
 * (asset property min_game_level) can be upgraded; confirming the upgrade pays the upgrade state's
 * cost for the current level and puts the building into its upgrade, and once that is done the
 * building stands at the next level in its last state, with no further level to offer.
 */
public class BuildingUpgradeTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"},{\"id\":\"xp\",\"name\":\"Xp\"}],"
			+ "\"activities\":[{\"id\":\"upgrade\",\"name\":\"Upgrade\"}],"
			+ "\"assetCategories\":[{\"id\":\"houses\",\"name\":\"Houses\"}],"
			+ "\"assets\":[{\"id\":\"mill\",\"name\":\"Mill\",\"assetCategory\":{\"id\":\"houses\"}}],"
			+ "\"assetStates\":[{\"id\":61,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"mill\"},\"activity\":{\"id\":\"NULL\"}},"
			+ "{\"id\":62,\"name\":\"upgrade\",\"state\":\"upgrade\",\"asset\":{\"id\":\"mill\"},\"activity\":{\"id\":\"upgrade\"},\"next\":{\"id\":61},\"activityDuration\":0}],"
			+ "\"assetStateCosts\":[{\"id\":1,\"assetState\":{\"id\":62},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":50}],"
			+ "\"assetProperties\":[{\"id\":1,\"assetId\":\"mill\",\"level\":2,\"name\":\"min_game_level\",\"value\":\"1\"}]}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<String> sent = new ArrayList<String>();

	/** A mill whose activity callout is not built. */
	public static class Mill extends UpgradeableActor {
		Mill() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void activateActivityStatus() {
		}
	}

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.preferences.put("kiwi_user_id_007", "42");
		PopupTestSupport.setUserId("42");
		PopupTestSupport.recordServerCalls(sent);
		ServerConfig.UPDATE_ASSET_URL = "http://127.0.0.1/update?";
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		PopupTestSupport.installAssets(folder.getRoot(), false);
		GeneratorBoostModel.userGeneratorBoostMap = new HashMap<String, UserGeneratorBoost>();
		KiwiGame.gameStage = PopupTestSupport.allocate(FluidStage.class);
		User.getResources().put(Resource.SILVER, 500);
		User.getResources().put(Resource.XP, 0);
	}

	@After
	public void tearDown() throws Exception {
		GeneratorBoostModel.userGeneratorBoostMap = null;
		PopupTestSupport.uninstall();
	}

	@Test
	public void anUpgradePaysItsCostAndRaisesTheLevel() throws Exception {
		Mill mill = PopupTestSupport.placedActor(Mill.class, 71, AssetHelper.getAsset("mill"), AssetHelper.getAssetState(61), 3, 4);
		PopupTestSupport.set(mill.userAsset, "lvl", 1);
		PopupTestSupport.set(mill, "parent", new Group());
		PopupTestSupport.set(mill, "assetDrawables", new HashMap<Object, Object>());
		// field initialisers do not run for an allocated actor: the next level is not looked up yet
		PopupTestSupport.set(mill, "minXpLevelForNextLevelUp", -1);
		assertTrue(mill.isUpgradable());

		AssetState upgrade = mill.userAsset.getAsset().getUpgradeState();
		mill.checkAndStartSpecifiedStateTransition(upgrade, mill.getStateCost(upgrade, mill.getLevel()));
		assertEquals(62, mill.userAsset.getState().id);
		assertTrue(mill.isTransitioning);
		assertEquals(450, User.getResourceCount(Resource.SILVER));

		Thread.sleep(5);
		mill.checkAndDoTransition();
		assertEquals(61, mill.userAsset.getState().id);
		assertEquals(2, mill.userAsset.getLevel());
		assertFalse(mill.isUpgradable());
		assertTrue(sent.toString(), sent.get(sent.size() - 1).startsWith("http://127.0.0.1/update?user_id=42&asset_id=mill&user_asset_id=71"));
		assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains("&asset_state_id=61") && sent.get(sent.size() - 1).contains("&level=2"));
	}
}
