package com.draviria.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Config;
import com.draviria.util.ServerResponseData;
import com.draviria.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * A wrapper of server requests, which collects a batch of requests that are available at a time and
 * submits them by converting those requests to a single batch request.
 * <P/>
 * This class also decides if the tasks are eligible to be added to the batch.
 * 
 */
public class BatchServerTask extends BaseServerTask {

    private Map<String, ServerRequestParam> serverRequests;
    private final int BATCH_MAX_REQUESTS_COUNT = 6;
    private Runnable wrapperTask;
    private static String TAG = BatchServerTask.class.getName();
    private String batchRequestUrl = "" + Config.BATCH_REQUEST_URL;
    private String shardId = "";
    private boolean forcedBatchMode = false;
    private boolean singleURLMode = false;
    
    private static final String NEIGHBOR_DIFF_REQ_KEY = "batch_diff_neighbor";
    private static final String REQ_KEY_PREFIX = "u_";
    
    private static volatile Integer tasksCount = 0;

    
    public BatchServerTask() {
        serverRequests = new HashMap<String, ServerRequestParam>();
        wrapperTask = null;
    }

    /**
     * Constructor for setting the first task in the batch
     * 
     * @param serverRequestParam
     *            first task in the batch
     * 
     */
    public BatchServerTask(ServerRequestParam serverRequestParam) {
        serverRequests = new HashMap<String, ServerRequestParam>();
        wrapperTask = null;
        addRequestToBatch(serverRequestParam);
    }
    
    @Override
    public boolean isForcedBatchMode() {
        return forcedBatchMode;
    }

    @Override
    public void setForcedBatchMode(boolean mode) {
        this.forcedBatchMode = mode;
    }
    
    
    @Override
    public void setSingleURLMode(boolean singleURLMode) {
        this.singleURLMode = singleURLMode;
    }

    public String getShardId() {
        return shardId;
    }

