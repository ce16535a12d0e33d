package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.popups.PopupTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The player's resources and levels: spending and earning change the stored counts, spending more
 * than is held is refused, and reaching a level's minimum moves the player up, several levels at
 * once when the gain covers them.
 */
public class UserResourcesTest {

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.installPlayer("{\"version\":1400000000,"
				+ "\"resources\":[{\"id\":\"happiness\"},{\"id\":\"xp\"},{\"id\":\"silver\"}],"
				+ "\"levels\":[{\"id\":1,\"resource\":{\"id\":\"happiness\"},\"level\":1,\"minQuantity\":0,\"maxHouseCount\":2},"
				+ "{\"id\":2,\"resource\":{\"id\":\"happiness\"},\"level\":2,\"minQuantity\":50,\"maxHouseCount\":4},"
				+ "{\"id\":3,\"resource\":{\"id\":\"happiness\"},\"level\":3,\"minQuantity\":120,\"maxHouseCount\":6},"
				+ "{\"id\":4,\"resource\":{\"id\":\"happiness\"},\"level\":4,\"minQuantity\":300,\"maxHouseCount\":9},"
				+ "{\"id\":5,\"resource\":{\"id\":\"xp\"},\"level\":1,\"minQuantity\":0}]}");
		User.initializeResource(Resource.SILVER, 100);
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void spendingAndEarningChangeTheStoredCount() {
		User.updateResourceCount(Resource.SILVER, -30);
		assertEquals(70, User.getResourceCount(Resource.SILVER));
		User.updateResourceCount(Resource.SILVER, 45);
		assertEquals(115, User.getResourceCount(Resource.SILVER));
	}

	@Test
	public void spendingMoreThanHeldIsRefused() {
		User.updateResourceCount(Resource.SILVER, -101);
		assertEquals(100, User.getResourceCount(Resource.SILVER));
	}

	@Test
	public void gainsMoveTheLevelUpPastEveryMinimumReached() throws Exception {
		User.updateResourceCount(Resource.HAPPINESS, 40);
		assertEquals(1, User.getLevel(Resource.HAPPINESS));

		// a level-up shows its popup, which is built on the render thread
		PopupTestSupport.onRenderThread(() -> User.updateResourceCount(Resource.HAPPINESS, 90));
		assertEquals(3, User.getLevel(Resource.HAPPINESS));
		assertEquals(6, User.getCurrentMaxHouseCount());
		assertEquals(300, User.nextLevelMap.get(Resource.HAPPINESS).minQuantity);

		// a spend never lowers the level
		User.updateResourceCount(Resource.HAPPINESS, -100);
		assertEquals(3, User.getLevel(Resource.HAPPINESS));

		PopupTestSupport.onRenderThread(() -> User.updateResourceCount(Resource.HAPPINESS, 400));
		assertEquals(4, User.getLevel(Resource.HAPPINESS));
		assertNull(User.nextLevelMap.get(Resource.HAPPINESS));
	}

	@Test
	public void aPlayerWithASegmentIsDisposedWhole() {
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userSegmentAction = new Integer[] { 1 };
		User.updateUserSegmentData();
		User.afterLaunchRunnables.add(null);

		// a restart or a location switch disposes the player
		User.disposeOnFinish();
		assertEquals(0, User.userSegmentAction.size());
		assertEquals(0, User.afterLaunchRunnables.size());
	}
}
