/*
 * Shows a tappable, always-visible animated actor that opens the bonus center popup once its
 * feature assets are ready, and otherwise shows a downloading popup. Taps and clicks both go
 * through the same check and are ignored in edit mode. The activity callout is suppressed rather
 * than drawn. A per-second hook reads the claim reward count from the model that setModel
 * supplies.
 */
package com.draviria.animaltown.feature.socialbonuscenter;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BonusOfferWallActor extends AnimationActor {

    /**
     * Seconds counted since the last per-second call; zero means the hook is due.
     */
    protected float actPerSecondTimestamp = 0;
    BonusCenterSocialModel model;

    public BonusOfferWallActor(String name, TiledAsset asset, TiledAsset activityCalloutSpriteSheet, UserAsset userAsset, TileActor tileActor, boolean synched) {
        super(name, asset, activityCalloutSpriteSheet, userAsset, tileActor, synched);

        setName(WidgetId.BONUS_OFFER_WALL_CART.getName());
        setTouchable(Touchable.enabled);
        this.showAlways = true;
    }

    public void setModel(BonusCenterSocialModel model) {
        this.model = model;
    }

    public void tap(float local_x, float local_y, int button) {
        if (KiwiGame.gameStage.editMode) return;

        checkAndOpenOfferWalPopup();

    }


    /**
     * Each tap checks again, so the bonus center popup appears only once the downloader reports
     * both bundles ready.
     */
    private void checkAndOpenOfferWalPopup() {
        //download assets if not done already
        if (BonusOfferWallAssetsDownloader.assetsDownloaded()) {
            BonusCenterSocialPopUp.showBonusCenterPopup("icon", true, model);
        } else {
            PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(UiText.BONUS_CENTER.getText()));
        }
    }

    protected void showNextActivityCallout() {

        // Hides a visible callout instead of moving on to another one, so no callout stays on
        // screen.
        if (activityStatus != null && activityStatus.isVisible()) activityStatus.deactivate();
    }

    @Override
    protected void drawActivityStatus(SpriteBatch spriteBatch, float parentAlpha) {
        // Left empty so this actor never draws an activity status.
        return;
    }


    protected void checkAndCallActPerSec(float delta) {
        // Fires on the first frame and again on the frame after the count resets. With 0.4 s
        // frames the hook runs on frame 1, the count goes 0.4, 0.8, then 1.2 and resets to 0, so
        // frame 4 runs it again, about every 1.2 s.
        if (actPerSecondTimestamp == 0) {
            actPerSecond();
        }
        actPerSecondTimestamp += delta;
        if (actPerSecondTimestamp >= 1) {
            actPerSecondTimestamp = 0;
        }
    }

    protected void actPerSecond() {

        // Skipped until setModel has supplied a model.
        if (model != null) {
            model.getClaimRewardCount();
        }

    }

    public void act(float dt) {
        super.act(dt);
    }

    @Override
    public void click(IWidgetId widgetId) {
        if (!KiwiGame.gameStage.editMode) {
            checkAndOpenOfferWalPopup();
        }
    }
}
