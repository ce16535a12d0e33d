/*
 * Builds event-logging GET URLs and fires them on a pool of four threads. process adds shard
 * parameters to the caller's list, joins every complete pair onto the base URL as a query string
 * and submits the result, while processURL submits a ready URL unchanged. Each submission becomes
 * a RequestSender that opens the URL once. On any exception it puts itself back on the same pool
 * until its own retry counter runs out.
 */
package com.draviria.events;

import com.draviria.Log.Log;
import com.draviria.android.AndroidUserPreference;
import com.draviria.backend.Utility;
import com.draviria.util.Config;
import com.draviria.util.UserPreference;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogSender{
    private int MAX_FAIL_CAOUNT = 3;
    private Executor sender = Executors.newFixedThreadPool(4);
    public void process(String baseUrl, List<Utility.StringPair> params){
        UserPreference userPreference = AndroidUserPreference.getInstance(false, null);
        // Adds to the list the caller passed in, so the caller sees the two shard pairs
        // afterwards. Configured shards take priority over stored preferences, and with neither
        // present nothing is added.
        if(Config.USER_SHARD != null) {
            params.add(new Utility.StringPair("user_shard", Config.USER_SHARD));
            params.add(new Utility.StringPair("user_social_shard", Config.USER_SOCIAL_SHARD));
        } else if(userPreference != null){
            params.add(new Utility.StringPair("user_shard", userPreference.getString("kiwi_user_shard_007")));
            params.add(new Utility.StringPair("user_social_shard", userPreference.getString("kiwi_social_user_shard_007")));
        }
        if(!baseUrl.contains("?")){
            baseUrl += "?";
        } else if(!baseUrl.endsWith("?") && !baseUrl.endsWith("&")){
            baseUrl += "&";
        }
        for(Utility.StringPair param : params){
            try {
                // Pairs with a null key or value are skipped. Only the value is percent-encoded,
                // so the pair ("n", "a b") appends "n=a+b&".
                if (param.first != null && param.second != null) {
                    baseUrl += param.first + "=" + URLEncoder.encode(param.second, "UTF-8") + "&";
                }
            } catch (Exception e){
                System.out.println("EVENT-MANAGER : Invalid paramter: " + param.second);
                e.printStackTrace();
            }
        }
        // Drop the trailing '&' (or '?' when no parameter was appended)
        baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        sender.execute(new RequestSender(baseUrl));
    }
    public void processURL(String url){
        sender.execute(new RequestSender(url));
    }
    private class RequestSender implements Runnable {
        String urlString;
        int failCount;
        RequestSender(String urlString){
            this.urlString = urlString;
            this.failCount = 0;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setConnectTimeout(1000);
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                rd.close();
                Log.d("EVENT-MANAGER", "Successfully logged for url : " + urlString);
            } catch (Exception e) {
                e.printStackTrace();
                // failCount starts at 0 for each request and the retry is queued at once, with no
                // delay. Because the test is failCount <= 3, a URL that keeps failing is retried
                // four times, five attempts in all.
                if(failCount <= MAX_FAIL_CAOUNT) {
                    Log.d("EVENT-MANAGER", "Retrying logging for url : " + urlString);
                    failCount++;
                    LogSender.this.sender.execute(this);
                }
            }
        }
    }
}
