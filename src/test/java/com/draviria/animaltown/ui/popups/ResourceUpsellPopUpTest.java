/*
 * Exercises the upsell offered between a chosen plan and the store. It uses a three-plan market in
 * which plan 32 names plan 31 as its backedPlan and plan 33 has no deal. A billing manager
 * subclass records each requestPurchase as the product id and payload joined by a space, so the
 * tests can check what reached the store and in what order. Whether a deal is offered is driven by
 * the last-shown preference, checked against GameParameter.resourceUpsellResetTimer, and by the
 * offer probability parameter.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.billing.BaseAppBillingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The resource upsell between a tap on a gold plan and the store: which deal it offers and when,
 * what it stores, and which plan goes to the store with which payload.
 */
public class ResourceUpsellPopUpTest {

	/**
	 * Plan 32 backs 31, so 31 is the only plan with a deal; 33 exercises the path with no deal.
	 */
	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"gold\",\"name\":\"Gold\"}],"
			+ "\"plans\":[{\"id\":31,\"name\":\"gold_plan\",\"cost\":4.99,\"productIdentificationNumber\":\"gold_50\"},"
			+ "{\"id\":32,\"name\":\"gold_deal\",\"cost\":1,\"backedPlan\":31,\"productIdentificationNumber\":\"gold_50_deal\"},"
			+ "{\"id\":33,\"name\":\"silver_plan\",\"cost\":1.99,\"productIdentificationNumber\":\"silver_500\"}]}";

	/**
	 * Filled by the billing override, one "productId payload" string per request, in call order.
	 */
	private final List<String> purchases = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.installMarket(MARKET);
		KiwiGame.appBillingManager = new BaseAppBillingManager() {
			@Override
			public boolean requestPurchase(String productId, String developerPayload) {
				purchases.add(productId + " " + developerPayload);
				return true;
			}
		};
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.appBillingManager = null;
		PopupTestSupport.uninstall();
	}

	@Test
	public void dealIsThePlanBackedByTheChosenOneOncePerResetTime() {
		Plan gold = AssetHelper.getPlan(31);
		assertEquals(32, ResourceUpsellPopUp.getUpsellDeal(gold).id);
		assertNull(ResourceUpsellPopUp.getUpsellDeal(AssetHelper.getPlan(33)));

		// Offered a moment ago: not again before the reset time has passed.
		PopupTestSupport.preferences.put(ResourceUpsellPopUp.LAST_SHOWN_PREFERENCE_KEY, "" + Utility.getCurrentEpochTimeOnServer());
		assertNull(ResourceUpsellPopUp.getUpsellDeal(gold));
		// Subtracting the timer plus one second makes the gap one second longer than the reset
		// time, so the deal is offered again.
		PopupTestSupport.preferences.put(ResourceUpsellPopUp.LAST_SHOWN_PREFERENCE_KEY,
				"" + (Utility.getCurrentEpochTimeOnServer() - GameParameter.resourceUpsellResetTimer - 1));
		assertEquals(32, ResourceUpsellPopUp.getUpsellDeal(gold).id);
	}

	@Test
	public void zeroOfferProbabilityNeverOffers() throws Exception {
		AssetHelper.getGameParametersDao().create(new GameParameter(GameParameter.GameParam.RESOURCE_UPSELL_PROBABILITY.getKey(), "0"));
		assertNull(ResourceUpsellPopUp.getUpsellDeal(AssetHelper.getPlan(31)));
	}

	@Test
	public void withoutADealTheChosenPlanGoesToTheStoreWithItsPayload() {
		// The payload is the last four arguments joined by commas, with null giving an empty
		// field: market,house1,,harvest.
		ResourceUpsellPopUp.check(AssetHelper.getPlan(33), DbResource.Resource.SILVER, "market", "house1", null, "harvest");
		assertEquals(Arrays.asList("silver_500 market,house1,,harvest"), purchases);
		// With no deal offered, no last-shown time is stored.
		assertNull(PopupTestSupport.preferences.get(ResourceUpsellPopUp.LAST_SHOWN_PREFERENCE_KEY));
	}

	@Test
	public void takingTheDealBuysItAndClosingBuysTheChosenPlan() throws Exception {
		// The plan, deal and payload are set directly on the popup rather than through check, so
		// only its click handling is tested.
		ResourceUpsellPopUp popup = PopupTestSupport.allocate(ResourceUpsellPopUp.class);
		PopupTestSupport.set(popup, "plan", AssetHelper.getPlan(31));
		PopupTestSupport.set(popup, "deal", AssetHelper.getPlan(32));
		PopupTestSupport.set(popup, "payload", "market,,,");

		popup.click(WidgetId.RESOURCE_UPSELL_SUBMIT_BUTTON);
		popup.click(WidgetId.CLOSE_BUTTON);

		// Order matters: submit requests the deal's product first, then close requests the chosen
		// plan, both with the same payload.
		assertEquals(Arrays.asList("gold_50_deal market,,,", "gold_50 market,,,"), purchases);
	}
}
