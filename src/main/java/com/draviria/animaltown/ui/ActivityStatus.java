/*
 * Shows a pooled status widget above a placeable actor. It displays either a callout button with
 * the next activity's icon, optionally with a remaining count, or a countdown timer with a
 * progress bar. obtain takes an instance from the pool, binds it to the actor in initialize and
 * adds it to the stage's activeModeGroup. showCallout and initializeTimer then swap which of the
 * two sub-containers is the widget's only child, and free detaches the widget and returns it to
 * the pool. A static map caches callout assets by key for every instance, and clearAssets empties
 * it.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.ContainerObjPool;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.HashMap;
import java.util.Map;

public class ActivityStatus extends Container {

    /**
     * Shared by all instances; obtain and free go through it, and newObject builds a fresh widget
     * when the pool needs one.
     */
    @SuppressWarnings("serial")
    private static final ContainerObjPool<ActivityStatus> pool = new ContainerObjPool<ActivityStatus>(10, 100) {
        @Override
        protected ActivityStatus newObject() {
            return new ActivityStatus();
        }
    };

    public ActivityStatus() {
        setName(WidgetId.ACTIVITY_STATUS.getName());
    }

    /**
     * Key under which initialize stores CALLOUT_DEFAULT in the shared callout map.
     */
    private static String DEFAULT_ACTIVITY_NAME = "default";

    /**
     * Static cache keyed by asset-name prefix plus activity id. It is shared across instances, so
     * showCallout reuses an asset found by any widget; only clearAssets empties it.
     */
    private static Map<String, UiAsset> calloutButtonStyleMap = new HashMap<String, UiAsset>();

    private PlaceableActor associatedPlaceableActor;

    public Container calloutContainer;
    public OverlayContainer progressBarContainer;
    private Label textLabel;
    private Label regenerateCountLabel;
    private Label countDownHourLabel;
    private Label countDownMinLabel;
    private Label countDownSecLabel;
    private ProgressBar progressBar;
    private Group calloutGroup;
    /**
     * Set by initializeTimer; updateTimer subtracts the elapsed time from it to get the remaining
     * time.
     */
    float totalDurationInMillis = 0;
    /**
     * Elapsed value at the last label refresh, so the countdown labels change at most once per
     * TIMER_UPDATE_INTERVAL.
     */
    int lastTimerUpdateTime = 0;
    final private static int TIMER_UPDATE_INTERVAL = 1000;

    /**
     * Asset last marked required by showCallout, kept so the next call can unset it before
     * choosing another.
     */
    private UiAsset currentCalloutAsset = null;
    /**
     * Recomputed on every act; when false, act skips the children and draw skips the widget.
     */
    private boolean drawStatus = true;

    /**
     * Both sub-containers are built only on first use, so pooled instances keep them. Their
     * listeners are rebound to the new actor on every call.
     */
    public void initialize(PlaceableActor actor) {
        this.associatedPlaceableActor = actor;
        if (calloutContainer == null) {
            calloutContainer = new Container(UiAsset.CALLOUT_BG, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON) {
                @Override
                protected boolean handleTouchDrag() {
                    return false;
                }
            };
            calloutContainer.setTouchable(Touchable.enabled);
        }
        int count = 0;
        boolean showCount = false;
        // Remaining regenerations are max minus used (max 5, used 2 shows 3); a LostCargoActor
        // shows its axe cost instead; any other actor shows no count.
        if (actor.userAsset.getAsset().maxRegenerateCount > 0) {
            count = actor.userAsset.getAsset().maxRegenerateCount - actor.userAsset.getRegenerateCount();
            showCount = true;
        } else if (actor instanceof LostCargoActor) {
            count = ((LostCargoActor) actor).getstateCostAxe();
            showCount = true;
        }
        if (showCount) {
            // The group and label are created once. The label sits at half the callout width minus
            // scaled 30, at y scaled 47; later calls only change its text.
            if (calloutGroup == null) {
                calloutGroup = new Group();
                regenerateCountLabel = new Label("" + count, KiwiGame.getSkin().getStyle(
                        LabelStyleName.BOLD_32_CUSTOM_BROWN, true));
                regenerateCountLabel.setX(calloutContainer.getWidth() / 2
                        - AssetConfig.scale(30));
                regenerateCountLabel.setY(AssetConfig.scale(47));
                calloutGroup.addActor(regenerateCountLabel);
                calloutGroup.setWidth(calloutContainer.getWidth());
                calloutGroup.setHeight(calloutContainer.getHeight());
                calloutContainer.add(calloutGroup).center();
            } else {
                regenerateCountLabel.setText("" + count);
            }
        } else {
            // Dropping the group here keeps showCallout from re-adding a stale count for an actor
            // without one.
            if (calloutGroup != null) {
                calloutContainer.removeActor(calloutGroup);
                calloutGroup = null;
            }
        }
        // Re-put on every call, so the default entry exists again after clearAssets once any
        // widget is initialized.
        calloutButtonStyleMap.put(DEFAULT_ACTIVITY_NAME, UiAsset.CALLOUT_DEFAULT);
        calloutContainer.setListener(actor);
        calloutContainer.addListener(calloutContainer.getListener());

        // Overlays three layers at the same origin: a title above the bar, the bar, and HH:MM:SS
        // labels.
        if (progressBarContainer == null) {
            progressBarContainer = new OverlayContainer(UiAsset.TIMER_BG,
                    WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);

            Label.LabelStyle countDownTitleLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL, false);
            Label.LabelStyle countDownLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL, true);

            textLabel = new IntlLabel(UiText.READY_IN.getText(), countDownTitleLabelStyle, true);

            // The title is centered horizontally and raised to the timer background's height minus
            // 4.
            progressBarContainer.add(textLabel, (UiAsset.TIMER_BG.getWidth() - textLabel.getWidth()) / 2, UiAsset.TIMER_BG.getHeight() - 4);

            progressBar = new ProgressBar(UiAsset.TIMER_BG, UiAsset.PROGRESSBAR_ACTIVITY_VALUE, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT, false);
            progressBar.addTopPad(4);

            progressBarContainer.add(progressBar, 0, 0);
            progressBar.padTop(AssetConfig.scale(3));

            // Digits start at "00" and are overwritten by Utility.updateTimer.
            Container countDownContainer = new Container(UiAsset.TIMER_BG.getWidth(), UiAsset.TIMER_BG.getHeight());
            countDownHourLabel = new Label("00", countDownLabelStyle);
            countDownContainer.add(countDownHourLabel);
            countDownContainer.add(new Label(":", countDownLabelStyle));
            countDownMinLabel = new Label("00", countDownLabelStyle);
            countDownContainer.add(countDownMinLabel);
            countDownContainer.add(new Label(":", countDownLabelStyle));
            countDownSecLabel = new Label("00", countDownLabelStyle);
            countDownContainer.add(countDownSecLabel);
            countDownContainer.padTop(AssetConfig.scale(1)).padBottom(AssetConfig.scale(17)).padRight(AssetConfig.scale(3));

            progressBarContainer.add(countDownContainer, 0, 0);
        }

        progressBarContainer.setListener(actor);
        progressBarContainer.addListener(progressBarContainer.getListener());
    }

    /**
     * Makes containerToAdd the only child, sizes this widget to it, activates it and deactivates
     * the other. Layout is then invalidated so that parents re-layout. Either container can be
     * passed in either role.
     */
    private void shuffle(Container containerToAdd, Container containerToRemove) {
        clearChildren();
        add(containerToAdd);
        setWidth(containerToAdd.getWidth());
        setHeight(containerToAdd.getHeight());
        containerToAdd.activate();
        containerToRemove.deactivate();
        invalidateHierarchy();
    }

    /**
     * millisRemaining serves as both the total and the starting remaining time. The labels get
     * whole seconds (90500 ms gives 90 s), and the bar's range is 0 to millisRemaining truncated
     * to int. It needs initialize to have run, because the labels and the bar are created there.
     */
    public void initializeTimer(float millisRemaining) {
        totalDurationInMillis = millisRemaining;
        // With the marker reset, the first updateTimer call with at least 1000 ms elapsed
        // refreshes the labels.
        lastTimerUpdateTime = 0;
        Utility.updateTimer((long) (millisRemaining / 1000f), countDownHourLabel, countDownMinLabel, countDownSecLabel);
        progressBar.initialize(0L, (int) (millisRemaining));
        shuffle(progressBarContainer, calloutContainer);
    }

    /**
     * While the widget is visible, the bar moves on every call but the labels move only after 1000
     * ms since the last refresh. Elapsed time is rounded down to whole seconds: a total of 10000
     * ms with 3700 ms elapsed counts as 3 s, leaving 7000 ms, so 7 s is shown. A hidden widget
     * updates nothing, including the marker.
     */
    public void updateTimer(int totalTimeElapsedInMillis) {
        if (isVisible()) {
            progressBar.updateProgress(totalTimeElapsedInMillis);
            if (totalTimeElapsedInMillis - lastTimerUpdateTime < TIMER_UPDATE_INTERVAL) {
                return;
            }
            lastTimerUpdateTime = totalTimeElapsedInMillis;
            int totalTimeElapsedInSec = totalTimeElapsedInMillis / 1000;
            long remainingTimeInMillis = (long) (totalDurationInMillis - totalTimeElapsedInSec * 1000);
            Utility.updateTimer(remainingTimeInMillis / 1000L, countDownHourLabel, countDownMinLabel, countDownSecLabel);
        }
    }

    /**
     * regenerateCountLabel is created in initialize only when a count is shown, and is null before
     * that.
     */
    public void setCountVisibility(boolean visibility) {
        regenerateCountLabel.setVisible(visibility);
    }

    public void setRegenerateCount(int count) {
        regenerateCountLabel.setText("" + count);
    }

    /**
     * Releases the previous required asset, then resolves the icon through the cache and switches
     * to the callout. A post-contract actor gets a scaled texture over CALLOUT_BG; any other actor
     * gets the icon as background, with the count group re-added.
     */
    public void showCallout(Activity activity, String additionalAssetName) {
        if (currentCalloutAsset != null) {
            unsetRequiredAsset(currentCalloutAsset.getAsset());
        }
        // Outside the default location, an empty prefix becomes "loc_" plus the lowercased
        // location name plus "_", so a location whose name lowers to x gives "loc_x_".
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT && "".equals(additionalAssetName)) {
            additionalAssetName = "loc_" + Utility.toLowerCase(Config.CURRENT_LOCATION.toString()) + "_";
        }
        // On a cache miss, the activity builds the asset for this prefix and the result is stored
        // under the same key.
        currentCalloutAsset = calloutButtonStyleMap.get(additionalAssetName + activity.id);
        if (currentCalloutAsset == null) {
            currentCalloutAsset = activity.getActionIconTextureAsset(additionalAssetName);
            calloutButtonStyleMap.put(additionalAssetName + activity.id, currentCalloutAsset);
        }
        setRequiredAsset(currentCalloutAsset.getAsset());
        shuffle(calloutContainer, progressBarContainer);
        if (hasPostContract(associatedPlaceableActor)) {
            float sizeAdjustmentRatio = 0.55f;
            // Clearing the children also removes the count group, so the post-contract callout
            // shows no count.
            calloutContainer.clearChildren();
            calloutContainer.setBackground(UiAsset.CALLOUT_BG);
            TextureAsset ta = associatedPlaceableActor.getCalloutTexture();
            if (null == ta) {
                // The image is looked up by additionalAssetName, which may already carry the
                // location prefix. It is drawn at a fixed scale of 0.55 with fixed offsets.
                TextureAssetImage textureAssetImage = new TextureAssetImage(TextureAsset.get(additionalAssetName, false));
                textureAssetImage.setScaleX(sizeAdjustmentRatio);
                textureAssetImage.setScaleY(sizeAdjustmentRatio);
                textureAssetImage.setX(AssetConfig.scale(-10));
                textureAssetImage.setY(AssetConfig.scale(-33));
                calloutContainer.addActor(textureAssetImage);
            } else {
                TextureAssetImage actor = new TextureAssetImage(ta);
                // Scale is 0.55 divided by AssetConfig.scale(1). x centers the scaled image:
                // (calloutWidth − width × scaleX) / 2.
                actor.setScaleX(sizeAdjustmentRatio / AssetConfig.scale(1));
                actor.setScaleY(sizeAdjustmentRatio / AssetConfig.scale(1));
                actor.setX((calloutContainer.getWidth() - actor.getWidth() * actor.getScaleX()) / 2);
                actor.setY(AssetConfig.scale(35));
                calloutContainer.addActor(actor);
            }

        } else {
            // The count group is re-added after clearing, so the count stays in the callout over
            // the new background.
            calloutContainer.clearChildren();
            if (calloutGroup != null) {
                calloutContainer.add(calloutGroup).center();
            }
            calloutContainer.setBackground(currentCalloutAsset);
        }
        setDimensions(calloutContainer);
    }

    /**
     * Centers this widget over the actor: x = actorX + (actorWidth − ownWidth) / 2, so it uses the
     * width of whichever container is currently shown. Border actors raise it by two thirds of
     * their height and others by their full height, both capped at CONTAINER_ATTACH_MAX_HEIGHT; a
     * border 300 high gives 200 unless the cap is lower.
     */
    public void attach(PlaceableActor dependentActor) {
        setX(dependentActor.getX() + (dependentActor.getWidth() - this.getWidth()) / 2);
        if (dependentActor.getName().contains(Config.SECOND_BORDER_NAME) || dependentActor.getName().contains(Config.FIRST_BORDER_NAME)) {
            setY(dependentActor.getY() + ((2 * dependentActor.getHeight()) / 3 > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT
                    : (2 * dependentActor.getHeight()) / 3));
        } else {
            setY(dependentActor.getY() + (dependentActor.getHeight() > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT
                    : dependentActor.getHeight()));
        }
    }

    public Container getProgressBarContainer() {
        return progressBarContainer;
    }

    /**
     * Uses the same test initialize uses to decide whether to show a regeneration count.
     */
    private boolean hasRegenerateCount(PlaceableActor actor) {
        if (actor.userAsset.getAsset().maxRegenerateCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Compares the actor's next activity with the POSTCONTRACT activity using equals.
     */
    private boolean hasPostContract(PlaceableActor actor) {
        if (actor.userAsset.getNextActivity().equals(Activity.findActivity(Config.ActivityName.POSTCONTRACT))) {
            return true;
        }
        return false;
    }

    @Override
    public void act(float delta) {
        drawStatus = true;
        if (KiwiGame.isFueActive() && !associatedPlaceableActor.showCallOutFue) {
            drawStatus = false;
        }
        if (drawStatus && associatedPlaceableActor.isViewportVisible()) {
            super.act(delta);
        }
    }

    @Override
    protected boolean handleTouchDrag() {
        return false;
    }

    /**
     * Clears the actor link and the draw flag; initialize sets the actor again.
     */
    @Override
    public void refreshBeforeUse() {
        associatedPlaceableActor = null;
        drawStatus = true;
    }

    /**
     * Detaches the widget from the stage, clears the callout and drops the count group so the next
     * initialize rebuilds it. The sub-containers and the progress bar stay for reuse when the
     * widget goes back to the pool.
     */
    public void free() {
        remove();
        associatedPlaceableActor = null;
        drawStatus = true;
        if (calloutContainer != null) {
            calloutContainer.clearChildren();
        }
        calloutGroup = null;
        pool.free(this);
    }

    /**
     * Takes a widget from the pool, binds it to the actor and adds it to the stage's
     * activeModeGroup.
     */
    public static ActivityStatus obtain(PlaceableActor actor) {
        ActivityStatus status = pool.obtain();
        status.initialize(actor);
        KiwiGame.gameStage.activeModeGroup.addActor(status);
        return status;
    }

    public static void disposeOnFinish() {
        pool.clear();
    }

    /**
     * Empties the shared callout cache; the default entry returns on the next initialize.
     */
    public static void clearAssets() {
        if (calloutButtonStyleMap != null) {
            calloutButtonStyleMap.clear();
        }
    }

    /**
     * Adds whichever sub-containers have been built to the caller's list.
     */
    public void addFueFocusActors(Array<Actor> allItems) {
        if (progressBarContainer != null) {
            allItems.add(progressBarContainer);
        }
        if (calloutContainer != null) {
            allItems.add(calloutContainer);
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (drawStatus)
            super.draw(batch, parentAlpha);
    }

}
