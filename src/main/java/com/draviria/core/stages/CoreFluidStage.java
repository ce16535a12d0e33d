package com.draviria.core.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.OverlayGroup;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class CoreFluidStage extends Stage implements IStage, GestureDetector.GestureListener {

    private static final float PAN_EDGE_VELOCITY = 250;

    protected boolean isMultiTouch = false;
    protected List<PanListener> panListeners = new ArrayList();

    private OverlayGroup currentOverlayGroup;
    private float initialZoom = CoreConfig.defaultZoom;
    protected OrthographicCamera camera = (OrthographicCamera) getCamera();

    protected int currentTouchUpPointer;

    public boolean isViewportChanged = true;
    protected boolean touchUpEventHandled;
    Vector2 tempVector2 = new Vector2();

    private float panVelocityX = 0;
    private float panVelocityY = 0;
    private final float MAX_PAN_VELOCITY_X = AssetConfig.scale(2000f);
    private final float MAX_PAN_VELOCITY_Y = AssetConfig.scale(2000f);
    private static final float MAX_FLING_DELTA = 50f;
    private static final float FLING_TIME = 0.4f;
    private float flingTimer = 0;
    private int deltaForAutoPan = (int) MAX_FLING_DELTA;
    private int autoPanSize = 10;
    private Action currentPanAction = null;
    private boolean panStarted = false;

    //region zoom
    private static final int PAN_BOUND_BUFFER = 100;
    private static final float PER_UNIT_ZOOM_TIME = 0.5f;
    private static final float ZOOM_BOUND_BUFFER = 0.2f;
    private static final float ZOOM_EDGE_SNAP_TIME = 0.2f;

    private boolean isZoomEnabled = true;
    private Action currentZoomAction = null;
    //endregion zoom

    //region Pan bound
    private float[] panBounds = new float[4];
    //endregion



    //caps the output of zoom, primarily used to limit the max zoom and min zoom
    protected Vector2 zoomBounds = new Vector2();
    private Vector2 tmp = new Vector2();
    private final Vector2 effectiveZoomBounds = new Vector2();
    private final float[] effectivePanBounds = new float[4];

    //Groups
    public ObjectGroup objectsGroup;
    public TileGroup baseTileGroup;

    //Managers
    protected ZoomHandler zoomHandler;
    protected GestureDetector gestureDetector;

    /**
     * The constructor calls beforeInitialize() last, so subclass overrides run before their own
     * field initializers and constructor bodies have run.
     */
    public CoreFluidStage(float width, float height, boolean keepAspectRatio, SpriteBatch batch) {
        super(width, height, keepAspectRatio, batch);
        gestureDetector = new GestureDetector(this);
        gestureDetector.isPanning();
        objectsGroup = new ObjectGroup("objects_group");
        baseTileGroup = new TileGroup();
        zoomHandler = new ZoomHandler(this);
        beforeInitialize();
    }

    /**
     * @param objectGroup the new objects group
     */
    public void setObjectsGroup(ObjectGroup objectGroup) {
        this.objectsGroup = objectGroup;
    }

    /**
     * Adds an overlay group in front of the stage.
     *
     * @param overlayGroupListener the listener for overlay group
     */
    public void addOverlay(OverlayGroup.OverlayGroupListener overlayGroupListener) {
        currentOverlayGroup = new OverlayGroup(this, "OVERLAY_GROUP", overlayGroupListener);
        addActor(currentOverlayGroup);
        currentOverlayGroup.toFront();
    }

    /**
     * @return actor of presently added overlay group, null is OverlayGroup is not added
     */
    public OverlayGroup getOverlay() {
        return currentOverlayGroup;
    }

    /**
     * Removes overlay group if it exists
     */
    public void removeOverlay() {
        if (getOverlay() != null) {
            getOverlay().remove();
        }
    }

    /**
     * @return whether panning is still in progress
     */
    public boolean isPanning() {
        if (gestureDetector != null) return gestureDetector.isPanning();
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The zoom at the moment a finger goes down is the base for pinch zoom. zoom() scales this
        // value rather than the live zoom, so each pinch is relative to where it started.
        initialZoom = camera.zoom;
        boolean touchable = gestureDetector.touchDown(screenX, screenY, pointer, button);
        isMultiTouch = false;
        if (touchable) {
            // Every touch goes to the gesture detector first. Scene actors only get the touch when
            // at most one of pointers 0 and 1 is down, so a second finger never starts an actor
            // interaction.
            isMultiTouch = (Gdx.input.isTouched(0) && Gdx.input.isTouched(1));
            if (!isMultiTouch) {
                return super.touchDown(screenX, screenY, pointer, button);
            }
        }
        return touchable;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean dragged = super.touchDragged(screenX, screenY, pointer);
        // Actors get drags first. The gesture detector only sees the drag when no actor took it,
        // or when the finger is within deltaForAutoPan (50) px of a screen edge.
        if (!dragged || needsAutoPan(screenX, screenY)) {
            gestureDetector.touchDragged(screenX, screenY, pointer);
            if (isMultiTouch) return false;
        }
        return dragged;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        currentTouchUpPointer = pointer;
        // Records whether an actor consumed the release so that other code can read it. The
        // gesture detector only sees releases that no actor took.
        touchUpEventHandled = super.touchUp(screenX, screenY, pointer, button);
        if (!touchUpEventHandled) {
            gestureDetector.touchUp(screenX, screenY, pointer, button);
            if (isMultiTouch) return false;
        }
        return touchUpEventHandled;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Hit-tests the base tile group of the game's fluid stage rather than this instance's
        // group. The point is converted to stage coordinates first, with y flipped.
        Vector2 ret = Utility.getMainGame().getFluidStage().screenToStageCoordinates(tempVector2.set(x, y));
        CoreTileActor tile = Utility.getMainGame().getFluidStage().baseTileGroup.hit(ret.x, ret.y, true);
        if (tile != null) {
            tile.tap(ret.x, ret.y, count);
            return true;
        }
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {

        if (CoreConfig.isPanFlingEnabled) {
            if (!isMultiTouch) {

                // Clamps each axis to plus or minus AssetConfig.scale(2000). The fling then runs
                // for FLING_TIME (0.4 s) of frames in act().
                if (velocityX >= MAX_PAN_VELOCITY_X) {
                    velocityX = MAX_PAN_VELOCITY_X;
                } else if (velocityX < -MAX_PAN_VELOCITY_X) {
                    velocityX = -MAX_PAN_VELOCITY_X;
                }

                if (velocityY >= MAX_PAN_VELOCITY_Y) {
                    velocityY = MAX_PAN_VELOCITY_Y;
                } else if (velocityY < -MAX_PAN_VELOCITY_Y) {
                    velocityY = -MAX_PAN_VELOCITY_Y;
                }

                panVelocityX = velocityX;
                panVelocityY = velocityY;
                flingTimer = FLING_TIME;
            }
        }
        return false;
    }

    @Override
    public void secondRender() {
        updateCamera();
    }

    public boolean autoPan(int screenX, int screenY) {
        // Checks whether the point lies within deltaForAutoPan (50) px of an edge. With width 800
        // and x = 760, 760 + 50 = 810 > 800, so the view pans right. The min checks run after the
        // max checks, so on a screen narrower than 100 px the min side wins.
        boolean ISXMax = (Gdx.graphics.getWidth() < deltaForAutoPan + screenX);
        boolean ISYMax = (Gdx.graphics.getHeight() < deltaForAutoPan + screenY);
        boolean ISXMin = (screenX - deltaForAutoPan < 0);
        boolean ISYMin = (screenY - deltaForAutoPan < 0);

        int ALLOWANCE_X = 0;
        int ALLOWANCE_Y = 0;

        if (ISXMax) {
            //Divide this by a factor to provide for auto pan of a particular sensitivity
            ALLOWANCE_X = -autoPanSize;
        }

        if (ISXMin) {
            //Divide this by a factor to provide for auto pan of a particular sensitivity
            ALLOWANCE_X = autoPanSize;
        }

        if (ISYMax) {
            //Divide this by a factor to provide for auto pan of a particular sensitivity
            ALLOWANCE_Y = -autoPanSize;
        }

        if (ISYMin) {
            //Divide this by a factor to provide for auto pan of a particular sensitivity
            ALLOWANCE_Y = autoPanSize;
        }

        if (!(ALLOWANCE_X == 0 && ALLOWANCE_Y == 0)) {
            // Moves the camera autoPanSize (10) px per call toward the edge the finger is near.
            // Screen y grows downward, so a finger near the bottom moves the camera down in world
            // y.
            moveCamera(-ALLOWANCE_X, ALLOWANCE_Y);
            return true;
        }
        return false;
    }

    public boolean needsAutoPan(int screenX, int screenY) {
        boolean ISXMax = (Gdx.graphics.getWidth() < deltaForAutoPan + screenX);
        boolean ISXMin = (screenX - deltaForAutoPan < 0);
        boolean ISYMax = (Gdx.graphics.getHeight() < deltaForAutoPan + screenY);
        boolean ISYMin = (screenY - deltaForAutoPan < 0);

        return ISXMax || ISXMin || ISYMax || ISYMin;
    }

    public void moveCamera(float deltaX, float deltaY) {
        // Deltas are in screen pixels and are scaled by zoom into world units. At zoom 2, a 10 px
        // drag moves the camera 20 units. Listeners get the x sign flipped back, so they receive
        // the finger's own direction.
        camera.translate(camera.zoom * deltaX, camera.zoom * deltaY);
        updateCamera();
        notifyToPanListeners(-deltaX, deltaY);
    }

    public void notifyToPanListeners(float deltaX, float deltaY) {
        for (int i = 0; i < panListeners.size(); i++) {
            panListeners.get(i).pan(deltaX, deltaY);
        }
    }

    public void addPanListener(PanListener panListener) {
        panListeners.add(panListener);
    }

    public void removePanListener(PanListener panListener) {
        panListeners.remove(panListener);
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        // Spreading the fingers to twice their starting distance halves the zoom, which zooms in.
        float newZoom = initialZoom * (initialDistance / distance);
        setZoom(newZoom);
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        cancelTouchFocus();
        // Drag deltas are truncated to whole pixels. x is negated so the content follows the
        // finger, and y is not negated because screen y runs opposite to world y.
        moveCamera(-((int) deltaX), (int) deltaY);
        return false;
    }

    /**
     * @param deltaX             x distance
     * @param deltaY             y distance
     * @param totalDuration total time in which the pan action will complete
     */
    public void pan(final float deltaX, final float deltaY, final float totalDuration) {
        // A new timed pan replaces the running one, so pans never stack.
        if (currentPanAction != null) {
            getRoot().removeAction(currentPanAction);
        }
        panStarted = true;
        final float initCamX = getCamera().position.x;
        final float initCamY = getCamera().position.y;
        currentPanAction = new TemporalAction(totalDuration) {
            @Override
            protected void update(float percent) {

                // Each frame aims at start + delta × percent measured from the start position.
                // This means any clamping or other movement in between is absorbed instead of
                // accumulating. The division by zoom cancels the multiplication inside moveCamera.
                float tmpDeltaX = initCamX + deltaX * percent - getCamera().position.x;
                float tmpDeltaY = initCamY + deltaY * percent - getCamera().position.y;
                moveCamera(tmpDeltaX / camera.zoom, tmpDeltaY / camera.zoom);

            }
        };

        currentPanAction = Actions.sequence(currentPanAction, new Action() {
            @Override
            public boolean act(float delta) {
                // Runs once the pan finishes, so hasPanStarted() stays true for the whole
                // duration.
                panStarted = false;
                return true;
            }
        });
        getRoot().addAction(currentPanAction);
    }

    public boolean hasPanStarted() {
        return panStarted;
    }

    public void toggleZoom(boolean isZoomEnabled) {
        this.isZoomEnabled = isZoomEnabled;
    }

    /**
     * @param zoom new camera zoom
     */
    public void setZoom(float zoom) {
        if (!isZoomEnabled) {
            return;
        }
        camera.zoom = zoom;
        updateCamera();
    }

    /**
     * @param zoom      new camera zoom
     * @param totalTime total time in which current zoom will be reached to new zoom
     * @param action    action that will be executed after the zoom action
     */
    public void setZoom(final float zoom, final float totalTime, Action action) {
        if (!isZoomEnabled) {
            return;
        }
        final float initialZoom = camera.zoom;
        if (currentZoomAction != null) {
            getRoot().removeAction(currentZoomAction);
        }
        // Stops ZoomHandler so its update in act() does not overwrite camera.zoom while this
        // action runs.
        zoomHandler.stop();
        currentZoomAction = new TemporalAction(totalTime) {
            @Override
            protected void update(float percent) {
                setZoom(initialZoom + (zoom - initialZoom) * percent);
            }
        };
        if (action == null) {
            getRoot().addAction(currentZoomAction);
        } else {
            currentZoomAction = Actions.sequence(currentZoomAction, action);
            getRoot().addAction(currentZoomAction);
        }
    }

    /**
     * @param actor     zoom and pan to be performed on focus actor
     * @param totalTime total time in which current zoom will be reached to new zoom
     * @param zoom      new camera zoom
     */
    public void zoomTo(Actor actor, float totalTime, float zoom) {
        if (!isZoomEnabled) {
            return;
        }
        zoomHandler.start(actor, camera.zoom, zoom, totalTime);
    }

    /**
     * @param source        first actor that should be in view
     * @param destination    second actor that should be in view
     */
    public void focus(final Actor source, final Actor destination) {
        float width = Math.abs((destination.getX() + destination.getWidth()) - source.getX());
        float height = Math.abs((destination.getY() + destination.getHeight()) - source.getY());
        float x = width / getCamera().viewportWidth;
        float y = height / getCamera().viewportHeight;
        // Chooses the zoom at which the larger of the span/viewport ratios fits, plus 0.4 of
        // margin. A span of 960 in an 800-wide viewport gives 1.2 + 0.4 = 1.6. The duration is
        // half the zoom change in seconds, so going from 1.0 to 1.6 takes 0.3 s.
        float factor = y < x ? x : y;
        factor += 0.4f;
        float finalZoom = factor;
        float duration = Math.abs(getCameraZoom() - finalZoom);
        setZoom(finalZoom, duration * 0.5f, new Action() {
            @Override
            public boolean act(float delta) {
                panToActor(destination, 1f, RelativePosition.RIGHT);
                return true;
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // ZoomHandler only changes camera.zoom, so updateCamera() must follow to re-clamp and
        // refresh the viewport.
        if (zoomHandler.isZooming()) {
            zoomHandler.update(delta);
            updateCamera();
        }
        // The fling only coasts while no finger is down. Each step is scaled by the remaining
        // time, so it decays linearly. At the start, with a 1/60 s frame, flingDelta is 0.4 ×
        // 0.0167 / 0.4 = 0.0167, and a velocity of 2000 gives a 33 px step, below the 50 px cap.
        if (flingTimer > 0 && !isPanning() && !Gdx.input.isTouched()) {
            float flingDelta = flingTimer * delta / FLING_TIME;
            float deltaX = MathUtils.clamp(panVelocityX * flingDelta, -MAX_FLING_DELTA, MAX_FLING_DELTA);
            float deltaY = MathUtils.clamp(panVelocityY * flingDelta, -MAX_FLING_DELTA, MAX_FLING_DELTA);
            moveCamera(-deltaX, deltaY);
            flingTimer -= delta;
        }
    }

    @Override
    public void draw() {
        // isViewportChanged means the camera moved since the last draw. It is cleared only after
        // drawing, so consumers see it for the whole frame.
        super.draw();
        isViewportChanged = false;
    }

    /**
     * To be call after transformation to camera, if the camera has to become perceivably different
     */
    public void updateCamera() {
        // Bounds are applied before camera.update() so the matrices and the viewport rectangle use
        // the clamped position and zoom.
        beforeUpdateCamera();
        camera.update();
        //set the new extent of the view port
        CoreConfig.viewport.set(camera.position.x - camera.zoom * camera.viewportWidth / 2f,
                camera.position.y - camera.zoom * camera.viewportHeight / 2f,
                camera.zoom * camera.viewportWidth,
                camera.zoom * camera.viewportHeight);
        isViewportChanged = true;
    }

    /**
     * Incremental zoom in
     */
    public void deltaZoomIn() {
        initialZoom = camera.zoom;
        // New zoom = current × 5/6, so 1.2 becomes 1.0.
        zoom(5, 6);
    }

    /**
     * Incremental zoom out
     */
    public void deltaZoomOut() {
        initialZoom = camera.zoom;
        // New zoom = current × 6/5, so 1.0 becomes 1.2.
        zoom(6, 5);
    }

    /**
     * @return present zoom of the camera
     */
    public float getCameraZoom() {
        return camera.zoom;
    }

    /**
     * @return final result of pan bounds
     */
    protected float[] getPanBounds() {
        return panBounds;
    }

    /**
     * @return x for max zoom, and y for min zoom
     */
    protected Vector2 getZoomBounds() {
        return zoomBounds;
    }

    /**
     * zoomBounds.x is the largest allowed zoom and .y the smallest. panBounds holds min x, min y,
     * max x, max y at indices 0 to 3.
     */
    protected void beforeUpdateCamera() {
        //These are the limits that the camera can go to,
        // the zoom factor limits it's scale
        Vector2 limits = effectiveZoomBounds.set(getZoomBounds());

        //buffer zoom so that zooming out beyond the edge has some resistance
        //and then return back to it's max zoom
        if (CoreConfig.isZoomEdgeResistanceEnabled) {
            limits.y -= ZOOM_BOUND_BUFFER;
            limits.x += ZOOM_BOUND_BUFFER;
        }

        if (camera.zoom < limits.y) {
            camera.zoom = limits.y;
            //smooth out the zooming to the bounds
            if (CoreConfig.isZoomEdgeResistanceEnabled) {
                // With resistance, the camera stops at the widened limit and then eases back to
                // the real limit over ZOOM_EDGE_SNAP_TIME (0.2 s).
                zoomHandler.start(camera.zoom, limits.y + ZOOM_BOUND_BUFFER, ZOOM_EDGE_SNAP_TIME);
            }
        }

        if (camera.zoom > limits.x) {
            camera.zoom = limits.x;
            if (CoreConfig.isZoomEdgeResistanceEnabled) {
                zoomHandler.start(camera.zoom, limits.x - ZOOM_BOUND_BUFFER, ZOOM_EDGE_SNAP_TIME);
            }
        }

        float[] bounds = effectivePanBounds;
        System.arraycopy(getPanBounds(), 0, bounds, 0, 4);

        //buffer to provide pan resistance to the bounds
        if (CoreConfig.isPanEdgeResistanceEnabled) {
            bounds[0] -= PAN_BOUND_BUFFER;
            bounds[1] -= PAN_BOUND_BUFFER;
            bounds[2] += PAN_BOUND_BUFFER;
            bounds[3] += PAN_BOUND_BUFFER;
        }

        //fling velocity that pushes the camera back inside the bounds
        float velocityX = 0;
        float velocityY = 0;

        if (camera.position.x < bounds[0]) {
            camera.position.x = bounds[0];
            // Each velocity points back into the bounds through fling(). At the left edge, -250
            // becomes a positive camera move in act(), because moveCamera is given -deltaX.
            velocityX = -PAN_EDGE_VELOCITY;
        }

        if (camera.position.x > bounds[2]) {
            camera.position.x = bounds[2];
            velocityX = PAN_EDGE_VELOCITY;
        }

        if (camera.position.y < bounds[1]) {
            camera.position.y = bounds[1];
            velocityY = PAN_EDGE_VELOCITY;
        }

        if (camera.position.y > bounds[3]) {
            camera.position.y = bounds[3];
            velocityY = -PAN_EDGE_VELOCITY;
        }

        //If we hit the edge, add a bit of fling
        if (CoreConfig.isPanEdgeResistanceEnabled && (velocityX != 0 || velocityY != 0)) {
            fling(velocityX, velocityY, 0);
        }
    }

    public void panToActor(Actor actor, float duration) {
        panToActor(actor, duration, RelativePosition.CENTER);
    }

    public void panToActor(Actor actor, float duration, RelativePosition relativePosition) {
        panToDimension(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(), duration, relativePosition);
    }

    public void panToTileActor(CoreTileActor actor, float duration, RelativePosition relativePosition) {
        panToDimension(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight(), duration, relativePosition);
    }

    public void panToDimension(float x, float y, float width, float height, float duration, RelativePosition relativePosition) {
        float deltaX = 0, deltaY = 0;
        switch (relativePosition) {
            case CENTER:
                screenToStageCoordinates(tmp.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2));
                // Moves the camera so the target's centre lands at the screen centre.
                deltaX = x + width / 2 - tmp.x;
                deltaY = y + height / 2 - tmp.y;
                break;
            case RIGHT:
                screenToStageCoordinates(tmp.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2));
                // Moves the camera so the target's right edge lands at the screen's horizontal
                // centre.
                deltaX = -(tmp.x - x - width);
                deltaY = y + height / 2 - tmp.y;
                break;
            case LEFT:
                // Moves the camera so the target's right edge lands at the screen's left edge. Any
                // other value keeps both deltas at zero, and a zero-length pan still runs for the
                // full duration.
                screenToStageCoordinates(tmp.set(0, Gdx.graphics.getHeight() / 2));
                deltaX = -(tmp.x - x - width);
                deltaY = y + height / 2 - tmp.y;
                break;
        }
        pan(deltaX, deltaY, duration);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        //reset so that if a fling is going on we cancel it
        flingTimer = 0;
        panVelocityX = 0;
        panVelocityY = 0;
        return true;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public void beforeInitialize() {

    }

    @Override
    public void firstRender() {

    }

    @Override
    public void onStageInit(final Stage stage) {

    }

    @Override
    public boolean afterInitialize(final int assetsLoadedCount) {
        return false;
    }

    /**
     * @return buffer added to the pan bounds for edge resistance
     */
    public int getPanBoundBuffer() {
        return PAN_BOUND_BUFFER;
    }

}
