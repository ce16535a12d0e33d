/*
 * Checks UpdateManager's version rules and the forced update popup's button. setUp replaces
 * KiwiGame.intentSender with a proxy that records each call as its method name, a colon and its
 * first argument. This lets the test see which store page is requested.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.animaltown.util.UpdateManager;
import com.draviria.animaltown.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D23: the update check's outcomes (forced below the forced minimum or for a listed version,
 * optional below the optional minimum, none otherwise) and what the forced prompt's Update does:
 * it opens the game's store page and keeps the game held.
 */
public class GameUpdatePopupTest {

	private final List<String> opened = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		KiwiGame.intentSender = (IntentSender) Proxy.newProxyInstance(IntentSender.class.getClassLoader(),
				new Class[] { IntentSender.class }, (proxy, method, args) -> {
					opened.add(method.getName() + ":" + (args == null ? "" : args[0]));
					return null;
				});
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void versionsBelowTheMinimumOrListedNeedTheUpdate() {
		UpdateManager updates = UpdateManager.getInstance();
		// forced minimum 1.4.0, optional minimum 1.6.2
		assertFalse(updates.isUpdateNotRequired("1.3.9", "1.4.0"));
		// Version parts compare as numbers, so 10 is above 4; a plain string comparison would put
		// 1.10.0 below 1.4.0.
		assertTrue(updates.isUpdateNotRequired("1.10.0", "1.4.0"));
		assertTrue(updates.isUpdateNotRequired("1.5.0", "1.4.0"));
		assertFalse(updates.isUpdateNotRequired("1.5.0", "1.6.2"));
		// A version equal to the minimum needs no update.
		assertTrue(updates.isUpdateNotRequired("1.6.2", "1.6.2"));

		// The listed entry " 1.7.1 " still matches 1.7.1, so listed entries are matched with
		// surrounding spaces ignored.
		assertTrue(updates.isMandatoryUpdateRequiredForCurrentVersion("1.7.1", Arrays.asList("1.7.0", " 1.7.1 ")));
		assertFalse(updates.isMandatoryUpdateRequiredForCurrentVersion("1.7.2", Arrays.asList("1.7.0", " 1.7.1 ")));
	}

	@Test
	public void forcedUpdateSendsThePlayerToTheStoreAndKeepsTheGameHeld() throws Exception {
		Config.APP_PACKAGE_NAME = "com.draviria.animaltown";
		// This is set before the click so that the last assertion can show the click leaves the
		// state as it was.
		KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
		GameUpdateForcedPopup popup = PopupTestSupport.allocate(GameUpdateForcedPopup.class);

		popup.click(WidgetId.GAME_UPDATE_BUTTON);

		// Exactly one intent call is made: goToGame with the package name set above.
		assertEquals(Arrays.asList("goToGame:com.draviria.animaltown"), opened);
		assertEquals(KiwiGame.GState.UPDATE_AVAILABLE, KiwiGame.gState);
	}
}
