package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D7: a generator boost. Buying one records the boost for the building and tells the server; a
 * contract started while it runs pays its goods times the boost's multiplier, once.
 */
public class GeneratorBoostTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"},{\"id\":\"gold\",\"name\":\"Gold\"}],"
			+ "\"activities\":[{\"id\":\"zcontract\",\"name\":\"Contract\",\"auto\":true},{\"id\":\"postcontract\",\"name\":\"Collect\"},{\"id\":\"upgrade\",\"name\":\"Upgrade\"}],"
			+ "\"assetCategories\":[{\"id\":\"houses\",\"name\":\"Houses\"}],"
			+ "\"assets\":[{\"id\":\"sawmill\",\"name\":\"Sawmill\",\"assetCategory\":{\"id\":\"houses\"}}],"
			+ "\"collectables\":[{\"id\":\"plankcollectable\",\"name\":\"Plank\",\"maxCount\":50}],"
			+ "\"assetStates\":[{\"id\":52,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"sawmill\"},\"activity\":{\"id\":\"NULL\"}},"
			+ "{\"id\":53,\"name\":\"contract\",\"state\":\"contract\",\"asset\":{\"id\":\"sawmill\"},\"activity\":{\"id\":\"zcontract\"},\"next\":{\"id\":54},\"activityDuration\":60},"
			+ "{\"id\":54,\"name\":\"collect\",\"state\":\"collect\",\"asset\":{\"id\":\"sawmill\"},\"activity\":{\"id\":\"postcontract\"},\"next\":{\"id\":52}}],"
			+ "\"assetStateCosts\":[{\"id\":1,\"assetState\":{\"id\":53},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":10}],"
			+ "\"assetStateRewardCollectables\":[{\"id\":2,\"assetState\":{\"id\":54},\"level\":1,\"collectable\":\"plankcollectable\",\"quantity\":3,\"probability\":1.0}]}";

	private final List<String> sent = new ArrayList<String>();

	/** A sawmill whose contract popup and activity callout are not built. */
	public static class Sawmill extends ContractActor {
		Sawmill() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void showContractPopUp() {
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
		ServerConfig.UPDATE_ASSET_ACTIVITY_URL = "http://127.0.0.1/activity?";
		ServerConfig.GENERATOR_BOOST_UPDATE_FEATURE_META_DATA = "http://127.0.0.1/generatorboosts/update_user_feature_meta_data?";
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		GeneratorBoostModel.userGeneratorBoostMap = new HashMap<String, UserGeneratorBoost>();
		GeneratorBoostModel.userBoostFeatureMetaDataMap = new HashMap<String, UserFeatureMetaData>();
		KiwiGame.gameStage = PopupTestSupport.allocate(FluidStage.class);
		KiwiGame.isNeighborVillage = false;
		User.getResources().put(Resource.SILVER, 500);
		User.getResources().put(Resource.GOLD, 3);
	}

	@After
	public void tearDown() throws Exception {
		GeneratorBoostModel.userGeneratorBoostMap = null;
		GeneratorBoostModel.userBoostFeatureMetaDataMap = null;
		PopupTestSupport.uninstall();
	}

	@Test
	public void aBoostedContractPaysItsGoodsTimesTheMultiplierOnce() throws Exception {
		Sawmill sawmill = PopupTestSupport.placedActor(Sawmill.class, 71, AssetHelper.getAsset("sawmill"), AssetHelper.getAssetState(52), 9, 2);
		PopupTestSupport.set(sawmill.userAsset, "lvl", 1);

		GeneratorBoostModel.addBoostForUserAsset(sawmill.userAsset, 2f, 600, Utility.getCurrentEpochTimeOnServer() + 600, User.getNewResourceDifferenceMap(), false);
		assertEquals(2f, GeneratorBoostModel.getUserBoostForAsset("71").getMultiplier(), 0f);
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/generatorboosts/update_user_feature_meta_data?"));
		assertTrue(sent.get(0), sent.get(0).contains("feature_sub_type=71") && sent.get(0).contains("asset_id=sawmill"));

		sawmill.checkAndStartSpecifiedStateTransition(1);
		assertEquals(53, sawmill.userAsset.getState().id);
		Collectable plank = Collectable.findById("plankcollectable");
		assertEquals(6, sawmill.getAllStateRewards(AssetHelper.getAssetState(54), 1).get(plank).intValue());
		assertEquals(3, sawmill.getAllStateRewards(AssetHelper.getAssetState(54), 1).get(plank).intValue());
	}
}
