package com.draviria.crashreport;

/**
 * The game's handler, told by ErrorReporterWrapper of uncaught (fatal) and handled exceptions.
 */
public interface ICustomExceptionHandler {
	public void uncaughtException(Thread thread, Throwable ex);

	public void handleException(Throwable ex);
}
