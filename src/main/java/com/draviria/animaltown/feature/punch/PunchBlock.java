/*
 * A tile of the punch board that carries a background asset and its index. When a reward lands on
 * the tile, it grants the reward and shows it as a floating doober. initDoober reports a
 * RESOURCE_EXCHANGE to the server and updates the local user count at once. The doober itself
 * appears only after a 400 ms timer, on work passed to KiwiGame.setRunnable.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class PunchBlock extends Container implements ActionCompleteListener {

    /**
     * Index of the tile's current background asset, kept in step with the background by
     * setBackroundAndIndex.
     */
    int              uiAssetIndex;
    /**
     * The last doober shown. It is null until the first delayed display runs.
     */
    PopUpDoober      doober                = null;
    float            floatingTextDuration;

    /**
     * The floating reward text is given a duration of 3 seconds.
     */
    public PunchBlock(BaseUiAsset baseUiAsset, IWidgetId widgetId, int uiAssetIndex) {
        super(baseUiAsset, widgetId);
        floatingTextDuration = 3f;
        this.uiAssetIndex = uiAssetIndex;
    }

    /**
     * The display call only schedules the doober, so the server action and
     * User.updateResourceCount run before it appears. The difference map records the reward's
     * resource against its quantity, with "collect" as the action label.
     */
    public void initDoober(final FeatureReward bonusReward, Map<String, String> data) {
        addAndShowDoober(bonusReward);
        DbResource dbResource = AssetHelper.getDbResource(bonusReward.reward);
        Map<DbResource.Resource, Integer> changedResourcesAction = User.getNewResourceDifferenceMap();
        changedResourcesAction.put(dbResource.getResource(), bonusReward.quantity);
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, changedResourcesAction, "collect", data, true);
        User.updateResourceCount(dbResource.getResource(), bonusReward.quantity);
    }

    void addAndShowDoober(final FeatureReward bonusReward) {
        // RxJava 1's timer emits once after 400 ms on a scheduler thread, so all actor work is
        // handed to KiwiGame.setRunnable.
        Observable<Long> observable = Observable.timer(400, TimeUnit.MILLISECONDS);
        observable.subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DbResource dbResource = DbResource.findById(bonusReward.reward);
                        // Attaches the doober to the block's grandparent. That actor must be a
                        // Container, or the cast fails.
                        doober = PopUpDoober.getDoober(dbResource, bonusReward.quantity, (Container) getParent().getParent(), PunchBlock.this);
                        // Rises scale(50) over 2 seconds, then fades out over 1 second.
                        SequenceAction moveUp = Actions.sequence(Actions.moveBy(0, (int) AssetConfig.scale(50), 2f), Actions.alpha(0f, 1.0f));
                        doober.setFloatingTextProperty(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN), FloatingText.AnimationType.CUSTOM_ANIMATON, moveUp, 0, floatingTextDuration);
                        doober.setDooberTimeOut(1f);
                        doober.popupDoober();
                        // The start point uses the parent's x and the block's own y, and it is set
                        // after popupDoober has run.
                        doober.setInitialPosition((int) (PunchBlock.this.getParent().getX() + AssetConfig.scale(0)), (int) (PunchBlock.this.getY() + AssetConfig.scale(0)));
                    }
                }, true);
            }
        });
    }

    /**
     * Sets the background and its index together, so getUiAssetIndex matches what is drawn.
     */
    public void setBackroundAndIndex(UiAsset asset, int index) {
        this.setBackground(asset);
        this.uiAssetIndex = index;
    }

    public int getUiAssetIndex() {
        return uiAssetIndex;
    }

    /**
     * Nothing runs when a doober action completes.
     */
    @Override
    public void onActionCompleted(Action action) {

    }
}
