package com.draviria.animaltown;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.Comparator;

public class DragGroup extends CulledGroup {

    /**
     * Set to true once the group has been drawn
     */
    public boolean isBeingDrawn;
    
    public DragGroup(String name) {
        super(name);
        this.setTouchable(Touchable.enabled);
    }
    
    /**
     * Expects children already ordered by comparator. An actor ordering before the first child goes
     * to the front; otherwise it goes into the first gap where left <= actor <= right, or, including
     * with fewer than two other children, it is appended.
     */
    public void sortChild(Actor actor, Comparator<Actor> comparator) {
        this.getChildren().removeValue(actor, true);
        if (getChildren().size > 0 && comparator.compare(actor, getChildren().get(0)) < 0) {
            getChildren().insert(0, actor);
            return;
        }
        for (int i = 0; i < getChildren().size - 1; i++) {
            Actor leftActor = this.getChildren().get(i);
            Actor rightActor = this.getChildren().get(i + 1);
            if (comparator.compare(leftActor, actor) <= 0 && comparator.compare(actor, rightActor) <= 0) {
                this.getChildren().insert(i + 1, actor);
                return;
            }
        }
        getChildren().add(actor);
    }
    
    @Override
    public void setCulling(OrthographicCamera worldCam) {
        // Same centre as the camera view, enlarged by the multipliers. Example: width 800, zoom 1,
        // X multiplier 1.5 gives width 1200 starting 600 left of centre.
        this.camRect.set(
                worldCam.position.x - (worldCam.zoom * worldCam.viewportWidth * Config.CULLING_X_MULTIPLIER / 2),
                worldCam.position.y - (worldCam.zoom * worldCam.viewportHeight * Config.CULLING_Y_MULTIPLIER / 2),
                worldCam.zoom * worldCam.viewportWidth * Config.CULLING_X_MULTIPLIER,
                worldCam.zoom * worldCam.viewportHeight * Config.CULLING_Y_MULTIPLIER);
    }
    
    public void toLocalCoordinates(Actor parentActor, Vector2 point) {
        // Recursing first applies the outermost ancestor's transform first, so the point must
        // start in root coordinates.
        if (parentActor != null) {
            toLocalCoordinates(parentActor.getParent(), point);
            parentActor.parentToLocalCoordinates(point);
        }
    }
    
    public void toLocalCoordinates(Vector2 point) {
        // Includes this group, giving a point in this group's local space.
        toLocalCoordinates(this, point);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Set only after drawing finishes and never reset here.
        isBeingDrawn = true;
    }
    
}
