/*
 * Runs a scene group with its own zero-gravity physics world, and its drawing skips children
 * outside the viewport. drawChildren rebuilds drawnChildren when the stage reports a viewport
 * change or a z-order change has set rePopulateChildren, and otherwise redraws that cached list.
 * act then updates only the cached children, brings frontChild forward and steps the world.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.ViewportCullableActor;
import com.draviria.core.box2d.ObjectGroupBodyContactListener;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * ObjectGroup that culls its children against the viewport and keeps the list of drawn children
 * until the viewport or the z-order changes.
 */
public class CustomObjectGroup extends ObjectGroup {
    boolean rePopulateChildren = true;
    /**
     * Holds the children that passed the last cull and visibility check, in draw order; act and
     * the non-rebuild draw path use only this list.
     */
    public List<Actor> drawnChildren = new ArrayList<Actor>(500);

    public CustomObjectGroup(String objectName) {
        super(objectName);
        setTouchable(Touchable.enabled);
        world = new World(new Vector2(0, 0), true);
        world.setContactListener(new ObjectGroupBodyContactListener());
        world.setContactFilter(null);
    }

    @Override
    public void setZIndex(CorePlaceableActor actor, int z, int groundZ) {
        super.setZIndex(actor, z, groundZ);
        // Any z-order change means the cached draw order may be stale, so the next drawChildren
        // rebuilds it.
        rePopulateChildren = true;
    }

    @Override
    public void unsetZIndex(CorePlaceableActor actor, int z) {
        super.unsetZIndex(actor, z);
        rePopulateChildren = true;
    }

    @Override
    public void act(float delta) {
        // Children culled out of view are not acted on, so their actions pause until a rebuild
        // brings them back into drawnChildren.
        for (int i = 0, n = drawnChildren.size(); i < n; i++)
            drawnChildren.get(i).act(delta);

        if (frontChild != null) {
            frontChild.toFront();
        }

        if (CoreConfig.isWorldEnabled) {
            world.step(delta, CoreConfig.WORLD_VELOCITY_ITERATIONS, CoreConfig.WORLD_POSITION_ITERATIONS);
        }

        isBeingDrawn = false;
    }

    @Override
    protected void drawChildren(SpriteBatch batch, float parentAlpha) {
        // Transformed groups fall back to the default drawing, without culling or the cache.
        if (isTransform()) {
            super.drawChildren(batch, parentAlpha);
        } else {
            Boolean viewportChanged = Utility.getMainGame().getFluidStage().isViewportChanged;
            if (viewportChanged) {
                // Cull bounds are refreshed only on a viewport change; a z-order rebuild reuses
                // the old bounds and each child's stored visibility flag.
                cullLeft = CoreConfig.viewport.x;
                cullRight = cullLeft + CoreConfig.viewport.width;
                cullBottom = CoreConfig.viewport.y;
                cullTop = cullBottom + CoreConfig.viewport.height;
            }
            if (viewportChanged || rePopulateChildren) {
                rePopulateChildren = false;
                drawnChildren.clear();
                SnapshotArray<Actor> children = this.getChildren();
                // begin and end bracket the loop so children added or removed during draw calls
                // don't disturb the array being read.
                Actor[] actors = children.begin();

                // The group's own position is set to zero while drawing and added to each child
                // instead; a group at (10,5) draws a child at (3,4) at (13,9), then both are
                // restored.
                float offsetX = this.getX(), offsetY = this.getY();
                this.setX(0);
                this.setY(0);
                parentAlpha *= getColor().a;

                for (int i = 0, n = children.size; i < n; ++i) {
                    Actor actor = actors[i];
                    if (viewportChanged) {
                        // Children not on a stage are marked visible but skipped for this pass, so
                        // they enter drawnChildren only at a later rebuild.
                        if (actor.getStage() == null) {
                            ((ViewportCullableActor) actor).setViewportVisible(true);
                            continue;
                        }

                        ViewportCullableActor cullActor = (ViewportCullableActor) actor;
                        Rectangle rectangle = cullActor.getBoundingRectangle();
                        // Overlap test with inclusive edges: with cull bounds from x = 0 to 100, a
                        // 20-wide child at x = -20 still touches x = 0 and counts as visible.
                        cullActor.setViewportVisible(rectangle.x <= cullRight && rectangle.y <= cullTop
                                && rectangle.x + rectangle.width >= cullLeft
                                && rectangle.y + rectangle.height >= cullBottom);
                    }

                    if (((ViewportCullableActor) actor).isViewportVisible() && actor.isVisible()) {
                        drawnChildren.add(actor);
                        if (offsetX == 0 && offsetY == 0) {
                            actor.draw(batch, parentAlpha);
                        } else {
                            float positionX = actor.getX(), positionY = actor.getY();
                            actor.setX(positionX + offsetX);
                            actor.setY(positionY + offsetY);
                            actor.draw(batch, parentAlpha);
                            // The old position is put back only if drawing left the shifted one
                            // unchanged, so a move made during draw is kept.
                            if (actor.getX() == positionX + offsetX) actor.setX(positionX);
                            if (actor.getY() == positionY + offsetY) actor.setY(positionY);
                        }
                    }
                }
                this.setX(offsetX);
                this.setY(offsetY);
                children.end();
            } else {
                float offsetX = this.getX(), offsetY = this.getY();
                this.setX(0);
                this.setY(0);
                parentAlpha *= getColor().a;
                for (int i = 0, n = drawnChildren.size(); i < n; ++i) {
                    Actor actor = drawnChildren.get(i);

                    if (((ViewportCullableActor) actor).isViewportVisible() && actor.isVisible()) {
                        if (offsetX == 0 && offsetY == 0) {
                            actor.draw(batch, parentAlpha);
                        } else {
                            float positionX = actor.getX(), positionY = actor.getY();
                            actor.setX(positionX + offsetX);
                            actor.setY(positionY + offsetY);
                            actor.draw(batch, parentAlpha);
                            if (actor.getX() == positionX + offsetX) actor.setX(positionX);
                            if (actor.getY() == positionY + offsetY) actor.setY(positionY);
                        }
                    }
                }
                this.setX(offsetX);
                this.setY(offsetY);
            }
        }
    }
}
