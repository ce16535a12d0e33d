package com.draviria.core.utility;

import com.badlogic.gdx.math.Vector2;
import com.draviria.core.assets.utils.Point;

/**
 * A Point whose position is backed by a Vector2.
 *
 * <pre>
 * VectorPoint.setX() will set the vector.x
 * vectorPoint.getX() returns the vector.x
 * </pre>
 */
public class VectorPoint extends Point {
    /** Holds the position of the point */
    protected Vector2 vector = new Vector2();

    /**
     * Rotation is kept here in degrees and is not part of the vector.
     */
    protected float angleInDegree = 0f;

    /**
     * The position stays at (0,0) until it is set.
     */
    public VectorPoint() {}

    /**
     * The setters write the vector, so getX and getY return these values whatever the Point
     * constructor stores.
     */
    public VectorPoint(float x, float y) {
        super(x, y);
        setX(x);
        setY(y);
    }

    @Override
    public float getX() {
        return vector.x;
    }

    @Override
    public float getY() {
        return vector.y;
    }

    @Override
    public void setX(float x) {
        vector.x = x;
    }

    @Override
    public void setY(float y) {
        vector.y = y;
    }

    @Override
    public float getRotation() {
        return angleInDegree;
    }

    @Override
    public void setRotation(float angleInDegree) {
        this.angleInDegree = angleInDegree;
    }

    /**
     * Scale of the point is always 1
     */
    @Override
    public float getScaleX() {
        return 1f;
    }

    @Override
    public float getScaleY() {
        return 1f;
    }
}
