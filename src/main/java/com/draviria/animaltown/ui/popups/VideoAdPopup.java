/*
 * Builds the video kiosk popup: a brown box with a subtitle, the stub count and a play button,
 * plus an exchange button below it. Whether an ad can play is read once in the constructor, and
 * that fixes the title, the play button's art and its widget id. Clicks come back to click: play
 * hands over to VideoAdManager, and exchange swaps this popup for the resource generator contracts
 * of the same actor. Other code can call updateCollectableCount to refresh the count while the
 * popup is open.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * The video kiosk: watching a video earns movie stubs, and the stubs are exchanged for resources
 * through the kiosk's contracts.
 */
public class VideoAdPopup extends PopUp implements IClickListener {

    /**
     * The kiosk this popup was opened for; it is handed to a new contracts popup on exchange.
     */
    private final VideoAdActor actor;
    private final Label stubCount;

    public VideoAdPopup(VideoAdActor actor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.VIDEO_AD_POPUP);
        this.actor = actor;
        // Read only here, so the popup keeps its look if ad availability changes while it is open.
        boolean canPlay = VideoAdManager.getInstance().canShowAd();
        initTitleAndCloseButton((canPlay ? UiText.VIDEO_AD_POPUP_TITLE : UiText.NEW_VIDEO_AD_POPUP_TITLE).getText(), (int) (getHeight() - AssetConfig.scale(62)),
                (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        VerticalContainer box = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        box.setX((getWidth() - box.getWidth()) / 2);
        box.setY(AssetConfig.scale(90));
        addActor(box);
        Label subtitle = new IntlLabel(UiText.VIDEO_AD_POPUP_SUBTITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), true);
        subtitle.setAlignment(Align.center, Align.center);
        box.add(subtitle).padTop(AssetConfig.scale(10));
        stubCount = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), false);
        box.add(stubCount).expand();
        updateCollectableCount();
        box.setListener(this);
        // When no ad can play, the button gets VIDEO_PLAY_BUTTON_DISABLED, which click has no case
        // for, so tapping it does nothing. Each "#" in the label becomes the reward count: with a
        // count of 3, "Watch # " would read "Watch 3" after trim.
        box.addTextButton(canPlay ? UiAsset.BUTTON_LARGE : UiAsset.BUTTON_LARGE_D, canPlay ? WidgetId.VIDEO_PLAY_BUTTON : WidgetId.VIDEO_PLAY_BUTTON_DISABLED,
                UiText.VIDEO_AD_BUTTON_TEXT.getText().replace("#", "" + GameParameter.videoAdRewardCount).trim(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(10));
        // Added to the popup itself, not the box, and pushed to the bottom.
        addTextButton(UiAsset.BUTTON_MID, WidgetId.EXCHANGE_STUB_BUTTON, UiText.EXCHANGE_STUBS.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(AssetConfig.scale(20));
        setListener(this);
    }

    /**
     * Shows the stubs held (they may arrive while the popup is open).
     */
    public void updateCollectableCount() {
        stubCount.setText(UiText.MOVIE_STUBS.getText() + ": " + User.getCollectableCount(GameParameter.videoAdCollectable));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case VIDEO_PLAY_BUTTON:
                VideoAdManager.getInstance().playVideo();
                break;
            case EXCHANGE_STUB_BUTTON:
                stash(false);
                // Reuses a contracts popup already in the group, so a second one is not created.
                PopUp contracts = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.RESOURCE_GENERATOR_CONTRACT_POPUP);
                PopupGroup.getInstance().addPopUp(contracts != null ? contracts : new ResourceGeneratorContractPopUp(actor));
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
