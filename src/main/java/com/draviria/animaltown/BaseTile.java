/*
 * Holds one base map tile: each instance stores a sprite index and a position, registers itself
 * with the sprite cache under the base-tile type and joins a shared static list. initializeAssets
 * must run first to create the land, sea-border and water assets. After that,
 * areBaseTilesTextureLoaded is polled to copy loaded texture regions into one shared array.
 * getTextureRegion looks up that array by the tile's index, while size, scale, flips, rotation and
 * layer are the same for every tile.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.SpriteCacheManager;

import java.util.ArrayList;
import java.util.List;

public class BaseTile implements ISpriteCacheAsset {
    private int imageKey;
    private float x, y;
    /**
     * Every constructed tile is appended here, and nothing in this class removes one.
     */
    public static List<BaseTile> baseTiles = new ArrayList<>();
    /**
     * Holds land regions first, then sea-border regions, with the water region in the last slot;
     * areBaseTilesTextureLoaded fills it.
     */
    private static TextureRegion[] spriteRegions;

    private static PackedAsset[] baseTileTextureAssets;
    private static PackedAsset[] seaTileTextureAssets;

    public BaseTile(int key, float x, float y) {
        this.imageKey = key;
        this.x = x;
        this.y = y;
        SpriteCacheManager.addAssetToList(SpriteCacheManager.SpriteCacheType.BASETILES, this);
        baseTiles.add(this);
    }

    static boolean areBaseTilesTextureLoaded() {
        int k=0;
        boolean isAllLoaded = true;
        // Each loaded asset takes the next free slot k, so with 3 land assets where only the
        // second is loaded, its region goes into slot 0; slots match asset order only once every
        // earlier asset has loaded.
        for (int i = 0; i < baseTileTextureAssets.length; i++) {
            if (baseTileTextureAssets[i].isLoaded()) {
                spriteRegions[k] = baseTileTextureAssets[i].getTextureRegion();
                k++;
            }
            else {
                isAllLoaded = false;
            }
        }
        for (int i = 0; i < seaTileTextureAssets.length; i++) {
            if (seaTileTextureAssets[i].isLoaded()) {
                spriteRegions[k] = seaTileTextureAssets[i].getTextureRegion();
                k++;
            } else {
                isAllLoaded = false;
            }
        }

        return isAllLoaded;
    }

    @Override
    public TextureRegion getTextureRegion() {
        // imageKey indexes spriteRegions directly, so it must lie in 0 to BASETILES_COUNT +
        // SECOND_BORDER_IMAGE_COUNT, and the slot stays null until areBaseTilesTextureLoaded has
        // copied that region in.
        return spriteRegions[imageKey];
    }

    public static void initializeAssets() {
        baseTileTextureAssets = new PackedAsset[Config.BASETILES_COUNT];
        seaTileTextureAssets = new PackedAsset[Config.SECOND_BORDER_IMAGE_COUNT + 1];
        spriteRegions = new TextureRegion[baseTileTextureAssets.length + seaTileTextureAssets.length];

        String baseTilePrefix = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BASETILE_SPRITE_ASSET_NAME;
        for (int i = 0; i < baseTileTextureAssets.length; i++) {
            // Land tile names are numbered from 1 and cut as a 1x1 grid, while the sea assets
            // below use a 2x2 grid.
            baseTileTextureAssets[i] = PackedAsset.getTiledAsset(baseTilePrefix, Config.LAND_BASE_TILE_NAME + (i + 1),1 ,1);
            baseTileTextureAssets[i].setAsBlockingAsset();
            baseTileTextureAssets[i].setAsInDisposableAsset();
            baseTileTextureAssets[i].isLoaded();
        }

        for (int i = 0; i < seaTileTextureAssets.length; i++) {
            seaTileTextureAssets[i] = PackedAsset.getTiledAsset(baseTilePrefix, Config.FINAL_BORDER_NAME + "000" + (i+1) ,2 ,2);
            seaTileTextureAssets[i].setAsBlockingAsset();
            seaTileTextureAssets[i].setAsInDisposableAsset();
            seaTileTextureAssets[i].isBlockingAsset();
        }
        // The loop above also filled this last slot with a border asset; it is replaced here by
        // the water tile.
        seaTileTextureAssets[Config.SECOND_BORDER_IMAGE_COUNT] = PackedAsset.getTiledAsset(baseTilePrefix, Config.FINAL_WATER_TILE_NAME,2 ,2);
        seaTileTextureAssets[Config.SECOND_BORDER_IMAGE_COUNT].setAsBlockingAsset();
        seaTileTextureAssets[Config.SECOND_BORDER_IMAGE_COUNT].setAsInDisposableAsset();
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getWidth() {
        // Width and height come from the shared config through AssetConfig.scale, not from the
        // texture region.
        return AssetConfig.scale(Config.BASETILE_IMAGE_WIDTH);
    }

    @Override
    public float getHeight() {
        return AssetConfig.scale(Config.BASETILE_IMAGE_HEIGHT);
    }

    @Override
    public float getScaleX() {
        return Config.SCALE + Config.BASETILE_ADJUST_X;
    }

    @Override
    public float getScaleY() {
        return Config.SCALE + Config.BASETILE_ADJUST_Y;
    }

    @Override
    public boolean getFlipX() {
        return false;
    }

    @Override
    public boolean getFlipY() {
        return false;
    }

    @Override
    public float getRotation() {
        return 0;
    }

    @Override
    public int getLayer() {
        return 0;
    }
}
