package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Interpolation;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.List;

/**
 * A wheel of equal slices with one item image and label each, slice 0 under the pointer at the
 * start and the others following clockwise. A tap spins it once: the slice is drawn from the
 * probability model first, and the wheel then turns a few full rounds and stops with that slice
 * under the pointer. Without an overlay asset only the wheel and the pointer show.
 */
public class SaleBalloonSpinWheel extends Container {
    static final int FULL_ROUNDS = 5;
    static final float SPIN_DURATION = 4f;

    private final int slices;
    private final DistributedProbabilityModel probabilityModel;
    private final SpinWheelEventListener listener;
    private final Group wheel = new Group();
    private boolean spinning = false;
    private int lastSliceIndex = 0;

    public SaleBalloonSpinWheel(WidgetId widgetId, UiAsset wheelAsset, UiAsset pointerAsset, UiAsset overlayAsset, int slices,
                                DistributedProbabilityModel probabilityModel, List<TextureAssetImage> items, List<Label> names,
                                SpinWheelEventListener listener) {
        super(widgetId);
        this.slices = slices;
        this.probabilityModel = probabilityModel;
        this.listener = listener;

        TextureAssetImage wheelImage = new TextureAssetImage(wheelAsset);
        setSize(wheelImage.getWidth(), wheelImage.getHeight());
        wheel.setSize(getWidth(), getHeight());
        wheel.setOrigin(getWidth() / 2, getHeight() / 2);
        wheel.addActor(wheelImage);

        float radius = getWidth() * 0.32f;
        for (int i = 0; i < slices; i++) {
            // slice i is centred i slices clockwise from the top
            double angle = Math.toRadians(90 - i * getSliceAngle());
            float cx = getWidth() / 2 + (float) Math.cos(angle) * radius;
            float cy = getHeight() / 2 + (float) Math.sin(angle) * radius;
            if (i < items.size()) {
                TextureAssetImage item = items.get(i);
                item.setPosition(cx - item.getWidth() * item.getScaleX() / 2, cy - item.getHeight() * item.getScaleY() / 2);
                wheel.addActor(item);
            }
            if (i < names.size()) {
                Label name = names.get(i);
                name.setPosition(cx - name.getPrefWidth() / 2, cy - name.getPrefHeight());
                wheel.addActor(name);
            }
        }
        addActor(wheel);

        if (overlayAsset != null) {
            TextureAssetImage overlay = new TextureAssetImage(overlayAsset);
            overlay.setTouchable(Touchable.disabled);
            addActor(overlay);
        }
        TextureAssetImage pointer = new TextureAssetImage(pointerAsset);
        pointer.setTouchable(Touchable.disabled);
        pointer.setPosition((getWidth() - pointer.getWidth()) / 2, getHeight() - pointer.getHeight() / 2);
        addActor(pointer);

        setTouchable(Touchable.enabled);
        setListener(this);
        addListener(getListener());
    }

    float getSliceAngle() {
        return 360f / slices;
    }

    /**
     * The slice under the pointer for a wheel turned by the given rotation (degrees,
     * counter-clockwise as scene2d counts them).
     */
    int getSliceIndexAt(float rotation) {
        float turned = ((rotation % 360f) + 360f) % 360f;
        return (int) ((turned + getSliceAngle() / 2) / getSliceAngle()) % slices;
    }

    @Override
    public void click(IWidgetId widgetId) {
        spin();
    }

    /**
     * Spins once; a wheel that is turning ignores the tap.
     */
    public void spin() {
        if (spinning)
            return;
        spinning = true;
        final int index = probabilityModel.getNextIndex() % slices;
        float fullTurnsSoFar = wheel.getRotation() - wheel.getRotation() % 360f;
        float target = fullTurnsSoFar + FULL_ROUNDS * 360f + index * getSliceAngle();
        listener.onWheelStartRotating();
        wheel.addAction(Actions.sequence(Actions.rotateTo(target, SPIN_DURATION, Interpolation.pow3Out), new Action() {
            @Override
            public boolean act(float delta) {
                spinning = false;
                listener.onSpinCompleted(index);
                return true;
            }
        }));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (spinning) {
            int index = getSliceIndexAt(wheel.getRotation());
            if (index != lastSliceIndex) {
                lastSliceIndex = index;
                listener.onSliceIndexChanged(index);
            }
        }
    }
}
