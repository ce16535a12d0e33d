package com.draviria.core.groups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.ViewportCullableActor;
import com.draviria.core.box2d.ObjectGroupBodyContactListener;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.utility.Utility;

import java.util.Comparator;

/**
 * Group holding the placeable objects. It keeps the children ordered, culls them against the viewport
 * while drawing and owns an optional Box2D world.
 */
public class ObjectGroup extends BaseGroup
{
	/**
	 * Zero gravity, and bodies may sleep.
	 */
	public World world;
	protected CorePlaceableActor frontChild = null;
	private Box2DDebugRenderer worldRenderer;
	public boolean              isBeingDrawn;

	/**
	 * The debug renderer is created on first use, and only when both the world and debug flags are
	 * on; it draws bodies only.
	 */
	public void renderWorld()
	{
		if (CoreConfig.isWorldEnabled && CoreConfig.isDebug)
		{
			if (worldRenderer == null)
				worldRenderer = new Box2DDebugRenderer(true, false, false, false, false, false);
			worldRenderer.render(world, getStage().getCamera().combined);
		}
	}

	public ObjectGroup(String name)
	{
		super(name);
		setTouchable(Touchable.enabled);
		world = new World(new Vector2(0, 0), true);

		world.setContactListener(new ObjectGroupBodyContactListener());
		world.setContactFilter(null);
	}

	/**
	 * Example: with a ratio of 32, 64 pixels give 2 world units.
	 */
	public static float getWorldCoords(float pixel)
	{
		return pixel / CoreConfig.WORLD_TO_PIXEL_RATIO;
	}

	/**
	 * Here we use binary search to optimally search for the required z index in the array.
	 * Assumes the children are sorted by ascending z index.
	 *
	 * @param actor
	 * @param zIndex
	 */
	public void setZIndex(CorePlaceableActor actor, int zIndex, int currentZIndex)
	{
		SnapshotArray<Actor> children = getChildren();
		int high = children.size - 1;
		int low = 0;
		int index = -1;
		boolean flag = false;
		while (!flag)
		{
			if (high - low <= 1)
			{
				flag = true;
				// pick the upper position if the z index lies above the lower child's z index
				if (zIndex > ((CorePlaceableActor) children.get(low)).getCurrentZIndex())
					index = high;
				else
					index = low;
				break;
			}

			int mid = (low + high) / 2;
			if (zIndex <= ((CorePlaceableActor) children.get(mid)).getCurrentZIndex())
				high = mid;
			else
				low = mid;
		}

		actor.setZIndex(currentZIndex < zIndex ? index - 1 : index);
	}

	public void unsetZIndex(CorePlaceableActor actor, int currentZIndex)
	{

	}

	/**
	 * Only records the actor; act raises it again every frame, so it stays on top after later
	 * sorts.
	 */
	public void toFront(CorePlaceableActor actor)
	{
		frontChild = actor;
	}

	/**
	 * The actor's own z index is reset before the reference is dropped.
	 */
	public void removeFront()
	{
		if (frontChild != null)
			frontChild.resetZIndex();
		frontChild = null;
	}

	public void clear()
	{
		super.clear();
		frontChild = null;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		// Raised after the children have acted, so reordering during their act cannot leave it
		// below them.
		CorePlaceableActor front = frontChild;

		if (front != null)
			front.toFront();

		if (CoreConfig.isWorldEnabled)
			world.step(delta, CoreConfig.WORLD_VELOCITY_ITERATIONS, CoreConfig.WORLD_POSITION_ITERATIONS);

		// Reset every frame and set again after draw, so it is true only between a draw and the
		// next act.
		isBeingDrawn = false;
	}

