package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.RequiredItemTile;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.LostCargoCostPopup;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergyRefillPopUp;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.sound.SoundName;
import com.draviria.el.SharedConfig;
import com.esotericsoftware.tablelayout.Cell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D1: a tap on a building in town. A ready tree is chopped at once: the rewards pop out as doobers
 * and reach the player's data when the game loop has flown them to the HUD, and the server
 * hears of the harvest; a building still at work offers the speed-up instead; nothing happens in
 * edit mode or after the neighbour visit is over. Clearing debris takes its sword in the game as
 * on the server, and with no sword opens the jam popup instead; a job's missing energy opens the
 * energy refill popup instead of coming free, and a refill used there shows in the job.
 */
public class TownTapTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"},{\"id\":\"xp\",\"name\":\"Xp\"},{\"id\":\"axe\",\"name\":\"Axe\"}],"
			+ "\"collectables\":[{\"id\":\"energy_collectable\",\"name\":\"Energy\",\"maxCount\":30}],"
			+ "\"activities\":[{\"id\":\"chop\",\"name\":\"Chop\",\"auto\":false},{\"id\":\"grow\",\"name\":\"Grow\",\"auto\":true},{\"id\":\"explore\",\"name\":\"Explore\"}],"
			+ "\"assetCategories\":[{\"id\":\"trees\",\"name\":\"Trees\"},{\"id\":\"debris\",\"name\":\"Debris\"}],"
			+ "\"assets\":[{\"id\":\"oak\",\"name\":\"Oak\",\"assetCategory\":{\"id\":\"trees\"}},{\"id\":\"rock\",\"name\":\"Rock\",\"assetCategory\":{\"id\":\"debris\"}}],"
			+ "\"assetStates\":[{\"id\":21,\"name\":\"grown\",\"state\":\"grown\",\"asset\":{\"id\":\"oak\"},\"activity\":{\"id\":\"chop\"},\"activityDuration\":0},"
			+ "{\"id\":20,\"name\":\"sapling\",\"state\":\"sapling\",\"asset\":{\"id\":\"oak\"},\"activity\":{\"id\":\"grow\"},\"next\":{\"id\":21},\"activityDuration\":3600},"
			+ "{\"id\":70,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"rock\"},\"activity\":{\"id\":\"explore\"},\"activityDuration\":5}],"
			+ "\"assetStateCosts\":[{\"id\":3,\"assetState\":{\"id\":70},\"level\":1,\"resource\":{\"id\":\"axe\"},\"quantity\":1}],"
			+ "\"assetStateRewards\":[{\"id\":1,\"assetState\":{\"id\":21},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":15},"
			+ "{\"id\":2,\"assetState\":{\"id\":21},\"level\":1,\"resource\":{\"id\":\"xp\"},\"quantity\":3}]}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static final List<String> asked = new ArrayList<String>();
	private final List<String> sent = new ArrayList<String>();
	private Group doobers;

	public static class HudStage extends FixedStage {
		HudStage() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public void getFixedStageCoordinatesFromScreenPos(Vector2 coordinate) {
		}
	}

	public static class TownStage extends FluidStage {
		TownStage() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public void removeActor(Actor actor) {
			asked.add("removed from town");
		}
	}

	/** A building whose HUD pieces (activity callout, speed-up popup) are recorded, not built. */
	public static class Building extends PlaceableActor {
		Building() {
			super(null, null, null, null, false, false); // never run: allocated without a constructor
		}

		@Override
		protected void activateActivityStatus() {
			asked.add("activity status");
		}

		@Override
		public void showSpeedUpPopup() {
			asked.add("speed-up popup");
		}
	}

	/** Debris whose activity callout and jam popup are recorded, not built. */
	public static class Debris extends AutoGeneratedActor {
		Debris() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void activateActivityStatus() {
			asked.add("activity status");
		}

		@Override
		protected boolean showJamPopup(Resource resource, int quantity) {
			if (JamPopup.getLackingResource(null, resource, quantity) == null)
				return false;
			asked.add("jam popup " + resource + " " + quantity);
			return true;
		}
	}

	/** A lost cargo crate whose break-open start is recorded, not run. */
	public static class Crate extends LostCargoActor {
		Crate() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		public boolean checkPreConditionsAndStartStateTransition(boolean showDialogBox) {
			asked.add("crate opens");
			return true;
		}
	}

	/** A building's energy requirement whose refill popup and count are recorded, not built. */
	public static class EnergyTile extends RequiredCollectableTile {
		EnergyTile() {
			super(null, null, null, null); // never run: allocated without a constructor
		}

		@Override
		protected void showEnergyRefillPopup() {
			asked.add("energy refill popup");
		}

		@Override
		public void refresh() {
			asked.add("energy " + getCurrentQuantity() + "/" + getRequiredQuantity());
		}
	}

	/** A town job's popup whose main button is recorded, not built. */
	public static class JobPopup extends CompleteAssetPopup {
		JobPopup() {
			super(null, null, 0); // never run: allocated without a constructor
		}

		@Override
		public void checkAndToggleMainButton() {
			asked.add(isAllRequiredItemsExist() ? "main button: start" : "main button: buy all " + getTotalValue());
		}
	}

	/** The HUD counters the doobers fly to; their refreshes are recorded. */
	public static class Counters extends ActiveModeHud {
		Counters() {
			super(0, 0, null); // never run: allocated without a constructor
		}

		@Override
		public Cell getCellByWidgetId(WidgetId id) {
			return new Cell();
		}

		@Override
		public void updateResources() {
			asked.add("hud counts");
		}
	}

	public static class Sounds extends SoundManager {
		@Override
		public void play(SoundName soundName) {
		}

		@Override
		public void resolveAndPlaySound(String... keywords) {
		}
	}

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.preferences.put("kiwi_user_id_007", "42");
		PopupTestSupport.setUserId("42");
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		asked.clear();
		KiwiGame.isNeighborVillage = false;
		// the player has no generator boosts
		GeneratorBoostModel.userGeneratorBoostMap = new HashMap<String, UserGeneratorBoost>();

		// Doobers are images: their art is only queued in an asset manager, never loaded.
		PopupTestSupport.installAssets(folder.getRoot(), false);
		SharedConfig.soundManager = PopupTestSupport.allocate(Sounds.class);

		HudStage hud = PopupTestSupport.allocate(HudStage.class);
		doobers = hud.new FixedStageGroup();
		PopupTestSupport.set(hud, "dooberGroup", doobers);
		hud.activeModeHud = PopupTestSupport.allocate(Counters.class);
		KiwiGame.uiStage = hud;
		KiwiGame.gameStage = PopupTestSupport.allocate(TownStage.class);
		User.getResources().put(Resource.SILVER, 100);
		User.getResources().put(Resource.XP, 0);
		User.initializeCollectable("energy_collectable", 0);

		ServerConfig.DELETE_ASSET_URL = "http://127.0.0.1/delete?";
		PopupTestSupport.recordServerCalls(sent);
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.isNeighborVillage = false;
		RandomNeighbor.onReturn();
		SharedConfig.soundManager = null;
		GeneratorBoostModel.userGeneratorBoostMap = null;
		PopupTestSupport.uninstall();
	}

	private static Building building(int stateId) throws Exception {
		Building actor = PopupTestSupport.placedActor(Building.class, 88, AssetHelper.getAsset("oak"), AssetHelper.getAssetState(stateId), 6, 7);
		PopupTestSupport.set(actor.userAsset, "lvl", 1);
		PopupTestSupport.set(actor, "name", "oak");
		PopupTestSupport.set(actor, "parent", new Group());
		actor.setCanTransition(true);
		return actor;
	}

	private static Debris rock() throws Exception {
		Debris rock = PopupTestSupport.placedActor(Debris.class, -1000001, AssetHelper.getAsset("rock"), AssetHelper.getAssetState(70), 10, 6);
		PopupTestSupport.set(rock.userAsset, "lvl", 1);
		PopupTestSupport.set(rock, "name", "rock");
		PopupTestSupport.set(rock, "parent", new Group());
		PopupTestSupport.set(rock, "color", new Color(Color.WHITE));
		rock.setCanTransition(true);
		return rock;
	}

	@Test
	public void tappingAReadyTreeChopsItAndTheDoobersPayOut() throws Exception {
		Building oak = building(21);

		oak.tap(0, 0, 1);
		assertTrue(oak.isTransitioning);
		assertEquals("[activity status]", asked.toString());
		// an instant activity charges nothing and is not announced on its own
		assertTrue(sent.isEmpty());

		Thread.sleep(5);
		oak.checkAndDoTransition();

		assertEquals("[activity status, removed from town]", asked.toString());
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/delete?user_id=42&user_asset_id=88&asset_id=oak"));
		// the rewards fly as doobers and are not counted yet
		assertEquals(2, doobers.getChildren().size);
		assertTrue(doobers.getChildren().get(0) instanceof Doober);
		assertEquals(100, User.getResourceCount(Resource.SILVER));

		// frame by frame they pop out, wait, then fly to the HUD, where they are counted
		for (int frame = 0; frame < 180; frame++)
			doobers.act(1 / 60f);
		assertEquals("[activity status, removed from town, hud counts, hud counts]", asked.toString());
		assertEquals(115, User.getResourceCount(Resource.SILVER));
		assertEquals(3, User.getResourceCount(Resource.XP));
		assertEquals(0, doobers.getChildren().size);
	}

	@Test
	public void clearingDebrisCostsItsSwordInTheGameAsOnTheServer() throws Exception {
		ServerConfig.UPDATE_ASSET_ACTIVITY_URL = "http://127.0.0.1/activity?";
		User.getResources().put(Resource.AXE, 44);
		Debris rock = rock();

		// the helper the tap sent reaches the rock
		rock.helperReached(null, null);

		assertTrue(rock.isTransitioning);
		assertEquals(43, User.getResourceCount(Resource.AXE));
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/activity?") && sent.get(0).contains("axe=-1"));
	}

	@Test
	public void aTapOnDebrisWithNoSwordOpensTheJamPopupAndChargesNothing() throws Exception {
		User.getResources().put(Resource.AXE, 0);
		Debris rock = rock();

		rock.tap(0, 0, 1);

		assertEquals("[jam popup AXE 1]", asked.toString());
		assertFalse(rock.isTransitioning);
		assertEquals(0, User.getResourceCount(Resource.AXE));
		assertTrue(sent.isEmpty());
	}

	@Test
	public void confirmingACrateThatCostsTwoResourcesChargesEachOnceAndOpensItOnce() throws Exception {
		PopupTestSupport.loadMarket("{\"assetStateCosts\":[{\"id\":4,\"assetState\":{\"id\":70},\"level\":1,\"resource\":{\"id\":\"axe\"},\"quantity\":2},"
				+ "{\"id\":5,\"assetState\":{\"id\":70},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":10}]}");
		User.getResources().put(Resource.AXE, 5);
		Map<IGameItem, Integer> cost = new HashMap<IGameItem, Integer>();
		cost.put(DbResource.findById("axe"), 2);
		cost.put(DbResource.findById("silver"), 10);
		LostCargoCostPopup popup = PopupTestSupport.allocate(LostCargoCostPopup.class);
		PopupTestSupport.set(popup, "actor", PopupTestSupport.placedActor(Crate.class, 90, "rock", 70, 3, 3));
		PopupTestSupport.set(popup, "assetStateCost", cost);

		popup.click(WidgetId.YES_BUTTON);

		assertEquals(3, User.getResourceCount(Resource.AXE));
		assertEquals(90, User.getResourceCount(Resource.SILVER));
		assertEquals("[hud counts, crate opens]", asked.toString());
	}

	@Test
	public void confirmingACrateThatCostsAMissingCollectableAndNoResourceChargesNothing() throws Exception {
		// the crate costs one energy, which the player lacks, and its state costs no resource
		Map<IGameItem, Integer> cost = new HashMap<IGameItem, Integer>();
		cost.put(Collectable.findById("energy_collectable"), 1);
		LostCargoCostPopup popup = PopupTestSupport.allocate(LostCargoCostPopup.class);
		PopupTestSupport.set(popup, "actor", PopupTestSupport.placedActor(Crate.class, 90, "oak", 21, 3, 3));
		PopupTestSupport.set(popup, "assetStateCost", cost);

		popup.click(WidgetId.YES_BUTTON);

		assertTrue(asked.toString(), asked.isEmpty());
		assertEquals(0, User.getCollectableCount("energy_collectable"));
		assertTrue(sent.isEmpty());
	}

	@Test
	public void aTownJobsMissingEnergyOpensTheRefillPopupNotAFreePurchase() throws Exception {
		User.getResources().put(Resource.GOLD, 5);
		EnergyTile energy = PopupTestSupport.allocate(EnergyTile.class);
		PopupTestSupport.set(energy, "requiredItem", Collectable.findById("energy_collectable"));
		PopupTestSupport.set(energy, "requiredQuantity", 1);
		CompleteAssetPopup cottage = PopupTestSupport.allocate(CompleteAssetPopup.class);
		PopupTestSupport.set(cottage, "requiredItemList", new ArrayList<RequiredItemTile>(Arrays.asList(energy)));

		// 0/1 Energy: BUY ALL ITEMS
		cottage.click(WidgetId.COMPLETE_ASSET_POPUP_MAIN_BUTTON);

		assertEquals("[energy refill popup]", asked.toString());
		assertEquals(0, User.getCollectableCount("energy_collectable"));
		assertEquals(5, User.getResourceCount(Resource.GOLD));
	}

	@Test
	public void aRefillUsedFromATownJobShowsItsEnergyInTheJob() throws Exception {
		User.getResources().put(Resource.ENERGY.getLocationResource(), 2);
		JobPopup cottage = PopupTestSupport.allocate(JobPopup.class);
		EnergyTile energy = PopupTestSupport.allocate(EnergyTile.class);
		PopupTestSupport.set(energy, "requiredItem", Collectable.findById("energy_collectable"));
		PopupTestSupport.set(energy, "requiredQuantity", 1);
		PopupTestSupport.set(energy, "parentPopup", cottage);
		PopupTestSupport.set(cottage, "requiredItemList", new ArrayList<RequiredItemTile>(Arrays.asList(energy)));
		// the refill popup the energy tile opened: "Use 1"
		EnergyRefillPopUp refill = PopupTestSupport.allocate(EnergyRefillPopUp.class);
		PopupTestSupport.set(refill, "parentListener", energy);

		refill.click(WidgetId.PIE_BAKER_USE_REFILL);

		assertEquals(1, User.getResourceCount(Resource.ENERGY.getLocationResource()));
		assertEquals("[hud counts, energy 30/1, main button: start]", asked.toString());
	}

	@Test
	public void aBuildingAtWorkOffersTheSpeedUp() throws Exception {
		Building sapling = building(20);
		sapling.isTransitioning = true;
		sapling.tap(0, 0, 1);
		assertEquals("[speed-up popup]", asked.toString());

		// an automatic activity only shows its progress again
		PopupTestSupport.set(sapling, "currentActivityIsAuto", true);
		sapling.tap(0, 0, 1);
		assertEquals("[speed-up popup, activity status]", asked.toString());
		assertTrue(sent.isEmpty());
	}

	@Test
	public void tapsAreIgnoredInEditModeAndAfterTheVisitIsOver() throws Exception {
		Building oak = building(21);
		KiwiGame.gameStage.editMode = true;
		oak.tap(0, 0, 1);
		KiwiGame.gameStage.editMode = false;

		KiwiGame.isNeighborVillage = true;
		// the visit's one help was given
		RandomNeighbor.afterBoost();
		oak.tap(0, 0, 1);

		assertFalse(oak.isTransitioning);
		assertTrue(asked.isEmpty());
		assertTrue(sent.isEmpty());
	}
}
