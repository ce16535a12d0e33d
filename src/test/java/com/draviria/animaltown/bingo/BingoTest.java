package com.draviria.animaltown.bingo;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BingoTest {
    static {
        GdxNativesLoader.disableNativesLoading = true;
    }

    @After
    public void clear() {
        BingoWinner.bingoWinners.clear();
        UserBingoTicket.userBingoTickets.clear();
    }

    @Test
    public void mainCallsEveryNumberOnce() {
        // every call time lies before "now", so all numbers come at once
        List<Integer> called = new ArrayList<Integer>(Main.getNums(75, 1, 1000, 1).toList().toBlocking().single());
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
        BingoWinner.bingoWinners.add(new BingoWinner(2, 3, 30, 52012, "row_1", 0, "me"));
        BingoWinner.bingoWinners.add(new BingoWinner(2, 3, 30, 99999, "row_1", 0, "other"));

        assertSame(BingoWinner.NA, BingoWinner.getResult(tickets, BingoType.row_1, 29));
        BingoWinner.Result won = BingoWinner.getResult(tickets, BingoType.row_1, 30);
        assertEquals(1, won.status);
        assertEquals(2, won.winners);
        assertSame(BingoWinner.NA, BingoWinner.getResult(tickets, BingoType.corners, 40));
    }
}
