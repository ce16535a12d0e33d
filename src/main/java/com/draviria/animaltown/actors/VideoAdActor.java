/*
 * Actor for the coast building that serves video ads. It initialises the ad manager from the
 * asset's craft item and regenerate count. Taps outside edit mode and outside a neighbour's
 * village go to the HUD video link. Its animation runs only while an ad can be shown and the asset
 * is in its last state. place() puts one instance on a random coast tile when the user owns none,
 * sets it to level 4, and reports it to the server.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.VideoAdPopup;
import com.draviria.animaltown.ui.sale.VideoAdsHudIcon;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.ui.popup.PopupGroup;

public class VideoAdActor extends ResourceGeneratorActor{
    public static String VIDEO_AD_ASSET_PREFIX = "sw_video_ad";
    
    public VideoAdActor(String name, TiledAsset asset,TiledAsset fallbackAsset, UserAsset userAsset,TileActor primaryTile, boolean flipped) {
        super(name, asset,fallbackAsset, userAsset, primaryTile, flipped);
        // Each construction reinitialises the shared manager singleton from this asset's stored
        // values.
        VideoAdManager.getInstance().initialize(userAsset.getCraftitem(),userAsset.getRegenerateCount());
    }
    
    @Override
    public void initializeContinuousAnimations() {
        super.initializeContinuousAnimations();
    }
    
    @Override
    public void tap(float x, float y, int count) {
        // In edit mode or a neighbour's village, the base tap handling runs; otherwise the tap
        // goes through the same video link entry as the HUD icon, with the string iso_assets.
        if(KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) {
            super.tap(x, y, count);
        } else {
            VideoAdsHudIcon.OntappingVideoLink("iso_assets");
        }
    }
    
    public void showVideoAdPopup(){
        // An existing video ad popup is reused; a new one bound to this actor is made only when
        // none is registered.
        PopUp videoAdPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.VIDEO_AD_POPUP);
        if (videoAdPopup == null) {
            videoAdPopup = new VideoAdPopup(this);
        }
        videoAdPopup.activate();
    }
    
    public static boolean place() {
        // Returns true whenever the user owned no such asset, even if no tile was found or
        // placement returned null; false means one already exists.
        if(UserAsset.getUserAssetsbyAssetId(GameParameter.videoAdActorAssetId).isEmpty()) {
            Asset videoAdAsset = AssetHelper.getAsset(GameParameter.videoAdActorAssetId);
            // Try a few random coast tiles, preferring one away from the map's top and bottom edges.
            TileActor tile = null;
            // Up to three random tries. If none lands away from the edges, the last tile drawn is
            // still used. With mapStartY 0 and mapEndY 40, isoY must be 3 to 37 to stop early.
            for(int i=0 ; i<3 ; i++) {
                tile = TileActor.getRandomFreeTile(TileActor.TileType.COAST);
                if(tile != null && tile.isoY < CoreConfig.mapEndY - 2 && tile.isoY > CoreConfig.mapStartY +2)
                    break;
            }
            if(tile != null) {
                VideoAdActor videoAd = videoAdAsset.getLastState().place(tile, VideoAdActor.class);
                if(videoAd != null){
                    // Stores the placed tile's iso coordinates on the user asset so that the ADD
                    // action below carries the position.
                    if(videoAd.userAsset != null && videoAd.getBasePrimaryTile() != null){
                        videoAd.userAsset.x = videoAd.getBasePrimaryTile().isoX;
                        videoAd.userAsset.y = videoAd.getBasePrimaryTile().isoY;
                    }
                    // The level is set to 4 before the ADD action, so the server receives that
                    // level. State transitions and the tiled asset for that level and UI level are
                    // set up afterwards.
                    videoAd.userAsset.setLevel(4);
                    ServerApi.takeAction(ServerAction.ADD, videoAd, null, true, null);
                    videoAd.initializeStateTransitions();
                    videoAd.setAsset(videoAd.userAsset.getState().getTiledAsset(videoAd.userAsset.getLevel(), videoAd.userAsset.getUiLevel()));
                }
            }
            return true;
        }
        return false;
    }
    
    @Override
    public boolean allowZoomOnStart() {
        // The camera zooms to this actor on start only when a new video ad is available.
        return VideoAdManager.getInstance().newVideoAdAvailabe();
    }
    
    @Override
    public void act(float delta) {
        // Checked every frame, so the animation pauses and resumes as ad availability changes.
        if(VideoAdManager.getInstance().canShowAd() && userAsset.getState().isLastState()){
            resumeAnimation();
        }else{
            pauseAnimation();
        }
        super.act(delta);
    }
}