    /**
     * Executes the batched requests as a single request to the server
     */
    @Override
    public void executeTask() {
        String requestUrl = getBatchUrlData();
        int batchRequestsCount = getBatchRequestsCount();

        long taskStartTime = System.currentTimeMillis();

        Log.d("ANIMAL_TOWN:BACKEND", "\n\n\n\nCommunicating with server: Batched Requests -- " + requestUrl);
        String diffString = "";
        if (requestUrl.contains(NEIGHBOR_DIFF_REQ_KEY)) {
            if (requestUrl.contains("diff") && !requestUrl.contains("resources")) {
                diffString = "&diff=true";
            }
            takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, this, Config.FRIEND_BATCH_PROCESS_URL + "&uid=" + Config.FRIEND_USER_ID + diffString,
                    requestUrl);
        } else {
            if (requestUrl.contains("diff") && !requestUrl.contains("resources")) {
                diffString = "&diff=true";
            }
            takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, this, batchRequestUrl + "&locale_code=" + Config.icuLocale + "&uid="
                    + Config.USER_ID + diffString,
                    requestUrl);
        }

        long totalTimeTaken = System.currentTimeMillis() - taskStartTime;
        Log.d("ANIMAL_TOWN:BACKEND", "Batch Response took " + totalTimeTaken + " ms");
        
        synchronized (BatchServerTask.class) {
            tasksCount += 1;
            if (tasksCount == Utilities.getAppMetricSampleSize()) {
                ServerResponseData serverResponseData = new ServerResponseData(batchRequestsCount, (int)totalTimeTaken);
                int fps = Gdx.graphics.getFramesPerSecond();
                Log.d("BI EVENT", "logging app_metrics event; fps: " + fps + "  number of requests: " + batchRequestsCount + "  time taken in ms: " + (int)totalTimeTaken);
                EventManager.logMetricsEvent(fps, serverResponseData, -1, -1, -1, -1, -1, null);
                tasksCount = 0;
            }
        }

    }

    @Override
    public Runnable getWrapperTask() {
        return wrapperTask;
    }

    @Override
    public void setWrapperTask(Runnable task) {
        this.wrapperTask = task;
    }

    public int getBatchRequestsCount() {
        return serverRequests.size();
    }

    /**
     * Check if this can accept this request to the batch
     * 
     * @param serverRequestParam
     *            that holds the information of input task
     * @return true if there is a possibility that request can be executed as a BatchTask
     */
    public boolean canAddRequestToBatch(ServerRequestParam serverRequestParam) {

        if (singleURLMode) {
            return false;
        }

        // If user has enforced flush then need to execute the server task even if there is only one task
        if (forcedBatchMode) {
            return true;
        }

        // If batching is disabled, or if the batch is full, then new element cannot be added
        if (!Config.BATCHING_ENABLED || serverRequests.size() >= BATCH_MAX_REQUESTS_COUNT) {
            return false;
        }

        return true;
    }

    /**
     * Adds a new task to this batch
     * 
     * @param serverRequest
     * @return always true
     */
    public boolean addRequestToBatch(ServerRequestParam serverRequest) {
        String mapKey = REQ_KEY_PREFIX + serverRequests.size();
        serverRequests.put(mapKey, serverRequest);
        return true;
    }
    
    public GameServerNotifier getNotifier(String requestIndex) {
        GameServerNotifier notifier =  null;
        if (serverRequests.containsKey(requestIndex)) {
            notifier =  serverRequests.get(requestIndex).notifier;
        }
        return notifier;
    }
    
    public ServerRequestParam getServerRequestParam(String requestIndex) {
        ServerRequestParam requestParam =  null;
        if (serverRequests.containsKey(requestIndex)) {
            requestParam =  serverRequests.get(requestIndex);
        }
        return requestParam;
    }
    
    public String extractUserId(String url) {
        return extractQueryParam(url, "user_id");
    }
    
    private String extractQueryParam(String url, String queryParam) {
        String value = null;
        if (url == null) {
            return value;
        }
        
        String[] splits = url.split("\\?");
        if (splits != null && splits.length > 1) {
            String qParams = splits[1];
            if (qParams != null) {
                String []params = qParams.split("&");
                if (params != null) {
                    for (String param : params) {
                        String [] nameValue = param.split("=");
                        if (nameValue != null && nameValue.length > 1) {
                            if (queryParam.equals(nameValue[0])) {
                                value = nameValue[1];
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        return value;
    }
    
    private void ensureUserIdPresence(String url) {
        if(Config.USER_ID == null || Config.USER_ID.equals("null")) {
            Config.USER_ID = extractUserId(url);
        }
    }

    /**
     * Get the URL representation of the batched data, that needs to be posted to perform all the tasks as a whole
     * 
     * @return the data that needs to be posted to the server that tells it to execute all the server requests in one
     *         go.
     */
    public String getBatchUrlData() {
        StringBuilder batchRequestUrl = new StringBuilder();

        try {
            if (!serverRequests.isEmpty()) {

                StringBuilder batchRequestUrlUpdated = new StringBuilder();
               
                for (int ii = 0; ii < serverRequests.size(); ii++) {
                    String key = REQ_KEY_PREFIX + ii;
                    ServerRequestParam serverRequest = serverRequests.get(key);
                    String serverRequestUrl = serverRequest.url;
                    ensureUserIdPresence(serverRequestUrl);
                    
                    if (serverRequest.notifier != null) {
                        serverRequestUrl = serverRequest.notifier.updateUserAssetIdInUrl(serverRequestUrl);
                    }
                    
                    String encodedSreverRequestUrl = URLEncoder.encode(serverRequestUrl, "UTF-8");
                    batchRequestUrlUpdated.append("##" + serverRequestUrl);
                    batchRequestUrl.append("&" + key + "=");
                    batchRequestUrl.append(encodedSreverRequestUrl);
                    
                    try {
                        batchRequestUrl.append("&verifier_request_url_" + key + "=" + Utility.getMD5(serverRequestUrl));
                    } catch (NoSuchAlgorithmException ex) {
                        ex.printStackTrace();
                    }
                }
                
                batchRequestUrl.append("&num_requests=" + serverRequests.size());
                batchRequestUrl.append("&batch_timestamp="+System.nanoTime());
                String urlUpdated = batchRequestUrlUpdated.toString();
                boolean friendData = false;
                if (urlUpdated != null && urlUpdated.contains(NEIGHBOR_DIFF_REQ_KEY)) {
                    friendData = true;
                }
                if (!friendData) {
                    batchRequestUrl.append("&user_id=" + Config.USER_ID);
                    batchRequestUrl.append("&user_shard=" + Config.USER_SHARD);
                    batchRequestUrl.append("&user_social_shard=" + Config.USER_SOCIAL_SHARD);
                } else {
                    batchRequestUrl.append("&user_id=" + Config.FRIEND_USER_ID);
                }
                try {
                    String securityKey = "";
                    if (Config.NEW_SECURITY_V2 == true && Config.URL_SECURITY_KEY != null)
                    {
                        securityKey = Config.URL_SECURITY_KEY;
                    }                        
                    else if (Config.NEW_SECURITY_V3 && Utilities.getUserPreferences().getString(Config.SECURITY_V3_USER_PRIVATE_KEY_NAME) != null) {
                        securityKey = Utilities.getUserPreferences().getString(Config.SECURITY_V3_USER_PRIVATE_KEY_NAME);
                    }

                    batchRequestUrl.append("&verifier=" + Utility.getMD5((urlUpdated + securityKey)));

                    if (Config.NEW_SECURITY_V2 == true && Config.URL_SECURITY_KEY != null) {
                        batchRequestUrl.append("&security_v2=true");
                    } else if (Config.NEW_SECURITY_V3 && Utilities.getUserPreferences().getString(Config.SECURITY_V3_USER_PRIVATE_KEY_NAME) != null) {

                        // If version 3 is enabled send the device_id in hashed
                        // format to the server
                        batchRequestUrl.append("&security_v3=true");
                        batchRequestUrl.append("&hashed_device_id=" + Utilities.getUserPreferences().getString("hashed_device_id", ""));
                    }

                } catch (NoSuchAlgorithmException ex) {
                    ex.printStackTrace();
                }

            }

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        return batchRequestUrl.toString();
    }

    /**
     * One static method where all the request url are mapped to their respective notifiers and post processing is
     * performed.
     * 
     * If a request in the batch has failed, it is retried singly and the rest of the batch is resent.
     * 
     */
    public static void takeBatchActionWithUrl(ServerAction action, BatchServerTask batchServerTask, String requestUrl, String serverData) {
        GameServerNotifier notifier = GenericGameServerNotifier.notifier;

        if (requestUrl != null) {
            GameBatchResponse batchResponse = GameServer.parseBatchResponse(requestUrl, notifier, serverData);

            if (batchResponse == null || batchResponse.gameResponses == null) {
                try {
                    GameServer.notifyFailure(batchServerTask.getNotifier(REQ_KEY_PREFIX + 0));
                } catch (GameServerException exception) {
                } catch (NullPointerException nullPointer) {
                }
            } else {
                int responseCount = batchServerTask.getBatchRequestsCount();
                for (int requestIndex = 0; requestIndex < responseCount; requestIndex++) {
                    String key = REQ_KEY_PREFIX + requestIndex;
                    GameServerNotifier singleNotifier = batchServerTask.getNotifier(key);
                    if (singleNotifier == null) {
                        singleNotifier = GenericGameServerNotifier.notifier;
                    }
                    if (batchResponse != null && batchResponse.gameResponses != null && batchResponse.gameResponses[requestIndex] != null) {
                        if (batchResponse.gameResponses[requestIndex].failed) {
                            handleFailure(requestIndex, batchServerTask, key, singleNotifier);
                            break;
                        }

                        ServerRequestParam requestParam = batchServerTask.getServerRequestParam(key);
                        if (requestParam != null) {
                            batchResponse.gameResponses[requestIndex].action = requestParam.action;
                        }

                        GameServer.notifySuccess(singleNotifier, batchResponse.gameResponses[requestIndex]);
                        batchServerTask.serverRequests.remove(key);
                    }

                }
            }
        }
    }

    private static void handleFailure(int requestIndex, BatchServerTask batchServerTask, String key, GameServerNotifier singleNotifier) {
        ServerRequestParam requestParam = batchServerTask.serverRequests.get(key);
        ServerTask.takeActionWithURL(requestParam.action, singleNotifier, requestParam.url, null);
        batchServerTask.serverRequests.remove(key);

        if (batchServerTask.serverRequests.size() > 1) {
            batchServerTask.leftShift((requestIndex + 1), batchServerTask.serverRequests.size());
            /**
             * Now post the leftShifted Request to again form the request url and again do the same.
             */
            batchServerTask.executeTask();

        } else if (batchServerTask.serverRequests.size() == 1) {
            key = REQ_KEY_PREFIX + (requestIndex + 1);
            requestParam = batchServerTask.serverRequests.get(key);
            // perform single node operation on this request
            ServerTask.takeActionWithURL(requestParam.action, requestParam.notifier, requestParam.url, null);

        }
    }

    /*
     * Left Shift the rows the participated in the batch (except the failed url which was removed)
     * 
     * @param startRequestIndex the index of the url which needs to be shifted left.
     * 
     * @param endRequestIndex The number of urls to shift
     */
    private void leftShift(int startRequestIndex, int endRequestIndex) {

        String key = null;
        for (int index = 0; index < endRequestIndex; index++) {
            key = REQ_KEY_PREFIX + (index + startRequestIndex);
            serverRequests.put(REQ_KEY_PREFIX + index, serverRequests.get(key));
            serverRequests.remove(key);
        }
    }
    
    /**
     * Retrieves the maximum number of requests that could be packaged into a batch request
     * 
     * @return  number of requests that could be combined in a batch request
     */
    public int getMaxBatchRequestsCount() {
        return BATCH_MAX_REQUESTS_COUNT;
    }

    @Override
    public boolean isBatchTask() {
        return true;
    }

}
