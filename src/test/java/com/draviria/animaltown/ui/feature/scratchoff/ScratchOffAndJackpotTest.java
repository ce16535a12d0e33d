/*
 * Checks the scratch-off ticket logic and the jackpot notifier against a fresh in-memory game
 * database built from MARKET before each test. Scratching takes one ticket collectable and returns
 * the drawn feature reward, or null when no ticket is owned; collect then credits that reward. The
 * jackpot test shows that a server response reaches listeners only after the CustomRunnable queue
 * is run. Collectable counts, the jackpot singletons and AssetHelper's feature-reward map are
 * static, so tearDown puts each one back before the next test.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.Parameter;
import com.draviria.workers.CustomRunnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ScratchOffAndJackpotTest {
    /**
     * The sword reward is the only scratch_off row and has probability 1, so the draw is fixed;
     * its quantity of 20 is what the first test expects to be credited.
     */
    static final String MARKET = "{\"version\":1400000000,"
            + "\"collectables\":[{\"id\":\"scratch_ticket_collectable\",\"name\":\"Ticket\"},{\"id\":\"sword_collectable\",\"name\":\"Sword\"}],"
            + "\"plans\":[{\"id\":61,\"name\":\"scratch_off_ticket\",\"cost\":10,\"costGold\":10}],"
            + "\"planItems\":[{\"id\":1,\"plan\":{\"id\":61},\"itemType\":\"collectableid\",\"itemId\":\"scratch_ticket_collectable\",\"quantity\":1}],"
            + "\"featureRewards\":[{\"id\":1,\"featureType\":\"scratch_off\",\"rewardType\":\"collectable\",\"reward\":\"sword_collectable\",\"quantity\":20,\"probability\":1}]}";

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.installMarket(MARKET);
        // This is the same key that installTown fills with the player id; here it holds 7.
        PopupTestSupport.preferences.put("kiwi_user_id_007", "7");
    }

    @After
    public void tearDown() throws Exception {
        // Counts live in static User state across tests, so adding the negative of each count
        // brings it back to 0.
        User.addCollectableCount("scratch_ticket_collectable", -User.getCollectableCount("scratch_ticket_collectable"));
        User.addCollectableCount("sword_collectable", -User.getCollectableCount("sword_collectable"));
        JackpotInfo.disposeOnFinish();
        JackpotUserNotifier.disposeOnFinish();
        AssetHelper.featureRewardListMap.clear();
        PopupTestSupport.closeGameDb();
    }

    @Test
    public void scratchingUsesATicketAndUncoversThePrizeCollectedOnTap() {
        // No ticket is owned yet, so nothing is scratched.
        assertNull(ScratchOffTicketPopup.scratchTicket());
        User.addCollectableCount("scratch_ticket_collectable", 1);
        FeatureReward prize = ScratchOffTicketPopup.scratchTicket();
        assertEquals("sword_collectable", prize.reward);
        // The single ticket was used up by the scratch.
        assertEquals(0, ScratchOffTicketPopup.getTicketCount());
        ScratchOffTicketPopup.collect(prize);
        assertEquals(20, User.getCollectableCount("sword_collectable"));
    }

    @Test
    public void theJackpotAnswerReachesTheListenersOnTheRenderThread() {
        final List<String> rewards = new ArrayList<String>();
        JackpotUserNotifier.getInstance().addListener(new JackpotNotifier.JackpotListener() {
            public void onJackpotUpdate(JackpotInfo info) {
                rewards.add(info.getRewardQuantity() + " " + info.getReward());
            }
        });
        GameResponse response = new GameResponse();
        Parameter quantity = new Parameter();
        quantity.key = JackpotInfo.REWARD_QUANTITY;
        quantity.value = "12500";
        Parameter reward = new Parameter();
        reward.key = JackpotInfo.REWARD;
        reward.value = "gold";
        response.parameters = new Parameter[]{quantity, reward};
        JackpotUserNotifier.getInstance().onGameServerResponse(response);
        // The notifier only queues the update; nothing reaches the listener until runQ runs the
        // queue.
        assertEquals(0, rewards.size());
        CustomRunnable.runQ();
        // The listener writes the quantity, a space, then the reward, so 12500 and gold from the
        // two parameters become one entry.
        assertEquals("[12500 gold]", rewards.toString());
    }
}
