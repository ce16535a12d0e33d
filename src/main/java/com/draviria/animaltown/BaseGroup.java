/*
 * Holds the base tile actors and finds each one by a generated name built from its isometric
 * coordinates. Tile names are cached in a static two-level map keyed by isoX, then isoY. The
 * lookups search this group's actors for that name, and the longer overloads can build a missing
 * tile and add it to the stage's base tile group. Base tiles skip the per-frame act step.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.utils.IntMap;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;

public class BaseGroup extends CulledGroup {
    
    /**
     * Partially cache expensive string operation to get tile name
     */
    private static IntMap<IntMap<String>> tileNameMap = new IntMap<IntMap<String>>();
    
    private static String TILE_NAME_PREFIX = "basetile";
        
    public BaseGroup(String name) {
        super(name);
    }

    /**
     * Builds the name as the prefix plus isoX, a dash and isoY, so (3, -2) gives "basetile3--2".
     * Cache entries are never removed here, so repeated calls return the same String.
     */
    public static String getTileName(int isoX, int isoY) {
        if (!tileNameMap.containsKey(isoX)) {
            tileNameMap.put(isoX, new IntMap<String>());
        }
        IntMap<String> isoYMap = tileNameMap.get(isoX);
        if (!isoYMap.containsKey(isoY)) {
            isoYMap.put(isoY, TILE_NAME_PREFIX + isoX + "-" + isoY);
        }
        return isoYMap.get(isoY);
    }
    
    public TileActor getTileAt(int isoX, int isoY) {
        return (TileActor) findActor(getTileName(isoX, isoY));
    }
    
    public TileActor getTileAt(int isoX, int isoY, boolean createTileActor) {
        return getTileAt(isoX, isoY, createTileActor, TiledAsset.BASE_BORDER_TILE);
    }
    
    /**
     * Returns null when no tile has that name and createTileActor is false. A created tile is
     * water when isoX is at or below Config.FINAL_BORDER_START_ISOX, otherwise land.
     */
    public TileActor getTileAt(int isoX, int isoY, boolean createTileActor, TiledAsset tAsset) {
        TileActor tileActor = (TileActor) findActor(getTileName(isoX, isoY));
        if (tileActor == null && createTileActor) {
            TileActor.TileType tileType = TileActor.TileType.LAND;
            if (isoX <= Config.FINAL_BORDER_START_ISOX) {
                tileType = TileActor.TileType.WATER;
            }
            tileActor = new TileActor(tAsset, isoX, isoY, tileType);
            KiwiGame.gameStage.baseTileGroup.addActor(tileActor);
        }
        return tileActor;
    }
    
    @Override
    public void act(float delta) {
        // Base tiles do not act; super.act(delta) is deliberately skipped.
    }
}
