/*
 * Wraps one texture file, or a rectangle inside it, as an object whose load state lives in a
 * per-file TextureFileState record that every object made from the same file shares. The static
 * get methods return an existing object with a matching key, or construct one that registers
 * itself in that record and in any active accumulation list. isLoaded moves the shared state
 * through INITIALIZED, ADDED, ACTIVE, LOADED and DISPOSED by queueing the file on the
 * GameAssetManager and pumping its update, and reset then builds the TextureRegion from the loaded
 * texture, scaled coordinates and optional transparency bounds. disposeUnusedTextures, onResume
 * and dispose walk every per-file record to demote, unload or flag regions for rebuild. A dispose
 * reference count keeps pinned and blocking files loaded.
 */
package com.draviria.core.assets;

import static com.draviria.core.assets.AssetConfig.NON_TRANSPARENT_IMAGE_EXTS;
import static com.draviria.core.assets.AssetConfig.deScale;
import static com.draviria.core.assets.AssetConfig.scale;
import static com.draviria.core.assets.GameAssetManager.allTextureFileLoadState;
import static com.draviria.core.assets.GameAssetManager.assetResolver;
import static com.draviria.core.assets.GameAssetManager.transparencyData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.Log.Log;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.core.assets.GameAssetManager.TextureFileState;
import com.draviria.core.assets.GameAssetManager.TextureLoadState;
import com.draviria.core.particleeffects.ParticleEffectAssetLoader;
import com.draviria.crashreport.AndroidCustomLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class TextureAsset {

    /**
     * Holds one value stored under a key by setData; the float setter stores a Vector2 whose x is
     * the number and whose y is -1, and the float getData reads x back.
     */
    public static class TextureMetaData<T> {
        private T value;
    }

    /**
     * Kinds of drawable reported through getDrawableType; this class reports
     * TEXTURE_ASSET_DRAWABLE.
     */
    public enum BaseAssetDrawableType {
        TEXTURE_ASSET_DRAWABLE, SPRITE_ASSET_DRAWABLE, SKELETAL_ASSET_DRAWABLE, PARTICLE_EFFECT_DRAWABLE, SPRITE_OFFSET_DRAWABLE, IMAGE_OFFSET_DRAWABLE, SPRITE_SINGLE_FRAME_DRAWABLE
    }

    /**
     * Assets registered through setAsBlockingAsset; every method that touches the set synchronizes
     * on the set itself.
     */
    private static Set<TextureAsset> blockingAssets = new HashSet<>();

    /**
     * Shared manager created by initializeAssetManager; every load, unload and query goes through
     * it, so initialize must run before any asset is used.
     */
    protected static GameAssetManager assetManager;
    /**
     * When not null, the constructor appends each new asset here, so a caller can collect every
     * asset created between startAccumulation and stopAccumulation.
     */
    public static Array<TextureAsset> accumulationArray = null;
    /**
     * Scratch list reused by disposeUnusedTextures to copy the map keys before the unload loop.
     */
    private static Array<String> allTextureList = new Array<>();
    protected String imageKey;
    /**
     * Created with room for two entries on the first setData and null until then.
     */
    private ObjectMap<String, TextureMetaData> metaData;
    /**
     * Region drawn from the texture; null until reset builds it or after setRegion, and repointed
     * at the new texture after a reload.
     */
    public TextureRegion region;
    /**
     * Origin and size are stored in scaled units; a width or height of zero makes
     * setTextureRegions fall back to the full texture size.
     */
    public int originX = 0;
    public int originY = 0;
    protected int width = 0;
    protected int height = 0;
    /**
     * Starts false and becomes true when high-resolution mode is on but the file stays on a
     * low-resolution path; if it is ever null, isLowResAsset derives it from the path.
     */
    private Boolean lowResAsset = false;
    /**
     * MAX_VALUE means not measured yet; getOriginalWidth and getOriginalHeight report 0 until
     * setTextureRegions stores the scaled texture size.
     */
    protected int originalWidth = Integer.MAX_VALUE;
    protected int originalHeight = Integer.MAX_VALUE;
    /**
     * The per-file record shared with every object made from the same file, so a state change made
     * through one object is seen by all of them.
     */
    protected GameAssetManager.TextureFileState textureState = null;
    /**
     * True when the region must be rebuilt on the next load check; unloading, disposing or
     * resuming sets it, and reset clears it.
     */
    protected boolean resetRegion = true;
    public boolean checkTransparency = false;
    /**
     * Assumed true; the constructor clears it when the file extension is listed in
     * NON_TRANSPARENT_IMAGE_EXTS.
     */
    public boolean hasTransparency = true;
    private PolygonRegion polygonRegion = null;
    private boolean isPolygonRegion = false;
    /**
     * True while this object holds a dispose reference as a blocking asset; setAsDisposableAsset
     * ignores release calls until unsetBlockingAsset clears it.
     */
    private boolean isBlockingAsset = false;
    /**
     * Filters passed to the loader each time the file is queued in addToAssetManager.
     */
    protected TextureFilter minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
    protected TextureFilter magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
    protected boolean wasAccessedLastFrame = true;
    private int LOAD_ATTEMPT_TIME_INTERVAL = 2000;
    /**
     * When true, setTextureRegions replaces the origin and size with the full texture or the
     * transparency bounds.
     */
    public boolean autoCalculateDimensions = false;

    protected String fileName;

    /**
     * Chooses the actual file path, records the transparency and load-state entries for that path,
     * and links this object to the per-file record.
     */
    protected TextureAsset(String fileName, boolean checkTransparency) {
        if (AssetConfig.isHighResolution) {
            // Use the high resolution file if it is present locally or can be fetched from the CDN
            String highresFilePath = AssetConfig.getHighResFilePath(fileName);
            boolean isFilePresentOnCDN = AssetConfig.isHighresFilePresentOnCDN(highresFilePath);
            // The high-res path is used when it exists locally, or when the plain path is missing
            // locally and the CDN has the high-res file; a local low-res file with no local
            // high-res file keeps the low-res path even if the CDN has one.
            if (assetResolver.exists(highresFilePath, false) || (!assetResolver.exists(fileName, false) && isFilePresentOnCDN)) {
                fileName = highresFilePath;
            } else {
                lowResAsset = true;
            }
        }
        // Registration uses this object before fileName is assigned, so an accumulating caller
        // must not read fields until construction finishes.
        if (accumulationArray != null) {
            accumulationArray.add(this);
        }
        this.fileName = fileName;

        AssetLogger.debug("New Texture Asset : ", fileName);
        // For each listed extension e, a name ending in "." followed by e marks the file as having
        // no transparency.
        for (int i = 0; i < NON_TRANSPARENT_IMAGE_EXTS.length; i++) {
            if (this.fileName.endsWith("." + NON_TRANSPARENT_IMAGE_EXTS[i])) {
                hasTransparency = false;
                break;
            }
        }
        this.checkTransparency = checkTransparency;
        // Only the first transparency-checking asset of a file creates the entry; later ones reuse
        // it.
        if (checkTransparency && !transparencyData.containsKey(this.fileName)) {
            transparencyData.put(this.fileName, new TransparencyData());
        }
        // A file seen for the first time gets a new record in INITIALIZED state, and later objects
        // of the same file share that record.
        textureState = allTextureFileLoadState.get(this.fileName);
        if (textureState == null) {
            textureState = new TextureFileState((short) 0, TextureLoadState.INITIALIZED);
            allTextureFileLoadState.put(this.fileName, textureState);
        }
        // addToMap reads the record from the map, which the previous step guarantees is present.
        addToMap();
    }

    public boolean exists() {
        return exists(fileName);
    }

    public static boolean exists(String filePath) {
        return exists(filePath, false);
    }

    /**
     * Checks the path as given, then its counterpart: the low-res path for a high-res path, or the
     * high-res path when high-resolution mode is on; otherwise a missing path yields false.
     */
    public static boolean exists(String filePath, boolean checkRemote) {
        if (assetResolver.exists(filePath, checkRemote)) {
            return true;
        }
        if (AssetConfig.isHighResPath(filePath)) {
            filePath = AssetConfig.getLowResFilePath(filePath);
            return assetResolver.exists(filePath, checkRemote);
        } else if (AssetConfig.isHighResolution) {
            filePath = AssetConfig.getHighResFilePath(filePath);
            return assetResolver.exists(filePath, checkRemote);
        }
        return false;
    }

    public static void startAccumulation(Array<TextureAsset> texturesToLoad) {
        accumulationArray = texturesToLoad;
    }

    public static void stopAccumulation() {
        accumulationArray = null;
    }

    protected TextureAsset(String fileName, int origin_x, int origin_y, int width, int height, boolean checkTransparency) {
        this(fileName, origin_x, origin_y, width, height, checkTransparency, true);
    }

    /**
     * Delegates to the two-argument constructor, which may switch to the high-res path, then
     * stores the rectangle through AssetConfig.scale, with the casts truncating any fraction.
     */
    protected TextureAsset(String fileName, int origin_x, int origin_y, int width, int height, boolean checkTransparency, boolean scaleUp) {
        this(fileName, checkTransparency);
        this.originX = (int) scale(origin_x);
        this.originY = (int) scale(origin_y);
        this.width = (int) AssetConfig.scale(width);
        this.height = (int) AssetConfig.scale(height);
    }

    /**
     * Records the download URL for the name before the lookup, so the missing-asset handler can
     * fetch the file later.
     */
    public static TextureAsset get(String assetName, boolean checkTransparency, String downloadUrl) {
        if (assetName != null && downloadUrl != null) {
            BaseMissingAssetHandler.updateFileNameDownloadUrlMap(assetName, downloadUrl);
        }
        return get(assetName, checkTransparency);
    }

    /**
     * Any previous entry under the same key is replaced.
     */
    public void setData(String key, float value) {
        if (metaData == null) {
            metaData = new ObjectMap<>(2);
        }
        TextureMetaData textureMetaData = new TextureMetaData();
        textureMetaData.value = new Vector2(value, -1);
        metaData.put(key, textureMetaData);
    }

    public <T> void setData(String key, TextureAsset.TextureMetaData<T> value) {
        if (metaData == null) {
            metaData = new ObjectMap<>(2);
        }
        metaData.put(key, value);
    }

    /**
     * The key must hold an entry made by the float setter, because the value is cast to Vector2.
     */
    public float getData(String key, float defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }
        TextureMetaData data = metaData.get(key);
        if (data != null) {
            return ((Vector2) data.value).x;
        }
        return defaultValue;
    }

    /**
     * The cast is unchecked, so a mismatch between the stored type and the caller's type surfaces
     * as ClassCastException at the caller.
     */
    public <T> T getData(String key) {
        if (metaData == null) {
            return null;
        }
        TextureMetaData data = metaData.get(key);
        if (data == null) {
            return null;
        }
        return (T) data.value;
    }

    /**
     * Adds this object once to the per-file list, comparing by identity, so two distinct objects
     * with the same key are both kept; it requires the record to exist already.
     */
    protected void addToMap() {
        TextureFileState record = allTextureFileLoadState.get(fileName);
        if (record.assetsFromTexture == null) {
            // Unordered SnapshotArray with an initial capacity of one, typed so that begin returns
            // a TextureAsset array.
            record.assetsFromTexture = new SnapshotArray<TextureAsset>(false, 1, TextureAsset.class);
        }
        if (!record.assetsFromTexture.contains(this, true)) {
            record.assetsFromTexture.add(this);
        }
    }

    public void enablePolygonRegion() {
        isPolygonRegion = true;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns the cached polygon region; the lookup below runs only when polygon regions are
     * enabled, the field is still null and a texture region exists.
     */
    public PolygonRegion getPolygonRegion() {
        if (isPolygonRegion && polygonRegion == null) {
            if (getTextureRegion() != null) {
                FileHandle fileHandle = Gdx.files.internal(AssetStorage.getRelativeAssetPath(fileName));
                // Builds the sibling path with the same base name and a .prh extension, so
                // a/b/tree.png gives a/b/tree.prh.
                FileHandle polyHandle = fileHandle.parent().child(fileHandle.nameWithoutExtension() + ".prh");
                FileHandle resolvedHandle = assetResolver.resolve(polyHandle.path(), false);
                if (resolvedHandle == null) {
                    float offsetX = getTextureRegion().getRegionX();
                    float offsetY = getTextureRegion().getRegionY();

                    float width = getTextureRegion().getRegionWidth();
                    float height = getTextureRegion().getRegionHeight();

                    float regionWidth = getTextureRegion().getRegionWidth();
                    float regionHeight = getTextureRegion().getRegionHeight();
                }
            }
        }
        return polygonRegion;
    }

    /**
     * Pins the file; the count is shared by every object of the file, and disposeUnusedTextures
     * skips a file while the count is above zero.
     */
    public void setAsInDisposableAsset() {
        textureState.disposeRefCount++;
    }

    /**
     * Releases one pin and never goes below zero; a blocking asset returns early so its pin stays
     * until unsetBlockingAsset clears the flag first.
     */
    public void setAsDisposableAsset() {
        if (isBlockingAsset) {
            return;
        }
        if (textureState.disposeRefCount > 0) {
            textureState.disposeRefCount--;
        }
    }

    public boolean isDisposable() {
        return textureState.disposeRefCount == 0;
    }

    public String getFileName() {
        return fileName;
    }


    public String getImageKey() {
        return imageKey;
    }

    /**
     * Unloads files in two steps: an unpinned ACTIVE file is demoted to LOADED, and if it is still
     * LOADED on a later call, because no isLoaded promoted it back, it is marked DISPOSED and
     * unloaded.
     */
    public static void disposeUnusedTextures() {
        allTextureList.clear();
        // Keys are copied first so the unload loop does not iterate the live map; if the map
        // changes during the copy, the whole cycle is skipped.
        try {
            for (String filePath : allTextureFileLoadState.keySet()) {
                allTextureList.add(filePath);
            }
        } catch (ConcurrentModificationException e) {
            AssetLogger.error("Unable to dispose unwanted assets, will retry in next cycle", e);
            return;
        }
        for (String filePath : allTextureList) {
            TextureFileState textureState = allTextureFileLoadState.get(filePath);
            // A disposed file with no attached objects has nothing left to release.
            if (textureState.state == TextureLoadState.DISPOSED && (textureState.assetsFromTexture == null || textureState.assetsFromTexture.size == 0)) {
                continue;
            }
            // Dispose the texture if it is not being used
            if (textureState.disposeRefCount == 0) {
                if (textureState.state == TextureLoadState.ACTIVE) {
                    textureState.state = TextureLoadState.LOADED;
                    continue;
                } else if (textureState.state == TextureLoadState.LOADED) {
                    textureState.state = TextureLoadState.DISPOSED;
                } else if (textureState.state != TextureLoadState.DISPOSED) {
                    continue;
                }
            } else if (textureState.state != TextureLoadState.DISPOSED) {
                continue;
            } else {
                AssetLogger.debug("Warning!!: State is disposed for filename: " + filePath + " assetList is non empty. ");
            }
            // After unloading, every object of the file must rebuild its region, and the list is
            // emptied; objects rejoin through addToMap when they next load.
            assetManager.unload(filePath);
            SnapshotArray<TextureAsset> textureSnapshot = textureState.assetsFromTexture;
            if (textureSnapshot != null) {
                TextureAsset[] textures = textureSnapshot.begin();
                for (int i = 0, n = textureSnapshot.size; i < n; i++) {
                    textures[i].resetRegion = true;
                }
                textureSnapshot.end();
                textureSnapshot.clear();
            }
        }
    }

    /**
     * Sums the pixel-buffer capacity of the texture data of every loaded object. Calling isLoaded
     * here can itself advance loading or change state.
     */
    public static long getNativeMemoryOccupied() {
        long size = 0;
        for (String filePath : allTextureFileLoadState.keySet()) {
            SnapshotArray<TextureAsset> textureSnapshot = allTextureFileLoadState.get(filePath).assetsFromTexture;
            if (textureSnapshot != null && textureSnapshot.size > 0) {
                TextureAsset[] textures = textureSnapshot.begin();
                for (int i = 0, n = textureSnapshot.size; i < n; i++) {
                    TextureAsset textureAsset = textures[i];
                    if (textureAsset.isLoaded()) {
                        Texture texture = textureAsset.getTexture();
                        if (texture != null) {
                            TextureData data = texture.getTextureData();
                            if (data != null) {
                                // TextureData must be prepared before consumePixmap can hand out
                                // pixels.
                                if (!data.isPrepared()) {
                                    data.prepare();
                                }
                                Pixmap pix = data.consumePixmap();
                                if (pix != null) {
                                    ByteBuffer b = pix.getPixels();
                                    if (b != null) {
                                        size += b.capacity();
                                    }
                                    // The pixmap is released after measuring when the texture data
                                    // asks for it, so that this does not keep the decoded pixels
                                    // in memory.
                                    if (data.disposePixmap()) {
                                        pix.dispose();
                                    }
                                }
                            }
                        }
                    }
                }
                textureSnapshot.end();
            }
        }
        return size;
    }

    /**
     * Sets the size in the given units without scaling, unlike the constructor, and drops the
     * region so the next isLoaded or load rebuilds it.
     */
    public void setRegion(int x, int y) {
        width = x;
        height = y;
        originX = 0;
        originY = 0;
        region = null;
    }

    /**
     * The flag is cleared before releasing because setAsDisposableAsset returns early while it is
     * set.
     */
    public void unsetBlockingAsset() {
        synchronized (blockingAssets) {
            blockingAssets.remove(this);
        }
        if (isBlockingAsset) {
            isBlockingAsset = false;
            setAsDisposableAsset();
        }
    }

    /**
     * Pins the file before setting the flag, then starts loading, which is posted to the GL thread
     * when called from another thread.
     */
    public void setAsBlockingAsset() {
        synchronized (blockingAssets) {
            blockingAssets.add(this);
        }
        setAsInDisposableAsset();
        isBlockingAsset = true;
        isLoaded(true);
    }

    public boolean isBlockingAsset() {
        return isBlockingAsset;
    }

    public static void clearBlockingAssets() {
        synchronized (blockingAssets) {
            blockingAssets.clear();
        }
    }

    /**
     * Advances each blocking asset's loading by one isLoaded step under the lock and always
     * returns 100.
     */
    public static int initBlockingAssetsLoading() {
        synchronized (blockingAssets) {
            for (TextureAsset asset : blockingAssets) {
                asset.isLoaded();
            }
            return 100;
        }
    }

    /**
     * Failures from the manager are logged and not rethrown.
     */
    public static void unloadFile(String fileName) {
        try {
            AssetLogger.debug("Unloading from Asset Manager : " + fileName + ", Ref Count : " + assetManager.getReferenceCount(fileName));
            assetManager.unload(fileName);
        } catch (GdxRuntimeException e) {
            AssetLogger.error("Unloading from Asset Manager failed : " + fileName, e);
        }
    }

    /**
     * Marks the shared record DISPOSED, flags every object of the file for a region rebuild and
     * empties the list before unloading, so no object keeps a region over a freed texture.
     */
    public void unload() {
        if (textureState != null) {
            textureState.state = TextureLoadState.DISPOSED;
            SnapshotArray<TextureAsset> textureSnapshot = textureState.assetsFromTexture;
            if (textureSnapshot != null) {
                TextureAsset[] textures = textureSnapshot.begin();
                for (int i = 0, n = textureSnapshot.size; i < n; i++) {
                    textures[i].resetRegion = true;
                }
                textureSnapshot.end();
                textureSnapshot.clear();
            }
        }
        unloadFile(fileName);
    }

    /**
     * Does nothing while the file is being downloaded; otherwise queues it again through add.
     */
    public void reload() {
        AssetLogger.debug("FURR", "reloading file " + fileName);
        if (isDownloading() || assetManager.getMissingAssetHandler().isBeingDownloaded(fileName)) {
            return;
        }
        AssetLogger.debug("FURR", "reloading file success " + fileName);
        add();
        return;
    }

    /**
     * In debug builds, a call from a thread whose name lacks GLThread or LWJGL is reported and
     * ends the process.
     */
    private void add() {
        if (AssetConfig.DEBUG) {
            Thread currentThread = Thread.currentThread();
            if (!(currentThread.getName().contains("GLThread") || currentThread.getName().contains("LWJGL"))) {
                Exception e2 = new Exception("Game Asset Manager is called from non ui thread" + currentThread + fileName);
                e2.printStackTrace();
                AndroidCustomLogger.getInstance().handleException(e2);
                System.exit(0);
            }
        }
        // Queueing comes before the state change, so the record reads ADDED only once the manager
        // has the file.
        addToAssetManager();
        textureState.state = TextureLoadState.ADDED;
        addToMap();
        AssetLogger.debug("Added to Asset Manager : ", this);
    }

    protected void addToAssetManager() {
        addToAssetManager(fileName);
    }

    protected void addToAssetManager(String fileName) {
        TextureParameter param = new TextureParameter();
        param.minFilter = minFilter;
        param.magFilter = magFilter;
        assetManager.load(fileName, Texture.class, param);
        AssetLogger.debug("Loading File  to Asset Manager : ", this);
    }

    /**
     * AssetManager.get throws GdxRuntimeException when the file is not loaded, so callers check
     * isLoaded first.
     */
    public Texture getTexture() {
        return assetManager.get(fileName, Texture.class);
    }

    /**
     * Only a file that is not loaded and that the manager recorded as failed counts as failed.
     */
    public boolean hasFailed() {
        return !isLoaded() && GameAssetManager.hasFailed(fileName);
    }

    public boolean isDownloading() {
        return GameAssetManager.isDownloading(fileName);
    }

    /**
     * Blocking load: finishes pending work, and if the file is already loaded, rebuilds the
     * region; otherwise it queues the file and blocks again. The state stays ADDED until the next
     * isLoaded promotes it.
     */
    public void load() {
        if (!isLoaded()) {
            try {
                assetManager.finishLoading();
            } catch (GdxRuntimeException e) {
                AssetLogger.error("Error in finish loading", e);
            }
            if (assetManager.isLoaded(fileName, getAssetType())) {
                reset();
                return;
            }
            add();
            try {
                assetManager.finishLoading();
            } catch (GdxRuntimeException e2) {
                AssetLogger.error("Error in finish loading", e2);
            }
            addToMap();
            if (assetManager.isLoaded(fileName, getAssetType())) {
                reset();
                return;
            }
        } else if (isTextureDataInvalid() || resetRegion) {
            reset();
        }
    }

    /**
     * A filter currently equal to DEFAULT_OPTIMIZATED_FILTER is kept; otherwise a null argument
     * falls back to the default. The filters affect only later queueing.
     */
    public void setFilters(TextureFilter min, TextureFilter mag) {
        if (minFilter != AssetConfig.DEFAULT_OPTIMIZATED_FILTER) {
            minFilter = min != null ? min : AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
        }
        if (magFilter != AssetConfig.DEFAULT_OPTIMIZATED_FILTER) {
            magFilter = mag != null ? mag : AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
        }
    }

    @Override
    public String toString() {
        return fileName + " : " + width + "x" + height;
    }

    /**
     * Always returns true whether or not the file has loaded; off the GL thread, the check is
     * posted to run on the application thread.
     */
    public boolean isLoaded(boolean onUiThread) {
        if (onUiThread && !isMainThread()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    isLoaded();
                }
            });
        } else {
            isLoaded();
        }
        return true;
    }

    /**
     * Decides by thread name alone; in debug builds a stack trace is printed for any other thread.
     */
    public boolean isMainThread() {
        Thread currentThread = Thread.currentThread();
        if (currentThread.getName().contains("GLThread") || currentThread.getName().contains("LWJGL")) {
            return true;
        }
        if (AssetConfig.DEBUG) {
            Log.d("Asset loaded from Non Ui Thread", "Asset loaded from non ui thread");
            new Exception().printStackTrace();
        }
        return false;
    }

    /**
     * Pure query that, unlike isLoaded, never queues, updates or rebuilds anything.
     */
    public boolean isLoadedAvoidLoad() {
        return textureState.state == TextureLoadState.ACTIVE && !isTextureDataInvalid() && !resetRegion;
    }

    /**
     * Advances loading by one step per call. ACTIVE only rebuilds a stale region; LOADED is
     * promoted back to ACTIVE if the manager still holds the file, or falls to DISPOSED and then
     * reloads in the same call.
     */
    public boolean isLoaded() {
        if (textureState.state == TextureLoadState.ACTIVE) {
            if (region == null || resetRegion) {
                addToMap();
                reset();
            }
            return true;
        } else if (textureState.state == TextureLoadState.LOADED) {
            if (assetManager.isLoaded(fileName, getAssetType())) {
                textureState.state = TextureLoadState.ACTIVE;
                if (isTextureDataInvalid() || resetRegion) {
                    addToMap();
                    reset();
                }
                return true;
            } else {
                textureState.state = TextureLoadState.DISPOSED;
                resetRegion = true;
            }
        }
        // DISPOSED becomes INITIALIZED here so the add step below runs in this same call.
        if (textureState.state == TextureLoadState.DISPOSED) {
            textureState.state = TextureLoadState.INITIALIZED;
        }
        if (textureState.state == TextureLoadState.INITIALIZED) {
            add();
        }
        if (textureState.state == TextureLoadState.ADDED) {
            // While the missing-asset handler is downloading the file, false is returned without
            // pumping the manager.
            if (assetManager.getMissingAssetHandler() != null && assetManager.getMissingAssetHandler().isBeingDownloaded(fileName)) {
                return false;
            }
            try {
                // Each call runs one manager update step, so a caller polls until this returns
                // true; update errors are logged and treated as not loaded yet.
                assetManager.update();
            } catch (GdxRuntimeException e) {
                AssetLogger.error("Unable to update asset manager", e);
                AssetLogger.error("Failed to update asset manager : " + fileName);
            }
            if (assetManager.isLoaded(fileName, getAssetType())) {
                textureState.state = TextureLoadState.ACTIVE;
                reset();
                return true;
            } else if (this instanceof PackedAsset && ((PackedAsset) this).areDependenciesDownloaded()) {
                add();
                assetManager.update();
            }
        }
        return false;
    }

    protected Class getAssetType() {
        return Texture.class;
    }

    public TextureLoadState getState() {
        return textureState.state;
    }

    /**
     * In high-resolution mode, a file that stayed on a low-res path is marked low-res so scaling
     * treats its pixels accordingly.
     */
    protected void reset() {
        AssetLogger.debug("Resetting Asset : ", fileName);
        if (AssetConfig.isHighResolution && !AssetConfig.isHighResPath(fileName)) {
            lowResAsset = true;
        }
        setTextureRegions();
        resetRegion = false;
    }

    protected boolean hasTransparencyData() {
        return GameAssetManager.transparencyData.get(fileName) != null;
    }

    /**
     * Measures the texture in scaled units, optionally replaces the rectangle with full-size or
     * transparency bounds, creates or repoints the region, then applies the rectangle descaled to
     * texture pixels.
     */
    protected void setTextureRegions() {
        Texture aTexture = getTexture();
        originalWidth = (int) AssetConfig.scale(aTexture.getWidth(), isLowResAsset());
        originalHeight = (int) AssetConfig.scale(aTexture.getHeight(), isLowResAsset());

        if (autoCalculateDimensions) {
            setNonTransparentRegionParameters();
            if (hasTransparencyData()) {
                setTransparentRegionParams();
            }
        }

        // A missing region is created to cover the whole texture; an existing one keeps its
        // coordinates and gets the new texture.
        if (isTextureDataInvalid()) {
            setTextureRegion(new TextureRegion(aTexture));
        } else {
            resetRegion();
        }

        // With no positive size, such as an asset from get(path) whose width is 0, the size
        // becomes the full texture and the region already covers it.
        if (height > 0 && width > 0) {
            if (autoCalculateDimensions && hasTransparencyData()) {
                setTransparentRegionParams();
            }
            region.setRegion((int) AssetConfig.deScale(originX, isLowResAsset()), (int) AssetConfig.deScale(originY, isLowResAsset()), (int) AssetConfig.deScale(width, isLowResAsset()), (int) AssetConfig.deScale(height, isLowResAsset()));
        } else {
            setNonTransparentRegionParameters();
        }
    }

    /**
     * For example, left 10, right 90, top 5 and bottom 65 give originX 10, width 80, originY 5 and
     * height 60 in scaled units.
     */
    private void setTransparentRegionParams() {
        originX = getLeftOffset();
        width = getRightOffset() - getLeftOffset();
        height = getBottomOffset() - getTopOffset();
        originY = getTopOffset();
    }

    private void setNonTransparentRegionParameters() {
        originX = 0;
        originY = 0;
        width = getOriginalWidth();
        height = getOriginalHeight();
    }

    /**
     * Swaps the reloaded texture into the existing region without changing its rectangle.
     */
    public void resetRegion() {
        if (region != null) {
            region.setTexture(getTexture());
        }
    }

    protected void setTextureRegion(TextureRegion aTextureRegion) {
        region = aTextureRegion;
    }

    /**
     * Converts a point relative to the region, with y counted up from the bottom bound, to texture
     * pixels. For example, with originX 10, width 80 and x 5, the result is 15 unflipped or 85
     * flipped; with bottom 65 and y 20, the result is 45. It returns false without data or before
     * loading.
     */
    public boolean isTransparent(int x, int y, boolean flipX) {
        if (transparencyData.containsKey(fileName) && isLoaded()) {
            if (flipX) {
                x = width + originX - x;
            } else {
                x = originX + x;
            }
            y = getBottomOffset() - y;
            x = (int) deScale(x, isLowResAsset());
            y = (int) deScale(y, isLowResAsset());
            TransparencyData data = transparencyData.get(fileName);
            return data.isTransparent(x, y, flipX);
        }
        return false;
    }

    /**
     * Transparency bounds are stored in texture pixels and scaled here; without data the bounds
     * are the full texture, 0 to original size.
     */
    public int getTopOffset() {
        if (transparencyData.containsKey(fileName)) {
            return (int) AssetConfig.scale(transparencyData.get(fileName).topNonTransparentY, isLowResAsset());
        }
        return 0;
    }

    public int getBottomOffset() {
        if (transparencyData.containsKey(fileName)) {
            return (int) AssetConfig.scale(transparencyData.get(fileName).bottomNonTransparentY, isLowResAsset());
        }
        return getOriginalHeight();
    }

    /**
     * Derives the flag from the path only when the field was never set.
     */
    public boolean isLowResAsset() {
        if (lowResAsset == null) {
            lowResAsset = !AssetConfig.isHighResPath(fileName);
        }
        return lowResAsset;
    }

    public int getRightOffset() {
        if (transparencyData.containsKey(fileName)) {
            return (int) AssetConfig.scale(transparencyData.get(fileName).rightNonTransparentX, isLowResAsset());
        }
        return getOriginalWidth();
    }

    public int getLeftOffset() {
        if (transparencyData.containsKey(fileName)) {
            return (int) AssetConfig.scale(transparencyData.get(fileName).leftNonTransparentX, isLowResAsset());
        }
        return 0;
    }

    /**
     * Reports 0 until the texture has been measured.
     */
    public int getOriginalWidth() {
        if (originalWidth != Integer.MAX_VALUE) {
            return originalWidth;
        }
        return 0;
    }

    public int getOriginalHeight() {
        if (originalHeight != Integer.MAX_VALUE) {
            return originalHeight;
        }
        return 0;
    }

    /**
     * A non-positive width triggers a blocking load, and the result can still be 0 if loading does
     * not finish.
     */
    public int getWidth() {
        if (width > 0) return width;
        if (!isLoaded()) {
            load();
        }
        return width;
    }

    public int getHeight() {
        if (height > 0) return height;
        if (!isLoaded()) {
            load();
        }
        return height;
    }

    public void flip(boolean flipX, boolean flipY) {
        if (region != null) {
            getTextureRegion().flip(flipX, flipY);
        }
    }

    public TextureRegion getTextureRegion() {
        return region;
    }

    /**
     * Marks every file DISPOSED and flags every region for rebuild; unlike unload, it neither
     * unloads files nor empties the lists.
     */
    public static void disposeOnFinish() {
        for (Entry<String, TextureFileState> entry : allTextureFileLoadState.entrySet()) {
            TextureFileState textureState = entry.getValue();
            textureState.state = TextureLoadState.DISPOSED;
            if (textureState.assetsFromTexture != null) {
                TextureAsset[] textures = textureState.assetsFromTexture.begin();
                for (int i = 0, n = textureState.assetsFromTexture.size; i < n; i++) {
                    textures[i].resetRegion = true;
                }
                textureState.assetsFromTexture.end();
            }
        }
    }

    private static void clearAssetMap() {
        disposeOnFinish();
    }

    public static void onLocationSwitch() {
    }

    /**
     * Files recorded as ACTIVE or LOADED that the manager no longer holds return to INITIALIZED,
     * checked with the asset type of the file's first object, and every region is flagged so it
     * repoints at the new textures.
     */
    public static void onResume() {
        for (String fileName : allTextureFileLoadState.keySet()) {
            TextureFileState textureState = allTextureFileLoadState.get(fileName);
            if (textureState.assetsFromTexture == null) {
                continue;
            }
            TextureAsset[] assets = textureState.assetsFromTexture.begin();
            if (textureState.assetsFromTexture.size > 0 && assets[0] != null) {
                Class type = assets[0].getAssetType();
                if ((textureState.state == TextureLoadState.ACTIVE || textureState.state == TextureLoadState.LOADED) && !assetManager.isLoaded(fileName, type)) {
                    textureState.state = TextureLoadState.INITIALIZED;
                }
            }
            for (int i = 0, n = textureState.assetsFromTexture.size; i < n; i++) {
                assets[i].resetRegion = true;
            }
            textureState.assetsFromTexture.end();
        }
    }

    public static void onPause() {

    }

    public static void onExit() {
        dispose();
        GameFileHandleResolver.dumpFileInfo();
    }

    /**
     * If disposing the manager throws, each known file is unloaded on its own and disposal is
     * retried once. Then states are reset, blocking assets cleared, the resolver dropped and the
     * other loaders disposed.
     */
    public static void dispose() {
        if (assetManager != null) {
            try {
                assetManager.dispose();
            } catch (GdxRuntimeException e) {
                AssetLogger.error("Unable to dispose Asset Manager, need to unload each asset", e);
                for (String fileName : allTextureFileLoadState.keySet()) {
                    unloadFile(fileName);
                }
                try {
                    assetManager.dispose();
                } catch (GdxRuntimeException e2) {
                    AssetLogger.error("Unable to clear Asset Manager second time", e2);
                }
            }
        }
        clearAssetMap();
        clearBlockingAssets();
        assetResolver = null;
        SkeletalAssetLoader.dispose();
        try {
            PackedAssetLoader.dispose();
        } catch (Throwable e3) {
            AssetLogger.error("Error while disposing packed asset loader", e3);
        }
        ParticleEffectAssetLoader.dispose();
    }

    /**
     * When enabled, drops transparency data for file names that have no load-state record.
     */
    public static void afterSecondRender() {
        if (!AssetConfig.shouldDeleteTransparencyData) {
            return;
        }
        List<String> keysToRemove = new ArrayList<>();
        for (String key : transparencyData.keySet()) {
            if (!allTextureFileLoadState.containsKey(key)) {
                keysToRemove.add(key);
            }
        }
        for (String key : keysToRemove) {
            transparencyData.remove(key);
        }
        AssetLogger.debug("Number of Assets with Transparency data : ", transparencyData.size());
    }

    /**
     * The manager handles its own load errors, and Texture is given the manager so managed
     * textures can be reloaded through it.
     */
    private static void initializeAssetManager(IMissingAssetHandler missingAssetHandler) {
        assetManager = new GameAssetManager(missingAssetHandler);
        Texture.setAssetManager(assetManager);
        assetManager.setErrorListener(assetManager);
    }

    public static void initialize(IMissingAssetHandler missingAssetHandler, boolean disableCIM) {
        initialize(missingAssetHandler);
        onGameInitialized(disableCIM);
    }

    /**
     * Reads the GL extension string, so a GL context must exist; without NPOT support, ETC1 data
     * is loaded uncompressed. The old state is disposed before the new manager is created.
     */
    public static void initialize(IMissingAssetHandler missingAssetHandler) {
        boolean supportsNPOT = Gdx.gl.glGetString(GL20.GL_EXTENSIONS).contains("GL_OES_texture_npot");
        CustomETC1TextureData.setLoadUncompressedTextures(!supportsNPOT);
        Texture.setEnforcePotImages(AssetConfig.shouldEnforcePotImages);
        dispose();
        initializeAssetManager(missingAssetHandler);
    }

    /**
     * This can only turn CIM off, never on.
     */
    public static void onGameInitialized(boolean disableCIM) {
        AssetConfig.isCIMEnabled = AssetConfig.isCIMEnabled && (!disableCIM);
    }

    /**
     * For example, "a.png" with 1, 2, 3 and 4 gives the key "a.png_1_2_3_4"; a new object stores
     * it as imageKey for later reuse.
     */
    public static TextureAsset get(String fileName, int x, int y, int width, int height, boolean checkTransparency) {
        // The reuse key is the file name followed by the four numbers, each joined as text with a
        // separator.
        String name = fileName + "_" + x + "_" + y + "_" + width + "_" + height;
        TextureAsset asset = getExistingAsset(fileName, name, TextureAsset.class);
        if (asset == null) {
            asset = new TextureAsset(fileName, x, y, width, height, checkTransparency);
            asset.imageKey = name;
        }
        return asset;
    }

    /**
     * Returns ADDED records of the file to INITIALIZED, so the next isLoaded queues them again.
     */
    public static void setLoadedState(String filePath) {
        TextureFileState textureState = allTextureFileLoadState.get(filePath);
        if (textureState == null) {
            return;
        }
        if (textureState.assetsFromTexture != null) {
            TextureAsset[] textures = textureState.assetsFromTexture.begin();
            for (int i = 0, n = textureState.assetsFromTexture.size; i < n; i++) {
                if (textures[i].textureState.state == TextureLoadState.ADDED) {
                    textures[i].textureState.state = TextureLoadState.INITIALIZED;
                }
            }
            textureState.assetsFromTexture.end();
        }
    }

    /**
     * Scans the file's objects for the key; a matching DISPOSED record is revived to INITIALIZED
     * and flagged. The last match whose runtime class is exactly type is returned, so subclasses
     * never match TextureAsset.class.
     */
    protected static <T> T getExistingAsset(String fileName, String imageKey, Class<T> type) {
        TextureFileState textureState = allTextureFileLoadState.get(fileName);
        if (textureState == null) {
            return null;
        }
        T existingAsset = null;
        if (textureState.assetsFromTexture != null) {
            TextureAsset[] textures = textureState.assetsFromTexture.begin();
            for (int i = 0, n = textureState.assetsFromTexture.size; i < n; i++) {
                if (imageKey.equals(textureState.assetsFromTexture.get(i).imageKey)) {
                    TextureAsset asset = textures[i];
                    if (asset.textureState.state == TextureLoadState.DISPOSED) {
                        asset.textureState.state = TextureLoadState.INITIALIZED;
                        asset.resetRegion = true;
                    }
                    if (asset.getClass() == type) {
                        existingAsset = (T) asset;
                    }
                }
            }
            textureState.assetsFromTexture.end();
        }
        return existingAsset;
    }

    /**
     * The whole-file key is the path itself.
     */
    public static TextureAsset get(String filePath, boolean checkTransparency) {
        TextureAsset asset = getExistingAsset(filePath, filePath, TextureAsset.class);
        if (asset == null) {
            asset = new TextureAsset(filePath, checkTransparency);
            asset.imageKey = filePath;
        }
        return asset;
    }

    /**
     * Uses the high-res path when it or its counterpart exists locally, else the low-res one.
     */
    public static TextureAsset get(String highResFilePath, String lowResFilePath, int x, int y, int width, int height, boolean checkTransparency) {
        if (exists(highResFilePath)) {
            return get(highResFilePath, x, y, width, height, checkTransparency);
        }
        return get(lowResFilePath, x, y, width, height, checkTransparency);
    }

    public static TextureAsset get(String highResFilePath, String lowResFilePath, boolean checkTransparency) {
        if (exists(highResFilePath)) {
            return get(highResFilePath, checkTransparency);
        }
        return get(lowResFilePath, checkTransparency);
    }

    public static GameAssetManager getAssetManager() {
        return assetManager;
    }

    public BaseAssetDrawableType getDrawableType() {
        return BaseAssetDrawableType.TEXTURE_ASSET_DRAWABLE;
    }

    /**
     * Returns the file to INITIALIZED so the next isLoaded queues it again.
     */
    public void onErrorLoading() {
        textureState.state = TextureLoadState.INITIALIZED;
    }

    /**
     * Only a missing region counts as invalid here.
     */
    protected boolean isTextureDataInvalid() {
        return region == null;
    }

}
