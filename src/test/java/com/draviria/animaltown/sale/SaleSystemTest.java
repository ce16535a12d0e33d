/*
 * Exercises SaleSystem and PlayerSegmentationSaleSystem with rows built by row(), whose start and
 * end times are GMT date strings made from epoch seconds. reset() runs before and after each test.
 * It disposes every FeatureClass, empties the activated and cached feature lists, disposes the
 * segmentation system and clears MysteryBoxController's private running flag by reflection.
 * LimitedTimeSaleTest also uses row() and reset(). Work that the segmentation check queues is run
 * by runQueued before any assertion.
 */
package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxController;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.workers.CustomRunnable;

/**
 * The live-ops scheduler: a feature/sale row is switched on through its feature class's
 * checkandActivate while its time window is open, and a segmented player gets the rows of his
 * segment from the time the scheduler runs.
 */
public class SaleSystemTest {

	private final long now = System.currentTimeMillis() / 1000L;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.preferences.put(Config.APP_CREATION_TIME, "0");
		reset();
	}

	@After
	public void tearDown() throws Exception {
		reset();
		// The segment test sets this list to switch the player into a segment, so it is cleared to
		// bring the next test back to LIVE_OPS.
		User.userSegmentAction = null;
		PopupTestSupport.uninstall();
	}

	@Test
	public void anOpenWindowActivatesThroughTheFeatureClassAClosedOneDoesNot() throws Exception {
		// mystery_box gets a window open around now, video_ads one that closed an hour ago.
		SaleSystem.checkAndActivateFeature(row(1, "mystery_box", now - 3600, now + 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);
		SaleSystem.checkAndActivateFeature(row(2, "video_ads", now - 7200, now - 3600), PlayerSegmentationSaleSystem.UserState.LIVE_OPS);

		assertTrue(FeatureClass.mystery_box.isFeatureOn());
		// The feature class takes its end time straight from the row: now + 3600.
		assertEquals(now + 3600, FeatureClass.mystery_box.getEndTime());
		assertTrue(mysteryBoxRunning());
		assertFalse(FeatureClass.video_ads.isFeatureOn());
		// A start time of 0 shows that the closed row left no state on its class.
		assertEquals(0, FeatureClass.video_ads.getStartTime());
	}

	@Test
	public void aSegmentedPlayerGetsTheSegmentRowsALiveOpsPlayerDoesNot() throws Exception {
		PopupTestSupport.openGameDb();
		// rows without a window that a negative trigger level gives to segmented players: one at
		// once for 2 hours, one an hour from now
		PopupTestSupport.loadMarket("{\"featuresAndSales\":["
				+ "{\"id\":3,\"featureName\":\"mystery_box\",\"triggerLevel\":\"-1\",\"deltaDuration\":2.0,\"appVersion\":\"\",\"isPayer\":1},"
				+ "{\"id\":4,\"featureName\":\"video_ads\",\"triggerLevel\":\"-1\",\"deltaDuration\":2.0,\"levelTriggerOffsetDuration\":1.0,\"appVersion\":\"\",\"isPayer\":1}]}");

		// With no segment action the player is LIVE_OPS, and check() switches on none of the
		// segment rows.
		assertEquals(PlayerSegmentationSaleSystem.UserState.LIVE_OPS, PlayerSegmentationSaleSystem.getUserState());
		PlayerSegmentationSaleSystem.check();
		runQueued();
		assertFalse(FeatureClass.mystery_box.isFeatureOn());

		// A segment action list such as [7] moves the player to PLAY_SEG_ON, and the same rows are
		// then handed out.
		User.userSegmentAction = Arrays.asList(7);
		assertEquals(PlayerSegmentationSaleSystem.UserState.PLAY_SEG_ON, PlayerSegmentationSaleSystem.getUserState());
		PlayerSegmentationSaleSystem.check();
		runQueued();

		assertTrue(FeatureClass.mystery_box.isFeatureOn());
		assertTrue(mysteryBoxRunning());
		assertFalse(FeatureClass.video_ads.isFeatureOn());
		// Only the offset row is held in activatedFeatureAndSales, waiting to start. mystery_box,
		// which started at once, is not in the list.
		assertEquals(1, SaleSystem.activatedFeatureAndSales.size());
		UserFeaturesAndSale later = SaleSystem.activatedFeatureAndSales.get(0);
		assertEquals(4, later.getFeaturesAndSaleId());
		// Its start is one hour (3600 s) after the scheduler ran. The 5 s tolerance covers the
		// time between computing now and check() running.
		assertTrue(Math.abs(later.getStartTime() - (now + 3600)) <= 5);
	}

	@Test
	public void theTapjoySaleIsOnWithinItsWindow() throws Exception {
		PopupTestSupport.openGameDb();
		// This pattern has no time zone set, so it formats in the JVM's default zone. kk writes
		// hours as 1–24.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		AssetHelper.getGameParametersDao().create(new GameParameter(GameParameter.GameParam.TAPJOY_SALE_START_TIME.getKey(), format.format(new Date((now - 3600) * 1000L))));
		AssetHelper.getGameParametersDao().create(new GameParameter(GameParameter.GameParam.TAPJOY_SALE_END_TIME.getKey(), format.format(new Date((now + 3600) * 1000L))));
		// The start is an hour ago and the end an hour ahead, so the sale is on.
		assertTrue(SaleSystem.isTapjoySaleOn());
	}

	/**
	 * Shared with LimitedTimeSaleTest. It fills only id, feature name, window and appVersion;
	 * every other field keeps its default.
	 */
	static FeaturesAndSale row(int id, String featureName, long start, long end) {
		FeaturesAndSale row = new FeaturesAndSale();
		row.id = id;
		row.featureName = featureName;
		row.startTime = date(start);
		row.endTime = date(end);
		row.appVersion = "";
		return row;
	}

	/**
	 * Formats in GMT with an English locale, so the result does not depend on the machine. For
	 * example, 0 becomes "1970-01-01 00:00:00".
	 */
	private static String date(long epochSeconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(epochSeconds * 1000L));
	}

	/**
	 * isFeatureRunning is a private static field, so it is read by reflection with a null
	 * receiver.
	 */
	private static boolean mysteryBoxRunning() throws Exception {
		Field running = MysteryBoxController.class.getDeclaredField("isFeatureRunning");
		running.setAccessible(true);
		return running.getBoolean(null);
	}

	private static void setMysteryBoxRunning(boolean value) throws Exception {
		Field running = MysteryBoxController.class.getDeclaredField("isFeatureRunning");
		running.setAccessible(true);
		running.setBoolean(null, value);
	}

	/**
	 * Calls CustomRunnable.runQ twenty times in a row, with no check in between, so the work
	 * check() queued has been run before the assertions.
	 */
	private static void runQueued() {
		for (int i = 0; i < 20; i++) {
			CustomRunnable.runQ();
		}
	}

	/**
	 * Static so the other sale test can use it. setMysteryBoxRunning comes last and clears the
	 * flag that the earlier steps leave alone.
	 */
	static void reset() throws Exception {
		for (FeatureClass featureClass : FeatureClass.values()) {
			featureClass.dispose();
		}
		SaleSystem.activatedFeatureAndSales.clear();
		PlayerSegmentationSaleSystem.disposeOnFinish();
		AssetHelper.featuresAndSales.clear();
		setMysteryBoxRunning(false);
	}
}
