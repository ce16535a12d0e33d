/*
 * Finds a tile path for a placeable actor on a single background worker thread, either by walking
 * a straight row or column or by an A-Star search, and reports success or failure through a
 * listener. findPath takes an instance from a shared pool, resets it and submits it. run picks the
 * search, and each search ends in setFinalPath or onPathFound on success and in onPathFailed on
 * failure; a thrown exception also ends in onPathFailed. The result is a map from a tile's unique
 * id to the next tile toward the destination; smoothenPath shortens it, and callers read it with
 * getNextTile or getFullPath. Parent links, scores and the closed flag live in each tile's
 * PathFinderData, so every instance shares them; the one-thread executor runs searches one after
 * another, and run clears the closed flags afterwards. An instance goes back to the pool only once
 * its search has finished and free has been called, in either order.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.config.CoreConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * PathFinder is used for finding shortest and straight line paths on a background thread.<br/>
 * PathFinder object should not be created directly, use {@link #findPath(CorePlaceableActor ,
 * com.draviria.core.actors.CoreTileActor, CoreTileActor, PathFinderListener, boolean)} to start
 * finding a path<br/>
 * Once path finding is done, data is return back to the caller using {@link
 * PathFinderListener}<br/>
 * A caller that no longer needs the result should release the PathFinder by calling {@link
 * #free()}
 */
public class PathFinder implements Runnable, Pool.Poolable {


    /** Pool of PathFinder instances. */
    private static PathFinderPool pool = new PathFinderPool();
    /**
     * A single worker thread, so only one search at a time writes the per-tile PathFinderData;
     * later findPath calls queue behind a running search.
     */
    private static ExecutorService service = Executors.newFixedThreadPool(1);
    /**
     * Failed shortest-path pairs: a source tile id maps to a map of destination ids, each stored
     * with the value true. All instances share it, and every access synchronizes on the map
     * itself.
     */
    private static IntMap<IntMap<Boolean>> failedPaths = new IntMap<IntMap<Boolean>>();
    private PathFinderListener listener;
    /**
     * Handle of the submitted run, used by reset() to cancel the task when the instance goes back
     * to the pool.
     */
    private Future<?> executorFutureTask;
    /** Path finder starts/ends at these tiles respectively */
    private CoreTileActor sourceTile = null, destinationTile = null;
    // is used most of the places to validate the walkability
    private CorePlaceableActor actor = null;
    /**
     * Both result flags stay false from reset until the search reaches onPathFound or
     * onPathFailed.
     */
    private boolean isPathFound = false;
    private boolean isPathFailed = false;
    /**
     * Chosen per request; straight-line searches use findStraightLinePath, and their failures are
     * not added to failedPaths.
     */
    private boolean isStraightLinePath = false;
    /** OpenArray represent the tiles which has been fetched, but not closed yet */
    private OpenArray opened = new OpenArray();
    /** Closed are the set of tiles which is used for path calculation */
    private Array<CoreTileActor> closed = new Array<CoreTileActor>(false, 16);
    /** Final path are the set of tiles which comes from source to destination */
    private IntMap<CoreTileActor> finalPath = new IntMap<CoreTileActor>();
    /**
     * This flag used to decide when to return the object to the pool, it will be freed only if
     * isFinished and isUnused are true
     */
    private boolean isFinished = false;
    /**
     * Is set when the caller wishes to free the object while path finding is still running
     */
    private boolean isUnused = false;

    /**
     * Scratch map and vector reused by smoothenPath, so a run does not allocate new ones.
     */
    private IntMap<CoreTileActor> tmp = new IntMap<CoreTileActor>();
    private Vector2 tmpVector = new Vector2();

    /**
     * Obtains a PathFinder from the pool and submits it to the path finding executor.
     */
    public static PathFinder findPath(CorePlaceableActor actor, CoreTileActor sourceTile,
                                      CoreTileActor destinationTile, PathFinderListener listener,
                                      boolean isStraightLinePath) {
        // Pooled instances are reused; reset below clears the data left by the previous request
        // before the task is submitted.
        PathFinder pathFinder = pool.obtain();
        pathFinder.listener = listener;
        pathFinder.reset(actor, sourceTile, destinationTile, isStraightLinePath);
        // The task is submitted only after every field is set, so the worker sees a fully prepared
        // instance; the Future is kept so reset() can cancel it.
        pathFinder.executorFutureTask = service.submit(pathFinder);
        return pathFinder;
    }

