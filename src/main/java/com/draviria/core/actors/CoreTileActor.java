package com.draviria.core.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.core.assets.ISpriteCacheAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.utility.PathFinder;
import com.draviria.core.utility.Utility;

import java.util.Random;

public abstract class CoreTileActor implements ISpriteCacheAsset {

	/** shared random generator. */
	public static Random random = new Random();
	
	/** iso x coords of this tile. */
	public short isoX = 0;

	/** iso y coord of this tile. */
	public short isoY = 0;

	/** used to reference last placed actor over this tile. */
	public CorePlaceableActor placedActor = null;

	/** identifier used for this tile. */
	protected int uniqueId = 0;
	
	/** x axis value of the tile placed on map. */
	protected float x;

	/** y axis value of the tile placed on map. */
	protected float y;

	/**
	 * Selects which free-tile map lock and unlock update.
	 */
	private ITileType tileType = TileGroup.TileType.DEFAULT;

	/** defines if tile needs to redrawn or not in spriteCache. */
	private boolean isTileDirty = false;
	
	/** storing tile status if its walkable or not */
	private boolean isWalkable = true;
	
	private PathFinder.PathFinderData pathFinderData;

	Vector2 center;
	
	/**
	 * constructor with iso tile coordinates and default {@link ITileType}
	 * @param isoX -  iso x coordinate
	 * @param isoY -  iso y coordinate
	 */
	public CoreTileActor(short isoX, short isoY) {
		this(isoX, isoY, TileGroup.TileType.DEFAULT);
	}
	
	/**
	 * constructor with iso tile coordinates and given {@link ITileType}
	 * @param isoX - iso x coordinate
	 * @param isoY - iso y coordinate
	 * @param tileType - specific {@link ITileType}
	 */
	public CoreTileActor(short isoX, short isoY, ITileType tileType) {
		this.isoX = isoX;
		this.isoY = isoY;
		this.tileType = tileType;
		uniqueId = CoreConfig.getUniqueCoordinate(isoX, isoY);
	}

	public CorePlaceableActor getPlaceableActor() {
		return placedActor;
	}

	/**
	 * @return unique identifier built from the iso coordinates of this tile
	 */
	public int getUniqueId() {
		return uniqueId;
	}

	/**
	 * method used to convert iso-coords to map coords.
	 * @param isoX - iso x coordinate
	 * @param isoY - iso y coordinate
	 * @param coords
	 * @return in orthogonal coordinates
	 */
	public static Vector2 getMapCoordsFromIsoCoords(int isoX, int isoY,	Vector2 coords) {
		int tilewidth = TiledAsset.getTileWidth();
		int tileheight = TiledAsset.getTileHeight();
		// Halving uses integer division before scaling: with a 64x32 tile and iso (3,1), x = 32 *
		// 2 = 64 and y = 16 * 4 = 64, each plus the tile offset; an odd width or height loses its
		// remainder.
		coords.x = tilewidth / 2 * (isoX - isoY) + CoreConfig.tileOffset.x;
		coords.y = tileheight / 2 * (isoX + isoY) + CoreConfig.tileOffset.y;
		return coords;
	}

