/*
 * Turns game, device and session state into analytics events and hands them to a shared LogSender,
 * or to Utilities.logEventInThread, for delivery to an events server. Most methods build a list of
 * StringPair fields, fixed keys first and caller extras appended, wrap it in an EventData and pass
 * its payload with Config.EVENTS_SERVER_URL to logSender.process. init() must run before those
 * sends, and many methods drop their event while Config.INIT_COMPLETE is false. Static state
 * records whether app_start has been sent and counts exceptions for the metrics event. Install
 * events go out as query strings instead, and crash paths read local log files into their reports.
 */
package com.draviria.events;

import android.content.Context;

import com.draviria.backend.Utility.StringPair;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Config;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * All state is static, so every caller in the process shares one sender, one app-start flag and
 * one pair of exception counters.
 */
public class EventManager {
	/**
	 * Set true by logAppStartEvent only after its event has been handed to logSender without an
	 * exception, and cleared only by reset(). While it is true, further app-start calls return
	 * early and the parse-fail and parse-success events are skipped.
	 */
	private static boolean loggedStartEvent = false; 
	/**
	 * Count of unhandled exceptions that happened during the lifetime of this session.
	 */
	private static int unhandledExceptionsCount = 0;
	/**
	 * Count of handled exceptions that happened during the lifetime of this session.
	 */
	private static int handledExceptionsCount = 0;
	private static int appLoadTime = 0;
	/**
	 * Shared sender, null until init() runs. Most methods call process on it inside a try block,
	 * so before init() the resulting NullPointerException is only printed and the event is lost.
	 * logLoadingEvents and logEvent check for null and fall back to Utilities.logEventInThread
	 * instead.
	 */
	protected static LogSender logSender ;
	
	/**
	 * Each call replaces the sender with a new LogSender, so whatever the previous instance held
	 * can no longer be reached through this class.
	 */
	public static void init ()
	{
		logSender = new LogSender();
	}
	
	/**
	 * Only clears the app-start flag; the exception counters and appLoadTime keep their values.
	 * After this, the next logAppStartEvent that passes the init check sends again, and parse
	 * events are logged again until it does.
	 */
	public static void reset()
	{
		loggedStartEvent = false;
	}
	
	/**
	 * Shorthand for the four-argument form with no extra fields.
	 */
	public static void logExceptionEvent(Throwable throwable, boolean unhandled, int level) {
	    logExceptionEvent(throwable, unhandled, level, null);
	}

    /**
     * Both branches take the class name, the stack text from Utilities.stackToString and
     * getMessage() from the throwable. throwable must not be null: getClass is called here, before
     * the callee's try block, so a null reaches the caller as a NullPointerException. A null
     * message is passed on unchanged.
     */
    public static void logExceptionEvent(Throwable throwable, boolean unhandled, int level, Map<String, String> extraMap)
    {
        if(unhandled) {
            logUnhandledException(throwable.getClass().getName(), Utilities.stackToString(throwable), throwable.getMessage(), level, extraMap);
        } else {
            logHandledException(throwable.getClass().getName(), Utilities.stackToString(throwable), throwable.getMessage(), level, extraMap);
        }
    }

    private static void logHandledException(String name, String stacktrace, int level)
    {
        logHandledException(name, stacktrace, null, level, null);
    }

