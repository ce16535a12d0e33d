/*
 * Tests the shop: tile locking and prices, a plan tile's label, the house limit, and confirming a
 * placed purchase. Two more tests cover a plan's price display. setUp loads a market with a
 * cottage house (minLevel 1; 0 gold and 120 silver) and a fountain decoration (minLevel 10; 5
 * gold), gives 500 silver and 3 gold, and records purchase calls. TownStage and Bought replace
 * stage and building behaviour with entries in the static stages log. ClaimBuildingTest reuses
 * that log and those classes, so the order of callbacks can be checked in both tests.
 */
package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.util.ExchangePriceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D3: the shop. A tile above the player's level is locked and buying it does nothing; the price on
 * a tile is the asset's cost before any discount; a house needs room under the courage limit; and
 * confirming a placed purchase charges the cost, counts the house, tells the server and leaves
 * purchase mode.
 */
public class ShopPurchaseTest {

	static {
		// Set in a static block so it takes effect before any test loads libGDX classes that would
		// try to load native libraries.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * The cottage's 0-gold cost is listed before its 120-silver cost, so the price shown has to
	 * skip the empty cost and land on silver.
	 */
	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"},{\"id\":\"gold\",\"name\":\"Gold\"}],"
			+ "\"assetCategories\":[{\"id\":\"houses\",\"name\":\"Houses\"},{\"id\":\"decorations\",\"name\":\"Decorations\"}],"
			+ "\"assets\":[{\"id\":\"cottage\",\"name\":\"Cottage\",\"assetCategory\":{\"id\":\"houses\"},\"minLevel\":1,\"maxInstances\":1},"
			+ "{\"id\":\"fountain\",\"name\":\"Fountain\",\"assetCategory\":{\"id\":\"decorations\"},\"minLevel\":10,\"maxInstances\":1}],"
			+ "\"assetCosts\":[{\"id\":1,\"asset\":{\"id\":\"cottage\"},\"resource\":{\"id\":\"gold\"},\"quantity\":0},"
			+ "{\"id\":2,\"asset\":{\"id\":\"cottage\"},\"resource\":{\"id\":\"silver\"},\"quantity\":120},"
			+ "{\"id\":3,\"asset\":{\"id\":\"fountain\"},\"resource\":{\"id\":\"gold\"},\"quantity\":5}]}";

	/**
	 * Static and shared with ClaimBuildingTest; it records the callbacks in the order they run and
	 * is cleared in setUp.
	 */
	static final List<String> stages = new ArrayList<String>();
	private final List<String> sent = new ArrayList<String>();

	/**
	 * The overrides record each mode change instead of running it, so a test can assert which ones
	 * a confirm triggers.
	 */
	public static class TownStage extends FluidStage {
		TownStage() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public void startPurchaseMode() {
			stages.add("start purchase mode");
		}

		@Override
		public void stopPurchaseMode() {
			stages.add("stop purchase mode");
		}

		@Override
		public void stopInventoryMode() {
			stages.add("stop inventory mode");
		}
	}

	/** The bought building on its tile; its state machine and footprint art are not run here. */
	public static class Bought extends DraggableActor {
		Bought() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		public boolean canPlaceOn(TileActor tileActor) {
			return true;
		}

		@Override
		public void initializeStateTransitions() {
			stages.add("building starts");
		}
	}

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.preferences.put("kiwi_user_id_007", "42");
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		stages.clear();
		KiwiGame.uiStage = PopupTestSupport.allocate(FixedStage.class);
		KiwiGame.gameStage = PopupTestSupport.allocate(TownStage.class);
		// houseCount is static, so it is reset both here and in tearDown.
		User.houseCount = 0;
		// 500 silver less the cottage's 120 leaves 380; the 3 gold stays, since the cottage's gold
		// cost is 0.
		User.getResources().put(DbResource.Resource.SILVER, 500);
		User.getResources().put(DbResource.Resource.GOLD, 3);
		ServerConfig.PURCHASE_ASSET_URL = "http://127.0.0.1/purchase?";
		PopupTestSupport.recordServerCalls(sent);
	}

	@After
	public void tearDown() throws Exception {
		User.houseCount = 0;
		PopupTestSupport.uninstall();
	}

	/**
	 * The tile is allocated without its constructor and gets its asset only through setAsset.
	 */
	private static ShopItem tile(String assetId) throws Exception {
		ShopItem item = PopupTestSupport.allocate(ShopItem.class);
		item.setAsset(AssetHelper.getAsset(assetId));
		return item;
	}

