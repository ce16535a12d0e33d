package com.draviria.animaltown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D16: visiting other towns from the HUD. The visit button goes to the next of the random towns
 * the server named ("id:name"), a town seen goes to the back of the list once the player is home again, and
 * "next" walks the remaining neighbours. In a visited town the player does one good deed, a boost
 * or a finished expansion; each visit starts with a new one.
 */
public class NeighbourVisitTest {

	public static class Hud extends ActiveModeHud {
		Hud() {
			super(0, 0, null); // never run: allocated without a constructor
		}

		@Override
		public void hideVerticalHUD(float duration) {
		}
	}

	private Hud hud;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		hud = PopupTestSupport.allocate(Hud.class);
		Level level = new Level();
		level.level = 6;
		User.currentLevelMap.put(Resource.XP, level);
		User.socialProfiles.put(SocialNetworkSource.KIWI, new SocialUser(42, "kiwi", "me", "Me"));
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.randomUsers = new String[] { "7:Seven", "8:Eight" };
		RandomNeighbor.initialize();
	}

	@After
	public void tearDown() throws Exception {
		User.currentLevelMap.clear();
		User.socialProfiles.clear();
		User.userDataWrapper = null;
		KiwiGame.isRandomVisit = false;
		KiwiGame.isNeighborVillage = false;
		KiwiGame.visitingNeighbor = null;
		ActiveModeHud.remainingNeighborsToVisit = null;
		PopupTestSupport.uninstall();
	}

	/** Goes where the device was asked to go, as KiwiGame.visitNeighbour and the stages do. */
	private SocialNeighbor arrive() {
		SocialNeighbor first = RandomNeighbor.randomUsers[0];
		assertEquals("visitNeighbour(" + first + ")", PopupTestSupport.deviceCalls.get(PopupTestSupport.deviceCalls.size() - 1));
		KiwiGame.visitingNeighbor = first;
		KiwiGame.isNeighborVillage = true;
		RandomNeighbor.onVist();
		return first;
	}

	/** Home again: the town stage clears the random flag and the visited neighbour before the HUD stage is told. */
	private void returnHome() {
		KiwiGame.isNeighborVillage = false;
		KiwiGame.isRandomVisit = false;
		KiwiGame.visitingNeighbor = null;
		RandomNeighbor.onReturn();
	}

	@Test
	public void theVisitButtonGoesToTheRandomTownsInTurn() {
		hud.click(WidgetId.NEIGHBOR_VISIT);
		assertTrue(KiwiGame.isRandomVisit);
		SocialNeighbor first = arrive();
		// the visit is titled with the name the server sent beside the id
		assertEquals(first.userId == 7 ? "Seven" : "Eight", KiwiGame.getVisitingNeighborUserName());
		returnHome();

		hud.click(WidgetId.NEIGHBOR_VISIT);
		SocialNeighbor second = arrive();
		assertNotEquals(first.userId, second.userId);
		returnHome();

		hud.click(WidgetId.NEIGHBOR_VISIT);
		assertEquals(first.userId, arrive().userId);
	}

	@Test
	public void belowTheSocialLevelThereIsNoVisit() throws Exception {
		User.currentLevelMap.get(Resource.XP).level = 5;
		try {
			hud.click(WidgetId.NEIGHBOR_VISIT);
		} catch (RuntimeException popupNeedsGl) {
			// the info popup is built next; it needs the skin
		}
		assertFalse(KiwiGame.isRandomVisit);
		assertTrue(PopupTestSupport.deviceCalls.isEmpty());
	}

	@Test
	public void nextGoesToTheNextNeighbourNotYetVisited() throws Exception {
		SocialNeighbor neighbour = new SocialNeighbor(9, "kiwi", "nine", "Nine");
		ActiveModeHud.remainingNeighborsToVisit = new ArrayList<SocialNeighbor>(Arrays.asList(neighbour));
		PopupTestSupport.set(hud, "neighborTownTimerContainer", PopupTestSupport.allocate(VerticalContainer.class));

		hud.click(WidgetId.HUD_NEXT_NEIGHBOR_BUTTON);

		assertEquals("[visitNeighbour(" + neighbour + ")]", PopupTestSupport.deviceCalls.toString());
	}

	@Test
	public void oneGoodDeedPerVisit() {
		hud.click(WidgetId.NEIGHBOR_VISIT);
		arrive();
		// an expansion counts once it was started here and is finished
		ExpansionHandler.afterExpansion(null);
		assertFalse(RandomNeighbor.isTaskOver());
		RandomNeighbor.afterExpansionStart();
		ExpansionHandler.afterExpansion(null);
		assertTrue(RandomNeighbor.isTaskOver());

		// the next town offers a new deed; a boost uses it up
		returnHome();
		hud.click(WidgetId.NEIGHBOR_VISIT);
		arrive();
		assertFalse(RandomNeighbor.isTaskOver());
		RandomNeighbor.afterBoost();
		assertTrue(RandomNeighbor.isTaskOver());
	}

	@Test
	public void theVisitedTownIsLaidOutAfresh() {
		// a town without second borders: the home town's renderer is dropped for the visit
		UserAssetRenderer home = UserAssetRenderer.getInstance();
		UserAssetRenderer.disposeOnSocialVisiting();
		assertNotSame(home, UserAssetRenderer.getInstance());
	}
}
