/*
 * Checks that AndroidGame.checkWebView at "app_init" clears
 * CrossPromoGame.IS_FIRST_TIME_IN_SESSION, the flag that limits that ad request to once a session.
 * setUp gives the game what it reads at that point: a GamePopupGroup answered through
 * PopupTestSupport for getPopupGroup, Gdx.app pointing at the activity, and an XP level of 12 for
 * the player.
 */
package com.draviria.shipwrecked;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.GamePopupGroup;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.xpromo.CrossPromoGame;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Cross-promotion web views: checkWebView asks for an ad at "app_init" only once a session.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoWebViewTest {
	static {
		// Turns off libGDX native loading before any test in this class.
		GdxNativesLoader.disableNativesLoading = true;
	}

	private ActivityController<AndroidGame> controller;

	@Before
	public void setUp() throws Exception {
		// Takes the activity through create, start and resume before the popup setup.
		controller = Robolectric.buildActivity(AndroidGame.class).create().start().resume();
		// the game's popup group and the player's level, as the boot leaves them
		PopupTestSupport.install();
		// A one-element array, so the lambda can return the group that is only created after the
		// stored instance is cleared.
		final PopupGroup[] group = new PopupGroup[1];
		PopupTestSupport.gameAnswers.put("getPopupGroup", args -> group[0]);
		// Points Gdx.app at this activity, so libGDX-side code reaches it.
		Gdx.app = controller.get();
		// Clears PopupGroup's static instance, so no group left by an earlier test is reused.
		setPopupGroup(null);
		group[0] = new GamePopupGroup();
		Level level = new Level();
		// The player's XP level is set to 12 in User.currentLevelMap.
		level.level = 12;
		User.currentLevelMap.put(Resource.XP, level);
		// Starts from a fresh session, so the assertion shows that checkWebView itself cleared the
		// flag.
		CrossPromoGame.IS_FIRST_TIME_IN_SESSION = true;
	}

	@Test
	public void appInitAsksForAnAdOnlyOnceASession() {
		AndroidGame game = controller.get();
		game.checkWebView("app_init", false);
		assertFalse(CrossPromoGame.IS_FIRST_TIME_IN_SESSION);
	}

	/**
	 * Writes the private static "instance" field of PopupGroup by reflection.
	 */
	private static void setPopupGroup(PopupGroup group) throws Exception {
		Field field = PopupGroup.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, group);
	}
}
