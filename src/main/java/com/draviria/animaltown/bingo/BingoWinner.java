/*
 * Keeps a process-wide list of bingo winners per game and round and answers queries over it: who
 * won which pattern, how a reward is split, and whether the player's tickets won. initialize fills
 * the list from saved user data and addItems replaces it one round at a time. Each entry stores an
 * encoded player id that getUserId decodes, and getResult compares it directly against a ticket's
 * encoded id.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BingoWinner {
    /**
     * Result status 0 means no result yet and 2 means lost; status 1, built in getResult, means
     * won.
     */
    public static Result NA = new Result(0, 0);
    public static Result LOST = new Result(2, 0);
    /**
     * Shared by every query below; disposeOnFinish empties it.
     */
    public static List<BingoWinner> bingoWinners = new ArrayList<BingoWinner>();
    // Short field names match the keys of the deserialized winner data.
    int b;
    int r;
    int p;
    long u;
    BingoType bingoType;
    String t;
    String nm;
    int rd;

    /**
     * Per-entry cache, so a guest label is built once per id.
     */
    Map<Long, String> nameMap = new HashMap<Long, String>();

    public long getUserId() {
        // Reverses an id packed as id times BingoRound.mul, plus game times 1000, plus round times
        // 4.
        return (u - b * 1000 - r * 4) / BingoRound.mul;
    }

    public boolean isCurrentUser() {
        return getUserId() == Integer.parseInt(User.getUserId());
    }

    public int getAmount() {
        // Counts entries with the same game, round and pattern, this one included when it is in
        // the list, and splits the reward evenly with integer division: 100 shared by 3 gives 33
        // each.
        int total = 0;
        for (BingoWinner bingoWinner : bingoWinners) {
            if (bingoWinner.b == b && bingoWinner.r == r && bingoWinner.bingoType == bingoType) {
                total++;
            }
        }
        return bingoType.getRewardAmount() / total;
    }

    public DbResource.Resource getResource() {
        // The payout's resource name is uppercased to match the Resource constant.
        return DbResource.Resource.valueOf(StringUtils.toUpperCase(bingoType.getRewardResource()));
    }

    public BingoWinner() {

    }

    public BingoWinner(int game, int round, int pos, long encodedId, String bingoType, int rewardStatus, String name) {
        this.b = game;
        this.r = round;
        this.p = pos;
        this.u = encodedId;
        this.bingoType = BingoType.valueOf(bingoType);
        this.rd = rewardStatus;
        this.nm = name;
    }

    public String getName() {
        long userId = getUserId();
        // The current player shows as "You" first, then a server-sent name, then a generated guest
        // label.
        if (isCurrentUser()) {
            return "You";
        } else if (nm != null && !nm.isEmpty()) {
            return nm;
        }

        String guest = nameMap.get(userId);
        if (guest == null) {
            guest = "Guest " + userId;
            nameMap.put(userId, guest);
        }

        return guest;
    }

    public static boolean winnersAvailable(int game, int round) {
        for (BingoWinner bingoWinner : bingoWinners) {
            if (bingoWinner.b == game && bingoWinner.r == round)
                return true;
        }
        return false;
    }

    public static int getLastPos(int game, int round) {
        int last = 0;
        for (BingoWinner bingoWinner : bingoWinners) {
            if (bingoWinner.b == game && bingoWinner.r == round) {
                if (bingoWinner.p > last)
                    last = bingoWinner.p;
            }
        }
        // With no positive winning position for the round, the last number index, Bingo.n - 1, is
        // used.
        if (last > 0)
            return last;
        else
            return Bingo.n - 1;
    }


    /**
     * Checks each ticket against winners of the given pattern in that ticket's game and round. A
     * winning position later than currentPos means the draw has not reached it yet, so NA is
     * returned at once. The first ticket whose encoded id equals a winner's yields a win carrying
     * the count of all winners of that pattern in the round. Winners with no matching ticket give
     * LOST, and no winners at all give NA.
     */
    public static Result getResult(List<UserBingoTicket> tickets, BingoType type, int currentPos) {
        boolean available = false;
        for (UserBingoTicket ticket : tickets) {
            boolean currentUserPlaying = false;
            int all = 0;
            for (BingoWinner bingoWinner : bingoWinners) {
                if (type == bingoWinner.bingoType && bingoWinner.b == ticket.b && bingoWinner.r == ticket.r) {
                    if (bingoWinner.p > currentPos)
                        return NA;
                    if (bingoWinner.u == ticket.u)
                        currentUserPlaying = true;
                    all++;
                    available = true;
                }
            }
            if (currentUserPlaying)
                return new Result(1, all);
        }
        return available ? LOST : NA;
    }

    public static class Result {
        int status;
        int winners;

        public Result(int status, int winners) {
            this.status = status;
            this.winners = winners;
        }

        public boolean isNA() {
            return status == 0;
        }

        public boolean isLost() {
            return status == 2;
        }

        public boolean isSingleWinner() {
            return status == 1 && winners == 1;
        }

        public boolean isSharedWinner() {
            return status == 1 && winners > 1;
        }
    }

    /**
     * Appends to the existing list without clearing it, turning each saved pattern name into a
     * BingoType.
     */
    public static void initialize() {
        if (User.userDataWrapper.bingoWinners == null)
            return;
        for (BingoWinner bingoWinner : User.userDataWrapper.bingoWinners) {
            bingoWinners.add(new BingoWinner(bingoWinner.b, bingoWinner.r, bingoWinner.p, bingoWinner.u, bingoWinner.t, bingoWinner.rd, bingoWinner.nm));
        }
    }

    public static void disposeOnFinish(Boolean onClose) {
        bingoWinners.clear();
    }

    public static void addItems(BingoWinnerData bingoWinnerData) {

        if (bingoWinnerData == null || bingoWinnerData.bingoWinners == null || bingoWinnerData.bingoWinners.length <= 0)
            return;

        // The whole batch is taken to belong to the game and round of its first entry; old entries
        // for that round are removed and the batch is added, so an update replaces the round.
        int game = bingoWinnerData.bingoWinners[0].b;
        int round = bingoWinnerData.bingoWinners[0].r;

        List<BingoWinner> bingoWinners = new ArrayList<BingoWinner>();
        for (BingoWinner bingoWinner : BingoWinner.bingoWinners) {
            if (bingoWinner.b == game && bingoWinner.r == round)
                bingoWinners.add(bingoWinner);
        }

        BingoWinner.bingoWinners.removeAll(bingoWinners);
        for (BingoWinner bingoWinner : bingoWinnerData.bingoWinners) {
            BingoWinner.bingoWinners.add(new BingoWinner(bingoWinner.b, bingoWinner.r, bingoWinner.p, bingoWinner.u, bingoWinner.t, bingoWinner.rd, bingoWinner.nm));
        }
    }

    public static List<BingoWinner> getWinners(int game, int round) {
        List<BingoWinner> bingoWinnerList = new ArrayList<BingoWinner>();
        List<BingoType> bingoTypes = Arrays.asList(BingoType.values());

        // The outer loop over patterns orders the result by declaration order, from first_call to
        // row_5.
        for (BingoType bingoType : bingoTypes) {
            for (BingoWinner bingoWinner : bingoWinners)
                if (bingoWinner.b == game && bingoWinner.r == round && bingoWinner.bingoType == bingoType)
                    bingoWinnerList.add(bingoWinner);
        }
        return bingoWinnerList;
    }

    public static boolean pendingForClaim(int game, int round) {
        List<BingoWinner> bingoWinnerList = getWinners(game, round);
        for (BingoWinner bingoWinner : bingoWinnerList) {
            if (bingoWinner.isCurrentUser()) {
                // An rd of 0 on a current-player entry makes the round count as pending.
                if (bingoWinner.rd == 0)
                    return true;
            }
        }
        return false;
    }

}
