/*
 * Tests the claim counts that ASSeries keeps under CLAIM plus the asset id in UserValue. The
 * counts are raised by addForClaim and by closing a won-building CollectBuildingPopup, and lowered
 * by confirming a free claimed placement. setUp loads a market with one lighthouse asset, gives 50
 * silver and installs ShopPurchaseTest's recording TownStage. The shared stages log then shows
 * which callbacks a confirm triggers. Static state in UserValue, stages and GameAreaPopup is
 * cleared around each test.
 */
package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.data.UserValue;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.collect.CollectBuildingPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D12: building claims won in an asset-sale series. Each won building adds a claim, also when its
 * popup is closed unplaced; placing a claimed building from the claim popup costs nothing, uses up
 * one claim, and the popup is only offered again while claims are left.
 */
public class ClaimBuildingTest {

	static {
		// Set in a static block so it takes effect before any test loads libGDX classes that would
		// try to load native libraries.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * The lighthouse costs 900 silver and the player has 50, so a balance still at 50 after
	 * placing it shows that nothing was charged.
	 */
	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"}],"
			+ "\"assetCategories\":[{\"id\":\"decorations\",\"name\":\"Decorations\"}],"
			+ "\"assets\":[{\"id\":\"lighthouse\",\"name\":\"Lighthouse\",\"assetCategory\":{\"id\":\"decorations\"},\"maxInstances\":1}],"
			+ "\"assetCosts\":[{\"id\":1,\"asset\":{\"id\":\"lighthouse\"},\"resource\":{\"id\":\"silver\"},\"quantity\":900}]}";

	private final List<String> sent = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.preferences.put("kiwi_user_id_007", "42");
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		// Claims are stored in this static map, so each test starts with no pending claims.
		UserValue.userValues.clear();
		// stages is ShopPurchaseTest's static log, so entries from another test would spoil the
		// order assertion here.
		ShopPurchaseTest.stages.clear();
		KiwiGame.uiStage = PopupTestSupport.allocate(FixedStage.class);
		// TownStage records its purchase-mode and inventory-mode callbacks into stages instead of
		// running them.
		KiwiGame.gameStage = PopupTestSupport.allocate(ShopPurchaseTest.TownStage.class);
		User.getResources().put(DbResource.Resource.SILVER, 50);
		ServerConfig.PURCHASE_ASSET_URL = "http://127.0.0.1/purchase?";
		PopupTestSupport.recordServerCalls(sent);
	}

	@After
	public void tearDown() throws Exception {
		UserValue.userValues.clear();
		// One test adds to the static gameAreaPoups list directly, so GameAreaPopup is disposed
		// after each test.
		GameAreaPopup.disposeOnFinish();
		PopupTestSupport.uninstall();
	}

	@Test
	public void everyWonBuildingAddsAClaim() {
		Asset lighthouse = AssetHelper.getAsset("lighthouse");
		assertEquals(0, ASSeries.getPendingClaims(lighthouse));
		// with nothing to claim the claim popup is not offered
		assertFalse(ASSeries.checkAndShowClaimBuildingPopup(lighthouse, null, null));

		// Winning the same asset twice gives two claims: removeFromClaim takes one (2 to 1) and
		// removeAllFromClaim takes the rest.
		ASSeries.addForClaim(Arrays.asList(lighthouse, lighthouse));
		assertEquals(2, ASSeries.getPendingClaims(lighthouse));
		ASSeries.removeFromClaim(lighthouse);
		assertEquals(1, ASSeries.getPendingClaims(lighthouse));
		ASSeries.removeAllFromClaim(lighthouse);
		assertEquals(0, ASSeries.getPendingClaims(lighthouse));
		// Once the count reaches zero, the stored entry is gone rather than kept as zero.
		assertEquals(null, UserValue.getValue(ASSeries.CLAIM + "lighthouse"));
	}

	@Test
	public void closingTheWonBuildingsPopupKeepsItForClaim() throws Exception {
		Asset lighthouse = AssetHelper.getAsset("lighthouse");
		// Only the quest id is set; allocate skips the constructor.
		Quest won = PopupTestSupport.allocate(Quest.class);
		won.id = "as_series_1_1";
		CollectBuildingPopup popup = PopupTestSupport.allocate(CollectBuildingPopup.class);
		// The popup was allocated without its constructor, so its asset list and quest are set by
		// reflection.
		PopupTestSupport.set(popup, "assets", Arrays.asList(lighthouse));
		PopupTestSupport.set(popup, "quest", won);
		// The popup is registered by hand, so hasPopups can show that closing removed it.
		GameAreaPopup.gameAreaPoups.add(popup);

		popup.click(WidgetId.CLOSE_BUTTON);

		assertFalse(GameAreaPopup.hasPopups());
		assertEquals(1, ASSeries.getPendingClaims(lighthouse));
	}

	@Test
	public void placingTheClaimedBuildingIsFreeAndUsesTheClaim() throws Exception {
		Asset lighthouse = AssetHelper.getAsset("lighthouse");
		ASSeries.addForClaim(Arrays.asList(lighthouse));
		// User asset id 55 must come back in the purchase URL; state 610 and tile 3,4 are the
		// placement.
		ShopPurchaseTest.Bought actor = PopupTestSupport.placedActor(ShopPurchaseTest.Bought.class, 55, lighthouse, new AssetState(610), 3, 4);
		// as Asset.startAlternatePurchase sets it up for a claim
		actor.free = true;
		actor.purchaseWithAlternateCostFlag = true;
		actor.source = WidgetId.CLAIM_BUILDING_POPUP.name();
		// This is the mode the stage is in while a bought building is being placed; confirming
		// stops it, as the stages log shows.
		KiwiGame.gameStage.purchaseMode = true;

		actor.click(WidgetId.EDIT_CONFIRM_BUTTON);

		// Still 50 although the lighthouse costs 900 silver.
		assertEquals(50, User.getResourceCount(DbResource.Resource.SILVER));
		// The single claim added above is used up: 1 to 0.
		assertEquals(0, ASSeries.getPendingClaims(lighthouse));
		// First the building's state machine starts (Bought), then the stage leaves purchase mode
		// and then inventory mode.
		assertEquals("[building starts, stop purchase mode, stop inventory mode]", ShopPurchaseTest.stages.toString());
		// Other calls may be recorded too; the test needs only one purchase call carrying user 42,
		// the lighthouse and user asset id 55.
		assertTrue(sent.toString(), sent.stream().anyMatch(url -> url.startsWith("http://127.0.0.1/purchase?user_id=42&asset_id=lighthouse&user_asset_id=55")));
	}
}
