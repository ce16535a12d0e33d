/*
 * Exercises ExpansionHandler's queue of asset states placed on newly opened land, UserExpansion's
 * report of an opened block, and KiwiGame.zoomToBorderActor. QueuedState records each tile it is
 * placed on in placed and returns a Placed actor holding a fixed user asset, while server requests
 * are captured in sent. Each test then checks the counters ExpansionHandler keeps in preferences,
 * the placements made and the request URLs. ExpansionHandler is reset through disposeOnFinish
 * before and after each test, UserExpansion after it, and isNeighborVillage is set back to false,
 * so no test depends on another's leftovers.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D6: what an expansion unlocks. Each expansion at home is counted; a queued asset state (a
 * quest's expansion reward) appears on the new land once the required number of expansions has
 * passed since the previous queued placement, and is reported to the server as an ADD from the
 * expansion. A neighbour's town counts nothing.
 */
public class ExpansionUnlockTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * Sets both expansion_actor limits to 100 and defines firstborder0001 in the borders category,
	 * which the last test fetches.
	 */
	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"gameParameters\":[{\"id\":\"expansion_actor_min_limit\",\"value\":\"100\"},"
			+ "{\"id\":\"expansion_actor_max_limit\",\"value\":\"100\"}],"
			+ "\"assetCategories\":[{\"id\":\"borders\",\"name\":\"Borders\"}],"
			+ "\"assets\":[{\"id\":\"firstborder0001\",\"name\":\"Fog\",\"assetCategory\":{\"id\":\"borders\"}}]}";

	private final List<String> sent = new ArrayList<String>();
	private final List<String> placed = new ArrayList<String>();
	private TileActor newLand;

	/** The building the queued state puts on the new land; its own state machine is not run here. */
	public static class Placed extends PlaceableActor {
		Placed() {
			super(null, null, null, null, false, false); // never run: allocated without a constructor
		}

		@Override
		public void initializeStateTransitions() {
		}
	}

	/** A quest's expansion reward: its placement is recorded instead of building an actor. */
	private class QueuedState extends AssetState {
		QueuedState(int id) {
			super(id);
		}

		/**
		 * Records the tile as x,y, then returns an actor whose user asset has id 77, asset
		 * ruins_statue and this state, so the ADD request carries those ids and this state's id,
		 * 501 in the tests.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public <T> T place(TileActor center, Class<T> castTo) {
			try {
				placed.add(center.isoX + "," + center.isoY);
				Asset asset = new Asset();
				asset.id = "ruins_statue";
				asset.assetCategory = new AssetCategory();
				asset.assetCategory.id = "epicbuildings";
				asset.assetCategory.name = "Epic buildings";
				UserAsset userAsset = PopupTestSupport.allocate(UserAsset.class);
				userAsset.id = 77;
				PopupTestSupport.set(userAsset, "asset", asset);
				PopupTestSupport.set(userAsset, "state", this);
				Placed actor = PopupTestSupport.allocate(Placed.class);
				PopupTestSupport.set(actor, "userAsset", userAsset);
				PopupTestSupport.set(actor, "basePrimaryTile", center);
				return (T) actor;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.preferences.put("kiwi_user_id_007", "42");
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		ExpansionHandler.disposeOnFinish();
		KiwiGame.isNeighborVillage = false;
		// Every placement and every xpos, ypos and added value in the requests comes from this
		// tile at (30,12).
		newLand = PopupTestSupport.allocate(TileActor.class);
		newLand.isoX = 30;
		newLand.isoY = 12;
		ServerConfig.ADD_ASSET_URL = "http://127.0.0.1/add?";
		PopupTestSupport.recordServerCalls(sent);
	}

	@After
	public void tearDown() throws Exception {
		ExpansionHandler.disposeOnFinish();
		UserExpansion.disposeOnFinish();
		KiwiGame.isNeighborVillage = false;
		PopupTestSupport.uninstall();
	}

	@Test
	public void queuedRewardAppearsEverySecondExpansionUntilItIsUsedUp() {
		QueuedState statue = new QueuedState(501);
		// Traced: expansion 1 is one since the last placement, short of 2, so nothing; expansion 2
		// places and stores index 2; expansion 3 is one past it, nothing; expansion 4 places
		// again.
		ExpansionHandler.prioritize(statue, 2, 2);

		assertFalse(ExpansionHandler.afterExpansion(newLand));
		assertEquals("1", PopupTestSupport.preferences.get("expansionCount"));
		assertTrue(placed.isEmpty());

		assertTrue(ExpansionHandler.afterExpansion(newLand));
		assertEquals("[30,12]", placed.toString());
		assertEquals("2", PopupTestSupport.preferences.get("lastAssetExpansionIndex"));
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/add?user_id=42&asset_id=ruins_statue&user_asset_id=77"));
		assertTrue(sent.get(0), sent.get(0).contains("&asset_state_id=501") && sent.get(0).contains("&xpos=30&ypos=12")
				&& sent.get(0).contains("expansionindex=2") && sent.get(0).contains("source=expansion"));

		// spacing counts from the last queued placement
		assertFalse(ExpansionHandler.afterExpansion(newLand));
		assertTrue(ExpansionHandler.afterExpansion(newLand));
		assertEquals(2, placed.size());

		// both statues placed: the reward leaves the queue and later expansions stay empty
		ExpansionHandler.deprioritize(statue, 2);
		assertFalse(ExpansionHandler.afterExpansion(newLand));
		assertFalse(ExpansionHandler.afterExpansion(newLand));
		assertEquals(2, placed.size());
		assertEquals("6", PopupTestSupport.preferences.get("expansionCount"));
	}

	@Test
	public void aStateIsQueuedOnceAndOnlyForAPositiveCount() {
		QueuedState statue = new QueuedState(501);
		// A count of 0 is not queued, and the second call for the same state does not replace the
		// (1,1) entry: only one placement follows the first expansion, and with spacing 9 there
		// would have been none.
		ExpansionHandler.prioritize(new QueuedState(502), 0, 1);
		ExpansionHandler.prioritize(statue, 1, 1);
		ExpansionHandler.prioritize(statue, 5, 9);

		assertTrue(ExpansionHandler.afterExpansion(newLand));
		assertEquals(1, placed.size());
	}

	@Test
	public void expandingANeighboursTownCountsNothing() {
		// In a neighbour's town nothing is counted, placed or sent, even with a state queued at
		// spacing 0.
		KiwiGame.isNeighborVillage = true;
		ExpansionHandler.prioritize(new QueuedState(501), 1, 0);

		assertFalse(ExpansionHandler.afterExpansion(newLand));
		assertEquals(null, PopupTestSupport.preferences.get("expansionCount"));
		assertTrue(placed.isEmpty());
		assertTrue(sent.isEmpty());
	}

	@Test
	public void anOpenedBlockIsReportedWithItsTileAndTheFogItWasOpenedFrom() throws Exception {
		ServerConfig.USER_EXPANSION_URL = "http://127.0.0.1/user_expansion?";
		BorderActor.TileGroup block = PopupTestSupport.allocate(BorderActor.TileGroup.class);
		block.basePrimaryTile = newLand;
		BorderActor fog = PopupTestSupport.allocate(BorderActor.class);
		PopupTestSupport.set(fog, "basePrimaryTile", newLand);

		// Block and fog share the tile (30,12), so the request names it as 30_12 in added and as
		// (30,12) in borderactor.
		UserExpansion.afterExpansion(block, User.getNewResourceDifferenceMap(), fog);

		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/user_expansion?user_id=42&"));
		assertTrue(sent.get(0), sent.get(0).contains("&added=30_12&borderactor=(30,12)&"));
	}

	@Test
	public void theQuestsZoomToTheFogPassesOverFogNotYetDrawn() throws Exception {
		UserAsset fog = PopupTestSupport.allocate(UserAsset.class);
		PopupTestSupport.set(fog, "asset", AssetHelper.getAsset("firstborder0001"));
		// A fog user asset is registered in its category with no actor built for it;
		// zoomToBorderActor must return null rather than fail.
		UserAsset.setCategoryAssetMap(new HashMap<AssetCategory, List<UserAsset>>());
		UserAsset.getUserAssetForCategory(fog.getAsset().getAssetCategory()).add(fog);
		try {
			assertNull(KiwiGame.zoomToBorderActor());
		} finally {
			// The map is replaced in finally so the fog entry does not leak into other tests.
			UserAsset.setCategoryAssetMap(new HashMap<AssetCategory, List<UserAsset>>());
		}
	}
}
