package com.draviria.core.ui.transformations;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.core.ui.basic.IClickEffect;
import com.draviria.core.ui.basic.TransformableTable;

/**
 * Click effect that shrinks the table down at start, and expands to original size at end.
 *
 * See {@link IClickEffect} for description of methods of the interface.
 */
public class ShrinkExpandClickEffect implements IClickEffect {

    private Action expandAction;
    private Action shrinkAction;
    /**
     * These are shared by every instance. The setters take effect from the next press, because the
     * values are read only when an action is built.
     */
    private static float DOWN_ANIMATION_DURATION = 0.10f;
    private static float UP_ANIMATION_DURATION = 0.05f;
    private static float SCALE_DOWN_TO = 0.9f;

    @Override
    public void startDownAction(TransformableTable actor) {
        // Both actions are cleared first so an unfinished expand cannot fight the new shrink. The
        // fields hold only the latest actions this effect started.
        actor.removeAction(expandAction);
        actor.removeAction(shrinkAction);

        actor.setTransform(true);
        // Scaling about the centre makes the table shrink in place instead of towards its
        // lower-left corner.
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);

        // A null listener keeps transform on after the shrink ends, so the table stays scaled down
        // while pressed.
        actor.addAction(shrinkAction = Actions.scaleTo(SCALE_DOWN_TO, SCALE_DOWN_TO, DOWN_ANIMATION_DURATION), null);
    }

    @Override
    public void startUpAction(TransformableTable actor) {
        actor.removeAction(shrinkAction);
        actor.removeAction(expandAction);

        actor.setTransform(true);
        // this effect is notified when the expand action completes
        actor.addAction(expandAction = Actions.scaleTo(1.0f, 1.0f, UP_ANIMATION_DURATION), this);
    }

    @Override
    public void resetActions(TransformableTable actor) {
        // Remove currently running actions
        actor.removeAction(expandAction);
        actor.removeAction(shrinkAction);

        // Reset scale to normal
        actor.setScale(1, 1);
    }

    @Override
    public void onActionCompleted(Action action) {
        // Turn transform off once the action has completed.
        if (action.getActor() instanceof TransformableTable) {
            ((TransformableTable)action.getActor()).setTransform(false);
        }
    }

    public static void setDownAnimationDuration(float duration) {
        DOWN_ANIMATION_DURATION = duration;
    }

    public static void setScaleDownTo(float scale) {
        SCALE_DOWN_TO = scale;
    }

    public static void setUpAnimationDuration(float duration) {
        UP_ANIMATION_DURATION = duration;
    }
}
