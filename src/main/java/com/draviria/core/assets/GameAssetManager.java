/*
 * Resolves asset paths to bundled or downloaded files and runs a libGDX AssetManager on top of
 * that resolution. The nested resolver keeps one static map from relative path to FileStatus. That
 * map is built when the resolver is created, from the bundled assetList, a scan of the external
 * asset folder and a saved status list; lookups and downloads then update it, and dumpFileInfo
 * writes it back. The manager's first instance registers loaders bound to the shared resolver.
 * Static maps track per-texture load state. Load errors are forwarded to loaders and affected
 * TextureAssets, and reference counting and unloading are wrapped so failures are logged instead
 * of thrown.
 */
package com.draviria.core.assets;

import static com.draviria.core.assets.AssetConfig.isDebug;
import static com.draviria.core.assets.AssetStorage.INTERNAL_ASSETS_FOLDER;
import static com.draviria.core.assets.AssetStorage.getRelativeAssetPath;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.assets.PackedAssetLoader.PackedAssetParameter;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.utils.SerializeDeserializeUtil;
import com.draviria.core.particleeffects.ParticleEffectAssetLoader;
import com.draviria.core.particleeffects.ParticleEffectData;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class GameAssetManager extends AssetManager implements AssetErrorListener
{
    /**
     * Static, so every GameAssetManager shares one resolver; only the first constructor call
     * creates it, and later handlers passed to the constructor are ignored.
     */
    public static GameFileHandleResolver assetResolver;

    /**
     * Decides for each relative asset path whether to read it from the bundled internal files or
     * from AssetConfig.assetStorage, using the shared fileInfoMap and falling back to file system
     * checks for paths whose status is UNKNOWN.
     */
    public static class GameFileHandleResolver implements FileHandleResolver
    {
        /**
         * Static status table shared by all resolver instances and the manager's static helpers;
         * every read and write outside the constructor's null check synchronizes on this map
         * object.
         */
        private static HashMap<String, FileStatus> fileInfoMap = new HashMap<String, FileStatus>();

        private IMissingAssetHandler missingAssetHandler;

        /**
         * Loads the status map before storing the handler, so the map reflects the bundled and
         * external files as soon as any resolver exists.
         */
        public GameFileHandleResolver(IMissingAssetHandler missingAssetHandler)
        {
            populateFileInfoMap();
            this.missingAssetHandler = missingAssetHandler;
        }

        /**
         * Returns true only when the local assetList file existed and was deleted; when it is
         * absent, the in-memory map is cleared and the result is false.
         */
        public boolean deleteLocalFileInfoFile()
        {
            // delete the local file info file if present, otherwise clear the in-memory file info
            FileHandle handle = Gdx.files.local("assetList");
            if (handle.exists()) {
                AssetLogger.debug("FileHandleResolver Reading from Internal file");
                return handle.delete();
            } else if (fileInfoMap != null) {
                // clear the fileInfoMap
                synchronized (fileInfoMap) {
                    fileInfoMap.clear();
                }
            }
            return false;

        }

        /**
         * Records files under the external assets folder as EXTERNAL by recursing through it;
         * assetfolderLen counts the depth, starting at 0 for the root.
         */
        private static void updateFileInfoMapFromExternal(FileHandle file, int assetfolderLen){
            if(file == null)
                return;
            if(file!=null) {
                if (!file.isDirectory()) {
                    // Depth 1 means a file sitting directly in the root folder, which is not
                    // recorded; for example root/a.png is skipped while root/sub/b.png is stored
                    // under its relative path.
                    if(assetfolderLen == 1){
                        return;
                    }
                    fileInfoMap.put(getRelativeAssetPath(file.path()), FileStatus.EXTERNAL);
                }
                else{
                    // A missing root folder stops the scan before list() is called on it.
                    if(assetfolderLen == 0 && !file.exists())
                        return;
                    // The increment applies to this call's local copy, so siblings all recurse
                    // with the same depth.
                    assetfolderLen++;
                    FileHandle[] list = file.list();
                    for (FileHandle f : list) {
                        updateFileInfoMapFromExternal(f, assetfolderLen);
                    }
                }
            }
        }
        
        @SuppressWarnings("ConstantConditions")
        private static void populateFileInfoMap()
        {
            boolean isExternalAssetExists = false;
            FileHandle externalAssetFile = null;
            FileHandle assetList = Gdx.files.internal("assetList");
            if (AssetConfig.assetStorage != null) {
                externalAssetFile = AssetConfig.assetStorage.getFileHandle(INTERNAL_ASSETS_FOLDER + AssetConfig.externalAssetList);
                // The saved list is only trusted off the desktop jar build; there the folder scan
                // and per-lookup checks in resolve are used instead.
                isExternalAssetExists = !AssetConfig.isDesktopJar && externalAssetFile.exists();
            }
            if (fileInfoMap == null) {
                fileInfoMap = new HashMap<String, FileStatus>();
            }
            synchronized (fileInfoMap) {
                // With a saved list present the existing entries are kept and the list is layered
                // on top of them; otherwise the map is rebuilt from scratch.
                if (!isExternalAssetExists) {
                    fileInfoMap.clear();
                }
                
                if (assetList.exists()) {
                    AssetLogger.debug("FileHandleResolver Reading from Internal file");
                    // Each trimmed line of the bundled assetList is one relative path marked
                    // INTERNAL.
                    BufferedReader br = new BufferedReader(Gdx.files.internal("assetList").reader());
                    String line;
                    try {
                        while ((line = br.readLine()) != null) {
                            line = line.trim();
                            fileInfoMap.put(line, FileStatus.INTERNAL);
                        }
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }

                if(AssetConfig.isDesktopJar) {
                    updateFileInfoMapFromExternal(Gdx.files.absolute(AssetConfig.assetStorage.getAssetsFileHandle().path()), 0);
                } else {
                    // When a saved list exists it already holds the external entries, so the
                    // folder scan is only run without one.
                    if (!isExternalAssetExists && AssetConfig.assetStorage != null) {
                        updateFileInfoMapFromExternal(AssetConfig.assetStorage.getAssetsFileHandle(), 0);
                    }
                }

                if (isExternalAssetExists) {
                    try {
                        BufferedReader reader = externalAssetFile.reader(8192);
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Each line has the form path,STATUS as written by dumpFileInfo; a
                            // line without a comma or with an unknown status name throws, and the
                            // catch below then empties the whole map.
                            String[] data = line.split(",");
                            // Saved lines marked INTERNAL are ignored, so only the bundled
                            // assetList can make a path INTERNAL here.
                            if(FileStatus.valueOf(data[1]) == FileStatus.INTERNAL) {
                                //if file is internal one, dont update status from external info file
                                continue;
                            }
                            fileInfoMap.put(data[0], FileStatus.valueOf(data[1]));
                        }
                        reader.close();
                    } catch (Exception e) {
                        AssetLogger.error("Error reading externalAssetFile", e);
                        fileInfoMap.clear();
                    }
                }
                
                /** Don't persist downloading or NotonCdn */
                for (Entry<String, FileStatus> entry : fileInfoMap.entrySet()) {
                    // These two states are transient, so on restart such paths become UNKNOWN and
                    // are checked again on their next lookup.
                    if ((entry.getValue() == FileStatus.DOWNLOADING) || (entry.getValue() == FileStatus.NOT_ON_CDN)) {
                        entry.setValue(FileStatus.UNKNOWN);
                    }
                }
            }
        }
        
        /**
         * Writes the map in the same path,STATUS line format that populateFileInfoMap reads back;
         * nothing is written without asset storage or on the desktop jar build.
         */
        public static void dumpFileInfo()
        {
            if (AssetConfig.assetStorage == null) return;
            if (AssetConfig.isDesktopJar) return;
            
            FileHandle externalAssetFile = AssetConfig.assetStorage.getFileHandle(INTERNAL_ASSETS_FOLDER + AssetConfig.externalAssetList);
            // Any previous list is removed before writing so the new content does not mix with old
            // lines.
            if (externalAssetFile.exists()) {
                externalAssetFile.deleteDirectory();
            }
            
            synchronized (fileInfoMap) {
                try {
                    OutputStream stream = externalAssetFile.write(true);
                    BufferedOutputStream bufferedStream = new BufferedOutputStream(stream, 8192);
                    
                    Set<String> keySet = fileInfoMap.keySet();
                    for (String key : keySet) {
                        String line = key + "," + fileInfoMap.get(key).name() + "\n";
                        bufferedStream.write(line.getBytes());
                    }
                    bufferedStream.flush();
                    bufferedStream.close();
                } catch (Exception e) {
                    AssetLogger.error("Error writing externalInfoFile", e);
                    // On a write failure both the partial file and the in-memory map are dropped,
                    // so the next start rebuilds status from the bundled list and the folder scan.
                    externalAssetFile.deleteDirectory();
                    fileInfoMap.clear();
                }
            }
        }
        
        public boolean exists(String filePath, boolean possibleStreamType)
        {
            return exists(filePath, possibleStreamType, false);
        }
        
        /**
         * A path the missing-asset handler reports as downloading counts as absent without
         * consulting the map. Otherwise resolve is called, and it may add the path to the map as
         * UNKNOWN as a side effect.
         */
        public boolean exists(String filePath, boolean possibleStreamType, boolean isRequired)
        {
            if (missingAssetHandler != null) {
                if (missingAssetHandler.isBeingDownloaded(filePath)) {
                    return false;
                }
            }
            return (resolve(filePath, possibleStreamType, isRequired) != null);
        }
        @Override
        public FileHandle resolve(String filePath)
        {
            FileHandle handle = resolve(filePath, true);
            if (handle != null) return handle;
            return AssetConfig.getFileHandle(getRelativeAssetPath(filePath));
        }

        public FileHandle resolve(String filePath, boolean possibleStreamType)
        {
            return resolve(filePath, possibleStreamType, false);
        }
        
        /**
         * Resolves the filePath to an internal or external file handle, based on its known file status.
         * 
         * @param filePath
         *            path of the file which needs to be resolved
         * @param possibleStreamType
         *            passed on to the file system check for files in unknown state
         * @param onlyInternal
         *            its negation is passed on to the file system check for files in unknown state
         * @return resolved file handle, or null if the file cannot be resolved
         */
        public FileHandle resolve(String filePath, boolean possibleStreamType, boolean onlyInternal)
        {
            // Paths are normalized to their relative form so map keys match those written by the
            // folder scan and the list files.
            filePath = getRelativeAssetPath(filePath);
            
            /* If desktop jar load external if exist*/
            if (AssetConfig.isDesktopJar && AssetConfig.assetStorage != null) {
                FileHandle extFileHandle = AssetConfig.assetStorage.getFileHandle(filePath);
                if (extFileHandle.exists()) {
                    updateFileInfoMap(filePath, FileStatus.EXTERNAL);
                    return extFileHandle;
                }
                FileHandle intFileHandle = Gdx.files.internal(filePath);
                if (intFileHandle.exists()) {
                    updateFileInfoMap(filePath, FileStatus.INTERNAL);
                    return intFileHandle;
                }
                
                // For a non-image path getCimFilePath returns null and both counterpart probes are
                // skipped.
                String cimPath = getCimFilePath(filePath);
                if (cimPath != null) {
                    extFileHandle = AssetConfig.assetStorage.getFileHandle(cimPath);
                    if (extFileHandle.exists()) {
                        updateFileInfoMap(cimPath, FileStatus.EXTERNAL);
                        return extFileHandle;
                    }
                }
                
                cimPath = getCimFilePath(filePath);
                if (cimPath != null) {
                    intFileHandle = Gdx.files.internal(getCimFilePath(filePath));
                    if (intFileHandle.exists()) {
                        updateFileInfoMap(cimPath, FileStatus.INTERNAL);
                        return intFileHandle;
                    }
                }
            }

            FileStatus state;
            // Lookup and insert happen under one lock, so two threads resolving a new path add
            // only one UNKNOWN entry.
            synchronized (fileInfoMap) {
                state = fileInfoMap.get(filePath);
                if (state == null) {
                    state = FileStatus.UNKNOWN;
                    // add the resolved filePath to the fileInfo in unknown state
                    fileInfoMap.put(filePath, state);
                }
            }
            
            switch (state) {
                case INTERNAL:
                    return Gdx.files.internal(filePath);
                case EXTERNAL:
                    return (AssetConfig.assetStorage != null) ? AssetConfig.assetStorage.getFileHandle(filePath) : null;
                case UNKNOWN:
                    // An UNKNOWN image whose .cim counterpart has a known location resolves to the
                    // original path in that same location; for example an UNKNOWN ui/a.png with
                    // ui/a.cim EXTERNAL returns the storage handle for ui/a.png.
                    if (AssetConfig.assetStorage != null) {
                        FileStatus cimStatus = getCimStatus(filePath);
                        if (cimStatus == FileStatus.INTERNAL) {
                            return Gdx.files.internal(filePath);
                        } else if (cimStatus == FileStatus.EXTERNAL) {
                            return AssetConfig.assetStorage.getFileHandle(filePath);
                        } else {
                            // After the check is started, control falls through to default, so
                            // this call still returns null for the UNKNOWN path. Without asset
                            // storage UNKNOWN also ends in null, as do DOWNLOADING and NOT_ON_CDN.
                            FileSystemCheck.check(filePath, possibleStreamType, !onlyInternal);
                        }
                    }
                default:
                    return null;
            }
        }

        public IMissingAssetHandler getMissingAssetHandler()
        {
            return missingAssetHandler;
        }

        public static void removeFromFileInfoMap(String path)
        {
            path = getRelativeAssetPath(path);
            synchronized (fileInfoMap) {
                fileInfoMap.remove(path);
            }
        }
        
        public static void updateFileInfoMap(String path, FileStatus state)
        {
            path = getRelativeAssetPath(path);
            synchronized (fileInfoMap) {
                fileInfoMap.put(path, state);
            }
        }
        
        /**
         * The whole set is written under one lock, so readers never see only part of it applied.
         */
        public static void updateFileInfoMap(Set<String> assetSet, FileStatus state)
        {
            synchronized (fileInfoMap) {
                for(String path: assetSet) {
                    path = getRelativeAssetPath(path);
                    fileInfoMap.put(path, state);
                }
            }
        }
        
        /**
         * Returns null for paths never seen, which callers such as hasFailed treat like UNKNOWN.
         */
        public static FileStatus getFileStatus(String path)
        {
            path = getRelativeAssetPath(path);
            synchronized (fileInfoMap) {
                return fileInfoMap.get(path);
            }
        }
    }

    /**
     * Only the first instance replaces the loaders for these types with ones bound to the shared
     * resolver; later instances skip the block and keep the loaders set up by the base
     * constructor.
     */
    public GameAssetManager(IMissingAssetHandler handler)
    {
        if (assetResolver == null) {
            assetResolver = new GameFileHandleResolver(handler);
            setLoader(Texture.class, new TransparencyTextureLoader(assetResolver));
            setLoader(TextureAtlas.class, new PackedAssetLoader(assetResolver));
            setLoader(SkeletonData.class, new SkeletalAssetLoader(assetResolver));
            setLoader(Sound.class, new SoundLoader(assetResolver));
            setLoader(Music.class, new MusicLoader(assetResolver));
            setLoader(ParticleEffectData.class, new ParticleEffectAssetLoader(assetResolver));
        }
    }
    
    /**
     * The file is queued with the base manager first. For textures and atlases the parameter must
     * be a non-null object of the matching parameter type, because it is cast and reset before
     * being registered with the asynchronous loader.
     */
    @Override
    public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter)
    {
        super.load(fileName, type, parameter);
        if(isDebug){
            System.out.println("asset debug: loading file " + fileName);
        }
        if (type == Texture.class) {
            TextureParameter textureParameter = (TextureParameter)parameter;
            // Clearing textureData and status here makes each queued load start without data left
            // from an earlier load that used the same parameter object.
            textureParameter.textureData = null;
            TransparencyTextureLoader.AsyncTextureLoader.add(fileName, textureParameter);
        } else if (type == TextureAtlas.class) {
            PackedAssetParameter packedAssetParameter = (PackedAssetParameter)parameter;
            packedAssetParameter.status = null;
            PackedAssetLoader.AsyncTextureAtlasLoader.add(fileName, packedAssetParameter);
        }
    }

    /**
     * Adds a fallback for textures the base manager does not know by object. The file name is
     * taken from the texture's file handle and returned only when it is tracked in
     * allTextureFileLoadState; otherwise the base result, possibly null, is kept.
     */
    @Override
    public synchronized <T> String getAssetFileName(T asset)
    {
        String assetFileName = super.getAssetFileName(asset);
        
        if (assetFileName == null) {
            if (asset instanceof Texture) {
                Texture texture = (Texture)asset;
                if (texture.getTextureData() instanceof FileTextureData) {
                    FileTextureData fileTextureData = (FileTextureData)texture.getTextureData();
                    String filePath = fileTextureData.getFileHandle().path();
                    filePath = getRelativeAssetPath(filePath);
                    // A texture read from a .cim file is tracked under its image name, so
                    // ui/icon.cim is looked up as ui/icon.png.
                    if (filePath.endsWith(".cim")) {
                        filePath = filePath.replace(".cim", ".png");
                    }

                    if (allTextureFileLoadState.containsKey(filePath)) {
                        return filePath;
                    }
                }
            }
        }
        return assetFileName;
    }
    
    /**
     * Files the base manager does not hold report 0 instead of throwing, which lets
     * unload(fileName, refCount) compare counts for assets that were never loaded.
     */
    @Override
    public synchronized int getReferenceCount (String fileName) 
    {
        try {
            return super.getReferenceCount(fileName);
        } catch (GdxRuntimeException gre) {
            AssetLogger.error("Unable to get reference count", gre);
            return 0;
        }
    }
    
    @Override
    public synchronized void setReferenceCount(String fileName, int refCount) 
    {
        try {
            super.setReferenceCount(fileName, refCount);
        } catch (GdxRuntimeException gre) {
            AssetLogger.error("Unable to set reference count", gre);
        }
    }

    /**
     * A path has failed when its own status is missing, UNKNOWN or NOT_ON_CDN and, for image
     * paths, the .cim counterpart is in one of those states too. For example bg.png UNKNOWN with
     * bg.cim EXTERNAL is not failed; DOWNLOADING never counts as failed.
     */
    public static boolean hasFailed(String filePath)
    {
        FileStatus state = GameFileHandleResolver.getFileStatus(filePath);
        // return true if state is not available or state is NOT_ON_CDN or state is UNKNOWN
        if (state == null || state == FileStatus.UNKNOWN || state == FileStatus.NOT_ON_CDN) {
            
            String tempFilePath;
            tempFilePath = getCimFilePath(filePath);
            if (tempFilePath == null) {
                return true;
            }
            
            /**
             * if png asset and its cim file has failed loading
             */
            state = GameFileHandleResolver.getFileStatus(tempFilePath);
            if (state == null || state == FileStatus.UNKNOWN || state == FileStatus.NOT_ON_CDN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null both for paths with no image extension and for .cim paths that are not in the
     * map.
     */
    public static FileStatus getCimStatus(String filePath)
    {
        String tempFilePath = getCimFilePath(filePath);
        if (tempFilePath != null) {
            return GameFileHandleResolver.getFileStatus(tempFilePath);
        }
        return null;
    }

    /**
     * Only the text after the last dot is replaced, so with ".png" among IMAGE_EXTS a/b.x.png
     * becomes a/b.x.cim.
     */
    public static String getCimFilePath(String filePath)
    {
        // maps an image file path to its .cim counterpart, or null if not an image
        for (int i = 0; i < AssetConfig.IMAGE_EXTS.length; i++) {
            if (filePath.endsWith(AssetConfig.IMAGE_EXTS[i])) {
                filePath = filePath.substring(0, filePath.lastIndexOf(".")) + ".cim";
                return filePath;
            }
        }
        return null;
    }

    public static boolean isDownloading(String filePath)
    {
        return (GameFileHandleResolver.getFileStatus(filePath) == FileStatus.DOWNLOADING);
    }

    /**
     * UNKNOWN marks paths not yet located, DOWNLOADING and NOT_ON_CDN are transient states reset
     * on the next start, and INTERNAL or EXTERNAL select the handle resolve returns.
     */
    public static enum FileStatus
    {
        UNKNOWN, INTERNAL, EXTERNAL, DOWNLOADING, NOT_ON_CDN;
    }

    /**
     * Repeats finishLoading and checks every asset, sleeping 500 ms between rounds until all are
     * loaded or the time limit is reached. With a 1200 ms limit the sleeps happen at totals 0, 500
     * and 1000, and the fourth check at 1500 is the last; a sleep that is interrupted adds nothing
     * to the total.
     */
    public boolean wait(Array<? extends TextureAsset> assets, int waitTimeOutMilliSecs)
    {
        boolean isFinished = false;
        int totalWaitTimeMilliSecs = 0;
        int waitIntervalMilliSecs = 500;
        while (!isFinished) {
            // block until all texture are loaded
            finishLoading();
            isFinished = true;
            for (TextureAsset asset : assets) {
                isFinished &= asset.isLoaded();
            }
            // The limit is tested after the load check and before sleeping, so a limit of 0 gives
            // exactly one check with no sleep.
            if (totalWaitTimeMilliSecs >= waitTimeOutMilliSecs) {
                break;
            }
            if (!isFinished) {
                try {
                    AssetLogger.info("Assets not present, waiting for download, sleeping for " + waitIntervalMilliSecs
                                   + " ms, total wait in ms : " + totalWaitTimeMilliSecs);
                    Thread.sleep(waitIntervalMilliSecs);
                    totalWaitTimeMilliSecs += waitIntervalMilliSecs;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return isFinished;
    }

    /**
     * Static and shared by all instances; readTransparencyDataToFile replaces it and
     * writeTransparencyDataToFile serializes it.
     */
    static Map<String, TransparencyData> transparencyData = new HashMap<>();

    /**
     * Error callback: the three loaders are told the file failed whether or not it is a texture,
     * then each non-packed TextureAsset taken from the file is told its load failed.
     */
    @Override
    public void error(AssetDescriptor asset, Throwable throwable)
    {
        FileStatus fileStatus = GameFileHandleResolver.getFileStatus(asset.fileName);
        AssetLogger.debug("Loading Error File Name", asset.fileName);
        AssetLogger.debug("Loading Error Exception", throwable);
        AssetLogger.debug("Loading Error File Status", fileStatus);

        PackedAssetLoader.notifyFailedAsset(asset.fileName);
        SkeletalAssetLoader.notifyFailedAsset(asset.fileName);
        ParticleEffectAssetLoader.notifyFailedAsset(asset.fileName);

        // Files with no tracked texture state, such as sounds, end after the loader notifications.
        TextureFileState filestate = allTextureFileLoadState.get(asset.fileName);
        if (filestate == null) {
            return;
        }
        SnapshotArray<TextureAsset> assets = filestate.assetsFromTexture;
        // individual textures
        if (assets != null) {            
            // begin and end iterate a snapshot, so assets may be added to or removed from the
            // array inside onErrorLoading without disturbing this loop.
            TextureAsset[] a = assets.begin();
            int size = assets.size;
            for (int i = 0; i < size; i++) {
                TextureAsset textureAsset = a[i];
                if (textureAsset instanceof PackedAsset) {
                    continue;
                }
                textureAsset.onErrorLoading();
            }
            assets.end();
        }
    }

    /**
     * Per texture file: the TextureAssets created from it, its load stage and a dispose count;
     * instances live in allTextureFileLoadState keyed by relative path.
     */
    public static class TextureFileState
    {
        public SnapshotArray<TextureAsset> assetsFromTexture = null;
        public TextureLoadState state;
        public short disposeRefCount;
        public TextureFileState(short disposeRefCount, TextureLoadState state)
        {
            this.state = state;
            this.disposeRefCount = disposeRefCount;
        }
    }

    public static enum TextureLoadState
    {
        INITIALIZED, ADDED, LOADED, ACTIVE, DISPOSED;
    }

    static Map<String, TextureFileState> allTextureFileLoadState = new HashMap<String, TextureFileState>();
    /**
     * Maps a file to the set of pack files that reference it; unload(fileName, refCount) refuses
     * to go on when a dependency appears in more than one pack.
     */
    public static Map<String, Set<String>> timelineAssetMap = new HashMap<String, Set<String>>();
    public boolean isUpdateEnabled = true;

    /**
     * While isUpdateEnabled is false no loading progresses; any Throwable thrown during the base
     * update is swallowed and reported as not finished.
     */
    @Override
    public synchronized boolean update()
    {
        if (!isUpdateEnabled) {
            return false;
        }
        try {
            return super.update();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The base finishLoading loops until update reports done, so updates are forced on for the
     * duration and the caller's setting is restored afterwards.
     */
    @Override
    public void finishLoading()
    {
        boolean temp = isUpdateEnabled;
        isUpdateEnabled = true;
        super.finishLoading();
        isUpdateEnabled = temp;
    }

    /**
     * Unloads fileName until its reference count equals refCount; for example a current count of 3
     * and refCount 1 gives two unload calls, and refCount 0 unloads the file entirely.
     */
    public synchronized void unload(String fileName, int refCount)
    {
        if (refCount <= 0) {
            // mark the texture file state as disposed
            TextureFileState fileState = allTextureFileLoadState.get(fileName);
            if (fileState != null) {
                fileState.state = TextureLoadState.DISPOSED;
            }
        }
        // When the file is held fewer times than requested, the count is raised so the loop below
        // runs zero times instead of a negative count.
        int currentRefCount = getReferenceCount(fileName);
        if (currentRefCount < refCount) {
            setReferenceCount(fileName, refCount);
            currentRefCount = refCount;
        }
        Array<String> dependencies = getDependencies(fileName);
        if (dependencies != null) {
            for (int i = 0; i < dependencies.size; i++) {
                boolean skip = false;
                String file = dependencies.get(i);
                // Returning here skips every unload call, though the DISPOSED mark and the earlier
                // count changes are already applied.
                skip = timelineAssetMap.containsKey(file) && timelineAssetMap.get(file).size() > 1;
                if (skip) {
                    AssetLogger.debug("Multiple pack files for same image file, cannot unload : ", file);
                    return;
                }
                // Dependencies are raised to at least the file's count, because each base unload
                // of the file also lowers its dependencies' counts.
                if (getReferenceCount(file) < currentRefCount) {
                    setReferenceCount(file, currentRefCount);
                }
            }
        }
        for (int i = 0; i < (currentRefCount - refCount); i++) {
            unload(fileName);
        }
    }

    /**
     * Runs just before each base unload. When the last reference is about to go, an atlas's
     * texture set is emptied, so the atlas's own dispose has no textures to release and their
     * lifetime stays with the manager's dependency counts.
     */
    public void beforeUnload(String fileName) {
        if (isDebug) {
            AssetLogger.debug("asset debug: unloading file ", fileName);
        }
        if (getReferenceCount(fileName) == 1) {
            Object texture = get(fileName);
            if (texture instanceof TextureAtlas) {
                TextureAtlas textureAtlas = (TextureAtlas)texture;
                textureAtlas.getTextures().clear();
            }
        }
    }

    /**
     * Unloading a file the base manager does not hold is logged instead of thrown.
     */
    @Override
    public synchronized void unload(String fileName)
    {
        try {
            beforeUnload(fileName);
            super.unload(fileName);
        } catch (GdxRuntimeException gre) {
            AssetLogger.error("Unable to unload the file", gre);
        }
    }
    
    @Override
    public synchronized <T> T get(String fileName, Class<T> type)
    {
        if (type == Texture.class) {
            // Texture names are normalized to relative paths with forward slashes before lookup,
            // so ui\a.png finds the entry stored as ui/a.png.
            fileName = getRelativeAssetPath(fileName).replaceAll("\\\\", "/");
            return super.get(fileName, type);
        }
        return super.get(fileName, type);
    }

    /**
     * Only texture load state is cleared; the resolver's file status map and the transparency data
     * stay as they are.
     */
    public static void clearAllAssets()
    {
        allTextureFileLoadState.clear();
    }
    
    public IMissingAssetHandler getMissingAssetHandler()
    {
        if (assetResolver != null) {
            return assetResolver.getMissingAssetHandler();
        }
        return null;
    }

    /**
     * Returns the live static map, so changes made by callers are seen by this class.
     */
    public static Map<String, TextureFileState> getTextureFileLoadStateMap()
    {
        return allTextureFileLoadState;
    }

    public static void writeTransparencyDataToFile(String fileName) throws IOException
    {
        boolean isSerialized = SerializeDeserializeUtil.serialize(fileName, transparencyData);
        if (AssetConfig.DEBUG) {
            AssetLogger.debug("Transparency Data Loaded result:" + isSerialized);
        }
    }

    /**
     * A null result from deserialization keeps the current map; otherwise the whole map is
     * replaced by the deserialized one without checking its entry types.
     */
    public static void readTransparencyDataToFile(String fileName) throws IOException
    {
        Object data = SerializeDeserializeUtil.deserialize(fileName);
        if (data != null) {
            transparencyData = (Map<String, TransparencyData>)data;
            if (AssetConfig.DEBUG) {
                AssetLogger.debug("Transparency Data Loaded from File, size:" + transparencyData.size());
            }
        }
    }

}
