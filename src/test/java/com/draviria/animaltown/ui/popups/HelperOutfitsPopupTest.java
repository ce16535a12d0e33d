/*
 * Checks HelperOutfitsPopup's static outfit rules on a fox helper actor that is allocated without
 * its constructor and that owns and wears outfit 1. setUp writes helper rows into a fresh
 * in-memory database, including ids that only share the fox prefix, so the test can show that
 * getOutfits picks only the numbered variants. Buying with a null asset costs nothing; buying with
 * an asset charges its AssetCost rows from User's resources.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D9: the wardrobe's outfits of a helper, which of them the player owns, and what buying and
 * wearing one charges and stores.
 */
public class HelperOutfitsPopupTest {

	private HelperActor fox;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.openGameDb();
		// The rows foxglove_2 and bear_2 sit beside the fox rows, so a match on the bare prefix,
		// or on another helper, would show up in the outfit list.
		for (String id : new String[] { "fox", "fox_2", "fox_3", "foxglove_2", "bear_2" }) {
			Helper helper = new Helper();
			helper.id = id;
			helper.name = id;
			AssetHelper.getHelperDao().create(helper);
		}
		fox = PopupTestSupport.allocate(HelperActor.class);
		fox.purchasedOutfits = new ArrayList<Integer>(Arrays.asList(1));
		fox.activeOutfit = 1;
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void outfitsAreTheNumberedVariantsOfTheHelper() {
		List<String> ids = new ArrayList<String>();
		for (Helper outfit : HelperOutfitsPopup.getOutfits("fox")) {
			ids.add(outfit.id);
		}
		// The base row fox is not an outfit, and foxglove_2 is left out even though it starts with
		// fox.
		assertEquals(Arrays.asList("fox_2", "fox_3"), ids);
	}

	@Test
	public void freeOutfitIsOwnedAndWornAfterBuying() {
		assertTrue(HelperOutfitsPopup.isPurchased(fox, 1));
		assertFalse(HelperOutfitsPopup.isPurchased(fox, 2));

		assertTrue(HelperOutfitsPopup.buyOutfit(fox, 2, null));
		assertTrue(HelperOutfitsPopup.isPurchased(fox, 2));
		assertEquals(2, fox.activeOutfit);

		// Wearing an outfit switches the active outfit without dropping the purchase.
		HelperOutfitsPopup.wearOutfit(fox, 1);
		assertEquals(1, fox.activeOutfit);
		assertTrue(HelperOutfitsPopup.isPurchased(fox, 2));
	}

	@Test
	public void paidOutfitChargesItsAssetCost() throws Exception {
		DbResource silver = new DbResource();
		silver.id = "silver";
		silver.name = "Silver";
		AssetHelper.getResourceDao().create(silver);
		Asset outfit = new Asset();
		outfit.id = "fox_3";
		outfit.name = "Fox outfit";
		AssetHelper.getAssetDao().create(outfit);
		AssetCost cost = new AssetCost();
		cost.id = 1;
		cost.asset = outfit;
		cost.resource = silver;
		cost.quantity = 50;
		AssetHelper.getAssetCostDao().create(cost);
		// 80 silver minus the 50 set by the cost row leaves the 30 asserted below.
		User.getResources().put(DbResource.Resource.SILVER, 80);

		assertTrue(HelperOutfitsPopup.buyOutfit(fox, 3, AssetHelper.getAsset("fox_3")));

		assertEquals(30, User.getResourceCount(DbResource.Resource.SILVER));
		assertTrue(HelperOutfitsPopup.isPurchased(fox, 3));
		assertEquals(3, fox.activeOutfit);
	}
}
