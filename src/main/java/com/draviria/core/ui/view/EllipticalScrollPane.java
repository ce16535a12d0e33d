/*
 * Lays a container's children out on an ellipse, with at most four of them shown at once: a
 * focused item at the bottom, one item on the left and one on the right, and a background item at
 * the top. Each rotation steps the ring by one item. Fling gestures or a timer trigger it from
 * draw(), which starts one EllipticalMoveTo per shown item and then waits until all of them finish
 * before reporting focus changes to the listener. Positions are angles in degrees on the ellipse:
 * 270 is the focus slot, 180 left, 0 or 360 right, and 90 background. Each angle also sets the
 * item's alpha. reset() must run after the radius or the children change, so that the items and
 * the reusable actions get their positions.
 */
package com.draviria.core.ui.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.uitool.ui.UICreatorScrollPane;
import com.draviria.core.utility.VectorUtils;

public class EllipticalScrollPane extends UICreatorScrollPane {
    /**
     * Half-axes of the ellipse. setRadius also copies them into originX/originY, so the ellipse's
     * centre is the middle of a pane that is 2*radiusX by 2*radiusY.
     */
    private float radiusX = 0;
    private float radiusY = 0;
    private int focusIndex = 0;

    /**
     * Centre of the ellipse in pane coordinates; it is set only by setRadius, and then always
     * equals the radii.
     */
    private float originX = 0;
    private float originY = 0;

    // if true start auto rotating
    private boolean forcedAutoRotate = false;
    // 0 - no auto rotate
    private float autoRotateDuration = 3;
    // if true non focus items will be hidden
    private boolean hideNonFocusActors = false;

    /**
     * Optional; every callback is skipped while it is null.
     */
    private EllipticalScrollPaneListener listener;

    private boolean isClockwise = true;
    /**
     * Seconds since the last rotation ended, summed from CoreConfig.deltaTime in draw() and
     * compared against autoRotateDuration.
     */
    private float accumulator = 0;
    private float switchDuration = 0.5f;

    /**
     * Reusable movement pairs, one per slot. The plain one is used for clockwise turns and the AC
     * one for the other direction. For example, focusAction moves 270 to 180 (focus to left) while
     * focusACAction moves 270 to 360 (focus to right); reset() fills in their angles and
     * durations.
     */
    private EllipticalMoveTo focusAction;
    private EllipticalMoveTo focusACAction;
    private EllipticalMoveTo leftAction;
    private EllipticalMoveTo leftACAction;
    private EllipticalMoveTo rightAction;
    private EllipticalMoveTo rightACAction;
    private EllipticalMoveTo backgroundAction;
    private EllipticalMoveTo backgroundACAction;

    /**
     * Draw order of the shown items, index 0 first, so index 3 is painted on top. Index 0 always
     * holds the background item, which sits at angle 90 where alpha is 0. During a rotation, index
     * 2 holds the outgoing focus and index 3 the incoming one.
     */
    private Actor[] visibleActors = new Actor[4];
    private boolean isRotating = false;

