package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import com.draviria.animaltown.user.UserAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D7: production contracts. The contract popup is offered only for a finished building, at home
 * and outside edit mode; choosing a contract level moves the building into its contract, charges
 * that level's cost, starts the contract's timer and tells the server (state change, then the
 * activity start with the contract level and the cost).
 */
public class ContractStartTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"},{\"id\":\"gold\",\"name\":\"Gold\"}],"
			+ "\"activities\":[{\"id\":\"zcontract\",\"name\":\"zcontract\",\"auto\":true},"
			+ "{\"id\":\"postcontract\",\"name\":\"postcontract\"},{\"id\":\"build\",\"name\":\"build\"},{\"id\":\"upgrade\",\"name\":\"upgrade\"}],"
			+ "\"assetCategories\":[{\"id\":\"contracts\",\"name\":\"Contracts\"}],"
			+ "\"assets\":[{\"id\":\"bakery\",\"name\":\"Bakery\",\"assetCategory\":{\"id\":\"contracts\"}}],"
			+ "\"assetStates\":[{\"id\":51,\"name\":\"site\",\"state\":\"site\",\"asset\":{\"id\":\"bakery\"},\"activity\":{\"id\":\"build\"},\"next\":{\"id\":52},\"activityDuration\":60},"
			+ "{\"id\":52,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"bakery\"},\"activity\":{\"id\":\"NULL\"}},"
			+ "{\"id\":53,\"name\":\"baking\",\"state\":\"baking\",\"asset\":{\"id\":\"bakery\"},\"activity\":{\"id\":\"zcontract\"},\"next\":{\"id\":54},\"activityDuration\":900},"
			+ "{\"id\":54,\"name\":\"baked\",\"state\":\"baked\",\"asset\":{\"id\":\"bakery\"},\"activity\":{\"id\":\"postcontract\"},\"next\":{\"id\":52}}],"
			+ "\"assetStateCosts\":[{\"id\":1,\"assetState\":{\"id\":53},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":50},"
			+ "{\"id\":2,\"assetState\":{\"id\":53},\"level\":2,\"resource\":{\"id\":\"silver\"},\"quantity\":200},"
			+ "{\"id\":3,\"assetState\":{\"id\":53},\"level\":2,\"resource\":{\"id\":\"gold\"},\"quantity\":1}]}";

	static final List<String> asked = new ArrayList<String>();
	private final List<String> sent = new ArrayList<String>();

	/** A bakery whose contract popup and activity callout are recorded, not built. */
	public static class Bakery extends ContractActor {
		Bakery() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void showContractPopUp() {
			asked.add("contract popup");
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
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		GeneratorBoostModel.userGeneratorBoostMap = new HashMap<String, UserGeneratorBoost>();
		KiwiGame.gameStage = PopupTestSupport.allocate(FluidStage.class);
		KiwiGame.isNeighborVillage = false;
		asked.clear();
		User.getResources().put(Resource.SILVER, 500);
		User.getResources().put(Resource.GOLD, 3);
	}

	@After
	public void tearDown() throws Exception {
		GeneratorBoostModel.userGeneratorBoostMap = null;
		KiwiGame.isNeighborVillage = false;
		PopupTestSupport.uninstall();
	}

	private static Bakery bakery(int stateId) throws Exception {
		Bakery actor = PopupTestSupport.placedActor(Bakery.class, 71, AssetHelper.getAsset("bakery"), AssetHelper.getAssetState(stateId), 9, 2);
		PopupTestSupport.set(actor.userAsset, "lvl", 1);
		return actor;
	}

	@Test
	public void contractsAreOfferedForAFinishedBuildingAtHome() throws Exception {
		Bakery site = bakery(51);
		site.checkAndAddContractPopUp(site);
		Bakery bakery = bakery(52);
		KiwiGame.gameStage.editMode = true;
		bakery.checkAndAddContractPopUp(bakery);
		KiwiGame.gameStage.editMode = false;
		KiwiGame.isNeighborVillage = true;
		bakery.checkAndAddContractPopUp(bakery);
		assertTrue(asked.isEmpty());

		KiwiGame.isNeighborVillage = false;
		bakery.checkAndAddContractPopUp(bakery);
		assertEquals("[contract popup]", asked.toString());
	}

	@Test
	public void choosingAContractChargesItsLevelAndStartsIt() throws Exception {
		Bakery bakery = bakery(52);

		bakery.checkAndStartSpecifiedStateTransition(2);

		UserAsset userAsset = bakery.userAsset;
		assertEquals(53, userAsset.getState().id);
		assertEquals(2, userAsset.getContractLevel());
		assertEquals(2, bakery.getLevel());
		assertTrue(bakery.isTransitioning);
		assertTrue(userAsset.isInTransition());
		assertEquals(300, User.getResourceCount(Resource.SILVER));
		assertEquals(2, User.getResourceCount(Resource.GOLD));

		assertEquals(2, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/update?user_id=42&asset_id=bakery&user_asset_id=71"));
		assertTrue(sent.get(0), sent.get(0).contains("&asset_state_id=53") && sent.get(0).contains("&contract_id=2"));
		assertTrue(sent.get(1), sent.get(1).startsWith("http://127.0.0.1/activity?user_id=42&asset_id=bakery&user_asset_id=71"));
		assertTrue(sent.get(1), sent.get(1).contains("&activity_id=zcontract") && sent.get(1).contains("&contract_id=2"));
	}

	@Test
	public void aBakeryAtWorkIsOfferedNoContract() throws Exception {
		Bakery bakery = bakery(52);
		bakery.checkAndStartSpecifiedStateTransition(1);
		assertEquals(450, User.getResourceCount(Resource.SILVER));

		assertFalse(bakery.canContract());
		bakery.checkAndAddContractPopUp(bakery);
		assertTrue(asked.isEmpty());
	}
}
