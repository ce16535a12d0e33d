/*
 * Drives the game activity under Robolectric to check the Google sign-in hooks, the achievement
 * hooks and the +1 prompt dialog. Before each test the activity is taken to a visible, focused
 * state with a stored user id, and it is destroyed after the test. The tests then reach the game
 * through static state that this setup fills, such as KiwiGame.googleServiceListener and the User
 * preferences. Results are read through Robolectric shadows, meaning the latest dialog shown and
 * the next activity started.
 */
package com.draviria.shipwrecked;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Google services with Play services absent (the stand-in): no one is signed in, signing in asks the
 * player to install Play services, achievements go nowhere; the Google+ prompt opens its layout and
 * its button credits the player and opens the store.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleServicesTest {
	static {
		// Set in the class's static initialiser, so it takes effect before any test builds the
		// activity and loads libGDX classes.
		GdxNativesLoader.disableNativesLoading = true;
	}

	private ActivityController<AndroidGame> controller;
	private AndroidGame game;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new activity that has run create, start, resume and visible.
		controller = Robolectric.buildActivity(AndroidGame.class).create().start().resume().visible();
		game = controller.get();
		// Focus is reported to the activity directly, as a window gaining focus would report it.
		game.onWindowFocusChanged(true);
		// a player who has a user id already
		game.getPreference().put("kiwi_user_id_007", "7");
	}

	@After
	public void tearDown() throws Exception {
		// Finishing the lifecycle here means the next test's setUp starts from a new activity.
		controller.pause().stop().destroy();
	}

	@Test
	public void signingInWithoutPlayServicesAsksToInstallThem() {
		// the boot hands the activity's Google services to the game; the start tried to sign in
		game.initializeGame(false);
		assertFalse(KiwiGame.googleServiceListener.isSignedIn());

		KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_IN);
		// The sign-in click may post its dialog to the main looper, so the looper is idled before
		// the latest dialog is read.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("Google Play services", shadowOf(dialog).getTitle().toString());
		// The message is compared with the string resource, so the check follows whatever text the
		// resource holds.
		assertEquals(game.getString(R.string.update_google_play_services_message_install), shadowOf(dialog).getMessage().toString());
		assertFalse(KiwiGame.googleServiceListener.isSignedIn());

		KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_ACHIEVEMENTS);
		KiwiGame.googleServiceListener.notify(Config.GoogleServiceTarget.ACHIEVEMENTS, Config.GoogleServiceAction.UNLOCK, "first_harvest", 0);
		// With no one signed in, neither opening achievements nor unlocking one may start an
		// activity; getNextStartedActivity returns null when nothing was started.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void theGooglePlusPromptCreditsThePlayerAndOpensTheStore() {
		GooglePlusDialog.checkAndActivate(game, PopUp.POPUP_SOURCE.BONUS_CENTER_SOCIAL);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GooglePlusDialog);
		assertTrue(dialog.isShowing());
		// no Play services: the +1 button is hidden and the plain button does its work
		assertEquals(View.GONE, dialog.findViewById(R.id.plus_one_button).getVisibility());
		Button button = (Button) dialog.findViewById(R.id.buttonback);
		assertEquals("+1", button.getText().toString());
		// Showing the prompt stores the current XP level as a string preference; the level-spacing
		// test depends on this stored value.
		assertEquals(String.valueOf(User.getLevel(Resource.XP)), User.getPreference("googleplus_shown_level"));

		button.performClick();
		assertEquals("true", User.getPreference("googleplus_tapped"));
		// The click both sets the tapped flag and starts a VIEW intent at the store's details URI
		// for this package.
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.draviria.shipwrecked", store.getDataString());

		((TextView) dialog.findViewById(R.id.delayButton)).performClick();
		// The delay button only closes the dialog and records nothing checked here.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theGamesOwnPromptWaitsForItsLevelsAndStopsOnceTapped() {
		Level level = new Level();
		// Putting a Level into the shared map lets the test set the XP level directly; the finally
		// block removes it so later tests do not see it.
		User.currentLevelMap.put(Resource.XP, level);
		try {
			level.level = GameParameter.googlePlusShowLevel - 1;
			assertFalse(promptShown());
			level.level = GameParameter.googlePlusShowLevel;
			assertTrue(promptShown());
			// shown at this level: again only googlePlusShowLevelInterval levels later
			level.level = GameParameter.googlePlusShowLevel + GameParameter.googlePlusShowLevelInterval - 1;
			assertFalse(promptShown());
			level.level = GameParameter.googlePlusShowLevel + GameParameter.googlePlusShowLevelInterval;
			assertTrue(promptShown());
			User.setPreference("googleplus_tapped", "true");
			// Once the tapped flag is true, even a level ten past the last showing brings no
			// prompt.
			level.level += 10;
			assertFalse(promptShown());
		} finally {
			User.currentLevelMap.remove(Resource.XP);
		}
	}

	/**
	 * Detects a showing by comparing Robolectric's latest-dialog reference before and after the
	 * call. A shown dialog is dismissed, so each call starts with the prompt closed. This relies
	 * on every showing creating a new Dialog object.
	 */
	private boolean promptShown() {
		Dialog before = ShadowDialog.getLatestDialog();
		GooglePlusDialog.checkAndActivate(game);
		Dialog latest = ShadowDialog.getLatestDialog();
		if (latest == before)
			return false;
		latest.dismiss();
		return true;
	}
}
