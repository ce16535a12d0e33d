/*
 * Schedules the number indexes 0 to n-1 so that each is emitted at the game start plus its index
 * times the interval, measured against the server's current time; main prints a sample run.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.snl.RxUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class Main {
    public static Observable<Integer> getNums(final int n,
                                              final int tInSeconds,
                                              final long serverCurrentTimeMilis,
                                              final long gameStartTimeMilis) {
        return Observable.range(0, n)
                .map(new Func1<Integer, RxUtils.Pair<Long, Integer>>() {
                    @Override
                    public RxUtils.Pair<Long, Integer> call(Integer integer) {
                        // Start time and interval are added as given and the difference below is
                        // read as seconds, so all three inputs must share that unit.
                        return new RxUtils.Pair<Long, Integer>(gameStartTimeMilis + integer * tInSeconds, integer);
                    }
                })
                .flatMap(new Func1<RxUtils.Pair<Long, Integer>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(RxUtils.Pair<Long, Integer> pair) {
                        // In main's call, index i waits 1 + i - 10 = i - 9 seconds, so index 9 has
                        // zero delay and lower indexes have negative ones.
                        return Observable.just(pair.second)
                                .delay(pair.first - serverCurrentTimeMilis, TimeUnit.SECONDS);
                    }
                });
    }

    public static void main(String[] args) {
        getNums(75, 1, 10, 1).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                System.out.println(integer);
            }
        });

        try {
            // Keeps the main thread alive while the delayed items are emitted on other threads.
            Thread.sleep(1000000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
