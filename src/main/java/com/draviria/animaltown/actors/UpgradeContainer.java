/*
 * A callout over a placeable actor that shows the cost of its next UI upgrade. attach must run
 * before click: it binds the actor, rebuilds the callout and adds this container to the stage's
 * active mode group. onDrag keeps the container aligned while the actor moves, and click upgrades
 * the bound actor only when it allows.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class UpgradeContainer extends Container implements IClickListener {

    protected PlaceableActor associatedPlaceableActor;
    public Container calloutContainer;


    public UpgradeContainer() {
        setName(WidgetId.UPGRADE_CONTAINER.getName());
    }

    public void click(IWidgetId widgetId) {

        if(associatedPlaceableActor.canUpgradeUi()) {
            associatedPlaceableActor.upgradeUi();
        }
    }


    public void onDrag(PlaceableActor placeableActor) {
        // Centres horizontally on the actor. For example, an actor at x 100 with width 120 and
        // this container 60 wide gives 100 + (120 - 60) / 2 = 130; the bottom aligns with the
        // actor's y.
        setX(placeableActor.getX() + (placeableActor.getWidth() - this.getWidth()) / 2);
        setY(placeableActor.getY());
    }

    public void attach(PlaceableActor placeableActor) {
        associatedPlaceableActor = placeableActor;
        boolean isAnimated = placeableActor.isNextLevelAnimated();

        // Rebuilt on every attach, so the cost label, background and listener match the current
        // actor and its UI level.
        if(calloutContainer != null) {
            calloutContainer.remove();
            calloutContainer = null;
        }
        if(calloutContainer == null) {
            // The background is the animated variant when the actor's next level is animated.
            if(isAnimated) {
                calloutContainer = new Container(UiAsset.MG_UPGRADE_CONTAINER_ANIM, WidgetId.UPGRADE_BG);
            }else {
                calloutContainer = new Container(UiAsset.MG_UPGRADE_CONTAINER, WidgetId.UPGRADE_BG);
            }

            // The cost shown is for the UI level after the current one.
            int upgradeCost = associatedPlaceableActor.userAsset.getUiUpgardeCost(associatedPlaceableActor.getUiLevel() + 1);
            Label upgradeCostLabel = new Label(upgradeCost + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            // Costs of two or more digits start further left (scaled 40 instead of 45) so the
            // wider number fits.
            if(upgradeCost > 9)
                upgradeCostLabel.setX(AssetConfig.scale(40));
            else
                upgradeCostLabel.setX(AssetConfig.scale(45));
            upgradeCostLabel.setY(AssetConfig.scale(0));

            calloutContainer.addActor(upgradeCostLabel);
            calloutContainer.setTouchable(Touchable.enabled);
            // The placeable actor becomes the callout's click listener, so tapping the callout is
            // handled by the actor.
            calloutContainer.setListener(placeableActor);
            calloutContainer.addListener(calloutContainer.getListener());

            add(calloutContainer);
        }
        setX(placeableActor.getX() + (placeableActor.getWidth() - this.getWidth()) / 2);
        setY(placeableActor.getY());

        // libGDX addActor detaches the container from any previous parent, so repeated attaches do
        // not leave duplicates.
        KiwiGame.gameStage.activeModeGroup.addActor(this);
    }

    @Override
    protected boolean handleTouchDrag() {
        return false;
    }


}