    @Override
    public String toString() {
        return "Path Finder :: Source tile : " + sourceTile + ", Destination tile : " + destinationTile;
    }

    private void reset(CorePlaceableActor actor, CoreTileActor sourceTile,
                       CoreTileActor destinationTile, boolean isStraightLinePath) {
        this.sourceTile = sourceTile;
        this.destinationTile = destinationTile;
        this.isStraightLinePath = isStraightLinePath;

        // Both lifecycle flags return to false, so a reused instance needs a finished run and a
        // new free() call before it is pooled again.
        isUnused = false;
        isFinished = false;
        isPathFound = false;
        isPathFailed = false;
        this.actor = actor;

        opened.clear();
        // OpenArray reads destinationTile through this back-reference when it computes f scores.
        opened.pathFinder = this;

        closed.clear();
        finalPath.clear();
    }

    @Override
    public void reset() {
        // The pool calls this when an instance is freed: it clears all search data with null
        // tiles, then cancels the task if one was submitted. The listener stays until findPath
        // replaces it.
        reset(null, null, null, false);
        if (executorFutureTask != null)
            executorFutureTask.cancel(true);
    }

    public CoreTileActor getSourceTile() {
        return sourceTile;
    }

    public CoreTileActor getDestinationTile() {
        return destinationTile;
    }

    /**
     * @return true If path between source and destination tile was found
     */
    public boolean isPathFound() {
        return isPathFound;
    }

    /** @return true If no path between source and destination tile could be found */
    public boolean isPathFailed() {
        return isPathFailed;
    }

    /**
     * A caller to the PathFinder should free its object usually after get the initial update about
     * successful/failure
     */
    public void free() {
        // Uses the same lock as run's finally block, so the handoff cannot be missed: while the
        // search is still running this only marks the instance unused and lets run return it to
        // the pool; otherwise it is returned here.
        synchronized (this) {
            if (!isFinished) {
                isUnused = true;
            } else {
                pool.free(this);
            }
        }
    }

    @Override
    public void run() {
        int tilesScanned;
        try {
            long T0 = System.currentTimeMillis();
            // Each search returns the number of tiles it looked at, and it has already notified
            // the listener before returning.
            tilesScanned = (isStraightLinePath) ? findStraightLinePath() : findShortestPath();
            CoreLogger.debug("Path Finder: Time taken : ", (System.currentTimeMillis() - T0));
            CoreLogger.debug("Path Finder: Tiles Scanned : ", tilesScanned);
        } catch (Exception e) {
            // Any exception, including one thrown by a listener callback, is reported as a failed
            // path.
            CoreLogger.debug("Path Finder: Failed to find path", e);
            onPathFailed();
            e.printStackTrace();

        } finally {
            // isClosed lives on the shared tiles, so it must be cleared after every run; otherwise
            // the next search would skip these tiles as already closed.
            resetTilesClosedFlag();
            synchronized (this) {
                // Set under the same lock as free(); if free() was called during the search, the
                // instance is returned to the pool here.
                isFinished = true;
                if (isUnused) {
                    pool.free(this);
                }
            }
        }
    }

    private void resetTilesClosedFlag() {
        for (int i = 0; i < closed.size; i++) {
            (closed.get(i)).getPathFinderData().isClosed = false;
        }
    }

    /**
     * Builds finalPath by walking parent links back from the destination to the source, storing
     * each parent's id mapped to the tile after it. If the search reached a tile in the
     * destination's block but not the destination itself, the destination is hung onto that tile.
     * Example: source S, found tile A with parent S, destination D in A's block; D.parent becomes
     * A, and the walk stores A->D and then S->A.
     */
    private void setFinalPath(CoreTileActor parentTile) {
        if (parentTile != null && !parentTile.equals(destinationTile)) {
            destinationTile.getPathFinderData().parent = parentTile;
        }
        // When the found tile equals the destination, it replaces destinationTile, so the walk
        // starts from the instance whose parent link the search set.
        if (parentTile != null && parentTile.equals(destinationTile)) {
            destinationTile = parentTile;
        }
        CoreTileActor tile = destinationTile;
        CoreTileActor nextTile = null;
        // The loop stops once the source has been recorded as a parent; each step also sets the
        // child link for the forward direction.
        while (nextTile != sourceTile) {
            nextTile = tile.getPathFinderData().parent;
            nextTile.getPathFinderData().child = tile;
            finalPath.put(nextTile.getUniqueId(), tile);
            tile = nextTile;
        }
        onPathFound();
    }