	/**
	 * Re-inserts the actor into the children according to the given comparator.
	 * There is an assumption here that the child array is sorted except for the current actor in context
	 *
	 * @param actor
	 * @param sorter A custom comparator which takes actors as arguments
	 */
	public void sortChild(Actor actor, Comparator<Actor> sorter)
	{
		// Runs in linear time. An actor ordering before the first child is inserted at the front;
		// otherwise, with fewer than two remaining children, or no adjacent pair that brackets the
		// actor, the actor is appended at the back.
		SnapshotArray<Actor> children = getChildren();

		children.removeValue(actor, true);

		if (children.size > 0 && sorter.compare(actor, children.get(0)) < 0)
		{
			addActorAt(0, actor);
			return;
		}

		// Find the index at which the actor should be inserted back into the array
		for (int i = 0; i < children.size - 1; i++)
		{
			Actor child1 = children.get(i);
			Actor child2 = children.get(i + 1);
			if (sorter.compare(child1, actor) <= 0 && sorter.compare(actor, child2) <= 0)
			{
				addActorAt(i + 1, actor);
				return;
			}
		}

		// If no such index exists, add it at the back of the array
		children.add(actor);
	}

	/**
	 * Recurses to the root first and then converts down one level at a time, so coord goes from
	 * the space above the topmost ancestor into the actor's local space. A null actor ends the
	 * recursion.
	 */
	public void toLocalCoordinates(Actor actor, Vector2 coord)
	{
		if (actor == null)
			return;
		toLocalCoordinates(actor.getParent(), coord);
		actor.parentToLocalCoordinates(coord);
	}

	public void toLocalCoordinates(Vector2 coord)
	{
		toLocalCoordinates(this, coord);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		isBeingDrawn = true;
	}

	protected float cullLeft = 0;
	protected float cullRight = 0;
	protected float cullBottom = 0;
	protected float cullTop = 0;

	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha)
	{
		if (isTransform())
		{
			super.drawChildren(batch, parentAlpha);
		}
		else
		{
			// Cull bounds and per-child visibility are recomputed only when the viewport changed;
			// otherwise the flags from an earlier frame are reused. Every child must implement
			// ViewportCullableActor.
			boolean isChanged = Utility.getMainGame().getFluidStage().isViewportChanged;

			if (isChanged)
			{
				cullLeft = CoreConfig.viewport.x;
				cullRight = cullLeft + CoreConfig.viewport.width;

				cullBottom = CoreConfig.viewport.y;
				cullTop = cullBottom + CoreConfig.viewport.height;
			}

			SnapshotArray<Actor> children = getChildren();
			Actor[] actors = children.begin();

			float x = getX();
			float y = getY();

			setX(0);
			setY(0);

			parentAlpha *= getColor().a;

			for (int i = 0, n = children.size; i < n; i++)
			{
				Actor child = actors[i];

				if(isChanged)
				{
					// A child not on a stage is marked visible without a bounds test.
					if(child.getStage() == null)
					{
						((ViewportCullableActor) child).setViewportVisible(true);
						continue;
					}
					Rectangle bounds = ((ViewportCullableActor) child).getBoundingRectangle();
					((ViewportCullableActor) child).setViewportVisible(bounds.x <= cullRight && bounds.y <= cullTop
							&& bounds.x + bounds.width >= cullLeft && bounds.y + bounds.height >= cullBottom);
				}

				if (((ViewportCullableActor) child).isViewportVisible() && child.isVisible())
				{
					if (x == 0 && y == 0)
						child.draw(batch, parentAlpha);
					else
					{
						float oldX = child.getX();
						float oldY = child.getY();

						float newX = oldX + x;
						child.setX(newX);
						float newY = oldY + y;
						child.setY(newY);
						child.draw(batch, parentAlpha);

						// only restore child coordinates if they weren't changed in the meantime
						if (child.getX() == newX)
							child.setX(oldX);
						if (child.getY() == newY)
							child.setY(oldY);
					}
				}
			}

			setX(x);
			setY(y);

			children.end();
		}
	}

	private class IntWrapper
	{
		private int value = 0;

		public String toString()
		{
			return value + "";
		}
	}

}
