/*
 * Finds a route between two tiles with an A* search over the eight neighbours of each tile, using
 * only walkable tiles whose type is similar to the one given at construction. setStartAndGoal
 * resets the lists and runs findShortestPath. When the target is expanded, getFinalPath turns the
 * child-to-parent links into parent_child, a forward map that getNextTile follows one step at a
 * time from the start. G_map holds the cost so far for each tile, and get_F_Value adds the
 * straight-line distance to the target.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PathFinder
{

	private TileActor startTile = null;

	private TileActor targetTile = null;
	/**
	 * Frontier tiles still to expand; closed holds tiles already expanded, and those are skipped
	 * when they turn up as neighbours.
	 */
	private List<TileActor> opened = new ArrayList<TileActor>();
	private List<TileActor> closed = new ArrayList<TileActor>();
	private HashMap<TileActor,Float> G_map = new HashMap<TileActor,Float>();
	/**
	 * Back-links from each reached tile to the tile it was cheapest to reach it from, updated
	 * during the search.
	 */
	private HashMap<TileActor,TileActor> child_parent = new HashMap<TileActor,TileActor>();
	/**
	 * Forward links from each route tile to the next one; left empty when start equals target or
	 * no route is found.
	 */
	public HashMap<TileActor,TileActor> parent_child = new HashMap<TileActor,TileActor>();

	TileActor.TileType type;

	public PathFinder(TileActor.TileType pathTile)
	{
		this.type = pathTile;
	}

	public void setStartAndGoal(TileActor startTile, TileActor targetTile)
	{
		this.startTile = startTile;
		this.targetTile = targetTile;
		opened.clear();
		closed.clear();
		child_parent.clear();
		parent_child.clear();
		findShortestPath();
	}

	/**
	 * Walks back from the target until the start is reached, so the route start, A, target stores
	 * start to A and A to target.
	 */
	private void getFinalPath()
	{
		TileActor child = targetTile;
		TileActor temp = null;
		while(temp!=startTile)
		{
			temp = child_parent.get(child);
			parent_child.put(temp, child);
			child = temp;
		}
	}

	/**
	 * Counts steps, not tiles: the route start, A, target gives 2.
	 */
	public int getFinalPathLength()
	{
		return parent_child.size();
	}

	public TileActor getNextTile(TileActor parentActor)
	{
		return parent_child.get(parentActor);
	}

	public void findShortestPath()
	{

		if (startTile == targetTile)
			return;
		int beforeX,nextX,beforeY,nextY,i,j;
		// The search window reaches 10 tiles either side of the start's isoX and of the target's
		// isoY, and every neighbour range is clamped to it.
		int minX = startTile.isoX-10;
		int maxX = startTile.isoX+10;
		int minY = targetTile.isoY-10;
		int maxY = targetTile.isoY+10;
		beforeX = startTile.isoX-1;
		if(beforeX < minX) {
			beforeX = minX;
		}
		nextX = startTile.isoX+1;
		if(nextX > maxX)
			nextX = maxX;
		beforeY = startTile.isoY-1;
		if(beforeY < minY) {
			beforeY = minY;
		}
		nextY = startTile.isoY+1;
		if(nextY > maxY)
			nextY = maxY;
		TileActor tempActor = null;
		// Seeds the open list with the start's qualifying neighbours, each costing 1 straight or
		// about 1.414 diagonally.
		for(i=beforeX;i<=nextX;i++)
			for(j=beforeY;j<=nextY;j++)
			{
				tempActor = TileActor.getTileActorAt(i,j);

				if(tempActor != null && tempActor.type.areSimilar(type) && tempActor.isWalkable() && tempActor != startTile)
				{
					child_parent.put(tempActor,startTile);
					opened.add(tempActor);
					G_map.put(tempActor,(distance(tempActor,startTile)));
				}
			}
		closed.add(startTile);
		// Ends when the target is expanded, or leaves parent_child empty when the open list runs
		// dry.
		while(opened.size()>0)
		{
			 TileActor tempBest = findBest_F_Value();
			opened.remove(tempBest);
			closed.add(tempBest);
			if(isEqual(tempBest,targetTile))
			{
				getFinalPath();
				return;
			}
			int bestBeforeX,bestNextX,bestBeforeY,bestNextY;
			bestBeforeX = tempBest.isoX-1;
			if(bestBeforeX < minX) {
				bestBeforeX = minX;
			}
			bestNextX = tempBest.isoX+1;
			if(bestNextX > maxX)
				bestNextX = maxX;
			bestBeforeY = tempBest.isoY-1;
			if(bestBeforeY < minY) {
				bestBeforeY = minY;
			}
			bestNextY = tempBest.isoY+1;
			if(bestNextY > maxY)
				bestNextY = maxY;
			for(i=bestBeforeX;i<=bestNextX;i++)
				for(j=bestBeforeY;j<=bestNextY;j++)
				{

					tempActor = TileActor.getTileActorAt(i,j);
					if(tempActor == null)
						continue;
					if(closed.contains(tempActor))
					{
							continue;
					}
					if(!tempActor.type.areSimilar( type) || !tempActor.isWalkable() || tempActor == tempBest)
					{
						continue;
					}
					// Cost of reaching the tile through tempBest; a tile already open is
					// re-parented only if this is strictly cheaper.
					float tentative_g_score = G_map.get(tempBest)+distance(tempActor,tempBest);
					boolean isBetter = false;
					if(!opened.contains(tempActor))
					{
						opened.add(tempActor);
						isBetter= true;
					}
					else if(tentative_g_score < G_map.get(tempActor))
					{
						isBetter = true;
					}
					if(isBetter == true)
					{
						child_parent.remove(tempActor);
						child_parent.put(tempActor, tempBest);
						G_map.remove(tempActor);
						G_map.put(tempActor,tentative_g_score);
					}
				}
		}
		return;
	}

	private TileActor findBest_F_Value()
	{
		TileActor best = null;
		// Linear scan; on equal F the tile earlier in opened wins, because the test is strict.
		for(TileActor T: opened)
		{
			if(best==null || get_F_Value(T) < get_F_Value(best))
			{
				best = T;
			}
		}
		return best;
	}

	float distance(TileActor current, TileActor targetTile)
	{
		float x_d = (targetTile.isoX-current.isoX);
		float y_d = (targetTile.isoY-current.isoY);
		return (float) Math.sqrt(x_d*x_d+y_d*y_d);
	}

	float get_F_Value(TileActor current)
	{
		return G_map.get(current)+distance(current,targetTile);
	}

	/**
	 * Matches by the position fields x and y rather than by reference.
	 */
	boolean isEqual(TileActor best, TileActor targetTile)
	{
		return Float.compare(best.x, targetTile.x) == 0 && Float.compare(best.y, targetTile.y) == 0;
	}

	public TileActor getTargetTile()
	{
		return targetTile;
	}

}
