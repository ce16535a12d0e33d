/*
 * Checks when a cabin's citizen appears, using a one-cabin market loaded in setUp. setUp collects
 * server requests, installs assets in a temporary folder, replaces the game stage with a Town that
 * only collects added actors, installs the doober HUD and gives 100 silver. tearDown resets
 * citizen state before uninstalling. Each test places a Cabin whose callout is stubbed, drives
 * afterStateTransition or initializeStateTransitions, and then inspects producedCitizenActor, the
 * scheduled popups or the citizen's action state.
 */
package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D8: citizens. A house's first rent brings its citizen, and a citizen new to the town is
 * introduced by the new-citizen popup; a house past its rent has its citizen again at load.
 */
public class NewCitizenTest {

	static {
		// Stops libGDX from loading its native libraries before any test class code runs.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * The cabin's last state 21 harvests every 120 s back to itself, and happy state 22 leads to
	 * 21. The cabin_fox row ties the fox citizen to the cabin, and fox_idle is the only sprite
	 * animation defined.
	 */
	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"resources\":[{\"id\":\"silver\",\"name\":\"Silver\"}],"
			+ "\"activities\":[{\"id\":\"harvest\",\"name\":\"Collect\"},{\"id\":\"happyharvest\",\"name\":\"Collect\"},{\"id\":\"upgrade\",\"name\":\"Upgrade\"}],"
			+ "\"assetCategories\":[{\"id\":\"houses\",\"name\":\"Houses\"}],"
			+ "\"assets\":[{\"id\":\"cabin\",\"name\":\"Cabin\",\"assetCategory\":{\"id\":\"houses\"}}],"
			+ "\"assetStates\":[{\"id\":21,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"cabin\"},\"activity\":{\"id\":\"harvest\"},\"next\":{\"id\":21},\"activityDuration\":120},"
			+ "{\"id\":22,\"name\":\"happy\",\"state\":\"happy\",\"asset\":{\"id\":\"cabin\"},\"activity\":{\"id\":\"happyharvest\"},\"next\":{\"id\":21},\"activityDuration\":120}],"
			+ "\"citizens\":[{\"id\":\"fox\",\"name\":\"Fox\",\"numTilesX\":1,\"numTilesY\":1}],"
			+ "\"assetCitizens\":[{\"id\":\"cabin_fox\",\"asset\":{\"id\":\"cabin\"},\"citizen\":{\"id\":\"fox\"}}],"
			+ "\"spriteAnimations\":[{\"id\":1,\"type\":\"citizen\",\"target\":\"fox\",\"activity\":\"activity_idle\",\"name\":\"fox_idle\",\"fps\":4,\"continuous\":true}]}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<String> sent = new ArrayList<String>();

	/** A cabin whose activity callout is not built. */
	public static class Cabin extends CitizenProducerActor {
		Cabin() {
			super(null, null, null, null, null, false); // never run: allocated without a constructor
		}

		@Override
		protected void activateActivityStatus() {
		}
	}

	/** A town that only counts the actors put in it. */
	public static class Town extends FluidStage {
		Town() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public void addPlaceableActor(PlaceableActor actor) {
			// Adding an actor only appends it to placed, so a produced citizen needs no map tiles.
			placed.add(actor);
		}
	}

	/**
	 * This is static so that the static Town class can append to it.
	 */
	static final List<PlaceableActor> placed = new ArrayList<PlaceableActor>();

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.installTown(sent);
		PopupTestSupport.loadMarket(MARKET);
		PopupTestSupport.installAssets(folder.getRoot(), false);
		// Installing the allocated Town means any actor added to the stage lands in placed.
		KiwiGame.gameStage = PopupTestSupport.allocate(Town.class);
		PopupTestSupport.installDooberHud();
		User.getResources().put(Resource.SILVER, 100);
	}

	@After
	public void tearDown() throws Exception {
		Citizen.disposeOnFinish(); // each test's citizen starts locked
		PopupTestSupport.uninstall();
	}

	@Test
	public void theFirstRentBringsANewCitizenAndItsPopup() throws Exception {
		Cabin cabin = PopupTestSupport.drawn(PopupTestSupport.placedActor(Cabin.class, 31, "cabin", 21, 8, 13));

		// A harvest from 21 back to 21 at level 1 counts as the first rent. It should produce the
		// citizen and schedule the new-citizen popup.
		cabin.afterStateTransition(AssetHelper.getAssetState(21), AssetHelper.getAssetState(21), new HashMap<Resource, Integer>(), 1);
		assertNotNull(cabin.producedCitizenActor);
		assertNotNull(PopupGroup.getInstance().findScheduledPopup(WidgetId.NEW_ANIMAL_CITIZEN_POPUP));
	}

	@Test
	public void atLoadAHousePastItsRentHasItsCitizenWavingAtItsDoor() throws Exception {
		Cabin cabin = PopupTestSupport.placedActor(Cabin.class, 32, "cabin", 21, 8, 13);

		cabin.initializeStateTransitions(); // as User.initializeAssetStateTransition does at load
		// At load the citizen stands on the cabin's base tile and waves.
		assertSame(cabin.getBasePrimaryTile(), cabin.producedCitizenActor.getBasePrimaryTile());
		assertEquals(ActionActorState.WAVING, cabin.producedCitizenActor.actionActorComponent.getCurrentState());
	}

	@Test
	public void aHousesCitizenWavesAgainWhenItsHappyHarvestComes() throws Exception {
		Cabin cabin = PopupTestSupport.drawn(PopupTestSupport.placedActor(Cabin.class, 33, "cabin", 21, 8, 13));
		cabin.initializeStateTransitions();
		// The citizen is set to idle first, so a wave can only come from the transition below.
		cabin.producedCitizenActor.setState(ActionActorState.IDLE);

		// The transition from happy 22 to last 21 is what should make the citizen wave again.
		cabin.afterStateTransition(AssetHelper.getAssetState(22), AssetHelper.getAssetState(21), new HashMap<Resource, Integer>(), 1);
		assertEquals(ActionActorState.WAVING, cabin.producedCitizenActor.actionActorComponent.getCurrentState());
	}
}
