/*
 * Loads textures for the asset manager by trying an ETC1 file first, then a converted CIM file,
 * then the requested image, and it records pixel-based transparency data for registered assets
 * along the way. loadAsync fills the parameter's textureData off the GL thread, and loadSync then
 * builds or reloads the Texture from it. A pooled worker can fill the same parameter concurrently,
 * and the two coordinate through the parameter's monitor and two sentinel TextureData objects.
 * After a non-ETC1, non-CIM image is decoded, a background writer converts it to CIM and deletes
 * the source from storage. GameFileHandleResolver's status map is read before each attempt and
 * updated as files appear, fail or are converted.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.assets.GameAssetManager.FileStatus;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TransparencyTextureLoader extends AsynchronousAssetLoader<Texture, TextureParameter> {

    /**
     * Sentinel meaning "a worker is still filling this parameter"; loadAsync and
     * AsyncTextureLoader compare textureData against it by reference, so its null contents are
     * never used as pixels.
     */
    private static final TextureData ASYNC_MARKER_TEXTURE_DATA = new FileTextureData(null, null, null, false);
    /**
     * Sentinel set by AsyncTextureLoader when loading threw; loadAsync turns it into a
     * GdxRuntimeException.
     */
    private static final TextureData ASYNC_MARKER_ERROR_TEXTURE_DATA = new FileTextureData(null, null, null, false);

    /**
     * Minimum age of an external file, 2 * 60 * 1000 = 120000 ms (two minutes), before a file that
     * fails to decode may be deleted.
     */
    private static long WAIT_TIME_BEFORE_FILE_DELETE = 2 * 60 * 1000;

    public TransparencyTextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    
    /**
     * Only assets already registered in GameAssetManager.transparencyData and not yet prepared are
     * computed, so repeated loads skip the work. The key is the requested name, so pixels read
     * from a converted CIM still update the entry of the original image.
     */
    private void updateTransparencyData(String assetPath, Pixmap pixmap) {
        if (GameAssetManager.transparencyData.containsKey(assetPath)) {
            TransparencyData transparencyData = GameAssetManager.transparencyData.get(assetPath);

            if (!transparencyData.isPrepared()) {
                AssetLogger.debug("Starting Transparency Data Calculation for Asset : ", assetPath);

                transparencyData.update(pixmap);
            }
        }
    }

    /**
     * Tries one format and returns true once parameter.textureData is set, so the caller can fall
     * through to the next format on false. The path swaps in the given extension after the last
     * dot: "ui/button.png" with "cim" gives "ui/button.cim", and a null extension keeps the
     * requested name unchanged.
     */
    boolean load(String fileName, String extension, TextureParameter parameter, Format format, boolean genMipMaps) {
        if (extension == null) {
            extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        String filePath = fileName.substring(0, fileName.lastIndexOf(".") + 1) + extension;
        FileStatus fileStatus = GameFileHandleResolver.getFileStatus(filePath);

        // Only files known as internal or external are attempted; any other status is a miss for
        // this format.
        if (fileStatus != FileStatus.INTERNAL && fileStatus != FileStatus.EXTERNAL) {
            // Read the file only if it has the extension passed
            if (fileName.endsWith(extension)) {
                // This is to invoke the external file status updation
                GameAssetManager.assetResolver.resolve(fileName, true, false);
            }

            return false;
        }

        FileHandle file = null;

        // Resolve the file handle
        if (AssetConfig.isDesktopJar && Gdx.app.getType() == Application.ApplicationType.Desktop) {
            file = GameAssetManager.assetResolver.resolve(filePath, fileName.endsWith(extension), false);
        } else if (fileStatus == FileStatus.INTERNAL) {
            file = Gdx.files.internal(filePath);
        } else {
            file = AssetConfig.assetStorage.getFileHandle(filePath);
        }

        // The ETC1 branch prepares its data immediately and leaves transparency data untouched;
        // the CIM and original-image branches decode a Pixmap that is also handed to the
        // transparency calculation.
        try {
            // Switch based on the type
            if (extension == "etc1") {
                parameter.textureData = new CustomETC1TextureData(file, genMipMaps);
                parameter.textureData.prepare();

                // Write the cim asynchronously
                CimWriter.writeCIM(file);
            } else if (extension == "cim") {

                Pixmap cimData = PixmapIO.readCIM(file);
                parameter.textureData = new FileTextureData(file, cimData, format, genMipMaps);

                updateTransparencyData(fileName, cimData);
            } else {
                Pixmap pixmap = new Pixmap(file);
                parameter.textureData = new FileTextureData(file, pixmap, format, genMipMaps);

                updateTransparencyData(fileName, pixmap);

                // Write the cim asynchronously
                CimWriter.writeCIM(file);
            }

            return true;
        } catch (Throwable e) {
            // Try to delete the file
            if (fileStatus == FileStatus.EXTERNAL) {
                try {
                    long lastModifiedTime = file.lastModified();
                    long fileSavedTime = (lastModifiedTime > 0) ? (System.currentTimeMillis() - lastModifiedTime) : 0;

                    if (file.exists() && fileSavedTime > WAIT_TIME_BEFORE_FILE_DELETE) {
                        file.delete();
                        GameFileHandleResolver.updateFileInfoMap(filePath, FileStatus.UNKNOWN);
                    } else {
                        GameFileHandleResolver.updateFileInfoMap(filePath, FileStatus.UNKNOWN);
                    }
                } catch (GdxRuntimeException r) {
                    AssetLogger.error("Unable to delete the file : " + file.name(), r);
                }
            }

            return false;
        }
    }

    /**
     * Runs the three format attempts in priority order and stops at the first success. If all
     * three miss, textureData is left as it was and the method returns normally. Any exception
     * that escapes is wrapped in a GdxRuntimeException naming the asset.
     */
    private void load(String fileName, TextureParameter parameter) {
        try {
            // A parameter without a callback gets the shared AssetLoadListener; a null parameter
            // keeps the null format and no mipmaps.
            if (parameter != null && parameter.loadedCallback == null) {
                parameter.loadedCallback = AssetLoadListener.getInstance();
            }

            Format format = null;
            boolean genMipMaps = false;
            if (parameter != null) {
                format = parameter.format;
                genMipMaps = parameter.genMipMaps;
            }

            // Status is read before the attempts, because they may change it, so the final reset
            // applies only to a file that was external at the start.
            FileStatus fileStatus = GameFileHandleResolver.getFileStatus(fileName);

            // Priority: our ETC1 format first
            if (load(fileName, "etc1", parameter, format, genMipMaps)) {
                return;
            }

            // Priority, first converted cim then original
            if (load(fileName, "cim", parameter, format, genMipMaps)) {
                return;
            }

            // Try any of supported formats
            if (load(fileName, null, parameter, format, genMipMaps)) {
                return;
            }

            if (fileStatus == FileStatus.EXTERNAL) {
                GameFileHandleResolver.updateFileInfoMap(fileName, FileStatus.UNKNOWN);
            }
        } catch (Exception e) {
            throw new GdxRuntimeException("Unable to load asset : " + fileName, e);
        }
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {

        // A non-null textureData means another path is filling this parameter. Holding the monitor
        // while checking means a worker that is already inside run() finishes before the check. A
        // waiting thread is woken by the worker's notifyAll.
        if (parameter.textureData != null) {
            // Texture data is already set, wait while it is still marked as being loaded
            synchronized (parameter) {
                // ASYNC_MARKER_TEXTURE_DATA is a clue that the texture is still being loaded
                if (parameter.textureData == ASYNC_MARKER_TEXTURE_DATA) {
                    try {
                        AssetLogger.debug("AsyncTextureLoader : Waiting on asset : " + fileName);

                        // Waits only once. An interrupt or a wake-up that still finds the marker
                        // falls through to the failure check below and throws.
                        parameter.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // Loading failed or never finished
            if (parameter.textureData == ASYNC_MARKER_ERROR_TEXTURE_DATA
                    || parameter.textureData == ASYNC_MARKER_TEXTURE_DATA) {
                throw new GdxRuntimeException("Unable to load asset : " + fileName);
            }
        } else {
            // No prior data, so the formats are tried on this thread.
            load(fileName, parameter);
        }
    }

    @Override
    public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
        // A texture supplied in the parameter is reloaded in place with the new data; otherwise a
        // new Texture is created from it.
        Texture texture = parameter.texture;
        if (texture != null) {
            texture.load(parameter.textureData);
        } else {
            texture = new Texture(parameter.textureData);
        }

        if (parameter != null) {
            texture.setFilter(parameter.minFilter, parameter.magFilter);
            texture.setWrap(parameter.wrapU, parameter.wrapV);
        }
        return texture;
    }

    /**
     * Loads a texture on a pooled daemon thread into a shared TextureParameter, so that a later
     * loadAsync on the same parameter can wait for the result instead of decoding again.
     */
    public static class AsyncTextureLoader implements Runnable {

        public static void add(String fileName, TextureParameter parameter) {
        }

        private static AsyncTextureLoaderPool pool = new AsyncTextureLoaderPool();
        /**
         * Four worker threads; daemon status keeps them from holding the JVM open at exit.
         */
        private static ExecutorService asyncTextureLoaderService = Executors.newFixedThreadPool(4, new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "AsyncTextureLoader-Thread");
                t.setDaemon(true);
                return t;
            }
        });

        private static class AsyncTextureLoaderPool extends Pool<AsyncTextureLoader> {
            @Override
            protected AsyncTextureLoader newObject() {
                return new AsyncTextureLoader();
            }
        }

        private String fileName;
        private TextureParameter textureParameter;

        /**
         * Acts only while the parameter still holds the in-progress marker. A thrown
         * GdxRuntimeException becomes the error marker. If every format misses, the marker stays,
         * and loadAsync also reports that as failure.
         */
        private void load() {
            AssetLogger.debug("AsyncTextureLoader : Starting loading asset : ", fileName);
            if (textureParameter.textureData == ASYNC_MARKER_TEXTURE_DATA) {
                TransparencyTextureLoader loader = new TransparencyTextureLoader(GameAssetManager.assetResolver);
                try {
                    loader.load(fileName, textureParameter);
                } catch (GdxRuntimeException e) {
                    textureParameter.textureData = ASYNC_MARKER_ERROR_TEXTURE_DATA;
                }
            }
            AssetLogger.debug("AsyncTextureLoader : Finished loading asset : ", fileName);
        }

        @Override
        public void run() {
            // The monitor is held for the whole load, so loadAsync either sees the final
            // textureData or waits and is released by the notifyAll below.
            synchronized (textureParameter) {
                load();
                AssetLogger.debug("AsyncTextureLoader : Notifying for asset : " + fileName);
                textureParameter.notifyAll();
            }

            // Return this loader to the pool once done
            pool.free(this);
        }
    }

    /**
     * Converts a decoded source image into a CIM file beside it in external storage on a
     * two-thread executor, then deletes the source so later loads find the CIM first.
     */
    private static class CimWriter implements Runnable {

        private static CimWriterPool pool = new CimWriterPool();
        private static ExecutorService cimWriterservice = Executors.newFixedThreadPool(2);

        /**
         * Returns at once when CIM conversion is disabled. Loader threads can call this
         * concurrently, so the shared pool is only touched under its lock.
         */
        public static void writeCIM(FileHandle file) {

            if (!AssetConfig.isCIMEnabled) {
                return;
            }
            CimWriter cimWriter;
            synchronized (pool) {
                cimWriter = pool.obtain();
            }
            cimWriter.reset(file);
            cimWriterservice.submit(cimWriter);
        }

        public void reset(FileHandle file) {
            this.fileHandle = file;
        }

        private FileHandle fileHandle;

        @Override
        public void run() {
            String relativePath = AssetStorage.getRelativeAssetPath(fileHandle.path());
            try {
                // Replaces the extension after the last dot, for example "ui/button.png" to
                // "ui/button.cim".
                String filePath = relativePath.substring(0, relativePath.lastIndexOf(".")) + ".cim";
                FileHandle file = AssetConfig.getFileHandle(filePath);

                // An existing CIM is not rewritten but is still marked external, and the source is
                // still deleted.
                if (!file.exists()) {
                    Pixmap pixmap = getPixmap(fileHandle);
                    try {
                        PixmapIO.writeCIM(file, pixmap);
                    } finally {
                        pixmap.dispose();
                    }
                }

                // The CIM is registered as external before the source is removed, so the asset
                // stays resolvable throughout.
                GameFileHandleResolver.updateFileInfoMap(AssetStorage.getRelativeAssetPath(file.path()), FileStatus.EXTERNAL);

                AssetLogger.debug("CIM file written succesfully : " + file.path());

                try {
                    AssetConfig.assetStorage.getFileHandle(relativePath).delete();

                    // Only non-internal entries are dropped from the status map.
                    if (GameFileHandleResolver.getFileStatus(relativePath) != FileStatus.INTERNAL) {
                        GameFileHandleResolver.removeFromFileInfoMap(relativePath);
                    }
                } catch (GdxRuntimeException e) {
                    AssetLogger.error("Unable to delete the PNG format for : " + relativePath, e);

                }
            } catch (GdxRuntimeException e) {
                AssetLogger.error("Unable to switch to CIM format for : " + relativePath, e);
            }

            // The pool is locked here as well, because writeCIM obtains from it on other threads.
            synchronized (pool) {
                pool.free(this);
            }
        }

        private static class CimWriterPool extends Pool<CimWriter> {
            @Override
            protected CimWriter newObject() {
                return new CimWriter();
            }
        }
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureParameter parameter) {
        // Textures have no dependent assets.
        return null;
    }

    /**
     * Recursively converts files whose extension matches one of AssetConfig.CIM_IMAGE_EXTS,
     * ignoring case, into a CIM file beside them. The index is only used for logging: each child
     * of a directory gets the parent's index plus its position, so children a and b of a directory
     * at index 0 log 0 and 1.
     */
    public static void convertImagesToCim(FileHandle fileHandle, int index, boolean deleteUnusedFormat, boolean skipExisting) {
        if (!fileHandle.isDirectory()) {
            for (int j = 0; j < AssetConfig.CIM_IMAGE_EXTS.length; j++) {
                if (fileHandle.extension().equalsIgnoreCase(AssetConfig.CIM_IMAGE_EXTS[j])) {
                    AssetLogger.debug("Converting image " + fileHandle.path() + " to cim format...index : " + index);

                    FileHandle cimStorage = fileHandle.parent().child(fileHandle.nameWithoutExtension() + ".cim");

                    // if cim file already exists, then do not create it again
                    if (skipExisting && cimStorage.exists()) {
                        return;
                    }

                    Pixmap pixmap = null;
                    try {
                        // A file the resolver does not know, or that fails to decode, is reported
                        // and skipped without stopping the walk.
                        pixmap = getPixmap(fileHandle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        PixmapIO.writeCIM(cimStorage, pixmap);
                    } finally {
                        pixmap.dispose();
                    }
                    // The new CIM is registered as external before the source is optionally
                    // deleted, so the image stays resolvable.
                    GameFileHandleResolver.updateFileInfoMap(cimStorage.path(), FileStatus.EXTERNAL);

                    if (deleteUnusedFormat) {
                        fileHandle.delete();

                        if (GameFileHandleResolver.getFileStatus(fileHandle.path()) != FileStatus.INTERNAL) {
                            GameFileHandleResolver.removeFromFileInfoMap(fileHandle.path());
                        }
                    }

                    AssetLogger.debug("CIM file written successfully : " + cimStorage.path());
                    // Stops after the first matching extension, so each file is converted at most
                    // once.
                    break;
                }
            }
        } else {
            for (FileHandle child : fileHandle.list()) {
                convertImagesToCim(child, index, deleteUnusedFormat, skipExisting);
                index++;
            }
        }
    }

    /**
     * Mirror of convertImagesToCim for .cim files: it writes a PNG beside each one and optionally
     * deletes the CIM. It does not update the file status map.
     */
    public static void convertCimImagesToPng(FileHandle fileHandle, int index, boolean deleteUnusedFormat, boolean skipExisting) {
        if (!fileHandle.isDirectory()) {
            if (!fileHandle.extension().equalsIgnoreCase("cim")) {
                return;
            }

            AssetLogger.debug("Converting image " + fileHandle.path() + " to png format...index : " + index);

            FileHandle pngStorage = fileHandle.parent().child(fileHandle.nameWithoutExtension() + ".png");

            // if png file already exists, then do not create it again
            if (skipExisting && pngStorage.exists()) {
                return;
            }

            // Throws if the resolver does not know the file, which ends the whole directory walk.
            Pixmap pixmap = readCIM(fileHandle);

            try {
                PixmapIO.writePNG(pngStorage, pixmap);
            } finally {
                pixmap.dispose();
            }

            if (deleteUnusedFormat) {
                fileHandle.delete();
            }

            AssetLogger.debug("PNG file written successfully : " + pngStorage.path());
        } else {
            for (FileHandle child : fileHandle.list()) {
                convertCimImagesToPng(child, index, deleteUnusedFormat, skipExisting);
                index++;
            }
        }
    }

    /**
     * Creates a pixmap from the file, if the asset resolver knows the asset.
     * 
     * @return pixmap
     */
    protected static Pixmap getPixmap(FileHandle fileHandle) {
        // Both helpers check the path relative to asset storage, not the absolute path, against
        // the asset resolver before decoding.
        String relativePath = AssetStorage.getRelativeAssetPath(fileHandle.path());
        if (!GameAssetManager.assetResolver.exists(relativePath, false)) {
            throw new GdxRuntimeException("Cannot create pixmap!");
        }

        return new Pixmap(fileHandle);
    }

    /**
     * Reads a pixmap from a CIM file, if the asset resolver knows the asset.
     * 
     * @return pixmap
     */
    protected static Pixmap readCIM(FileHandle fileHandle) {
        String relativePath = AssetStorage.getRelativeAssetPath(fileHandle.path());
        if (!GameAssetManager.assetResolver.exists(relativePath, false)) {
            throw new GdxRuntimeException("Cannot create pixmap from CIM!");
        }

        return PixmapIO.readCIM(fileHandle);
    }

}
