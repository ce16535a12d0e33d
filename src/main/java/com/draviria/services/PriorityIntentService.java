/*
 * Runs queued service requests on one worker thread per service instance, in queue order, and lets
 * PAUSE, RESUME and EXIT commands switch it on and off. onStartCommand either changes the shared
 * state or wraps the intent in a Message (start id in arg1, priority in arg2) and adds it to the
 * queue. processQueue waits on stateLock while the state is not RUNNING, takes entries with a
 * timed poll and hands each to the subclass's onHandleIntent. The queue, state and pause time are
 * static, so every instance in the process shares them. onDestroy ends the worker by setting
 * destroyed and interrupting it.
 */
package com.draviria.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.draviria.Log.Log;
import com.draviria.services.DownloadTask.DownloadTaskType;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An IntentService whose requests wait in a priority queue (FifoEntry: highest "kiwi_intent_priority"
 * first) and run one at a time on a worker thread. PAUSE, RESUME and EXIT tasks steer the worker
 * instead of being queued.
 */
public abstract class PriorityIntentService extends Service {

    public static final String DOWNLOAD_TASK_TYPE = "downloadTaskType";

    public static enum ServiceState {
        RUNNING,
        PAUSED,
        EXIT
    }

    /**
     * Created lazily in onCreate and never replaced, so requests still queued survive a destroy
     * and re-creation of the service.
     */
    protected static PriorityBlockingQueue<FifoEntry> priorityMsgQueue;
    /**
     * Every write goes through setState, so the worker waiting on stateLock is woken by each
     * change.
     */
    protected static volatile ServiceState state = ServiceState.RUNNING;
    /**
     * How long the worker waits after a RESUME before it takes requests again.
     */
    protected static volatile long pauseTimeInMillis = 0;

    private static final Object stateLock = new Object();

    private final String name;
    private Thread worker;
    private volatile boolean destroyed = false;
    private volatile int lastStartId;

    public PriorityIntentService(String name) {
        this.name = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first onCreate in the process creates the queue; later instances reuse it with
        // whatever it still holds.
        if (priorityMsgQueue == null) {
            priorityMsgQueue = new PriorityBlockingQueue<FifoEntry>();
        }
        // A new start after EXIT must run again, or the worker would wait forever; PAUSED, by
        // contrast, carries over into the new instance.
        if (state == ServiceState.EXIT) {
            setState(ServiceState.RUNNING);
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        }, "PriorityIntentService[" + name + "]");
        worker.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        String type = intent == null ? null : intent.getStringExtra(DOWNLOAD_TASK_TYPE);
        // A missing extra counts as an ordinary request; an unknown name makes valueOf throw
        // IllegalArgumentException.
        DownloadTaskType taskType = type == null ? DownloadTaskType.DOWNLOAD_REQUEST : DownloadTaskType.valueOf(type);
        switch (taskType) {
        case PAUSE:
            setState(ServiceState.PAUSED);
            break;
        case RESUME:
            setState(ServiceState.RUNNING);
            break;
        case EXIT:
            setState(ServiceState.EXIT);
            // The queued requests are dropped, and stopSelf leads to onDestroy, which stops the
            // worker.
            priorityMsgQueue.clear();
            stopSelf();
            break;
        default:
            Message msg = Message.obtain();
            msg.arg1 = startId;
            msg.arg2 = intent.getIntExtra("kiwi_intent_priority", 0);
            msg.obj = intent;
            priorityMsgQueue.add(new FifoEntry(msg));
            break;
        }
        // A killed process does not bring the service back by itself.
        return START_NOT_STICKY;
    }

    /**
     * notifyAll wakes the worker blocked in stateLock.wait() so it rechecks the state at once.
     */
    private static void setState(ServiceState newState) {
        synchronized (stateLock) {
            state = newState;
            stateLock.notifyAll();
        }
    }

    private void processQueue() {
        while (!destroyed) {
            try {
                synchronized (stateLock) {
                    // The loop also ends on destroyed, so onDestroy does not leave the thread
                    // parked here.
                    while (state != ServiceState.RUNNING && !destroyed) {
                        stateLock.wait();
                    }
                }
                // A positive pause is used once: it is reset to 0 before the sleep, and the loop
                // then starts again from the state check.
                if (pauseTimeInMillis > 0) {
                    long pause = pauseTimeInMillis;
                    pauseTimeInMillis = 0;
                    Thread.sleep(pause);
                    continue;
                }
                // The 500 ms limit brings the worker back to the state and destroyed checks even
                // when no request arrives.
                FifoEntry entry = priorityMsgQueue.poll(500, TimeUnit.MILLISECONDS);
                if (entry == null) {
                    continue;
                }
                if (state != ServiceState.RUNNING) {
                    // paused while waiting for it: back into the queue
                    priorityMsgQueue.add(entry);
                    continue;
                }
                Message msg = entry.getEntry();
                try {
                    onHandleIntent((Intent) msg.obj);
                } catch (Exception e) {
                    Log.e(name, "Request failed", e);
                }
                // The service stops only when nothing is queued and this request came with the
                // newest start id, so a start that arrived meanwhile keeps it alive.
                if (priorityMsgQueue.isEmpty() && msg.arg1 == lastStartId) {
                    stopSelf(msg.arg1);
                }
            } catch (InterruptedException e) {
                // The interrupt from onDestroy ends the thread here, even in the middle of wait,
                // sleep or poll.
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (worker != null) {
            worker.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the worker thread, one request at a time.
     */
    protected abstract void onHandleIntent(Intent intent);
}
