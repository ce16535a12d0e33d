/*
 * Creates one thread's share of test users by calling the server's user-creation URL and keeping
 * the itemId from each JSON response. It reads the first line of LoadGeneratorUtility.FILE_PATH as
 * a template and rewrites device_id and email for each user. It then prefixes GAME_BASE_URL and
 * adds each id to the shared testUserIds list, and finally writes the list out through
 * logTestUserIds. All settings are LoadGeneratorUtility statics, so main must set them before
 * start. An I/O or JSON error ends the thread and is appended to the error log.
 */
package com.draviria.test.utility;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserCreatorThread extends Thread {

    private int threadId;

    /**
     * Shared by all threads; supplies the random local part of each email address.
     */
    private static RandomString randomString = new RandomString(10);

    /**
     * Static and shared, so every obtain is guarded by synchronizing on it.
     */
    private static LoadGeneratorUtility.StringBuilderPool stringBuilderPool = new LoadGeneratorUtility.StringBuilderPool();

    public NewUserCreatorThread(int threadId) {
        this.threadId = threadId;
    }

    @Override
    public void run(){

        try {
            FileInputStream fstream = new FileInputStream(LoadGeneratorUtility.FILE_PATH);
            DataInputStream dataIn = new DataInputStream(fstream);
            BufferedReader fileReader = new BufferedReader(new InputStreamReader(dataIn));

            // Only the first line is used; an empty file leaves url null, and the first replace
            // then throws NullPointerException, which the catch blocks do not handle.
            String url = fileReader.readLine();

            // Closing the outer stream also closes the file stream it wraps.
            dataIn.close();

            // Thread t uses devices from INITIAL + perThread*t up to perThread-1 beyond it. With
            // the defaults, thread 1 gets 3000050–3000099 and thread 20 gets 3001000–3001049, so
            // the ranges never overlap.
            int deviceId =
                    LoadGeneratorUtility.INITIAL_DEVICE_ID
                            + (LoadGeneratorUtility.NUM_USERS
                            / LoadGeneratorUtility.NUM_THREADS)
                               * threadId;

            for(int i = 0; i < LoadGeneratorUtility.NUM_USERS / LoadGeneratorUtility.NUM_THREADS; i++){

                // Replaces by text: "device_id=<old>" becomes "device_id=<new>", so the seeded
                // 3000000 becomes 3000050 for thread 1's first user. The key "email=" matches the
                // email parameter. String.replace rewrites every occurrence.
                String userUrl = LoadGeneratorUtility.GAME_BASE_URL + url.replace("device_id=" + LoadGeneratorUtility.getIdValue(url, "device_id"), "device_id=" + (deviceId + i))
                                                              .replace("email=" + LoadGeneratorUtility.getIdValue(url, "email="), "email=" + randomString.nextString() + "@game.example");

                /**
                 * Get itemId from server
                 */
                String itemId = null;

                int status;
                // Repeats the same request until it returns 200, with no cap on attempts. The
                // connection of a non-200 response is closed unread.
                do {
                    // A fresh connection is opened for every attempt.
                    HttpURLConnection connection = (HttpURLConnection) new URL(userUrl).openConnection();
                    connection.setConnectTimeout(LoadGeneratorUtility.TIMEOUT_TIME);
                    connection.setReadTimeout(LoadGeneratorUtility.TIMEOUT_TIME);
                    // Sends the request; an IOException here, such as a timeout, ends the whole
                    // thread through the catch below instead of retrying.
                    status = connection.getResponseCode();

                    if(status == HttpURLConnection.HTTP_OK) {
                        InputStream in = new LoadGeneratorUtility.DoneHandlerInputStream(connection.getInputStream());
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder request;
                        synchronized(stringBuilderPool) {
                            request = stringBuilderPool.obtain();
                        }
                        // A pooled builder may still hold an earlier response, so it is emptied
                        // first.
                        request.setLength(0);
                        String line;
                        while((line = reader.readLine()) != null) request.append(line);
                        reader.close();

                        /**
                         * EXTRACTION OF USER ID
                         */
                        JSONObject jObject = new JSONObject(request.toString());
                        // getString throws JSONException when itemId is missing, which ends the
                        // thread; ids already added stay in the list.
                        itemId = jObject.getString("itemId");
                        itemId = itemId.trim();
                        LoadGeneratorUtility.testUserIds.add(itemId);
                        /**
                         * END OF USER ID EXTRACTION
                         */
                    } else {
                        connection.disconnect();
                    }
                }while(status != HttpURLConnection.HTTP_OK);
            }

            // Each finishing thread rewrites the whole id file with every id gathered so far.
            LoadGeneratorUtility.logTestUserIds();
        }catch(FileNotFoundException e) {
            // FileNotFoundException is a subtype of IOException and is caught first; both produce
            // the same log line.
            LoadGeneratorUtility.logInFile(LoadGeneratorUtility.TEST_LOG_ERROR_FILE_PATH, "LoadGenerator : " + e.toString());
        } catch (IOException e) {
            LoadGeneratorUtility.logInFile(LoadGeneratorUtility.TEST_LOG_ERROR_FILE_PATH, "LoadGenerator : " + e.toString());
        } catch (JSONException e) {
            LoadGeneratorUtility.logInFile(LoadGeneratorUtility.TEST_LOG_ERROR_FILE_PATH, "LoadGenerator : " + e.toString());
        }
    }
}
