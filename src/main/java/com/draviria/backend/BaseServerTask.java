package com.draviria.backend;

/**
 * A unit of work queued in the SerialExecutor: a single request (ServerTask) or a batch of them
 * (BatchServerTask).
 */
public abstract class BaseServerTask {

	public abstract void executeTask();

	public abstract Runnable getWrapperTask();

	public abstract void setWrapperTask(Runnable task);

	/**
	 * A task in forced batch mode stays queued until the mode is turned off. Only batches use it.
	 */
	public boolean isForcedBatchMode() {
		return false;
	}

	public void setForcedBatchMode(boolean mode) {
	}

	public void setSingleURLMode(boolean singleURLMode) {
	}

	public boolean isBatchTask() {
		return false;
	}
}
