/*
 * Drives FluidStage's edit and purchase modes and SellItemPopup's sale, with subclasses of both
 * stages and of the quest queue appending one label per call to the shared hud list, and with
 * server requests captured into sent. Each test then asserts the exact order of HUD changes and
 * the request URLs. The stages are allocated without running their constructors, so setUp fills in
 * every collection the mode code touches. The sale test also opens the game database and loads a
 * small market, and closes the database in a finally block.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.user.UserAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D4: edit mode. Buying enters purchase mode inside edit mode and hides the town HUD; moves and
 * flips made meanwhile are sent once each, moves before flips, when edit mode ends.
 */
public class EditModeTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * Static because the stage and quest subclasses are static nested classes and cannot reach an
	 * instance field; setUp clears it before each test.
	 */
	static final List<String> hud = new ArrayList<String>();
	/**
	 * Filled by recordServerCalls in setUp; JUnit makes a new test instance per test method, so
	 * each test starts with an empty list.
	 */
	private final List<String> sent = new ArrayList<String>();

	public static class HudStage extends FixedStage {
		HudStage() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public void startEditMode() {
			hud.add("edit hud");
		}

		@Override
		public void stopEditMode() {
			hud.add("town hud");
		}

		@Override
		public void startPurchaseMode() {
			hud.add("purchase hud");
		}

		@Override
		public void stopPurchaseMode() {
			hud.add("end purchase hud");
		}
	}

	public static class TownStage extends FluidStage {
		TownStage() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public void removeContextActor() {
			hud.add("context menu closed");
		}

		@Override
		public void removeActor(com.badlogic.gdx.scenes.scene2d.Actor actor) {
			hud.add("removed " + ((PlaceableActor) actor).userAsset.id);
		}
	}

	public static class Quests extends QuestQueue {
		@Override
		public boolean activate() {
			hud.add("quest queue");
			return true;
		}
	}

	private TownStage town;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		// The requests below carry user_id=42, which comes from this preference.
		PopupTestSupport.preferences.put("kiwi_user_id_007", "42");
		hud.clear();
		HudStage hudStage = PopupTestSupport.allocate(HudStage.class);
		hudStage.questQueueUI = PopupTestSupport.allocate(Quests.class);
		KiwiGame.uiStage = hudStage;
		town = PopupTestSupport.allocate(TownStage.class);
		// Allocation skipped the constructor, so these fields would otherwise stay null when the
		// mode methods reach them.
		town.activeModeGroup = new Group();
		town.placeableActorsList = new ArrayList<PlaceableActor>();
		town.flippedActors = Collections.synchronizedSet(new HashSet<PlaceableActor>());
		town.repositionedActors = Collections.synchronizedSet(new HashSet<PlaceableActor>());
		KiwiGame.gameStage = town;

		// Loopback base URLs; the tests match the recorded requests on these prefixes.
		ServerConfig.DRAG_ASSET_URL = "http://127.0.0.1/drag?";
		ServerConfig.BULK_FLIP_ASSET_URL = "http://127.0.0.1/flip?";
		PopupTestSupport.recordServerCalls(sent);
	}

	/**
	 * Builds a draggable actor whose user asset has the given id and whose primary tile sits at
	 * the given iso position, set by reflection; isoX and isoY are shorts, so coordinates must fit
	 * that range.
	 */
	private static DraggableActor building(long userAssetId, int isoX, int isoY, boolean flipped) throws Exception {
		UserAsset userAsset = PopupTestSupport.allocate(UserAsset.class);
		userAsset.id = userAssetId;
		TileActor tile = PopupTestSupport.allocate(TileActor.class);
		tile.isoX = (short) isoX;
		tile.isoY = (short) isoY;
		DraggableActor actor = PopupTestSupport.allocate(DraggableActor.class);
		PopupTestSupport.set(actor, "userAsset", userAsset);
		PopupTestSupport.set(actor, "basePrimaryTile", tile);
		PopupTestSupport.set(actor, "isFlipped", flipped);
		return actor;
	}

	/**
	 * The bench costs 45 silver and sell_percentage is 50; the sale test's numbers follow from
	 * these two values.
	 */
	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"},{\"id\":\"gold\",\"name\":\"Gold\"},"
			+ "{\"id\":\"happiness\",\"name\":\"Happiness\"}],"
			+ "\"assetCategories\":[{\"id\":\"decorations\",\"name\":\"Decorations\"}],"
			+ "\"assets\":[{\"id\":\"bench\",\"name\":\"Bench\",\"assetCategory\":{\"id\":\"decorations\"}}],"
			+ "\"assetCosts\":[{\"id\":1,\"asset\":{\"id\":\"bench\"},\"resource\":{\"id\":\"silver\"},\"quantity\":45}],"
			+ "\"gameParameters\":[{\"id\":\"sell_percentage\",\"value\":\"50\"}]}";

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void sellingCreditsHalfTheSilverCostAndTakesTheHappinessBack() throws Exception {
		PopupTestSupport.openGameDb();
		try {
			PopupTestSupport.loadMarket(MARKET);
			ServerConfig.SELL_ASSET_URL = "http://127.0.0.1/sell?";
			// Starting balances: 100 silver and 30 happiness.
			User.getResources().put(DbResource.Resource.SILVER, 100);
			User.getResources().put(DbResource.Resource.HAPPINESS, 30);
			DraggableActor bench = building(12, 4, 4, false);
			PopupTestSupport.set(bench.userAsset, "asset", AssetHelper.getAsset("bench"));
			// The bench carries 5 in ha, which the sale takes back from happiness.
			PopupTestSupport.set(bench.userAsset, "ha", 5);
			SellItemPopup popup = PopupTestSupport.allocate(SellItemPopup.class);
			PopupTestSupport.set(popup, "sellActor", bench);
			// The sale runs in edit mode; clearing hud afterwards leaves only the sale's own
			// effects in it.
			town.startEditMode();
			hud.clear();

			popup.sell();

			// 45 silver at 50 % is 22 (integer math); the bench's 5 happiness leave with it.
			assertEquals(122, User.getResourceCount(DbResource.Resource.SILVER));
			// 30 happiness minus the bench's 5 leaves 25.
			assertEquals(25, User.getResourceCount(DbResource.Resource.HAPPINESS));
			// The sold actor is taken off the town through removeActor, which records its user
			// asset id 12.
			assertEquals("[removed 12]", hud.toString());
			assertEquals(1, sent.size());
			assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/sell?user_id=42")
					&& sent.get(0).contains("&asset_id=bench&user_asset_id=12"));
		} finally {
			PopupTestSupport.closeGameDb();
		}
	}

	@Test
	public void purchaseModeSitsInsideEditMode() {
		// Starting purchase mode alone also turns on edit mode and disables touch on
		// activeModeGroup; the HUD gets the edit layout before the purchase one.
		town.startPurchaseMode();

		assertTrue(town.editMode);
		assertTrue(town.purchaseMode);
		assertEquals(Touchable.disabled, town.activeModeGroup.getTouchable());
		assertEquals("[edit hud, purchase hud]", hud.toString());

		// Leaving purchase mode also leaves edit mode: the purchase HUD ends, the town HUD
		// returns, the context menu closes and the quest queue is activated, in that order.
		town.stopPurchaseMode();

		assertFalse(town.editMode);
		assertFalse(town.purchaseMode);
		assertEquals(Touchable.enabled, town.activeModeGroup.getTouchable());
		assertEquals("[edit hud, purchase hud, end purchase hud, town hud, context menu closed, quest queue]", hud.toString());
		// Nothing was moved or flipped: nothing is sent.
		assertTrue(sent.isEmpty());
	}

	@Test
	public void movesAndFlipsAreSentOnceWhenEditModeEnds() throws Exception {
		// The house (id 7) stands at (5,8) and is flipped; the tree (id 9) stands at (2,3) and is
		// not.
		DraggableActor house = building(7, 5, 8, true);
		DraggableActor tree = building(9, 2, 3, false);
		town.startEditMode();
		// the house was moved to (5,8) and flipped twice; the tree was flipped back
		town.repositionedActors.add(house);
		town.addFlippedActor(house);
		// A second flip of the house adds no second entry, so the set holds two actors.
		town.addFlippedActor(house);
		town.addFlippedActor(tree);
		assertEquals(2, town.flippedActors.size());
		// Nothing is sent while edit mode is still on.
		assertTrue(sent.isEmpty());

		town.stopEditMode();

		// The move goes first as id_x_y, 7_5_8; the flips follow as colon-joined id_flag pairs
		// taken from each actor's current flip state, 7_1 for the house and 9_0 for the tree.
		assertEquals(2, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/drag?user_id=42&user_asset_x_y=7_5_8"));
		assertTrue(sent.get(1), sent.get(1).startsWith("http://127.0.0.1/flip?user_id=42&user_asset_flip_status="));
		// The pairs come from a hash set with no fixed order, so they are compared as a set.
		String flips = sent.get(1).replaceAll(".*user_asset_flip_status=([^&]*).*", "$1");
		assertEquals(new HashSet<String>(java.util.Arrays.asList("7_1", "9_0")),
				new HashSet<String>(java.util.Arrays.asList(flips.split(":"))));
		// The move is written to the player's data as the request is built.
		assertEquals(5, house.userAsset.x);
		assertEquals(8, house.userAsset.y);
		// Both sets are emptied once the requests are built, which is why the second exit below
		// sends nothing.
		assertTrue(town.repositionedActors.isEmpty());
		assertTrue(town.flippedActors.isEmpty());

		// A second exit has nothing new to send.
		town.startEditMode();
		town.stopEditMode();
		assertEquals(2, sent.size());
	}
}
