package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HUD icon of the video ads offer; a tap leads to the videos.
 */
public class VideoAdsHudIcon extends SaleHUDIcon {

    public VideoAdsHudIcon() {
        super(WidgetId.VIDEO_ADS_HUD_ICON, WidgetId.VIDEO_ADS_POPUP, UiAsset.VIDEO_ADS_HUD_ICON, SaleSystem.FeatureClass.video_ads.getEndTime());
    }

    /**
     * A way to the videos was taken (source: where from): the video kiosk in the town opens, or the
     * video offer when there is no kiosk.
     */
    public static void OntappingVideoLink(String source) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("source", source);
        EventManager.logBIEvent("video_ad_link", User.getLevel(DbResource.Resource.XP), extra);
        List<UserAsset> kiosks = UserAsset.getUserAssetsbyAssetId(GameParameter.videoAdActorAssetId);
        if (!kiosks.isEmpty() && kiosks.get(0).associatedActor instanceof VideoAdActor) {
            ((VideoAdActor) kiosks.get(0).associatedActor).showVideoAdPopup();
        } else if (PopupGroup.getInstance().findPopUp(WidgetId.VIDEO_ADS_POPUP) == null) {
            PopupGroup.getInstance().addPopUp(new VideoAdsPopUp());
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.VIDEO_ADS_HUD_ICON) {
            OntappingVideoLink("hud");
        }
    }
}
