/*
 * Builds asset locations from a device root, a DPI package folder and a package name, and resolves
 * asset paths to libGDX FileHandles, either in external storage or as absolute paths. Full paths
 * become relative asset paths by keeping what follows INTERNAL_ASSETS_FOLDER. Static helpers split
 * file names and parent folders out of slash-separated paths.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class AssetStorage {

    public static String INTERNAL_ASSETS_FOLDER = "/files/assets/";
    private static final String OS_PROPERTY_STR =  "os.name";
    private static final String WINDOWS_STR = "win";

    private final String packagePath;
    private final String assetsRootPath;
    private String fileHandlePath;
    private boolean isExternal =true;

    public AssetStorage(String packageName, String device,String dpiPackage, boolean isExternal) {
        // Normalize Windows path separators
        String osName = System.getProperty(OS_PROPERTY_STR);
        // On Windows, backslashes in both inputs become forward slashes, so the joined paths use
        // one separator.
        if (osName !=null && osName.toLowerCase().contains(WINDOWS_STR)) {
            if (device.contains("\\")) {
                device = device.replaceAll("\\\\", "/");
            }
            if (dpiPackage.contains("\\")) {
                dpiPackage = dpiPackage.replaceAll("\\\\", "/");
            }
        }
        // E.g. device "D:/x", dpiPackage "hdpi" and packageName "p" give "D:/x/hdpi/p", and the
        // assets root "D:/x/hdpi/p/files/assets/".
        packagePath = device + "/" + dpiPackage + "/" + packageName;
        assetsRootPath = packagePath + INTERNAL_ASSETS_FOLDER;

        // External handles resolve against libGDX's external root, so the device part is left out,
        // e.g. "hdpi/p/files/assets/".
        if (isExternal) {
            fileHandlePath = dpiPackage  + "/" + packageName + INTERNAL_ASSETS_FOLDER;
        } else {
            fileHandlePath = assetsRootPath ;
        }
        this.isExternal = isExternal;
    }

    public FileHandle getAssetsFileHandle() {
        if (isExternal) {
            return Gdx.files.external(fileHandlePath);
        } else {
            return Gdx.files.absolute(fileHandlePath);
        }
    }

    public FileHandle getFileHandle(String filePath) {
        String fHandlePath = null;
        // A full path keeps only the text after its first assets-folder marker, e.g.
        // ".../p/files/assets/ui/a.png" gives "ui/a.png"; other paths are appended as given.
        if (filePath.contains(INTERNAL_ASSETS_FOLDER))
            fHandlePath = fileHandlePath + filePath.split(INTERNAL_ASSETS_FOLDER)[1];
        else
            fHandlePath = fileHandlePath + filePath;
        if (isExternal) {
            return Gdx.files.external(fHandlePath);
        } else {
            return Gdx.files.absolute(fHandlePath);
        }

    }

    public FileHandle getFileHandle(FileHandle handle) {
        return getFileHandle(handle.path());
    }

    public String getAbsoluteAssetPath(String path) {
        // The leading slash is dropped so that it does not double the root's trailing slash.
        if (path.startsWith("/"))
            return assetsRootPath + path.substring(1);

        return assetsRootPath + path;
    }

    public static String getRelativeAssetPath(String fullPath) {
        return fullPath.contains(INTERNAL_ASSETS_FOLDER) ? fullPath.split(INTERNAL_ASSETS_FOLDER)[1] : fullPath;
    }

    public static String getRelativeAssetPath(FileHandle parent, String relativeFilePath) {
        // Resolves relativeFilePath against the folder that contains parent.
        return parent.parent().child(relativeFilePath).path();
    }

    @Override
    public String toString() {

        return "ASSET STORAGE\n"
                + "ASSET STORAGE FILE HANDLE PATH : " + fileHandlePath + "\n"
                + "ASSET STORAGE PACKAGE PATH : " + packagePath + "\n"
                + "ASSET STORAGE ASSETS PATH : " + assetsRootPath;
    }

    public static boolean isExternal(String assetKey) {
        // Needs AssetConfig.assetStorage to be set; a key counts as external when it contains the
        // package path.
        return assetKey.contains(AssetConfig.assetStorage.getPackagePath());

    }

    public static String getFileName(String path) {
        // E.g. "ui/btn.png" gives "btn", and "btn" gives "btn".
        int index= path.lastIndexOf("/");
        int extIndex = path.lastIndexOf(".");
        index = index == -1 ? 0 : index + 1;
        extIndex = extIndex == -1 ? path.length() : extIndex;
        return path.substring(index, extIndex);
    }

    public static String getParentPath(String path) {

        int index = path.lastIndexOf("/");
        // A path with no slash has an empty parent.
        if (index == -1) return "";

        return path.substring(0, index);
    }

    public String getPackagePath() {
        return packagePath;
    }

    public String getAssetsRootPath() {
        return assetsRootPath;
    }
}