	/**
	 * check if given tile is withn given range of this tile. 
	 * @param withinRange - tile to be checked
	 * @param distance - range in tiles
	 * @return true if tile is w/ in range of this tile
	 */
	public boolean isWithin(CoreTileActor withinRange, int distance) {
		// Square range, inclusive on all sides; distance 0 matches only the same coordinates, and
		// a negative distance never matches.
		if ((isoX >= withinRange.isoX - distance
				&& isoX <= withinRange.isoX + distance && isoY <= withinRange.isoY
				+ distance)
				&& (isoY >= withinRange.isoY - distance)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * This method gives angle between a point and the tile. This angle starts
	 * from the tiles chosen and is in counterclockwise direction.
	 * 
	 * @param point
	 *            - to whom we need to find the angle.
	 * @return angle between the point and the tile.
	 */
	public double getAngle(CoreTileActor point) {
		double angle = Math.atan2(point.getY() - this.getY(), point.getX() - this.getX());
		angle *= MathUtils.radiansToDegrees; // 180/PI;
		// atan2 yields -180..180; negative results are shifted so the angle runs 0..360,
		// counterclockwise from +X.
		angle = (angle < 0) ? (angle + (double) 360) : (angle);
		return angle;
	}

	/**
	 * used to find angle of tile w.r.t. given tile.
	 * @param tile
	 */
	public double getAngleFromTile(CoreTileActor tile) {
		// Angle from the given tile to this one. Vertical alignment is handled first to avoid
		// dividing by zero; coincident tiles give 90.
		if ((this.getX() - tile.getX()) == 0 && (this.getY() - tile.getY()) >= 0) {
			return 90d;
		} else if ((this.getX() - tile.getX()) == 0 && (this.getY() - tile.getY()) < 0) {
			return 270d;
		}
		double angle = Math.atan((this.getY() - tile.getY())
				/ (this.getX() - tile.getX()));
		angle = angle * MathUtils.radiansToDegrees;
		// atan only covers -90..90, so the quadrant is fixed from the signs: the two left
		// quadrants add 180, the remaining cases add 360, putting the lower right in 270..360.
		if (((this.getY() - tile.getY()) >= 0)
				&& ((this.getX() - tile.getX()) > 0)) {
			return angle;
		} else if (((this.getY() - tile.getY()) >= 0)
				&& ((this.getX() - tile.getX()) < 0)) {
			return (angle + 180);
		} else if (((this.getY() - tile.getY()) < 0)
				&& ((this.getX() - tile.getX()) < 0)) {
			return (angle + 180);
		} else {
			return (angle + 360);
		}
	}

	/**
	 * This method gives angle between a point and the tile. This angle starts
	 * from the tiles chosen and is in counterclockwise direction.
	 * 
	 * @param point
	 *            - to whom we need to find the angle.
	 * @return angle between the point and the tile.
	 */
	public double getAngle(CorePlaceableActor point) {
		// Aims at the actor's footprint centre; multiplication happens before halving, so 3 tiles
		// of height 32 give an offset of 48.
		double angle = Math.atan2(point.getY()
				+ point.getTilesY() * TiledAsset.getTileHeight() / 2 - this.getY(),
				point.getX() + point.getTilesX()
						* TiledAsset.getTileWidth() / 2 - this.getX());
		angle *= MathUtils.radiansToDegrees; // 180/PI;
		angle = (angle < 0) ? (angle + (double) 360) : (angle);
		return angle;
	}

	public void lock(CorePlaceableActor actor) {
		// Only the free map for this tile's own type is touched, keyed by the coordinate-derived
		// unique id.
		IntMap<CoreTileActor> freeTileMap = getParentTileGroup().getFreeTileMap(tileType);
		if (freeTileMap.containsKey(getUniqueId())) {
			freeTileMap.remove(getUniqueId());
		}
		// placedActor must be set before checkWalkable, which reads it; failed paths are reset
		// because walkability may have changed.
		placedActor = actor;
		checkWalkable();
		PathFinder.resetFailedPaths();
	}
	
	protected TileGroup getParentTileGroup() {
		return Utility.getMainGame().getFluidStage().baseTileGroup;
	}
	
	/**
	 * Mirror of lock: the tile goes back into the free map of its own type, and the actor is
	 * cleared before walkability is recomputed.
	 */
	public void unlock() {
		IntMap<CoreTileActor> freeTileMap = getParentTileGroup().getFreeTileMap(tileType);
		if (!freeTileMap.containsKey(getUniqueId())) {
			freeTileMap.put(getUniqueId(), this);
		}
		placedActor = null;
		checkWalkable();
		PathFinder.resetFailedPaths();
	}
	
	/**
	 * A null actor means any placed actor blocks; a non-null actor may overlap its own tiles. The
	 * footprint is tilesX by tilesY from this tile toward +X and +Y; a tile off the map makes it
	 * unavailable, and zero in either size gives true. tileType only reaches the precondition
	 * hook.
	 */
	public boolean isAvailable(CorePlaceableActor actor, int tilesX, int tilesY, ITileType tileType) {
		if(!checkPreConditionforAvailability(tilesX, tilesY, tileType)) {
			return false;
		}
		if (tilesX == 1 && tilesY == 1) {
			if (placedActor == null
					|| (placedActor != null && placedActor == actor)) {
				return true;
			}
			return false;
		}

		CoreTileActor nextXTile = this; 
		for (int i = 0; i < tilesX; ++i) {
			if (nextXTile == null) {
				return false;
			}
			CoreTileActor nextYTile = nextXTile;
			for (int j = 0; j < tilesY; ++j) {
				if (nextYTile == null) {
					return false;
				}
				if (nextYTile.placedActor == null
						|| (actor != null && nextYTile.placedActor == actor)) {
					nextYTile = nextYTile.getNextTileActorOnYAxis();
				} else {
					return false;
				}
			}
			nextXTile = nextXTile.getNextTileActorOnXAxis();
		}

		return true;
	
	}
	
	/**
	 * Hook for subclasses; the base class accepts every size and type.
	 */
	public boolean checkPreConditionforAvailability(int tilesX, int tilesY, ITileType tileType) {
		return true;
	}
	
	public boolean isAvailable(int tilesX, int tilesY, ITileType tileType) {
		return isAvailable(null, tilesX, tilesY, tileType);
	}
	
	public boolean isAvailable(CorePlaceableActor actor) {
		// Uses the actor's own footprint and this tile's type.
		return isAvailable(actor, actor.getTilesX(), actor.getTilesY(), tileType);
	}
	
	public boolean isAvailable(int tilesX, int tilesY) {
		return isAvailable(null, tilesX, tilesY, tileType);
	}

	/**
	 * places the given actor on this tile after taking offset into account.
	 * @param actor - actor to be place on this tile
	 */
	public void move(CorePlaceableActor actor) {
		actor.setX(getX() + actor.getXOffset());
		actor.setY(getY() + actor.getYOffset());
	}

	/**
	 * get the x , y position of the position of the tile if actor is placed on.
	 * @param actor
	 * @return point
	 */
	public Vector2 getPosition(CorePlaceableActor actor, Vector2 position) {
		// Centres the actor horizontally over the tile: a 128-wide actor on a 64-wide tile sits 32
		// left of the tile's x.
		return position.set(getX()
				- (actor.getWidth() / 2 - this.getWidth() / 2), getY());
	}

	/**
	 * @return previous x axis tile next to this tile.
	 */
	public CoreTileActor getPrevTileActorOnXAxis(int distance) {
		return getNextTile(-distance, 0);
	}

	public CoreTileActor getPrevTileActorOnXAxis() {
		return getPrevTileActorOnXAxis(1);
	}

	/**
	 * @return next x axis tile next to this tile.
	 */
	public CoreTileActor getNextTileActorOnXAxis(int n) {
		return getNextTile(n, 0);
	}
	
	public CoreTileActor getNextTileActorOnXAxis() {
		return getNextTileActorOnXAxis(1);
	}

	/**
	 * @return previous yAxis tile next to this tile.
	 */
	public CoreTileActor getPrevTileActorOnYAxis(int distance) {
		return getNextTile(0, -distance);
	}

	public CoreTileActor getPrevTileActorOnYAxis() {
		return getPrevTileActorOnYAxis(1);
	}

	/**
	 * @return next y axis tile next to this tile.
	 */
	public CoreTileActor getNextTileActorOnYAxis(int n) {
		return getNextTile(0, n);
	}
	
	public CoreTileActor getNextTileActorOnYAxis() {
		return getNextTileActorOnYAxis(1);
	}


	/**
	 * @return next tile next to this tile.
	 */
	public CoreTileActor getNextTile(int nextX, int nextY) {
		// Offsets are in iso tiles; callers treat a null result as no tile there.
		return Utility.getMainGame().getFluidStage().baseTileGroup.getTileAt(
				(isoX + nextX), (isoY + nextY));
	}

	protected void checkWalkable() {
		// An occupied tile stays walkable when the actor is walkable or the tile lies in its walk
		// strip; the two bounds are ORed: with base (10,10), walkTilesX 1 and walkTilesY 0, tile
		// (10,12) is walkable and (11,12) is not.
		isWalkable = (placedActor == null
			|| (placedActor != null && (placedActor.isWalkable() || (placedActor.getBasePrimaryTile() != null && (isoX < placedActor.getBasePrimaryTile().isoX + placedActor.getWalkTilesX() || isoY < placedActor.getBasePrimaryTile().isoY + placedActor
			.getWalkTilesY())))));
	}
	
	public boolean isWalkable() {
		return isWalkable;
	}
	
	public boolean isWalkable(CorePlaceableActor actor) {
		return isWalkable();
	}
	
	public boolean isWalkable(ITileType tileType) {
		if (!this.tileType.equals(tileType)) {
			return false;
		}
		return isWalkable();
	}

	/**
	 * places the given actor on this tile and will make this tile as primary
	 * tile for given actor.
	 * 
	 * @param actor
	 * @return true if place was successful.
	 */
	public boolean place(CorePlaceableActor actor) {
		// The footprint grows toward +X and +Y, so on the last column or row the anchor is shifted
		// back: with mapEndX 50 and a 3-wide actor, placement restarts from isoX 48 to cover
		// 48..50. The recursive call re-runs both edge checks.
		if (this.isoX == CoreConfig.mapEndX && !actor.isPlaceableOutSideBaseArea()
				&& actor.getTilesX() > 1) {
			CoreTileActor nextTile = getPrevTileActorOnXAxis(actor.getTilesX() - 1);
			return (nextTile != null) ? nextTile.place(actor) : false;
		} else if (this.isoY == CoreConfig.mapEndY && !actor.isPlaceableOutSideBaseArea()
				&& actor.getTilesY() > 1) {
			CoreTileActor nextTile = getPrevTileActorOnYAxis(actor.getTilesY() - 1);
			return (nextTile != null) ? nextTile.place(actor) : false;
		} else {
			
			if(actor.tileLockable()) {
				// Base tiles are cleared first because lockAllTiles appends every locked tile to
				// the actor's list. Only lockable actors claim tiles; others are just positioned.
				actor.clearBaseTiles();
				lockAllTiles(actor);
			}
			actor.modifyBasePrimaryTile(this);

			move(actor);
			return true;
		}
	}

	/**
	 * Every footprint tile must exist; a missing neighbour throws NullPointerException here,
	 * unlike isAvailable, which returns false.
	 */
	public void lockAllTiles(CorePlaceableActor actor) {
		CoreTileActor nextXTile = this;
		for (int i = 0; i < actor.getTilesX(); ++i) {
			CoreTileActor nextYTile = nextXTile;
			for (int j = 0; j < actor.getTilesY(); ++j) {
				nextYTile.lock(actor);
				actor.getAllBaseTiles().add(nextYTile);
				nextYTile = nextYTile.getNextTileActorOnYAxis();
			}
			nextXTile = nextXTile.getNextTileActorOnXAxis();
		}
	}

	public String toString() {
		return "[Tile :: isoX:" + isoX + ", isoY:" + isoY + "] " + super.toString();
	}

	/**
	 * Equality and hash use only iso coordinates, so tiles of different types at one coordinate
	 * are equal.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + isoX;
		result = prime * result + isoY;
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CoreTileActor))
			return false;
		CoreTileActor other = (CoreTileActor) obj;
		if (isoX != other.isoX)
			return false;
		if (isoY != other.isoY)
			return false;
		return true;
	}

	public ITileType getTileType() {
		return tileType;
	}

	/**
	 * returns if tile needs to be redrawn or not in spriteCache.
	 * @return true if redraw is required
	 */
	public boolean isTileDirty() {
		return isTileDirty;
	}

	/**
	 * setting if specific tile needs to redrawn or not.
	 * @param isTileDirty
	 */
	public void setTileDirty(boolean isTileDirty) {
		this.isTileDirty = isTileDirty;
	}

    public float distanceFrom(CoreTileActor tile) {
        float x = tile.isoX - isoX;
        float y = tile.isoY - isoY;
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Skips the square root for comparisons; gives the same ordering as distanceFrom.
     */
    public float squareDistanceFrom(CoreTileActor tile) {
        float x = tile.isoX - isoX;
        float y = tile.isoY - isoY;
        return x * x + y * y;
    }

    /**
     * Tiles on one anti-diagonal share a z order: (2,3) and (4,1) both give 6.
     */
    public int getZOrder() {
        return (isoX + isoY + 1);
    }

    // util methods to extract tiles
	public static CoreTileActor getTileActorAt(int coordinateX, int coordinateY) {
		return Utility.getMainGame().getFluidStage().baseTileGroup.getTileAt(coordinateX, coordinateY);
	}

	public static CoreTileActor removeTileActorAt(int coordinateX, int coordinateY) {
		return Utility.getMainGame().getFluidStage().baseTileGroup.remove(coordinateX, coordinateY);
	}

    /**
     * searches for location nearest to location, ring by ring starting at the given radius.
     * @param start
     * @param radius - range to search
     * @param tilesX -tiles on x asis to be avaialble
     * @param tilesY - tiles on y axis to be available
     * @param tileType - tile type to be checked
     * @return free tile.
     */
	public static CoreTileActor findClosestFreeTileWithDimension(CoreTileActor start, int radius, int tilesX, int tilesY ,ITileType tileType) {
		// Past radius 10 the search gives up and returns start even if it is not available, so
		// callers must recheck it.
		if (radius > 10) {
			return start;
		}

		if (start.isAvailable(tilesX, tilesY, tileType)) {
			return start;
		}

		// Each ring starts at (x+r, y+r) and walks four edges of 2r+1 tiles, so corners are
		// checked twice; radius 0 checks only start. From (5,5) with radius 1 the first edge is
		// (6,6), (5,6), (4,6).
		int startX = start.isoX + radius;
		int startY = start.isoY + radius;

		for (int i = 0; i < radius * 2 + 1; ++i) {
			CoreTileActor tile = getTileActorAt((startX - i), startY);
			if (tile != null && tile.isAvailable(tilesX, tilesY, tileType)) {
				return tile;
			}
		}
		startX -= radius * 2;

		for (int j = 0; j < radius * 2 + 1; ++j) {
			CoreTileActor tile = getTileActorAt(startX, (startY - j));
			if (tile != null && tile.isAvailable(tilesX, tilesY, tileType)) {
				return tile;
			}
		}
		startY -= radius * 2;

		for (int j = 0; j < radius * 2 + 1; ++j) {
			CoreTileActor tile = getTileActorAt((startX + j), startY);
			if (tile != null && tile.isAvailable(tilesX, tilesY, tileType)) {
				return tile;
			}
		}
		startX += radius * 2;

		for (int j = 0; j < radius * 2 + 1; ++j) {
			CoreTileActor tile = getTileActorAt(startX, (startY + j));
			if (tile != null && tile.isAvailable(tilesX, tilesY, tileType)) {
				return tile;
			}
		}

		return findClosestFreeTileWithDimension(start, ++radius, tilesX, tilesY, tileType);
	}

	public PathFinder.PathFinderData getPathFinderData() {
		// Created on first use, then reused for this tile.
		if (pathFinderData == null) {
			pathFinderData = new PathFinder.PathFinderData();
		}
		return pathFinderData;
	}

    /** open for extending actor for hit test */
    public CoreTileActor hit (float x, float y, boolean touchable) {
        // The four tests together mean |x - halfX| / halfX + |y - halfY| / halfY <= 1, the diamond
        // inscribed in the bounds: on a 64x32 tile (32,0) passes and (0,0) fails.
        final float havefY = getHeight() / 2.0f;
        final float halfX = getWidth() / 2.0f;
        // y = 0 is the bottom of the sprite
        // inside diamond check
        if ( (x - halfX) / halfX + (y - havefY) / havefY <= 1  &&
            (x - halfX) / -halfX + (y - havefY) / havefY <= 1  &&
            (x - halfX) / -halfX + (y - havefY) / -havefY <= 1 &&
            (x - halfX) / halfX + (y - havefY) / -havefY <= 1) {
            return this;
        } else {
            return null;
        }
    }
    
    public void tap(float x, float y, int count) {
    	
    }

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	public Vector2 getCenter() {
		// Computed once from position and size at the first call; later moves or resizes are not
		// reflected.
		if(center == null) {
			center = new Vector2(getX() + (getWidth()/2.0f) , getY() + (getHeight()/2.0f));
		}
		return center;
	}

	public static class TileBlock {
		public int startX;
		public int startY;
		public int width;
		public int height;

		public TileBlock(int startX, int startY, int width, int height) {
			this.startX = startX;
			this.startY = startY;
			this.width = width;
			this.height = height;
		}

		/** @return true if tile with coordinates is inside this tilesblock */
		public boolean contains(int isoX, int isoY) {
			// Half-open: a block with start 5 and width 3 contains x 5, 6 and 7.
			return isoX >= startX && isoY >= startY && isoX < (startX + width) && isoY < (startY + height);
		}
	}

	private TileBlock tilesBlock;

	public TileBlock getTilesBlock () {
		return tilesBlock;
	}

	public void setTilesBlock (TileBlock tilesBlock) {
		this.tilesBlock = tilesBlock;
	}

	/**
	 *
	 * @param tile - tile with which to do the check
	 * @return true if tile is inside the same tilesblock
	 */
	public boolean isInSameBlock (CoreTileActor tile) {
		// Blocks are compared by reference; a tile with no block is only in the same block as
		// itself.
		return tile.equals(this) || (getTilesBlock() != null && getTilesBlock() == tile.getTilesBlock());
	}

	/**
	 * given an existing ray from any vector to tile, check if there is an uninterrupted straight line from that ray till this tile.
	 * @param fromVec 2d vector
	 * @param toTile tile to which to check if there is uninterrupted straight line
	 * @return true if uninterrupted ray till toTile
	 */
	public boolean isInStraightLine (Vector2 fromVec, CoreTileActor toTile) {

		// stop condition - the same tile block
		if (isInSameBlock(toTile)) {
			return true;
		}

		if (isAdjacentTile(toTile)) {
			return isWalkable() && toTile.isWalkable(); // all is well, now both tiles need to be walkable
		}

		// find the point where the collision is with the tile block
		Vector2 collision = findCollidingPoint(fromVec, toTile);
		if (collision == null) {
			return false;
		}

		// get the tile at that point
		int collGridX = Math.round(collision.x);
		int collGridY = Math.round(collision.y);
		// fromVec and the crossing are in iso grid units, so rounding picks the tile whose centre
		// is nearest; the walk then recurses from that tile until it reaches toTile or a tile that
		// is missing or not walkable.
		CoreTileActor collTile = getTileActorAt(collGridX, collGridY);
		if (collTile == null || !collTile.isWalkable()) {
			return false;
		}

		return collTile.equals(toTile) || collTile.isInStraightLine(collision, toTile);
	}

	private boolean isAdjacentTile (CoreTileActor tile) {
		// Includes diagonal neighbours and the tile itself.
		return Math.abs(isoX - tile.isoX) <= 1 && Math.abs(isoY - tile.isoY) <= 1;
	}

	private Vector2 findCollidingPoint (Vector2 fromVec, CoreTileActor toTile) {
		// differences in points
		float dx = toTile.isoX - fromVec.x;
		float dy = toTile.isoY - fromVec.y;

		float minX = Math.min(toTile.isoX, fromVec.x);
		float maxX = Math.max(toTile.isoX, fromVec.x);
		float minY = Math.min(toTile.isoY, fromVec.y);
		float maxY = Math.max(toTile.isoY, fromVec.y);


		TileBlock block = getTilesBlock();
		if (block != null) {
			// Block bounds run from start - 0.6 to start + size - 0.4 in iso units, so a crossing
			// rounds to the tile just outside the block: with startX 5 and width 3 the edges are
			// 4.4 and 7.6, which round to 4 and 8.
			float xLessY = 0.6f; // account for lack of precision
			float minXB = block.startX - xLessY;
			float minYB = block.startY - xLessY;

			float xMoreY = 0.4f;
			float maxXB = block.startX + block.width - xMoreY;
			float maxYB = block.startY + block.height - xMoreY;

			// find x where horizontal line crosses the block
			boolean foundX = false;
			float y = 0;
			float x = 0;
			// test top & bottom block line collision and check if is inside either fromVec or toTile range
			if (dy != 0) { // if line is not horizontal
				if (minYB >= minY) { // bottom line is lower and we are moving up
					x = (fromVec.x + (minYB - fromVec.y) * dx / dy ); // translate from relative 1 to -1 above and below block (ALWAYS in both directions based on dx)
					if (x >= minXB && x <= maxXB && minYB >= minY && x >= minX && x <= maxX) {
						foundX = true;
						y = minYB;
					}
				} else if (maxYB <= maxY) {	// top line is upper and we are moving down
					x = (fromVec.x +
						(maxYB - fromVec.y) * dx / dy ); // translate from relative 1 to -1 above and below block (ALWAYS in both directions based on dx)
					if (x >= minXB && x <= maxXB && x >= minX && x <= maxX) {
						foundX = true;
						y = maxYB;
					}
				}
			}

			// find y where vertial line crosses the block
			boolean foundY = false;
			if (!foundX && dx != 0) {
				if (minXB >= minX) { // left line is rightmost and we are moving left
					y = fromVec.y + (dy / dx) * (minXB - fromVec.x); // translate from relative -1 to 1 left and right of block (ALWAYS in both directions based on dy)

					// now watch for the intersection to be inside the area of the block
					if (y >= minYB && y <= maxYB && y >= minY && y <= maxY) {
						foundY = true;
					} else {
						minXB = x;
					}
					maxXB = minXB;
				} else if (maxXB <= maxX) {// right line is rightmost and we are moving right

					y = fromVec.y + (dy / dx) * (maxXB - fromVec.x); // translate from relative -1 to 1 left and right of block (ALWAYS in both directions based on dy)
					if (y >= minYB && y <= maxYB && y >= minY && y <= maxY) {
						foundY = true;
					} else {
						maxXB = x;
					}
				} else { // we are moving upwards and this is the bottom line of sprite
					maxXB = x;
				}
			} else {
				maxXB = x;
			}

			// A line that crosses this tile's block on neither axis is treated as an error rather
			// than as a blocked line.
			if (!foundX && !foundY) {
				throw new RuntimeException("Could not find intersection point between " + this + " and " + toTile);
			}

			// maxXB is reused to carry the x of the crossing chosen in the branches above; y is
			// its partner coordinate.
			return new Vector2(maxXB, y);
		} else {
			return null;
		}
	}

	private boolean lockForWalking;

	/**
	 * when we need to move the last tile, we need to lock the tile first. that way we prevent movemnent to an already occupied tile but neighbours will be able to move
	 * to the tile even if the path goes through this tile.
	 */
	public void lockForWalking() {
		// Separate from placedActor and isWalkable; nothing in this class reads the flag beyond
		// its getter.
		lockForWalking = true;
	}

	public boolean isLockedForWalking() {
		return lockForWalking;
	}

	/**
	 * after a movement is finished, we call this to remove the lock flag.
	 */
	public void unlockForWalking() {
		lockForWalking = false;
	}

	public boolean hasSameCategoryPlaced(CoreTileActor placeableActor) {
		return false;
	}

	public boolean isCorner(CorePlaceableActor actor) {
		for (int i = -1; i <= 1; ++i) {
			for (int j = -1; j <= 1; ++j) {
				// The 3x3 window includes this tile itself.
				CoreTileActor tile = getNextTile(i, j);
				if (tile == null) {
					// out of bounds counts as a corner
					return true;
				}

				// pretend we are not the actor lest we return true because we are not walkable (ie. we have a placed actor)
				if (actor == null && !tile.isWalkable) {
					return true;
				}

				if (actor != null && !tile.isWalkable(actor)) {
					return true;
				}
			}
		}
		return false;
	}
}
