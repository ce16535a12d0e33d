package com.draviria.animaltown.ui.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.core.ui.popup.PopupGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D26: the multi-bundle sale. Its popup is queued with its HUD icon while the sale runs; a sale
 * nothing was bought from ends GameParameter.multiBundleDelta early. Each bought bundle of the
 * sale is counted on the device and on the server, and once the purchase limit is used up only
 * the HUD icon is left.
 */
public class BundleSaleTest {

	private final List<String> huds = PopupTestSupport.RecordingHud.huds;
	private final List<String> sent = new ArrayList<String>();
	private final long now = System.currentTimeMillis() / 1000L;
	private int savedDelta;
	private int savedCount;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.gameAnswers.put("getCurrentEpochTimeOnServer", args -> now);
		PopupTestSupport.setUserId("42");
		PopupTestSupport.recordServerCalls(sent);
		KiwiGame.uiStage = PopupTestSupport.allocate(PopupTestSupport.RecordingHud.class);
		huds.clear();
		setPopupGroup(null);
		savedDelta = GameParameter.multiBundleDelta;
		savedCount = GameParameter.multiBundleCount;
		GameParameter.multiBundleDelta = 600;
		GameParameter.multiBundleCount = 1;
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket("{\"plans\":[{\"id\":1,\"name\":\"bundle_a\"},{\"id\":2,\"name\":\"bundle_b\"},{\"id\":3,\"name\":\"gold_pack\"}]}");
	}

	@After
	public void tearDown() throws Exception {
		GameParameter.multiBundleDelta = savedDelta;
		GameParameter.multiBundleCount = savedCount;
		MultiBundleSalePopup.feature = null;
		MultiBundleSalePopup.originalFeature = null;
		MultiBundleSalePopup.setIsBundleSaleOn(false);
		setPopupGroup(null);
		PopupTestSupport.uninstall();
	}

	private static void setPopupGroup(PopupGroup group) throws Exception {
		Field instance = PopupGroup.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, group);
	}

	private static FeaturesAndSale multiBundle(String start, String end) {
		FeaturesAndSale feature = new FeaturesAndSale();
		feature.id = 5;
		feature.featureName = "multi_bundle_sale_1";
		feature.startTime = start;
		feature.endTime = end;
		feature.extraInfo = "bundle_a;bundle_b";
		return feature;
	}

	private static Plan plan(String name) {
		return AssetHelper.getPlanByID(name, DbType.GAME_DB).get(0);
	}

	@Test
	public void theSaleShowsUntilItsPurchaseLimitIsUsedUp() {
		FeaturesAndSale sale = multiBundle("2024-01-01 00:00:00", "2024-01-08 00:00:00");

		assertTrue(MultiBundleSalePopup.checkandActivate("auto", now + 3600, sale));
		assertEquals("[MultiBundleSaleHUDIcon]", huds.toString());
		assertEquals(1, PopupGroup.getInstance().getScheduledPopupQueue().size);
		assertTrue(MultiBundleSalePopup.getIsBundleSaleOn());

		// a plan that is not one of the sale's bundles does not count; a bundle does, here and on the
		// server
		BundleSalePopup.onPurchaseComplete(plan("gold_pack"));
		assertTrue(sent.isEmpty());
		BundleSalePopup.onPurchaseComplete(plan("bundle_b"));
		assertEquals(sale.getInstanceId(), PopupTestSupport.preferences.get(MultiBundleSalePopup.MULTI_BUNDLE_SALE_POPUP_ID));
		assertEquals("1", PopupTestSupport.preferences.get(MultiBundleSalePopup.MULTI_BUNDLE_COUNT));
		assertEquals(3, sent.size());
		assertTrue(sent.get(2), sent.get(2).endsWith("key=" + MultiBundleSalePopup.MULTI_BUNDLE_COUNT + "&val=1"));

		// the limit of one purchase is reached: the icon stays, no popup is queued
		huds.clear();
		assertFalse(MultiBundleSalePopup.checkandActivate("auto", now + 3600, sale));
		assertEquals("[MultiBundleSaleHUDIcon]", huds.toString());
		assertEquals(1, PopupGroup.getInstance().getScheduledPopupQueue().size);
	}

	@Test
	public void aSaleNothingWasBoughtFromEndsEarly() {
		FeaturesAndSale sale = multiBundle("2024-02-01 00:00:00", "2024-02-08 00:00:00");

		// 300 s left, less than the 600 s the unbought sale gives up
		assertFalse(MultiBundleSalePopup.checkandActivate("auto", now + 300, sale));
		assertTrue(huds.isEmpty());
		assertEquals(0, PopupGroup.getInstance().getScheduledPopupQueue().size);

		// after a purchase from it, the same sale runs to its end
		GameParameter.multiBundleCount = 2;
		PopupTestSupport.preferences.put(MultiBundleSalePopup.MULTI_BUNDLE_SALE_POPUP_ID, sale.getInstanceId());
		assertTrue(MultiBundleSalePopup.checkandActivate("auto", now + 300, sale));
		assertEquals("[MultiBundleSaleHUDIcon]", huds.toString());
	}
}