    /**
     * Sends one exception event with the fixed fields first and the extraMap entries after them.
     * Any exception raised while building or sending is printed to standard error and swallowed,
     * so callers never see a failure from here.
     */
    private static void logHandledException(String name, String stacktrace, String message, int level, Map<String, String> extraMap) {
		try {
			// Events raised before Config.INIT_COMPLETE is set are dropped, not queued, and do not
			// count toward the totals reported by the metrics event.
			if (Config.INIT_COMPLETE == false) {
				return;
			}
			
			// The counter rises before the payload is built, so an exception later in this method
			// still leaves the exception counted. The increment is a static synchronized method.
			incrementHandledException();
			
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("event","app_exceptions"));
			arrayList.add(new StringPair("level",level + ""));
			arrayList.add(new StringPair("exception_name",name));
			arrayList.add(new StringPair("stacktrace",stacktrace));
			arrayList.add(new StringPair("message",message));
			arrayList.add(new StringPair("device_details",Config.DEVICE_DETAILS));
			arrayList.add(new StringPair("unhandled","1"));
			arrayList.add(new StringPair("app_version",Config.APP_VERSION));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            // Extra entries are appended, not merged: a key that repeats a fixed one, such as
            // level, yields two pairs with the same key, and their order follows the map's own
            // iteration order. A null map adds nothing.
            if(extraMap != null) {
                for(Map.Entry<String, String> entry : extraMap.entrySet()) {
                    arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
                }
            }
			// EventData turns the pair list into the payload; the first constructor argument is 1
			// or 2 across this class, and what it selects is decided inside EventData.
			EventData ed = new EventData(2, arrayList);
			
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Handled Exception event due to " + err.getMessage());
		}
	}

    private static void logUnhandleException(String name, String stacktrace, int level)
    {
        logUnhandledException(name, stacktrace, null, level, null);   
    }

	/**
	 * Same gating and counting as the handled path, plus a notice printed when init is not
	 * complete. Delivery differs: the pairs go straight to Utilities.logEventInThread rather than
	 * through EventData and logSender, and no message field is sent.
	 */
	private static void logUnhandledException(String name, String stacktrace, String message, int level, Map<String, String> extraMap) {
		try {
			if (Config.INIT_COMPLETE == false) {
				System.out.println("Init not complete, not logging unhandled exception event");
				return;
			}
			
			incrementUnhandledException();
			
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("event","app_exceptions"));
			arrayList.add(new StringPair("level",level + ""));
			arrayList.add(new StringPair("exception_name",name));
			arrayList.add(new StringPair("stacktrace",stacktrace));
			arrayList.add(new StringPair("device_details",Config.DEVICE_DETAILS));
			arrayList.add(new StringPair("unhandled","0"));
			arrayList.add(new StringPair("app_version",Config.APP_VERSION));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			if(extraMap != null) {
                for(Map.Entry<String, String> entry : extraMap.entrySet()) {
                    arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
                }
            }
			
			// The event is dispatched before the crash log file is read, so a slow or failing read
			// below does not hold it back.
			Utilities.logEventInThread(arrayList ,Config.EVENTS_SERVER_URL);
			// With file logging on, one unhandled exception produces two events, this one and a
			// "debuglog" event from logDetailedCrashLog that goes through logHandledException, so
			// unhandledExceptionsCount and handledExceptionsCount each rise by one. Only the name,
			// stack text, level and extras are passed on.
			if(com.draviria.Log.Log.isFileLoggingEnabled())
			{
			    logDetailedCrashLog(name, stacktrace, level, extraMap);				
			}

		} catch (Exception err) {
			err.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Exception event due to " + err.getMessage());
		}
	}
	
	/**
	 * Shorthand with no extra fields.
	 */
	public static void logMetricsEvent(int fps, ServerResponseData data, int memoryUsage, int mainLoadTime, int miniLoadTime, int otherLoadTime, int pendingSyncActions)
	{
	    logMetricsEvent(fps, data, memoryUsage, mainLoadTime, miniLoadTime, otherLoadTime, pendingSyncActions, null);
	}
	
	/**
	 * Builds the metrics event, dropped while INIT_COMPLETE is false. respData must not be null:
	 * getNumRequests on null throws, the catch only prints it, and no metrics event goes out.
	 * Connection type and level come from Utilities.getUserPreferences(), the level defaulting to
	 * "1", and events_pending is always sent as "0".
	 */
	public static void logMetricsEvent(int fps , ServerResponseData respData , int memoryUsage, int mainLoadTime, int miniLoadTime, int otherLoadTime, int pendingSyncActions, Map<String, String> extraMap) {
		try {
			if (Config.INIT_COMPLETE == false) {
				return;
			}
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("event","new_app_metrics"));
			arrayList.add(new StringPair("fps",fps+""));
			// The counters are read as they stand at this moment; reset() does not clear them, so
			// they are totals for the life of the class in this process.
			arrayList.add(new StringPair("handled_exceptions_count",handledExceptionsCount + ""));
			arrayList.add(new StringPair("unhandled_exceptions_count",unhandledExceptionsCount + ""));
			arrayList.add(new StringPair("events_pending","0"));
			arrayList.add(new StringPair("app_version",Config.APP_VERSION));
			arrayList.add(new StringPair("num_requests",respData.getNumRequests()+""));
			arrayList.add(new StringPair("batchrequests_time_taken",respData.getTimeTaken()+""));
			arrayList.add(new StringPair("device_details",Config.DEVICE_DETAILS));
			arrayList.add(new StringPair("main_load_time",mainLoadTime+""));
			arrayList.add(new StringPair("mini_load_time",miniLoadTime+""));
			arrayList.add(new StringPair("other_load_time",otherLoadTime+""));
			arrayList.add(new StringPair("mem_usage", memoryUsage + ""));
			arrayList.add(new StringPair("connection_type",Utilities.getUserPreferences().getConnectionDetails()));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("pending_sync_actions",pendingSyncActions + ""));
			arrayList.add(new StringPair("level",Utilities.getUserPreferences().getString("level", "1")));
			arrayList.add(new StringPair("locale_code", Config.icuLocale));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            if(extraMap != null) {
                for(Map.Entry<String, String> entry : extraMap.entrySet()) {
                    arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
                }
            }
			EventData ed = new EventData(1, arrayList);
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log metrics event due to " + err.getMessage());
		}
	}
	
	/**
	 * Variant without a session id. game_id comes from the given userPreference with "" as
	 * default, while user_id and payer_flag come from Config. Dropped while INIT_COMPLETE is
	 * false; a null mode is passed into StringPair unchanged.
	 */
	public static void logSessionPrimitiveLengthEvent(UserPreference userPreference, int sessionLength, int level, String mode, Map<String, String> extraMap) {
		try {
			if (Config.INIT_COMPLETE == false) {
				return;
			}
			
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("event","session_length_primitive"));
			arrayList.add(new StringPair("game_id", userPreference.getString("game_id", "")));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("level",level + ""));
			arrayList.add(new StringPair("session_length",sessionLength + ""));
			arrayList.add(new StringPair("mode", mode));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			if(extraMap != null) {
                for(Map.Entry<String, String> entry : extraMap.entrySet()) {
                    arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
                }
            }
			EventData ed = new EventData(1,arrayList);
			
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log session primitive length event due to " + err.getMessage());
		}
	}
	
	/**
	 * Identical to the overload above except for the session_id pair, added between session_length
	 * and mode.
	 */
	public static void logSessionPrimitiveLengthEvent(UserPreference userPreference, int sessionLength, String sessionId, int level, String mode, Map<String, String> extraMap) {
        try {
            if (Config.INIT_COMPLETE == false) {
                return;
            }
            
            List<StringPair> arrayList=new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("event","session_length_primitive"));
            arrayList.add(new StringPair("game_id", userPreference.getString("game_id", "")));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("level",level + ""));
            arrayList.add(new StringPair("session_length",sessionLength + ""));
            arrayList.add(new StringPair("session_id", sessionId));
            arrayList.add(new StringPair("mode", mode));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            if(extraMap != null) {
                for(Map.Entry<String, String> entry : extraMap.entrySet()) {
                    arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData ed = new EventData(1,arrayList);
            
            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } catch (Exception err) {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log session primitive length event due to " + err.getMessage());
        }
    }
	
	/**
	 * Shorthand passing no extra fields.
	 */
	public static void logAppStartEvent(UserPreference userPreference, int startTime, int level, int appStartTime) {
	    logAppStartEvent(userPreference, startTime, level, appStartTime, null);	    
	}
	
	/**
	 * Shorthand passing no extra fields.
	 */
	public static void logLocationStartEvent(UserPreference userPreference, int startTime, int level, int appStartTime, String location, String prevLocation) {
	    logLocationStartEvent(userPreference, startTime, level, appStartTime, location, prevLocation, null);      
	}
	
    /**
     * Sends app_start at most once per reset cycle. Utilities.setGameStartTime runs before any
     * check, so the stored game start time is updated on every call, even when INIT_COMPLETE is
     * false or the event was already sent. appLoadTime takes startTime only when an event is
     * actually built.
     */
    public static void logAppStartEvent(UserPreference userPreference, int startTime, int level, int appStartTime, Map<String, String> extraMap) 
    {
        try {
            Utilities.setGameStartTime(userPreference, appStartTime);
            
            // Example: the first call after init sends and sets the flag; a second call only
            // updates the stored game start time and returns; after reset() a third call sends
            // again.
            if (Config.INIT_COMPLETE == false || loggedStartEvent)
            {
                return;
            }
            
            appLoadTime = startTime;
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("event", "app_start"));
            arrayList.add(new StringPair("app_version", Config.APP_VERSION));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            if (extraMap != null) {
                for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                    arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData ed = new EventData(
                    1, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
            // The flag is set only after process returns, so if building or sending throws, it
            // stays false and the next call tries again.
            loggedStartEvent = true;
        } catch (Exception err) {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log app-start event due to " + err.getMessage());
        }
    }
	
	/**
	 * Sends app_load_complete on every call that passes the init check; unlike app_start there is
	 * no once-only flag. startTime is both stored in appLoadTime and sent as main_load_time.
	 */
	public static void logAppLoadCompleteEvent(UserPreference userPreference, int startTime, int level, int appStartTime, Map<String, String> extraMap)
	{
	    try {
            if (Config.INIT_COMPLETE == false ) 
            {
                return;
            }
            appLoadTime = startTime;
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("event", "app_load_complete"));
            arrayList.add(new StringPair("app_version", Config.APP_VERSION));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("main_load_time", startTime + ""));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            if (extraMap != null) {
                for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                    arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData ed = new EventData(
                    1, arrayList);
    
            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } catch (Exception err) {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log appinitcomplete event due to " + err.getMessage());
        }
	}
	
	/**
	 * Session start without a session id. It has no INIT_COMPLETE check and reads user_id,
	 * game_id, level and payer_flag from userPref rather than Config, with defaults "", "", "1"
	 * and "0"; only hd_flag and the server URL come from Config.
	 */
	public static void logSessionStartEvent(UserPreference userPref, Map<String, String> extraMap)
	{
		try{
			List<StringPair> paramList = new ArrayList<StringPair>();
			paramList.add(new StringPair("user_id" , userPref.getString("user_id", "")));
			paramList.add(new StringPair("game_id" , userPref.getString("game_id", "")));
			paramList.add(new StringPair("event","session_start"));
			paramList.add(new StringPair("level", userPref.getString("level", "1")));
			paramList.add(new StringPair("payer_flag", userPref.getString("payer_flag", "0")));
			paramList.add(new StringPair("hd_flag", Config.HD_FLAG));
			if(extraMap != null)
			{
				for(Map.Entry<String, String> entry : extraMap.entrySet())
				{
					paramList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(1, paramList);
			
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log session-start event due to " + err.getMessage());
		}
	}

    /**
     * Same as the overload above plus a session_id pair placed before hd_flag.
     */
    public static void logSessionStartEvent(UserPreference userPref, String sessionId, Map<String, String> extraMap)
    {
        try{
            List<StringPair> paramList = new ArrayList<StringPair>();
            paramList.add(new StringPair("user_id" , userPref.getString("user_id", "")));
            paramList.add(new StringPair("game_id" , userPref.getString("game_id", "")));
            paramList.add(new StringPair("event","session_start"));
            paramList.add(new StringPair("level", userPref.getString("level", "1")));
            paramList.add(new StringPair("payer_flag", userPref.getString("payer_flag", "0")));
            paramList.add(new StringPair("session_id", sessionId));
            paramList.add(new StringPair("hd_flag", Config.HD_FLAG));
            
            if(extraMap != null)
            {
                for(Map.Entry<String, String> entry : extraMap.entrySet())
                {
                    paramList.add(new StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData ed = new EventData(1, paramList);
            
            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } catch (Exception err) {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log session-start event due to " + err.getMessage());
        }
    }
	
		
    /**
     * Location change event, skipped while INIT_COMPLETE is false.
     */
    public static void logLocationStartEvent(UserPreference userPref, int startTime, int level, int appStartTime, String location, String prevLocation, Map<String, String> extraMap) 
    {
        try {
            if (Config.INIT_COMPLETE == false ) 
            {
                return;
            }
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("event", "location_start"));
            arrayList.add(new StringPair("app_version", Config.APP_VERSION));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("level", level + ""));
            // Joining with "" turns a null location or prevLocation into the text "null" rather
            // than passing a null value on.
            arrayList.add(new StringPair("location", location+""));
            arrayList.add(new StringPair("prevlocation", prevLocation+""));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            if (extraMap != null) {
                for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                    arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
                }
            }
            EventData ed = new EventData(
                    1, arrayList);
    
            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } catch (Exception err) {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log location-start event due to " + err.getMessage());
        }
    }
	
	/**
	 * Builds the install event as one URL string and hands it to logSender.processURL rather than
	 * as a pair list. There is no INIT_COMPLETE check and no try block, so an exception from any
	 * Utilities call reaches the caller and nothing is sent.
	 */
	public static void logAppInstallEvent(Context context, String eventServerUrl, String utm_source ,  String utm_campaign , String utm_medium , String utm_content, String utmOther)
	{
		// eventServerUrl is used as the URL prefix and every parameter is appended with a leading "&".
		// The prefix must therefore already hold the endpoint and the start of its query. Only the
		// utm values pass through encodeForURL; device values are appended exactly as
		// returned.
		String url = eventServerUrl;

		url  = url + "&event=app_install";
		url  = url + "&utm_source="+Utilities.encodeForURL(utm_source);
		url  = url + "&utm_campaign="+Utilities.encodeForURL(utm_campaign);
		url  = url + "&utm_medium="+Utilities.encodeForURL(utm_medium);
		url  = url + "&utm_content="+Utilities.encodeForURL(utm_content);
        url  = url + "&utm_other="+Utilities.encodeForURL(utmOther);
        url =  url + "&app_version="+Utilities.getAppVersion(context);
        url =  url + "&device_id="+Utilities.getDeviceId(context);
        url =  url + "&os_id="+Utilities.getSdkVersion();
        url =  url + "&manufacturer="+Utilities.getDeviceManufacturerDetails();
        url =  url + "&device_model="+Utilities.getDeviceModel();
        url =  url + "&android_id="+Utilities.getAndroidID(context);
        url =  url + "&isTablet="+Utilities.isTablet(context);
		// The full URL, device and android ids included, goes to the debug log as is; only the two
		// longer install methods mask a value before logging.
		com.draviria.Log.Log.d("EVENT_MANAGER" , "GOT THE INSTALL INTENT \n\n will fire the url \n\n " + url );
        logSender.processURL(url);
	}

	/**
	 * Install event with attribution fields added. The two booleans become 1 or 0. fb_ strings
	 * other than fb_response in the details method are appended without encoding, so reserved
	 * characters in them go into the query as given. A null fbAccessToken throws at the
	 * replacement below, before anything is sent, and the exception reaches the caller.
	 */
	public static void logAppInstallEvent(Context context, String eventServerUrl, String utm_source ,  String utm_campaign , String utm_medium , String utm_content, String utmOther, String fbAttributionId, String fbApiUrl, String fbAccessToken, String fbAppKey, String fbEvent,  boolean isFbInstall, String fbCampaign, String fbMedium, boolean isFbCallMade, int fbResponseCode)
	{
		int isFbInstallInt = isFbInstall ? 1 : 0; 
		int isFbCallMadeInt = isFbCallMade ? 1 : 0;
		// replaceAll takes a regular expression, hence the escaped bar; "123|abc" becomes
		// "123__abc". Both the URL and the log mask below use this altered token.
		fbAccessToken = fbAccessToken.replaceAll("\\|", "__");
		String url = eventServerUrl;

		url  = url + "&event=app_install";
		url  = url + "&utm_source="+Utilities.encodeForURL(utm_source);
		url  = url + "&utm_campaign="+Utilities.encodeForURL(utm_campaign);
		url  = url + "&utm_medium="+Utilities.encodeForURL(utm_medium);
		url  = url + "&utm_content="+Utilities.encodeForURL(utm_content);
        url  = url + "&utm_other="+Utilities.encodeForURL(utmOther);
        url =  url + "&app_version="+Utilities.getAppVersion(context);
        url =  url + "&device_id="+Utilities.getDeviceId(context);
        url =  url + "&os_id="+Utilities.getSdkVersion();
        url =  url + "&manufacturer="+Utilities.getDeviceManufacturerDetails();
        url =  url + "&device_model="+Utilities.getDeviceModel();
        url =  url + "&android_id="+Utilities.getAndroidID(context);
        url = url + "&fb_attribution_id=" + fbAttributionId;
        url = url + "&fb_api_url=" + fbApiUrl; 
        url = url + "&fb_access_token=" + fbAccessToken;
        url = url + "&fb_app_key="+fbAppKey;
        url = url + "&fb_event=" + fbEvent;
        url = url + "&is_fb_install=" + isFbInstallInt;
        url = url + "&fb_campaign=" + fbCampaign;
        url = url + "&fb_medium=" + fbMedium;
        url = url + "&is_fb_call_made=" + isFbCallMadeInt;
        url = url + "&fb_response_code=" + fbResponseCode;
        // adid, the limited-tracking flag and the services version are appended raw and appear
        // only in this overload, not in the shorter one or in the details event.
        url = url + "&adid=" + Utilities.getGoogleAdId(context);
        url = url + "&is_limit_track_enabled=" + Utilities.getIsLimitedTrackingEnabled(context);
        url = url + "&play_services_version=" + Utilities.getGooglePlayServicesVersion();
        // The access token is masked in the log output
        com.draviria.Log.Log.d("EVENT_MANAGER" , "GOT THE INSTALL INTENT \n\n will fire the url \n\n " + url.replace("&fb_access_token=" + fbAccessToken, "&fb_access_token=***") );
        // The log line replaces the exact "&fb_access_token=" plus altered token that was appended
        // above, so that pair is masked in the log; the string passed here still carries the real
        // token.
        logSender.processURL(url); 
	}
	
	/**
	 * Details variant sent as fb_app_install. Compared with the long install overload it leaves
	 * out device_id, android_id, adid, the tracking flag and the services version, and adds
	 * fb_response, which, unlike the other fb_ fields, passes through encodeForURL. The same bar
	 * replacement, log masking and lack of a try block apply.
	 */
	public static void logFBAppInstallDetailsEvent(Context context, String eventServerUrl, String utm_source ,  String utm_campaign , String utm_medium , String utm_content, String utmOther, String fbAttributionId, String fbApiUrl, String fbAccessToken, String fbAppKey, String fbEvent,  boolean isFbInstall, String fbCampaign, String fbMedium, boolean isFbCallMade, int fbResponseCode , String fbResponse)
	{
		int isFbInstallInt = isFbInstall ? 1 : 0; 
		int isFbCallMadeInt = isFbCallMade ? 1 : 0;
		fbAccessToken = fbAccessToken.replaceAll("\\|", "__");
		String url = eventServerUrl;

		url  = url + "&event=fb_app_install";
		url  = url + "&utm_source="+Utilities.encodeForURL(utm_source);
		url  = url + "&utm_campaign="+Utilities.encodeForURL(utm_campaign);
		url  = url + "&utm_medium="+Utilities.encodeForURL(utm_medium);
		url  = url + "&utm_content="+Utilities.encodeForURL(utm_content);
        url  = url + "&utm_other="+Utilities.encodeForURL(utmOther);
        url =  url + "&app_version="+Utilities.getAppVersion(context);
        url =  url + "&os_id="+Utilities.getSdkVersion();
        url =  url + "&manufacturer="+Utilities.getDeviceManufacturerDetails();
        url =  url + "&device_model="+Utilities.getDeviceModel();
        url = url + "&fb_attribution_id=" + fbAttributionId;
        url = url + "&fb_api_url=" + fbApiUrl; 
        url = url + "&fb_access_token=" + fbAccessToken;
        url = url + "&fb_app_key="+fbAppKey;
        url = url + "&fb_event=" + fbEvent;
        url = url + "&is_fb_install=" + isFbInstallInt;
        url = url + "&fb_campaign=" + fbCampaign;
        url = url + "&fb_medium=" + fbMedium;
        url = url + "&is_fb_call_made=" + isFbCallMadeInt;
        url = url + "&fb_response_code=" + fbResponseCode;
        url = url + "&fb_response=" + Utilities.encodeForURL(fbResponse);
        // The access token is masked in the log output
        com.draviria.Log.Log.d("EVENT_MANAGER" , "GOT THE INSTALL INTENT \n\n will fire the url \n\n " + url.replace("&fb_access_token=" + fbAccessToken, "&fb_access_token=***") );
        logSender.processURL(url); 
	}
	
	/**
	 * Event named by the caller with an action id. This and every method after it up to
	 * logCDNMetricsEvent run without an INIT_COMPLETE check.
	 */
	public static void logTapjoyEventNotification(String event, String actionId, int level, Map<String, String> extraMap)
	{
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id" , Config.USER_ID));
			arrayList.add(new StringPair("level",level+""));
			arrayList.add(new StringPair("payer_flag",Config.IS_PAYER));
			arrayList.add(new StringPair("event",event));
			arrayList.add(new StringPair("action_id",actionId));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			EventData ed = new EventData(1, arrayList);
			if(extraMap != null)
			{
				for(Map.Entry<String, String> entry : extraMap.entrySet()){
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log tapjoy action event due to " + err.getMessage());
		}
	}
	
	/**
	 * Shorthand with no extra fields.
	 */
	public static void logTapjoyEventNotification(String event, String actionId, int level)
	{
	    logTapjoyEventNotification(event, actionId, level, null);
	}
	
	/**
	 * Market resource popup event; unlike most events here it carries no hd_flag. Null source or
	 * actionTaken values are passed into StringPair unchanged.
	 */
	public static void logMarketResourcePopupEvent(int level, String resourceSource, String actionTaken, Map<String, String> extraMap)
	{
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id" , Config.USER_ID));
			arrayList.add(new StringPair("level",level+""));
			arrayList.add(new StringPair("payer_flag",Config.IS_PAYER));
			arrayList.add(new StringPair("event","market_resource_popup"));
			arrayList.add(new StringPair("source",resourceSource));
			arrayList.add(new StringPair("action_taken",actionTaken));
			if(extraMap != null)
			{
				for(Map.Entry<String, String> entry : extraMap.entrySet()){
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(1, arrayList);
			
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log market-resource-popup event due to " + err.getMessage());
		}
	}
	
	/**
	 * Transaction start event: the six integer resource amounts go out as res1 to res6 in argument
	 * order, followed by the string fields, then any extras. No hd_flag is added.
	 */
	public static void logBeginTransactionEvent(int level, int res1, int res2, int res3, int res4, 
			int res5, int res6, String remainingResources, String currencySource, String currency, String planId,
			String source, Map<String, String> extraMap)
	{
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("level", level + ""));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("event","begin_transaction"));
			arrayList.add(new StringPair("res1", res1 + ""));
			arrayList.add(new StringPair("res2", res2 + ""));
			arrayList.add(new StringPair("res3", res3 + ""));
			arrayList.add(new StringPair("res4", res4 + ""));
			arrayList.add(new StringPair("res5", res5 + ""));
			arrayList.add(new StringPair("res6", res6 + ""));
			arrayList.add(new StringPair("remaining_resources", remainingResources));
			arrayList.add(new StringPair("currency_source", currencySource));
			arrayList.add(new StringPair("currency", currency));
			arrayList.add(new StringPair("plan_id", planId));
			arrayList.add(new StringPair("source", source));
			if(extraMap != null)
			{
				for(Map.Entry<String, String> entry : extraMap.entrySet()){
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(1, arrayList);
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Begin Transaction event due to " + err.getMessage());
		}
	}
	
	/**
	 * Popup event named by the caller. A null actionTaken is sent as "" while a null source is
	 * passed on unchanged.
	 */
	public static void logGenericPopupEvent(String eventName ,int level, String source, String actionTaken, Map<String, String> extraMap)
	{
	    try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id" , Config.USER_ID));
			arrayList.add(new StringPair("level",level+""));
			arrayList.add(new StringPair("payer_flag",Config.IS_PAYER));
			arrayList.add(new StringPair("event",eventName));
			arrayList.add(new StringPair("source",source));
			arrayList.add(new StringPair("action_taken", actionTaken == null ? "" : actionTaken));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			if(extraMap != null)
			{
				for(Map.Entry<String, String> entry : extraMap.entrySet()){
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(1, arrayList);
			
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log" + eventName+ "event due to " + err.getMessage());
		}
	}
	
	/**
	 * Shorthand with no extra fields.
	 */
	public static void logJamPopupEvent(int level, String source, String actionTaken, String assetId, String questId, String activityId)
	{
	    logJamPopupEvent(level, source, actionTaken, assetId, questId, activityId, null);
	}
	
	/**
	 * Popup event carrying asset, quest and activity ids, in that order, each passed on exactly as
	 * given.
	 */
	public static void logJamPopupEvent(int level, String source, String actionTaken, String assetId, String questId, String activityId, Map<String, String> extraMap)
	{
		try{
			List<StringPair> arrayList = new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id" , Config.USER_ID));
			arrayList.add(new StringPair("level",level+""));
			arrayList.add(new StringPair("payer_flag",Config.IS_PAYER));
			arrayList.add(new StringPair("event","jam_popup"));
			arrayList.add(new StringPair("source", source));
			arrayList.add(new StringPair("action_taken", actionTaken));
			arrayList.add(new StringPair("asset_id", assetId));
			arrayList.add(new StringPair("quest_id", questId));
			arrayList.add(new StringPair("activity_id", activityId));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));

			if(extraMap != null)
			{
				for(Entry<String,String> entry: extraMap.entrySet())
				{
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			
			EventData ed = new EventData(1, arrayList);
			
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		}catch(Exception err)
		{
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log jam-popup event due to "+err.getMessage());
		}
	}
	
	/**
	 * Shorthand with no extra fields.
	 */
	public static void logBalanceSheetEvent(int level, int res1, int res2, int res3, int res4, 
			int res5, int res6, String remainingResources) 
	{
	    logBalanceSheetEvent(level, res1, res2, res3, res4, res5, res6, remainingResources, null);
	}
	
	/**
	 * Opening balance sheet with fixed resource slots res1 to res6, sent as b_sheet_app_start with
	 * 2 as the EventData argument.
	 */
	public static void logBalanceSheetEvent(int level, int res1, int res2, int res3, int res4, 
	        int res5, int res6, String remainingResources, Map<String, String> extraMap) 
	{
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("level", level + ""));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("event","b_sheet_app_start"));
			arrayList.add(new StringPair("res1", res1 + ""));
			arrayList.add(new StringPair("res2", res2 + ""));
			arrayList.add(new StringPair("res3", res3 + ""));
			arrayList.add(new StringPair("res4", res4 + ""));
			arrayList.add(new StringPair("res5", res5 + ""));
			arrayList.add(new StringPair("res6", res6 + ""));
			arrayList.add(new StringPair("remaining_resources", remainingResources));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			if(extraMap != null)
			{
				for(Entry<String, String> entry : extraMap.entrySet())
				{
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(2, arrayList);
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event due to " + err.getMessage());
		}
	}
	
	/**
	 * Shorthand with no extra fields.
	 */
	public static void logClosingBalanceSheetEvent(int level, int res1, int res2, int res3, int res4, 
			int res5, int res6, String remainingResources) 
	{
	    logClosingBalanceSheetEvent(level, res1, res2, res3, res4, res5, res6, remainingResources, null);
	}
	
	/**
	 * Closing counterpart, identical except for the b_sheet_app_close event name and the failure
	 * message.
	 */
	public static void logClosingBalanceSheetEvent(int level, int res1, int res2, int res3, int res4, 
	        int res5, int res6, String remainingResources, Map<String, String> extraMap) 
	{
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("level", level + ""));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("event","b_sheet_app_close"));
			arrayList.add(new StringPair("res1", res1 + ""));
			arrayList.add(new StringPair("res2", res2 + ""));
			arrayList.add(new StringPair("res3", res3 + ""));
			arrayList.add(new StringPair("res4", res4 + ""));
			arrayList.add(new StringPair("res5", res5 + ""));
			arrayList.add(new StringPair("res6", res6 + ""));
			arrayList.add(new StringPair("remaining_resources", remainingResources));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			if(extraMap != null)
			{
				for(Entry<String, String> entry : extraMap.entrySet())
				{
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(2, arrayList);
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event on app close due to " + err.getMessage());
		}
	}
	
	/**
	 * Map form of the opening balance sheet: each resource key becomes its own field name,
	 * inserted between event and remaining_resources, so a map holding gold=10 and wood=4 adds
	 * those two pairs, in the map's iteration order, instead of res1 to res6 slots. A null map
	 * adds no resource fields, and keys are not checked against the fixed ones.
	 */
	public static void logBalanceSheetEvent(int level, Map<String, String> resources, String remainingResources, Map<String, String> extraMap) 
	{
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("level", level + ""));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("event","b_sheet_app_start"));
			if(resources != null)
			{
				for(String key : resources.keySet())
				{
					arrayList.add(new StringPair(key, resources.get(key)));
				}
			}
			arrayList.add(new StringPair("remaining_resources", remainingResources));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			if(extraMap != null)
			{
				for(Entry<String, String> entry : extraMap.entrySet())
				{
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(2, arrayList);
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event due to " + err.getMessage());
		}
	}
	
	/**
	 * Closing counterpart of the map form, differing only in event name and failure message.
	 */
	public static void logClosingBalanceSheetEvent(int level, Map<String, String> resources, String remainingResources, Map<String, String> extraMap) 
	{
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("level", level + ""));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("event","b_sheet_app_close"));
			if(resources != null)
			{
				for(String key : resources.keySet())
				{
					arrayList.add(new StringPair(key, resources.get(key)));
				}
			}
			arrayList.add(new StringPair("remaining_resources", remainingResources));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			if(extraMap != null)
			{
				for(Entry<String, String> entry : extraMap.entrySet())
				{
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(2, arrayList);
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Balance sheet event on app close due to " + err.getMessage());
		}
	}
	
	/**
	 * The int download time widens to long for the three-argument form, which adds no extra
	 * fields.
	 */
	public static void logCDNMetricsEvent(long fileSize , int downloadTimeInMills){
	    logCDNMetricsEvent(fileSize, downloadTimeInMills, null);
	}
	
	/**
	 * CDN download metrics, skipped while INIT_COMPLETE is false. Connection details and level
	 * come from Utilities.getUserPreferences(), the level defaulting to "1"; a failure there is
	 * caught and printed and the event is lost.
	 */
	public static void logCDNMetricsEvent(long fileSize , long downloadTimeInMills, Map<String, String> extraMap) {
		try {
			if (Config.INIT_COMPLETE == false) {
				return;
			}
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("event","cdn_metrics"));
			arrayList.add(new StringPair("file_size",fileSize+""));
			arrayList.add(new StringPair("download_time_in_mills",downloadTimeInMills+""));
			arrayList.add(new StringPair("app_version",Config.APP_VERSION));
			arrayList.add(new StringPair("device_details",Config.DEVICE_DETAILS));
			arrayList.add(new StringPair("connection_type",Utilities.getUserPreferences().getConnectionDetails()));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("level",Utilities.getUserPreferences().getString("level", "1")));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			
            if(extraMap != null)
            {
                for(Map.Entry<String, String> entry : extraMap.entrySet())
                {
                    arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
                }
            }
			EventData ed = new EventData(1, arrayList);
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log metrics event due to " + err.getMessage());
		}
	
	}
	/**
	 * Shorthand with no extra fields.
	 */
	public static void logDetailedCrashLog(final String name, final String stacktrace, int level)
	{
		logDetailedCrashLog(name, stacktrace, level, null);
	}

	/**
	 * Builds a crash report from the whole file at Config.LOG_FILE_PATH plus the stack text and
	 * sends it through logHandledException as a handled exception named "debuglog", so it is
	 * dropped while INIT_COMPLETE is false and otherwise raises the handled counter. A read error
	 * is printed and the report goes out without the file content.
	 */
	public static void logDetailedCrashLog(final String name, final String stacktrace, int level, Map<String, String> extraMap)
	{
		String fname = Config.LOG_FILE_PATH;
		System.out.println("FILE PATH:"+fname);
		String str="";
		try
		{
			// BufferedReader.readLine strips line terminators, and each line is re-terminated with
			// "\n", so "\r\n" endings come out as "\n" and a last line without a terminator gains
			// one.
			FileInputStream fstream = new FileInputStream(fname);

			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			//Read File Line By Line
			while ((strLine = br.readLine()) != null)   {
				str+=strLine+"\n"; 
			}
			// The whole file content is printed to standard output before sending.
			System.out.println("READ FROM FILE:"+str);
			//Close the input stream
			in.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		// Appended even when the file could not be read.
		str+= stacktrace+"\n";
		// Layout example: with exception name NPE and APP_VERSION V, the text reads the start
		// marker line, then "Debug Summary: BuildVersion: V Exception:NPE", a device details line,
		// the file lines with the stack appended, a blank line and the end marker.
		String serverRequest = "***********Debug Logs************\n"
				+ "Debug Summary: "
				+ "BuildVersion: " + Config.APP_VERSION + " "
				+ "Exception:" + name + "\n"
				+ "Device details: " + Config.DEVICE_DETAILS + "\n"
				+ str +"\n"
				+"***********End of Debug Logs***************";
		// The message is null, so the whole report travels in the stacktrace field of the
		// exception event, with extraMap passed through.
		logHandledException("debuglog", serverRequest, null, level, extraMap);
	}
	
	/**
	 * Builds the same report layout as logDetailedCrashLog, but from the tail of traces.txt, and
	 * returns it instead of sending it. The path is joined by plain concatenation, so
	 * EXTERNAL_STORAGE_PATH must already end with a separator.
	 */
	public static String generateServerRequestString(final String name, final String stacktrace)
	{
		String fname = Config.EXTERNAL_STORAGE_PATH+ "traces.txt";
		System.out.println("FILE PATH:"+fname);
		String str="";
		try
		{
			RandomAccessFile mFile= new RandomAccessFile(fname, "r");
			// Only the last 50000 bytes of the file are read
			long seek = mFile.length() - 50000;
			// Example: a 120000-byte file seeks to 70000; a 30000-byte file gives -20000 and is
			// read from 0. Starting partway through a file means the first line read may be the
			// end of a longer line.
			mFile.seek(seek < 0 ? 0 : seek);
			String strLine;
			//Read File Line By Line
			while ((strLine = mFile.readLine()) != null)   {
				str+=strLine+"\n"; 
			}
			System.out.println("READ FROM FILE:"+str);
			//Close the input stream
			mFile.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		// Added even when the tail could not be read.
		str+= stacktrace+"\n";
		return "***********Debug Logs************\n"
				+ "Debug Summary: "
				+ "BuildVersion: " + Config.APP_VERSION + " "
				+ "Exception:" + name + "\n"
				+ "Device details: " + Config.DEVICE_DETAILS + "\n"
				+ str +"\n"
				+"***********End of Debug Logs***************";
	}

	/**
	 * Sends the trace tail report as a server_requests event through Utilities.logEventInThread.
	 * There is no INIT_COMPLETE check and neither exception counter changes; the report itself is
	 * built before the try block.
	 */
	public static void logServerRequestEvent(final String name, final String stacktrace, int level)
	{
		System.out.println("Starting generation of server request string");
		// generateServerRequestString catches its own file errors, so at worst this gets the
		// header and footer around the stack trace.
		String logString = generateServerRequestString(name, stacktrace); 
		System.out.println("Completed generation of server request string");
		try{
			List<StringPair> arrayList = new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id" , Config.USER_ID));
			arrayList.add(new StringPair("level",level+""));
			arrayList.add(new StringPair("payer_flag",Config.IS_PAYER));
			arrayList.add(new StringPair("exception_name",name));
			arrayList.add(new StringPair("event","server_requests"));
			arrayList.add(new StringPair("device_details", Config.DEVICE_DETAILS));
			arrayList.add(new StringPair("app_version",Config.APP_VERSION));
			arrayList.add(new StringPair("log_string",logString));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			Utilities.logEventInThread(arrayList,Config.EVENTS_SERVER_URL);
		}catch(Exception err)
		{
			err.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Server Requests event due to "+err.getMessage());
		}
	}
	
	/**
	 * Passes 0L and 0 for the cycle fields, so neither cycle field is sent.
	 */
	public static void logNotificationEvent(String notificationType, String notificationSubtype, String notificationPayload, String notificationStage, int notificationId, String landingPage, UserPreference userPref) {
		logNotificationEvent(notificationType, notificationSubtype, notificationPayload, notificationStage, notificationId, landingPage, userPref, 0L, 0);
	}
	
	/**
	 * Uses "default" as the landing page and leaves out both cycle fields.
	 */
	public static void logNotificationEvent(String notificationType, String notificationSubtype, String notificationPayload, String notificationStage, int notificationId, UserPreference userPref) {
		logNotificationEvent(notificationType, notificationSubtype, notificationPayload, notificationStage, notificationId, "default", userPref, 0L, 0);
	}
	
	/**
	 * Uses "default" as the landing page with the given cycle values.
	 */
	public static void logNotificationEvent(String notificationType, String notificationSubtype, String notificationPayload, String notificationStage, int notificationId, UserPreference userPref, long notificationCycleBeginTime, int notificationNumberForCurrentCycle) {
	    logNotificationEvent(notificationType, notificationSubtype, notificationPayload, notificationStage, notificationId, "default", userPref, notificationCycleBeginTime, notificationNumberForCurrentCycle);
	}
	
    /**
     * Notification event built entirely from userPref values and the arguments. It bypasses
     * Config.INIT_COMPLETE and logSender, sending through Utilities.logEventInThread to the URL
     * stored under events_server_url. With no URL stored nothing is sent and the call returns
     * quietly. Nothing here is wrapped in try, so a null userPref throws to the caller.
     */
    public static void logNotificationEvent(String notificationType, String notificationSubtype, String notificationPayload, String notificationStage, int notificationId, String landingPage,
            UserPreference userPref, long notificationCycleBeginTime, int notificationNumberForCurrentCycle) {
        List<StringPair> paramList = new ArrayList<StringPair>();
        paramList.add(new StringPair("user_id" , userPref.getString("user_id", ""))); 
        paramList.add(new StringPair("game_id" , userPref.getString("game_id", "")));
        paramList.add(new StringPair("notification_id", "" + notificationId));
        paramList.add(new StringPair("notification_type", notificationType));
        paramList.add(new StringPair("notification_stage", notificationStage));
        paramList.add(new StringPair("notification_subtype", notificationSubtype));
        paramList.add(new StringPair("notification_payload", notificationPayload));
        paramList.add(new StringPair("event", "notification_fired"));
        paramList.add(new StringPair("level", userPref.getString("level", "1")));
        paramList.add(new StringPair("payer_flag", userPref.getString("payer_flag", "0")));
        paramList.add(new StringPair("hd_flag", Config.HD_FLAG));
        // Cycle fields are sent only when positive: begin time 0 with number 3 adds only
        // notification_number_for_current_cycle=3, while -1 with 0 adds neither.
        if(notificationCycleBeginTime > 0L) {
            paramList.add(new StringPair("cycle_begin_time", "" + notificationCycleBeginTime));
        }
        if(notificationNumberForCurrentCycle > 0) {
            paramList.add(new StringPair("notification_number_for_current_cycle", "" + notificationNumberForCurrentCycle));
        }
        paramList.add(new StringPair("landing_page", landingPage));
        String serverUrl = userPref.getString("events_server_url", null);
        if (serverUrl != null) {
            Utilities.logEventInThread(paramList ,serverUrl);
        }
    }
    
	/**
	 * Rescheduled notification event, delivered like logNotificationEvent: URL from userPref,
	 * nothing sent when it is absent, and no init check. rescheduledTime goes out as decimal text.
	 */
	public static void logNotificationRescheduledEvent(String notificationType, String notificationSubtype, String notificationPayload, int notificationId, UserPreference userPref, int rescheduledTime, String reason) {
	    List<StringPair> paramList = new ArrayList<StringPair>();
        paramList.add(new StringPair("user_id" , userPref.getString("user_id", ""))); 
        paramList.add(new StringPair("game_id" , userPref.getString("game_id", "")));
        paramList.add(new StringPair("notification_id", "" + notificationId));
        paramList.add(new StringPair("notification_type", notificationType));
        paramList.add(new StringPair("reason", reason));
        paramList.add(new StringPair("notification_subtype", notificationSubtype));
        paramList.add(new StringPair("notification_payload", notificationPayload));
        paramList.add(new StringPair("event", "notification_rescheduled"));
        paramList.add(new StringPair("level", userPref.getString("level", "1")));
        paramList.add(new StringPair("payer_flag", userPref.getString("payer_flag", "0")));
        paramList.add(new StringPair("hd_flag", Config.HD_FLAG));
        paramList.add(new StringPair("reschedule_time", "" + rescheduledTime));
        String serverUrl = userPref.getString("events_server_url", null);
        if (serverUrl != null) {
            Utilities.logEventInThread(paramList ,serverUrl);
        }
	}
	
	/**
	 * Shorthand with no extra fields.
	 */
	public static void logSessionLengthEvent(Context context, int sessionLength, String closeMode, UserPreference userPref) {
	    logSessionLengthEvent(context, sessionLength, closeMode, userPref, null);
	}
	
    /**
     * Session length event sent to the URL stored in userPref, or not at all when none is stored.
     * user_id comes from Config.USER_ID while game_id, level and payer_flag come from userPref.
     */
    public static void logSessionLengthEvent(Context context, int sessionLength, String closeMode, UserPreference userPref, Map<String, String> extraMap) {
        List<StringPair> paramList = new ArrayList<StringPair>();
        paramList.add(new StringPair("user_id" , Config.USER_ID)); 
        paramList.add(new StringPair("game_id" , userPref.getString("game_id", "")));
        paramList.add(new StringPair("event", "session_length"));
        paramList.add(new StringPair("level", userPref.getString("level", "1")));
        paramList.add(new StringPair("payer_flag", userPref.getString("payer_flag", "0")));
        paramList.add(new StringPair("session_length", "" + sessionLength));
        paramList.add(new StringPair("close_mode", closeMode));
        paramList.add(new StringPair("hd_flag", Config.HD_FLAG));
        if(extraMap != null)
        {
            for(Map.Entry<String, String> entry : extraMap.entrySet()){
                paramList.add(new StringPair(entry.getKey(), entry.getValue()));
            }
        }
        String serverUrl = userPref.getString("events_server_url", null);
        if (serverUrl != null) {
            Utilities.logEventInThread(paramList ,serverUrl);
        }
    }
    
    /**
     * Sends two events. The second EventData is built from the same list object after two more
     * pairs are appended, so its pairs are the crystal_report fields followed by
     * event=user_engaged and from_event=crystal_report. If the first send throws, the second is
     * never attempted.
     */
    public static void logCrystalReportEvent(int level, int crystals, int costSilver, long timeTaken) 
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("event", "crystal_report"));
            arrayList.add(new StringPair("crystal_quantity", crystals + ""));
            arrayList.add(new StringPair("cost_silver", costSilver + ""));
            arrayList.add(new StringPair("time_taken", timeTaken + ""));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
            
            arrayList.add(new StringPair("event", "user_engaged"));
            arrayList.add(new StringPair("from_event", "crystal_report"));
            EventData ed2 = new EventData(2, arrayList);
            logSender.process(Config.EVENTS_SERVER_URL, ed2.getPayLoad());
            
        } catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Event recording that the monster log was opened; only user, level, payer and hd fields are
     * sent.
     */
    public static void logOpenMonsterLogEvent(int level)
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("event", "open_monster_log"));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Rate popup event; clickStatus is sent unchanged as click_through.
     */
    public static void logRateAppEvent(int level, String clickStatus) 
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("event", "rate_us_popup"));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            arrayList.add(new StringPair("click_through", clickStatus));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Same shape as the rate popup event under another event name and without hd_flag.
     */
    public static void logGooglePlus1Event(int level, String clickStatus) 
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("event", "google_plus1_popup"));
            arrayList.add(new StringPair("click_through", clickStatus));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Mini-game popup event. sessionId is a boxed Long joined to "", so a null becomes the text
     * "null" instead of throwing.
     */
    public static void logMiniGameEvent(int level, String actionTaken, String subpopupId, String minigameId, String popupSource, Long sessionId) 
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("event", "minigame_popup"));
            arrayList.add(new StringPair("action_taken", actionTaken));
            arrayList.add(new StringPair("subpopup_id", subpopupId));
            arrayList.add(new StringPair("minigame_id", minigameId));
            arrayList.add(new StringPair("popup_source", popupSource));
            arrayList.add(new StringPair("session_id", "" + sessionId));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log mini game report event due to " + err.getMessage());
        }
    }
        
    /**
     * payer_flag comes from the payerFlag argument rather than Config.IS_PAYER, as in logOOMEvent
     * and logRecommendedUpdateEvent.
     */
    public static void logForceUpdateEvent(int level, String appVersion, String currentVersion, int payerFlag) 
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", payerFlag + ""));
            arrayList.add(new StringPair("event", "force_update"));
            arrayList.add(new StringPair("app_version", appVersion));
            arrayList.add(new StringPair("current_version", currentVersion));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Out-of-memory event; user id and payer flag come from the arguments, so it does not depend
     * on Config.USER_ID or Config.IS_PAYER having been set.
     */
    public static void logOOMEvent(String userId, int level, int payerFlag)
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", userId));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", payerFlag + ""));
            arrayList.add(new StringPair("event", "out_of_memory"));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }

    /**
     * Like logForceUpdateEvent but sent as recommended_update, with the user's choice in response.
     */
    public static void logRecommendedUpdateEvent(int level, String appVersion, String currentVersion, String action, int payerFlag) 
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", payerFlag + ""));
            arrayList.add(new StringPair("event", "recommended_update"));
            arrayList.add(new StringPair("app_version", appVersion));
            arrayList.add(new StringPair("current_version", currentVersion));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            arrayList.add(new StringPair("response", action));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Hatch completion event with timeTaken as decimal text and monster passed on as given.
     */
    public static void logCompleteHatchEvent(int level, long timeTaken, String monster) 
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("event", "complete_hatching"));
            arrayList.add(new StringPair("time_taken", timeTaken + ""));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            arrayList.add(new StringPair("monster", monster));
            

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Config-based session length event: unlike the userPref overloads above it goes through
     * logSender to Config.EVENTS_SERVER_URL, uses the level passed in and takes sessionLength as a
     * long.
     */
    public static void logSessionLengthEvent(long sessionLength, String closeMode, int level)
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("event", "session_length"));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            arrayList.add(new StringPair("session_length", sessionLength + ""));
            arrayList.add(new StringPair("close_mode", closeMode));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Notification launch event: message is sent as title, body as message, and the intent hash
     * code as notification_id.
     */
    public static void logNotificationLaunchEvent(String type, String message, String body, int level, int intentHashcode)
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("event", "notification_launch"));
            arrayList.add(new StringPair("level", level + ""));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("type", type));
            arrayList.add(new StringPair("title", message));
            arrayList.add(new StringPair("message", body));
            arrayList.add(new StringPair("notification_id", "" + intentHashcode));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Sends an empty string as the type.
     */
    public static void logNotificationLaunchEvent(String message, String body, int level, int intentHashcode)
    {
        logNotificationLaunchEvent("", message, body, level, intentHashcode);
    }
    
    /**
     * The caller's action names the event, and level is sent under level_xp rather than level.
     */
    public static void logStarterPackEvent(int level, String action, String source, String price, String code)
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("event", action));
            arrayList.add(new StringPair("level_xp", "" + level));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("popup_source", source));
            arrayList.add(new StringPair("first_shown_time", price));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            arrayList.add(new StringPair("pack_id", code));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Achievement event named by action; the percentage uses Java's float-to-string form, so 50f
     * is sent as "50.0".
     */
    public static void logAmazonAchievementEvent(int level, String action, String achievementId, float percentage)
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("event", action));
            arrayList.add(new StringPair("level_xp", "" + level));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("percent", "" + percentage));
            arrayList.add(new StringPair("achievement_id", achievementId));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Leaderboard event named by action, with score as decimal text and level under level_xp.
     */
    public static void logAmazonLeaderBoardEvent(int level, String action, String leaderboardId, long score)
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("event", action));
            arrayList.add(new StringPair("level_xp", "" + level));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("score", "" + score));
            arrayList.add(new StringPair("leaderboard_id", leaderboardId));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log crystal-report event due to " + err.getMessage());
        }
    }
    
    /**
     * Social network event named by action. levelXp is sent twice, as level_xp and level;
     * nbr_count comes from SocialNeighbor.getNeighborSize(); the addUserDetails fields sit between
     * nbr_count and manufacturer, and a null details adds none of them.
     */
    public static void logFacebookEvent(String action, int levelXp, String networkId, UserDetail details, String manufacturer, String model, String creationTime)
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level_xp", "" + levelXp));
            arrayList.add(new StringPair("level", "" + levelXp));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("creation_time", creationTime));
            arrayList.add(new StringPair("event", action));
            arrayList.add(new StringPair("network_id", networkId));
            arrayList.add(new StringPair("nbr_count", "" + SocialNeighbor.getNeighborSize()));
            addUserDetails(arrayList, details);
            arrayList.add(new StringPair("manufacturer", manufacturer));
            arrayList.add(new StringPair("model", model));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            
            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + err.getMessage());
        }
    }

    /**
     * Share event under the fixed name share; same layout as the event above plus achievement and
     * achievement_details before the user details.
     */
    public static void logFacebookShareEvent(int levelXp, String networkId, UserDetail details, String manufacturer, String model, String achievement, String achievementDetails, String creationTime)
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level_xp", "" + levelXp));
            arrayList.add(new StringPair("level", "" + levelXp));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("event", "share"));
            arrayList.add(new StringPair("creation_time", creationTime));
            arrayList.add(new StringPair("network_id", networkId));
            arrayList.add(new StringPair("nbr_count", "" + SocialNeighbor.getNeighborSize()));
            arrayList.add(new StringPair("achievement", achievement));
            arrayList.add(new StringPair("achievement_details", achievementDetails));
            addUserDetails(arrayList, details);
            arrayList.add(new StringPair("manufacturer", manufacturer));
            arrayList.add(new StringPair("model", model));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            
            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + err.getMessage());
        }
    }
    
    /**
     * Invite event; the invited friend's network id goes under friend_network_id, next to the
     * user's own network_id.
     */
    public static void logFacebookInviteEvent(int levelXp, UserDetail details, String creationTime, String networkId, String invetedFriendsNetworkId, String manufacturer, String model)
    {
        try 
        {
            List<StringPair> arrayList = new ArrayList<StringPair>();
            arrayList.add(new StringPair("user_id", Config.USER_ID));
            arrayList.add(new StringPair("level_xp", "" + levelXp));
            arrayList.add(new StringPair("level", "" + levelXp));
            arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
            arrayList.add(new StringPair("event", "invite_friend"));
            arrayList.add(new StringPair("creation_time", creationTime));
            arrayList.add(new StringPair("network_id", networkId));
            arrayList.add(new StringPair("friend_network_id", invetedFriendsNetworkId));
            arrayList.add(new StringPair("nbr_count", "" + SocialNeighbor.getNeighborSize()));
            addUserDetails(arrayList, details);
            arrayList.add(new StringPair("manufacturer", manufacturer));
            arrayList.add(new StringPair("model", model));
            arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));

            EventData ed = new EventData(2, arrayList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } 
        catch (Exception err) 
        {
            err.printStackTrace();
            System.out.println("EVENT-MANAGER : Failed to log Facebook event due to " + err.getMessage());
        }
    }
    
    /**
     * Appends five pairs, four UTM fields then country, read straight from the fields of details.
     * Null details adds nothing; null field values are passed on unchanged.
     */
    public static void addUserDetails(List<StringPair> arrayList , UserDetail details)
    {
        if(details == null)
            return;
        arrayList.add(new StringPair("utm_source", details.utmSource));
        arrayList.add(new StringPair("utm_campaign", details.utmCampaign));
        arrayList.add(new StringPair("utm_medium", details.utmMedium));
        arrayList.add(new StringPair("utm_content", details.utmContent));
        arrayList.add(new StringPair("country", details.country));
    }
    
    /**
     * Increments the number of unhandled exception that have 
     * happenned till now.
     */
    synchronized public static void incrementUnhandledException() {
	    // Static synchronized, so this shares the class lock with incrementHandledException and
	    // the two increments never run at once.
	    unhandledExceptionsCount++;
	}
    
    /**
     * Increments the number of handled exception that have 
     * happenned till now.
     */
    synchronized public static void incrementHandledException() {
        handledExceptionsCount++;
    }
    
	/**
	 * Sends a prebuilt EventData to Config.EVENTS_SERVER_URL with no init check and no try block,
	 * so a null logSender or ed throws to the caller. logXPromoEvent calls it inside its own try.
	 */
	public static void addInLogQueue(EventData ed) {
		logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
	}

	public static void setAppLoadTime (int time){
		appLoadTime = time;
	}
	
	/**
	 * Exception event with a caller-supplied user id and level text; err_message fills the
	 * stacktrace field. Like logHandledException it is dropped while INIT_COMPLETE is false and
	 * otherwise raises the handled counter.
	 */
	public static void logXpromoException(String userId, String obj , String err_name ,String err_message, String level)
	{
		try {
			if (Config.INIT_COMPLETE == false) {
				return;
			}
			
			incrementHandledException();
			
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", userId));
			arrayList.add(new StringPair("event","app_exceptions"));
			arrayList.add(new StringPair("level",level));
			arrayList.add(new StringPair("exception_name",err_name));
			arrayList.add(new StringPair("stacktrace",err_message));
			arrayList.add(new StringPair("device_details",Config.DEVICE_DETAILS));
			arrayList.add(new StringPair("unhandled","1"));
			arrayList.add(new StringPair("app_version",Config.APP_VERSION));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			EventData ed = new EventData(2, arrayList);
			
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.err.println("EVENT-MANAGER : Failed to log Handled Exception event due to " + err.getMessage());
		}
	}
	
	/**
	 * utm_source is always kiwi_xpromo; the caller's source goes in actual_utm_source.
	 */
	public static void logXPromoEvent(String event, String userId, String userXP, String utmCampaign, String utmMedium, String utmSource, String utmContent, String appVersion , String payerFlag, String referral, String osId, String model, String manufacturer, String country, String xpromoSDKVersion, int previousClickStat, int todayImpressionStat, String action, String throttle, int adUnitId, int todayTotalCount, int todayTargetCount, int todayPromoCount, int todayTargetPromoCount, String error, int numTargetAppsInstalled, int numTargetAppsLaunched, int numTargetAppsKnown, int numCampaignsKnown, int numAdUnitsKnown, int hourIndex, String versionString , boolean userDisabledAds , int showTime , int numUserTargetApps , String adHideReason)
	{
		// The event name is printed even when the init check below then drops the event. Int
		// counters become decimal text, userDisabledAds becomes "true" or "false", and utm_other
		// is always sent as INVALID; the event goes out through addInLogQueue with 1 as the
		// EventData argument.
		System.out.println("logXPromoEvent for "+event);
		try {
			if (Config.INIT_COMPLETE == false) {
				return;
			}
			
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", userId));
			arrayList.add(new StringPair("event",event));
			arrayList.add(new StringPair("app_version",appVersion));
			arrayList.add(new StringPair("payer_flag",payerFlag));
			arrayList.add(new StringPair("level_xp",userXP));
			arrayList.add(new StringPair("utm_other","INVALID"));
			arrayList.add(new StringPair("utm_source","kiwi_xpromo"));
			arrayList.add(new StringPair("utm_campaign",utmCampaign));
			arrayList.add(new StringPair("utm_medium",utmMedium));
			arrayList.add(new StringPair("utm_content",utmContent));
			arrayList.add(new StringPair("os_id", osId));
			arrayList.add(new StringPair("manufacturer",manufacturer));
			arrayList.add(new StringPair("actual_utm_source",utmSource));
			arrayList.add(new StringPair("model",model));
			arrayList.add(new StringPair("country",country));
			arrayList.add(new StringPair("prev_click_stat",previousClickStat+""));
			arrayList.add(new StringPair("today_imprssion_stat",todayImpressionStat+""));
			arrayList.add(new StringPair("action",action));
			arrayList.add(new StringPair("throttle",throttle));
			arrayList.add(new StringPair("ad_unit_id",adUnitId+""));
			arrayList.add(new StringPair("failure_reason",error));
			arrayList.add(new StringPair("today_total_count",todayTotalCount+""));
			arrayList.add(new StringPair("today_target_count",todayTargetCount+""));
			arrayList.add(new StringPair("today_promo_count",todayPromoCount+""));
			arrayList.add(new StringPair("today_target_promo_count",todayTargetPromoCount+""));
			arrayList.add(new StringPair("num_target_apps_installed",numTargetAppsInstalled+""));
			arrayList.add(new StringPair("num_target_apps_launched",numTargetAppsLaunched+""));
			arrayList.add(new StringPair("num_target_apps_known",numTargetAppsKnown+""));
			arrayList.add(new StringPair("num_campaigns_known",numCampaignsKnown+""));
			arrayList.add(new StringPair("num_ad_units_known",numAdUnitsKnown+""));
			arrayList.add(new StringPair("hour_index",hourIndex+""));
			arrayList.add(new StringPair("version_string",versionString));
			arrayList.add(new StringPair("user_disabled_ads",userDisabledAds+""));
			arrayList.add(new StringPair("show_time",showTime+""));
			arrayList.add(new StringPair("num_user_target_apps",numUserTargetApps+""));
			arrayList.add(new StringPair("ad_hide_reason",adHideReason));
			
			addInLogQueue(new EventData(1, arrayList));
		} catch (Exception err) 
		{
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log hook_mobile event due to "+err.getMessage());
			
		}
	}
	
	/**
	 * isEnabled becomes "on" or "off" under settingVal; on failure only the stack trace is
	 * printed.
	 */
	public static void logNotificationSettingEvent(int level, String notificationType, boolean isEnabled) {
	    try {
            List<StringPair> paramList = new ArrayList<StringPair>();
            paramList.add(new StringPair("user_id", Config.USER_ID));
            paramList.add(new StringPair("payer_flag", Config.IS_PAYER));
            paramList.add(new StringPair("level", level + ""));
            paramList.add(new StringPair("event", "notification_setting"));
            paramList.add(new StringPair("notification_type", notificationType));
            paramList.add(new StringPair("settingVal", (isEnabled ? "on" : "off").toString()));
            paramList.add(new StringPair("hd_flag", Config.HD_FLAG));

            EventData ed = new EventData(1, paramList);

            logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Event named by the caller with no init check.
	 */
	public static void logBIEvent(String event,int level, Map<String, String> extraMap)
	{
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("payer_flag", Config.IS_PAYER));
			arrayList.add(new StringPair("event", event));
			arrayList.add(new StringPair("level", level + ""));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
            EventData ed = new EventData(1,arrayList);
			if(extraMap != null)
			{
			    for(Map.Entry<String, String> entry : extraMap.entrySet())
			    {
			        arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
			    }
			}
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		}catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log BI event due to " + err.getMessage());
		}
	}

	/**
	 * Like logGenericPopupEvent without a source field; a null actionTaken becomes "".
	 */
	public static void logVideoAdEvent(String eventName,int level, String actionTaken, Map<String, String> extraMap)
	{
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("level",level+""));
			arrayList.add(new StringPair("payer_flag",Config.IS_PAYER));
			arrayList.add(new StringPair("event",eventName));
			arrayList.add(new StringPair("action_taken", actionTaken == null ? "" : actionTaken));
			arrayList.add(new StringPair("hd_flag", Config.HD_FLAG));
			if(extraMap != null)
			{
				for(Map.Entry<String, String> entry : extraMap.entrySet()){
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(1, arrayList);

			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log" + eventName+ "event due to " + err.getMessage());
		}
	}

	/**
	 * The action argument is sent under group_id, a null becoming ""; no hd_flag is added.
	 */
	public static void logGoogleFOPEvent(String eventName, int level, String action, Map<String, String> extraMap)
	{
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("level",level+""));
			arrayList.add(new StringPair("payer_flag",Config.IS_PAYER));
			arrayList.add(new StringPair("event",eventName));
			arrayList.add(new StringPair("group_id", action == null ? "" : action));
			if(extraMap != null)
			{
				for(Map.Entry<String, String> entry : extraMap.entrySet()){
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(1, arrayList);

			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log" + eventName+ "event due to " + err.getMessage());
		}
	}

	/**
	 * hack is sent as decimal text under hacker_value, alongside user_id and the event name.
	 */
	public static void logMarkHackerEvent(String uid,int hack) {
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("event","update_hacker"));
			arrayList.add(new StringPair("hacker_value",hack+""));
			EventData ed = new EventData(1, arrayList);
			
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log update_hacker event due to " + err.getMessage());
		}
	}

	/**
	 * Loading event sent to the URL in userPreference, with no init check and no try block. Before
	 * init() it falls back to Utilities.logEventInThread; afterwards the raw pair list, not an
	 * EventData payload, goes to the list-taking process overload. user_id uses the one-argument
	 * getString, whose default UserPreference decides.
	 */
	public static void logLoadingEvents(UserPreference userPreference ,String event, Map<String, String> extraMap) {
		List<StringPair> arrayList=new ArrayList<StringPair>();
		arrayList.add(new StringPair("user_id", userPreference.getString("user_id")));
		arrayList.add(new StringPair("game_id", userPreference.getString("game_id", "")));
		arrayList.add(new StringPair("event",event));
		arrayList.add(new StringPair("level", userPreference.getString("level", "1")));
		if(extraMap != null)
		{
			for(Entry<String,String>entry : extraMap.entrySet())
			{
				arrayList.add(new StringPair(entry.getKey(),entry.getValue()));
			}
		}
		String url = userPreference.getString("events_server_url", null);
		if(url != null)
		{
		    if(logSender == null)
		    {
                Utilities.logEventInThread(arrayList ,url);
            } else
            {
                logSender.process(url, arrayList);
            }
		}
	}
	
	/**
	 * Minimal event: only the event name and extras go to the given URL, and a null URL sends
	 * nothing. Uses the same null-sender fallback as logLoadingEvents.
	 */
	public static void logEvent(String url, UserPreference userPreference ,String event, Map<String, String> extraMap) {
        List<StringPair> arrayList=new ArrayList<StringPair>();
        arrayList.add(new StringPair("event",event));
        if(extraMap != null)
        {
            for(Entry<String,String>entry : extraMap.entrySet())
            {
                arrayList.add(new StringPair(entry.getKey(),entry.getValue()));
            }
        }
        if(url != null)
        {
            if(logSender == null)
            {
                Utilities.logEventInThread(arrayList ,url);
            } else
            {
                logSender.process(url, arrayList);
            }
        }
    }

	/**
	 * Sent only after init completes and before app_start has gone out in this reset cycle; once
	 * logAppStartEvent sets the flag, parse events are ignored until reset(). Nothing is caught
	 * here, so an exception from EventData or a null logSender reaches the caller.
	 */
	public static void logParseFailEvent(Map<String, String> aMapOfParams) {
		if (Config.INIT_COMPLETE && loggedStartEvent == false){
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("event" , "parse_fail"));
			if(aMapOfParams != null)
			{
				for(Entry<String,String>entry : aMapOfParams.entrySet())
				{
					arrayList.add(new StringPair(entry.getKey(),entry.getValue()));
				}
			}
			EventData ed = new EventData(1, arrayList);
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		}
	}

	/**
	 * Success counterpart with identical gating and the same lack of a try block.
	 */
	public static void logParseSucessEvent(Map<String, String> aMapOfParams) {
		if (Config.INIT_COMPLETE && loggedStartEvent == false){
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("event" , "parse_success"));
			if(aMapOfParams != null)
			{
				for(Entry<String,String>entry : aMapOfParams.entrySet())
				{
					arrayList.add(new StringPair(entry.getKey(),entry.getValue()));
				}
			}
			EventData ed = new EventData(1, arrayList);
			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		}
	}

	/**
	 * Packs the challenge fields into a HashMap and sends them through logBIEvent as
	 * challenge_game_play. quantity becomes decimal text, and HashMap gives no fixed order, so the
	 * order of these five fields in the payload is not defined.
	 */
	public static void logChallengeGamePlayEvent(String mechanicName, String rewardName, String currName, int quantity, String challengeId, int level) {
		Map<String , String> extraMap = new HashMap<String, String>();
		extraMap.put("quantity", quantity + "");
		extraMap.put("challenge_id", challengeId);
		extraMap.put("mechanic", mechanicName);
		extraMap.put("reward_type", rewardName);
		extraMap.put("sub-name", currName);
		logBIEvent("challenge_game_play", level , extraMap);
	}

	/**
	 * Incentive ad event named by the caller; no hd_flag and no init check.
	 */
	public static void logIncentAdEvent(String event, int level, Map<String, String> extraMap) {
		try {
			List<StringPair> arrayList=new ArrayList<StringPair>();
			arrayList.add(new StringPair("user_id", Config.USER_ID));
			arrayList.add(new StringPair("level",level+""));
			arrayList.add(new StringPair("payer_flag",Config.IS_PAYER));
			arrayList.add(new StringPair("event",event));
			if(extraMap != null)
			{
				for(Map.Entry<String, String> entry : extraMap.entrySet()){
					arrayList.add(new StringPair(entry.getKey(), entry.getValue()));
				}
			}
			EventData ed = new EventData(1, arrayList);

			logSender.process(Config.EVENTS_SERVER_URL, ed.getPayLoad());
		} catch (Exception err) {
			err.printStackTrace();
			System.out.println("EVENT-MANAGER : Failed to log" + event+ "event due to " + err.getMessage());
		}

	}
}
