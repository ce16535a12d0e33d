/*
 * Static helpers shared by game code. They cover linear lookups in org.json arrays, whole-stream
 * text reading and writing, downloading a URL to a file, and sending key/value data to a server
 * either as an asynchronous form POST or as a blocking GET. Others format stack traces, log native
 * and JVM memory in whole megabytes and open a URL in the in-game web view. The POST path uses one
 * OkHttpClient shared by every call, plus a static logCrashEvent flag that setLogCrashEvent sets
 * and the POST failure callback clears. The crash handler calls both memory loggers.
 */
package com.draviria.game.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.shipwrecked.KiwiWebView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtils {
    
    private static String TAG = Config.GAME_NAME + ":Utility";
    /**
     * Shared by every updateServerPost call, so its connection pool is reused across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static boolean logCrashEvent = false;
    
    public static int MB_SIZE = 1024 * 1024;

    /**
     * Returns the first object whose string field key equals value, or null if none matches. An
     * element that is not an object or lacks the key throws JSONException, which is printed, and
     * the scan moves on. value must be non-null.
     */
    public static JSONObject findByProperty(String key, String value, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = null;
            try {
                object = array.getJSONObject(i);
                if (value.equals(object.getString(key)))
                    return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the first element equal to value, or null when there is no match or the array is
     * empty.
     */
    public static String findInArray(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            String string = null;
            try {
                string = array.getString(i);
                if (string.equals(value))
                    return string;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and decodes it with the platform
     * default charset. The input stream is closed in every case, and after an IOException the text
     * read so far is returned.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputStream.toString();
    }

    /**
     * println appends a line separator after data. PrintStream itself reports no IOException, so
     * the catch only covers closing outputStream. Both streams end up closed.
     */
    public static void writeTextFile(OutputStream outputStream, String data) {
        PrintStream printStream;
        try {
            printStream = new PrintStream(outputStream);
            printStream.println(data);
            printStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Buffers the entire response in memory before creating the target, so a failed download
     * writes nothing, and an existing target is overwritten. A malformed URL is also an
     * IOException and ends in the same log line.
     */
    public static void downloadFile(String source, String target) {
        // Input and output streams
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(source);
            URLConnection connection = url.openConnection();

            input = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }

            // Open/create target file
            File fout = new File(target);
            output = new FileOutputStream(fout);
            output.write(outputStream.toByteArray());

            Log.d(TAG, "Download complete: "+target);

        } catch (IOException e) {
            Log.e(TAG, "Could not connect to network", e);
        } finally {
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing streams", e);
            }
        }
    }


    /**
     * The flag is cleared again only by the failure callback in updateServerPost.
     */
    public static void setLogCrashEvent(boolean val){
        logCrashEvent = val;
    }

    /**
     * Returns immediately. The request runs on OkHttp's dispatcher, and both callbacks run on its
     * thread, not on the caller's.
     */
    public static void updateServerPost(String url, Map<String, String> keyValues) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> pair : keyValues.entrySet()) {
            builder.add(pair.getKey(), pair.getValue());
        }
        final FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure resets the flag set by setLogCrashEvent, but an HTTP error
                // status does not.
                if (logCrashEvent) {
                    logCrashEvent = false;
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    System.err.println("POST failed: " + response.code());
                    // The body is closed on both branches: explicitly here, and by string() on
                    // success.
                    response.body().close();
                } else {
                    System.out.println("POST success: " + response.body().string());
                }
            }
        });
    }

    public static void updateServerGet(String url, Map<String, String> keyValues) {
        try {

            StringBuilder urlBuilder = new StringBuilder(url);
            if (!keyValues.isEmpty()) {
                urlBuilder.append("?");
                for (Map.Entry<String, String> pair : keyValues.entrySet()) {
                    urlBuilder.append(URLEncoder.encode(pair.getKey(), "UTF-8"));
                    urlBuilder.append("=");
                    urlBuilder.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                    urlBuilder.append("&");
                }
                // Remove last '&' symbol
                urlBuilder.setLength(urlBuilder.length() - 1);
            }
            Log.i(TAG, "Target URL: " + urlBuilder.toString());

            URL url_des = new URL(urlBuilder.toString());

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(url_des.openStream()));
            try {
                String inputLine;
                // Print the response
                while ((inputLine = in.readLine()) != null) {
                    Log.d(TAG, "Response line: " + inputLine);
                }
            } finally {
                in.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the full printed trace, causes included, as one string. If printing itself fails,
     * the fixed text is returned instead.
     */
    public static String stackToString(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e2) {
            return "Bad stackToString";
        }
    }

    /**
     * Leaves both streams open, so closing them is up to the caller.
     */
    private static void copyFile(InputStream inputStream, OutputStream out) throws IOException {
        byte buf[] = new byte[1024];
        int len;
        while ((len = inputStream.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }

    public static void logMemoryStats() {
        // Whole megabytes, truncated: 52428800 bytes / 1048576 = 50.
        int usedMBytes = (int) (Debug.getNativeHeapAllocatedSize()/ MB_SIZE);
        EventLogger.HEAP_MEMORY.info("### NATIVE HEAP Stats ####\n Used Memory : " + usedMBytes);
        // The JVM figures are also truncated to whole megabytes. Used memory is computed from the
        // byte counts before dividing: with a total of 11010048 bytes and 629146 free, it shows
        // Total 10, Free 0 and Used 9 (10380902 / 1048576), not 10 - 0.
        Runtime rt = Runtime.getRuntime();
        long maxMemory = (rt.maxMemory()  / MB_SIZE);
        long totalMemory = (rt.totalMemory() / MB_SIZE);
        long freeMemory = (rt.freeMemory() / MB_SIZE);
        long usedMemory = (rt.totalMemory() - rt.freeMemory())/MB_SIZE;
        EventLogger.HEAP_MEMORY.info("### JVM Stats ####\nMax Memory : "+maxMemory + " Total Memory : "+totalMemory +" Used memory : " + usedMemory + " Free Memory : " + freeMemory);
    }

    /**
     * Gives the same figures as logMemoryStats but writes them to AndroidCustomLogger instead of
     * the HEAP_MEMORY event logger. Each runtime value is read separately, so values can shift
     * between reads.
     */
    public static void logMemoryInCritter()
    {
        int usedMBytes = (int) (Debug.getNativeHeapAllocatedSize()/ MB_SIZE);
        AndroidCustomLogger.getInstance().log("### NATIVE HEAP Stats ####\n Used Memory : " + usedMBytes);
        Runtime rt = Runtime.getRuntime();
        long maxMemory = (rt.maxMemory()  / MB_SIZE);
        long totalMemory = (rt.totalMemory() / MB_SIZE);
        long freeMemory = (rt.freeMemory() / MB_SIZE);
        long usedMemory = (rt.totalMemory() - rt.freeMemory())/MB_SIZE;
        AndroidCustomLogger.getInstance().log("### JVM Stats ####\nMax Memory : "+maxMemory + " Total Memory : "+totalMemory +" Used memory : " + usedMemory + " Free Memory : " + freeMemory);
    }

    /**
     * Opens KiwiWebView with the URL in the "kiwi_url" extra, and androidContext must be able to
     * start that activity.
     */
    public static void launchUriInGame(String url, Context androidContext){
        Intent i = new Intent(androidContext, KiwiWebView.class);
        Bundle b = new Bundle();
        b.putString("kiwi_url",url);
        i.putExtras(b);
        androidContext.startActivity(i);
    }
}