    /**
     * Shortens the path greedily. From the current tile it tries the destination first; while the
     * two are not in a straight line, it steps the candidate one tile back along parent links. The
     * first candidate in line becomes the current tile's next tile, and the scan restarts from it
     * with the destination as candidate. Example: S->A->B->D, where S and D are not in line but S
     * and B are, and B and D are; the result is S->B, then B->D.
     */
    private void smoothenPath() {
        try {
            CoreLogger.debug("Smoothening path between ", sourceTile, destinationTile);
            final IntMap<CoreTileActor> tmp = this.tmp;
            CoreTileActor tile = sourceTile;
            CoreTileActor nextTile = destinationTile;

            tmp.clear();
            while (tile != null && !tile.equals(nextTile)) {
                tmpVector.set(tile.isoX, tile.isoY);
                if (!tile.isInStraightLine(tmpVector, nextTile)) {
                    if (nextTile.getPathFinderData().parent != null) {
                        tmp.put(nextTile.getPathFinderData().parent.getUniqueId(), nextTile);
                    }
                    nextTile = nextTile.getPathFinderData().parent;
                } else {
                    // Add the smooth path
                    tmp.put(tile.getUniqueId(), nextTile);
                    tile.getPathFinderData().child = nextTile;
                    nextTile.getPathFinderData().parent = tile;

                    tile = nextTile;
                    nextTile = destinationTile;
                }
            }
            // finalPath is replaced only after the loop completes, so an exception inside the loop
            // leaves the unsmoothed path in place.
            finalPath.clear();
            finalPath.putAll(tmp);
        } catch (Exception e) {
            CoreLogger.debug("Exception in smoothening path", e);
        }

        if (CoreConfig.isDebug) {
            printPath();
        }
    }

    private void printPath() {
        CoreTileActor nextTile;
        CoreTileActor currTile = sourceTile;
        CoreLogger.debug("From destination  to source", destinationTile, sourceTile);
        while (currTile != (nextTile = null) && !currTile.equals(destinationTile)) {
            nextTile = getNextTile(currTile);
            CoreLogger.debug("Next Tile", nextTile);
            currTile = nextTile;
        }
    }

    /**
     * With corner avoidance, a diagonal step whose corner has exactly one walkable side tile is
     * split in two. The side tile is returned, and an entry from it to the original next tile is
     * added to finalPath, so the following call continues to the diagonal target. Otherwise the
     * stored next tile is returned, or null when the tile has no entry.
     */
    public CoreTileActor getNextTile(CoreTileActor tile, boolean isCornerTileAvoided) {
        if (tile == null) return null;

        if (isCornerTileAvoided) {
            CoreTileActor alternateTile =
                    getWalkAroundCornerTile(tile, finalPath.get(tile.getUniqueId()));
            if (alternateTile != null) {
                finalPath.put(alternateTile.getUniqueId(), finalPath.get(tile.getUniqueId()));
                return alternateTile;
            }
        }
        return finalPath.get(tile.getUniqueId());
    }

    public CoreTileActor getNextTile(CoreTileActor tile) {
        return getNextTile(tile, false);
    }

    /*
     * When a path is found successfully
     */
    private void onPathFound() {
        CoreLogger.debug("Path Finding Successful : ", destinationTile);
        // Smoothing runs before the flag and the callback, so the listener already sees the
        // shortened path.
        smoothenPath();
        isPathFound = true;
        if (listener != null) {
            listener.onPathFinderSuccess(this);
        }
    }

    /*
     * When a path is failed
     */
    private void onPathFailed() {
        CoreLogger.debug("Path Finding Failed : ", destinationTile);
        isPathFailed = true;
        if (listener != null) {
            listener.onPathFinderFailure(this);
        }
        // Remembers the pair for shortest-path searches only, so later shortest-path searches
        // between these tiles, in either direction, fail at once until resetFailedPaths is called.
        if (!isStraightLinePath)
            updateFailedPaths();
    }

