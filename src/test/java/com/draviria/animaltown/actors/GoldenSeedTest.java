package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D7: a golden seed's harvest pays one of its harvest rewards, drawn by their probabilities, and
 * shows it in the reward popup; a collectable the player already holds to its cap is drawn again.
 */
public class GoldenSeedTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"}],"
			+ "\"activities\":[{\"id\":\"harvest\",\"name\":\"Collect\"}],"
			+ "\"assetCategories\":[{\"id\":\"trees\",\"name\":\"Trees\"}],"
			+ "\"assets\":[{\"id\":\"sw_golden_seed_orange\",\"name\":\"Golden Seed\",\"assetCategory\":{\"id\":\"trees\"}}],"
			+ "\"collectables\":[{\"id\":\"gemcollectable\",\"name\":\"Gem\",\"maxCount\":5}],"
			+ "\"assetStates\":[{\"id\":31,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"sw_golden_seed_orange\"},\"activity\":{\"id\":\"harvest\"},\"next\":{\"id\":31},\"activityDuration\":30}],"
			+ "\"assetStateRewards\":[{\"id\":1,\"assetState\":{\"id\":31},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":50,\"probability\":0.1}],"
			+ "\"assetStateRewardCollectables\":[{\"id\":2,\"assetState\":{\"id\":31},\"level\":1,\"collectable\":\"gemcollectable\",\"quantity\":1,\"probability\":0.9}]}";

	static final List<String> shown = new ArrayList<String>();

	/** A seed whose reward popup is recorded, not built. */
	public static class Seed extends GoldenSeedActor {
		Seed() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void activateActivityStatus() {
		}

		@Override
		protected void showRewardPopup(IGameItem item, int quantity) {
			shown.add(item.getId() + " " + quantity);
		}
	}

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		GeneratorBoostModel.userGeneratorBoostMap = new HashMap<String, UserGeneratorBoost>();
		KiwiGame.gameStage = PopupTestSupport.allocate(FluidStage.class);
		GoldenSeedActor.disposeOnFinish();
		shown.clear();
	}

	@After
	public void tearDown() throws Exception {
		GoldenSeedActor.disposeOnFinish();
		GeneratorBoostModel.userGeneratorBoostMap = null;
		PopupTestSupport.uninstall();
	}

	@Test
	public void aHarvestPaysOneDrawnRewardAndRedrawsACappedCollectable() throws Exception {
		Seed seed = PopupTestSupport.placedActor(Seed.class, 81, AssetHelper.getAsset("sw_golden_seed_orange"), AssetHelper.getAssetState(31), 4, 4);
		PopupTestSupport.set(seed.userAsset, "lvl", 1);
		seed.initializeStateTransitions();
		User.addCollectableCount("gemcollectable", 5);

		for (int i = 0; i < 5; i++) {
			Map<IGameItem, Integer> rewards = seed.getAllStateRewards(AssetHelper.getAssetState(31), 1);
			assertEquals(1, rewards.size());
			assertEquals("silver", rewards.keySet().iterator().next().getId());
			assertEquals(50, rewards.values().iterator().next().intValue());
		}
		assertEquals(5, shown.size());
		assertEquals("silver 50", shown.get(0));
	}
}
