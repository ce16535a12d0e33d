/*
 * Handles on-device file work after a download. It extracts zip packages into a destination
 * directory, moves single files into place, deletes stale .cim images next to replaced images,
 * removes pending-download database records, and checks free space on internal and external
 * storage. Instances come from a lazily created singleton. The extraction, move and space helpers
 * are static and share one 16 KiB copy buffer. The public entry points unzipFileAndRemoveEntry and
 * copyFileAndRemoveEntry run the file step first and then drop the on-demand database entry.
 */
package com.draviria.services;

import android.os.Environment;
import android.os.StatFs;

import com.draviria.Log.Log;
import com.draviria.db.PendingDownload;
import com.draviria.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonStorageManager {

    private static String TAG = "StorageManager";
    /**
     * Shared copy buffer for unzip. It is static because unzip is static and may run before any
     * instance exists, which is why unzip also allocates it lazily.
     */
    private static byte[] buffer;

    private static CommonStorageManager storageManager;

    private boolean desktopMode;

    private CommonStorageManager(boolean desktopMode) {
        this.desktopMode = desktopMode;
        buffer = new byte[16 * 1024];
    }

    /**
     * Only the first call creates the instance, so only that call's desktopMode is kept; later
     * calls return the same object whatever they pass.
     */
    public static synchronized CommonStorageManager getStorageManager(
            boolean desktopMode) {

        if (storageManager == null) {
            storageManager = new CommonStorageManager(desktopMode);
        }

        return storageManager;
    }


    /**
     * This method is used to unzip and store the assets package after download.
     *
     * @param sourceFile zip file to unzip
     * @param destDir    directory to unzip into
     */
    private static boolean unzipFile(String sourceFile, String destDir) {
        Log.d(Config.DOWNLOAD_TAG, "Unzipping " + sourceFile);
        try {
            File f = new File(sourceFile);
            // A missing zip returns false before any ZipFile is opened, so no failure is logged
            // for it.
            if (!f.exists()) {
                return false;

            }
            return unzip(sourceFile, destDir);
        } catch (Exception e) {
            // This catches runtime failures that unzip lets through, since unzip itself only
            // catches IOException.
            Log.d(Config.DOWNLOAD_TAG, "****Unzipping FAILED**** : " + sourceFile + " to destDir" + destDir + " Failed");
        }
        return false;
    }


    /**
     * @param destDirPath - name of new subdirectory to be created
     */
    protected boolean checkAndCreateDirectory(String destDirPath, String basePath) {

        try {
            // basePath and destDirPath are joined as plain strings, so basePath must end with a
            // separator: "/sd/app" + "img" gives "/sd/appimg".
            Log.d(TAG, "Creating Directory : " + basePath + destDirPath);

            if (!(new File(basePath + destDirPath).exists())) {
                File newFolder = new File(basePath + destDirPath);
                // The mkdirs result is not checked; if the folder was not created, the .nomedia
                // write below fails and the method returns false.
                newFolder.mkdirs();
            }
            try {
                FileOutputStream fos;
                // An empty .nomedia file makes the Android media scanner skip this folder. The
                // method returns true only when this write succeeds.
                fos = new FileOutputStream(basePath + destDirPath + "/.nomedia");
                fos.flush();
                fos.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Extracts every entry of the zip file into the given directory and deletes the zip afterwards.
     *
     * @param sourceFile path of the zip file
     * @param destDir    directory prefix for the extracted entries
     */
    private static boolean unzip(String sourceFile, String destDir) {

        InputStream istream = null;
        FileOutputStream ostream = null;
        ZipFile file = null;
        try {
            // Every entry's canonical path must start with this canonical destination. Resolving
            // both paths removes ".." and symlink segments before the comparison.
            String basePath = new File(destDir).getCanonicalPath();
            // getCanonicalPath drops a trailing separator, so it is added back to reject siblings.
            // With base "/d/assets/", an entry resolving to "/d/assets2/x" fails startsWith, while
            // "/d/assets" alone would accept it.
            if ((destDir.endsWith("/") || destDir.endsWith(File.separator))
                    && !basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            file = new ZipFile(sourceFile);
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {

                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Entry names are appended to destDir directly, so destDir is expected to end with a
                // separator ("/d" + "a.png" gives "/da.png").
                File f = new File(destDir + entryName);
                String canonicalPath = f.getCanonicalPath();
                // Entries that resolve outside the destination are skipped rather than treated as
                // errors, so the rest of the archive still extracts.
                if (!canonicalPath.startsWith(basePath)) {
                    Log.d(Config.DOWNLOAD_TAG, "Skipping entry outside destDir: " + entryName);
                    continue;
                }
                istream = file.getInputStream(entry);
                // The resolved path is split at its last separator: "/d/assets/img/a.png" gives
                // fileName "a.png" and tempFolder "/d/assets/img".
                String fileName = canonicalPath.substring(
                        canonicalPath.lastIndexOf(System
                                .getProperty("file.separator")) + 1,
                        canonicalPath.length());

                String tempFolder = canonicalPath.substring(0,
                        canonicalPath.lastIndexOf(System
                                .getProperty("file.separator")));

                File folder = new File(tempFolder);
                File outFile = new File(tempFolder, fileName);
                // Parent folders are created for every entry, so a file extracts even when its
                // directory entry is missing from the archive or comes after it.
                outFile.getParentFile().mkdirs();

                // Directory entries write nothing; a folder is created when an entry inside it is
                // extracted.
                if (!entry.isDirectory()) {
                    ostream = new FileOutputStream(
                            outFile.getAbsolutePath());
                    if (buffer == null) {
                        buffer = new byte[16 * 1024];
                    }
                    while (true) {
                        // read returns -1 at the end of the entry, which ends the loop; each pass
                        // copies at most 16 KiB.
                        int count = istream.read(buffer);
                        if (count <= 0) {
                            break;
                        }
                        ostream.write(buffer, 0, count);
                    }
                    istream.close();
                    ostream.close();

                    // drop the stale cim image of the newly extracted file
                    removeCorrespondingCimFile(outFile.getAbsolutePath());
                    // Config.downloadListener is called once per extracted file, after that file's
                    // stale .cim has been removed.
                    Config.downloadListener.onUnzip(outFile.getPath());
                }
            }
            // The zip is closed before it is deleted. Deletion happens only on this success path,
            // so a failed extraction leaves the zip in place.
            file.close();

            // delete the zip file once uncompressed
            new File(sourceFile).delete();
            Log.d(Config.DOWNLOAD_TAG, "*****Unzipping SUCCESS *****sourceFile: " + sourceFile + " to destDir: " + destDir);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(Config.DOWNLOAD_TAG, "***UnZipping FAILED for file *** : " + sourceFile);
        } finally {
            // These calls release streams left open when an IOException interrupts an entry;
            // closing a stream the loop already closed has no effect.
            closeQuietly(istream);
            closeQuietly(ostream);
            closeQuietly(file);
        }
        return false;
    }

    /**
     * Skips null resources and logs an IOException instead of throwing it, so cleanup in a finally
     * block cannot replace the method's return value.
     */
    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends an increasing number to the path until it names a file that does not exist.
     *
     * @param path path is just some file name that may be used as the file name for the new file.
     * @return a name that is like path that is free.
     */
    public static String uniquifyFilepath(String path) {
        String result = new String(path);
        int count = 0;
        File exists = new File(result);
        // The counter goes after the whole path, extension included: if "a.zip" and "a.zip1"
        // exist, the result is "a.zip2". A path that does not exist is returned unchanged.
        while (exists.exists()) {
            count++;
            result = path + Integer.toString(count);
            exists = new File(result);
        }
        return result;
    }

    /**
     * A missing file is not an error, and the result of delete is not reported.
     */
    public static void deleteExistingFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns true whenever the file existed before delete was called, whether or not the delete
     * worked. Returns false when the file was absent or an exception was thrown.
     */
    private boolean deleteFile(File file) {
        Log.d(TAG, "Initiate : Deleting file: " + file.getName());
        try {
            if (file.exists()) {
                file.delete();
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.d(TAG, "Failed : Deleting file: " + file.getName());
        }
        return false;
    }

    /**
     * Maps an image path to its .cim sibling by swapping the extension: "/x/bg.jpeg" becomes
     * "/x/bg.cim". Matching is case-sensitive, so ".PNG" or any other ending leaves tempExt null
     * and nothing is deleted.
     */
    private static void removeCorrespondingCimFile(String filePath) throws IOException {
        String tempExt = null;
        Log.d(Config.DOWNLOAD_TAG, "Removing CIM file for " + filePath);
        if (filePath.endsWith(".png")) {
            tempExt = ".png";
        } else if (filePath.endsWith(".jpg")) {
            tempExt = ".jpg";
        } else if (filePath.endsWith(".jpeg")) {
            tempExt = ".jpeg";
        }

        if (tempExt != null) {
            File file = new File(filePath.substring(0, filePath.length() - tempExt.length()) + ".cim");
            if (file.exists()) {
                file.delete();
                Log.d(Config.DOWNLOAD_TAG, "Removed the cim file " + file.getAbsolutePath()
                        + " - since we downloaded new version for this file");
            }
        }
    }


    /**
     * Moves the file by renaming it, then deletes any source left behind, then drops the .cim file
     * at the destination. Returns false if the rename fails or an exception is thrown.
     */
    private static boolean copyFileToAnotherDir(String sourceFile, String destDir,
            String destFile) {
        Log.d(Config.DOWNLOAD_TAG, "Copying file to dest dir: " + sourceFile);
        try {
            File srcFile = new File(sourceFile);
            File dstFile = new File(destDir, destFile);
            // The rename needs an existing parent, so destDir (and any deeper folder named in
            // destFile) is created first.
            dstFile.getParentFile().mkdirs();
            if (!srcFile.renameTo(dstFile)) {
                Log.d(Config.DOWNLOAD_TAG, "****Copying FAILED**** : " + sourceFile + " to destDir" + destDir);
                return false;
            }
            srcFile.delete();
            Log.d(Config.DOWNLOAD_TAG, "*****Copying DONE *****sourceFile: " + sourceFile + " to destDir: " + destDir + " :: destFile: " + dstFile.getAbsolutePath());

            // This runs after the move, so a new image drops the cached .cim under its destination
            // name.
            removeCorrespondingCimFile(dstFile.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Lifts the contents of assetPath into its parent and then deletes assetPath:
     * "/d/assets/img/a.png" moves to "/d/img/a.png" and "/d/assets/b.txt" to "/d/b.txt". Only one
     * level is merged; a folder inside a subfolder is moved as a whole. Any exception, including a
     * null listFiles result, is swallowed and stops the moves part way.
     */
    private void reOrgAssetsFolder(String assetPath) {
        try {
            File assetFolder = new File(assetPath);
            File localPath = new File(assetFolder.getParent());
            for (File file : assetFolder.listFiles()) {
                if (file.isDirectory()) {
                    File destFolder = new File(localPath.getAbsolutePath() + "/"
                            + file.getName());
                    if (!destFolder.exists()) {
                        destFolder.mkdir();
                    }
                    for (File fil : file.listFiles()) {
                        fil.renameTo(new File(destFolder.getAbsolutePath(), fil.getName()));
                    }
                } else {
                    file.renameTo(new File(localPath.getAbsolutePath(), file.getName()));
                }
            }
            // Anything whose rename failed is still inside assetFolder and is deleted along with
            // it.
            DeleteRecursive(assetFolder);
        } catch (Exception e) {
        }

    }

    /**
     * Check whether the memory is available
     */
    public static boolean isSpaceAvailableOnMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are widened to long before multiplying, because free bytes can exceed int
        // range: 4096 × 1,000,000 = 4,096,000,000 bytes, which is 3906 MB.
        long bytesAvailable = (long) stat.getBlockSize()
                * (long) stat.getAvailableBlocks();
        // The comparison uses whole megabytes, so exactly MIN_SIZE_FOR_DOWNLOADS counts as enough.
        if (CommonStorageManager.getSizeInMB(bytesAvailable) >= Config.MIN_SIZE_FOR_DOWNLOADS) {
            return true;
        }
        return false;
    }


    /**
     * Deletes in post-order, removing children before their directory, because File.delete fails
     * on a non-empty directory. Individual failures are not passed back to the caller.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] array = fileOrDirectory.listFiles();
            for (int i = 0; i < array.length; i++) {
                DeleteRecursive(array[i]);
            }
        }
        deleteFile(fileOrDirectory);
    }


    /**
     * Unzips the input zip file, and copies the files to unzipPathName
     *
     * @param zipFilePathName - source - input zip file path name
     * @param unzipPathName   - destination - directory path name to place unzipped files
     */
    public boolean unzipFileAndRemoveEntry(String zipFilePathName, String unzipPathName,
            int downloadId, boolean isOnDemand) {
        boolean unzipped = unzipFile(zipFilePathName, unzipPathName);
        // The pending entry is removed for on-demand downloads whether or not unzipping succeeded.
        if (isOnDemand) {
            Log.d(Config.DOWNLOAD_TAG, "Removing Pending Download Entry for " + zipFilePathName);
            removePendingDownloadEntry(downloadId, true);
        }
        return unzipped;
    }

    private void removePendingDownloadEntry(int downloadId, boolean isOnDemand) {
        if (isOnDemand) {
            PendingDownload.removeDownloadFromDb(downloadId);
        }
    }

    /**
     * Moves the input file zipPathName into unzipPathName under the name finalFileName.
     */
    public boolean copyFileAndRemoveEntry(String zipPathName, String unzipPathName, String finalFileName,
            int downloadId, boolean isOnDemand) {
        boolean fileCopied = copyFileToAnotherDir(zipPathName, unzipPathName, finalFileName);
        // As with unzipping, the entry is removed whatever the result of the move.
        if (isOnDemand) {
            Log.d(Config.DOWNLOAD_TAG, "Removing Pending Download Entry for " + zipPathName);
            PendingDownload.removeDownloadFromDb(downloadId);
        }
        return fileCopied;
    }


    public static boolean mediaUsable() {
        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it counts as unusable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSpaceAvailableOnMedia() {
        // Unmounted or read-only external storage returns false before StatFs is created.
        if (mediaUsable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long bytesAvailable = (long) stat.getBlockSize()
                    * (long) stat.getAvailableBlocks();
            if (CommonStorageManager.getSizeInMB(bytesAvailable) >= Config.MIN_SIZE_FOR_DOWNLOADS) {
                return true;
            }
        }
        return false;
    }


    public static long getSizeInMB(long size) {
        // Integer division truncates: 1,572,864 bytes (1.5 MiB) gives 1.
        return size / (1024 * 1024);
    }


    /**
     * delete files recursively inside a directory.
     *
     * @param dir Directory whose contents should be deleted
     * @return false in case of failure, true in case of Success
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Stops at the first child that cannot be deleted and returns false, leaving the rest
            // in place. For a plain file it just returns the result of delete.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

}