    /**
     * Straight line path find does not scan tiles for smooth path possibility and scans only in
     * straight line direction from source to destination
     **/
    private int findStraightLinePath() {
        int tilesScanned = 0;
        CoreTileActor tile = null, nextTile = null;

        if (sourceTile == destinationTile) {
            onPathFound();
            return 0;
        }

        // Only a shared column (same isoX) or a shared row (same isoY) can be walked; any other
        // pair fails at once with 0 tiles scanned. Each branch steps one tile at a time toward the
        // destination and checks every tile, including the destination itself. Example: source
        // (2,3) and destination (2,6) give three steps, to (2,4), (2,5) and (2,6).
        if (sourceTile.isoX == destinationTile.isoX) {
            if (sourceTile.isoY < destinationTile.isoY) {
                tile = sourceTile;
                for (int i = 0; i < (destinationTile.isoY - sourceTile.isoY); i++) {
                    nextTile = tile.getNextTile(0, 1);
                    tilesScanned++;
                    // The first blocked tile fails the search; entries already put into finalPath
                    // stay there.
                    if (!nextTile.isWalkable(actor)) {
                        onPathFailed();
                        return tilesScanned;
                    }
                    finalPath.put(tile.getUniqueId(), nextTile);
                    tile = nextTile;
                }
            } else {
                tile = sourceTile;
                for (int i = 0; i < (sourceTile.isoY - destinationTile.isoY); i++) {
                    nextTile = tile.getNextTile(0, -1);
                    tilesScanned++;
                    if (!nextTile.isWalkable(actor)) {
                        onPathFailed();
                        return tilesScanned;
                    }
                    finalPath.put(tile.getUniqueId(), nextTile);
                    tile = nextTile;
                }
            }
        } else if (sourceTile.isoY == destinationTile.isoY) {
            if (sourceTile.isoX < destinationTile.isoX) {
                tile = sourceTile;
                for (int i = 0; i < (destinationTile.isoX - sourceTile.isoX); i++) {
                    nextTile = tile.getNextTile(1, 0);
                    tilesScanned++;
                    if (!nextTile.isWalkable(actor)) {
                        onPathFailed();
                        return tilesScanned;
                    }
                    finalPath.put(tile.getUniqueId(), nextTile);
                    tile = nextTile;
                }
            } else {
                tile = sourceTile;
                for (int i = 0; i < (sourceTile.isoX - destinationTile.isoX); i++) {
                    nextTile = tile.getNextTile(-1, 0);
                    tilesScanned++;
                    if (!nextTile.isWalkable(actor)) {
                        onPathFailed();
                        return tilesScanned;
                    }
                    finalPath.put(tile.getUniqueId(), nextTile);
                    tile = nextTile;
                }
            }
        } else {
            onPathFailed();
            return 0;
        }
        onPathFound();
        return tilesScanned;
    }

