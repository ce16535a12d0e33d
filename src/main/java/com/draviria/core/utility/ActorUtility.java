/*
 * Converts actor-local points to stage coordinates and searches the tile grid for usable tiles.
 * Coordinate conversion walks the actor's parent chain, scaling and then offsetting at each level.
 * The scans fetch tiles one cell at a time through CoreTileActor.getTileActorAt along a single row
 * or column. A tile is kept either when it is walkable for the given type or when it can hold the
 * requested size. The rectangle methods run these line scans over the four edges of a box.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;

import java.util.ArrayList;
import java.util.List;

public class ActorUtility
{
    /**
     * Mutates and returns the given vector. Starting from the actor itself, each level scales the
     * point by that actor's scale and then shifts it by that actor's position. Example: point
     * (2,3) in an actor at (10,0) with scale 2, whose parent sits at (5,5) with scale 1, becomes
     * (4,6), then (14,6), then (19,11).
     */
    public static Vector2 localToStageCoordinates(Actor actor, Vector2 position)
    {
        Actor currentActor = actor;

        while(currentActor != null)
        {
            position.x *= currentActor.getScaleX();
            position.y *= currentActor.getScaleY();
            position.x += currentActor.getX();
            position.y += currentActor.getY();

            currentActor = currentActor.getParent();
        }

        return position;
    }

    public static List<CoreTileActor> scanXForAvailableTile(int requestedWidth, int requestedHeight, int startX, int endX, int fixedY, boolean isMoveOnly, ITileType tileType)
    {
        List<CoreTileActor> tileActorList = new ArrayList<>();

        // The scan always runs from the lower to the higher index, inclusive, so swapping start
        // and end gives the same list in the same order.
        int minX = Math.min(startX, endX);
        int maxX = Math.max(startX, endX);

        for(int index = minX; index <= maxX; index++)
        {
            // Cells with no tile give null and are skipped.
            CoreTileActor tileActor = CoreTileActor.getTileActorAt(index, fixedY);
            // Move-only scans check walkability alone; the requested width and height matter only
            // to the availability check.
            if(isMoveOnly)
            {
                if(tileActor != null && tileActor.isWalkable(tileType))
                {
                    tileActorList.add(tileActor);
                }
            }
            else
            {
                if(tileActor != null && tileActor.isAvailable(requestedWidth, requestedHeight, tileType))
                {
                    tileActorList.add(tileActor);
                }
            }
        }

        return tileActorList;
    }

    public static List<CoreTileActor> scanYForAvailableTile(int requestedWidth, int requestedHeight, int fixedX, int startY, int endY, boolean isMoveOnly, ITileType tileType)
    {
        List<CoreTileActor> tileActorList = new ArrayList<>();

        int minY = Math.min(startY, endY);
        int maxY = Math.max(startY, endY);

        for(int index = minY; index <= maxY; index++)
        {
            CoreTileActor tileActor = CoreTileActor.getTileActorAt(fixedX, index);
            if(isMoveOnly)
            {
                if(tileActor != null && tileActor.isWalkable(tileType))
                {
                    tileActorList.add(tileActor);
                }
            }
            else
            {
                if(tileActor != null && tileActor.isAvailable(requestedWidth, requestedHeight, tileType))
                {
                    tileActorList.add(tileActor);
                }
            }
        }

        return tileActorList;
    }

    /**
     * Collects matching tiles on the box outline in this order: row startY, row endY, column
     * startX, column endX. Corner cells lie on both a row and a column, so a matching corner
     * appears twice. If startY equals endY, the whole row is added twice.
     */
    public static List<CoreTileActor> scanForAvailableTiles(int requestedWidth, int requestedHeight, int startX, int endX, int startY, int endY, boolean isMoveOnly, ITileType tileType)
    {
        List<CoreTileActor> tilesActorsList = scanXForAvailableTile(requestedWidth, requestedHeight, startX, endX, startY, isMoveOnly, tileType);
        tilesActorsList.addAll(scanXForAvailableTile(requestedWidth, requestedHeight, startX, endX, endY, isMoveOnly, tileType));

        tilesActorsList.addAll(scanYForAvailableTile(requestedWidth, requestedHeight, startX, startY, endY, isMoveOnly, tileType));
        tilesActorsList.addAll(scanYForAvailableTile(requestedWidth, requestedHeight, endX, startY, endY, isMoveOnly, tileType));

        return tilesActorsList;
    }

    /**
     * Checks the same four edges in the same order and stops at the first edge with a match,
     * returning that edge's lowest-index tile. Returns null when no edge has one. The list is
     * still empty whenever addAll runs, so get(0) always comes from the latest scan.
     */
    public static CoreTileActor scanForAvailableTile(int requestedWidth, int requestedHeight, int startX, int endX, int startY, int endY, boolean isMoveOnly, ITileType tileType)
    {
        List<CoreTileActor> tilesActorsList = scanXForAvailableTile(requestedWidth, requestedHeight, startX, endX, startY, isMoveOnly, tileType);
        if(!tilesActorsList.isEmpty()) return tilesActorsList.get(0);

        tilesActorsList.addAll(scanXForAvailableTile(requestedWidth, requestedHeight, startX, endX, endY, isMoveOnly, tileType));
        if(!tilesActorsList.isEmpty()) return tilesActorsList.get(0);

        tilesActorsList.addAll(scanYForAvailableTile(requestedWidth, requestedHeight, startX, startY, endY, isMoveOnly, tileType));
        if(!tilesActorsList.isEmpty()) return tilesActorsList.get(0);

        tilesActorsList.addAll(scanYForAvailableTile(requestedWidth, requestedHeight, endX, startY, endY, isMoveOnly, tileType));
        if(!tilesActorsList.isEmpty()) return tilesActorsList.get(0);

        return null;
    }
}
