/*
 * Stands in front of the previous default uncaught exception handler. Each uncaught exception goes
 * first to the custom handler stored in AndroidCustomLogger and then to the saved handler, while
 * handleException forwards caught exceptions to the custom handler only.
 */
package com.draviria.crashreport;

public class ErrorReporterWrapper implements Thread.UncaughtExceptionHandler {
	private static ErrorReporterWrapper singleInstance;
	public Thread.UncaughtExceptionHandler mDfltExceptionHandler;
	
	public static ErrorReporterWrapper getInstance() {
		if(singleInstance == null) {
			singleInstance = new ErrorReporterWrapper();
		}
		return singleInstance;
	}
	
	public void setDefaultUncaughtExceptionHandler() {
		// Saves the previous handler before replacing it; calling this twice would save this
		// object itself, which the one-time flag in init prevents.
		mDfltExceptionHandler =  Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if(AndroidCustomLogger.customExceptionHandler!=null){
				AndroidCustomLogger.customExceptionHandler.uncaughtException(thread, ex);
			}
			mDfltExceptionHandler.uncaughtException(thread, ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void handleException(Throwable ex) {
		try {
			if(AndroidCustomLogger.customExceptionHandler!=null){
				AndroidCustomLogger.customExceptionHandler.handleException(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
