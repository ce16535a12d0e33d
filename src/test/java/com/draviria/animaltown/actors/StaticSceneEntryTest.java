package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.UserAsset;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D18: static scenes and the way home. Tapping a scene's entry building takes the player into the
 * scene when its files are on the device (the scene's marker and map); in edit mode the tap only
 * selects the building. The HUD's home button goes back to the home town.
 */
public class StaticSceneEntryTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static String selected;

	/** The town; the edit-mode context menu is recorded, not built. */
	public static class TownStage extends FluidStage {
		TownStage() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public void setContextActor(DraggableActor actor) {
			selected = actor.userAsset.getAsset().id;
		}
	}

	private StaticLocationActor entry;
	private KiwiGame game;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		// the ruins scene is bundled with the game
		new FileHandle(new File(folder.getRoot(), "internal/assetList"))
				.writeString("scenes/ruins/" + Config.MARKER_FILE_NAME + "\nscenes/ruins/ruins.tmx\n", false);
		PopupTestSupport.installAssets(folder.getRoot(), false);
		KiwiGame.gameStage = PopupTestSupport.allocate(TownStage.class);
		selected = null;
		game = PopupTestSupport.allocate(KiwiGame.class);
		setGameInstance(game);

		Asset asset = new Asset();
		asset.id = "sw_entry_ruins";
		UserAsset userAsset = PopupTestSupport.allocate(UserAsset.class);
		PopupTestSupport.set(userAsset, "asset", asset);
		entry = PopupTestSupport.allocate(StaticLocationActor.class);
		PopupTestSupport.set(entry, "userAsset", userAsset);
	}

	@After
	public void tearDown() throws Exception {
		KiwiGame.isStaticLocation = false;
		Config.CURRENT_STATIC_LOCATION = null;
		setGameInstance(null);
		PopupTestSupport.uninstall();
	}

	private static void setGameInstance(KiwiGame game) throws Exception {
		Field instance = KiwiGame.class.getDeclaredField("gameInstance");
		instance.setAccessible(true);
		instance.set(null, game);
	}

	@Test
	public void tappingTheEntryGoesIntoTheScene() {
		assertEquals("ruins", entry.getLocationName());

		entry.tap(0, 0, 1);

		assertEquals("[switchLocation(STATIC)]", PopupTestSupport.deviceCalls.toString());
		assertTrue(KiwiGame.isStaticLocation);
		assertEquals("ruins", Config.CURRENT_STATIC_LOCATION);
	}

	@Test
	public void inEditModeTheTapOnlySelects() {
		KiwiGame.gameStage.editMode = true;
		entry.tap(0, 0, 1);
		assertEquals("sw_entry_ruins", selected);
		assertTrue(PopupTestSupport.deviceCalls.isEmpty());
		assertFalse(KiwiGame.isStaticLocation);
	}

	@Test
	public void theHomeButtonGoesHome() {
		game.click(WidgetId.HUD_SWITCH_LOCATION_BUTTON);
		assertEquals("[switchLocation(DEFAULT)]", PopupTestSupport.deviceCalls.toString());
	}
}