    /**
     * A-Star search from source to destination tile over walkable tiles of the destination's tile
     * type
     */
    private int findShortestPath() {
        int tilesScanned = 0;
        CoreTileActor tile;
        float gScore;

        if (sourceTile.equals(destinationTile)) {
            onPathFound();
            return 0;
        }

        // A destination in the source's block is linked directly as a single step S->D, without
        // any search.
        if (isInSameBlock(sourceTile, destinationTile)) {
            setFinalPath(sourceTile);
            return 0;
        }

        if (sourceTile == destinationTile) {
            onPathFound();
            return 0;
        }

        // Checked only after the same-tile and same-block cases, so those still succeed for a pair
        // marked as failed.
        if (isFailedPath()) {
            onPathFailed();
            return 0;
        }

        // Put and calculate neighbor tiles in OpenArray
        for (int i = sourceTile.isoX - 1; i <= sourceTile.isoX + 1; i++) {
            // Seeds the open list with the walkable tiles among the source's eight neighbours.
            // Each gets a g equal to its squared distance from the source: 1 for a side neighbour,
            // 2 for a diagonal one. Unlike later expansion, this step does not require the
            // destination's tile type.
            for (int j = sourceTile.isoY - 1; j <= sourceTile.isoY + 1; j++) {
                tile = Utility.getMainGame().getFluidStage().baseTileGroup.getTileAt(i, j);
                if (tile != null) {
                    tilesScanned++;
                    if (tile.isWalkable(actor) && tile != sourceTile) {
                        tile.getPathFinderData().parent = sourceTile;
                        opened.add(tile, opened.distanceSqr(tile, sourceTile));
                    }
                }
            }
        }

        // The source is closed so expansion never adds it back; it is also listed in closed so run
        // clears its flag afterwards.
        sourceTile.getPathFinderData().isClosed = true;
        closed.add(sourceTile);


        // Run the A-Star algorithm
        while (opened.size > 0) {

            // Expands the open tile with the lowest f, where f is g plus the squared distance to
            // the destination; a tile in the destination's block counts as reaching it.
            tile = opened.removeLeastFValueTile();
            tile.getPathFinderData().isClosed = true;
            closed.add(tile);

            if (tile.equals(destinationTile) || tile.isInSameBlock(destinationTile)) {
                setFinalPath(tile);
                return tilesScanned;
            }

            // Scan the neighbor tile for least value tiles
            for (int i = tile.isoX - 1; i <= tile.isoX + 1; i++) {
                for (int j = tile.isoY - 1; j <= tile.isoY + 1; j++) {
                    CoreTileActor newTile =
                            Utility.getMainGame().getFluidStage().baseTileGroup.getTileAt(i, j);

                    if (newTile != null) {
                        tilesScanned++;
                    }
                    // Every non-null neighbour counts toward the limit, even closed or blocked
                    // ones. Going past CoreConfig.PATH_FINDER_MAX_TILES_SCAN fails the search,
                    // which also records the pair in failedPaths.
                    if (tilesScanned > CoreConfig.PATH_FINDER_MAX_TILES_SCAN) {
                        CoreLogger.debug("MAX TILES SCAN REACHED : ", tilesScanned);
                        onPathFailed();
                        return tilesScanned;
                    }
                    // Skips tiles that are off the map, blocked for the actor, of a different tile
                    // type than the destination, already expanded, or the current tile itself.
                    if (newTile == null || !newTile.isWalkable(actor)
                            || !destinationTile.getTileType().equals(newTile.getTileType())
                            || newTile.getPathFinderData().isClosed || newTile == tile) {
                        continue;
                    }

                    // Step cost is the squared distance to the neighbour: a side step adds 1 and a
                    // diagonal step adds 2. Example: with the current g at 3, a diagonal neighbour
                    // gets g 5; if it is 3 columns and 4 rows from the destination, f = 5 + 9 + 16
                    // = 30.
                    gScore =
                            tile.getPathFinderData().gScore
                                    + opened.distanceSqr(newTile, tile); // g(n) Value
                    int currentAngle =
                            getAngle(tile.getPathFinderData().parent, tile);

                    int newAngle = getAngle(tile, newTile);

                    int diffAngle = Math.abs(newAngle - currentAngle);
                    diffAngle = diffAngle / 45;

                    // contains compares by identity. A newly seen tile that is the destination, or
                    // lies in its block, ends the search at once, before it is ever expanded.
                    if (!opened.contains(newTile, true)) {
                        newTile.getPathFinderData().parent = tile;
                        if (newTile.equals(destinationTile)
                                || newTile.isInSameBlock(destinationTile)) {
                            setFinalPath(newTile);
                            return tilesScanned;
                        }
                        opened.add(newTile, gScore);
                    } else {
                        /* A better gValue is found */
                        if (gScore < newTile.getPathFinderData().gScore) {
                            // A shorter route to a tile that is already open re-parents the tile
                            // and lowers its scores; updateScore then makes it the least-f tile if
                            // its new f is lower.
                            newTile.getPathFinderData().parent = tile;
                            opened.updateScore(newTile, gScore);
                        }
                    }
                }
            }
        }

        // Nothing was found
        onPathFailed();
        return tilesScanned;
    }

    /**
     * Classifies the step between two tiles: 45 for a diagonal neighbour, 90 when they share isoX,
     * and 0 otherwise. Example: (2,2) to (3,3) gives 45, and (2,2) to (2,3) gives 90.
     */
    private int getAngle(CoreTileActor p, CoreTileActor c) {
        if ((Math.abs(p.isoX - c.isoX) == 1) && (Math.abs(p.isoY - c.isoY) == 1))
            return 45; // Corner
        if (p.isoX == c.isoX)
            return 90; // Vertical
        else
            return 0; // Horizontal
    }

