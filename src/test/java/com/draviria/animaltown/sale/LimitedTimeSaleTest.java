/*
 * Drives SaleSystem.checkAndActivateFeature with one sale row at a time and checks what the player
 * sees (HUD icons, popup hub entries) and what is kept in preferences and sent to the server.
 * setUp installs PopupTestSupport, a recording HUD stage, assets under a temporary folder and a
 * level-6 XP record, then resets every feature class. tearDown undoes the same shared static
 * state, so each test starts with no sale on. To start a sale again, a test disposes its feature
 * class and then calls checkAndActivateFeature with a fresh row. Server calls are collected in the
 * sent list in the order they are made.
 */
package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.SilverSeedActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D25: limited-time sales. While its window is open a sale puts its HUD icon up and its entry in
 * the popup hub; the silver seed sale remembers the level the player had when it began, and its
 * state is cleared on the device and on the server once the window has closed. The lost cargo
 * sale needs its crate in the game data. The sword sale offers the helpers that have a sword price
 * (their cost_axe property); the sword sales show no icon until their popup text is there.
 */
public class LimitedTimeSaleTest {

	/**
	 * Gives installAssets a fresh root for each test, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * This static list on RecordingHud is shared across tests, which is why setUp clears it. It
	 * holds the HUD icon names in the order they were put up, and the assertions compare its
	 * toString, such as "[SilverSeedSaleHUDIcon]".
	 */
	private final List<String> huds = PopupTestSupport.RecordingHud.huds;
	/**
	 * Filled by recordServerCalls. Assertions check how many calls there are and how each one
	 * ends, for example "key=...&val=6".
	 */
	private final List<String> sent = new ArrayList<String>();
	/**
	 * Epoch seconds, the unit the row windows are built from. now - 3600 to now + 3600 is a window
	 * that is open one hour on either side.
	 */
	private final long now = System.currentTimeMillis() / 1000L;

	@Before
	public void setUp() throws Exception {
		// install must run first, because the following steps write into the preferences and user
		// state it sets up.
		PopupTestSupport.install();
		PopupTestSupport.preferences.put(Config.APP_CREATION_TIME, "0");
		PopupTestSupport.setUserId("42");
		PopupTestSupport.recordServerCalls(sent);
		// the hub entries name their HUD art
		PopupTestSupport.installAssets(folder.getRoot(), true);
		// Swaps the UI stage for a RecordingHud, so that icons the sales add end up in huds.
		KiwiGame.uiStage = PopupTestSupport.allocate(PopupTestSupport.RecordingHud.class);
		huds.clear();
		// The hub thumbnails are static as well and would otherwise carry entries over from a
		// previous test.
		PopupAgg.thumbnails.clear();
		// Level 6 is the start level the silver seed test expects to be stored and sent.
		level(6);
		// Disposes every feature class and clears the activated rows and the segmentation state,
		// so that no sale is on.
		SaleSystemTest.reset();
	}

	@After
	public void tearDown() throws Exception {
		SaleSystemTest.reset();
		// The sale helper replaces featureAndSaleList and reset does not touch it, so it is
		// emptied here.
		SaleSystem.featureAndSaleList.clear();
		PopupAgg.thumbnails.clear();
		User.currentLevelMap.clear();
		PopupTestSupport.uninstall();
	}

	/**
	 * Stores a Level with the given value under Resource.XP in User.currentLevelMap, the record
	 * the silver seed sale reads as the player's level.
	 */
	private static void level(int value) {
		Level level = new Level();
		level.level = value;
		User.currentLevelMap.put(Resource.XP, level);
	}

	/**
	 * Builds the row with SaleSystemTest.row, names it after its feature, and makes it the only
	 * entry of SaleSystem.featureAndSaleList. Each call therefore replaces whatever sale was
	 * listed before.
	 */
	private static FeaturesAndSale sale(int id, String feature, long start, long end) {
		FeaturesAndSale sale = SaleSystemTest.row(id, feature, start, end);
		sale.name = feature;
		SaleSystem.featureAndSaleList = new ArrayList<FeaturesAndSale>(Arrays.asList(sale));
		return sale;
	}

