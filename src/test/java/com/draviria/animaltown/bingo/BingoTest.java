/*
 * Checks bingo call timing, winner lookup, round scheduling and reward-claim state under
 * Robolectric. Native library loading is switched off. The winner list and the user-ticket list
 * are static and shared, so clear() empties both after every test.
 */
package com.draviria.animaltown.bingo;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.util.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BingoTest {
    static {
        // Robolectric runs without the libGDX native libraries, so loading them is turned off
        // before any class that would load them is touched.
        GdxNativesLoader.disableNativesLoading = true;
    }

    @After
    public void clear() {
        // Both lists are static, so entries added by one test would otherwise show up in the next
        // test's lookups.
        BingoWinner.bingoWinners.clear();
        UserBingoTicket.userBingoTickets.clear();
    }

    @Test
    public void mainCallsEveryNumberOnce() {
        // every call time lies before "now", so all numbers come at once
        List<Integer> called = new ArrayList<Integer>(Main.getNums(75, 1, 1000, 1).toList().toBlocking().single());
        // Sorting removes any ordering of the emissions, so the comparison checks only that each
        // of 0..74 appears exactly once; a duplicate or a gap makes the lists differ.
        Collections.sort(called);
        List<Integer> expected = new ArrayList<Integer>();
        for (int i = 0; i < 75; i++)
            expected.add(i);
        assertEquals(expected, called);
    }

    @Test
    public void theAnnouncerGivesTheCallsAlreadyMadeAtOnce() {
        BingoAnnouncer announcer = new BingoAnnouncer(new Bingo());
        // 50 s per 10 calls is 5 s a call: 23 s after the start four calls are due
        List<Integer> due = announcer.getNums(75, 50, 1023, 1000).take(4).toList().toBlocking().single();
        assertEquals(Arrays.asList(0, 1, 2, 3), due);
    }

    @Test
    public void aTicketWinsALineOnceTheWinningCallIsReached() {
        BingoTicket ticket = new BingoTicket();
        UserBingoTicket mine = new UserBingoTicket(ticket, 52012, 2, 3);
        List<UserBingoTicket> tickets = Collections.singletonList(mine);
        // Two winners share bingo 2, round 3 and winning call 30; only the first carries this
        // ticket's id 52012.
        BingoWinner.bingoWinners.add(new BingoWinner(2, 3, 30, 52012, "row_1", 0, "me"));
        BingoWinner.bingoWinners.add(new BingoWinner(2, 3, 30, 99999, "row_1", 0, "other"));

        // At call 29 the winning call has not been reached, so the shared NA instance is returned;
        // at call 30 both recorded winners are counted.
        assertSame(BingoWinner.NA, BingoWinner.getResult(tickets, BingoType.row_1, 29));
        BingoWinner.Result won = BingoWinner.getResult(tickets, BingoType.row_1, 30);
        assertEquals(1, won.status);
        assertEquals(2, won.winners);
        // No winner is recorded for the corners type, so NA comes back even at a later call.
        assertSame(BingoWinner.NA, BingoWinner.getResult(tickets, BingoType.corners, 40));
    }

    @Test
    public void theLastRoundComesWithNoRoundAfterIt() {
        Bingo bingo = new Bingo();
        // Three rounds 600 s apart; nums holds one call list per round.
        bingo.rounds = 3;
        bingo.roundInterval = 600;
        bingo.nums = "[[1],[2],[3]]";
        // the last of the three rounds started 10 s ago
        bingo.roundStartTimeEpoc = Utility.getCurrentEpochTimeOnServer() - 2 * 600 - 10;
        // Builds the rounds from the fields set above; currentRounds reads them afterwards.
        bingo.getBingoRounds();
        List<Integer> current = new ArrayList<Integer>();
        for (BingoRound round : bingo.currentRounds().toList().toBlocking().single())
            current.add(round.nth);
        // Only the last round, nth 2, is current, because no round follows it.
        assertEquals(Arrays.asList(2), current);
    }

    @Test
    public void aWinWhoseRewardIsClaimedIsNoLongerPending() throws Exception {
        PopupTestSupport.setUserId("5");
        try {
            // as the server sends it: player 5 won bingo 2, round 3, and has had the reward
            BingoWinner won = new BingoWinner();
            won.b = 2;
            won.r = 3;
            won.p = 30;
            // The value combines user 5 with bingo 2 and round 3 in the arithmetic shown, so the
            // entry is tied to the player set above.
            won.u = 5 * BingoRound.mul + 2 * 1000 + 3 * 4;
            won.t = "row_1";
            won.rd = 1;
            won.nm = "me";
            BingoWinnerData data = new BingoWinnerData();
            data.bingoWinners = new BingoWinner[] {won};
            BingoWinner.addItems(data);
            assertFalse(BingoWinner.pendingForClaim(2, 3));
        } finally {
            // The user id is global, so it is reset in finally even when the assertion fails.
            PopupTestSupport.setUserId(null);
        }
    }
}
