/*
 * A single isometric ground tile, plus static helpers that find, test and create tiles through the
 * stage's base tile group. The constructor turns iso coordinates into a map position and adds the
 * tile to the TILEACTORS sprite cache list. Every tile draws the shared base border tile asset
 * unflipped and unrotated, at scale 1 and layer 0. Free-tile lookups serve COAST requests from
 * WATER tiles, and availability checks scan those lists with the superclass's per-tile
 * isAvailable. When tiles are created, columns up to Config.FINAL_BORDER_START_ISOX become WATER
 * and columns beyond it become LAND.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.assets.TiledAssetType;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.el.SharedConfig;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TileActor extends CoreTileActor {

    public TileActor(int isoX, int isoY, ITileType tileType) {
        super((short) isoX, (short) isoY, tileType);

        // With isoSize 1 no horizontal shift is applied, so x and y are the plain map position of
        // this tile.
        Vector2 mapCoords = getMapCoordinatesFromIsoCoordinates(isoX, isoY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        this.x = mapCoords.x;
        this.y = mapCoords.y;
        SpriteCacheManager.addAssetToList(SpriteCacheManager.SpriteCacheType.TILEACTORS, this);
    }

    public void doHelperAction(HelperActor helper) {
        helper.walkToTile(this);
    }

    /**
     * True only for a COAST asset whose last column (isoX + width - 1) lands exactly on
     * FINAL_BORDER_START_ISOX. For example, with isoX 10, width 3 and border 12, this gives 10 + 3
     * - 1 = 12, so the result is true.
     */
    private boolean checkAndValidateIfCoastAsset(int width, ITileType tileType) {
        if (TileType.COAST.equals(tileType)) {
            if (isoX + width - 1 == Config.FINAL_BORDER_START_ISOX) {
                return true;
            }
        }
        return false;
    }

    /**
     * LAND is walkable only, while COAST and WATER are sailable only; tap reads isWalkable to
     * decide whether a helper is sent.
     */
    public enum TileType implements ITileType{
        LAND(true , false),
            COAST(false, true),
        WATER(false ,true);

        boolean isWalkable;
        boolean isSailable;

        TileType(boolean isWalkable ,boolean isSailable){
            this.isWalkable = isWalkable;
            this.isSailable = isSailable;
        }

        /**
         * Equal types are similar, and WATER and COAST are similar in either direction. LAND is
         * similar only to LAND.
         */
        @Override
        public boolean areSimilar(ITileType tileType){
            if(this.equals(tileType)){
                return true;
            }
            if(this.equals(TileType.WATER) && tileType.equals(TileType.COAST)){
                return true;
            }
            if(this.equals(TileType.COAST) && tileType.equals(TileType.WATER)){
                return true;
            }
            return false;
        }
    }

    public static TiledAsset getTileAsset() {
        return TiledAsset.getCached(TiledAssetType.BASE, 1, 1);
    }

    /**
     * The flag changes only the scan order, shuffled or plain. The result is the same either way,
     * because any free LAND tile that reports isAvailable for the coordinates returns true.
     */
    public static boolean isAvailable(boolean isRandomTileRequired, int isoX, int isoY) {
        List<CoreTileActor> tileActors;
        if (isRandomTileRequired) {
            tileActors = getRandomFreeTileList(TileType.LAND);
        } else {
            tileActors = getFreeTileList(TileType.LAND);
        }
        for (CoreTileActor tileActor : tileActors) {
            if (tileActor.isAvailable(isoX, isoY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isAvailable, but over free LAND tiles with the helpers' base tiles removed.
     */
    public static boolean isAvailableExcludingHelper(int isoX, int isoY) {
        List<CoreTileActor> tileActors;
        tileActors = getAllFreeTilesExcludingHelpers(TileType.LAND);

        for (CoreTileActor tileActor : tileActors) {
            if (tileActor.isAvailable(isoX, isoY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Casts to PlaceableActor to read its tile type, so any other CorePlaceableActor subclass
     * throws ClassCastException.
     */
    public boolean isAvailable(CorePlaceableActor placeableActor) {
        return super.isAvailable(placeableActor, placeableActor.getTilesX(), placeableActor.getTilesY(), ((PlaceableActor) (placeableActor)).getTileType());
    }

    /**
     * Passes when this tile's type matches exactly. It also passes, whatever this tile's type, for
     * a COAST asset whose right edge meets the final border.
     */
    public boolean checkPreConditionforAvailability(int width, int height, ITileType tileType) {
        if (getTileType().equals(tileType)) {
            return true;
        } else if(checkAndValidateIfCoastAsset(width,tileType)) {
            return true;
        }
        return false;
    }

    public boolean hasPath() {
        return (placedActor != null && placedActor.isPath());
    }

    /**
     * When the group has no free tile of the type and returnRelative is set, falls back to the
     * base tile of a random RelativeActor; that result can still be null.
     */
    public static TileActor getRandomFreeTile(ITileType tileType ,boolean returnRelative) {
        CoreTileActor tileActor = KiwiGame.gameStage.baseTileGroup.getRandomFreeTile(tileType);
        if(returnRelative && tileActor == null){
            tileActor = getRandomRelativeActorTile();
        }
        return (TileActor) tileActor;
    }

    /**
     * COAST is served from WATER tiles, matching getFreeTileList; there is no relative-actor
     * fallback on this path.
     */
    public static TileActor getRandomFreeTile(TileType tileType) {
        CoreTileActor tileActor = null;
        if(TileType.COAST.equals(tileType)){
            tileActor = getRandomFreeTile(TileType.WATER ,false);
        }else{
            tileActor = getRandomFreeTile(tileType ,false);
        }
        return (TileActor) tileActor;
    }

    /**
     * Picks uniformly among the relative actors with the shared random; returns null when there
     * are none.
     */
    public static TileActor getRandomRelativeActorTile(){
        List<RelativeActor> relativeActorList = RelativeActor.getRelativeActorList();
        if(relativeActorList.size() > 0){
            RelativeActor relativeActor = relativeActorList.get(random.nextInt(relativeActorList.size()));
            return relativeActor.getBasePrimaryTile();
        }else {return null; }
    }

    /**
     * Converts the viewport centre into stage coordinates and hit-tests the base tile group. The
     * result is null when nothing is hit.
     */
    public static TileActor getScreenCenterTileActor() {
        int centerX = Config.viewportWidth / 2;
        int centerY = Config.viewportHeight / 2;
        Vector2 vector2 = new Vector2();
        vector2.set(centerX, centerY);
        KiwiGame.gameStage.screenToStageCoordinates(vector2);
        return (TileActor) KiwiGame.gameStage.baseTileGroup.hit(vector2.x, vector2.y, true);
    }

    /**
     * A tile holding a non-path actor stops after the superclass tap. Otherwise, outside edit mode
     * on a walkable tile, the nearest free helper acts here. In edit mode without purchase mode,
     * the context actor is removed. The last selected expansion is disabled in every case that
     * gets this far.
     */
    @Override
    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
        if (placedActor != null && !placedActor.isPath()) {
            return;
        }
        if (!KiwiGame.gameStage.editMode && ((TileType) (getTileType())).isWalkable) {
            Helper.actWithNearestFreeHelper(this);
        }
        if (!KiwiGame.gameStage.purchaseMode && KiwiGame.gameStage.editMode == true) {
            KiwiGame.gameStage.removeContextActor();
        }
        BorderActor.disableLastSelectedExpansion();
    }

    /**
     * Compares the user assets placed on both tiles; false when the other tile is null or either
     * tile is empty.
     */
    @Override
    public boolean hasSameCategoryPlaced(CoreTileActor tileActor) {
        if (placedActor != null && tileActor != null && tileActor.placedActor != null) {
            return ((PlaceableActor) (this.placedActor)).userAsset.hasSameAsset(((PlaceableActor) (tileActor.placedActor)).userAsset);
        }
        return false;
    }

    /**
     * The screen-centre tile is swapped for the default game centre when it sits on the wrong side
     * of the final border. LAND needs isoX above the border; COAST and WATER need isoX <= border -
     * tilesX. For example, with border 20 and tilesX 3, a water centre at isoX 18 exceeds 17 and
     * is swapped.
     */
    public static CoreTileActor findClosestFreeTileOnScreenCenter(int tilesX ,int tilesY ,TileType tileType){
        CoreTileActor centerTile = getScreenCenterTileActor();
        if(centerTile == null) {
            int[] centerCoords = Config.getDefaultGameCenterCoords(tileType,tilesX);
            centerTile  = CoreTileActor.getTileActorAt(centerCoords[0], centerCoords[1]);
        }else{
            switch (tileType) {
                case LAND:
                    if(centerTile.isoX <= Config.FINAL_BORDER_START_ISOX){
                        int[] centerCoords = Config.getDefaultGameCenterCoords(tileType, tilesX);
                        centerTile = CoreTileActor.getTileActorAt(centerCoords[0], centerCoords[1]);
                    }
                    break;

                case COAST:
                case WATER:
                    if(centerTile.isoX > (Config.FINAL_BORDER_START_ISOX - tilesX)) {
                        int[] centerCoords = Config.getDefaultGameCenterCoords(tileType, tilesX);
                        centerTile = CoreTileActor.getTileActorAt(centerCoords[0], centerCoords[1]);
                    }
                    break;
            }
        }
        // Handles the case where no tile exists at the default centre coordinates.
        if(centerTile == null) {
            centerTile = TileActor.getRandomFreeTile(tileType);
        }
        // A footprint search runs only with a start tile and at least one free tile of the type.
        // Otherwise the start tile itself, possibly null, is returned.
        if(centerTile != null && getFreeTileList(tileType).isEmpty() == false)
        return CoreTileActor.findClosestFreeTileWithDimension(centerTile, 0, tilesX, tilesY, tileType);
        else
            return centerTile;
    }

    public static Vector2 getMapCoordinatesFromIsoCoordinates(int isoX, int isoY, int mapHeight, Vector2 vector2) {
        return getMapCoordinatesFromIsoCoordinatesIsoSize(isoX, isoY, mapHeight, 1, vector2);
    }

    /**
     * Shifts x left by half a tile width for each iso size unit beyond 1, so wider footprints stay
     * centred. For example, tileWidth 64 and isoSize 3 give x -= 32 * 2 = 64.
     */
    public static Vector2 getMapCoordinatesFromIsoCoordinatesIsoSize(int isoX, int isoY, int mapHeight, int isoSize, Vector2 vector2) {
        vector2 = getMapCoordsFromIsoCoords(isoX, isoY, vector2);
        int tileWidth = TiledAsset.getTileWidth();
        vector2.x = vector2.x - (tileWidth / 2 * (isoSize - 1));
        return vector2;
    }

    /**
     * Removes the placed actor from the stage and clears this slot only when its name contains
     * SECOND_BORDER_FOG_NAME. Returns whether anything was removed.
     */
    public boolean makePlaceForSecondBorderForest() {
        if (placedActor == null || !placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME)) {
            return false;
        }
        KiwiGame.gameStage.removeActor(placedActor);
        placedActor = null;
        return true;
    }

    public boolean makePlaceForFirstLandFogBorder(){
        // Narrower match than makePlaceForSecondBorderForest: the name must contain
        // SECOND_BORDER_FOG_NAME with the digit 1 appended.
        if (placedActor == null || !placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME+1)) {
            return false;
        }
        KiwiGame.gameStage.removeActor(placedActor);
        placedActor = null;
        return true;
    }

    /**
     * True only when no tile exists yet anywhere in the width by height block. A zero width or
     * height gives true.
     */
    public static boolean isFreeForNewTiles(int baseAbsoluteIsoX, int baseAbsoluteIsoY, int width, int height) {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (getTileActorAt(baseAbsoluteIsoX + i, baseAbsoluteIsoY + j) != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Creates each tile in the block through the column-based WATER/LAND rule. Returns the base
     * tile, or null when checking is requested and any tile in the block already exists.
     */
    public static TileActor createTileActors(int baseAbsoluteIsoX, int baseAbsoluteIsoY, int width, int height, boolean requiredCheckOfOccupation) {
        if (!requiredCheckOfOccupation || isFreeForNewTiles(baseAbsoluteIsoX, baseAbsoluteIsoY, width, height)) {
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    getTileActorAt(baseAbsoluteIsoX + i, baseAbsoluteIsoY + j, true);
                }
            }
            return getTileActorAt(baseAbsoluteIsoX, baseAbsoluteIsoY);
        }
        return null;
    }

    public boolean isPlacedActorSecondBorder() {
        return (placedActor != null && (placedActor.getName().contains(Config.SECOND_BORDER_NAME) || placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME)));
    }

    /**
     * Matches helpers by their base tile's x and y position, whereas isHelperStanding compares
     * tile identity.
     */
    public boolean occupiedByHelper() {
        List<HelperActor> helpers = Helper.getAllHelpers();
        for (HelperActor helper : helpers) {
            if (helper.getBasePrimaryTile() != null && (helper.getBasePrimaryTile().getX() == this.getX() && helper.getBasePrimaryTile().getY() == this.getY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the footprint column by column from this tile. It returns 0 when the footprint runs
     * past existing tiles, and 1 when a tile holds an actor other than placeableActor (any actor
     * counts if that is null). It returns 2 when every tile is free.
     */
    public int isAvailableDebug(PlaceableActor placeableActor, int tilesX, int tilesY) {
        CoreTileActor tileActor = this;
        for (int i = 0; i < tilesX; i++) {
            if (tileActor == null) {
                return 0;
            }
            CoreTileActor tileActorT = tileActor;
            for (int j = 0; j < tilesY; j++) {
                if (tileActorT == null) {
                    return 0;
                }
                if (tileActorT.placedActor != null && (placeableActor == null || tileActorT.placedActor != placeableActor)) {
                    return 1;
                }
                tileActorT = tileActorT.getNextTileActorOnYAxis();
            }
            tileActor = tileActor.getNextTileActorOnXAxis();
        }
        return 2;
    }

    public static TileActor getTileActorAt(int isoX, int isoY) {
        return (TileActor) CoreTileActor.getTileActorAt(isoX, isoY);
    }

    public static TileActor getTileActorAt(int isoX, int isoY,ITileType tileType ,boolean create) {
        return (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY,create ,tileType);
    }

    /**
     * When not creating, the type stays null and is only used for lookup.
     */
    public static TileActor getTileActorAt(int isoX, int isoY, boolean create) {
        TileType type = null;
        if(create){
            if(isoX <= Config.FINAL_BORDER_START_ISOX)
                type = TileType.WATER;
            else
                type = TileType.LAND;
        }
        return (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY,create ,type);
    }

    /**
     * Shuffled free tiles minus every helper base tile; the cast requires the group to return a
     * LinkedList.
     */
    public static LinkedList<CoreTileActor> getAllFreeTilesExcludingHelpers(TileType tileType) {
        LinkedList<CoreTileActor> freeTiles = (LinkedList) getRandomFreeTileList(tileType);
        List<TileActor> helperBaseTiles = Helper.getAllHelperBaseTiles();
        for (TileActor helperBase : helperBaseTiles) {
            if (freeTiles.contains(helperBase)) {
                freeTiles.remove(helperBase);
            }
        }
        return freeTiles;
    }

    public boolean isHelperStanding() {
        List<TileActor> helperBaseTiles = Helper.getAllHelperBaseTiles();
        for (TileActor helperBase : helperBaseTiles) {
            if (this == helperBase) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as getAllFreeTilesExcludingHelpers but keeps the group's order.
     */
    public static LinkedList<CoreTileActor> getAllFreeTilesExcludingHelpersNonRandom(TileType tileType) {
        LinkedList<CoreTileActor> freeTiles = (LinkedList) getFreeTileList(tileType);
        List<TileActor> helperBaseTiles = Helper.getAllHelperBaseTiles();
        for (TileActor helperBase : helperBaseTiles) {
            if (freeTiles.contains(helperBase)) {
                freeTiles.remove(helperBase);
            }
        }
        return freeTiles;
    }

    public static List<CoreTileActor> getFreeTileList(ITileType tileType) {
        if(tileType.equals(TileType.COAST))
        return KiwiGame.gameStage.baseTileGroup.getFreeTileList(TileType.WATER);
        else
        return KiwiGame.gameStage.baseTileGroup.getFreeTileList(tileType);
    }

    /**
     * Collections.shuffle reorders the list obtained from getFreeTileList in place.
     */
    public static List<CoreTileActor> getRandomFreeTileList(ITileType tileType) {
        List<CoreTileActor> tileActors = getFreeTileList(tileType);
        Collections.shuffle(tileActors);
        return tileActors;
    }

    /**
     * Initializes GameTiledAsset lazily when the border tile has not been set, then reports
     * whether its texture is loaded.
     */
    public static boolean isTileActorTextureLoaded() {
        if (GameTiledAsset.BASE_BORDER_TILE == null) {
            GameTiledAsset.initialize();
        }
        return GameTiledAsset.BASE_BORDER_TILE.isLoaded();
    }

    @Override
    public TextureRegion getTextureRegion() {
        return GameTiledAsset.BASE_BORDER_TILE.getTextureRegion();
    }

    @Override
    public float getWidth() {
        return GameTiledAsset.BASE_BORDER_TILE.getWidth();
    }

    @Override
    public float getHeight() {
        return GameTiledAsset.BASE_BORDER_TILE.getHeight();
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
    public int getLayer() {
        return 0;
    }

    @Override
    public float getRotation() {
        return 0;
    }

    @Override
    public float getScaleX() {
        return 1;
    }

    @Override
    public float getScaleY() {
        return 1;
    }

    public boolean handleTouchDrag() {
        return false;
    }

}
