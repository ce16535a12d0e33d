/*
 * Loads a texture atlas pack for libGDX's AssetManager in two phases that share the instance field
 * data. getDependencies gets the parsed pack in one of two ways: it reads the file itself, or it
 * takes what an AsyncTextureAtlasLoader worker parsed into the parameter. It can also thin
 * animation frames to a requested count, and it returns one Texture descriptor per kept page while
 * recording which packs use each image. loadSync then attaches the loaded textures to the pages,
 * builds a CachedTextureAtlas and replaces its regions with PackedRegion copies, so
 * getDependencies must run before loadSync for the same file on this instance. notifyFailedAsset
 * follows the recorded links to mark packs whose image failed.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Region;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.particleeffects.ParticleEffectAssetLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PackedAssetLoader extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasParameter> {

    /**
     * Maps a page image's relative path to the pack files that depend on it; getDependencies fills
     * it and notifyFailedAsset reads it.
     */
    static protected Map<String, Set<String>> packedAssetMap = new HashMap<String, Set<String>>();

    public PackedAssetLoader(FileHandleResolver resolver) {
        super(resolver);

    }

    /**
     * Parsed pack passed from getDependencies to loadSync, so one instance holds one pending load
     * at a time.
     */
    TextureAtlasData data;
    private static final int MAX_DATA_COUNT = 2;
    /**
     * INITIATED and ERROR are distinct Boolean objects that both unbox to false: an identity test
     * against INITIATED tells a pending parse from a failed one, and either makes the status check
     * fail.
     */
    private static final Boolean INITIATED = new Boolean(false);
    private static final Boolean ERROR = new Boolean(false);

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle packfile, TextureAtlasParameter parameter) {
        // The parameter must be a PackedAssetParameter, and its status decides where the parsed
        // data comes from.
        PackedAssetParameter assetManagerParameter = (PackedAssetParameter) parameter;

        // A non-null status means a worker parses the pack. While the status is still INITIATED,
        // this thread waits on the parameter's monitor, which AsyncTextureAtlasLoader.run notifies
        // when load is done.
        if (assetManagerParameter.status != null) {
            synchronized (parameter) {
                if (assetManagerParameter.status == INITIATED) {
                    try {
                        AssetLogger.debug("AsyncTextureAtlasLoader : Waiting on asset : " + fileName);
                        parameter.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // ERROR unboxes to false and fails the load; only true goes on to read the worker's
            // data.
            if (!assetManagerParameter.status) {
                throw new GdxRuntimeException("Unable to load asset : " + fileName);
            }
            data = ((PackedAssetParameter) parameter).textureAtlasData;
        } else {
            // Without a worker, the pack is parsed here, with page images resolved against its
            // directory.
            packfile = resolve(fileName);
            FileHandle imagesDir = packfile.parent();
            try {
                data = new TextureAtlasData(packfile, imagesDir, false);
            } catch (Exception e) {
                // A pack that cannot be parsed is marked UNKNOWN and deleted, then the error is
                // rethrown; a failed delete is ignored so that the parse error is what surfaces.
                GameAssetManager.GameFileHandleResolver.updateFileInfoMap(packfile.path(), GameAssetManager.FileStatus.UNKNOWN);
                try {
                    packfile.delete();
                } catch (GdxRuntimeException e1) {
                    // Do nothing
                }
                throw new GdxRuntimeException("Error reading pack file: " + packfile.path(), e);
            }
            // A pack with no regions is also marked UNKNOWN, but loading continues.
            if(data.getRegions() == null || data.getRegions().size == 0){
                GameAssetManager.GameFileHandleResolver.updateFileInfoMap(packfile.path(), GameAssetManager.FileStatus.UNKNOWN);
            }
        }

        Array<AssetDescriptor> dependencies = new Array();

        // A frameCount of -1, the default, keeps every region and page.
        int frameCount = -1;
        if (parameter instanceof PackedAssetParameter) {
            frameCount = assetManagerParameter.frameCount;
        }
        if (frameCount > 0) {
            // First pass: find the highest index for each region name. The default of -2 lets an
            // unindexed region, with index -1, still be recorded as its own maximum.
            ObjectIntMap<String> maxIndexes = maxIndexMap;
            maxIndexes.clear();
            Array<Region> regions = data.getRegions();
            for (int i = 0, n = regions.size; i < n; i++) {
                Region region = regions.get(i);
                int index = region.index;
                if (index > maxIndexes.get(region.name, -2)) {
                    maxIndexes.put(region.name, index);
                }
            }
            // Second pass keeps a region if its animation has exactly frameCount frames, if it is
            // the first or last frame, or if its index falls on the skip stride. For 10 frames and
            // frameCount 4, skip is ceil(2.5) = 3, and indexes 1, 4, 7 and 10 stay. An unindexed
            // region has index and count both -1, so it is kept as its own last frame. Each kept
            // region sets MARK on its page.
            Array<Region> reducedRegions = tmpRegions;
            reducedRegions.clear();
            for (int i = 0, n = regions.size; i < n; i++) {
                Region region = regions.get(i);
                int index = region.index;
                int count = maxIndexes.get(region.name, index);
                if (count == frameCount) {
                    reducedRegions.add(region);
                    region.page.texture = MARK;
                    continue;
                }
                // Always keep the first and last frame
                if (index == 1 || index == count) {
                    reducedRegions.add(region);
                    region.page.texture = MARK;
                    continue;
                }

                // Keep only every skip-th frame in between
                int skip = (int) Math.ceil((count * 1.0f) / frameCount);
                if (index % skip == 1) {
                    reducedRegions.add(region);
                    region.page.texture = MARK;
                }
            }
            // Replaces the region list in place so that the atlas built in loadSync sees only kept
            // regions.
            regions = data.getRegions();
            regions.clear();
            regions.addAll(reducedRegions);
        }

        for (Page page : data.getPages()) {
            // After thinning, a page without MARK holds no kept region and gets no texture
            // dependency.
            if (frameCount > 0 && page.texture != MARK) {
                continue;
            }
            FileHandle imageFile = resolve(page.textureFile.path());
            // Texture settings start from the page's own format, mipmaps and filters, and the
            // parameter's filters then replace the page's filters.
            TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
            textureParameter.format = page.format;
            textureParameter.genMipMaps = page.useMipMaps;
            textureParameter.minFilter = page.minFilter;
            textureParameter.magFilter = page.magFilter;

            if (parameter != null && parameter instanceof PackedAssetParameter) {
                textureParameter.minFilter = assetManagerParameter.minFilter;
                textureParameter.magFilter = assetManagerParameter.magFilter;
            }
            // Records the pack-to-image link for PackedAsset.areDependenciesDownloaded before the
            // path is normalized.
            PackedAsset.addTextureName(fileName, imageFile.path());
            // The dependency is requested under a relative, forward-slash path with ".cim" turned
            // into ".png".
            String imageFileName = imageFile.path().replaceAll("\\\\", "/").replace(".cim", ".png");
            String imageRelativeFileName = AssetStorage.getRelativeAssetPath(imageFileName);
            AssetDescriptor dependency = new AssetDescriptor(imageRelativeFileName, Texture.class, textureParameter);
            // Reverse link from image to pack, used by notifyFailedAsset if this image fails.
            if (!packedAssetMap.containsKey(imageRelativeFileName)) {
                packedAssetMap.put(imageRelativeFileName, new HashSet<String>(1));
            }
            packedAssetMap.get(imageRelativeFileName).add(fileName);
            // Registers an empty TransparencyData once per image when the requesting asset asked
            // for transparency checks.
            if(assetManagerParameter.shouldCalculateTransparencyData && !GameAssetManager.transparencyData.containsKey(imageFileName)){
                GameAssetManager.transparencyData.put(imageFileName, new TransparencyData());
            }
            dependencies.add(dependency);
        }

        return dependencies;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
    }

    @Override
    public TextureAtlas loadSync(AssetManager manager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
        int frameCount = parameter instanceof PackedAssetParameter ? ((PackedAssetParameter) parameter).frameCount : -1;
        // Pages are matched to the textures the asset manager loaded for the descriptors returned
        // by getDependencies.
        Array<Page> pages = data.getPages();
        for (int i = 0; i < pages.size; i++) {
            Page page = pages.get(i);
            // Pages holding no kept region were not requested in getDependencies.
            if (frameCount > 0 && page.texture != MARK) {
                // Stepping i back after removing index i keeps the next page from being skipped.
                pages.removeIndex(i--);
                continue;
            }
            // Use the actual file path, rather than the file name that is
            // used in getDependencies.
            page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
        }
        // Sets AssetLoadListener as the loaded callback only when the caller set none.
        if (parameter != null && parameter.loadedCallback == null) {
            parameter.loadedCallback = AssetLoadListener.getInstance();
        }
        // originalRegions is reused across loads, so it is cleared first.
        originalRegions.clear();
        CachedTextureAtlas atlas = new CachedTextureAtlas(data);
        boolean lowRes = !AssetConfig.isHighResPath(fileName);

        final Array<AtlasRegion> packedregions = atlas.getRegions();
        // Regions whose name contains " data" are left out. The rest become PackedRegion copies
        // that point back at the atlas, and these copies replace the atlas's region list.
        for (int i = 0; i < packedregions.size; i++) {
            if(!packedregions.get(i).name.contains(" data")){
                PackedRegion packedRegion = new PackedRegion(packedregions.get(i), atlas, lowRes);
                originalRegions.add(packedRegion);
            }
        }

        atlas.getRegions().clear();
        atlas.getRegions().addAll(originalRegions);
        return atlas;
    }

    /**
     * TextureAtlas whose findRegions scans the current region list by exact name, so after
     * loadSync it returns the PackedRegion copies. Each call builds a new array, which is empty
     * when nothing matches.
     */
    public class CachedTextureAtlas extends TextureAtlas {
        public ObjectMap<String, Region> data;

        public CachedTextureAtlas(TextureAtlasData data) {
            super(data);
        }

        @Override
        public Array<AtlasRegion> findRegions(String name) {
            final Array<AtlasRegion> matched = new Array<AtlasRegion>();
            final int regionCount = getRegions().size;
            for (int i = 0; i < regionCount; i++) {
                AtlasRegion region = getRegions().get(i);
                if (region.name.equals(name)) {
                    matched.add(region);
                }
            }
            return matched;
        }
    }

    /**
     * Copy of an atlas region that keeps a reference to the atlas it belongs to.
     */
    public class PackedRegion extends AtlasRegion {
        public CachedTextureAtlas atlas;

        public PackedRegion(AtlasRegion region, CachedTextureAtlas atlas, boolean lowRes) {
            super(region);
            this.atlas = atlas;
        }
    }

    /**
     * Scratch collections that every getDependencies and loadSync call on this instance reuses,
     * clearing them first.
     */
    private ObjectIntMap<String> maxIndexMap = new ObjectIntMap<String>();
    private Array<TextureAtlasData.Region> tmpRegions = new Array<TextureAtlasData.Region>();
    private Array<PackedRegion> originalRegions = new Array<PackedRegion>();
    /**
     * Zero-sized texture used only as an identity-compared marker in Page.texture for pages that
     * hold a kept frame; loadSync overwrites it with the real texture.
     */
    private static final Texture MARK = new Texture(0, 0, Pixmap.Format.Alpha);

    public static class PackedAssetParameter extends TextureAtlasParameter {

        private TextureAtlasData textureAtlasData;
        /**
         * A null status means the loader parses the pack itself, INITIATED means a worker is
         * parsing, true means textureAtlasData is ready, and ERROR means parsing failed.
         */
        public Boolean status = null;
        public Texture.TextureFilter minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
        public Texture.TextureFilter magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
        /**
         * Target number of frames per animation; 0 or below keeps all frames.
         */
        public int frameCount = -1;
        /**
         * Makes getDependencies register transparency data for each page image.
         */
        public boolean shouldCalculateTransparencyData = false;
    }

    /**
     * Runnable that parses a pack on a worker thread into a PackedAssetParameter for
     * getDependencies to pick up.
     */
    public static class AsyncTextureAtlasLoader implements Runnable {

        private String fileName;
        private PackedAssetParameter textureAtlasParameter;

        public static void add(String fileName, PackedAssetParameter parameter) {
        }

        private void load() {

            AssetLogger.debug("AsyncTextureAtlasLoader : Starting loading asset : ", fileName);
            // Only an INITIATED request is parsed. On success the data is stored before status is
            // set to true; on failure status becomes ERROR.
            if (textureAtlasParameter.status == INITIATED) {
                FileHandle packfile = GameAssetManager.assetResolver.resolve(fileName);

                FileHandle imagesDir = packfile.parent();
                try {
                    textureAtlasParameter.textureAtlasData = new TextureAtlasData(packfile, imagesDir, false);
                    textureAtlasParameter.status = true;
                } catch (GdxRuntimeException e) {
                    textureAtlasParameter.status = ERROR;
                }
            }
            AssetLogger.debug("AsyncTextureAtlasLoader : Finished loading asset : ", fileName);
        }

        @Override
        public void run() {
            // load and notifyAll both run under the parameter's monitor, the one getDependencies
            // waits on. A waiter therefore either sees the final status before waiting or is woken
            // after it is set.
            synchronized (textureAtlasParameter) {
                load();
                AssetLogger.debug("AsyncTextureAtlasLoader : Notifying for asset : " + fileName);
                textureAtlasParameter.notifyAll();
            }
            // The runner goes back to the shared pool after notifying.
            pool.free(this);
        }

        private static class AsyncTextureAtlasLoaderPool extends Pool<AsyncTextureAtlasLoader> {

            @Override
            protected AsyncTextureAtlasLoader newObject() {
                return new AsyncTextureAtlasLoader();
            }
        }
        private static AsyncTextureAtlasLoaderPool pool = new AsyncTextureAtlasLoaderPool();

        /**
         * Four daemon worker threads, so pending parses do not keep the JVM running.
         */
        private static ExecutorService asyncTextureLoaderService = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "AsyncTextureAlasLoader-Thread");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Given a failed image's relative path, marks every pack that uses it UNKNOWN and passes each
     * pack name on to the skeletal and particle-effect loaders; an unrecorded path does nothing.
     */
    public static void notifyFailedAsset(String fileName) {
        if (packedAssetMap.containsKey(fileName)) {
            Set<String> dependentPackedAssets = packedAssetMap.get(fileName);
            GameAssetManager.GameFileHandleResolver.updateFileInfoMap(dependentPackedAssets, GameAssetManager.FileStatus.UNKNOWN);
            for (String dependentPackedAsset : dependentPackedAssets) {
                SkeletalAssetLoader.notifyFailedAsset(dependentPackedAsset);
                ParticleEffectAssetLoader.notifyFailedAsset(dependentPackedAsset);
            }
        }
    }

    /**
     * Drops all image-to-pack links recorded by getDependencies.
     */
    public static void dispose(){
        packedAssetMap.clear();
    }
}
