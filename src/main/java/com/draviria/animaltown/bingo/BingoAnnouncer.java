/*
 * Turns a bingo event's rounds into a timed stream of called-number positions. The no-argument
 * getNums supplies the count, the call interval and the server time. The two-level getNums fans
 * out over every round, shifts each round's start by Bingo.gap, and tags each emitted position
 * with the round's nth. The four-argument getNums works out how many calls are already due and
 * schedules the rest.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.snl.RxUtils;
import com.draviria.animaltown.util.Utility;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class BingoAnnouncer {
    Bingo bingo;
    BingoAnnouncer(Bingo b) {
        bingo = b;
    }
    public Observable<RxUtils.Pair <Integer, Integer>> getNums(){
        return getNums(Bingo.n, GameParameter.bingoCallInterval, Utility.getCurrentEpochTimeOnServer());
    }
    public Observable<RxUtils.Pair <Integer, Integer>> getNums(final int n, final int interval, final long now) {
        return Observable.from(bingo.getBingoRounds())
                .flatMap(new Func1<BingoRound, Observable<RxUtils.Pair <Integer, Integer>>>() {
                    @Override
                    public Observable<RxUtils.Pair <Integer, Integer>> call(final BingoRound round) {
                        // Each round's calls begin Bingo.gap seconds after its roundStartTime;
                        // flatMap interleaves the streams of all rounds.
                        return getNums(n, interval, now, round.roundStartTime + Bingo.gap)
                                .map(new Func1<Integer, RxUtils.Pair<Integer, Integer>>() {
                                    @Override
                                    public RxUtils.Pair<Integer, Integer> call(Integer integer) {
                                        return new RxUtils.Pair<Integer, Integer>(round.nth, integer);
                                    }});
                    }
                });
    }

    /**
     * Emits the numbers already called at once and schedules the remaining ones
     * to be emitted at their call times.
     */
    @SuppressWarnings("WeakerAccess")
    public Observable<Integer> getNums(int n, final int interval, final long now, final long startTime) {
        // The step between calls is interval/10 seconds with integer division, so interval must be
        // at least 10. The long difference is cast to int before dividing. Example: interval 50
        // gives a 5-second step, and 23 seconds after the start today is 4.
        int today = (int)(now - startTime)/(interval/10);

        // The upper clamp keeps n - today non-negative when n is 75; before the start, the count
        // floors at 0.
        if (today > 75) {
            today = 75;
        }

        if (today < 0) {
            today = 0;
        }

        // Positions 0..today-1 are emitted at once, and each later position i is delayed until
        // startTime + i*step. Continuing the example, position 5 waits 2 seconds and position 6
        // waits 7.
        return Observable.range(0,today)
                .mergeWith(Observable.range(today, n - today)
                    .map(new Func1<Integer, RxUtils.Pair<Long, Integer>>() {
                        @Override
                        public RxUtils.Pair<Long, Integer> call(Integer i) {
                            return new RxUtils.Pair<Long, Integer>(startTime + (i * (interval / 10)), i);
                        }
                    })
                    .flatMap(new Func1<RxUtils.Pair<Long, Integer>, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> call(RxUtils.Pair<Long, Integer> pair) {
                            return Observable.just(pair.second).delay(pair.first - now, TimeUnit.SECONDS);
                        }
                    })
                );
    }
}
