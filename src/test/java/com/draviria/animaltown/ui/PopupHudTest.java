/*
 * Checks that MainGame.onPopupActivated slides the HUD bar down and hides the town stage's active
 * layer, and that onPopupDeactivated restores both. Bar records its slide calls into the static
 * hud list instead of animating. The stages are allocated without constructors, and only the
 * fields the two callbacks touch are filled in. KiwiGame's private isGameStageInitialized flag is
 * set by reflection for the test and cleared afterwards.
 */
package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.core.groups.ObjectGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A popup coming up makes room on both stages (the HUD bar slides down, the town's active layer
 * hides) and its closing gives them back once no popup is left.
 */
public class PopupHudTest {

	/**
	 * Static so that Bar, a static nested class, can write to it; cleared in setUp.
	 */
	static final List<String> hud = new ArrayList<String>();

	public static class Bar extends ActiveModeHud {
		Bar() {
			super(0, 0, null); // never run: allocated without a constructor
		}

		@Override
		public void slideDown() {
			hud.add("down");
		}

		@Override
		public void slideUp() {
			hud.add("up");
		}
	}

	private FluidStage town;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		hud.clear();
		FixedStage ui = KiwiGame.uiStage;
		ui.activeModeHud = PopupTestSupport.allocate(Bar.class);
		// FixedStageGroup is an inner class of FixedStage, so it is created through the ui
		// instance and set by reflection.
		PopupTestSupport.set(ui, "hudGroup", ui.new FixedStageGroup());
		town = PopupTestSupport.allocate(FluidStage.class);
		// A real Group, so its visibility can be read after each callback.
		town.activeModeGroup = new Group();
		town.objectsGroup = PopupTestSupport.allocate(ObjectGroup.class);
		KiwiGame.gameStage = town;
		stagesReady(true);
	}

	@After
	public void tearDown() throws Exception {
		stagesReady(false);
		PopupTestSupport.uninstall();
	}

	/**
	 * The flag is private and static, so tearDown sets it back to false to keep later tests from
	 * seeing it on.
	 */
	private static void stagesReady(boolean ready) throws Exception {
		Field field = KiwiGame.class.getDeclaredField("isGameStageInitialized");
		field.setAccessible(true);
		field.set(null, ready);
	}

	@Test
	public void aPopupTakesTheHudAndTheTownLayerAndGivesThemBack() throws Exception {
		SettingsPopUp settings = PopupTestSupport.allocate(SettingsPopUp.class);
		MainGame game = new MainGame();

		game.onPopupActivated(settings);
		// Activation gives one slide down and hides the active layer.
		assertEquals("[down]", hud.toString());
		assertFalse(town.activeModeGroup.isVisible());

		game.onPopupDeactivated(settings);
		// Deactivation appends the slide up and shows the layer again.
		assertEquals("[down, up]", hud.toString());
		assertTrue(town.activeModeGroup.isVisible());
	}
}
