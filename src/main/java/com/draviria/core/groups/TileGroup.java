/*
 * Indexes isometric tiles in an IntMap cache keyed by a unique coordinate, tracks the left-most
 * and bottom-most tiles, and maps a pixel point to a tile. Tiles enter through addActor, which
 * fills the cache and updates both extreme tiles; the getTileAt overloads read the cache and, when
 * asked to create, build missing tiles through tileCreator and route them back through addActor.
 * Free tiles are kept per tile type in freeTilesMap, filled by setFreeTileMap or getFreeTileMap,
 * and the free-tile queries read those maps. The dirty maps are created on first request, and
 * clear empties all of this state and resets PathFinder's failed paths.
 */
package com.draviria.core.groups;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.PathFinder;
import com.draviria.core.utility.VectorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TileGroup
{
	/**
	 * Shared by every TileGroup; getRandomFreeTile draws its index from it.
	 */
	protected static Random random = new Random();

	/**
	 * This map contains the free tiles (tiles on which no placeableActor is on) available in the current BOARD
	 */
	private Map<ITileType, IntMap<CoreTileActor>>                                             freeTilesMap     = new HashMap<>();
	/**
	 * This map contains the dirty tiles (tiles on which at least one placeableActor is on) available in the current BOARD with it's list of placeableActors
	 */
	private Map<CoreTileActor, List<CorePlaceableActor>>                                      dirtyTileMap;
	/**
	 * This map contains the dirty placeableActors available in the current BOARD with it's list of tiles
	 */
	private Map<CorePlaceableActor, List<CoreTileActor>>                                      dirtyTilePlaceableActorMap;
	/**
	 * A quick reference cache that holds all the tiles for the fast retrieval by coordinates
	 */
	private com.badlogic.gdx.utils.IntMap<CoreTileActor>                                      cache            = null;
	/**
	 * This field points to the left most tile in the current board
	 */
	private CoreTileActor                                                                     leftMostTile;
	/**
	 * This field points to the bottom most tile in the current board
	 */
	private CoreTileActor                                                                     bottomMostTile;
	/**
	 * Used by every overload that takes no tile type; setDefaultTileType replaces it.
	 */
	private ITileType                                                                         defaultTileType  = TileType.DEFAULT;

	/**
	 * Must be set before any getTileAt call with create true, otherwise that call throws a
	 * RuntimeException.
	 */
	public TileCreator tileCreator;

    
	public IntMap<CoreTileActor> getCache()
	{
		return cache;
	}

	/**
	 * The cache and dirty maps are emptied but kept, so later lookups reuse them; with the extreme
	 * tiles nulled, hitOld and getTileAt(float, float) return null until a tile is added again.
	 */
	public void clear()
	{		
		if (cache != null)
			cache.clear();

		freeTilesMap.clear();

		if (dirtyTileMap != null)
			dirtyTileMap.clear();

		if (dirtyTilePlaceableActorMap != null)
			dirtyTilePlaceableActorMap.clear();

		leftMostTile = null;
		bottomMostTile = null;

		PathFinder.resetFailedPaths();
	}

	public void setDefaultTileType(ITileType tileType)
	{
		this.defaultTileType = tileType;
	}

    
    /**
     * Idempotent: an existing cache, and the tiles in it, are left untouched.
     */
    public void initCache()
	{
		if (cache != null)
			return;
		cache = new IntMap<>();
	}


	/**
	 * Only writes the global CoreConfig flag; the group itself keeps no state for it.
	 */
	public void activate(boolean drawOffSetGround)
	{
		CoreConfig.shouldDrawBaseTiles = drawOffSetGround;
	}

	public static interface TileCreator
	{
		CoreTileActor createTile(short isoX, short isoY, ITileType tileType);
	}

    /**
     * Estimates the iso position from pixel offsets against the left-most and bottom-most tiles,
     * as getTileAt(float, float) does, then hit-tests the 3x3 block around it and returns the
     * first tile whose own hit is non-null.
     */
    @Deprecated
    public CoreTileActor hitOld(float x, float y, boolean debug)
    {
        if(leftMostTile == null || bottomMostTile == null)
            return null;

        int xOffset = (int)(x - leftMostTile.getX());
        int xIso = xOffset / (TiledAsset.getTileWidth()/2);

        int yOffset = (int)(y - bottomMostTile.getY());
        int yIso = yOffset / (TiledAsset.getTileHeight()/2);

        int xisoActorPosX = bottomMostTile.isoX + yIso + bottomMostTile.isoY;
        int xisoActorPosY = leftMostTile.isoX + xIso - leftMostTile.isoY;

        int isoXPos =  (xisoActorPosX + xisoActorPosY ) / 2;
        int isoYPos =  (xisoActorPosX - xisoActorPosY ) / 2;

        for(int localIsoX = isoXPos - 1; localIsoX <= isoXPos + 1; localIsoX ++)
            for(int localIsoY = isoYPos - 1; localIsoY <= isoYPos + 1; localIsoY ++)
            {
                CoreTileActor tile = getTileAt(localIsoX, localIsoY);

                if(tile != null)
                {
                    CoreTileActor hitActor = tile.hit(x - tile.getX(), y - tile.getY(), debug);

                    if(hitActor != null)
                        return hitActor;
                }
            }

		return null;
	}

	/**
	 * Reuses the shared scratch vector VectorUtils.tmp3, so its contents are overwritten on every
	 * call. Candidates are tested with localIsoX outer and localIsoY inner, so where tiles overlap
	 * the first hit in that order wins.
	 */
	public CoreTileActor hit(float x, float y, boolean debug)
	{
		float tileWidth = TiledAsset.getTileWidth();
		float tileHeight = TiledAsset.getTileHeight();
		Vector2 temp = VectorUtils.tmp3;

		// Undoes the isometric projection relative to CoreConfig.tileOffset. Example with tile
		// size 64x32 and a zero offset: the point (64, 32) gives temp.x = 1 + 1 = 2 and temp.y =
		// -1 + 1 = 0, so the estimate is iso (2, 0).
		temp.x = (x - CoreConfig.tileOffset.x) / tileWidth + (y - CoreConfig.tileOffset.y) / tileHeight;
		temp.y = -(x - CoreConfig.tileOffset.x) / tileWidth + (y - CoreConfig.tileOffset.y) / tileHeight;

		int isoXPos = Math.round(temp.x);
		int isoYPos = Math.round(temp.y);

		// check the neighbourhood of the estimated tile to compensate for rounding inaccuracy
		for (int localIsoX = isoXPos - 1; localIsoX <= isoXPos + 1; localIsoX++)
			for (int localIsoY = isoYPos - 1; localIsoY <= isoYPos + 1; localIsoY++)
			{
				CoreTileActor tile = getTileAt(localIsoX, localIsoY);

				if (tile != null)
				{
					CoreTileActor hitActor = tile.hit(x - tile.getX(), y - tile.getY(), debug);

					if (hitActor != null)
						return hitActor;
				}
			}

		return null;
	}

	public CoreTileActor getLeftMostTile()
	{
		return leftMostTile;
	}

	public CoreTileActor getBottomMostTile()
	{
		return bottomMostTile;
	}

	/**
	 * getTileAt finds a tile only if its unique id equals CoreConfig.getUniqueCoordinate of its
	 * iso coordinates, since that is the lookup key. A tile with the same id replaces the earlier
	 * entry.
	 */
	public void addActor(CoreTileActor coreTileActor)
	{
		coreTileActor.unlock();

		if(cache == null)
            initCache();

		cache.put(coreTileActor.getUniqueId(), coreTileActor);

		if(leftMostTile == null)
		{
			leftMostTile = coreTileActor;
			bottomMostTile = coreTileActor;
		}
		else
		{
			// Ties replace the current extreme, so a later tile wins. Example: with left-most and
			// bottom-most at (2, 3), adding (1, 5) becomes left-most only, while adding (1, 2)
			// becomes bottom-most only.
			if (coreTileActor.isoX <= leftMostTile.isoX && coreTileActor.isoY >= leftMostTile.isoY)
				leftMostTile = coreTileActor;

			if (coreTileActor.isoX <= bottomMostTile.isoX && coreTileActor.isoY <= bottomMostTile.isoY)
				bottomMostTile = coreTileActor;
		}
	}

	/**
	 * Returns null before any tile has been added or initCache called.
	 */
	public CoreTileActor getTileAt(int isoXpos, int isoYpos)
	{
		if (cache != null)
			return cache.get(CoreConfig.getUniqueCoordinate(isoXpos, isoYpos));
		else 
			return null;
	}
	
	/**
	 * Integer division truncates toward zero. Example with tiles 64x32 and both extreme tiles at
	 * pixel 0 and iso (0, 0): the point (96, 48) gives xIso = 96 / 32 = 3 and yIso = 48 / 16 = 3,
	 * then 3 and 3, so iso (3, 0).
	 */
	public CoreTileActor getTileAt(float x, float y)
	{
		
		if(leftMostTile == null || bottomMostTile == null)
            return null;

        int xOffset = (int)(x - leftMostTile.getX());
        int xIso = xOffset / (TiledAsset.getTileWidth()/2);

        int yOffset = (int)(y - bottomMostTile.getY());
        int yIso = yOffset / (TiledAsset.getTileHeight()/2);

        int xisoActorPosX = bottomMostTile.isoX + yIso + bottomMostTile.isoY;
        int xisoActorPosY = leftMostTile.isoX + xIso - leftMostTile.isoY;

        int isoXPos =  (xisoActorPosX + xisoActorPosY ) / 2;
        int isoYPos =  (xisoActorPosX - xisoActorPosY ) / 2;

        return getTileAt(isoXPos, isoYPos);
	}
	

    public CoreTileActor getTileAt(int isoXpos, int isoYpos, boolean create)
    {
        return getTileAt(isoXpos, isoYpos, create, false, getDefaultTileType());
    }

    private ITileType getDefaultTileType()
    {
        return defaultTileType;
    }

    public CoreTileActor getTileAt(int isoXpos, int isoYpos, boolean create, boolean randomTiles)
    {
        return getTileAt(isoXpos, isoYpos, create, randomTiles, getDefaultTileType());
    }

    public CoreTileActor getTileAt(int isoXpos, int isoYpos, boolean create, ITileType defaultTileType)
    {
        return getTileAt(isoXpos, isoYpos, create, false, defaultTileType);
    }

	/**
	 * The coordinates are cast to short before creation, so values outside the short range wrap. A
	 * created tile goes through addActor, so it enters the cache and can move the extreme tiles.
	 */
	public CoreTileActor getTileAt(int isoXpos, int isoYpos, boolean create, boolean randomTiles, ITileType defaultTileType)
	{   
		CoreTileActor tile = getTileAt(isoXpos, isoYpos);

		if (tile == null && create) {

            if (tileCreator == null)
                throw new RuntimeException("tileCreator is null");
			tile = tileCreator.createTile((short) isoXpos, (short) isoYpos, defaultTileType);
			addActor(tile);
		}

		return tile;
	}

	/**
	 * Only the cache entry is dropped; leftMostTile, bottomMostTile and the free and dirty maps
	 * keep any reference to the tile.
	 */
	public CoreTileActor remove(int isoXpos, int isoYpos)
	{
		CoreTileActor tile = getTileAt(isoXpos, isoYpos);

		if (tile != null)
		{
			removeActor(tile);
		}

		return tile;
	}
	
    /**
     * Scans the default type's free tiles in IntMap iteration order and returns the first the
     * actor accepts.
     */
    public CoreTileActor getFirstAvailableTile(CorePlaceableActor placeableActor)
    {
        List<CoreTileActor> tiles = getFreeTileList(getDefaultTileType());

        for (CoreTileActor tile : tiles) {
            if (placeableActor.canPlaceOn(tile))
                return tile;
        }

        return null;
    }
    
    public CoreTileActor getFirstAvailableTile(int maxIsoX, int maxIsoY)
    {
        List<CoreTileActor> tiles = getFreeTileList(getDefaultTileType());

        for (CoreTileActor tile : tiles) {
            if ( tile.isAvailable(maxIsoX, maxIsoY))
                return tile;
        }

        return null;
    }

    public CoreTileActor getRandomFreeTile()
    {
        return getRandomFreeTile(getDefaultTileType());
    }

    /**
     * Returns null when the type has no free tiles.
     */
    public CoreTileActor getRandomFreeTile(ITileType categoryName)
    {
        List<CoreTileActor> tiles = getFreeTileList(categoryName);
        return getFreeTileList(categoryName).size() > 0 ? tiles.get(random.nextInt(tiles.size())) : null;
    }

    public List<CoreTileActor> getFreeTileList()
    {
        return getFreeTileList(getDefaultTileType());
    }


    /**
     * Copies the values into a new list, so changes to the list do not touch freeTilesMap.
     */
    public List<CoreTileActor> getFreeTileAsArrayList(ITileType categoryName)
	{
		List<CoreTileActor> tiles = new ArrayList<>();

		for(CoreTileActor tile : freeTilesMap.get(categoryName).values())
			tiles.add(tile);

		return tiles;
	}

	/**
	 * Like getFreeTileList, needs an existing map for the type, otherwise a NullPointerException
	 * results.
	 */
	public int getFreeTileSize(ITileType categoryName)
	{
		return freeTilesMap.get(categoryName).size;
	}

	public LinkedList<CoreTileActor> getFreeTileList(ITileType categoryName)
	{
		LinkedList<CoreTileActor> tiles = new LinkedList<>();

		for (CoreTileActor tile : freeTilesMap.get(categoryName).values())
			tiles.add(tile);

		return tiles;
	}

    /**
     * The request is clamped to the free-tile count, distinct random positions are drawn until
     * that count is reached, then one pass keeps tiles whose iteration index was drawn. Example: 5
     * free tiles and a request of 8 returns all 5; a request of 2 drawing {1, 4} returns the
     * second and fifth tiles. A request of zero or less returns an empty list.
     */
    public LinkedList<CoreTileActor> getRandomFreeTiles(ITileType categoryName, int numTiles)
    {
        HashSet<Integer> randomPositions = new HashSet<Integer>();
        numTiles = freeTilesMap.get(categoryName).size < numTiles ? freeTilesMap.get(categoryName).size : numTiles;
        LinkedList<CoreTileActor> tiles = new LinkedList<>();

        while (randomPositions.size() < numTiles)
        {
            randomPositions.add(new Random().nextInt(freeTilesMap.get(categoryName).size));
        }

        int i = 0;
        for (CoreTileActor tile : freeTilesMap.get(categoryName).values()) {
            if (randomPositions.contains(i++))
                tiles.add(tile);
        }

        return tiles;
    }

    public IntMap<CoreTileActor> getFreeTileMap()
    {
        return getFreeTileMap(getDefaultTileType());
    }


    /**
     * The only free-tile accessor that creates a missing map; the list, size and random queries
     * require the map to exist.
     */
    public IntMap<CoreTileActor> getFreeTileMap(ITileType categoryName)
	{
		IntMap<CoreTileActor> map = freeTilesMap.get(categoryName);

		if (map == null)
		{
            freeTilesMap.put(categoryName, new IntMap<CoreTileActor>());
            map = freeTilesMap.get(categoryName);
		}

		return map;
	}

    public void setFreeTileMap(ITileType categoryName, IntMap<CoreTileActor> tileMap)
    {
        freeTilesMap.put(categoryName, tileMap);
    }

    /**
     * Always returns true; the instanceof test is false for null, so a null argument changes
     * nothing.
     */
    public boolean removeActor(CoreTileActor coreTileActor)
	{
		if(cache != null && coreTileActor instanceof CoreTileActor)
			cache.remove(coreTileActor.getUniqueId());

		return true;
	}
	
    /**
     * Created on first request; clear empties it rather than discarding it.
     */
    public Map<CoreTileActor, List<CorePlaceableActor>> getDirtyTileMap()
	{
		if (dirtyTileMap == null)
			dirtyTileMap = new HashMap<>();
		return dirtyTileMap;
	}

    public Map<CorePlaceableActor, List<CoreTileActor>> getDirtyTilePlaceableActorMap()
	{
		if (dirtyTilePlaceableActorMap == null)
            dirtyTilePlaceableActorMap = new HashMap<>();
        return dirtyTilePlaceableActorMap;
	}
	
	/**
	 * The single built-in type; areSimilar returns false even when compared with itself.
	 */
	public static enum TileType implements ITileType {
		DEFAULT;

		public boolean areSimilar(ITileType otherType)  {
			return false;
		}
	}
	
}
