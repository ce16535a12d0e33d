/*
 * An Android service that hands bound clients one static SerialExecutor and forwards task
 * submission, pause, resume, flush and batch-mode switches to it. Because the executor is static,
 * every instance of the service shares the same queue. Creation acquires a database helper through
 * Config.listener. Destruction forces a sync first and then releases that helper. Both steps are
 * skipped when no listener is set.
 */
package com.draviria.backend;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.draviria.util.Config;

public class ServerSyncService extends Service {
    public class ServiceBinder extends Binder {
        /**
         * The method is package-private, so only classes in this package can reach the service
         * through the binder.
         */
        ServerSyncService getService() { 
            return ServerSyncService.this;
        }
    }

    // Convenience for creation to get DB
    public final static String USER_TABLES_DB_TYPE = "USER_TABLES_DB";

    private final IBinder mBinder = new ServiceBinder();
    private static SerialExecutor executor = SerialExecutor.getExecutor();
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
    	if( Config.listener != null){
        Config.listener.getHelper(USER_TABLES_DB_TYPE, this.getClass());
    	}
    }

    public void forceSync() {       
    	executor.startForceSync();
    }
    
    @Override
    public void onDestroy() {
       // The forced sync is started before the database helper is released.
       forceSync();
       if( Config.listener != null){
       Config.listener.releaseHelper(USER_TABLES_DB_TYPE, this.getClass());
       }
    }

    public void executeTask(ServerTask serverTask){
    	executor.execute(serverTask);
    }

    public void pause() { 		
    	executor.pause();
    }    

    public void resume(boolean startImmediate) {
    	executor.gameExiting = false;
    	executor.resume(startImmediate);
    }     
    
    /**
     * Represents the number of incomplete action requests
     */
    public int pendingActions() {
    	return executor.getPendingActions();
    }

	public void flush() {
		// The no-argument form passes false for startImmediate.
		flush(false);
	}
	
	public void flush(boolean startImmediate) {
		executor.flushPendingActions(startImmediate);
	}
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The intent
		// itself is ignored.
		return START_STICKY;
	}

    /**
     * Call when the game is exiting.
     */
    public void notifyExit() {
    	executor.notifyGameExit();
    }
    
	public void setSingleUrlBatchMode(boolean singleUrlBatchMode) {
		if( singleUrlBatchMode )
			executor.enableSingleUrlBatchMode();
		else
			executor.disableSingleUrlBatchMode();
	}
	
	public void setForcedBatchMode(boolean forcedBatchMode) {
		if( forcedBatchMode )
			executor.enableForcedBatchMode();
		else
			executor.disableForcedBatchMode();
	}
    
    public static SerialExecutor getExecutor(){
    	return executor;
    }
}