	@Test
	public void lockedTileDoesNothingAndPricesAreBeforeDiscount() throws Exception {
		ShopItem fountain = tile("fountain");
		assertTrue(fountain.isLocked());
		// Clicking buy on the locked fountain reaches neither the stage nor the server.
		fountain.click(WidgetId.SHOP_BUY_BUTTON);
		assertTrue(stages.isEmpty());
		assertTrue(sent.isEmpty());

		ShopItem cottage = tile("cottage");
		assertFalse(cottage.isLocked());
		// the first cost with a quantity is the price shown
		assertEquals(DbResource.Resource.SILVER, ShopItem.getAssetCostWithoutDiscount(cottage.getAsset()).getResource());
		assertEquals(120, ShopItem.getAssetCostWithoutDiscount(cottage.getAsset()).quantity);
		// The fountain has a single cost, 5 gold.
		assertEquals(5, ShopItem.getAssetCostWithoutDiscount(AssetHelper.getAsset("fountain")).quantity);
	}

	@Test
	public void aResourcePlanTileFoldsItsIdOntoTheBaseSet() throws Exception {
		// plans 150-245 reuse the 24 base tiles: 173 is the 24th, whose name takes the sixth prefix
		PlanItem silver = new PlanItem();
		silver.itemType = "resource";
		silver.itemId = "silver";
		Plan plan = new Plan();
		plan.id = 173;
		// planItems and labelPrefix are set by reflection because allocate skips the constructors.
		PopupTestSupport.set(plan, "planItems", new ArrayList<PlanItem>(Arrays.asList(silver)));
		ShopPlanItem tile = PopupTestSupport.allocate(ShopPlanItem.class);
		tile.plan = plan;
		tile.item = silver;
		PopupTestSupport.set(tile, "labelPrefix", new String[] { "STACK OF", "PILE OF", "POT OF", "BOX OF", "CRATE OF", "CHEST OF" });

		// The item is a resource with id "silver", which shows up upper-cased after the prefix in
		// labelName.
		tile.createLabelName();
		assertEquals("CHEST OF SILVER", tile.labelName);
	}

	@Test
	public void aHouseNeedsRoomUnderTheCourageLimit() {
		// Without a courage level the town holds one counted house.
		assertEquals(1, User.getCurrentMaxHouseCount());
		// With 0 houses against a maximum of 1, the check returns false, which this test reads as
		// room being left.
		assertFalse(ShopItem.checkAndShowEnoughHappiness(AssetHelper.getAsset("cottage")));
		// decorations are never limited
		User.houseCount = 1;
		// The limit is now reached (1 of 1), yet the fountain still passes, since it is a
		// decoration.
		assertFalse(ShopItem.checkAndShowEnoughHappiness(AssetHelper.getAsset("fountain")));
	}

	@Test
	public void confirmingTheBoughtHouseChargesAndCountsIt() throws Exception {
		Asset cottage = AssetHelper.getAsset("cottage");
		// User asset id 31, state 401 and tile 14,9 must all come back in the purchase URL.
		Bought actor = PopupTestSupport.placedActor(Bought.class, 31, cottage, new AssetState(401), 14, 9);
		// This is the mode the stage is in while a bought building is being placed; confirming
		// stops it, as the stages log shows.
		KiwiGame.gameStage.purchaseMode = true;

		actor.click(WidgetId.EDIT_CONFIRM_BUTTON);

		// 500 - 120 = 380.
		assertEquals(380, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(3, User.getResourceCount(DbResource.Resource.GOLD));
		// The confirmed cottage raises the count from 0 to 1.
		assertEquals(1, User.houseCount);
		assertEquals("[building starts, stop purchase mode, stop inventory mode]", stages.toString());
		// Exactly one server call: the purchase report.
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/purchase?user_id=42&asset_id=cottage&user_asset_id=31"));
		assertTrue(sent.get(0), sent.get(0).contains("&asset_state_id=401") && sent.get(0).contains("&xpos=14&ypos=9"));
	}

	@Test
	public void aGoldPlanWithNoPriceInTheLocalCurrencyShowsItsDollarPrice() throws Exception {
		// the price table has 1.99 in euros only; the player is in Britain
		ExchangePriceFactory.getInstance(Collections.singletonMap(199, "EUR:1.79"), "GB");
		Plan plan = new Plan();
		plan.cost = 1.99;
		// There is no pound entry, so the plan's own cost is shown in dollars.
		assertEquals("$1.99", plan.getFormattedOriginalCost());
		// Both are disposed so that later tests do not run against this price table.
		Plan.disposeOnFinish();
		ExchangePriceFactory.disposeOnFinish();
	}
}
