package com.draviria.backend;

/**
 * Runs server tasks in the background: through ServerSyncService on Android, through the
 * SerialExecutor directly on desktop.
 */
public interface ServerSyncManager {
	public void syncActionWithURL(ServerAction action, GameServerNotifier notifier, String requestUrl, String requestData);

	public void execute(ServerTask task);

	public void forceSync();

	public void pause();

	public void resume(boolean sync);

	public int pendingActions();

	public void flushPendingActions();

	public void flushPendingActions(boolean sync);

	public void notifyGameExit();

	public void onDestroy();

	public void setForcedBatchMode(boolean forcedBatchMode);

	public void setSingleURLMode(boolean singleURLMode);

	public String getCurrentServerTaskData();

	public void checkAndFirePendingTasks();
}
