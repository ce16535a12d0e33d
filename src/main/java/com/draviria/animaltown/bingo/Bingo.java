/*
 * Holds one bingo event loaded from the bingos table, plus the static registry of all loaded
 * events. init fills the static list from AssetHelper after initializing tickets and winners, and
 * converts the two start-time strings into epoch seconds. getCurrentBingo then picks the event
 * with the highest id, and checkandActivate and refresh act on that event. Each event lazily
 * builds its BingoRound array from the JSON in nums, and the round-start epoch plus roundInterval
 * decide which round is current.
 */
package com.draviria.animaltown.bingo;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.snl.RxUtils;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

@DatabaseTable(tableName = "bingos")
public class Bingo extends BaseDaoEnabled<Bingo, Integer> {
    @DatabaseField(columnName = "bingo_id", id = true)
    public int id;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "desc")
    public String desc;

    @DatabaseField(columnName = "rounds")
    public int rounds;

    @DatabaseField(columnName = "tickets_shown")
    public int ticketsShown;

    @DatabaseField(columnName = "play_time")
    public int playTime;

    @DatabaseField(columnName = "round_interval")
    public int roundInterval;

    @DatabaseField(columnName = "ticket_cost_amount")
    public int ticketCostAmount;

    @DatabaseField(columnName = "ticket_cost_resource")
    public String ticketCostResource;

    /**
     * JSON array of int arrays with one inner array per round; getBingoRounds reads row i for
     * round i, so it needs at least rounds rows.
     */
    @DatabaseField(columnName = "nums")
    public String nums;

    @DatabaseField(columnName = "purchase_start_time")
    public String purchaseStartTime = null;

    @DatabaseField(columnName = "round_start_time")
    public String roundStartTime = null;

    /**
     * Epoch seconds derived from the string columns in init; a field whose parse fails stays 0, so
     * elapsed-time calculations then count from epoch zero.
     */
    long purchaseStartTimeEpoc = 0l;
    long roundStartTimeEpoc = 0l;

    /**
     * Seconds added to each round's start time before its first number is called; BingoAnnouncer
     * reads it.
     */
    public static int gap = 60;
    /**
     * Count of number positions called per round by BingoAnnouncer.
     */
    public static int n = 75;

    public static int dim = 5;

    /**
     * Built once by getBingoRounds; getRound and currentRounds read the field directly, so they
     * need getBingoRounds to have run first.
     */
    BingoRound bingoRounds[];

    public static List<Bingo> bingos = new ArrayList<Bingo>();

    public BingoRound currentRound() {
        // The long difference is cast to int before the division. Example: round start 1000, now
        // 1250 and roundInterval 100 give index 2; before the start the index comes out zero or
        // negative and clamps to 0, and after the last round it clamps to the last index.
        int roundIndex = (int)(Utility.getCurrentEpochTimeOnServer() - roundStartTimeEpoc)/roundInterval;

        BingoRound[] rounds = getBingoRounds();

        if (roundIndex >= rounds.length){
            roundIndex = rounds.length - 1;
        }
        if (roundIndex < 0){
            roundIndex = 0;
        }

        return rounds[roundIndex];
    }

    public BingoRound getRound(int index) {
        return bingoRounds[index];
    }

    public Observable<BingoRound> currentRounds() {
        // Index of the round after the current one, so the three candidates are current, next and
        // the one after; the filter drops any outside 0..rounds-1. Example: 10 rounds, 950 seconds
        // elapsed and interval 100 give candidates 9, 10 and 11, which leaves only round 9.
        int roundIndex = (int)((Utility.getCurrentEpochTimeOnServer() - roundStartTimeEpoc)/roundInterval) + 1;
        return Observable
                .just(roundIndex - 1,roundIndex, roundIndex + 1)
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return (integer >= 0 && integer < rounds);
                    }
                })
                .map(new Func1<Integer, BingoRound>() {
                    @Override
                    public BingoRound call(Integer integer) {
                        return bingoRounds[integer];
                    }
                });
    }

    @SuppressWarnings("WeakerAccess")
    public BingoRound[] getBingoRounds() {
        if (bingoRounds == null) {
            bingoRounds = new BingoRound[rounds];
            // Gson turns nums into one int array per round, and each row goes to the round at the
            // same zero-based position.
            int numbers[][] = new Gson().fromJson(this.nums,int[][].class);
            for(int i = 0; i < rounds; i++) {
                bingoRounds[i] = new BingoRound(this, i, numbers[i]);
            }
        }
        return bingoRounds;
    }

    public boolean anyRoundVisible() {
        BingoRound[] rounds = getBingoRounds();
        for (BingoRound r : rounds) {
            // A round counts as visible unless it is OVER and has no winnings pending claim for
            // this event; the first visible round ends the scan.
            if (!(r.getBingoRoundState() == BingoRound.BingoRoundState.OVER &&
                    !BingoWinner.pendingForClaim(id, r.nth))) {
                return true;
            }
        }
        return false;
    }

    public static Bingo getCurrentBingo() {
        // Returns null when nothing is loaded; otherwise it returns the event with the largest id,
        // whatever the list order.
        Bingo bingo = null;
        if (bingos.size() >0) {
            bingo = bingos.get(0);
            for (Bingo obj : bingos) {
                if (obj.id > bingo.id) {
                    bingo = obj;
                }
            }
        }
        return bingo;
    }

    @SuppressWarnings("unused")
    public static void disposeOnFinish(Boolean didFinish) {
        bingos.clear();
    }

    public static void init() {
        UserBingoTicket.initialize();
        BingoWinner.initialize();
        // The static list is replaced before the loop, and the local of the same name shadows it,
        // so the loop adds through Bingo.bingos.
        bingos = new ArrayList<Bingo>();
        List<Bingo> bingos = AssetHelper.getAllBingos();
        for (Bingo b: bingos) {
            try {
                // Date.parse yields milliseconds, so dividing by 1000 gives seconds to match the
                // server time used in currentRound. A parse failure is printed and the event is
                // still added, with the failing field and any after it left at 0.
                b.purchaseStartTimeEpoc = java.util.Date.parse(b.purchaseStartTime) / 1000;
                b.roundStartTimeEpoc = java.util.Date.parse(b.roundStartTime) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bingo.bingos.add(b);
        }
    }

    public static void checkandActivate() {
        final Bingo bingo = getCurrentBingo();

        if (bingo == null) {
            return;
        }

        // No HUD or popup is registered when there is no event, or when every round is over and
        // fully claimed.
        if (!bingo.anyRoundVisible()) {
            return;
        }

        KiwiGame.uiStage.initializeHudInUIThread(BingoHud.class);

        // The control's show opens the lobby popup for the captured event; the control itself is
        // handed to PopupAgg.
        PopupControlImpl<Bingo> popupControl = new PopupControlImpl<Bingo>(Bingo.class, BingoHud.class, UiAsset.BINGO.getAsset()){
            @Override
            public void show() {
                BingoLobbyPopup popup = new BingoLobbyPopup(bingo,true);
                PopupGroup.getInstance().addPopUp(popup);
            }
        };

        PopupAgg.addToPopupAgg(popupControl);
    }

    public Observable<RxUtils.Pair<Integer, Integer>> getNums(){
        BingoAnnouncer bingoAnnouncer = new BingoAnnouncer(this);
        return bingoAnnouncer.getNums();
    }

    public void fetchWinners() {
        BingoRound b = currentRound();
        b.fetchWinners();
        // also refresh up to four rounds before the current one
        for (int i=0; i<4; i++) {
            // The guard keeps the index non-negative. Example: current round 2 refreshes rounds 1
            // and 0 only, while round 7 refreshes 6 down to 3.
            if (b.nth > i) {
                getRound(b.nth - (i+1)).fetchWinners();
            }
        }
    }

    static float checkInterval = 5.0f;

    public static float lastCheck = 0.0f;

    /**
     * Frame deltas accumulate until at least checkInterval seconds have built up; the next call
     * then fetches winners and resets the counter without adding its own delta. Example: with
     * one-second frames, five calls reach 5.0 and the sixth call fetches.
     */
    public static void refresh(float deltaInSecond){
        if (lastCheck >= checkInterval) {
            Bingo bingo = getCurrentBingo();
            if (bingo != null) {
                bingo.fetchWinners();
            }
            lastCheck = 0;
        }else {
            lastCheck += deltaInSecond;
        }
    }
}
