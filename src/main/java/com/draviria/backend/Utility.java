/*
 * Static helpers for a client's server calls and small data tasks: HTTP requests to the server
 * with retries, JSON array lookups, text stream reading and writing, hashing, RSA encryption and
 * integers stored with a fixed offset. The `readFromUrl` and `readFromUrlStream` paths share
 * mutable static state: the `TIMEOUT_TIME` value, a request counter persisted in user preferences,
 * the optional `networkMonitor`, and the `SerialExecutor.shouldRetry` flag, which they read and
 * clear. `executeServerUrl` shares only the timeout with them. All failures in those request paths
 * end as an `IOException` after the retries are used up, while most other helpers print the error
 * and return null or an empty string.
 */
package com.draviria.backend;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Pool;
import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.json.JsonWrapper;
import com.draviria.secure.SecureConfig;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    public static Context androidContext;
    /**
     * Optional; when null, request methods skip hiding or showing the connection error popup, and
     * a failure keeps the default error type unless the exception type overrides it.
     */
    public static NetworkMonitor networkMonitor;
    private static String TAG = "Backend:Utility";
    /**
     * Connect and read timeout in milliseconds for the request methods; each
     * `SocketTimeoutException` adds 30000 to it for every later request in the process, e.g. 45000
     * becomes 75000 after one timeout, and nothing here lowers it again.
     */
    public static int TIMEOUT_TIME = 45000;
    /**
     * Holds the last value read from and written back to the `server_request_count` preference; it
     * is rewritten before each first POST attempt.
     */
    private static long serverRequestCount = 0;

    public static enum ConnectionErrorCode {
        /**
         * Compared against HTTP response codes; a 421 reply is turned into an `IOException` and
         * classified as a multi-device error.
         */
        MULTI_DEVICE_CONNECTION(421);

        public int value;

        private ConnectionErrorCode(int i) {
            this.value = i;
        }
    }

    /**
     * Holds an integer with `Config.OBFS_NUMBER` added, so the raw field never equals the value it
     * represents; `getNumber` subtracts the offset again.
     */
    public static class ObfuscatedInteger {
        /**
         * Starting at the bare offset makes `getNumber` return 0 before any `setNumber` call.
         */
        private Integer number = Config.OBFS_NUMBER;

        public Integer getNumber() {
            return number - Config.OBFS_NUMBER;
        }

        public void setNumber(Integer number) {
            // Adding and later subtracting the offset round-trips even on int overflow, since both
            // operations wrap the same way; a null argument fails on unboxing.
            this.number = number + Config.OBFS_NUMBER;
        }
    }

    /**
     * Map whose values are stored with `Config.OBFS_NUMBER` added; only `get` removes the offset,
     * so `values()`, `entrySet()` and the return value of `put` still carry it.
     */
    public static class ObfuscatedIntegerMap<T> extends HashMap<T, Integer> {

        @Override
        public Integer put(T t, Integer number) {

            // Null values are stored as null, without the offset, so `get` can tell them apart
            // from offset numbers.
            return super.put(t, number != null ? number + Config.OBFS_NUMBER : number);
        }

        @Override
        public Integer get(Object key) {
            // A missing key and a key mapped to null both return null; otherwise the stored value
            // minus the offset is returned.
            if (super.get(key) != null)
                return super.get(key) - Config.OBFS_NUMBER;
            else
                return super.get(key);
        }

    }

    public static class StringPair {
        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public String first;
        public String second;
    }

    /**
     * Wraps a connection stream so that, once end of data has been seen through the three-argument
     * `read`, later bulk reads return -1 at once. The single-byte `read` is not overridden and
     * still goes to the wrapped stream.
     */
    public static final class DoneHandlerInputStream extends FilterInputStream {
        /**
         * Set once end of data is seen and never cleared.
         */
        private boolean done;

        public DoneHandlerInputStream(InputStream stream) {
            super(stream);
        }

        // once the end of data has been reached, keep reporting it without reading the wrapped stream again
        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            if (!done) {
                int result = super.read(buffer, offset, count);
                if (result != -1) {
                    return result;
                }
            }
            done = true;
            return -1;
        }
    }

    /**
     * Linear scan that returns the first object whose string property equals `matchValue`, or null
     * if none does. An element that is not an object or lacks the property throws a
     * `JSONException`, which is printed and skipped, so the scan continues with the next index.
     */
    public static JSONObject findByProperty(String propToMatch, String matchValue,
                                            JSONArray list) {
        for (int it = 0; it < list.length(); it++) {
            JSONObject o = null;
            try {
                o = list.getJSONObject(it);
                String val = o.getString(propToMatch);
                if (matchValue.equals(val)) {
                    return o;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Returns the first element equal to `matchValue`, which is then a string equal to the
     * argument, or null; in practice it answers whether the array contains that string. Non-string
     * elements are printed and skipped.
     */
    public static String findInArray(JSONArray array, String matchValue) {
        for (int it = 0; it < array.length(); it++) {
            try {
                String val = array.getString(it);
                if (val.equals(matchValue))
                    return val;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks and decodes the collected bytes with the platform
     * default charset. The input stream is closed on both the normal and the error path.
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
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // On an `IOException` mid-read, the bytes gathered so far are still returned, so a
        // truncated text comes back without any error signal.
        return outputStream.toString();
    }

    /**
     * Writes `data` plus a line separator. `PrintStream` records write errors instead of throwing
     * them, so the catch only sees errors from closing `outStream`.
     */
    public static void writeTextFile(OutputStream outStream, String data) {
        PrintStream out;
        try {
            out = new PrintStream(outStream);
            out.println(data);
            out.close();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null post data makes the request a GET; a null or blank body never sets POST.
     */
    public static String readFromUrl(String serverUrl) throws IOException {
        return readFromUrl(serverUrl, null, true);
    }

    /**
     * Uses the default retry budget and shows or hides the connection error popup through
     * `networkMonitor`.
     */
    public static String readFromUrl(String serverUrl, String urlPostData) throws IOException {
        return readFromUrl(serverUrl, Config.MAX_SYNC_RETRIES, urlPostData, true);
    }

    /**
     * Parses the response body straight into an object of `type` instead of returning text.
     */
    public static <T> T readFromUrlStream(String serverUrl, String urlPostData, Type type) throws IOException {
        return readFromUrlStream(serverUrl, Config.MAX_SYNC_RETRIES, urlPostData, true, type);
    }

    /**
     * With `handleErrors` false, the popup is never touched and the error type is not refined by
     * the monitor's connectivity check.
     */
    public static String readFromUrl(String serverUrl, String urlPostData, boolean handleErrors) throws IOException {
        return readFromUrl(serverUrl, Config.MAX_SYNC_RETRIES, urlPostData, handleErrors);
    }

    private static SSLSocketFactory getSSLSocketFactoryByEncryptedKeystore() {
        InputStream keyStoreStream = null;
        try {
            KeyStore ksTrust = KeyStore.getInstance("BKS");
            try {
                if (Utility.androidContext != null) {
                    keyStoreStream = Utility.androidContext.getAssets().open("kiwi_ssl_certificate.bks");
                } else {
                    keyStoreStream = Gdx.files.internal("kiwi_ssl_certificate.bks").read();
                }
                ksTrust.load(keyStoreStream, SecureConfig.SSL_CERTIFICATE_KEYSTORE_PASS.toCharArray());
            } finally {
                keyStoreStream.close();
            }

            KeyManagerFactory keyMgrFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyMgrFactory.init(ksTrust, SecureConfig.SSL_CERTIFICATE_KEYSTORE_PASS.toCharArray());
            KeyManager[] keyManagers = keyMgrFactory.getKeyManagers();

            TrustManagerFactory trustMgrFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustMgrFactory.init(ksTrust);
            TrustManager[] trustManagers = trustMgrFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SSLSocketFactory getSSLSocketFactoryByCertificate() {
        SSLSocketFactory factory = null;
        InputStream caInput = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            if (Utility.androidContext != null) {
                caInput = Utility.androidContext.getAssets().open("star-kiwiup.com.crt");
            } else {
                caInput = new BufferedInputStream(Utility.class.getClassLoader().getResourceAsStream("star-kiwiup.com.crt"));
            }
            Certificate ca = null;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            factory = context.getSocketFactory();

        } catch (CertificateException e) {
            e.printStackTrace();

        } catch (KeyStoreException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (KeyManagementException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }
        return factory;
    }

    /**
     * Reused buffers for response text; `Pool` is shared by every calling thread, so each obtain
     * and free below synchronizes on it.
     */
    private static StringBuilderPool stringBuilderPool = new StringBuilderPool();
    private static boolean logCrashEvent = false;

    private static class StringBuilderPool extends Pool<StringBuilder> {
        @Override
        protected StringBuilder newObject() {
            return new StringBuilder();
        }
    }

    /**
     * Sends a GET, or a form-encoded POST when `urlPostData` is non-blank, and returns the body
     * with line breaks removed. It makes up to `maxRetryCount + 1` attempts, sleeping
     * `Config.RETRY_INTERVAL` between them. A timeout ends retrying at once. When attempts run
     * out, the error is logged, reported and shown, and the method may restart once if
     * `SerialExecutor.shouldRetry` is set.
     */
    private static String readFromUrl(String serverUrl, int maxRetryCount, String urlPostData,
                                      boolean handleErrors) throws IOException {
        // Declared outside the loop, so it keeps the last code actually received; an attempt that
        // fails before `getResponseCode` is classified with the previous attempt's code.
        int responseCode = 200;
        int retryCount = maxRetryCount;

        // `retryCount` counts down to 0 inclusive, so a budget of 2 gives three attempts: 2, 1, 0.
        while (retryCount >= 0) {
            HttpURLConnection urlc = null;
            try {
                StringBuilder st;

                // The request counter is only advanced for POST requests.
                if (urlPostData != null && !urlPostData.trim().isEmpty()) {
                    try {
                        //only do this when original, not a retry
                        if (retryCount == Config.MAX_SYNC_RETRIES) {
                            // Runs only when the count equals the default budget, i.e. the first
                            // attempt of a call using `Config.MAX_SYNC_RETRIES`. For example, a
                            // stored "41" becomes 42 and is saved before the request. Any failure
                            // here, such as an unparsable stored value, is swallowed and the URL
                            // is sent unchanged.
                            serverRequestCount = Long.parseLong(Utilities.getUserPreferences().getString("server_request_count", "0"));
                            serverRequestCount = serverRequestCount + 1;
                            Utilities.getUserPreferences().put("server_request_count", "" + serverRequestCount);
                            // A URL that already carries the parameter gets its number replaced,
                            // e.g. `...&server_request_count=7` becomes `...=42`; otherwise it is
                            // appended with `&`, which assumes the URL already has a query string.
                            if (serverUrl.contains("server_request_count=")) {
                                serverUrl = serverUrl.replaceAll("server_request_count=\\d+", "server_request_count=" + serverRequestCount);
                            } else {
                                serverUrl = serverUrl + "&server_request_count=" + serverRequestCount;
                            }
                        }
                    } catch (Exception ioexc) {

                    }
                }
                Log.d(TAG, Thread.currentThread().getName() + " readFromUrl " + serverUrl + " " + retryCount);

                // Obtained under the pool lock because other threads may be obtaining or freeing
                // at the same time.
                synchronized (stringBuilderPool) {
                    st = stringBuilderPool.obtain();
                }

                // A builder returned to the pool keeps its old contents, so it must be emptied
                // before reuse.
                st.setLength(0);

                urlc = (HttpURLConnection) new URL(serverUrl).openConnection();

                if (serverUrl.contains("https://")) {
                    ((HttpsURLConnection) urlc).setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                }

                // Reads the shared timeout on every attempt, so an increase from a timeout on
                // another thread applies here too.
                urlc.setConnectTimeout(TIMEOUT_TIME);
                urlc.setReadTimeout(TIMEOUT_TIME);

                // `Content-Length` is set from the string length, and the body is written with the
                // platform default charset before the response is requested.
                if (urlPostData != null && !urlPostData.trim().isEmpty()) {
                    Log.d(TAG, urlPostData);
                    urlc.setRequestMethod("POST");
                    urlc.setDoOutput(true);
                    urlc.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    urlc.setRequestProperty("Content-Length", "" + urlPostData.length());
                    OutputStreamWriter writer = new OutputStreamWriter(
                            urlc.getOutputStream());
                    writer.write(urlPostData);
                    writer.flush();
                    writer.close();
                    Log.d(TAG, "\n Batched url data: " + urlPostData);
                }

                // `getResponseCode` sends the request; `responseCode` is kept for error reporting
                // in the catch block.
                responseCode = urlc.getResponseCode();
                Log.d(TAG, "Response code = " + responseCode);
                // The thrown `IOException` is caught by this method's own catch, where the 421
                // code selects the multi-device error type.
                if (responseCode == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value) {
                    //throw corresponding exception.
                    throw new IOException("Multi Device Connection Detected for current UserId");
                }
                // `getInputStream` throws an `IOException` for error status codes, so non-421
                // failures also reach the retry logic.
                DoneHandlerInputStream istream = new DoneHandlerInputStream(urlc.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
                String line;
                // `readLine` strips line terminators, so a body of "a\nb" is returned as "ab".
                while ((line = reader.readLine()) != null) {
                    st.append(line);
                }
                reader.close();

                Log.d(TAG, "Close stream output from server call.");

                // A successful call clears any connection error popup left by an earlier failure.
                if (handleErrors) {
                    if (networkMonitor != null)
                        if (networkMonitor.isConnectionError()) {
                            networkMonitor.hideConnectionErrorPopup();
                        }
                }
                String response = st.toString();
                // Only builders under 1000 characters go back to the pool, so large responses
                // don't keep big buffers alive. A builder that is not returned is left to the
                // garbage collector.
                if (st.length() < 1000)
                    synchronized (stringBuilderPool) {
                        stringBuilderPool.free(st);
                    }

                Log.d(TAG, "Got http response -- " + response);
                return response;
            } catch (IOException e) {
                // The connection is dropped before any sleep so a retry opens a fresh one.
                if (urlc != null)
                    urlc.disconnect();
                // Only a timeout counts here; other `IOException`s keep retrying normally.
                boolean networkNotConnected = e instanceof SocketTimeoutException;

                //Increase timeout and stop retrying
                if (networkNotConnected) {
                    // Setting the count to 0 sends this attempt straight to the final-failure
                    // branch below.
                    TIMEOUT_TIME += 30000;
                    retryCount = 0;
                }

                // Default type when nothing else is known. With a monitor and `handleErrors`, it
                // becomes `SERVER_NO_RESPONSE` if the device is online, else `NETWORK`.
                ConnectionErrorType errorType = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;
                if (handleErrors) {
                    if (networkMonitor != null) {
                        if (networkMonitor.isNetworkConnected()) {
                            errorType = ConnectionErrorType.SERVER_NO_RESPONSE;

                        } else {

                            errorType = ConnectionErrorType.NETWORK;
                        }
                    }
                }

                // These exception types force `NETWORK` regardless of the monitor's answer.
                if (e instanceof UnknownHostException
                        || e instanceof SocketException
                        || networkNotConnected) {

                    errorType = ConnectionErrorType.NETWORK;
                }
                // Checked last, so a 421 response overrides every other classification.
                if (responseCode == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value) {
                    errorType = ConnectionErrorType.MULTI_DEVICE_CONNECTION;
                }
                // Attempts are left, so the method waits `Config.RETRY_INTERVAL` and loops; an
                // interrupt only prints and the retry goes ahead.
                if (retryCount > 0) {
                    try {
                        Thread.sleep(Config.RETRY_INTERVAL);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // Budget exhausted: log, report, show the error and then either restart or
                    // give up.
                    e.printStackTrace();
                    Log.d(TAG, "ConnectionError: " + errorType + " in retryReadFromURL for URL : " + serverUrl);
                    if (urlPostData != null && urlPostData.trim() != "") {
                        Log.d(TAG, "batch data => " + urlPostData);
                    }
                    //log in custom logger

                    if (errorType != ConnectionErrorType.NETWORK) {
                        // Only non-`NETWORK` errors are sent to the crash logger, so plain
                        // connectivity loss is not reported as a server error.
                        String errorStr = "Failed server url: URL=" + serverUrl + "\n" +
                                "POST data=" + urlPostData + "\n" +
                                "HTTP Response Code = " + responseCode + "\n" +
                                "Exception= " + e.getClass().getSimpleName();
                        AndroidCustomLogger.getInstance().log(errorStr);
                        AndroidCustomLogger.getInstance().handleException(e, LogEventType.SERVER_ERROR);
                    }
                    // This may block the calling thread until the monitor releases it;
                    // `SerialExecutor.shouldRetry` is read only after it returns.
                    if (handleErrors && networkMonitor != null)
                        networkMonitor.blockOnConnectionError(errorType);

                    // The flag is cleared before restarting, so one failure sequence gets at most
                    // one fresh budget of `Config.MAX_SYNC_RETRIES_ON_RETRY`; `continue` skips the
                    // decrement.
                    if (SerialExecutor.shouldRetry) {
                        SerialExecutor.shouldRetry = false;
                        retryCount = Config.MAX_SYNC_RETRIES_ON_RETRY;
                        continue;
                    }

                }
                // After the final attempt this makes the count -1, which ends the loop.
                retryCount--;
            }
        }

        // Reached after the last failed attempt as well as for a negative budget, so callers get
        // this `IOException` and the original exception only appears in the logs.
        throw new IOException("ReadFromURL called with NEGATIVE max count");
    }

    /**
     * Same retry, counter, timeout and error handling as `readFromUrl`, but any status other than
     * 200 or 421 is logged and thrown, and the body is parsed with `JsonWrapper` into `clazz`. The
     * unchecked cast means a type mismatch surfaces only where the caller uses the result.
     */
    public static <T> T readFromUrlStream(String serverUrl, int maxRetryCount, String urlPostData,
                                          boolean handleErrors, Type clazz) throws IOException {
        int responseCode = 200;
        int retryCount = maxRetryCount;

        while (retryCount >= 0) {
            HttpURLConnection urlc = null;
            try {
                if (urlPostData != null && !urlPostData.trim().isEmpty()) {
                    try {
                        //only do this when original, not a retry
                        if (retryCount == Config.MAX_SYNC_RETRIES) {
                            serverRequestCount = Long.parseLong(Utilities.getUserPreferences().getString("server_request_count", "0"));
                            serverRequestCount = serverRequestCount + 1;
                            Utilities.getUserPreferences().put("server_request_count", "" + serverRequestCount);
                            if (serverUrl.contains("server_request_count=")) {
                                serverUrl = serverUrl.replaceAll("server_request_count=\\d+", "server_request_count=" + serverRequestCount);
                            } else {
                                serverUrl = serverUrl + "&server_request_count=" + serverRequestCount;
                            }
                        }
                    } catch (Exception ioexc) {

                    }
                }
                Log.d(TAG, Thread.currentThread().getName() + " readFromUrl " + serverUrl + " " + retryCount);

                // Unlike `readFromUrl`, no socket factory is set, so https URLs use the
                // connection's default one.
                urlc = (HttpURLConnection) new URL(serverUrl).openConnection();

                urlc.setConnectTimeout(TIMEOUT_TIME);
                urlc.setReadTimeout(TIMEOUT_TIME);

                if (urlPostData != null && !urlPostData.trim().isEmpty()) {
                    Log.d(TAG, urlPostData);
                    urlc.setRequestMethod("POST");
                    urlc.setDoOutput(true);
                    urlc.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    urlc.setRequestProperty("Content-Length", "" + urlPostData.length());
                    OutputStreamWriter writer = new OutputStreamWriter(
                            urlc.getOutputStream());
                    writer.write(urlPostData);
                    writer.flush();
                    writer.close();
                    Log.d(TAG, "\n Batched url data: " + urlPostData);
                }

                responseCode = urlc.getResponseCode();

                // A 421 or any non-200 code becomes an `IOException` handled by the catch below,
                // so 2xx codes other than 200 also count as failures.
                if (responseCode == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value) {
                    //throw corresponding exception.
                    throw new IOException("Multi Device Connection Detected for current UserId");
                } else if (responseCode != 200) {
                    AndroidCustomLogger.getInstance().log(
                            "HTTP Bad Response - " + responseCode + " : URLDATA : " + urlPostData);
                    throw new IOException("HTTP Bad Response - " + responseCode);
                }
                DoneHandlerInputStream istream = new DoneHandlerInputStream(urlc.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
                // The reader streams into the JSON parser, so the body is never held as a string.
                T obj = (T) JsonWrapper.getInstance().fromJson(reader, clazz);
                reader.close();


                if (handleErrors) {
                    if (networkMonitor != null)
                        if (networkMonitor.isConnectionError()) {
                            networkMonitor.hideConnectionErrorPopup();
                        }
                }
                return obj;
            } catch (IOException e) {
                if (urlc != null)
                    urlc.disconnect();
                boolean networkNotConnected = e instanceof SocketTimeoutException;

                //Increase timeout and stop retrying
                if (networkNotConnected) {
                    TIMEOUT_TIME += 30000;
                    retryCount = 0;
                }

                ConnectionErrorType errorType = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;
                if (handleErrors) {
                    if (networkMonitor != null) {
                        if (networkMonitor.isNetworkConnected()) {
                            errorType = ConnectionErrorType.SERVER_NO_RESPONSE;

                        } else {

                            errorType = ConnectionErrorType.NETWORK;
                        }
                    }
                }

                if (e instanceof UnknownHostException
                        || e instanceof SocketException
                        || networkNotConnected) {

                    errorType = ConnectionErrorType.NETWORK;
                }
                if (responseCode == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value) {
                    errorType = ConnectionErrorType.MULTI_DEVICE_CONNECTION;
                }
                if (retryCount > 0) {
                    try {
                        Thread.sleep(Config.RETRY_INTERVAL);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                    Log.d(TAG, "ConnectionError: " + errorType + " in retryReadFromURL for URL : " + serverUrl);
                    if (urlPostData != null && urlPostData.trim() != "") {
                        Log.d(TAG, "batch data => " + urlPostData);
                    }
                    //log in custom logger

                    if (errorType != ConnectionErrorType.NETWORK) {
                        String errorStr = "Failed server url: URL=" + serverUrl + "\n" +
                                "POST data=" + urlPostData + "\n" +
                                "HTTP Response Code = " + responseCode + "\n" +
                                "Exception= " + e.getClass().getSimpleName();
                        AndroidCustomLogger.getInstance().log(errorStr);
                        AndroidCustomLogger.getInstance().handleException(e, LogEventType.SERVER_ERROR);
                    }
                    if (handleErrors && networkMonitor != null)
                        networkMonitor.blockOnConnectionError(errorType);

                    if (SerialExecutor.shouldRetry) {
                        SerialExecutor.shouldRetry = false;
                        retryCount = Config.MAX_SYNC_RETRIES_ON_RETRY;
                        continue;
                    }

                }
                retryCount--;
            }
        }

        throw new IOException("ReadFromURL called with NEGATIVE max count");
    }

    //variation of readfromurl() with no use of the serial executor or its static.
    public static String executeServerUrl(String serverUrl) throws IOException {
        return executeServerUrl(serverUrl, Config.MAX_SYNC_RETRIES);
    }

    /**
     * GET-only variant that makes up to `maxRetryCount` attempts, because the loop stops at 0; for
     * example, 0 means no attempt and an immediate `IOException`. It shares `TIMEOUT_TIME` but
     * does not touch the request counter, `networkMonitor` or `SerialExecutor.shouldRetry`.
     */
    public static String executeServerUrl(String serverUrl, int maxRetryCount) throws IOException {
        int retryCount = maxRetryCount;
        //read data from server as usual
        while (retryCount > 0) {
            try {
                android.util.Log.d("URL:", "ExecuteServerUrl - server url is " + serverUrl);
                StringBuffer st = new StringBuffer();
                URLConnection urlc = (HttpURLConnection) new URL(serverUrl).openConnection();
                urlc.setConnectTimeout(TIMEOUT_TIME);
                urlc.setReadTimeout(TIMEOUT_TIME);

                // The response code is only logged; a failing status surfaces when
                // `getInputStream` throws.
                android.util.Log.d("URL:", "ExecuteServerUrl - url response is " + ((HttpURLConnection) urlc).getResponseCode());
                DoneHandlerInputStream istream = new DoneHandlerInputStream(urlc.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
                String line;
                while ((line = reader.readLine()) != null) {
                    st.append(line);
                }
                reader.close();

                return st.toString();
            } catch (IOException e) {
                // A timeout raises the shared timeout by 30000 and forces this to be the last
                // attempt.
                boolean networkNotConnected = e instanceof SocketTimeoutException;

                //Increase timeout and stop retrying
                if (networkNotConnected) {
                    TIMEOUT_TIME += 30000;
                    retryCount = 0;
                }

                ConnectionErrorType errorType = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;

                if (e instanceof UnknownHostException
                        || e instanceof SocketException
                        || networkNotConnected) {
                    errorType = ConnectionErrorType.NETWORK;
                }
                if (retryCount > 0) {
                    try {
                        Thread.sleep(Config.RETRY_INTERVAL);
                        android.util.Log.d("URL:", "ExecuteServerUrl - sleeping for " + Config.RETRY_INTERVAL + " seconds");

                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                    android.util.Log.d("URL:", "ExecuteServerUrl - server url - " + serverUrl + " HAS been retried and Still FAILED");
                }
                // The final decrement brings the count to 0 or below, ending the loop and reaching
                // the throw.
                retryCount--;
            }
        }

        // Callers get this generic `IOException` after the last failure; the cause is only
        // printed.
        throw new IOException("ReadFromURL called with NEGATIVE max count");
    }

    public static void downloadFile(String urlToDownload, String destFile) throws IOException {
        Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
        httpGet.setUrl(urlToDownload);

        httpGet.setTimeOut(2500);
    }

    public static void setLogCrashEvent(boolean f) {
        logCrashEvent = f;
    }

    /**
     * Captures the full printed stack trace, including causes, as one string; any failure while
     * formatting yields a fixed fallback text.
     */
    public static String stackToString(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        } catch (Exception e2) {
            return "Bad stackToString";
        }
    }

    /**
     * A new `SimpleDateFormat` is made on each call because instances are not thread-safe; the
     * output uses the default time zone, e.g. "2020/01/31 13:05:09".
     */
    public static String getCurrentTimeAsText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        return sdf.format(new Date());
    }

    /**
     * Hashes the platform-default bytes of `input` and returns 32 lowercase hex characters.
     */
    public static String getMD5(String input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        return Utility.toHex(md.digest(input.getBytes()));
    }

    private static String toHex(byte[] bytes) {
        // Signum 1 makes the digest read as an unsigned number, so a leading 0xFF byte doesn't
        // produce a minus sign.
        BigInteger bi = new BigInteger(1, bytes);
        // The width is twice the byte count with zero padding, so leading zero bytes survive: 16
        // bytes give "%032x", and a digest starting 0x0a prints "0a…".
        return String.format("%0" + (bytes.length << 1) + "x", bi);
    }

    /**
     * Fetches a URL with the given connect and read timeout and returns the body with line breaks
     * removed; any exception, including a bad URL or error status, is printed and gives null.
     */
    public static String getContentFromUrl(String location, int timeOutMilliSec) {
        StringBuffer st = new StringBuffer();
        try {
            URLConnection urlc = null;

            urlc = new URL(location).openConnection();

            urlc.setConnectTimeout(timeOutMilliSec);
            urlc.setReadTimeout(timeOutMilliSec);

            DoneHandlerInputStream istream = new DoneHandlerInputStream(urlc.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    st.append(line);
                }
            } finally {
                reader.close();
            }
            return st.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null, empty or whitespace-only reply becomes "ZZ"; otherwise the trimmed reply is
     * returned, e.g. " US " gives "US".
     */
    public static String getCountryCode(String locationServiceUrl, int timeOutMilliSec) {
        String result = getContentFromUrl(locationServiceUrl, timeOutMilliSec);
        if (result == null || result.trim().equalsIgnoreCase("") )
            result = "ZZ";
        return result.trim();
    }

    /**
     * Encrypts the platform-default bytes of `clearTextMsg` with an RSA public key read from an
     * app asset, in chunks of at most 245 bytes. Each encrypted chunk is written as hex and
     * followed by "#####". Any exception returns null.
     */
    public static String encryptUsingPublicKey(final Context context, String clearTextMsg, String publicKeyFileName) {
        try {
            InputStream is = context.getAssets().open(publicKeyFileName);
            // The asset descriptor is used only to learn the file size, so the key buffer matches
            // the asset length.
            AssetFileDescriptor keyFd = context.getAssets().openFd(publicKeyFileName);
            byte[] key = new byte[(int) keyFd.getLength()];
            keyFd.close();
            is.read(key);
            is.close();
            // The asset bytes are parsed as an X.509-encoded public key.
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);
            int i = 0;
            String result = ""; //final string which we need to return
            byte[] bytes = clearTextMsg.getBytes();
            // Full chunks are emitted while more than 245 bytes remain. For 500 bytes, chunks
            // start at 0 and 245, and the loop stops at 490 because 490 is not below 255.
            for (i = 0; i < bytes.length - 245; i += 245)
                result = result + Utility.toHex(rsa.doFinal(bytes, i, 245)) + "#####";
            // The remainder becomes the last chunk: 10 bytes in the 500-byte case, all 245 bytes
            // when the input is exactly 245, and an empty chunk for empty input.
            result = result + Utility.toHex(rsa.doFinal(bytes, i, bytes.length - i)) + "#####";
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Formats each byte as two lowercase hex digits; `Formatter` treats a negative byte as
     * unsigned, so -1 becomes "ff".
     */
    public static String byteToHex(byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    /**
     * Hashes the UTF-8 bytes of `data` and returns 40 hex characters.
     */
    public static String getSHA1(String data) {
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            crypt.update(data.getBytes("UTF-8"));
            return byteToHex(crypt.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The empty string signals that SHA-1 or UTF-8 was unavailable; callers cannot tell it
        // from a hash otherwise.
        return "";
    }

    /**
     * Same steps as `getSHA1` with SHA-256, returning 64 hex characters, or "" on failure.
     */
    public static String getSHA256(String data) {
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-256");
            crypt.reset();
            crypt.update(data.getBytes("UTF-8"));
            return byteToHex(crypt.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
