/*
 * Fetches responses from the game server, turns them into GameResponse or GameBatchResponse
 * objects, and passes results on to a GameServerNotifier. Both parse methods share one loop: read,
 * parse, and return on success. On an IOException, a JsonSyntaxException or a null parse, they
 * sleep for Config.RETRY_INTERVAL and try again, up to three attempts in all. When the attempts
 * run out they either pause the SerialExecutor's calling thread, if a game exit was flagged, or
 * report the error to Utility.networkMonitor, and then return null. Any other exception is
 * rethrown wrapped in a RuntimeException, with no retry.
 */
package com.draviria.backend;

import com.google.gson.JsonSyntaxException;
import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.json.JsonWrapper;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.IOException;

public class GameServer {

	/**
	 * Batch URLs containing this text are read as a stream into a typed object, and their result
	 * must carry a non-null gameResponses list.
	 */
	private static String DIFF_REQ_TAG = "diff";

	/**
	 * Returns the raw body read from serverUrl with no post data, or null if the read throws an
	 * IOException. It is synchronized on the class, so two calls never run at once.
	 */
	public static synchronized String generateUserId(String serverUrl) {
		try {
			return Utility.readFromUrl(serverUrl, null);
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fetches and parses a single game response, retrying up to two times on I/O or JSON errors.
	 * @return the parsed response, or null if it could not be obtained
	 */
	public static GameResponse parseResponse(String serverUrl, GameServerNotifier notifier){
        // retry becomes true after a recoverable failure and false once the retries run out; a
        // successful parse returns from inside the loop.
        boolean retry = false;
        int retryCount = 0;
        String jsonResponse = "";

        do {
            try {
                jsonResponse = Utility.readFromUrl(serverUrl);
                Log.d("KIWI_BACKEND", "response for batche request::  " + jsonResponse);
                GameResponse resp = JsonWrapper.getInstance().fromJson(jsonResponse, GameResponse.class);
                // A null parse result is turned into an IOException so it takes the same retry
                // path as a failed read.
                if (resp == null) {
                    throw new IOException("The response from server could not be parsed");
                }
                return resp;

            } catch (Exception e) {

                // Only I/O and JSON syntax failures are retried. For JSON errors the URL and the
                // raw body are also sent to the crash logger.
                if(e instanceof IOException || e instanceof JsonSyntaxException)
                {
                    Log.d("GAME_SERVER", "Could not get proper response from server for batch - " + serverUrl);
                    if(e instanceof JsonSyntaxException)
                    {
                        AndroidCustomLogger.getInstance().log("Failed Url batch data : " + serverUrl);
                        AndroidCustomLogger.getInstance().log("jsonResponse : " + jsonResponse);
                    }
                    // retryCount starts at 0, so the first and second failures lead to a retry
                    // (the count becomes 1, then 2). A third failure reaches the give-up branch,
                    // and the method returns null.
                    if(retryCount < 2) {
                        Log.e("GAME_SERVER", "Notifier is not able to handle the server exception - Will Retry");
                        retry = true;
                        retryCount++;
                        try {
                            Thread.sleep(Config.RETRY_INTERVAL);
                        } catch (InterruptedException ex) {
                        }
                    } else {
                        // With a game exit flagged, the calling thread blocks in pause() until
                        // another thread resumes the executor. The flag is then cleared, so the
                        // next request that runs out of retries reports a network error instead.
                        if (SerialExecutor.getExecutor().gameExiting) {
                            SerialExecutor.getExecutor().pause();
                            SerialExecutor.getExecutor().gameExiting = false;
                        } else if (Utility.networkMonitor != null) {
                            Utility.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                        }
                        retry = false;
                    }

                }
                else
                {
                    throw new RuntimeException(e);
                }
            }
        } while (retry);

        return null;
	}

	public static GameBatchResponse parseBatchResponse(String serverUrl, GameServerNotifier notifier, String postData){

		boolean retry = false;
		int retryCount = 0;
        String jsonResponse = "";
        do {
            try {
                GameBatchResponse resp;
                // Diff URLs are decoded straight from the stream, so jsonResponse stays empty and
                // a JSON error log line records an empty body.
                if (serverUrl.contains(DIFF_REQ_TAG)) {
                    resp = (GameBatchResponse) Utility.readFromUrlStream(serverUrl, postData,
                            Utilities.userDataWrapperType);
                } else {
                    jsonResponse = Utility.readFromUrl(serverUrl, postData);
                    Log.d("KIWI_BACKEND", Thread.currentThread().getName() + " :: response for batch request::  " + jsonResponse);
                    // Rewrites the older package name of GameResponse in the raw JSON to this
                    // package's class name before Gson parses it.
                    jsonResponse = jsonResponse.replaceAll("com.draviria.animaltown.backend.GameResponse", "com.draviria.backend.GameResponse");
                    resp = JsonWrapper.getInstance().fromJson(jsonResponse, GameBatchResponse.class);
                }

                // For diff responses a missing gameResponses list counts as a failed parse and
                // goes through the retry path.
                if (resp == null || (serverUrl.contains(DIFF_REQ_TAG) && resp.gameResponses == null)) {
                    throw new IOException("The response from server could not be parsed");
                }
                return resp;

            } catch (Exception e) {
                if (e instanceof IOException || e instanceof JsonSyntaxException) {
                    Log.d("GAME_SERVER", "Could not get proper response from server for batch - " + postData);

                    if(e instanceof JsonSyntaxException) {
                        if(Config.DEBUG) {
                            e.printStackTrace();
                        }
                        AndroidCustomLogger.getInstance().log("Failed Url batch data : " + postData);
                        AndroidCustomLogger.getInstance().log("jsonResponse : " + jsonResponse);
                    }

                    if(retryCount < 2) {
                        Log.e("GAME_SERVER", "Notifier is not able to handle the server exception - Will Retry");
                        retry = true;
                        retryCount++;
                        try {
                            Thread.sleep(Config.RETRY_INTERVAL);
                        } catch (InterruptedException ex) {
                        }
                    } else {
                        // Unlike parseResponse, this method tells the network monitor about the
                        // error even when a game exit is flagged, and does so before the thread
                        // pauses.
                        if(Utility.networkMonitor != null)
                            Utility.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                        // retry is cleared before any pause, so after a resume the loop ends and
                        // the method returns null instead of retrying.
                        retry = false;
                        if (SerialExecutor.getExecutor().gameExiting) {
                            Log.e("KIWI_BACKEND", Thread.currentThread().getName() + " :: Got improper response - pausing the thread ");
                            SerialExecutor.getExecutor().pause();

                            Log.d("GAME_SERVER", "game resumed after an improper response for " + postData);

                            Log.e("GAME_SERVER", "But the previous URL will not be retried");
                            SerialExecutor.getExecutor().gameExiting = false;
                        }
                    }
                } else {
                    throw new RuntimeException(e);
                }
            }
        } while (retry);

        return null;
	}

	/**
	 * Throws GameServerException when there is no notifier, so callers must handle a failure that
	 * no one can be told about.
	 */
	public static void notifyFailure(GameServerNotifier notifier) throws GameServerException {
		if(notifier != null) {
			notifier.onGameServerRequestFailure();
		} else {
			Log.d("KIWI_PROFILER", "not able to notify the notifier about " +
					"server response FAILURE - notifier is null");
			throw new GameServerException("Notifier is null");
		}
	}

	/**
	 * With no notifier the success is only logged; nothing is thrown, unlike in notifyFailure.
	 */
	public static void notifySuccess(GameServerNotifier notifier,GameResponse response) {
		if(notifier != null) {
			notifier.onGameServerResponse(response);
		} else {
			Log.d("KIWI_PROFILER", "not able to notify the notifier about " +
					"server response SUCCESS - notifier is null - response - " + response.toString());
		}
	}
}
