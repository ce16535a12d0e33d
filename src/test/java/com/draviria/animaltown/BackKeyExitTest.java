package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.social.SocialRegisterPopup;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D2: the back key. An open popup takes it first; then purchase, inventory and edit mode are left
 * in that order; only then the exit popup shows. Its YES closes the popup and exits the app, its
 * close button only closes the popup.
 */
public class BackKeyExitTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	/** What the stages were asked to do, in order. */
	static final List<String> calls = new ArrayList<String>();
	private static boolean popupOpen;
	private static BasePopUp current;

	public static class HudStage extends FixedStage {
		HudStage() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public void showExitPopUp(IClickListener listener) {
			calls.add("show exit popup");
		}

		@Override
		public void hideExitPopUp() {
			calls.add("hide exit popup");
		}
	}

	public static class TownStage extends FluidStage {
		TownStage() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public void stopPurchaseMode() {
			calls.add("stop purchase mode");
			purchaseMode = false;
		}

		@Override
		public void stopInventoryMode() {
			calls.add("stop inventory mode");
			inventoryMode = false;
		}

		@Override
		public void stopEditMode() {
			calls.add("stop edit mode");
			editMode = false;
		}
	}

	public static class Popups extends PopupGroup {
		@Override
		public boolean onBackPressed() {
			if (popupOpen) calls.add("popup back");
			return popupOpen;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T extends BasePopUp> T getCurrentPopUp() {
			return (T) current;
		}
	}

	private KiwiGame game;
	private TownStage town;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		calls.clear();
		popupOpen = false;
		final PopupGroup group = new Popups();
		PopupTestSupport.gameAnswers.put("getPopupGroup", args -> group);
		setStatic(PopupGroup.class, "instance", null);

		KiwiGame.uiStage = PopupTestSupport.allocate(HudStage.class);
		town = PopupTestSupport.allocate(TownStage.class);
		KiwiGame.gameStage = town;
		setStatic(KiwiGame.class, "isGameStageInitialized", true);
		game = PopupTestSupport.allocate(KiwiGame.class);
	}

	@After
	public void tearDown() throws Exception {
		setStatic(KiwiGame.class, "isGameStageInitialized", false);
		setStatic(PopupGroup.class, "instance", null);
		PopupTestSupport.uninstall();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Test
	public void backLeavesPopupThenModesThenAsksToExit() {
		popupOpen = true;
		town.purchaseMode = true;
		town.inventoryMode = true;
		town.editMode = true;

		for (int i = 0; i < 5; i++) {
			game.keyDown(Keys.BACK);
			if (i == 0) popupOpen = false;
		}

		assertEquals("[popup back, stop purchase mode, stop inventory mode, stop edit mode, show exit popup]", calls.toString());
		assertTrue(PopupTestSupport.deviceCalls.contains("stashWebView()"));
	}

	/** D2, D15, D17: BackSpace (DEL) in the team chat's or the Kiwi register's text field edits it: the popup stays open. */
	@Test
	public void backSpaceLeavesAPopupWithATextFieldOpen() throws Exception {
		for (Class<? extends BasePopUp> type : Arrays.asList(LeaderboardPopup.class, SocialRegisterPopup.class)) {
			current = PopupTestSupport.allocate(type);
			game.keyDown(Keys.DEL);
			assertFalse(type.getSimpleName(), current.isMarkedToStash());
		}
		assertTrue(calls.isEmpty());
	}

	@Test
	public void backBeforeTheTownIsReadyDoesNothing() throws Exception {
		setStatic(KiwiGame.class, "isGameStageInitialized", false);
		game.keyDown(Keys.BACK);
		assertTrue(calls.isEmpty());
	}

	@Test
	public void yesExitsAndCloseStays() throws Exception {
		game.click(WidgetId.CLOSE_BUTTON);
		Thread.sleep(300);
		assertEquals("[hide exit popup]", calls.toString());
		assertFalse(PopupTestSupport.deviceCalls.contains("exit()"));

		game.click(WidgetId.YES_BUTTON);
		// The exit waits 100 ms on its own thread.
		for (int i = 0; i < 50 && !PopupTestSupport.deviceCalls.contains("exit()"); i++) {
			Thread.sleep(20);
		}
		assertEquals("[hide exit popup, hide exit popup]", calls.toString());
		assertTrue(PopupTestSupport.deviceCalls.contains("exit()"));
	}
}
