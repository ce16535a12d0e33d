/*
 * Tests RaidPopupModel for challenge_raid against a market of three item rewards for that item,
 * loaded by installMarket before each test. State shared between tests is static:
 * RaidNetworkManager's found krakens, disposed after each test, and
 * GameParameter.maxUserFoundKrakens, which one test lowers and then sets to 5. The tests cover the
 * outcome of a cast, the milestones crossed by a points gain, feeding a kraken whose end time is
 * past, and a server response listing krakens.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.ServerAction;
import com.draviria.workers.CustomRunnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class RaidPopupModelTest {
    /**
     * Rewards are listed out of quantity order (500, 100, 1000); the milestone test expects them
     * back sorted by itemQuantity.
     */
    static final String MARKET = "{\"version\":1400000000,\"itemRewards\":["
            + "{\"id\":\"m2\",\"itemId\":\"challenge_raid\",\"itemRewardName\":\"gold\",\"itemQuantity\":500,\"rewardAdditionFactor\":20},"
            + "{\"id\":\"m1\",\"itemId\":\"challenge_raid\",\"itemRewardName\":\"axe\",\"itemQuantity\":100,\"rewardAdditionFactor\":2},"
            + "{\"id\":\"m3\",\"itemId\":\"challenge_raid\",\"itemRewardName\":\"axe\",\"itemQuantity\":1000,\"rewardAdditionFactor\":5}]}";

    /**
     * JUnit builds a new instance for each test method, so each test gets a new model.
     */
    RaidPopupModel model = new RaidPopupModel("challenge_raid");

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.installMarket(MARKET);
        PopupTestSupport.preferences.put("kiwi_user_id_007", "7");
    }

    @After
    public void tearDown() throws Exception {
        // Krakens added through getInstance live in the manager, not in the model, so the manager
        // is disposed after each test.
        RaidNetworkManager.disposeOnFinish();
        PopupTestSupport.closeGameDb();
    }

    /**
     * Rewards built here differ only in rewardType, which getState reads to tell a kraken from a
     * fish.
     */
    static FeatureReward reward(String rewardType) {
        FeatureReward reward = new FeatureReward();
        reward.rewardType = rewardType;
        reward.reward = "challenge_points";
        reward.quantity = 50;
        return reward;
    }

    @Test
    public void aCastBringsAFishAKrakenOrNothing() {
        // A true first argument gives FAILURE whatever the reward; with false, the reward type
        // picks a fish or a kraken.
        assertEquals(RaidState.FAILURE, model.getState(true, reward("challenge_points")));
        assertEquals(RaidState.FISH_FOUND, model.getState(false, reward("challenge_points")));
        assertEquals(RaidState.KRAKEN_FOUND, model.getState(false, reward("challenge_points_kraken")));

        // no more krakens than a player may find in one challenge
        GameParameter.maxUserFoundKrakens = 1;
        UserKraken found = new UserKraken();
        found.challenge_id = "challenge_raid";
        found.user_id = User.getUserId();
        // One kraken already found by this user in this challenge meets the cap of 1, so a kraken
        // reward now gives FAILURE.
        RaidNetworkManager.getInstance().addKraken(found);
        assertEquals(RaidState.FAILURE, model.getState(false, reward("challenge_points_kraken")));
        GameParameter.maxUserFoundKrakens = 5;
    }

    @Test
    public void pointsPayTheMilestonesTheyCross() {
        List<ItemReward> mileStones = model.getMileStones();
        assertEquals(100, mileStones.get(0).itemQuantity);
        assertEquals(1000, mileStones.get(2).itemQuantity);

        // From 90 to 500 points, the 100 axe and 500 gold milestones lie in between and come back
        // in ascending order; 1000 is not reached.
        List<ItemReward> crossed = model.getMileStonesCrossed(90, 500);
        assertEquals(2, crossed.size());
        assertEquals("axe", crossed.get(0).itemRewardName);
        assertEquals("gold", crossed.get(1).itemRewardName);
        // From 100 to 499 nothing is crossed: the starting value is not counted again, and 500
        // lies above the end, while the case above shows the end value is counted.
        assertEquals(0, model.getMileStonesCrossed(100, 499).size());
    }

    @Test
    public void aKrakenWhoseTimeIsOverIsNotFed() {
        List<String> sent = new ArrayList<String>();
        // From here on, every server call is recorded in sent, so an empty list shows nothing was
        // sent.
        PopupTestSupport.recordServerCalls(sent);
        UserKraken kraken = new UserKraken();
        kraken.challenge_id = "challenge_raid";
        kraken.user_id = User.getUserId();
        // An end time 60 seconds before the server's current time puts the kraken past its time.
        kraken.end_time = Utility.getCurrentEpochTimeOnServer() - 60;

        // feedKraken returns -1 and leaves the feed count, the user's points and the server
        // untouched.
        assertEquals(-1, model.feedKraken(kraken, false, null));
        assertEquals(0, kraken.feed);
        assertEquals(0, model.getUserPoints());
        assertEquals("[]", sent.toString());
    }

    @Test
    public void aKrakenOfAPlayerWithAnApostropheInHisNameIsKept() {
        GameResponse response = new GameResponse();
        response.action = ServerAction.GET_KRAKENS;
        // The krakens' JSON travels in the response's itemId; the user name contains an
        // apostrophe.
        response.itemId = "{\"krakens\":[{\"challenge_id\":\"challenge_raid\",\"user_id\":\"" + User.getUserId()
                + "\",\"user_name\":\"Bea O'Neil\"}]}";
        RaidNetworkManager.getInstance().onGameServerResponse(response);
        // runQ is called so the work the response queued has run before the count is checked.
        CustomRunnable.runQ();
        assertEquals(1, RaidNetworkManager.getFoundKrakenCount("challenge_raid"));
    }
}