    /**
     * For a diagonal step from tile1 to tile2, checks the two side tiles of tile1 toward tile2,
     * e.g. the offsets (0,-1) and (1,0) when tile2 has a larger isoX and a smaller isoY. It
     * returns a side tile only when that tile alone is walkable; if both or neither are walkable,
     * or the step is not diagonal, it returns null.
     */
    private CoreTileActor getWalkAroundCornerTile(CoreTileActor tile1, CoreTileActor tile2) {
        CoreTileActor tmpTile1 = null, tmpTile2 = null;
        if (tile1 == null || tile2 == null) return null;
        if (getAngle(tile1, tile2) != 45) return null;
        // check for neighbor
        if (tile2.isoX > tile1.isoX && tile2.isoY < tile1.isoY) {
            tmpTile1 = tile1.getNextTile(0, -1);
            tmpTile2 = tile1.getNextTile(1, 0);
        }
        if (tile2.isoX > tile1.isoX && tile2.isoY > tile1.isoY) {
            tmpTile1 = tile1.getNextTile(0, 1);
            tmpTile2 = tile1.getNextTile(1, 0);
        }
        if (tile2.isoX < tile1.isoX && tile2.isoY < tile1.isoY) {
            tmpTile1 = tile1.getNextTile(0, -1);
            tmpTile2 = tile1.getNextTile(-1, 0);
        }
        if (tile2.isoX < tile1.isoX && tile2.isoY > tile1.isoY) {
            tmpTile1 = tile1.getNextTile(0, 1);
            tmpTile2 = tile1.getNextTile(-1, 0);
        }
        if (tmpTile1 != null && tmpTile1.isWalkable(actor)) {
            if (tmpTile2 == null || !tmpTile2.isWalkable(actor)) {
                return tmpTile1;
            }
        }
        if (tmpTile2 != null && tmpTile2.isWalkable(actor)) {
            if (tmpTile1 == null || !tmpTile1.isWalkable(actor)) return tmpTile2;
        }
        return null;
    }

    private boolean isInSameBlock(CoreTileActor t1, CoreTileActor t2) {
        return t1.isInSameBlock(t2);
    }

    /**
     * Clears every remembered failure, so all pairs are searched again.
     */
    public static void resetFailedPaths() {
        synchronized (failedPaths) {
            failedPaths.clear();
        }
    }

    public void updateFailedPaths() {
        synchronized (failedPaths) {
            // Creates the inner map for this source on its first failure.
            if (failedPaths.get(sourceTile.getUniqueId()) == null) {
                failedPaths.put(sourceTile.getUniqueId(), new IntMap<Boolean>());
            }
            failedPaths.get(sourceTile.getUniqueId()).put(destinationTile.getUniqueId(), true);
        }
    }

    /**
     * True when the pair failed in either direction, source to destination or destination to
     * source.
     */
    public boolean isFailedPath() {
        synchronized (failedPaths) {
            return ((failedPaths.get(sourceTile.getUniqueId()) != null && failedPaths
                    .get(sourceTile.getUniqueId()).get(destinationTile.getUniqueId()) != null)
                    || (failedPaths.get(destinationTile.getUniqueId()) != null && failedPaths
                    .get(destinationTile.getUniqueId()).get(sourceTile.getUniqueId()) != null));
        }
    }

    /**
     * Returns the live map, not a copy; getNextTile adds corner entries to it, and reset clears
     * it.
     */
    public IntMap<CoreTileActor> getFinalPath() {
        return finalPath;
    }

    /**
     * Follows next-tile links from the source until a tile has no entry, without corner avoidance;
     * each call builds a new array.
     */
    public Array<CoreTileActor> getFullPath() {
        CoreTileActor tile = sourceTile;
        Array<CoreTileActor> fullPath = new Array<CoreTileActor>();
        while (tile != null) {
            fullPath.add(tile);
            tile = getNextTile(tile);
        }
        return fullPath;
    }

    /** Stops all running path finding tasks and starts a fresh executor */
    public static void disposeOnFinish() {
        // shutdownNow interrupts the running search, and queued searches never start; the new
        // single-thread executor lets findPath keep working afterwards.
        service.shutdownNow();
        service = Executors.newFixedThreadPool(1);
    }

