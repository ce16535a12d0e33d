/*
 * Drives production buildings through their contract, upgrade, collect, boost and harvest steps
 * against small market catalogues written inline as JSON, each joined onto HEAD and loaded at the
 * start of a test. setUp installs a town whose server requests are collected in sent, resets the
 * golden-seed state and the two static recorders, and gives the player fixed balances, so every
 * charge can be checked by subtraction. Each test places one actor subclass whose popup hooks
 * append to asked or shown instead of building widgets. It then calls the actor's transition
 * methods and asserts states, balances and the recorded request URLs.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D7: building production, each test with its own building in the market.
 * Contracts: the contract popup is offered only for a finished building, at home and outside edit
 * mode; choosing a contract level moves the building into its contract, charges that level's cost,
 * starts the contract's timer and tells the server (state change, then the activity start with the
 * contract level and the cost).
 * Upgrades: a building whose next level the player's level has reached (asset property
 * min_game_level) can be upgraded; confirming the upgrade pays the upgrade state's cost for the
 * current level and puts the building into its upgrade, and once that is done the building stands
 * at the next level in its last state, with no further level to offer.
 * A resource generator: collecting a contract's goods brings the generator back to its last state,
 * pays the contract level's resources and counts the contracts done at each level.
 * A generator boost: buying one records the boost for the building and tells the server; a
 * contract started while it runs pays its goods times the boost's multiplier, once.
 * A golden seed's harvest pays one of its harvest rewards, drawn by their probabilities, and shows
 * it in the reward popup; a collectable the player already holds to its cap is drawn again.
 */
public class BuildingProductionTest {

	/** The market's start: its version and resources. */
	private static final String HEAD = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"},{\"id\":\"gold\",\"name\":\"Gold\"},{\"id\":\"xp\",\"name\":\"Xp\"}],";

