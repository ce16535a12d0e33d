/*
 * Describes one region of a libGDX texture atlas as a game asset, with static factories that look
 * up or create instances. Most factories turn a directory name into "packs/<dir>/pack.txt" and
 * build a string key from the pack path, region name and any size or fallback name. They return
 * the instance getExistingAsset finds for that key, or a new one tagged with it. Once the asset
 * manager has loaded the atlas, setTextureRegions picks the named region, or the fallback, and
 * derives origin and size from it; offset, size and transparency queries then read that region.
 * The static packTextureFileMap is filled while the loader lists page images, and it lets
 * areDependenciesDownloaded check that every page image is present.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.draviria.core.assets.GameAssetManager.FileStatus;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.core.assets.PackedAssetLoader.PackedAssetParameter;
import com.draviria.core.assets.utils.RelativePosition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PackedAsset extends TiledAsset {

    /**
     * Maps a pack file's relative path to the relative paths of its page images. It is filled from
     * PackedAssetLoader.getDependencies through addTextureName, and every access synchronizes on
     * the map itself.
     */
    static HashMap<String, Set<String>> packTextureFileMap = new HashMap<String, Set<String>>();

    /**
     * Name of the region looked up in the atlas; get(String) leaves it null.
     */
    protected String assetName;
    /**
     * Region used by setTextureRegions when the atlas has none named assetName; only the factories
     * that take a default name set it.
     */
    private String defaultAssetName;

    protected PackedAsset(String packFile, String regionName) {
        this(packFile, regionName, 0, 0, false);
    }

    protected PackedAsset(String packFile, String regionName, boolean checkTransparency) {
        this(packFile, regionName, 0, 0, checkTransparency);
    }

    protected PackedAsset(String packFile, String regionName, int width, int height, boolean checkTransparency) {
        super(packFile, width, height, checkTransparency);
        this.assetName = regionName;
    }

    /**
     * Skips the key lookup: every call builds a new instance with no imageKey, uses fileName as
     * given and stores width and height unscaled.
     */
    public static PackedAsset get(String fileName, String assetName, int width, int height, boolean checkTransparency) {
        PackedAsset packedAsset;
        if (checkTransparency) {
            packedAsset = new PackedAsset(fileName, assetName, 0, 0, checkTransparency);
        } else {
            packedAsset = new PackedAsset(fileName, assetName);
        }
        packedAsset.width = width;
        packedAsset.height = height;
        return packedAsset;
    }

    /**
     * The one name serves as both pack file and cache key, and no region name is set.
     */
    public static PackedAsset get(String imageName) {
        PackedAsset imageAsset = getExistingAsset(imageName, imageName, PackedAsset.class);
        if (imageAsset == null) {
            imageAsset = new PackedAsset(imageName, null);
            imageAsset.imageKey = imageName;
        }
        return imageAsset;
    }

    /**
     * The pack path is not expanded and is joined directly to the region name, so ("a/pack.txt",
     * "hero") keys as "a/pack.txthero".
     */
    public static PackedAsset getAbsolute(String packFile, String regionName) {
        String assetKey = packFile + regionName;
        PackedAsset imageAsset = getExistingAsset(packFile, assetKey, PackedAsset.class);
        if (imageAsset == null) {
            imageAsset = new PackedAsset(packFile, regionName);
            imageAsset.imageKey = assetKey;
        }
        return imageAsset;
    }

    /**
     * Expands the directory, so get("ui", "button") reads "packs/ui/pack.txt" under the key
     * "packs/ui/pack.txtbutton"; an instance already found for that key is returned as is.
     */
    public static PackedAsset get(String packDirectory, String imageName) {
        packDirectory = "packs/" + packDirectory + "/" + "pack.txt";
        String assetKey = packDirectory + imageName;
        PackedAsset imageAsset = getExistingAsset(packDirectory, assetKey, PackedAsset.class);
        if (imageAsset == null) {
            imageAsset = new PackedAsset(packDirectory, imageName);
            imageAsset.imageKey = assetKey;
        }
        return imageAsset;
    }

    /**
     * packDirectory is not expanded here. The tile counts go into the key, so one region with
     * different counts gets separate instances; (".../pack.txt", "hero", 4, 2) keys as
     * ".../pack.txthero_4_2".
     */
    public static PackedAsset getTiledAsset(String packDirectory, String imageName, int horizontalTileCount, int verticalTileCount) {

        String assetKey = packDirectory + imageName + "_" + horizontalTileCount + "_" + verticalTileCount;
        PackedAsset imageAsset = getExistingAsset(packDirectory, assetKey, PackedAsset.class);
        if (imageAsset == null) {
            imageAsset = new PackedAsset(packDirectory, imageName, horizontalTileCount, verticalTileCount, AssetConfig.transparencyForTiledAsset);
            imageAsset.imageKey = assetKey;
        }
        return imageAsset;
    }

    /**
     * The key holds the unscaled size, while the fields hold AssetConfig.scale of it truncated to
     * int. A later request with the same numbers gets the instance sized here.
     */
    public static PackedAsset get(String packDirectory, String imageName, int width, int height) {
        packDirectory = "packs/" + packDirectory + "/" + "pack.txt";
        String assetKey = packDirectory + imageName + "_" + width + "_" + height;
        PackedAsset imageAsset = getExistingAsset(packDirectory, assetKey, PackedAsset.class);
        if (imageAsset == null) {
            imageAsset = new PackedAsset(packDirectory, imageName);
            imageAsset.width = (int) AssetConfig.scale(width);
            imageAsset.height = (int) AssetConfig.scale(height);
            imageAsset.imageKey = assetKey;
        }
        return imageAsset;
    }

    /**
     * Keyed the same way as the sized overload above, so checkTransparency is not part of the key:
     * whichever call creates the instance fixes the flag for later calls with the same name and
     * size.
     */
    public static PackedAsset get(String packDirectory, String imageName, boolean checkTransparency, int width, int height) {
        packDirectory = "packs/" + packDirectory + "/" + "pack.txt";
        String assetKey = packDirectory + imageName + "_" + width + "_" + height;
        PackedAsset imageAsset = getExistingAsset(packDirectory, assetKey, PackedAsset.class);
        if (imageAsset == null) {
            imageAsset = new PackedAsset(packDirectory, imageName, checkTransparency);
            imageAsset.width = (int) AssetConfig.scale(width);
            imageAsset.height = (int) AssetConfig.scale(height);
            imageAsset.imageKey = assetKey;
        }
        return imageAsset;
    }

    /**
     * The fallback name is appended to the key, and a null fallback appends the text "null", so
     * get("ui", "a", null) keys as "packs/ui/pack.txtanull".
     */
    public static PackedAsset get(String packDirectory, String imageName, String defaultImageName) {
        packDirectory = "packs/" + packDirectory + "/" + "pack.txt";
        String assetKey = packDirectory + imageName + defaultImageName;
        PackedAsset imageAsset = getExistingAsset(packDirectory, assetKey, PackedAsset.class);
        if (imageAsset == null) {
            imageAsset = new PackedAsset(packDirectory, imageName);
            imageAsset.defaultAssetName = defaultImageName;
            imageAsset.imageKey = assetKey;
        }
        return imageAsset;
    }

    /**
     * The first name is the region wanted; the second, when given, stands in for it if the pack
     * lacks it.
     */
    public static PackedAsset get(String packDirectory, String[] imageNames) {
        // An empty array throws ArrayIndexOutOfBoundsException, and names after the second are
        // ignored.
        return get(packDirectory, imageNames[0], imageNames.length > 1 ? imageNames[1] : null);
    }

    /**
     * Combines fallback and sized keying: the key is path, name, fallback, then "_width_height",
     * and the sizes are scaled into the fields.
     */
    public static PackedAsset get(String packDirectory, String imageName, String defaultImageName, int width, int height) {
        packDirectory = "packs/" + packDirectory + "/" + "pack.txt";
        String assetKey = packDirectory + imageName + defaultImageName + "_" + width + "_" + height;
        PackedAsset imageAsset = getExistingAsset(packDirectory, assetKey, PackedAsset.class);
        if (imageAsset == null) {
            imageAsset = new PackedAsset(packDirectory, imageName);
            imageAsset.defaultAssetName = defaultImageName;
            imageAsset.width = (int) AssetConfig.scale(width);
            imageAsset.height = (int) AssetConfig.scale(height);
            imageAsset.imageKey = assetKey;
        }
        return imageAsset;
    }

    public static void invalidateAllPackedAssets() {
    }

    /**
     * Both paths are normalized with AssetStorage.getRelativeAssetPath, the same form
     * areDependenciesDownloaded looks up by. The set ignores an image that is already recorded.
     */
    public static void addTextureName(String packFile, String textureFileName) {
        packFile = AssetStorage.getRelativeAssetPath(packFile);
        textureFileName = AssetStorage.getRelativeAssetPath(textureFileName);
        synchronized (packTextureFileMap) {
            Set<String> packFiles = packTextureFileMap.get(packFile);
            if (packFiles == null) {
                packFiles = new HashSet<String>();
                packTextureFileMap.put(packFile, packFiles);
            }
            packFiles.add(textureFileName);
        }
    }

    /**
     * Returns false until the loader has recorded this pack's images, and false when any recorded
     * image has a status other than INTERNAL or EXTERNAL; otherwise true. The loop variable hides
     * the fileName field, so inside the loop it names an image, not the pack.
     */
    public boolean areDependenciesDownloaded() {
        synchronized (packTextureFileMap) {
            Set<String> dependencies = packTextureFileMap.get(AssetStorage.getRelativeAssetPath(fileName));
            if (dependencies == null) {
                return false;
            }
            for (String fileName : dependencies) {
                FileStatus fileStatus = GameFileHandleResolver.getFileStatus(fileName);
                if (fileStatus != FileStatus.INTERNAL && fileStatus != FileStatus.EXTERNAL) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void addToAssetManager() {
        // The parameter carries this asset's filters and transparency flag to the loader's
        // getDependencies.
        assetManager.load(fileName, TextureAtlas.class, getAssetManagerParameter());
        AssetLogger.debug("Loading File to Asset Manager : ", this);
    }

    /**
     * Each call returns a new parameter with status left null and frameCount at -1, so the loader
     * parses the pack file itself and keeps every frame.
     */
    protected PackedAssetParameter getAssetManagerParameter() {
        PackedAssetParameter packedAssetParameter = new PackedAssetParameter();
        packedAssetParameter.minFilter = minFilter;
        packedAssetParameter.magFilter = magFilter;
        packedAssetParameter.shouldCalculateTransparencyData = checkTransparency;
        return packedAssetParameter;
    }

    protected void setTextureFilters() {
    }

    @Override
    protected Class getAssetType() {
        return TextureAtlas.class;
    }

    public String getAssetName() {
        return assetName;
    }

    @Override
    public String toString() {
        return assetName + " > " + super.toString();
    }

    /**
     * Valid only after the asset manager has finished loading fileName. Every instance on the same
     * pack file gets the same atlas.
     */
    public TextureAtlas getTextureAtlas() {
        return assetManager.get(fileName, TextureAtlas.class);
    }

    @Override
    public Texture getTexture() {
        // Returns the first page in the set's iteration order, or null for an atlas with no pages;
        // in a multi-page pack this page need not be the one holding this region.
        Set<Texture> texturePages = getTextureAtlas().getTextures();
        if (texturePages != null && !texturePages.isEmpty()) {
            for (Iterator<Texture> iterator = texturePages.iterator(); iterator.hasNext();) {
                return iterator.next();
            }
        }
        return null;
    }

    /**
     * With the BOTTOM setting the packer's offsetY is used as is; otherwise it becomes a distance
     * from the top, so originalHeight 100, packedHeight 60 and offsetY 10 give 30.
     */
    public float getOffsetY(boolean flipped) {
        AtlasRegion atlasRegion = (AtlasRegion) region;
        if (atlasRegion == null) {
            return 0;
        }
        if (RelativePosition.BOTTOM.equals(AssetConfig.packedAssetYOffSetPosition)) {
            return AssetConfig.scale(atlasRegion.offsetY, isLowResAsset());
        }
        return AssetConfig.scale(atlasRegion.originalHeight - atlasRegion.packedHeight - atlasRegion.offsetY, isLowResAsset());
    }

    /**
     * When flipped, the trimmed margin is measured from the other side: originalWidth 80,
     * packedWidth 50 and offsetX 5 give 25 instead of 5.
     */
    public float getOffsetX(boolean flipped) {
        AtlasRegion atlasRegion = (AtlasRegion) region;
        if (atlasRegion == null) {
            return 0;
        }
        return AssetConfig.scale(flipped ? atlasRegion.originalWidth - atlasRegion.offsetX - atlasRegion.packedWidth : atlasRegion.offsetX, isLowResAsset());
    }

    @Override
    protected void setTextureRegions() {
        AtlasRegion highResRegion;
        TextureAtlas atlas = getTextureAtlas();

        highResRegion = atlas.findRegion(this.assetName);
        // Uses defaultAssetName when the atlas has no region named assetName.
        if (highResRegion == null) {
            highResRegion = atlas.findRegion(defaultAssetName);
        }

        // An existing region object is updated in place with setRegion rather than replaced, so
        // code holding that reference keeps the current one; only the first call creates it.
        if (this.region != null) {
            this.region.setRegion(highResRegion);
        } else {
            setTextureRegion(highResRegion);
        }
        // Origin and size come from the region's position inside the page texture, scaled by
        // AssetConfig for low- or high-resolution assets.
        if (this.region != null) {
            originX = (int) AssetConfig.scale(this.region.getRegionX(), isLowResAsset());
            originY = (int) AssetConfig.scale(this.region.getRegionY(), isLowResAsset());

            width = (int) AssetConfig.scale(this.region.getRegionWidth(), isLowResAsset());
            height = (int) AssetConfig.scale(this.region.getRegionHeight(), isLowResAsset());
        } else {
            if (assetName != null) {
                AssetLogger.error("Region null for : " + fileName + " , " + assetName + "\n");
            } else {
                AssetLogger.error("Region null for : " + fileName + "\n");
            }
        }
    }

    @Override
    public boolean isTransparent(int x, int y, boolean flipped) {
        // Returns false, meaning not transparent, whenever the region, the image's transparency
        // data or the loaded atlas is missing.
        if (region == null) {
            return false;
        }
        // The lookup key is the page image's relative path with ".cim" swapped for ".png", the
        // form the loader uses to name image dependencies.
        String fileName = AssetStorage.getRelativeAssetPath(((FileTextureData) region.getTexture().getTextureData()).getFileHandle().path()).replaceAll(".cim", ".png");
        TransparencyData transparencyData = null;
        if (!GameAssetManager.transparencyData.containsKey(fileName) || !isLoaded()) {
            return false;
        }
        // Origin and size are refreshed from the region before the point is mapped.
        originX = (int) AssetConfig.scale(region.getRegionX(), isLowResAsset());
        originY = (int) AssetConfig.scale(region.getRegionY(), isLowResAsset());

        width = (int) AssetConfig.scale(region.getRegionWidth(), isLowResAsset());
        height = (int) AssetConfig.scale(region.getRegionHeight(), isLowResAsset());

        // Maps the local point into page-texture pixels. x counts from the region's left edge, or
        // from its right edge when flipped: with originX 100 and width 40, x 10 gives 110, or 130
        // flipped. y is counted up from the region's bottom, so originY 200, height 50 and y 10
        // give 240. The point is then descaled.
        x = flipped ? width + originX - x : originX + x;
        y = height + originY - y;
        x = (int) AssetConfig.deScale(x, isLowResAsset());
        y = (int) AssetConfig.deScale(y, isLowResAsset());
        transparencyData = GameAssetManager.transparencyData.get(fileName);

        return transparencyData.isTransparent(x, y, flipped);
    }

    /**
     * Untrimmed width recorded by the packer, scaled; 0 until a region is set.
     */
    @Override
    public int getOriginalWidth() {
        if (region != null) {
            return (int) AssetConfig.scale(((AtlasRegion) region).originalWidth, isLowResAsset());
        }
        return 0;
    }

    /**
     * Untrimmed height recorded by the packer, scaled; 0 until a region is set.
     */
    @Override
    public int getOriginalHeight() {
        if (region != null) {
            return (int) AssetConfig.scale(((AtlasRegion) region).originalHeight, isLowResAsset());
        }
        return 0;
    }

    @Override
    protected void reset() {
        super.reset();
        setTextureFilters();
    }
}
