/*
 * A point that moves along with an actor. The constructor records the actor's position and
 * rotation at that moment. Each getter adds the actor's change since then to the point's own
 * stored value, while scale is read straight from the actor. The setters do nothing, so the point
 * can only move when the actor moves.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.assets.utils.Point;

public class DynamicVectorPoint extends Point
{
    protected Vector2 vector;
    /**
     * Snapshot taken once in the constructor, which reads the actor directly, so the actor must be
     * non-null there.
     */
    protected Vector2 actorInitialPosistion;
    protected float angleInDegree;
    protected float actorInitianlAngleInDegree;
    Actor attachedActor;

    public DynamicVectorPoint(float x, float y, float angle, Actor attachedActor)
    {
        super(x, y);
        vector = new Vector2();
        vector.x = x;
        vector.y = y;
        actorInitialPosistion = new Vector2();
        angleInDegree = 0.0f;

        this.angleInDegree = angle;
        this.attachedActor = attachedActor;
        actorInitialPosistion.set(attachedActor.getX(), attachedActor.getY());
        actorInitianlAngleInDegree = attachedActor.getRotation();
    }

    @Override
    public float getX()
    {
        // Example: a point built at x 5 while the actor was at x 100 returns 15 once the actor is
        // at x 110.
        return vector.x + attachedActor.getX() - actorInitialPosistion.x;
    }

    @Override
    public float getY()
    {
        return vector.y + attachedActor.getY() - actorInitialPosistion.y;
    }

    @Override
    public float getRotation()
    {
        // Actor rotation changes only the reported angle; getX and getY do not turn the position
        // around the actor.
        return angleInDegree + attachedActor.getRotation() - actorInitianlAngleInDegree;
    }

    @Override
    public void setRotation(float angleInDegree)
    {
        //Dummy implementation, rotation follows the attached actor
    }

    @Override
    public void setX(float x)
    {
        //Dummy implementation, position follows the attached actor
    }

    @Override
    public void setY(float y)
    {
        //Dummy implementation, position follows the attached actor
    }

    @Override
    public float getScaleX()
    {
        return attachedActor.getScaleX();
    }

    @Override
    public float getScaleY()
    {
        return attachedActor.getScaleY();
    }
}
