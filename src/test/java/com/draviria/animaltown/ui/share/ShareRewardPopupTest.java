/*
 * Checks that closing either share-reward popup adds its rewards to the player's resources,
 * starting from 3 gold and 100 silver. The single-reward popup and the list popup have their
 * reward fields set directly, and are then closed with CLOSE_BUTTON.
 */
package com.draviria.animaltown.ui.share;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.Reward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D22: collecting share rewards: the new player's single reward and the list of friends' rewards
 * are each added to the player's resources when the popup is closed.
 */
public class ShareRewardPopupTest {

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		User.getResources().put(DbResource.Resource.GOLD, 3);
		User.getResources().put(DbResource.Resource.SILVER, 100);
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	/**
	 * Each call gets its own transactionId; itemId is the resource id in lower case, matching the
	 * resources set up above.
	 */
	private static Reward reward(String itemId, int quantity, String transactionId) {
		Reward reward = new Reward();
		reward.itemId = itemId;
		reward.quantity = quantity;
		reward.transactionId = transactionId;
		reward.advertiser = "friend";
		return reward;
	}

	@Test
	public void newPlayerRewardIsCollectedOnClose() throws Exception {
		NewUserShareRewardPopup popup = PopupTestSupport.allocate(NewUserShareRewardPopup.class);
		PopupTestSupport.set(popup, "reward", reward("gold", 5, "t1"));

		popup.click(WidgetId.CLOSE_BUTTON);

		// 3 + 5 = 8 gold; silver stays at 100 because the reward is only gold.
		assertEquals(8, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(100, User.getResourceCount(DbResource.Resource.SILVER));
	}

	@Test
	public void everyFriendRewardIsCollectedOnClose() throws Exception {
		ShareRewardPopup popup = PopupTestSupport.allocate(ShareRewardPopup.class);
		PopupTestSupport.set(popup, "rewards", Arrays.asList(reward("gold", 2, "t2"), reward("silver", 50, "t3"), reward("gold", 1, "t4")));

		popup.click(WidgetId.CLOSE_BUTTON);

		// Gold 3 + 2 + 1 = 6 and silver 100 + 50 = 150: every entry is added, including the two
		// for the same resource.
		assertEquals(6, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(150, User.getResourceCount(DbResource.Resource.SILVER));
	}
}
