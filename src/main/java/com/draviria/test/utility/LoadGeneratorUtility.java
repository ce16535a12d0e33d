/*
 * Runs a load test that creates game users over HTTP and records the user ids the server returns,
 * and holds the settings and helpers that test shares. main places every file path under one
 * folder and seeds the URL template file if it is absent. It then resolves the server base URL and
 * starts NewUserCreatorThread instances, which read that template and add ids to the synchronized
 * testUserIds list. After joining the threads, main writes the list to the userIds file. The
 * static fields are shared, unguarded state, so they must be set before any thread starts. An
 * instance also builds batched request query strings, with MD5 verifiers, from its own request
 * map.
 */
package com.draviria.test.utility;

import com.badlogic.gdx.utils.Pool;
import com.draviria.util.BuildEnvHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadGeneratorUtility {

    /**
     * Each thread creates NUM_USERS / NUM_THREADS users by integer division, so 1000 over 20 gives
     * 50 each; a remainder is dropped, so 1000 over 30 gives 33 each and 990 in all.
     */
    public static int NUM_THREADS = 20;
    public static int NUM_USERS = 1000;
    public static String GAME_ID = "19";
    public static String GAME_BASE_URL = "";
    /**
     * Batch map keys are this prefix plus a 0-based index: u_0, u_1 and so on.
     */
    private static final String REQ_KEY_PREFIX = "u_";
    public static String USER_SHARD;
    public static String USER_SOCIAL_SHARD;
    /**
     * Keys stay dense from u_0 to u_(size-1) because addRequestToBatch derives each key from the
     * current size; getBatchUrlData looks entries up by that index.
     */
    private Map<String,String> serverRequests = new HashMap<String,String>();

    /**
     * Milliseconds; used as the connect and read timeout of each request and as the total join
     * budget in main.
     */
    public static int TIMEOUT_TIME = 120000;
    /**
     * Only the seeded template uses this value itself; thread t numbers its devices from
     * INITIAL_DEVICE_ID + perThread * t.
     */
    public static int INITIAL_DEVICE_ID = 3000000;

    public static String PROD_BASE_URL = "http://g#-live.game.example";
    public static String QA_BASE_URL =  "http://qa#.game.example";
    /**
     * The '#' in both URL templates is replaced by GAME_ID or QA_ID in setBaseUrl.
     */
    public static String BASE_URL_DELIMITER = "#";
    public static String QA_ID = "3";

    public static String TEST_ENV = "prod";
    public static String URL_SUFFIX = "=========";

    public static String TEST_LOG_TIME_DELIMITER = "::::";
    public static String TEST_LOG_FILE_PATH = "/opt/loadtest/outputLog";
    public static String TEST_LOG_ERROR_FILE_PATH = "/opt/loadtest/errorLog";

    public static String FILE_PATH = "/opt/loadtest/gameUrls";

    /**
     * Percent-encoded forms of '&' and '='.
     */
    public static String URL_SPLITTER="%26";
    public static String URL_VALUE_SPLITTER="%3D";

    public enum ProcessingStates { IDLE, PROCESSING }

    public static String TEST_USERIDS_FILE_PATH = "/opt/loadtest/userIds";
    /**
     * Synchronized because every creator thread adds to it concurrently; readers iterate over a
     * copy, as logTestUserIds does.
     */
    public static List<String> testUserIds = Collections.synchronizedList(new ArrayList<String>());

    public static enum TestEnvironments {
        QA,
        CMS,
        DEV,
        PROD
    }

    public static void setBaseUrl(){
        GAME_BASE_URL = TEST_ENV.equalsIgnoreCase(TestEnvironments.PROD.toString())?(PROD_BASE_URL.replace(BASE_URL_DELIMITER, GAME_ID +"")+"/g"+GAME_ID):(QA_BASE_URL.replace(BASE_URL_DELIMITER, QA_ID +"")+"/g"+GAME_ID+(TEST_ENV.equalsIgnoreCase(TestEnvironments.QA.toString())?"":"-"+TEST_ENV));
    }

    /**
     * Starts NUM_THREADS user creators against GAME_BASE_URL (when unset, the game server of
     * data/buildenv.properties on the class path) and waits for them at most TIMEOUT_TIME.
     * Arguments: [folder [threads [users]]]; the folder (default target/loadtest) holds gameUrls,
     * which gets a template /users/new URL when missing, userIds and the logs.
     */
    public static void main(String[] args) throws InterruptedException {
        // Integer.parseInt throws NumberFormatException on a non-numeric count; a thread count
        // below 1 starts no threads.
        File folder = new File(args.length > 0 ? args[0] : "target/loadtest");
        if (args.length > 1) NUM_THREADS = Integer.parseInt(args[1]);
        if (args.length > 2) NUM_USERS = Integer.parseInt(args[2]);
        // The folder must exist before the log and id files below are created in it.
        folder.mkdirs();
        FILE_PATH = new File(folder, "gameUrls").getPath();
        TEST_USERIDS_FILE_PATH = new File(folder, "userIds").getPath();
        TEST_LOG_FILE_PATH = new File(folder, "outputLog").getPath();
        TEST_LOG_ERROR_FILE_PATH = new File(folder, "errorLog").getPath();
        // Seeded only when absent, so an edited template is kept between runs.
        if (!new File(FILE_PATH).exists()) {
            logInFile(FILE_PATH, "/users/new?email=loadtest@game.example&device_id=" + INITIAL_DEVICE_ID + "&app_version=1&country=US");
        }
        // The one-argument BuildEnvHelper constructor reads the properties file from the class
        // path.
        if (GAME_BASE_URL.isEmpty()) GAME_BASE_URL = new BuildEnvHelper("data/buildenv.properties").getServerBaseUrl();

        List<Thread> threads = new ArrayList<Thread>();
        for (int threadId = 1; threadId <= NUM_THREADS; threadId++) {
            Thread thread = new NewUserCreatorThread(threadId);
            // Daemon threads let the JVM exit once main returns, even if a thread is still
            // retrying a request.
            thread.setDaemon(true);
            thread.start();
            threads.add(thread);
        }
        // One shared deadline: each join waits only for the time left, so all joins together take
        // about TIMEOUT_TIME. Math.max keeps the wait at 1 or more, because join(0) waits forever.
        long end = System.currentTimeMillis() + TIMEOUT_TIME;
        for (Thread thread : threads) {
            thread.join(Math.max(1, end - System.currentTimeMillis()));
        }
        // Rewrites the id file with every id collected so far, including ids from threads that are
        // still running.
        logTestUserIds();
        logInFile(TEST_LOG_FILE_PATH, "LoadGenerator : " + testUserIds.size() + " users from " + GAME_BASE_URL + " in " + TEST_USERIDS_FILE_PATH);
        System.out.println("LoadGenerator : " + testUserIds.size() + " users from " + GAME_BASE_URL + " in " + TEST_USERIDS_FILE_PATH);
    }

    public static String getNewUserId(int threadId, int offSet) {
        String userId = null;

        int totalUserIdsGenerated = (threadId - 1) * (NUM_USERS / NUM_THREADS);
        int startUserId = totalUserIdsGenerated + 1;

        try{
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;

            String line = "";
            int count = 0;
            fileReader = new FileReader(TEST_USERIDS_FILE_PATH);
            bufferedReader = new BufferedReader(fileReader);
            while ((line = bufferedReader.readLine()) != null) {
                count ++;
                if(count == startUserId + offSet) {
                    userId = line;
                }
            }

            bufferedReader.close();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return userId;

    }

    /**
     * Splits on '&' and takes the first parameter whose text contains key anywhere, in its name or
     * its value, returning the part after its first '='. For "a=1&device_id=3000000" and
     * "device_id" it returns "3000000". A matching parameter with no '=' makes the index throw
     * ArrayIndexOutOfBoundsException. "uid" retries once as "user_id"; otherwise the result is "".
     */
    public static String getIdValue(String url,String key){
        String[] arr = url.split("&");
        for(int i=0;i<arr.length;i++){
            if(arr[i].contains(key)){
                return arr[i].split("=")[1];
            }
        }
        if(key.equalsIgnoreCase("uid")) return getIdValue(url,"user_id");
        return "";
    }

    /**
     * Synchronized on the class so the end-of-thread writes and main's final write never overlap.
     * The file is overwritten, not appended, from a snapshot copy, so threads can keep adding
     * while it is written.
     */
    public static synchronized void logTestUserIds() {
        try{
            File testUserIdFile = new File(TEST_USERIDS_FILE_PATH);

            if(!testUserIdFile.exists()) testUserIdFile.createNewFile();

            FileWriter fw = new FileWriter(testUserIdFile.getAbsoluteFile());
            BufferedWriter bufWriter = new BufferedWriter(fw);

            for(String userId :  new ArrayList<String>(testUserIds)) {
                bufWriter.append(userId + "\n");
            }

            bufWriter.close();
        }catch(IOException e) {
            System.out.println("tester! : Exception in trying to write log in file");
            e.printStackTrace();
        }
    }

    /**
     * Creates the file when it is absent and appends one line otherwise. The file is opened and
     * closed on each call; an IOException is printed, not thrown.
     */
    public static void logInFile(String logFileName, String stringToWrite){
        try{
            File logFile = new File(logFileName);

            FileWriter fw = null;

            if(!logFile.exists()) {
                logFile.createNewFile();
                fw = new FileWriter(logFile.getAbsoluteFile());
            }
            else fw = new FileWriter(logFile.getAbsoluteFile(), true);

            BufferedWriter bufWriter = new BufferedWriter(fw);

            bufWriter.append(stringToWrite + "\n");
            bufWriter.close();
        }catch(IOException e) {
            System.out.println("tester! : Exception in trying to write log in file");
            e.printStackTrace();
        }

    }

    /**
     * Returns "" for an empty batch. For requests a and b it builds
     * &u_0=enc(a)&verifier_request_url_u_0=md5(a)&u_1=… then num_requests=2, batch_timestamp,
     * user_id, both shards, and verifier=md5("##a##b"). A null shard appears as "null".
     */
    public String getBatchUrlData(String userId){
        StringBuilder urlData = new StringBuilder();
        try {
            if (!serverRequests.isEmpty()) {
                String parsedRequest;
                StringBuilder requestUrlToEncrypt = new StringBuilder();
                for (int i = 0; i < serverRequests.size(); i++) {
                    String reqKey = REQ_KEY_PREFIX + i;
                    String request = serverRequests.get(reqKey);
                    parsedRequest = URLEncoder.encode(request, "UTF-8");
                    // The overall verifier hashes the raw requests, not the URL-encoded ones.
                    requestUrlToEncrypt.append("##" + request);
                    urlData.append( "&"+reqKey + "=" + parsedRequest);
                    try {
                        urlData.append( "&verifier_request_url_"+reqKey+"=" + getMD5(request));
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                urlData.append( "&num_requests=" + serverRequests.size());
                // System.nanoTime is a monotonic counter, not wall-clock time, so this value
                // differs on every call but is not a date.
                urlData.append( "&batch_timestamp=" + System.nanoTime());

                String checkStringUrl = requestUrlToEncrypt.toString();

                urlData.append( "&user_id=" + userId);

                urlData.append( "&user_shard=" + USER_SHARD);
                urlData.append( "&user_social_shard=" + USER_SOCIAL_SHARD);
                try {
                    urlData.append( "&verifier=" + getMD5(checkStringUrl));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return urlData.toString();
    }

    public boolean addRequestToBatch(String url){
        // The key comes from the current size, so indices stay dense only while entries are added
        // here and cleared all at once. The method always returns true.
        serverRequests.put(REQ_KEY_PREFIX + serverRequests.size(), url);
        return true;
    }

    public void removeAllInBatchRequestMap(){
        serverRequests.clear();
    }

    public static String getMD5(String value) throws NoSuchAlgorithmException {
        // String.getBytes uses the platform default charset, so non-ASCII input may hash
        // differently across machines.
        return toHex(MessageDigest.getInstance("MD5").digest(value.getBytes()));
    }

    private static String toHex(byte[] bytes) {
        // Signum 1 keeps the number non-negative. The width, twice the byte count, pads leading
        // zeros, so a 16-byte MD5 always gives 32 hex digits, even when its first byte is 0.
        BigInteger bigInt = new BigInteger(1, bytes);
        return String.format("%0" + (bytes.length << 1) + "x", bigInt);
    }


    /**
     * Once the wrapped stream reports end, the done flag latches and later bulk reads return -1
     * without touching it. read(byte[]) also passes through here; the single-byte read is not
     * overridden.
     */
    public static final class DoneHandlerInputStream extends FilterInputStream {
        private boolean done;

        public DoneHandlerInputStream (InputStream in) {
            super(in);
        }

        @Override
        public int read (byte[] buffer, int offset, int length) throws IOException {
            if (!done) {
                int result = super.read(buffer, offset, length);
                if (result != -1) return result;
            }
            done = true;
            return -1; // End sentinel.
        }
    }

    /**
     * libGDX Pool calls newObject only when it has no free instance; callers here obtain from it
     * inside a synchronized block.
     */
    public static class StringBuilderPool extends Pool<StringBuilder> {
        @Override
        protected StringBuilder newObject() {
            return new StringBuilder();
        }
    }

}
