/*
 * Crash-reporting hook for both uncaught and manually reported throwables. It first writes
 * diagnostic context to the local log and to AndroidCustomLogger: user id, recent server requests,
 * game-state history, database init history and memory figures. It then reports the throwable as
 * an exception event, in production builds only. A null throwable is replaced by a generic
 * exception, so the event logger receives a non-null throwable. registerGameClosed separately
 * tells the notification manager that the game closed by crash.
 */
package com.draviria.game.utils;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.backend.SerialExecutor;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.ICustomExceptionHandler;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;

import java.util.List;

public class ATCustomExceptionHandler implements ICustomExceptionHandler{
    
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        logAdditionalLogs();
        if (e == null) e = new Exception("Request from developer");
        logExceptionEvent(e, true);
    }
    
    /**
     * This method is called when handleException is called manually .
     * It should do same stuff as of uncaughtException
     */
    @Override
    public void handleException(Throwable throwable) {
        logAdditionalLogs();
        if (throwable == null) throwable = new Exception("Request from developer");
        logExceptionEvent(throwable, false);
    }
    
    public void registerGameClosed() {
        // Exceptions raised while registering are swallowed, so a failure here does not disturb
        // the crash path.
        if(null != KiwiGame.atNotificationManager) {
            try {
                KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.CRASH);
            } catch (Exception e) {
            }
        }
    }
    
    // ## PRIVATE METHODS    
    private void logExceptionEvent(Throwable throwable, boolean uncaughtException) {
        // The flag records whether the throwable came from the uncaught handler, and the player's
        // XP level is attached to the event.
        if (ServerConfig.isProduction())
            EventManager.logExceptionEvent(throwable, uncaughtException, User.getLevel(DbResource.Resource.XP));
    }
    
    /**
     * Log some additional logs to critter
     */
    private void logAdditionalLogs() {
        
        // Only the user-id lookup is guarded. An exception from any of the later calls leaves this
        // method, and so the handler, before the exception event is logged.
        try {
            Log.e("CRASH-DEBUG", "User id : " + User.getClientSideUserId());
            AndroidCustomLogger.getInstance().log("User id : "+ User.getClientSideUserId());
        } catch (Exception e){
            Log.e("CRASH-DEBUG", "Unable to get User ID");
            AndroidCustomLogger.getInstance().log("Couldn't find userId");
            e.printStackTrace();
        }
        
        // The last five entries of the serial request executor's history, logged only when a list
        // comes back.
        List lastRequests = SerialExecutor.getExecutor().getExecutedHistory(5); 
        if (lastRequests != null) {
            com.draviria.Log.Log.e("Server Requests History:", lastRequests.toString());
            AndroidCustomLogger.getInstance().log("Server Requests History :- " + lastRequests.toString());
        }
        
        if (KiwiGame.gameStateHistory != null) {
            Log.e("CRASH-DEBUG","GameStateHistory : " + KiwiGame.gameStateHistory.toString());
            AndroidCustomLogger.getInstance().log("GameStateHistory :- " + KiwiGame.gameStateHistory.toString());
        }
        
        Log.e("CRASH-DEBUG", "Database Init History");
        DbEventLogger.get().log();
        AndroidUtils.logMemoryInCritter();
        AndroidUtils.logMemoryStats();
        com.draviria.animaltown.db.DbManager.getCallingClassInfo();
    }
}
