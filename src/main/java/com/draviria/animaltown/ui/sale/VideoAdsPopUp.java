/*
 * Builds the video ads popup: a title with a close button, a brown box holding the wrapped
 * subtitle, the enlarged HUD icon and an "earn free" button. checkandActivate runs only while the
 * video_ads feature is on: it installs the HUD icon and registers this popup with the popup
 * aggregator. The popup's button sends the player on through VideoAdsHudIcon's link, which logs
 * the tap and opens either the town's video kiosk or this offer.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * The video ads offer: watch videos for movie stubs and exchange them for resources.
 */
public class VideoAdsPopUp extends PopUp implements IClickListener {

    public VideoAdsPopUp() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.VIDEO_ADS_POPUP);
        // The title sits 62 scaled units below the popup's top, using the size the background set
        // in the super call, so this must follow it.
        initTitleAndCloseButton(UiText.VIDEO_AD_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        VerticalContainer box = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        box.setX(AssetConfig.scale(197));
        box.setY(AssetConfig.scale(80));
        addActor(box);
        Label text = new IntlLabel(UiText.VIDEO_AD_POPUP_SUBTITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), true);
        text.setWrap(true);
        text.setAlignment(Align.center, Align.center);
        // Wrapping needs a fixed width, so the label cell is held to 250 scaled units to keep the
        // text inside the box.
        box.add(text).expand().width(AssetConfig.scale(250));
        TextureAssetImage icon = new TextureAssetImage(UiAsset.VIDEO_ADS_HUD_ICON);
        // The 1.5 scale enlarges only the drawing, while the position stays in the popup's scaled
        // units.
        icon.setScale(1.5f);
        icon.setX(AssetConfig.scale(40));
        icon.setY(AssetConfig.scale(120));
        addActor(icon);
        addTextButton(UiAsset.BUTTON_MID, WidgetId.VIDEO_ADS_OFFERWALL_LINK, UiText.EARN_FREE.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().right()
                .padRight(AssetConfig.scale(120)).padBottom(AssetConfig.scale(23));
        // The popup is its own listener, so both the close and the offer button land in click
        // below.
        setListener(this);
    }

    public static void checkandActivate() {
        // With the feature off nothing is installed, neither the HUD icon nor the aggregator
        // entry.
        if (!SaleSystem.FeatureClass.video_ads.isFeatureOn()) {
            return;
        }
        KiwiGame.uiStage.initializeHudInUIThread(VideoAdsHudIcon.class);
        PopupAgg.addToPopupAgg(new PopupControlDefault<VideoAdsPopUp>(VideoAdsPopUp.class, VideoAdsHudIcon.class, UiAsset.VIDEO_ADS_HUD_ICON.getAsset()));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case VIDEO_ADS_OFFERWALL_LINK:
                // The popup is stashed with false, unlike the close case, before the link runs
                // with the source "sale_popup".
                stash(false);
                // The link logs a BI event and then shows the first kiosk's video popup, or adds
                // this offer if none is open.
                VideoAdsHudIcon.OntappingVideoLink("sale_popup");
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