	/**
	 * A bakery is built from site 51 (60 s) to last 52, and its contract runs from baking 53 (900
	 * s) to baked 54 and back to 52. State 53 costs 50 silver at level 1, and 200 silver plus 1
	 * gold at level 2.
	 */
	private static final String BAKERY = HEAD
			+ "\"activities\":[{\"id\":\"zcontract\",\"name\":\"zcontract\",\"auto\":true},"
			+ "{\"id\":\"postcontract\",\"name\":\"postcontract\"},{\"id\":\"build\",\"name\":\"build\"},{\"id\":\"upgrade\",\"name\":\"upgrade\"}],"
			+ "\"assetCategories\":[{\"id\":\"contracts\",\"name\":\"Contracts\"}],"
			+ "\"assets\":[{\"id\":\"bakery\",\"name\":\"Bakery\",\"assetCategory\":{\"id\":\"contracts\"}}],"
			+ "\"assetStates\":[{\"id\":51,\"name\":\"site\",\"state\":\"site\",\"asset\":{\"id\":\"bakery\"},\"activity\":{\"id\":\"build\"},\"next\":{\"id\":52},\"activityDuration\":60},"
			+ "{\"id\":52,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"bakery\"},\"activity\":{\"id\":\"NULL\"}},"
			+ "{\"id\":53,\"name\":\"baking\",\"state\":\"baking\",\"asset\":{\"id\":\"bakery\"},\"activity\":{\"id\":\"zcontract\"},\"next\":{\"id\":54},\"activityDuration\":900},"
			+ "{\"id\":54,\"name\":\"baked\",\"state\":\"baked\",\"asset\":{\"id\":\"bakery\"},\"activity\":{\"id\":\"postcontract\"},\"next\":{\"id\":52}}],"
			+ "\"assetStateCosts\":[{\"id\":1,\"assetState\":{\"id\":53},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":50},"
			+ "{\"id\":2,\"assetState\":{\"id\":53},\"level\":2,\"resource\":{\"id\":\"silver\"},\"quantity\":200},"
			+ "{\"id\":3,\"assetState\":{\"id\":53},\"level\":2,\"resource\":{\"id\":\"gold\"},\"quantity\":1}]}";

	/**
	 * The mill has only last 61 and upgrade 62, and the zero-second upgrade returns to 61.
	 * Upgrading from level 1 costs 50 silver. The only min_game_level row is for level 2, so a
	 * mill at level 2 has no next level to offer.
	 */
	private static final String MILL = HEAD
			+ "\"activities\":[{\"id\":\"upgrade\",\"name\":\"Upgrade\"}],"
			+ "\"assetCategories\":[{\"id\":\"houses\",\"name\":\"Houses\"}],"
			+ "\"assets\":[{\"id\":\"mill\",\"name\":\"Mill\",\"assetCategory\":{\"id\":\"houses\"}}],"
			+ "\"assetStates\":[{\"id\":61,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"mill\"},\"activity\":{\"id\":\"NULL\"}},"
			+ "{\"id\":62,\"name\":\"upgrade\",\"state\":\"upgrade\",\"asset\":{\"id\":\"mill\"},\"activity\":{\"id\":\"upgrade\"},\"next\":{\"id\":61},\"activityDuration\":0}],"
			+ "\"assetStateCosts\":[{\"id\":1,\"assetState\":{\"id\":62},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":50}],"
			+ "\"assetProperties\":[{\"id\":1,\"assetId\":\"mill\",\"level\":2,\"name\":\"min_game_level\",\"value\":\"1\"}]}";

	/**
	 * The mine's contract 12 (60 s) leads to collect 14 and then back to last 11. Collecting at
	 * level 1 pays 30 silver with probability 1.0, which is the amount the final update request
	 * must carry.
	 */
	private static final String MINE = HEAD
			+ "\"activities\":[{\"id\":\"zcontract\",\"name\":\"Contract\"},{\"id\":\"postcontract\",\"name\":\"Collect\"},{\"id\":\"upgrade\",\"name\":\"Upgrade\"}],"
			+ "\"assetCategories\":[{\"id\":\"townbldgs\",\"name\":\"Town Buildings\"}],"
			+ "\"assets\":[{\"id\":\"sw_resource_generator_mine\",\"name\":\"Silver Mine\",\"assetCategory\":{\"id\":\"townbldgs\"}}],"
			+ "\"assetStates\":[{\"id\":11,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"sw_resource_generator_mine\"},\"activity\":{\"id\":\"NULL\"}},"
			+ "{\"id\":12,\"name\":\"contract\",\"state\":\"contract\",\"asset\":{\"id\":\"sw_resource_generator_mine\"},\"activity\":{\"id\":\"zcontract\"},\"next\":{\"id\":14},\"activityDuration\":60},"
			+ "{\"id\":14,\"name\":\"collect\",\"state\":\"collect\",\"asset\":{\"id\":\"sw_resource_generator_mine\"},\"activity\":{\"id\":\"postcontract\"},\"next\":{\"id\":11}}],"
			+ "\"assetStateRewards\":[{\"id\":1,\"assetState\":{\"id\":14},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":30,\"probability\":1.0}]}";

	/**
	 * The sawmill's contract 53 costs 10 silver at level 1, and collect 54 gives 3 planks with
	 * probability 1.0. Planks are capped at 50, well above the doubled 6 the boost test expects.
	 */
	private static final String SAWMILL = HEAD
			+ "\"activities\":[{\"id\":\"zcontract\",\"name\":\"Contract\",\"auto\":true},{\"id\":\"postcontract\",\"name\":\"Collect\"},{\"id\":\"upgrade\",\"name\":\"Upgrade\"}],"
			+ "\"assetCategories\":[{\"id\":\"houses\",\"name\":\"Houses\"}],"
			+ "\"assets\":[{\"id\":\"sawmill\",\"name\":\"Sawmill\",\"assetCategory\":{\"id\":\"houses\"}}],"
			+ "\"collectables\":[{\"id\":\"plankcollectable\",\"name\":\"Plank\",\"maxCount\":50}],"
			+ "\"assetStates\":[{\"id\":52,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"sawmill\"},\"activity\":{\"id\":\"NULL\"}},"
			+ "{\"id\":53,\"name\":\"contract\",\"state\":\"contract\",\"asset\":{\"id\":\"sawmill\"},\"activity\":{\"id\":\"zcontract\"},\"next\":{\"id\":54},\"activityDuration\":60},"
			+ "{\"id\":54,\"name\":\"collect\",\"state\":\"collect\",\"asset\":{\"id\":\"sawmill\"},\"activity\":{\"id\":\"postcontract\"},\"next\":{\"id\":52}}],"
			+ "\"assetStateCosts\":[{\"id\":1,\"assetState\":{\"id\":53},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":10}],"
			+ "\"assetStateRewardCollectables\":[{\"id\":2,\"assetState\":{\"id\":54},\"level\":1,\"collectable\":\"plankcollectable\",\"quantity\":3,\"probability\":1.0}]}";

	/**
	 * State 31 of the golden seed loops to itself. Its harvest gives 50 silver with probability
	 * 0.1 or one gem with 0.9, and gems are capped at 5.
	 */
	private static final String SEED = HEAD
			+ "\"activities\":[{\"id\":\"harvest\",\"name\":\"Collect\"}],"
			+ "\"assetCategories\":[{\"id\":\"trees\",\"name\":\"Trees\"}],"
			+ "\"assets\":[{\"id\":\"sw_golden_seed_orange\",\"name\":\"Golden Seed\",\"assetCategory\":{\"id\":\"trees\"}}],"
			+ "\"collectables\":[{\"id\":\"gemcollectable\",\"name\":\"Gem\",\"maxCount\":5}],"
			+ "\"assetStates\":[{\"id\":31,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"sw_golden_seed_orange\"},\"activity\":{\"id\":\"harvest\"},\"next\":{\"id\":31},\"activityDuration\":30}],"
			+ "\"assetStateRewards\":[{\"id\":1,\"assetState\":{\"id\":31},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":50,\"probability\":0.1}],"
			+ "\"assetStateRewardCollectables\":[{\"id\":2,\"assetState\":{\"id\":31},\"level\":1,\"collectable\":\"gemcollectable\",\"quantity\":1,\"probability\":0.9}]}";

	/** A golden seed whose only harvest reward is the gem. */
	private static final String GEM_SEED = HEAD
			+ "\"activities\":[{\"id\":\"harvest\",\"name\":\"Collect\"}],"
			+ "\"assetCategories\":[{\"id\":\"trees\",\"name\":\"Trees\"}],"
			+ "\"assets\":[{\"id\":\"sw_golden_seed_orange\",\"name\":\"Golden Seed\",\"assetCategory\":{\"id\":\"trees\"}}],"
			+ "\"collectables\":[{\"id\":\"gemcollectable\",\"name\":\"Gem\",\"maxCount\":5}],"
			+ "\"assetStates\":[{\"id\":31,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"sw_golden_seed_orange\"},\"activity\":{\"id\":\"harvest\"},\"next\":{\"id\":31},\"activityDuration\":30}],"
			+ "\"assetStateRewardCollectables\":[{\"id\":2,\"assetState\":{\"id\":31},\"level\":1,\"collectable\":\"gemcollectable\",\"quantity\":1,\"probability\":1.0}]}";

	/**
	 * TemporaryFolder gives installAssets a fresh directory for each test and deletes it
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * This is static because the static nested Bakery writes to it. setUp clears it, so entries
	 * never carry over from one test to the next.
	 */
	static final List<String> asked = new ArrayList<String>();
	/**
	 * Each entry is an item id and a quantity, such as "silver 50", recorded by
	 * Seed.showRewardPopup.
	 */
	static final List<String> shown = new ArrayList<String>();
	/**
	 * Holds each server request URL in the order it was made, in a new list for every test
	 * instance.
	 */
	private final List<String> sent = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Passing sent here is how the tests later read back the update, activity and boost
		// requests.
		PopupTestSupport.installTown(sent);
		PopupTestSupport.installAssets(folder.getRoot(), false);
		// This is called here and again in tearDown, so golden-seed state held by that class is
		// reset on both sides of every test.
		GoldenSeedActor.disposeOnFinish();
		asked.clear();
		shown.clear();
		// Every cost assertion starts from these balances: 500 silver, 3 gold and 0 xp.
		User.getResources().put(Resource.SILVER, 500);
		User.getResources().put(Resource.GOLD, 3);
		User.getResources().put(Resource.XP, 0);
	}

	@After
	public void tearDown() throws Exception {
		GoldenSeedActor.disposeOnFinish();
		PopupTestSupport.uninstall();
	}

	/** A bakery whose contract popup and activity callout are recorded, not built. */
	public static class Bakery extends ContractActor {
		Bakery() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void showContractPopUp() {
			// The contract-popup test expects this string exactly once, for the finished bakery at
			// home and outside edit mode.
			asked.add("contract popup");
		}

		/**
		 * Left empty so that state changes do not need the callout widget.
		 */
		@Override
		protected void activateActivityStatus() {
		}
	}

	/** A mill whose activity callout is not built. */
	public static class Mill extends UpgradeableActor {
		Mill() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void activateActivityStatus() {
		}
	}

	/** A mine whose activity callout is not built. */
	public static class Mine extends ResourceGeneratorActor {
		Mine() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void activateActivityStatus() {
		}
	}

	/** A seed whose reward popup is recorded, not built. */
	public static class Seed extends GoldenSeedActor {
		Seed() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void activateActivityStatus() {
		}

		@Override
		protected void showRewardPopup(IGameItem item, int quantity) {
			// The harvest tests compare against this "id quantity" format, for example
			// "gemcollectable 1".
			shown.add(item.getId() + " " + quantity);
		}
	}

	/**
	 * Places a bakery as user asset 71 in the given state. Tests pass 51 for the unfinished site
	 * and 52 for the finished building, and 71 reappears as user_asset_id in the checked requests.
	 */
	private static Bakery bakery(int stateId) throws Exception {
		Bakery actor = PopupTestSupport.placedActor(Bakery.class, 71, "bakery", stateId, 9, 2);
		return actor;
	}

	@Test
	public void contractsAreOfferedForAFinishedBuildingAtHome() throws Exception {
		PopupTestSupport.loadMarket(BAKERY);
		// There are three refusals in turn: the site 51 is still being built, the finished bakery
		// is in edit mode, and the finished bakery is in a neighbour village.
		Bakery site = bakery(51);
		site.checkAndAddContractPopUp(site);
		Bakery bakery = bakery(52);
		KiwiGame.gameStage.editMode = true;
		bakery.checkAndAddContractPopUp(bakery);
		// Edit mode is switched off again, so the neighbour flag alone stands in the way on the
		// next call.
		KiwiGame.gameStage.editMode = false;
		KiwiGame.isNeighborVillage = true;
		bakery.checkAndAddContractPopUp(bakery);
		assertTrue(asked.isEmpty());

		// Only with both flags off does the popup open, once.
		KiwiGame.isNeighborVillage = false;
		bakery.checkAndAddContractPopUp(bakery);
		assertEquals("[contract popup]", asked.toString());
	}

	@Test
	public void choosingAContractChargesItsLevelAndStartsIt() throws Exception {
		PopupTestSupport.loadMarket(BAKERY);
		Bakery bakery = bakery(52);

		// Level 2 selects the level-2 costs of state 53: 200 silver and 1 gold.
		bakery.checkAndStartSpecifiedStateTransition(2);

		UserAsset userAsset = bakery.userAsset;
		// The bakery moves from last 52 into baking 53, and the chosen contract level also becomes
		// the actor's level.
		assertEquals(53, userAsset.getState().id);
		assertEquals(2, userAsset.getContractLevel());
		assertEquals(2, bakery.getLevel());
		assertTrue(bakery.isTransitioning);
		assertTrue(userAsset.isInTransition());
		// 500 - 200 = 300 silver, and 3 - 1 = 2 gold.
		assertEquals(300, User.getResourceCount(Resource.SILVER));
		assertEquals(2, User.getResourceCount(Resource.GOLD));

		// Exactly two requests are made, in order: the state update first, then the activity
		// start, and both carry contract_id=2.
		assertEquals(2, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/update?user_id=42&asset_id=bakery&user_asset_id=71"));
		assertTrue(sent.get(0), sent.get(0).contains("&asset_state_id=53") && sent.get(0).contains("&contract_id=2"));
		assertTrue(sent.get(1), sent.get(1).startsWith("http://127.0.0.1/activity?user_id=42&asset_id=bakery&user_asset_id=71"));
		assertTrue(sent.get(1), sent.get(1).contains("&activity_id=zcontract") && sent.get(1).contains("&contract_id=2"));
	}

	@Test
	public void aBakeryAtWorkIsOfferedNoContract() throws Exception {
		PopupTestSupport.loadMarket(BAKERY);
		Bakery bakery = bakery(52);
		// A level-1 contract costs 50 silver, so 500 - 50 = 450 remain.
		bakery.checkAndStartSpecifiedStateTransition(1);
		assertEquals(450, User.getResourceCount(Resource.SILVER));

		// In baking 53 the bakery is busy, so canContract and the popup check both refuse.
		assertFalse(bakery.canContract());
		bakery.checkAndAddContractPopUp(bakery);
		assertTrue(asked.isEmpty());
	}

	@Test
	public void anUpgradePaysItsCostAndRaisesTheLevel() throws Exception {
		PopupTestSupport.loadMarket(MILL);
		Mill mill = PopupTestSupport.drawn(PopupTestSupport.placedActor(Mill.class, 71, "mill", 61, 3, 4));
		// field initialisers do not run for an allocated actor: the next level is not looked up yet
		PopupTestSupport.set(mill, "minXpLevelForNextLevelUp", -1);
		// Against MILL's level-2 requirement of 1, the test expects the level-1 mill to qualify.
		assertTrue(mill.isUpgradable());

		// The upgrade state is 62, and its cost at the current level 1 is 50 silver, so silver
		// goes from 500 to 450.
		AssetState upgrade = mill.userAsset.getAsset().getUpgradeState();
		mill.checkAndStartSpecifiedStateTransition(upgrade, mill.getStateCost(upgrade, mill.getLevel()));
		assertEquals(62, mill.userAsset.getState().id);
		assertTrue(mill.isTransitioning);
		assertEquals(450, User.getResourceCount(Resource.SILVER));

		// The upgrade lasts 0 seconds. Sleeping a few milliseconds makes sure its end time has
		// passed before checkAndDoTransition runs.
		Thread.sleep(5);
		mill.checkAndDoTransition();
		// The mill is back in last 61 at level 2. With no min_game_level row for level 3, it can
		// no longer be upgraded.
		assertEquals(61, mill.userAsset.getState().id);
		assertEquals(2, mill.userAsset.getLevel());
		assertFalse(mill.isUpgradable());
		// The last request is the update carrying the new state 61 and level=2.
		assertTrue(sent.toString(), sent.get(sent.size() - 1).startsWith("http://127.0.0.1/update?user_id=42&asset_id=mill&user_asset_id=71"));
		assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).contains("&asset_state_id=61") && sent.get(sent.size() - 1).contains("&level=2"));
	}

	@Test
	public void collectingAContractPaysItAndCountsItByLevel() throws Exception {
		PopupTestSupport.loadMarket(MINE);
		PopupTestSupport.installDooberHud(); // the rewards pop out as doobers on the HUD
		// Mine user asset 91 starts in collect 14, which is the state whose level-1 reward is 30
		// silver.
		Mine mine = PopupTestSupport.drawn(PopupTestSupport.placedActor(Mine.class, 91, "sw_resource_generator_mine", 14, 5, 13));

		// Two rounds show the count grows with each collection: the level-1 preference goes from
		// c1:1; to c1:2;.
		for (int collected = 1; collected <= 2; collected++) {
			// Each round sets contract level 1 again, because the collection resets it to 0.
			mine.userAsset.setContractLevel(1);
			// the goods are collected: the mine is back in its last state
			PopupTestSupport.set(mine.userAsset, "state", AssetHelper.getAssetState(11));
			// The collect-to-last transition, 14 to 11 at level 1, is called directly with an
			// empty resource-difference map.
			mine.afterStateTransition(AssetHelper.getAssetState(14), AssetHelper.getAssetState(11), new HashMap<Resource, Integer>(), 1);
			assertEquals("c1:" + collected + ";", User.getPreference("contractCount"));
			assertEquals(0, mine.userAsset.getContractLevel());
		}
		// The final update reports last state 11 and the 30 silver that MINE's collect pays at
		// level 1.
		String update = sent.get(sent.size() - 1);
		assertTrue(update, update.startsWith("http://127.0.0.1/update?user_id=42&asset_id=sw_resource_generator_mine&user_asset_id=91"));
		assertTrue(update, update.contains("&asset_state_id=11") && update.contains("&silver=30"));
	}

	@Test
	public void aBoostedContractPaysItsGoodsTimesTheMultiplierOnce() throws Exception {
		PopupTestSupport.loadMarket(SAWMILL);
		// The boost update is pointed at the local host, so the test can check its request in
		// sent.
		ServerConfig.GENERATOR_BOOST_UPDATE_FEATURE_META_DATA = "http://127.0.0.1/generatorboosts/update_user_feature_meta_data?";
		// The map starts empty, so the boost added below is the only one.
		GeneratorBoostModel.userBoostFeatureMetaDataMap = new HashMap<String, UserFeatureMetaData>();
		// The sawmill reuses the Bakery subclass, placed as user asset 71 in last state 52.
		Bakery sawmill = PopupTestSupport.placedActor(Bakery.class, 71, "sawmill", 52, 9, 2);

		// This adds a multiplier-2 boost for 600 seconds, ending 600 seconds after the server's
		// current time.
		GeneratorBoostModel.addBoostForUserAsset(sawmill.userAsset, 2f, 600, Utility.getCurrentEpochTimeOnServer() + 600, User.getNewResourceDifferenceMap(), false);
		// Boosts are looked up by the user asset id as a string, here "71".
		assertEquals(2f, GeneratorBoostModel.getUserBoostForAsset("71").getMultiplier(), 0f);
		// Adding the boost sends exactly one request, whose feature_sub_type is that id.
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/generatorboosts/update_user_feature_meta_data?"));
		assertTrue(sent.get(0), sent.get(0).contains("feature_sub_type=71") && sent.get(0).contains("asset_id=sawmill"));

		// The contract starts while the boost runs and charges its 10 silver, moving the sawmill
		// into state 53.
		sawmill.checkAndStartSpecifiedStateTransition(1);
		assertEquals(53, sawmill.userAsset.getState().id);
		Collectable plank = Collectable.findById("plankcollectable");
		// The first reward lookup for collect 54 at level 1 gives 3 planks times 2 = 6, and the
		// second gives the plain 3, so the multiplier applies to one payout only.
		assertEquals(6, sawmill.getAllStateRewards(AssetHelper.getAssetState(54), 1).get(plank).intValue());
		assertEquals(3, sawmill.getAllStateRewards(AssetHelper.getAssetState(54), 1).get(plank).intValue());
	}

	@Test
	public void aHarvestPaysOneDrawnRewardAndRedrawsACappedCollectable() throws Exception {
		PopupTestSupport.loadMarket(SEED);
		Seed seed = PopupTestSupport.placedActor(Seed.class, 81, "sw_golden_seed_orange", 31, 4, 4);
		seed.initializeStateTransitions();
		// Gems are filled to their maxCount of 5, so any gem that is drawn is capped.
		User.addCollectableCount("gemcollectable", 5);

		// Five draws are made, and with gems capped each must come out as 50 silver, however the
		// 0.9 gem chance falls.
		for (int i = 0; i < 5; i++) {
			Map<IGameItem, Integer> rewards = seed.getAllStateRewards(AssetHelper.getAssetState(31), 1);
			assertEquals(1, rewards.size());
			assertEquals("silver", rewards.keySet().iterator().next().getId());
			assertEquals(50, rewards.values().iterator().next().intValue());
		}
		// Each draw shows one reward popup, five in all, starting with the silver reward.
		assertEquals(5, shown.size());
		assertEquals("silver 50", shown.get(0));
	}

	/**
	 * The 20-second timeout fails the test if the draw keeps redrawing without end.
	 */
	@Test(timeout = 20000)
	public void aHarvestWhoseEveryRewardIsCappedStillEnds() throws Exception {
		PopupTestSupport.loadMarket(GEM_SEED);
		Seed seed = PopupTestSupport.placedActor(Seed.class, 81, "sw_golden_seed_orange", 31, 4, 4);
		seed.initializeStateTransitions();
		// The gem is this seed's only reward and is already at its cap of 5.
		User.addCollectableCount("gemcollectable", 5);

		// With nothing else to draw, the capped gem is still paid out once and shown in the reward
		// popup.
		Map<IGameItem, Integer> rewards = seed.getAllStateRewards(AssetHelper.getAssetState(31), 1);
		assertEquals(1, rewards.size());
		assertEquals("gemcollectable", rewards.keySet().iterator().next().getId());
		assertEquals("gemcollectable 1", shown.get(0));
	}
}
