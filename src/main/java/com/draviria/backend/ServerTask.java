/*
 * A task for the serial executor that runs one ServerRequestParam URL through
 * GameServer.parseResponse, reports a parsed response to a notifier, and logs the elapsed
 * nanoseconds. When the request has its own notifier, that notifier first rewrites the URL. The
 * rewritten URL is stored back into the shared request object.
 */
package com.draviria.backend;

import com.draviria.Log.Log;

public class ServerTask extends BaseServerTask {
	public ServerRequestParam serverRequest;
	private Runnable wrapperTask = null;
	
	public ServerTask(ServerRequestParam request) {
		serverRequest = request;
	}
	
	@Override
	public void executeTask() {
		
		long startTime = System.nanoTime();
		Log.d("KIWI:BACKEND","\n\n\n\n Communicating with server: Action: " + serverRequest.action.toString() );
		if(serverRequest.url != null) {
	        if (serverRequest.notifier == null){
	            takeActionWithURL(serverRequest.action,serverRequest.notifier,serverRequest.url,null);
	        } else {
	            // If the notifier returns null, as UserPrivateKeyGameServerNotifier does, the null
	            // URL makes takeActionWithURL do nothing.
	            serverRequest.url = serverRequest.notifier.updateUserAssetIdInUrl(serverRequest.url);
	            takeActionWithURL(serverRequest.action,serverRequest.notifier,serverRequest.url,null);	
	        }
	    }
		long endTime = System.nanoTime();
		long duration = endTime - startTime;
		Log.d("KIWI_PROFILER","Running action url: "+ serverRequest.url+" took "+duration+" nanoseconds (including retries)");
	}

	@Override
	public Runnable getWrapperTask() {
		return wrapperTask;
	}

	@Override
	public void setWrapperTask(Runnable r) {
		wrapperTask = r;
	}
	
	public GameServerNotifier getNotifier() {
		return serverRequest.notifier;
	}
	
	@Override
	public String toString() {
		return " [ServerTask:: action: "+serverRequest.action+", url: "+serverRequest.url+" ] ";
	}

    public static void takeActionWithURL(ServerAction action, GameServerNotifier notifier, String url, String requestData) {
    	GameServerNotifier gameServerNotifier = notifier;
    	// With no notifier given, the static GenericGameServerNotifier.notifier receives the
    	// result.
    	if(notifier == null) {
    		gameServerNotifier = GenericGameServerNotifier.notifier;
    	}
        if (url != null) {
    		GameResponse gameResponse = GameServer.parseResponse(url, gameServerNotifier);
    		// Only a non-null response is tagged with the action and passed to notifySuccess. A
    		// null response triggers no failure callback here.
    		if (gameResponse != null){
    			gameResponse.action = action;
    			GameServer.notifySuccess(gameServerNotifier, gameResponse);
    			return;
    		}
    	}
    }
}
