/*
 * HUD icon for the bonus center, built on SaleHUDIcon with the bonus_center_new feature's end
 * time. It shows a badge with the claimable reward count, refreshed every second, and a timer
 * label that is hidden when hideTimer is set. A click opens the bonus center popup once the offer
 * wall assets are downloaded, and a downloading popup before that. While the download is pending,
 * the per-second hook polls for it. When the timer ends, the icon removes itself from the HUD and
 * stashes the full-game popup.
 */
package com.draviria.animaltown.feature.socialbonuscenter;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;

public class BonusCenterSocialHudIcon extends SaleHUDIcon {

    TimerLabel counter;
    Label count;
    TextureAssetImage timerIcon;
    BonusCenterSocialModel model;
    boolean hideTimer;

    public BonusCenterSocialHudIcon(BonusCenterSocialModel model, boolean hideTimer) {
        super(WidgetId.BONUS_CENTER_HUD_ICON,  WidgetId.MG_BONUS_CENTER_FULLGAME_POPUP, getHudIconUiAsset(), SaleSystem.FeatureClass.bonus_center_new.getEndTime());
        this.model = model;
        this.hideTimer = hideTimer;
        // updateView reads timerIcon and counter, which initializeView assigns.
        addCountContainer(model.getClaimRewardCount());
        updateView();
        boolean isPresent = BonusOfferWallAssetsDownloader.assetsDownloaded();
        setAssetsDownloadedFlag(isPresent);
    }

    static UiAsset getHudIconUiAsset(){
        return  UiAsset.BONUS_CENTER_HUD_ICON;
    }

    @Override
    public void focus() {}

    @Override
    public void unfocus() {}

    @Override
    protected void initializeView(WidgetId widgetId, TextureAssetImage hudIconImage, long endTime) {
        this.setListener(this);
        this.addListener(getListener());
        this.widgetId = widgetId;

        timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);
        timerIcon.setX(-AssetConfig.scale(5));
        timerIcon.setY(-AssetConfig.scale(7));
        addActor(timerIcon);

         // Centers the icon inside QUEST_ICON_BG's bounds: a 100-high background with an 80-high
         // image gives y = 10.
         hudIconImage.setY((UiAsset.QUEST_ICON_BG.getHeight() - hudIconImage.getHeight()) / 2);
         hudIconImage.setX((UiAsset.QUEST_ICON_BG.getWidth() - hudIconImage.getWidth()) / 2);
        addActor(hudIconImage);

        // Adding the same actor again moves it to the end of the children, so the timer icon draws
        // after hudIconImage; its final offset is (-5, -12).
        timerIcon.setX(AssetConfig.scale(-5));
        timerIcon.setY(AssetConfig.scale(-12));
        addActor(timerIcon);

        setRequiredAsset(hudIconImage.getAsset());
        // The TimerLabel counts down to endTime with this icon passed as its listener, and it
        // shows minutes.
        counter = new TimerLabel(endTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), this);
        counter.setShowMinutes(true);
        counter.setX(AssetConfig.scale(10f));
        counter.setY(AssetConfig.scale(-2));
        addActor(counter);
        hudIconImage.addListener(getListener());

        // The icon draws delayed on layer 1, and the sale badge in addCountContainer uses layer 2.
        hudIconImage.markForDelayedDraw(true);
        hudIconImage.setDrawLayer(1);

    }

    @Override
    public void act(float delta){
        super.act(delta);
    }

    @Override
    public void notifyTimerUpdate() {}

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case BONUS_CENTER_HUD_ICON:
                // The download state is checked again on each click, so a finished download opens
                // the bonus center popup even before actPerSecond notices it.
                boolean isPresent = BonusOfferWallAssetsDownloader.assetsDownloaded();
                if(isPresent == true)
                    BonusCenterSocialPopUp.showBonusCenterPopup("icon", true, model);
                else{
                    AssetsDownloadingPopup assetsDownloadingPopup=new AssetsDownloadingPopup(UiText.BONUS_CENTER.getText());
                    PopupGroup.getInstance().addPopUp(assetsDownloadingPopup);
                }
                break;
            default:
                break;
        }
    }

    void addCountContainer(int count){
        // The badge sits at (50, 48), and the count label sits offset by (10, 6) on top of it.
        TextureAssetImage saleIndicator = new TextureAssetImage(UiAsset.BUNDLE_SALE_ALERT);
        saleIndicator.setX(AssetConfig.scale(50));
        saleIndicator.setY(AssetConfig.scale(48));
        addActor(saleIndicator);

        this.count = new IntlLabel(count+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        this.count.setX(AssetConfig.scale(60));
        this.count.setY(AssetConfig.scale(54));
        addActor(this.count);

        saleIndicator.markForDelayedDraw(true);
        saleIndicator.setDrawLayer(2);
    }

    public void updateCount(BonusCenterSocialModel model){
        this.count.setText(model.getClaimRewardCount()+"");
    }


    /**
     * Only hides the timer parts; nothing here shows them again.
     */
    void updateView(){
        if(hideTimer){

            timerIcon.setTouchable(Touchable.disabled);
            timerIcon.setVisible(false);

            counter.setTouchable(Touchable.disabled);
            counter.setVisible(false);
        }
    }

    @Override
    public void endTimer() {
        // Removes the icon from the HUD first, then stashes the full-game popup if one is open.
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.BONUS_CENTER_HUD_ICON);
        PopUp popUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.MG_BONUS_CENTER_FULLGAME_POPUP);
        if (popUp!=null){
            popUp.stash(false);
        }
    }

    @Override
    protected void actPerSecond() {
        super.actPerSecond();
        // The count label is rewritten every second from the model, and the downloader is polled
        // only while assetsDownloaded() reports false.
        updateCount(model);
        if(assetsDownloaded() == false){
            boolean isPresent = BonusOfferWallAssetsDownloader.assetsDownloaded();
            if(isPresent == true){

                onAssetsDownload();

            }
        }
    }

}
