/*
 * Gathers log lines and user context together with the exceptions it reports.
 * setCustomExceptionHandler hands the game's ICustomExceptionHandler in, and getBulkLog gives the
 * kept log back as a String.
 */
package com.draviria.crashreport;

/**
 * Crash logger: keeps recent log lines and key/value data and reports exceptions.
 */
public interface ICustomLogger {
	public void setServerUrl(String prodServerUrl);

	public void setCustomExceptionHandler(ICustomExceptionHandler customExceptionHandler);

	public void log(String tag, String log);

	public void log(String logStr);

	public void setUserId(String user_id);

	/**
	 * Sets the user, the level and the payer flag together as custom data, all passed as strings.
	 */
	public void initCustomData(String user_id, String level, String payer_flag);

	public void logKeyValuePair(String tag, String value);

	public void setEventType(LogEventType logEventType);

	public void handleException(Throwable e);

	public void handleException(Throwable e, int period);

	public void handleException(Throwable e, LogEventType logEventType);

	public String getBulkLog();
}
