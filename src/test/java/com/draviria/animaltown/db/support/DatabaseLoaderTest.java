/*
 * Checks the path a market diff takes into the game database: each test opens a game database
 * through PopupTestSupport, feeds it JSON with loadMarket, then reads rows back through
 * MarketVersion, AssetHelper and the DAOs. Install and open run before every test and uninstall
 * after it, so a test that loads nothing sees none of the diff's rows. Row integrity is checked
 * two ways: AssetCost.isVerified for a single row, and performDbSanity, whose corruption report
 * shows up among the device calls PopupTestSupport records.
 */
package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.ui.popups.PopupTestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A diff response, as the server sends it, goes through the game's JSON parsing and the transaction
 * DatabaseLoader runs into a SQLite game database, and is read back through the DAOs.
 */
public class DatabaseLoaderTest {

	/**
	 * The base diff holds three resources, happiness levels 1 and 2, xp level 1 only, one asset
	 * category, the hut asset and one cost row with id 7 charging 100 silver for the hut. Level 2
	 * is the highest happiness level, and xp has no level 2, which the first test relies on.
	 */
	private static final String FIRST_DIFF = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"happiness\",\"name\":\"Courage\"},{\"id\":\"xp\",\"name\":\"Xp\"},{\"id\":\"silver\",\"name\":\"Silver\"}],"
			+ "\"levels\":[{\"id\":1,\"resource\":{\"id\":\"happiness\"},\"level\":1,\"minQuantity\":0,\"maxHouseCount\":3},"
			+ "{\"id\":2,\"resource\":{\"id\":\"happiness\"},\"level\":2,\"minQuantity\":50,\"maxHouseCount\":5},"
			+ "{\"id\":3,\"resource\":{\"id\":\"xp\"},\"level\":1,\"minQuantity\":0}],"
			+ "\"assetCategories\":[{\"id\":\"houses\",\"name\":\"Houses\",\"displayOrder\":1}],"
			+ "\"assets\":[{\"id\":\"hut\",\"name\":\"Hut\",\"assetCategory\":{\"id\":\"houses\"},\"minLevel\":1,\"numTilesX\":2,\"numTilesY\":2}],"
			+ "\"assetCosts\":[{\"id\":7,\"asset\":{\"id\":\"hut\"},\"resource\":{\"id\":\"silver\"},\"quantity\":100}]}";

	@Before
	public void openDatabase() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.openGameDb();
	}

	/**
	 * Only uninstall runs after each test, undoing what install set up before it.
	 */
	@After
	public void closeDatabase() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void diffIsWrittenIntoTheGameDatabaseAndReadBack() throws Exception {
		PopupTestSupport.loadMarket(FIRST_DIFF);

		// The diff's top-level version becomes the stored market version.
		assertEquals(1400000000L, MarketVersion.getMarketVersion());
		// getLevelObjectSanity looks the level up by number and resource; level 2 is the highest
		// happiness level in the diff, so getNextLevel is expected to be null.
		Level level = AssetHelper.getLevelObjectSanity(2, DbResource.Resource.HAPPINESS);
		assertNotNull(level);
		assertEquals(50, level.minQuantity);
		assertEquals(5, level.maxHouseCount);
		assertNull(level.getNextLevel());
		// The lookup is by resource as well as number: xp only has level 1, so its level 2 is null
		// even though happiness has a level 2.
		assertNull(AssetHelper.getLevelObject(2, DbResource.Resource.XP));

		Asset hut = AssetHelper.getAsset("hut");
		assertEquals("houses", hut.getAssetCategory().id);
		assertEquals(2, hut.numTilesX);
		// getAssetCostFC returns the hut's cost rows, and the diff has just the one with id 7.
		List<AssetCost> costs = AssetHelper.getAssetCostFC(hut);
		assertEquals(1, costs.size());
		assertEquals(DbResource.Resource.SILVER, costs.get(0).getResource());
		assertEquals(100, costs.get(0).quantity);
		// rows written from a diff carry a valid hash
		assertTrue(costs.get(0).isVerified());

		// With level 1 rows loaded, the sanity pass is expected to report nothing, unlike the last
		// test where nothing was loaded.
		DatabaseLoader.performDbSanity();
		assertFalse(corruptionReported());
	}

	@Test
	public void laterDiffUpdatesRowsAndMarketVersion() throws Exception {
		PopupTestSupport.loadMarket(FIRST_DIFF);
		// The second diff names only cost row 7, now 80, and a new tent asset pointing at the
		// houses category from the first diff; it carries no resources, levels or categories.
		PopupTestSupport.loadMarket("{\"version\":1400000500,\"assetCosts\":[{\"id\":7,\"asset\":{\"id\":\"hut\"},\"resource\":{\"id\":\"silver\"},\"quantity\":80}],"
				+ "\"assets\":[{\"id\":\"tent\",\"name\":\"Tent\",\"assetCategory\":{\"id\":\"houses\"},\"minLevel\":3}]}");

		assertEquals(1400000500L, MarketVersion.getMarketVersion());
		assertEquals(80, AssetHelper.getAssetCostFC(AssetHelper.getAsset("hut")).get(0).quantity);
		assertEquals(3, AssetHelper.getAsset("tent").minLevel);
		// rows the second diff does not name stay
		assertNotNull(AssetHelper.getLevelObjectSanity(1, DbResource.Resource.HAPPINESS));
	}

	@Test
	public void tamperedRowIsNotVerified() throws Exception {
		PopupTestSupport.loadMarket(FIRST_DIFF);
		// a row changed outside the game keeps its old hash
		AssetCost changed = AssetHelper.getAssetCostDao().queryForId(7);
		changed.quantity = 1;
		AssetHelper.getAssetCostDao().update(changed);
		// The cache is cleared so the assertions below look at the cost as read again after the
		// update.
		GenericDbHelper.clearDaoObjectCache();
		AssetCost cost = AssetHelper.getAssetCostFC(AssetHelper.getAsset("hut")).get(0);
		assertEquals(1, cost.quantity);
		assertFalse(cost.isVerified());
	}

	@Test
	public void databaseWithoutTheFirstLevelIsReportedCorrupt() throws Exception {
		// Nothing is loaded here, so the database has no first level and the sanity pass is
		// expected to report corruption.
		DatabaseLoader.performDbSanity();
		assertTrue(corruptionReported());
	}

	/**
	 * True as soon as any recorded device call starts with onDbCorruption(, false when none does.
	 */
	private static boolean corruptionReported() {
		for (String call : PopupTestSupport.deviceCalls) {
			if (call.startsWith("onDbCorruption(")) {
				return true;
			}
		}
		return false;
	}
}
