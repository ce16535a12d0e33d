/*
 * Queues server tasks and runs them one after another on a single background thread. execute()
 * adds each new request to the last queued BatchServerTask when batching is on and that batch
 * accepts it; otherwise it appends a new task. If nothing is active, it marks the task active and
 * schedules a runner. The runner waits while forced batch mode is on, may sleep for a first-send
 * delay, and then drains the queue through executeAll. The tasks deque is the lock that guards the
 * queue and the active field. pause() and resume() let a thread block on pauseLock until another
 * thread releases it.
 */
package com.draviria.backend;

import com.cedarsoftware.util.io.android.MyDeque;
import com.cedarsoftware.util.io.android.MyLinkedList;
import com.draviria.Log.Log;
import com.draviria.util.CircularBuffer;
import com.draviria.util.Config;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialExecutor {

    private static String TAG = "SERIAL_EXECUTOR";

    /**
     * The task being run, or a marker while a runner is scheduled. A non-null value means a runner
     * will drain the queue, so execute() schedules no second runner, and flushPendingActions(true)
     * returns early.
     */
    BaseServerTask active;

    /**
     * When batching is enabled, every queued entry is a BatchServerTask, because execute() casts
     * the last one to that type.
     */
    final MyDeque<BaseServerTask> tasks = new MyLinkedList<BaseServerTask>();

    private static SerialExecutor executor;

    /**
     * It grows by one for each new task or batch, not for a request added to an existing batch. It
     * shrinks by one when executeAll takes a task and is reset to 0 by a dropping flush.
     */
    private int queueLength = 0;

    /**
     * While true, a runner waits before draining the queue, and executeAll leaves a forced-mode
     * head task in place.
     */
    private boolean forcedBatchMode = false;

    /**
     * While true, a new request never joins an existing batch, and each new batch is marked
     * single-URL.
     */
    private boolean singleURLMode = false;

    private Object forcedBatchModeLock = new Object();

    private boolean isPaused = false;
    /**
     * Lock the executing thread waits on while paused.
     */
    private Object pauseLock = new Object();
    /**
     * Set when the executor is resumed with a request to retry.
     */
    public static boolean shouldRetry = false;

    /**
     * GameServer reads this flag when a request runs out of retries, in order to pause instead of
     * reporting the error, and then clears it.
     */
    public boolean gameExiting = false;

    private ExecutorService executorService = null;

    /**
     * Keeps the last 100 entries, each holding the time in milliseconds and the request URL.
     */
    private CircularBuffer<String> executedHistory = new CircularBuffer<String>(100);

    private SerialExecutor() {
        this.executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Creates the single instance lazily. It is synchronized so that concurrent first calls share
     * one instance and one worker thread.
     */
    public static synchronized SerialExecutor getExecutor() {
        if (executor == null) {
            executor = new SerialExecutor();
        }
        return executor;
    }

    /**
     * Blocks the calling thread until another thread calls resume(). A call made while already
     * paused returns at once without blocking.
     */
    public void pause() {
        if (!isPaused) {
            isPaused = true;
            synchronized (pauseLock) {
                try {
                    Log.e("DEV_USER","Before wait");
                    // The loop re-checks the flag so that a wakeup before resume() clears it puts
                    // the thread back to waiting.
                    while (isPaused) {
                        pauseLock.wait();
                    }
                    Log.e("DEV_USER","After wait");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing unless the executor is paused.
     */
    public void resume(final boolean shouldRetry) {

        if (isPaused) {
            synchronized (pauseLock) {
                try {
                    if(shouldRetry)
                    {
                        // The flag is only ever set to true here, never cleared.
                        SerialExecutor.shouldRetry = true;
                    }
                    // Clearing isPaused inside the same lock means the woken thread, once it gets
                    // the lock back, sees false and leaves its wait loop.
                    pauseLock.notify();
                } catch (NullPointerException e) {
                    //ignore this exception
                }
                isPaused = false;
            }
        }
    }

    /**
     * Also turns forced batch mode off, which wakes a runner waiting in createWrapper.
     */
    public void enableSingleUrlBatchMode() {
        singleURLMode = true;
        disableForcedBatchMode();
    }

    public void disableSingleUrlBatchMode() {
        singleURLMode = false;
    }

    public void enableForcedBatchMode() {
        forcedBatchMode = true;
        singleURLMode = false;
    }

    /**
     * Only the last queued task has its forced flag cleared, since that is the batch that still
     * takes new requests. The notify then releases a runner blocked on forcedBatchModeLock.
     */
    public void disableForcedBatchMode() {
        forcedBatchMode = false;
        synchronized (tasks) {
            if(!tasks.isEmpty()) {
                BaseServerTask task = tasks.removeLast();
                task.setForcedBatchMode(false);
                tasks.addLast(task);
            }
        }

        synchronized (forcedBatchModeLock) {
            forcedBatchModeLock .notify();
        }
    }

    /**
     * newTask is only a marker when it becomes active; executeAll replaces it with the queue's
     * head task.
     */
    public void execute( ServerTask newTask) {
        SerialExecutor.this.executedHistory
                .add(System.currentTimeMillis() + " " + newTask.serverRequest.url);
        boolean startExecuting = false;
        System.nanoTime();
        removeRedundantTasks(newTask);

        synchronized (tasks) {
            if (active == null) {
                active = newTask;
                startExecuting = true;
            }

            if (Config.BATCHING_ENABLED) {
                BatchServerTask lastBatch = null;
                if(!tasks.isEmpty()) {
                    // The last batch is taken off here, and batchUpTask always puts it back,
                    // either with the new request added or followed by a new batch.
                    lastBatch = (BatchServerTask) tasks.removeLast();
                }

                batchUpTask(lastBatch, newTask);
            } else {
                tasks.addLast(newTask);
                alterQueueSize(1);
            }

        }

        if (startExecuting == true) {
            // Only the call that found no active task schedules a runner, so each idle period
            // starts one runner.
            startExecution(Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST);
        }

        System.nanoTime();
    }

    protected void removeRedundantTasks(BaseServerTask serverTask) {
    }

    private void batchUpTask(BatchServerTask lastBatchTask, ServerTask newTask) {
        // Add the request to the last batch if it can still accept it
        if (!singleURLMode && lastBatchTask != null && lastBatchTask.canAddRequestToBatch(newTask.serverRequest)) {
            lastBatchTask.setForcedBatchMode(forcedBatchMode);
            lastBatchTask.addRequestToBatch(newTask.serverRequest);
            // push back the last batch task as it can accept more requests
            tasks.addLast(lastBatchTask);
        } else {
            // Put the last batch back and start a new batch holding this request
            if (lastBatchTask != null) {
                tasks.addLast(lastBatchTask);
            }
            final BatchServerTask newBatch = new BatchServerTask(newTask.serverRequest);
            newBatch.setForcedBatchMode(forcedBatchMode);
            newBatch.setSingleURLMode(singleURLMode);
            tasks.addLast(newBatch);
            alterQueueSize(1);
        }
    }

    private Runnable createWrapper(final long sleepTime) {
        return new Runnable() {
            @Override
            public void run() {

                long currentTime = System.currentTimeMillis();
                if(forcedBatchMode) {
                    synchronized (forcedBatchModeLock) {
                        try {
                            while (forcedBatchMode) {
                                forcedBatchModeLock.wait();
                            }
                        } catch (InterruptedException e) {
                            // continue execution
                        }
                    }
                }
                long newlocalTime = System.currentTimeMillis();
                try {
                    // The check compares the delay with the time spent waiting for forced mode,
                    // but the sleep itself uses the full delay. For example, with a delay of 500
                    // ms and a 200 ms wait, 300 > 0, so it sleeps 500 ms; after a 600 ms wait it
                    // does not sleep. With two or more tasks queued it never sleeps. A delay of 0,
                    // as in startForceSync, never sleeps.
                    if (sleepTime - (newlocalTime - currentTime) > 0) {
                        if(tasks.size() < 2) {
                            Thread.sleep(sleepTime);
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG , " exection while sleeping",e);
                }
                executeAll();
            }
        };
    }

    protected void startExecution(long delayInMillis) {
        this.executorService.execute(createWrapper(delayInMillis));
    }

    public void startForceSync() {
        startExecution(0);
    }

    /**
     * Runs tasks outside the lock so execute() can keep adding to the queue. It stops when the
     * queue is empty, setting active to null, or when the head task is in forced batch mode.
     */
    protected void executeAll() {
        BaseServerTask task;
        do {
            task = null;
            synchronized (tasks) {
                if (tasks.isEmpty()) {
                    active = null;
                } else {
                    active = tasks.removeFirst();
                    boolean isForcedTask = active.isForcedBatchMode();
                    // A forced task is put back at the front, and active is cleared, so a later
                    // execute() or flush can start a new runner.
                    if(isForcedTask) {
                        tasks.addFirst(active);
                        active = null;
                    } else {
                        alterQueueSize(-1);
                        task = active;
                    }
                }
            }

            if (task != null) {
                task.executeTask();
            }
        } while (task != null);
    }

    private void alterQueueSize(int count) {
        queueLength += count;
    }

    public int getPendingActions () {
        return queueLength;
    }
    /**
     * Returns the last count entries, or all of them when count exceeds the size. For example,
     * with 100 entries and count 10, it returns subList(90, 100).
     */
    public List<String> getExecutedHistory(int count) {
        int currentSize = SerialExecutor.this.executedHistory.size();
        int fromIndex = currentSize-count;
        if(fromIndex<0)
            fromIndex = 0;
        return SerialExecutor.this.executedHistory.toList().subList(fromIndex, currentSize);
    }
    /**
     * Sets the flag only on an instance that already exists; this call never creates one.
     */
    public void notifyGameExit() {
        if(SerialExecutor.executor != null)
            SerialExecutor.executor.gameExiting =  true;
    }

    public void flushPendingActions() {
        flushPendingActions(false);
    }

    /**
     * With false, queued tasks are dropped without running. With true, they run on the calling
     * thread, unless a runner is scheduled or running, which then runs them.
     */
    public void flushPendingActions(boolean executePending) {
        if(!executePending) {
            synchronized (tasks) {
                tasks.clear();
                queueLength = 0;
            }
        } else {
            synchronized (tasks) {
                // A scheduled or running runner executes the queue itself.
                if (active != null || tasks.isEmpty()) {
                    return;
                }
                // peekFirst leaves the head task in the queue and marks a runner as present;
                // executeAll then removes it and runs it, along with the rest, on this thread.
                active = tasks.peekFirst();
            }
            executeAll();
        }
    }

    public String getCurrentTaskData() {
        String postData = "";
        // Reads active once into a local, so a concurrent change cannot swap the task between the
        // type checks. With no active task, it returns an empty string.
        BaseServerTask currentTask = active;
        if(currentTask != null) {
            if(currentTask instanceof BatchServerTask) {
                postData = ((BatchServerTask)currentTask).getBatchUrlData();
            } else if(currentTask instanceof  ServerTask) {
                postData = ((ServerTask)currentTask).serverRequest.url;
            }
        }

        return postData;
    }
}
