package com.draviria.core.groups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.utility.Utility;

/*
 * Group that ignores (and logs) null actors and, when not transformed, draws its children offset by its own position.
 * */
public class BaseGroup extends Group
{

	/**
	 * Non-transformed by default, so children are drawn by the offsetting loop in drawChildren.
	 */
	public BaseGroup(String name)
	{
		this(name, false);
	}

	public BaseGroup(String name, boolean transform)
	{
		setName(name);
		setTransform(transform);
	}

	/**
	 * Adds a new actor
	 *
	 * @param actor - The actor to add; a null actor is logged and ignored
	 */
	@Override
	public void addActor(Actor actor)
	{
		// Null actors are logged and dropped here instead of reaching Group, which would fail on
		// them.
		if (actor == null)
		{
			Utility.getMainGame().logInfo("Adding null actor");
			return;
		}

		super.addActor(actor);
	}

	@Override
	public void addActorAfter(Actor actorAfter, Actor actor)
	{
		if (actor == null)
		{
			Utility.getMainGame().logInfo("Adding null actor");
			return;
		}

		super.addActorAfter(actorAfter, actor);
	}

	@Override
	public void addActorAt(int index, Actor actor)
	{
		if (actor == null)
		{
			Utility.getMainGame().logInfo("Adding null actor");
			return;
		}

		super.addActorAt(index, actor);
	}

	@Override
	public void addActorBefore(Actor actorBefore, Actor actor)
	{
		if (actor == null)
		{
			Utility.getMainGame().logInfo("Adding null actor");
			return;
		}

		super.addActorBefore(actorBefore, actor);
	}

	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha)
	{
		if (isTransform())
		{
			super.drawChildren(batch, parentAlpha);
		}
		else
		{
			SnapshotArray<Actor> children = getChildren();
			// begin/end snapshot the children, so an actor added or removed while drawing doesn't
			// disturb this loop; end must always be reached.
			Actor[] actors = children.begin();

			float x = getX();
			float y = getY();

			// The group's own position is zeroed while children draw and restored below; children
			// are shifted by it instead, so the offset is applied once.
			setX(0);
			setY(0);

			parentAlpha *= getColor().a;

			for (int i = 0, n = children.size; i < n; i++)
			{
				Actor child = actors[i];
				if (child.isVisible())
				{
					// At the origin no shift is needed, so the child is drawn untouched.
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
}
