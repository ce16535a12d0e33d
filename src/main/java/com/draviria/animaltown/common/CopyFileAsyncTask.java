/*
 * Copies one file from a filesystem path to a target path on a background thread, and reports
 * start, success or failure to an optional listener on the UI thread. execute takes the source
 * path, then the target path. doInBackground deletes any existing target, creates missing parent
 * folders and streams the bytes across in 1 KB chunks. When the target path contains ".zip", it
 * then hands the copied file to Decompress to unzip into the target's folder. The result array
 * carries source, target and an error message (null on success), and onPostExecute uses it to
 * choose between onCopyComplete and onCopyError.
 */
package com.draviria.animaltown.common;

import android.os.AsyncTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileAsyncTask extends AsyncTask<String, String, String[]> {

    /**
     * Optional listener; every callback checks it for null, so events are dropped when none is
     * set, and it must be set before execute for onCopyStart to fire.
     */
    private OnFileCopyListener mListener;

    CopyFileAsyncTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.onCopyStart();
        }
    }

    public void setListener(OnFileCopyListener listener) {
        this.mListener = listener;
    }

    @Override
    protected String[] doInBackground(String... strArgs) {
        String fromPath = strArgs[0];
        String toPath = strArgs[1];
        boolean success = copyAssetFolder(fromPath, toPath);

        // Any target path containing ".zip" anywhere triggers the unzip step, e.g.
        // "/data/x/pack.zip" unzips into "/data/x/", since the substring keeps the trailing slash.
        if (success && toPath.contains(".zip")) {
            String zipToPath = toPath.substring(0, toPath.lastIndexOf("/") + 1);
            Decompress decom = new Decompress(toPath, zipToPath);
            decom.unzip();
        }

        // The third slot carries the error text; null there is what onPostExecute treats as
        // success.
        if (!success) {
            return new String[]{fromPath, toPath, "Error While Copy"};
        }
        return new String[]{fromPath, toPath, null};
    }

    @Override
    protected void onPostExecute(String[] paths) {
        String input = paths[0];
        String output = paths[1];
        String error = paths[2];

        if (mListener != null) {
            if (paths == null || error != null) {
                mListener.onCopyError(error);
            } else {
                mListener.onCopyComplete(input, output);
            }
        }
    }

    /**
     * Deletes an existing target first so the copy writes a fresh file; any exception, including
     * one from delete, is turned into false.
     */
    private boolean copyAssetFolder(String fromAssetPath, String toPath) {
        try {
            File file = new File(toPath);
            if (file.exists()) {
                file.delete();
            }
            return copyAsset(fromAssetPath, toPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any failure while opening, creating or copying closes both streams quietly and returns false
     * instead of throwing.
     */
    private boolean copyAsset(String fromAssetPath, String toPath) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File fromFile = new File(fromAssetPath);
            in = new FileInputStream(fromFile);
            // The parent folder is everything before the last '/'; a path without '/' makes
            // substring throw, which the catch reports as a failed copy.
            dirChecker(toPath.substring(0, toPath.lastIndexOf("/")));
            new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(in);
            closeQuietly(out);
            return false;
        }
        return true;
    }

    /**
     * Reads until read returns -1 at end of stream, writing only the count actually read so the
     * last partial chunk is not padded.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * mkdirs creates all missing ancestors; its result is ignored, so a failure only surfaces when
     * the file itself is created.
     */
    private void dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    public interface OnFileCopyListener {
        public void onCopyStart();

        public void onCopyComplete(String inputPath, String outputPath);

        public void onCopyError(String errorMsg);
    }
}
