package com.draviria.backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cedarsoftware.util.io.android.MyDeque;
import com.cedarsoftware.util.io.android.MyLinkedList;
import com.draviria.Log.Log;
import com.draviria.db.IGame;
import com.draviria.util.Config;

/**
 * This class encapsulates in Android layer the facility to bind to the {@link ServerSyncService}
 * for background tasks. If the service is connected, then the operations will be delegated to it.
 * Tasks submitted while the service is not connected are held and fired once it comes up.
 */
public class AndroidServerSyncManager implements ServerSyncManager {
    
    private static String TAG = "AndroidServerSyncManager";
    private static int SERVICE_CONNECT_TIMEOUT = 15000;

    private ServerSyncService serverSyncService = null;
    private Context context;
    private long serviceStartRequestTime;

    // holds tasks submitted while the service is not yet connected
    private final MyDeque<ServerTask> tempTasks = new MyLinkedList<ServerTask>();

    public AndroidServerSyncManager(Context context) {
        this.context = context;
        doBindService();
    }

    public AndroidServerSyncManager(Context context, IGame listener) {
        this.context = context;
        Config.listener = listener;
        doBindService();
    }

    void doBindService() {
        if (serverSyncService == null) {
            context.getApplicationContext().bindService(new Intent(context.getApplicationContext(), ServerSyncService.class),
                    mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    void doUnbindService() {
        /**
         * force a sync at the end of the session, so that all pending actions are completed before unbinding
         */
        forceSync();
        if (serverSyncService != null) {
            context.getApplicationContext().unbindService(mConnection);
        }

    }

    @Override
    public void forceSync() {
        if (serverSyncService != null) {
            serverSyncService.setForcedBatchMode(false);
            serverSyncService.forceSync();
        }

    }

    @Override
    public void onDestroy() {
        doUnbindService();
    }

    /**
     * 
     * @param action
     *            the action to be performed..
     * @param notifier
     *            the Response handler...
     * @param requestUrl the url of the request
     * @param requestData the data to be posted, if any
     */
    @Override
    public void syncActionWithURL(ServerAction action, GameServerNotifier notifier, String requestUrl,
            String requestData) {

        ServerTask.takeActionWithURL(action, notifier, requestUrl, requestData);

    }

    @Override
    public void execute(ServerTask task) {
        
        synchronized (tempTasks) {
            Log.d(TAG, task.serverRequest.url + " Pushed to TempTasks");
            tempTasks.addLast(task);
        }

        checkAndFirePendingTasks();
    }
    

    @Override
    public void pause() {
        if (serverSyncService != null) {
            serverSyncService.pause();
        }
    }

    @Override
    public void resume(boolean sync) {

        ServerSyncService serverService = getServerSyncService(); 
        if (serverService != null) {
            serverService.resume(sync);
        }
    }

    @Override
    public void flushPendingActions() {
        flushPendingActions(false);
    }
    
    @Override
    public void notifyGameExit() {
        if (serverSyncService != null) {
            serverSyncService.notifyExit();
        }
    }
    
    @Override
    public int pendingActions() {

        if (serverSyncService != null) {
            return serverSyncService.pendingActions();
        }

        return 0;

    }
    
    @Override
    public void setSingleURLMode(boolean singleURLMode) {
        
        ServerSyncService serverService = getServerSyncService(); 
        if (serverService != null) {
            serverService.setSingleUrlBatchMode(singleURLMode);
        }
    }

    @Override
    public void setForcedBatchMode(boolean forcedBatchMode) {

        ServerSyncService serverService = getServerSyncService();
        if (serverService != null) {
            serverService.setForcedBatchMode(forcedBatchMode);
        }
    }
    

    /**
     * Connection to the {@link ServerSyncService}; once connected, the pending tasks are fired.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.
            serverSyncService = ((ServerSyncService.ServiceBinder) serviceBinder).getService();
            Log.w(TAG, "Service is UP ... Firing/Executing Pending tasks initiated while Service was Down");
            checkAndFirePendingTasks();
            serviceStartRequestTime = 0;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            serverSyncService = null;
        }
    };

    private ServerSyncService getServerSyncService(boolean ensureService) {
        if(ensureService){
            ensureServiceRunning();
        }
        return serverSyncService;
    }
    
    private ServerSyncService getServerSyncService() {
        return getServerSyncService(true);
    }

    private void ensureServiceRunning() {
        if (serverSyncService == null) {
            doBindService();

            if (serviceStartRequestTime == 0) {
                serviceStartRequestTime = System.currentTimeMillis();
            }

            if (System.currentTimeMillis() - serviceStartRequestTime > SERVICE_CONNECT_TIMEOUT) {
                serviceStartRequestTime = 0;
                throw new RuntimeException("Could not start the server sync service");
            }
        }
    }

    @Override
    public void flushPendingActions(boolean async) {
        ServerSyncService serverService = getServerSyncService(false);
        if (serverService != null) {

            serverService.flush(async);
        }
    }

    /**
     * Method to execute the pending tasks
     */
    @Override
    public void checkAndFirePendingTasks(){
        
        synchronized (tempTasks) {
            
            ServerSyncService service = getServerSyncService();

            if (service != null) {
                for (final ServerTask data : (MyLinkedList<ServerTask>) tempTasks) {
                    Log.d(TAG, "Firing/Executing Pending tasks");
                    service.executeTask(data);
                }
                tempTasks.clear();
            } else {
                Log.w(TAG, "ServerSyncService is DOWN ... Request will be Processed Once Service is Connected");
            }
        }
    }

    @Override
    public String getCurrentServerTaskData() {
        SerialExecutor executor = ServerSyncService.getExecutor();
        String taskData = "";
        if (executor != null) {
            taskData = executor.getCurrentTaskData();
        }
        return taskData;
    }
}
