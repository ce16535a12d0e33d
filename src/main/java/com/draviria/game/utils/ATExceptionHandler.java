/*
 * Uncaught-exception handler that writes crash diagnostics to the log before optionally passing
 * the crash on. For each uncaught throwable it reports an exception event in production, then logs
 * the last five server requests, the game state history, the database init history and the user
 * id. When constructed with exit true, it records a crash close and hands the throwable to the
 * handler that was the default when this object was built.
 */
package com.draviria.game.utils;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.backend.SerialExecutor;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;

import java.util.List;

public class ATExceptionHandler implements Thread.UncaughtExceptionHandler {
  private boolean exit;
  private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

  public ATExceptionHandler(boolean exit) {
    this.exit = exit;
    // Captured at construction time, so it is whichever handler was the default before this one
    // was installed.
    defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    try {
      String TAG = "CRASH-DEBUG";
      if(ServerConfig.isProduction()) {
      	EventManager.logExceptionEvent(e, true, User.getLevel(DbResource.Resource.XP));
      }
      
      Log.e(TAG, "Server Requests History:");
      List<String> serialExecutorHistory = SerialExecutor.getExecutor().getExecutedHistory(5);
      for(String val : serialExecutorHistory) {
          Log.e(TAG, val);
      }
      
      //log history of game state
      if(KiwiGame.gameStateHistory != null) {
      	Log.e(TAG, "GameStateHistory : " + KiwiGame.gameStateHistory.toString());
      }
      
      Log.e(TAG, "Database Init History");
      DbEventLogger.get().log();
      // The user id lookup has its own catch, so a failure there still leaves the earlier log
      // lines written.
      try {
          Log.e(TAG, "User id : " + User.getUserId());
      }catch(Exception ex) {
          ex.printStackTrace();
          Log.e(TAG, "Not able to get UserId");
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    } finally {
      if(exit) {
          registerGameClosed();
          defaultUncaughtExceptionHandler.uncaughtException(t, e);
      }
    }
  }

  public void registerGameClosed(){
    if(KiwiGame.atNotificationManager != null) {
      try{
        KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.CRASH);
      }catch(Exception e){
      }
    }
  }
}
