/*
 * Desktop implementation of ServerSyncManager that forwards most calls to the shared
 * SerialExecutor, fetched once in the constructor, so tasks go straight to that executor with no
 * service binding or holding queue. syncActionWithURL instead runs ServerTask.takeActionWithURL on
 * the calling thread, and checkAndFirePendingTasks does nothing because no tasks are ever held
 * here.
 */
package com.draviria.backend;

public class DesktopServerSyncManager implements ServerSyncManager {
    private SerialExecutor executor = null;
    
    public DesktopServerSyncManager() {
        executor = SerialExecutor.getExecutor();
    }

    @Override
    public void syncActionWithURL(ServerAction action, GameServerNotifier notifier, String requestUrl,
            String serverData) {
        ServerTask.takeActionWithURL(action, notifier, requestUrl, serverData);
    }

    @Override
    public void execute(ServerTask task) {
        executor.execute(task);
    }

    @Override
    public void forceSync() {
        executor.startForceSync();
    }

    @Override
    public void pause() {
        executor.pause();
    }

    @Override
    public void resume(boolean flush) {
        executor.resume(flush);
    }

    @Override
    public int pendingActions() {
        return executor.getPendingActions();
    }
    
    /**
     * Defaults to flushPendingActions(false), passing false as the executor's flush flag.
     */
    @Override
    public void flushPendingActions() {
        flushPendingActions(false);
    }

    @Override
    public void notifyGameExit() {
        executor.notifyGameExit();
    }

    /**
     * Ending the session triggers a forced sync so queued actions are sent; nothing else is
     * released here.
     */
    @Override
    public void onDestroy() {
        forceSync();
    }

    @Override
    public void setForcedBatchMode(boolean force) {
        if(force){
            executor.enableForcedBatchMode();
            
        }else{
            executor.disableForcedBatchMode();
        }

    }

    @Override
    public void flushPendingActions(boolean sync) {
        executor.flushPendingActions(sync);
        
    }

    @Override
    public void setSingleURLMode(boolean enable) {
        if(enable){
            executor.enableSingleUrlBatchMode();
        }else {
            executor.disableSingleUrlBatchMode();
        }
        
    }
    
    /**
     * Yields null, not an empty string, when no executor is set.
     */
    @Override
    public String getCurrentServerTaskData() {
        String taskData = null;
        if (executor != null) {
            taskData = executor.getCurrentTaskData();
        }
        return taskData;
    }

    @Override
    public void checkAndFirePendingTasks() {
    }

}
