package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D7: a resource generator. Collecting a contract's goods brings the generator back to its last
 * state, pays the contract level's resources and counts the contracts done at each level.
 */
public class ResourceGeneratorTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"}],"
			+ "\"activities\":[{\"id\":\"zcontract\",\"name\":\"Contract\"},{\"id\":\"postcontract\",\"name\":\"Collect\"},{\"id\":\"upgrade\",\"name\":\"Upgrade\"}],"
			+ "\"assetCategories\":[{\"id\":\"townbldgs\",\"name\":\"Town Buildings\"}],"
			+ "\"assets\":[{\"id\":\"sw_resource_generator_mine\",\"name\":\"Silver Mine\",\"assetCategory\":{\"id\":\"townbldgs\"}}],"
			+ "\"assetStates\":[{\"id\":11,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"sw_resource_generator_mine\"},\"activity\":{\"id\":\"NULL\"}},"
			+ "{\"id\":12,\"name\":\"contract\",\"state\":\"contract\",\"asset\":{\"id\":\"sw_resource_generator_mine\"},\"activity\":{\"id\":\"zcontract\"},\"next\":{\"id\":14},\"activityDuration\":60},"
			+ "{\"id\":14,\"name\":\"collect\",\"state\":\"collect\",\"asset\":{\"id\":\"sw_resource_generator_mine\"},\"activity\":{\"id\":\"postcontract\"},\"next\":{\"id\":11}}],"
			+ "\"assetStateRewards\":[{\"id\":1,\"assetState\":{\"id\":14},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":30,\"probability\":1.0}]}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<String> sent = new ArrayList<String>();

	/** A mine whose activity callout is not built. */
	public static class Mine extends ResourceGeneratorActor {
		Mine() {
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
		// the rewards pop out as doobers on the HUD
		TownTapTest.HudStage hud = PopupTestSupport.allocate(TownTapTest.HudStage.class);
		PopupTestSupport.set(hud, "dooberGroup", hud.new FixedStageGroup());
		KiwiGame.uiStage = hud;
		SharedConfig.soundManager = PopupTestSupport.allocate(TownTapTest.Sounds.class);
		User.getResources().put(Resource.SILVER, 100);
	}

	@After
	public void tearDown() throws Exception {
		SharedConfig.soundManager = null;
		GeneratorBoostModel.userGeneratorBoostMap = null;
		PopupTestSupport.uninstall();
	}

	@Test
	public void collectingAContractPaysItAndCountsItByLevel() throws Exception {
		Mine mine = PopupTestSupport.placedActor(Mine.class, 91, AssetHelper.getAsset("sw_resource_generator_mine"), AssetHelper.getAssetState(14), 5, 13);
		PopupTestSupport.set(mine.userAsset, "lvl", 1);
		PopupTestSupport.set(mine, "parent", new Group());
		PopupTestSupport.set(mine, "assetDrawables", new HashMap<Object, Object>());

		for (int collected = 1; collected <= 2; collected++) {
			mine.userAsset.setContractLevel(1);
			// the goods are collected: the mine is back in its last state
			PopupTestSupport.set(mine.userAsset, "state", AssetHelper.getAssetState(11));
			mine.afterStateTransition(AssetHelper.getAssetState(14), AssetHelper.getAssetState(11), new HashMap<Resource, Integer>(), 1);
			assertEquals("c1:" + collected + ";", User.getPreference("contractCount"));
			assertEquals(0, mine.userAsset.getContractLevel());
		}
		String update = sent.get(sent.size() - 1);
		assertTrue(update, update.startsWith("http://127.0.0.1/update?user_id=42&asset_id=sw_resource_generator_mine&user_asset_id=91"));
		assertTrue(update, update.contains("&asset_state_id=11") && update.contains("&silver=30"));
	}
}
