/*
 * Checks SNLPopup's board helpers and the credit of its prize. readCells and readJumps parse a
 * board string made of a cell count, ';', then from-to jump pairs separated by commas, and move
 * applies a roll to a position. The second test takes the payout for SNLPopup.PAYOUT_TYPE from the
 * bundled game data and credits it through a GenericPopupBoth.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.Reward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SNLPopupTest {

    @Test
    public void laddersLiftSnakesDropAndTheLastCellStopsTheToken() {
        // 20 cells. 3-11 lifts the token from cell 3 to 11, and 17-4 drops it from 17 to 4.
        String board = "20;3-11,17-4";
        int cells = SNLPopup.readCells(board);
        Map<Integer, Integer> jumps = SNLPopup.readJumps(board);
        assertEquals(20, cells);
        assertEquals(5, SNLPopup.move(cells, jumps, 0, 5));
        assertEquals(11, SNLPopup.move(cells, jumps, 0, 3));
        assertEquals(4, SNLPopup.move(cells, jumps, 14, 3));
        // 16 + 6 = 22 passes the board, so the token stops on the last cell, 19 (cells - 1).
        assertEquals(19, SNLPopup.move(cells, jumps, 16, 6));
    }

    @Test
    public void theLastCellsResourcePrizeIsCreditedByItsShippedPrizePopup() throws Exception {
        PopupTestSupport.install();
        PopupTestSupport.openBundledGameDb();
        try {
            SlotPayout prize = SlotProbabilityModel.getReward(SNLPopup.PAYOUT_TYPE);
            DbResource.Resource resource = DbResource.findByResourceId(prize.reward);
            // The resource starts at 0, so after the credit its count equals the prize quantity.
            User.initializeResource(resource, 0);
            // onFinish shows the prize popup only when its definition is there; closing it credits the prize
            assertNotNull(AssetHelper.getInstance(PopupDefinition.class, WidgetId.SNL_REWARD_RESOURCE.name()));
            GenericPopupBoth popup = PopupTestSupport.allocate(GenericPopupBoth.class);
            popup.reward = new Reward();
            popup.reward.itemId = prize.reward;
            popup.reward.quantity = prize.quantity;
            // Closing the popup is the step that credits its reward to the user's resources.
            popup.reward();
            assertEquals(prize.quantity, User.getResourceCount(resource));
        } finally {
            PopupTestSupport.uninstall();
        }
    }
}
