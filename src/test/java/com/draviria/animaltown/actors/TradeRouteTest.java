package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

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
 * D8: trade. A trading post offers one trade contract per level that has goods to trade; each
 * contract sends its ship to a destination from the game's destination list (a distinct one while
 * there are more destinations than contracts), the destination is kept until the trade's goods
 * are collected, the server hears which trade began and where the ship went, and the ship sails
 * home when its trade is done.
 */
public class TradeRouteTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"},{\"id\":\"gold\",\"name\":\"Gold\"}],"
			+ "\"activities\":[{\"id\":\"zcontract\",\"name\":\"Contract\"},{\"id\":\"postcontract\",\"name\":\"Collect\"},{\"id\":\"happyharvest\",\"name\":\"Collect\"}],"
			+ "\"assetCategories\":[{\"id\":\"trade\",\"name\":\"Trade\"}],"
			+ "\"assets\":[{\"id\":\"harbor_trade\",\"name\":\"Harbor\",\"assetCategory\":{\"id\":\"trade\"}}],"
			+ "\"assetStates\":[{\"id\":41,\"name\":\"sailing\",\"state\":\"sailing\",\"asset\":{\"id\":\"harbor_trade\"},\"activity\":{\"id\":\"zcontract\"},\"next\":{\"id\":42},\"activityDuration\":600},"
			+ "{\"id\":42,\"name\":\"unloading\",\"state\":\"unloading\",\"asset\":{\"id\":\"harbor_trade\"},\"activity\":{\"id\":\"postcontract\"},\"next\":{\"id\":40}},"
			+ "{\"id\":40,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"harbor_trade\"},\"activity\":{\"id\":\"NULL\"}}],"
			+ "\"assetStateCosts\":[{\"id\":1,\"assetState\":{\"id\":41},\"level\":1,\"resource\":{\"id\":\"silver\"},\"quantity\":100},"
			+ "{\"id\":2,\"assetState\":{\"id\":41},\"level\":2,\"resource\":{\"id\":\"silver\"},\"quantity\":200},"
			+ "{\"id\":3,\"assetState\":{\"id\":41},\"level\":2,\"resource\":{\"id\":\"gold\"},\"quantity\":1},"
			+ "{\"id\":4,\"assetState\":{\"id\":41},\"level\":3,\"resource\":{\"id\":\"silver\"},\"quantity\":300},"
			+ "{\"id\":5,\"assetState\":{\"id\":41},\"level\":4,\"resource\":{\"id\":\"silver\"},\"quantity\":0}],"
			+ "\"assetProperties\":[{\"id\":1,\"assetId\":\"harbor_trade\",\"level\":4,\"name\":\"capacity\",\"value\":\"1\"}],"
			+ "\"gameParameters\":[{\"id\":\"trade_journey_destinations_1\",\"value\":\"%s\"}]}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static final List<String> voyages = new ArrayList<String>();
	private final List<String> sent = new ArrayList<String>();
	private TradeActor harbor;
	private ShipActor ship;

	/** A trading post whose activity callout is not built. */
	public static class Harbor extends TradeActor {
		Harbor() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void activateActivityStatus() {
		}
	}

	/** A ship whose voyages are recorded, not sailed. */
	public static class Ship extends ShipActor {
		Ship() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		public void moveToHome() {
			voyages.add("home");
		}
	}

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.installTown(sent);
		ServerConfig.TRADE_CONTRACT_START_URL = "http://127.0.0.1/trade_contract_start?";
		TradeActor.disposeOnFinish();
		ShipActor.disposeOnFinish();

		UserAsset userAsset = PopupTestSupport.allocate(UserAsset.class);
		userAsset.id = 66;
		harbor = PopupTestSupport.allocate(Harbor.class);
		PopupTestSupport.set(harbor, "userAsset", userAsset);
		ship = PopupTestSupport.allocate(Ship.class);
		voyages.clear();
		PopupTestSupport.set(ship, "associatedActor", harbor);
		ship.contractDestinations = new HashMap<Integer, String>();
		PopupTestSupport.set(harbor, "producedCitizenActor", ship);
	}

	@After
	public void tearDown() throws Exception {
		TradeActor.disposeOnFinish();
		ShipActor.disposeOnFinish();
		PopupTestSupport.uninstall();
	}

	private void market(String destinations) throws Exception {
		PopupTestSupport.loadMarket(String.format(MARKET, destinations));
		PopupTestSupport.set(harbor.userAsset, "asset", AssetHelper.getAsset("harbor_trade"));
	}

	@Test
	public void oneContractPerLevelWithGoods() throws Exception {
		market("Kiwi Bay,Coral Isle,Fog Harbor");
		Map<Integer, Integer> contracts = harbor.getAvailableContractCountMap();
		// level 4 trades nothing
		assertEquals("{1=1, 2=2, 3=1}", contracts.toString());
	}

	@Test
	public void eachContractGetsItsOwnDestinationWhileThereAreEnough() throws Exception {
		market("Alder Cove,Bramble Bay,Cedar Key,Dune Point,Elm Harbor");

		assertEquals("Elm Harbor", ship.getDestination(1));
		assertEquals("Bramble Bay", ship.getDestination(2));
		assertEquals("Cedar Key", ship.getDestination(3));
		// kept for the running trade
		assertEquals("Elm Harbor", ship.getDestination(1));

		ServerApi.takeAction(ServerAction.TRADE_CONTRACT_START, harbor, 2);
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).startsWith("http://127.0.0.1/trade_contract_start?user_id=42&asset_id=harbor_trade"));
		assertTrue(sent.get(0), sent.get(0).endsWith("&trade_step=2&trade_destination=Bramble Bay"));

		// collecting the first trade's goods frees its destination: the next trade of that level
		// picks again among the places no other trade holds
		ship.postProcessContractCompletion(1);
		assertEquals("Alder Cove", ship.getDestination(1));
	}

	@Test
	public void destinationsRepeatWhenContractsOutnumberThem() throws Exception {
		market("Kiwi Bay,Coral Isle");
		assertEquals("Kiwi Bay", ship.getDestination(1));
		assertEquals("Coral Isle", ship.getDestination(2));
		assertEquals("Kiwi Bay", ship.getDestination(3));
		assertEquals("&trade_step=3&trade_destination=Kiwi Bay", harbor.buildBiInfoUrl(3));
		// a level without a trade contract names no destination
		assertEquals("&trade_step=4", harbor.buildBiInfoUrl(4));
	}

	@Test
	public void theShipSailsHomeWhenItsTradeIsDone() throws Exception {
		market("Kiwi Bay,Coral Isle");
		PopupTestSupport.installAssets(folder.getRoot(), false);
		UserAsset userAsset = harbor.userAsset;
		PopupTestSupport.set(userAsset, "state", AssetHelper.getAssetState(42));
		PopupTestSupport.set(userAsset, "lvl", 1);
		PopupTestSupport.set(harbor, "assetDrawables", new HashMap<Object, Object>());
		harbor.afterStateTransition(AssetHelper.getAssetState(41), AssetHelper.getAssetState(42), new HashMap<Resource, Integer>(), 0);
		assertEquals("[home]", voyages.toString());
	}
}