    /**
     * The container's children are the ring items; the pane only reorders which of them get drawn
     * and hit.
     */
    public EllipticalScrollPane(Container container) {
        super(container);
        // remove current listeners
        getListeners().clear();
        // add new gesture listener
        addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // Clearing the inherited listeners means dragging no longer scrolls the pane; a
                // fling only requests a one-step rotation.
                super.fling(event, velocityX, velocityY, button);
                // A leftward swipe (negative velocityX) turns clockwise, which brings the
                // right-hand item into focus.
                next(velocityX < 0);
            }
        });
    }

    /**
     * Override hit to correctly identify touchable actors depending on whether they are visible or invisible.
     * To find hits, travel visibleActors array from the top slot down, stopping before the background actor.
     * @param x x-position of hit event relative to parent
     * @param y y-position of hit event relative to parent
     * @param touchable If true, takes into account {@link Touchable}
     * @return hit actor, if any, otherwise super.hit(x,y, touchable)
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Returns early only when touch is considered and the pane itself is disabled.
        if (touchable && getTouchable() == Touchable.disabled)
            return null;

        // Do NOT include visibleActor[0] as that is the only invisible actor. Travel the array
        // downwards from the topmost slot to find first hit. This ensures that visible actors get the hit events instead of invisible actors.
        for (int i = visibleActors.length - 1; i >= 1; i--) {
            Actor actor = visibleActors[i];
            if (actor != null) {
                actor.parentToLocalCoordinates(VectorUtils.tmp.set(x, y));
                // Each candidate is tested in its own local space. The first hit from the
                // top-drawn slot wins, so items painted over others receive the touch.
                Actor child = actor.hit(VectorUtils.tmp.x, VectorUtils.tmp.y, touchable);
                if (child != null)
                    return child;
            }
        }

        return super.hit(x, y, touchable);
    }

    public void setListener(EllipticalScrollPaneListener listener) {
        this.listener = listener;
    }

    public void hideNonFocusActors(boolean value) {
        hideNonFocusActors = value;
    }

    public boolean areNonFocusActorsHidden() {
        return hideNonFocusActors;
    }

    public void setAutoRotateDuration(float time) {
        autoRotateDuration = time;
    }

    public float getAutoRotateDuration() {
        return autoRotateDuration;
    }

    /**
     * Sets the width and height only when they are still 0, so a size set earlier is kept. For
     * example, radii 200 and 80 give a 400 by 160 pane with the centre at (200, 80).
     */
    public void setRadius(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.originX = radiusX;
        this.originY = radiusY;

        if (getWidth() == 0) {
            setWidth(this.radiusX * 2);
        }
        if (getHeight() == 0) {
            setHeight(this.radiusY * 2);
        }

        // Repositions the items and rebuilds every action so they use the new radii and centre.
        reset();
    }

    public float getRadiusX() {
        return radiusX;
    }

    public float getRadiusY() {
        return radiusY;
    }

    public void setDirection(boolean isClockwise) {
        this.isClockwise = isClockwise;
    }

    /**
     * Ignores the request when there is no item on the side that would move into focus. Otherwise
     * it only sets a flag; the rotation starts in the next draw().
     */
    private void next(boolean isClockwise) {
        if (isClockwise) {
            if (getRightIndex() < 0) {
                return;
            }
        } else {
            if (getLeftIndex() < 0) {
                return;
            }
        }
        setDirection(isClockwise);
        forcedAutoRotate = true;
    }

    private Array<Actor> getScrollChildren() {
        return ((Container)getWidget()).getChildren();
    }

    /*
     * Focus Actor
     */
    private Actor getFocusActor() {
        // Returns null for an empty container. This is also the only place that wraps focusIndex
        // back into range after draw() has incremented or decremented it.
        Array<Actor> items = getScrollChildren();
        if (items.size == 0) {
            return null;
        }

        // if focus index exceeds boundary then return first
        if (focusIndex >= items.size) {
            // For example, with 4 items and focusIndex 4 after a clockwise step, this wraps to 0;
            // after a step from 0 the other way, -1 becomes 3.
            focusIndex = 0;
        } else if (focusIndex < 0) { // if focus index is less than 0 then return last
            focusIndex = items.size - 1;
        }
        return items.get(focusIndex);
    }

    /*
     * Left Item
     */
    private int getLeftIndex() {
        Array<Actor> items = getScrollChildren();
        if (items.size <= 1) {
            return -1;
        }

        // With exactly two items there is no wrap, so focus 0 has no left item (-1) and focus 1
        // has left item 0. From three items on, focus 0 takes the last item as its left neighbour.
        int curIndex = focusIndex - 1;
        if (curIndex < 0) {
            curIndex = items.size > 2 ? items.size - 1 : -1;
        }
        return curIndex;
    }

    private Actor getLeftActor() {
        Array<Actor> items = getScrollChildren();
        int curIndex = getLeftIndex();
        if (curIndex >= 0) {
            return items.get(curIndex);
        }
        return null;
    }
  
    /*
     * Right Item
     */
    private int getRightIndex() {
        Array<Actor> items = getScrollChildren();
        if (items.size <= 1) {
            return -1;
        }

        // Mirrors getLeftIndex: with two items, focus 1 has no right item, and with three or more,
        // the last index wraps to 0.
        int curIndex = focusIndex + 1;
        if (curIndex >= items.size) {
            curIndex = items.size > 2 ? 0 : -1;
        }
        return curIndex;
    }

    private Actor getRightActor() {
        Array<Actor> items = getScrollChildren();
        int curIndex = getRightIndex();
        if (curIndex >= 0) {
            return items.get(curIndex);
        }
        return null;
    }

    /*
     * Background Item
     */
    private Actor getBackgroundActor() {
        Array<Actor> items = getScrollChildren();
        // A background item exists only with four or more children. It lies two steps ahead in the
        // current direction, for example focus 4 of 5, clockwise gives 6 - 5 = 1.
        if (items.size > 3) {
            int curIndex = -1;
            if (isClockwise) {
                curIndex = focusIndex + 2;
                if (curIndex >= items.size) {
                    curIndex -= items.size;
                }
            } else {
                curIndex = focusIndex - 2;
                if (curIndex < 0) {
                    curIndex += items.size;
                }
            }

            return items.get(curIndex);
        }

        return null;
    }

    /**
     * Only stores the index; items move to their slots at the next reset() or rotation.
     */
    public void setFocusIndex(int index) {
        if (index != focusIndex) {
            focusIndex = index;
        }
    }

    public void setSwitchDuration(float duration) {
        switchDuration = duration;
        // Rebuilds the actions so the new duration takes effect.
        reset();
    }

    public float getSwitchDuration() {
        return switchDuration;
    }

    /**
     * Snaps the focus, left, right and background items to their slot angles 270, 180, 0 and 90
     * and sets alpha to match. It then prepares all eight actions from those slots; the actions
     * are created on first use and reused after that.
     */
    public void reset() {
        // reset, visible items
        Actor actor = null;
        actor = getFocusActor();
        visibleActors[3] = actor;
        if (actor != null) {
            actor.setPosition(originX, originY - radiusY);
            EllipticalMoveTo.updateAlpha(270, actor);
        }

        actor = getLeftActor();
        visibleActors[1] = actor;
        if (actor != null) {
            actor.setPosition(originX -radiusX, originY);
            EllipticalMoveTo.updateAlpha(180, actor);
        }

        actor = getRightActor();
        visibleActors[2] = actor;
        if (actor != null) {
            actor.setPosition(originX + radiusX, originY);
            EllipticalMoveTo.updateAlpha(0, actor);
        }

        // Each action is started from a fixed slot angle, so which item it drives is decided only
        // when draw() attaches it.
        if (focusAction == null) {
            focusAction = new EllipticalMoveTo();
        }
        focusAction.reset(270, 180, radiusX, radiusY, originX, originY);
        focusAction.setDuration(switchDuration);

        if (focusACAction == null) {
            focusACAction = new EllipticalMoveTo();
        }
        focusACAction.reset(270, 360, radiusX, radiusY, originX, originY);
        focusACAction.setDuration(switchDuration);

        if (leftAction == null) {
            leftAction = new EllipticalMoveTo();
        }
        leftAction.setDuration(switchDuration);

        if (leftACAction == null) {
            leftACAction = new EllipticalMoveTo();
        }
        leftACAction.setDuration(switchDuration);
        leftACAction.reset(180, 270, radiusX, radiusY, originX, originY);

        if (rightAction == null) {
            rightAction = new EllipticalMoveTo();
        }
        rightAction.setDuration(switchDuration);
        rightAction.reset(360, 270, radiusX, radiusY, originX, originY);

        if (rightACAction == null) {
            rightACAction = new EllipticalMoveTo();
        }
        rightACAction.setDuration(switchDuration);

        // leftAction and rightACAction are set here because their targets depend on a background
        // item. Without one, a side item travels across the bottom to the opposite side (180 to 0,
        // or 0 to 180). With one, it moves up to the background slot at 90.
        actor = getBackgroundActor();
        visibleActors[0] = actor;
        if (actor == null) {
            leftAction.reset(180, 0, radiusX, radiusY, originX, originY);
            rightACAction.reset(0, 180, radiusX, radiusY, originX, originY);
        } else {
            leftAction.reset(180, 90, radiusX, radiusY, originX, originY);
            rightACAction.reset(0, 90, radiusX, radiusY, originX, originY);

            actor.setPosition(originX, originY + radiusY);
            EllipticalMoveTo.updateAlpha(90, actor);
        }

        if (backgroundAction == null) {
            backgroundAction = new EllipticalMoveTo();
        }
        backgroundAction.setDuration(switchDuration);
        backgroundAction.reset(90, 0, radiusX, radiusY, originX, originY);

        if (backgroundACAction == null) {
            backgroundACAction = new EllipticalMoveTo();
        }
        backgroundACAction.setDuration(switchDuration);
        backgroundACAction.reset(90, 180, radiusX, radiusY, originX, originY);
    }

    @Override
    protected void drawChildren(SpriteBatch batch, float parentAlpha) {
        // Every child is validated and asked for its assets, including children that are not
        // shown. This keeps them ready before they rotate into view.
        parentAlpha *=  getColor().a;
        for (Actor child: getScrollChildren()) {
            if (child instanceof Container) {
                Container internalActor = (Container) child;
                if (!internalActor.isDrawable()) {
                    internalActor.checkRequiredAssets();
                }
            }
            if (child instanceof Layout) {
                ((Layout)child).validate();
            }
        }

        // With a transform, the batch has already been moved into pane space by draw(), so
        // children are drawn at their own positions; the flush pushes them out before that
        // transform is reset.
        if (isTransform()) {
            for (int i = 0, length = visibleActors.length; i < length; i ++) {
                Actor actor = visibleActors[i];
                if (actor != null && actor.isVisible()) {
                    actor.draw(batch, parentAlpha);
                }
            }
            batch.flush();
        } else {
            // Without a transform, each shown item is shifted by the pane's position for the draw
            // and then put back. The pane's own x/y are zeroed for the duration and restored
            // afterwards.
            float offsetX = getX();
            float offsetY = getY();
            setX(0);
            setY(0);
            for (int i = 0, length = visibleActors.length; i < length; i ++) {
                Actor actor = visibleActors[i];
                if (actor != null && actor.isVisible()) {
                    float oldX = actor.getX(), oldY = actor.getY();
                    actor.setX(oldX + offsetX);
                    actor.setY(oldY + offsetY);
                    actor.draw(batch, parentAlpha);
                    actor.setX(oldX);
                    actor.setY(oldY);
                }
            }
            setX(offsetX);
            setY(offsetY);
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // While showLoaderImage is set, the superclass draws the pane and no rotation advances or
        // starts.
        if (showLoaderImage) {
            super.draw(batch, parentAlpha);
            return;
        }

        boolean transformed = isTransform();
        if (transformed) {
            applyTransform(batch, computeTransform());
        }

        drawChildren(batch, parentAlpha);

        if (transformed) {
            resetTransform(batch);
        }

        if (isRotating) {
            // A rotation is done once all four actions of its direction are free. Actions that
            // were never attached in this turn have no actor and count as done.
            boolean rotationComplete = (isClockwise && rightAction.isReady()
                    && leftAction.isReady()
                    && focusAction.isReady()
                    && backgroundAction.isReady())
                        || (!isClockwise && leftACAction.isReady()
                            && rightACAction.isReady()
                            && focusACAction.isReady()
                            && backgroundACAction.isReady());

            if (rotationComplete) {
                if (listener != null) {
                    // Calling getFocusActor first also wraps focusIndex into range before the side
                    // indices below are read.
                    Actor actor = getFocusActor();
                    listener.onFocus(actor, focusIndex);

                    // if clock-wise then left item will be defocused
                    // else right item will be defocused
                    if (isClockwise) {
                        actor = getLeftActor();
                        if (actor != null) {
                            listener.onDefocus(actor, getLeftIndex());
                        }
                    } else {
                        actor = getRightActor();
                        if (actor != null) {
                            listener.onDefocus(actor, getRightIndex());
                        }
                    }
                }

                // The previous focus, now on the side it was sent to, is hidden once the turn
                // ends.
                if (hideNonFocusActors) {
                    if (isClockwise) {
                        Actor actor = getLeftActor();
                        if (actor != null) {
                            actor.setVisible(false);
                        }
                    } else {
                        Actor actor = getRightActor();
                        if (actor != null) {
                            actor.setVisible(false);
                        }
                    }
                }

                // accumulator restarts at 0 so the auto-rotate wait counts from the end of the
                // turn.
                isRotating = false;
                accumulator = 0;
            }
        }

        if (!isRotating) {
            // A duration of 0 or less turns off the timer, but a fling from next() still forces a
            // single turn.
            if (forcedAutoRotate || autoRotateDuration > 0) {
                accumulator += CoreConfig.deltaTime;
                if (accumulator > autoRotateDuration || forcedAutoRotate) {
                    forcedAutoRotate = false;
                    accumulator = 0;

                    Actor actor = getFocusActor();
                    if (actor == null) {
                        return;
                    }
                    Actor l = getLeftActor();
                    Actor r = getRightActor();
                    Actor b = getBackgroundActor();

                    // The ring can only turn toward the side that has an item: without a left item
                    // it must go clockwise, and without a right item it must go the other way.
                    if (l == null) {
                        isClockwise = true;
                    } else if (r == null) {
                        isClockwise = false;
                    }

                    // update visible items
                    visibleActors[0] = b;

                    // The outgoing focus drops to slot 2 and the incoming side item takes slot 3,
                    // so the item moving to the front is drawn and hit first.
                    visibleActors[2] = actor;
                    if (isClockwise) {
                        visibleActors[3] = r;
                        visibleActors[1] = l;
                    } else {
                        visibleActors[3] = l;
                        visibleActors[1] = r;
                    }

                    actor.setPosition(originX, originY - radiusY);
                    EllipticalMoveTo.updateAlpha(270, actor);

                    if (l != null) {
                        // The left item is placed at x 0, which equals originX - radiusX because
                        // setRadius sets originX to radiusX.
                        l.setPosition(0, originY);
                        EllipticalMoveTo.updateAlpha(180, l);
                    }

                    if (r != null) {
                        r.setPosition(originX + radiusX, originY);
                        EllipticalMoveTo.updateAlpha(0, r);
                    }

                    if (b != null) {
                        b.setPosition(originX, originY + radiusY);
                        EllipticalMoveTo.updateAlpha(90, b);
                    }

                    // With a single item there is no neighbour, so nothing moves. The completion
                    // check then succeeds on the next frame and still reports onFocus.
                    if ((l != null) || r != null) {
                        EllipticalMoveTo action = isClockwise ? focusAction : focusACAction;
                        action.reset();
                        actor.addAction(action);
                        action.setInterpolation(Interpolation.pow5Out);
                        if (listener != null) {
                            listener.onDefocusStart(actor, focusIndex);
                        }
                    }
                    
                    // Clockwise, the left item heads to the back (or across to the right when
                    // there is no background). Otherwise it becomes the new focus and gets
                    // onFocusStart with its current index.
                    if (l != null) {
                        EllipticalMoveTo action = isClockwise ? leftAction : leftACAction;
                        action.reset();
                        l.addAction(action);
                        action.setInterpolation(Interpolation.pow5);
                        if (!isClockwise && listener != null) {
                            listener.onFocusStart(l, getLeftIndex());
                        }
                        // With hiding on, only the incoming item is made visible; the one heading
                        // to the back is hidden at once.
                        if (hideNonFocusActors) {
                            if (isClockwise) {
                                l.setVisible(false);
                            } else {
                                l.setVisible(true);
                            }
                        }
                    }
                    if (r != null) {
                        EllipticalMoveTo action = isClockwise ? rightAction : rightACAction;
                        action.reset();
                        r.addAction(action);
                        action.setInterpolation(Interpolation.pow5);
                        if (isClockwise && listener != null) {
                            listener.onFocusStart(r, getRightIndex());
                        }
                        if (hideNonFocusActors) {
                            if (isClockwise) {
                                r.setVisible(true);
                            } else {
                                r.setVisible(false);
                            }
                        }
                    }
                    if (b != null) {
                        EllipticalMoveTo action = isClockwise ? backgroundAction : backgroundACAction;
                        action.reset();
                        b.addAction(action);
                        action.setInterpolation(Interpolation.pow5);
                        if (hideNonFocusActors) {
                            b.setVisible(false);
                        }
                    }

                    // focusIndex may leave the valid range here; getFocusActor wraps it on its
                    // next call.
                    if (isClockwise) {
                        focusIndex++;
                    } else {
                        focusIndex--;
                    }

                    isRotating = true;
                }
            }
        }
    }

    public static interface EllipticalScrollPaneListener {
        void onFocusStart(Actor actor, int index);
        void onDefocusStart(Actor actor, int index);
        void onFocus(Actor actor, int index);
        void onDefocus(Actor actor, int index);
    }

    /**
     * Moves an actor along the ellipse from startAngle to endAngle over the action's duration and
     * sets its alpha from the current angle. The reset with arguments sets the path; the plain
     * reset rewinds the action before each reuse.
     */
    private static class EllipticalMoveTo extends TemporalAction {
        private static final float UPDATE_PERCENT_DELTA = 0.01f;
        /**
         * Alpha falls by 1/180 per degree away from 270, so 180 and 360 both give 0.5.
         */
        private static final float PER_ANGLE_ALPHA = 1f / 180;
        /**
         * Within 40 degrees above the side slots (180 to 140, and 0 to 40), alpha fades from 0.5
         * to 0 at 0.0125 per degree; between 40 and 140 it stays 0.
         */
        private static final float DISAPPEARING_ANGLE = 40;
        private static final float PER_ANGLE_DISAPPEARING_ALPHA =  0.5f / DISAPPEARING_ANGLE;
        private static final float MID_ALPHA = 0.5f;

        private float startAngle = 0;
        private float endAngle = 0;
        private float angleDiff;
        private float radiusX = 0;
        private float radiusY = 0;
        private float radiusProd;
        private float originX = 0;
        private float originY = 0;

        public void reset(float sAngle, float eAngle, float rX, float rY, float oX, float oY) {
            startAngle = sAngle;
            endAngle = eAngle;
            radiusX = rX;
            radiusY = rY;
            originX = oX;
            originY = oY;

            angleDiff = endAngle - startAngle;
            radiusProd = radiusX * radiusY;
            lastUpdatePercent = 0;
        }

        /**
         * A finished TemporalAction is removed from its actor, and libGDX sets the action's actor
         * to null on removal. So a null actor means the action has finished or was never attached.
         */
        public boolean isReady() {
            return getActor() == null;
        }

        /**
         * lastUpdatePercent holds 1 after a completed run; without clearing it, every frame of the
         * next run would be skipped until the end.
         */
        @Override
        public void reset() {
            super.reset();
            lastUpdatePercent = 0;
        }

        private float lastUpdatePercent = 0;

        @Override
        protected void update(float percent) {
            // Updates arrive at least 1% of progress apart to limit the trigonometry work, but the
            // final frame at percent 1 is always applied so the actor lands exactly on its slot.
            if (percent < 1 && (percent - lastUpdatePercent < UPDATE_PERCENT_DELTA)) {
                return;
            }
            lastUpdatePercent = percent;

            float angle = startAngle + angleDiff * percent;

            angle *= MathUtils.degreesToRadians; // convert to radian
            double cosAngle = Math.cos(angle);
            double sinAngle = Math.sin(angle);

            // Polar form of an ellipse: r = rX*rY / sqrt((rY*cos)^2 + (rX*sin)^2). For example, at
            // 270 degrees cos is 0 and sin is -1, so r = radiusY and y = originY - radiusY, the
            // focus slot.
            double yProd = radiusY * cosAngle;
            double xProd = radiusX * sinAngle;
            double mag = radiusProd / Math.sqrt(xProd * xProd + yProd * yProd);

            float x = originX + (float)(cosAngle * mag);
            float y = originY + (float)(sinAngle * mag);

            actor.setPosition(x, y);

            // updateAlpha takes degrees, so the angle is converted back before the call.
            angle *= MathUtils.radiansToDegrees; // convert back to degrees
            updateAlpha(angle, actor);
        }

        private static void updateAlpha(float angle, Actor actor) {
            if (actor == null) {
                return;
            }

            float alpha = 0;

            // Angles outside 0 to 360 or in the 40 to 140 gap fall through to alpha 0. For
            // example, 160 gives 0.5 - 20 * 0.0125 = 0.25, and 300 gives 1 - 30/180, about 0.83.
            if (angle <= 270 && angle >= 180) {
                alpha = 1 - (270 - angle) * PER_ANGLE_ALPHA;
            } else if (angle <= 360 && angle >= 270) {
                alpha = 1 + (270 - angle) * PER_ANGLE_ALPHA;
            } else if (angle <= 180 && angle >= 180 - DISAPPEARING_ANGLE) {
                alpha = MID_ALPHA - (180 - angle) * PER_ANGLE_DISAPPEARING_ALPHA;
            } else if (angle >= 0 && angle <= DISAPPEARING_ANGLE) {
                alpha = MID_ALPHA - angle * PER_ANGLE_DISAPPEARING_ALPHA;
            }

            actor.getColor().a = alpha;
        }
    }
}
