/*
 * Animates the stage camera's zoom linearly from a start value to a target over a set time,
 * advanced by calls to update with each frame's delta. start arms it, and stop or running past the
 * time ends it. If an actor is given, each update first shifts the camera so the actor's position
 * stays inside a margin-reduced viewport. Callers poll isZooming to decide whether to keep calling
 * update.
 */
package com.draviria.core.stages;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ZoomHandler {

    private boolean zoomStart = false;
    /**
     * start holds seconds elapsed since the last start call, not a timestamp.
     */
    float initialZoom, targetZoom, start, totalTime;
    Stage stage;
    private Actor actor;
    private float viewportWidth, viewportHeight;

    public ZoomHandler(Stage stage) {
        this.stage = stage;
    }

    public void start(Actor actor, float initialZoom, float targetZoom, float totalTime) {
        this.initialZoom = initialZoom;
        this.targetZoom = targetZoom;
        zoomStart = true;
        this.totalTime = totalTime;
        start = 0;
        this.actor = actor;
        // Viewport size is captured once per start, so the follow margin uses the size from when
        // the zoom began.
        viewportWidth = stage.getCamera().viewportWidth;
        viewportHeight = stage.getCamera().viewportHeight;
    }

    public void start(float initialZoom, float targetZoom, float totalTime) {
        start(null, initialZoom, targetZoom, totalTime);

    }

    public void stop() {
        zoomStart = false;
    }

    public boolean isZooming() {
        return zoomStart;
    }

    public void update(float delta) {
        start += delta;
        if (actor != null) {
            beforeZoomUpdate(delta);
        }
        OrthographicCamera cam = (OrthographicCamera) stage.getCamera();
        // Past totalTime the zoom snaps exactly to the target; otherwise it interpolates, e.g.
        // from 1 to 2 over 0.5s, after 0.25s it is 1.5.
        if (start > totalTime) {
            cam.zoom = targetZoom;
            zoomStart = false;
        } else {
            cam.zoom = initialZoom + (targetZoom - initialZoom) * (start / totalTime);
        }
    }

    private void beforeZoomUpdate(float delta) {
        OrthographicCamera cam = (OrthographicCamera) stage.getCamera();
        // Example: viewportWidth 800 at zoom 1 gives 660, so half is 330; an actor 500 right of
        // the camera moves the camera 170 right.
        float viewportWidthScaled = (viewportWidth - 140) * cam.zoom;
        float viewportHeightScaled = (viewportHeight - 140) * cam.zoom;
        float x = 0;
        float y = 0;
        if (actor.getX() - cam.position.x > 0) {
            if (actor.getX() - cam.position.x > viewportWidthScaled / 2) {
                x = actor.getX() - viewportWidthScaled / 2 - cam.position.x;
            }
        } else {
            if (cam.position.x - actor.getX() > viewportWidthScaled / 2) {
                x = actor.getX() + viewportWidthScaled / 2 - cam.position.x;
            }
        }
        if (actor.getY() - cam.position.y > 0) {
            if (actor.getY() - cam.position.y > viewportHeightScaled / 2) {
                y = actor.getY() - viewportHeightScaled / 2 - cam.position.y;
            }
        } else {
            if (cam.position.y - actor.getY() > viewportHeightScaled / 2) {
                y = actor.getY() + viewportHeightScaled / 2 - cam.position.y;
            }
        }
        cam.position.add(Vector3.tmp.set(x, y, 0));
    }
}
