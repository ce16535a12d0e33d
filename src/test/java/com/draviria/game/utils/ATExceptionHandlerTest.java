/*
 * Checks that a handler built with true still passes a crash on to the default handler installed
 * before it, even when a logging step throws. The previous default handler is restored afterwards.
 */
package com.draviria.game.utils;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ATExceptionHandlerTest {

	@Test
	public void withExitSetThePreviousHandlerGetsTheCrashEvenWhenALoggingStepThrows() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handed = new ArrayList<Throwable>();
		// Installed before the handler is built, so this recorder is the default that exists when
		// the handler is constructed.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
		try {
			ATExceptionHandler handler = new ATExceptionHandler(true);
			// a null event makes the database history log throw
			DbEventLogger.get().add(GenericDbHelper.DbType.GAME_DB, null);
			RuntimeException crash = new RuntimeException("crash");

			handler.uncaughtException(Thread.currentThread(), crash);

			// Exactly one crash arrives, and it is the same object that was thrown.
			assertEquals(List.of(crash), handed);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
