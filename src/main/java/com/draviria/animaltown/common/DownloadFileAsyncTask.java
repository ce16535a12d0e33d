/*
 * Downloads a URL to a local file on a background thread and reports start, completion or error to
 * an optional listener. execute takes the URL, then the target path. doInBackground replaces any
 * existing file and creates the parent folders. It then opens a connection to read the content
 * length and streams the body in 1 KB chunks, publishing percent progress and checking for
 * cancellation. It returns the target path plus an error string, null when the transfer finished,
 * and onPostExecute maps that to onDownloadComplete or onDownloadError. Each step is logged
 * through EventLogger for tracing.
 */
package com.draviria.animaltown.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.draviria.animaltown.EventLogger;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsyncTask extends AsyncTask<String, String, String[]> {

    /**
     * Error string returned when the task is cancelled mid-transfer, letting a listener tell a
     * cancel apart from an I/O failure.
     */
    String ERROR_TYPE_CANCEL = "ERROR_TYPE_CANCEL";
    Context cntx;
    private OnFileDownloadListener mListener;

    public DownloadFileAsyncTask(Context context) {
        cntx = context;
    }

    public void setOnLoadListener(OnFileDownloadListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.onDownloadStart();
        }
    }

    @Override
    protected String[] doInBackground(String... strArgs) {
        String fileUrl = strArgs[0];
        String targetFile = strArgs[1];
        String error = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            EventLogger.CDN_DB_DOWNLOAD.debug("Async Task Started");
            URL url = new URL(fileUrl);
            // An existing file is deleted and recreated so the write starts from an empty file.
            File file = new File(targetFile);
            if (file.exists()) {
                file.delete();
            }
            dirChecker(targetFile.substring(0, targetFile.lastIndexOf("/")));
            file = new File(targetFile);
            if(!file.exists()) {
                file.createNewFile();
            }
            EventLogger.CDN_DB_DOWNLOAD.debug("Connection Open");
            URLConnection ucon = url.openConnection();
            ucon.connect();
            EventLogger.CDN_DB_DOWNLOAD.debug("Connection Complete");

            // Content length from the response headers; it is the divisor for the progress
            // percentage below.
            int lenghtOfFile = ucon.getContentLength();
            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

            is = new BufferedInputStream(url.openStream());
            os = new FileOutputStream(targetFile);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            EventLogger.CDN_DB_DOWNLOAD.debug("Start I/O");
            while ((count = is.read(data)) != -1) {
                // Progress is total*100/length: with 2048 of 8192 bytes read it publishes "25".
                // total is a long, so the multiplication stays in range for large files.
                total += count;
                // publishing the progress....
                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                os.write(data, 0, count);
                // Cancellation is checked after each chunk is written, so the chunk read before a
                // cancel is still saved before the loop stops with the cancel marker.
                if (isCancelled()) {
                    error = ERROR_TYPE_CANCEL;
                    break;
                }
            }
            EventLogger.CDN_DB_DOWNLOAD.debug("I/O Complete");

            os.flush();
            os.close();
            is.close();
        } catch (Exception e) {
            // The exception's message becomes the error slot of the returned array.
            error = e.getMessage();
        } finally {
            // The finally block closes both streams again, covering the exception path where the
            // explicit closes above were skipped.
            closeQuietly(os);
            closeQuietly(is);
        }

        return new String[]{targetFile, error};
    }

    /**
     * Progress strings published from the loop arrive here on the UI thread and are not used.
     */
    @Override
    protected void onProgressUpdate(String... progress) {
    }

    @Override
    protected void onPostExecute(String[] strArgs) {
        // A null result is reported as a generic error message.
        if (strArgs == null) {
            mListener.onDownloadError("Download went wrong");
            return;
        }

        EventLogger.CDN_DB_DOWNLOAD.debug("Async Task Complete");
        String output = strArgs[0];
        String error = strArgs[1];

        if (mListener != null) {
            // A non-null error, including the cancel marker, goes to onDownloadError; otherwise
            // the target path is passed to onDownloadComplete.
            if (strArgs == null || error != null) {
                mListener.onDownloadError(error);
            } else {
                mListener.onDownloadComplete(output);
            }
        }
    }

    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Creates every missing ancestor folder of the target; the mkdirs result is ignored.
     */
    private void dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Callbacks run on the UI thread: start before the background work, then one of complete or
     * error afterwards.
     */
    public interface OnFileDownloadListener {
        public void onDownloadStart();

        public void onDownloadComplete(String outputPath);

        public void onDownloadError(String errorMsg);
    }
}
