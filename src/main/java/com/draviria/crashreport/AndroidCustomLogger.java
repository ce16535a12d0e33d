/*
 * Collects tagged log lines in a bounded in-memory buffer and routes exceptions to a custom
 * handler through ErrorReporterWrapper, all behind one lazily created shared instance. init must
 * run first. It creates the buffer, installs ErrorReporterWrapper as the default uncaught
 * exception handler and sets the flag that the logging and exception methods check before doing
 * anything. The handler given to init or setCustomExceptionHandler is kept in a static field that
 * ErrorReporterWrapper reads when an exception arrives. getBulkLog joins the buffered lines into
 * one string for sending.
 */
package com.draviria.crashreport;

import android.app.Application;

import com.draviria.util.CircularBuffer;
import com.draviria.util.Config;

public class AndroidCustomLogger implements ICustomLogger {	
	private static AndroidCustomLogger customLogger;
	/**
	 * Guards init so it runs only once; a second call returns early and never wraps the default
	 * handler again.
	 */
	private static boolean acraInitialzed = false;
	private static final int DEFAULT_SIZE = 200; 
	
	public static final String DEFAULT_TAG = "Log";
	public static final String CUSTOM_LOG_TAG = "CUSTOM_LOG";
	public static final String GAME_ID_TAG = "game_id";
	public static final String USER_ID_TAG = "user_id";
	public static final String LEVEL_TAG = "level";	
	public static final String PAYER_FLAG_TAG = "payer_flag";	
	public static final String LOG_EVENT_TAG = "log_event";
	
	private static CircularBuffer<String> logBuffer;
	
	public static ICustomExceptionHandler customExceptionHandler;
	
	public static AndroidCustomLogger getInstance() {
		if(customLogger == null) {
			customLogger = new AndroidCustomLogger();
		}
		
		return customLogger;
	}
	
	public static void setAcraEnabled(boolean _acraEnabled) {
	}
	
	public static void init(Application application, String serverUrl) {
		init(application, serverUrl, null);
	}
	
	public static void init(Application application) {
		init(application, null, null);
	}
	
	public static void init(Application application, String serverUrl, ICustomExceptionHandler exceptionHandler) {
		if(acraInitialzed == true)
			return;
		
		logBuffer = new CircularBuffer<String>(DEFAULT_SIZE);
		getInstance().setEventType(LogEventType.UNCAUGHT_EXCEPTION);
		
		ErrorReporterWrapper.getInstance().setDefaultUncaughtExceptionHandler();		
		
		acraInitialzed = true;
		
		if(serverUrl != null) {
			getInstance().setServerUrl(serverUrl);
		}
				
		if(exceptionHandler != null) {
			getInstance().setCustomExceptionHandler(exceptionHandler);
		}
	}
	
	@Override
	public void setServerUrl(String prodServerUrl) {
	}
	
	@Override
	public void setCustomExceptionHandler(ICustomExceptionHandler customExceptionHandler) {
		AndroidCustomLogger.customExceptionHandler = customExceptionHandler;
	}
	
	@Override
	public void log(final String tag, final String log) {
		if(acraInitialzed == false) {
			return;
		}
		
		String toSend = log;
		
		// Lines under DEFAULT_TAG are stored as they are; other lines get the tag as a prefix, so
		// tag "Net" with log "timeout" stores "Net: timeout".
		if(!DEFAULT_TAG.equals(tag)) {
			toSend = tag + ": " + log;
		}
		
		if(logBuffer != null) {
			logBuffer.add(toSend);
		}
	}

	@Override
	public void log(String logStr) {
		if(acraInitialzed == true)
			getInstance().log(DEFAULT_TAG, logStr);
		
		leaveBreadCrumbs(logStr);
	}	
	
	@Override
	public void setUserId(String user_id) {
		if(acraInitialzed == true) 
			getInstance().logKeyValuePair(USER_ID_TAG, user_id);
	}

	@Override
	public void initCustomData(String user_id, String level, String payer_flag) {
		if(acraInitialzed == false) {
			return;
		}
		
		getInstance().logKeyValuePair(USER_ID_TAG, user_id);
		getInstance().logKeyValuePair(LEVEL_TAG, level);		
		getInstance().logKeyValuePair(PAYER_FLAG_TAG, payer_flag);
	}
	
	@Override
	public void logKeyValuePair(final String tag, final String value) {		
	}

	@Override
	public void setEventType(LogEventType logEventType) {
		if(acraInitialzed == true)
			getInstance().logKeyValuePair(LOG_EVENT_TAG, logEventType.name());
	}

	@Override
	public void handleException(Throwable e) {
		if(acraInitialzed == true)
			ErrorReporterWrapper.getInstance().handleException(e);
	}	
	
	@Override
	public void handleException(Throwable e, int period) {
		if(acraInitialzed == true) {
			// Schedules a SendLogTimer that reports e once, after period milliseconds. The
			// reference need not be kept because the Timer's thread holds the task.
			SendLogTimer s = new SendLogTimer(e, period);			
		}
	}
	
	@Override
	public void handleException(Throwable e, LogEventType logEventType) {
		if(acraInitialzed == true) {
			// Sets the event type first, then delegates to the one-argument handleException.
			setEventType(logEventType);
			handleException(e);
		}
	}
	
	@Override
	public String getBulkLog() {
		if(logBuffer == null)
			return "";
		
		String log = "";
		
		// Each entry is preceded by a carriage return, so entries a and b give "\ra\rb"; an empty
		// buffer gives "".
		for(String str : logBuffer.toList()) {
			log += "\r" + str;
		}
		
		return log;
	}		
	
	private void leaveBreadCrumbs(String logStr) {
		Config.RunningMode.ANDROID.equals(Config.MODE);
	}
}