    public static void onExit() {
        // Discards the instances held by the pool.
        pool.clear();
    }

    private static class PathFinderPool extends Pool<PathFinder> {

        @Override
        protected PathFinder newObject() {
            return new PathFinder();
        }

        @Override
        public synchronized PathFinder obtain() {
            PathFinder pObject = super.obtain();
            if (pObject == null) {
                CoreLogger.error("Path Finder: Failed to get a free path finder, clear the pool and retry...");
                clear();
                pObject = super.obtain();
            }
            return pObject;
        }

        // Freed from the worker thread as well as the game thread.
        @Override
        public synchronized void free(PathFinder object) {
            super.free(object);
        }
    }

    public interface PathFinderListener {
        void onPathFinderSuccess(PathFinder finder);

        void onPathFinderFailure(PathFinder finder);
    }

    /**
     * Per-tile search data, stored on each tile and shared by every PathFinder; run clears
     * isClosed after each search.
     */
    public static class PathFinderData {
        /**
         * Given the G score and h score, one can easily compute the f score f = g + h
         *
         * <p><b>G Score:</b> is the commonly used symbol for walked distance from beginning of the
         * path<br>
         * <b>H Score:</b> is the commonly used symbol for distance left to reach the destination<br>
         * <b>F Score:</b> is the commonly used symbol for distance to reach the destination from the
         * beginning through current point.<br>
         * Least the F Score the higher priority of a tile getting evaluated
         */
        public float gScore = 0.0f, fScore = 0.0f;
        /**
         * parent points back toward the source and is set during the search; child points toward
         * the destination and is set by setFinalPath and smoothenPath.
         */
        public CoreTileActor parent, child;
        public boolean isClosed = false;
    }

    /**
     * Unordered array of tiles waiting to be expanded, with the least-f tile cached so it is not
     * searched for on every add.
     */
    private static class OpenArray extends Array<CoreTileActor> {

        CoreTileActor leastFValueTile = null;
        /**
         * -1 means no cached value; real f values are sums of squares and never negative, so any
         * real f replaces it.
         */
        float leastFValue = -1;
        private PathFinder pathFinder;

        public OpenArray() {
            super(false, 16);
        }

        @Override
        public void clear() {
            super.clear();
            leastFValue = -1;
            leastFValueTile = null;
        }

        public void add(CoreTileActor tile, float gScore) {
            super.add(tile);
            updateScore(tile, gScore);
        }

        /**
         * Stores g and f on the tile, where f is g plus the squared distance to the destination.
         * An update only lowers a score, so comparing against the cached minimum keeps the cache
         * correct without a full scan.
         */
        public float updateScore(CoreTileActor t, float g) {
            float f = g + distanceSqr(t, pathFinder.destinationTile);
            t.getPathFinderData().gScore = g;
            t.getPathFinderData().fScore = f;
            if (f < leastFValue || leastFValue < 0) {
                leastFValueTile = t;
                leastFValue = f;
            }
            return f;
        }

        /**
         * Removes the tile by identity, then rescans the remaining tiles for the new minimum, so
         * each removal costs one pass over the open list.
         */
        public CoreTileActor removeLeastFValueTile() {
            CoreTileActor tile = leastFValueTile;
            super.removeValue(leastFValueTile, true);
            leastFValue = -1;

            recalculateLeastFValueTile();
            return tile;
        }

        private void recalculateLeastFValueTile() {
            if (size > 0) {
                leastFValueTile = first();
                leastFValue = get(0).getPathFinderData().fScore;
                for (int i = 1; i < size; i++) {
                    float f = (get(i)).getPathFinderData().fScore;
                    if (f < leastFValue) {
                        leastFValueTile = get(i);
                        leastFValue = f;
                    }
                }
            }
        }

        /**
         * Squared Euclidean distance in tile coordinates, used both as the step cost and as the
         * estimate to the destination; no square root is taken.
         */
        private float distanceSqr(CoreTileActor p1, CoreTileActor p2) {
            float xDiff = p2.isoX - p1.isoX;
            float yDiff = p2.isoY - p1.isoY;
            return (xDiff * xDiff) + (yDiff * yDiff);
        }
    }


}
