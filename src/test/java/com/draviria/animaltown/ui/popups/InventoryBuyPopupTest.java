package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D5: the storage slot offers (the plans of the popup's plan name, cheapest first, at most one
 * per option button), and what buying one charges and credits; the offer shows in edit mode, where
 * storing a building finds the storage full.
 */
public class InventoryBuyPopupTest {

	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"gold\",\"name\":\"Gold\"}],"
			+ "\"collectables\":[{\"id\":\"inventory_slot\",\"name\":\"Slot\",\"maxCount\":99},{\"id\":\"inviteslotcollectable\",\"name\":\"Invite Slot\"}],"
			+ "\"plans\":[{\"id\":12,\"name\":\"slot_refill_new\",\"cost\":2,\"costGold\":18},"
			+ "{\"id\":11,\"name\":\"slot_refill_new\",\"cost\":1,\"costGold\":10},"
			+ "{\"id\":13,\"name\":\"slot_refill_new\",\"cost\":3,\"costGold\":25},"
			+ "{\"id\":14,\"name\":\"slot_refill_new\",\"cost\":4,\"costGold\":30},"
			+ "{\"id\":20,\"name\":\"axe_refill\",\"cost\":1,\"costGold\":5},"
			+ "{\"id\":21,\"name\":\"invite_slot_refill\",\"cost\":1,\"costGold\":2}],"
			+ "\"planItems\":[{\"id\":1,\"plan\":{\"id\":11},\"itemType\":\"collectableid\",\"itemId\":\"inventory_slot\",\"quantity\":5},"
			+ "{\"id\":2,\"plan\":{\"id\":12},\"itemType\":\"collectableid\",\"itemId\":\"inventory_slot\",\"quantity\":10},"
			+ "{\"id\":3,\"plan\":{\"id\":21},\"itemType\":\"collectableid\",\"itemId\":\"inviteslotcollectable\",\"quantity\":1}]}";

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.installMarket(MARKET);
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void offersAreTheCheapestPlansOfTheName() {
		List<Plan> plans = InventoryBuyPopup.getPlans("slot_refill_new", 3);
		assertEquals(3, plans.size());
		assertEquals(11, plans.get(0).id);
		assertEquals(12, plans.get(1).id);
		assertEquals(13, plans.get(2).id);
		assertTrue(InventoryBuyPopup.getPlans("no_such_plan", 3).isEmpty());
	}

	@Test
	public void buyingChargesTheGoldCostAndCreditsTheSlots() throws Exception {
		User.getResources().put(DbResource.Resource.GOLD, 25);
		InventoryBuyPopup popup = PopupTestSupport.allocate(InventoryBuyPopup.class);
		PopupTestSupport.set(popup, "resource", DbResource.Resource.GOLD);
		PopupTestSupport.set(popup, "source", JamPopup.JamPopupSource.INVENTORY_BUY_SLOT);

		// The jam check first: 25 gold is enough for the 10-gold plan.
		assertNull(JamPopup.getLackingResource(null, DbResource.Resource.GOLD, 10));
		int slots = User.getCollectableCount("inventory_slot");

		assertTrue(popup.buy(InventoryBuyPopup.getPlans("slot_refill_new", 3).get(0)));

		assertEquals(15, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(slots + 5, User.getCollectableCount("inventory_slot"));
		// 15 gold left is not enough for the 18-gold plan: the jam popup would open instead.
		assertEquals(DbResource.Resource.GOLD, JamPopup.getLackingResource(null, DbResource.Resource.GOLD, 18));
	}

	/** D15: bought from MaxInvitesReachedPopUp, a row names the plan item's own collectable; a storage row, inventory slots. */
	@Test
	public void aRowNamesWhatItsPlanSells() throws Exception {
		InventoryBuyPopup popup = PopupTestSupport.allocate(InventoryBuyPopup.class);
		PopupTestSupport.set(popup, "source", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE);
		assertEquals("1 Invite Slot", popup.getOptionText(InventoryBuyPopup.getPlans("invite_slot_refill", 3).get(0)));
		PopupTestSupport.set(popup, "source", JamPopup.JamPopupSource.INVENTORY_BUY_SLOT);
		assertEquals("5" + UiText.INVENTORY_SLOTS.getText(), popup.getOptionText(InventoryBuyPopup.getPlans("slot_refill_new", 3).get(0)));
	}

	@Test
	public void theOfferShowsInEditMode() throws Exception {
		PopupTestSupport.gameAnswers.put("getMaxPopupsInGame", args -> 5);
		PopupTestSupport.gameAnswers.put("isEditMode", args -> true);
		assertTrue(PopupGroup.getInstance().isPopUpAddable(PopupTestSupport.allocate(InventoryBuyPopup.class)));
	}
}