	@Test
	public void theSilverSeedSaleKeepsItsStartLevelAndIsClearedWhenItCloses() {
		// The window runs from an hour ago to an hour ahead and the level is 6, so the sale is on
		// from its start.
		SaleSystem.checkAndActivateFeature(sale(1, "silver_seed", now - 3600, now + 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);

		assertEquals("[SilverSeedSaleHUDIcon]", huds.toString());
		assertEquals(1, PopupAgg.thumbnails.size());
		assertEquals(SilverSeedSalePopup.class, PopupAgg.thumbnails.get(0).getPopupClass());
		assertEquals("true", PopupTestSupport.preferences.get(SilverSeedSalePopup.SILVER_SEED_FEATURE_ACTIVE_STATUS));
		assertEquals("6", PopupTestSupport.preferences.get(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL));
		// The start level goes to the server once, as a key/val pair ending in "&val=6".
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).endsWith("key=" + SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL + "&val=6"));

		// started again later at a higher level: the level it began at stays, the hub keeps one entry
		SaleSystem.FeatureClass.silver_seed.dispose();
		// Raising the level to 8 before the restart shows that the stored start level is not
		// overwritten: it stays "6", no second server call is made and the hub still holds one
		// entry.
		level(8);
		SaleSystem.checkAndActivateFeature(sale(1, "silver_seed", now - 3600, now + 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);
		assertEquals("6", PopupTestSupport.preferences.get(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL));
		assertEquals(1, sent.size());
		assertEquals(1, PopupAgg.thumbnails.size());

		// the window has closed
		SaleSystem.checkAndActivateFeature(sale(1, "silver_seed", now - 7200, now - 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);
		// The window closed an hour ago, so the sale switches off. It resets active status to
		// "false" and both the start level and the payout count to "0". sent grows from 1 to 4, so
		// closing makes three server calls, and the fourth call overall sends the start level as
		// 0.
		assertEquals("false", PopupTestSupport.preferences.get(SilverSeedSalePopup.SILVER_SEED_FEATURE_ACTIVE_STATUS));
		assertEquals("0", PopupTestSupport.preferences.get(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL));
		assertEquals("0", PopupTestSupport.preferences.get(SilverSeedActor.CURRENT_MAX_AXE_PAYOUT_COUNT));
		assertEquals(4, sent.size());
		assertTrue(sent.get(3), sent.get(3).endsWith("key=" + SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL + "&val=0"));
	}

	/**
	 * Without its crate in the game data the sale still counts as on, but it puts up no icon and
	 * adds no hub entry. After the crate is loaded and the sale restarted, both appear.
	 */
	@Test
	public void theLostCargoSaleNeedsItsCrate() throws Exception {
		PopupTestSupport.openGameDb();
		SaleSystem.checkAndActivateFeature(sale(2, "lost_cargo", now - 3600, now + 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);
		assertTrue(SaleSystem.FeatureClass.lost_cargo.isFeatureOn());
		assertTrue(huds.isEmpty());
		assertTrue(PopupAgg.thumbnails.isEmpty());

		// Adds the asset sw_lost_cargo in category lostcargos, which is the crate the sale needs.
		PopupTestSupport.loadMarket("{\"assetCategories\":[{\"id\":\"lostcargos\",\"name\":\"Lost cargo\"}],"
				+ "\"assets\":[{\"id\":\"sw_lost_cargo\",\"name\":\"Crate\",\"assetCategory\":{\"id\":\"lostcargos\"}}]}");
		// Disposing first makes the next activation run from scratch instead of finding the sale
		// already on.
		SaleSystem.FeatureClass.lost_cargo.dispose();
		SaleSystem.checkAndActivateFeature(sale(2, "lost_cargo", now - 3600, now + 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);
		assertEquals("[LostCargoSaleHudIcon]", huds.toString());
		assertEquals(LostCargoSalePopUp.class, PopupAgg.thumbnails.get(0).getPopupClass());
	}

	/**
	 * Of the two helpers in boundhelpers, only bear has a cost_axe property (10), so only bear is
	 * offered, with an AXE alternate cost of 10. fox has no sword price and is left out.
	 */
	@Test
	public void theSwordSaleOffersTheHelpersWithASwordPrice() throws Exception {
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket("{\"resources\":[{\"id\":\"axe\",\"name\":\"Sword\"}],"
				+ "\"assetCategories\":[{\"id\":\"boundhelpers\",\"name\":\"Helpers\"}],"
				+ "\"assets\":[{\"id\":\"bear\",\"name\":\"Bear\",\"minLevel\":1,\"displayOrder\":1,\"assetCategory\":{\"id\":\"boundhelpers\"}},"
				+ "{\"id\":\"fox\",\"name\":\"Fox\",\"minLevel\":1,\"displayOrder\":1,\"assetCategory\":{\"id\":\"boundhelpers\"}}],"
				+ "\"assetProperties\":[{\"id\":1,\"assetId\":\"bear\",\"level\":1,\"name\":\"cost_axe\",\"value\":\"10\"}],"
				+ "\"popupDefinitions\":[{\"id\":\"helper_axe_sale\",\"title\":\"Helpers for Swords\"}]}");
		// popupDefinitions includes helper_axe_sale here, so the icon is expected to appear.
		SaleSystem.checkAndActivateFeature(sale(3, "helper_axe_sale", now - 3600, now + 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);

		assertEquals("[HelperAxeSaleHUDIcon]", huds.toString());
		List<String> offered = new ArrayList<String>();
		// Each offered asset becomes "id:cost", so a single assertion checks both which helpers
		// are offered and their sword price.
		for (Asset asset : HelperAxeSalePopup.fetchAvailableHelpers(0, 10)) {
			offered.add(asset.id + ":" + asset.getAlternateCost(Resource.AXE));
		}
		assertEquals("[bear:10]", offered.toString());
	}

	/**
	 * fox's only price is cost_silver 500, so the helper list is empty. No sale is activated here;
	 * the list comes from the game data alone.
	 */
	@Test
	public void theSwordSaleLeavesOutAHelperPricedInCoins() throws Exception {
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket("{\"resources\":[{\"id\":\"silver\",\"name\":\"Coins\"}],"
				+ "\"assetCategories\":[{\"id\":\"boundhelpers\",\"name\":\"Helpers\"}],"
				+ "\"assets\":[{\"id\":\"fox\",\"name\":\"Fox\",\"minLevel\":1,\"displayOrder\":1,\"assetCategory\":{\"id\":\"boundhelpers\"}}],"
				+ "\"assetProperties\":[{\"id\":1,\"assetId\":\"fox\",\"level\":1,\"name\":\"cost_silver\",\"value\":\"500\"}]}");

		assertTrue(HelperAxeSalePopup.fetchAvailableHelpers(0, 10).isEmpty());
	}

	@Test
	public void theSwordSalesShowNoIconWithoutTheirPopupText() throws Exception {
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket("{\"resources\":[{\"id\":\"axe\",\"name\":\"Sword\"}],"
				+ "\"assetCategories\":[{\"id\":\"boundhelpers\",\"name\":\"Helpers\"},{\"id\":\"decorations\",\"name\":\"Decor\"}],"
				+ "\"assets\":[{\"id\":\"bear\",\"name\":\"Bear\",\"minLevel\":1,\"displayOrder\":1,\"assetCategory\":{\"id\":\"boundhelpers\"}},"
				+ "{\"id\":\"bench\",\"name\":\"Bench\",\"minLevel\":1,\"expiryTime\":4102444800,\"assetCategory\":{\"id\":\"decorations\"}}],"
				+ "\"assetProperties\":[{\"id\":1,\"assetId\":\"bear\",\"level\":1,\"name\":\"cost_axe\",\"value\":\"10\"},"
				+ "{\"id\":2,\"assetId\":\"bench\",\"level\":1,\"name\":\"cost_axe\",\"value\":\"5\"}]}");
		// Both sales have an item with a sword price (bear the helper, bench the decoration), but
		// no popupDefinitions have been loaded yet.
		SaleSystem.checkAndActivateFeature(sale(3, "helper_axe_sale", now - 3600, now + 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);
		SaleSystem.checkAndActivateFeature(sale(4, "asset_axe_sale", now - 3600, now + 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);
		// no icon and no hub entry: a tap would find no popup text
		assertTrue(huds.toString(), huds.isEmpty());
		assertTrue(PopupAgg.thumbnails.isEmpty());

		PopupTestSupport.loadMarket("{\"popupDefinitions\":[{\"id\":\"helper_axe_sale\",\"title\":\"Helpers for Swords\"},"
				+ "{\"id\":\"asset_axe_sale\",\"title\":\"Decor for Swords\"}]}");
		// Both classes are disposed so that activating them again re-checks for the popup text
		// that has just been loaded.
		SaleSystem.FeatureClass.helper_axe_sale.dispose();
		SaleSystem.FeatureClass.asset_axe_sale.dispose();
		SaleSystem.checkAndActivateFeature(sale(3, "helper_axe_sale", now - 3600, now + 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);
		SaleSystem.checkAndActivateFeature(sale(4, "asset_axe_sale", now - 3600, now + 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);
		// The icons appear in the order the two sales were activated, and each sale adds one hub
		// entry.
		assertEquals("[HelperAxeSaleHUDIcon, AssetAxeSaleHUDIcon]", huds.toString());
		assertEquals(2, PopupAgg.thumbnails.size());
	}
}
