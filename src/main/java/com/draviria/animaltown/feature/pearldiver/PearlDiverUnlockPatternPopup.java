/*
 * Asks the player to spend a resource to research a pattern before its details can be seen. The
 * constructor copies the unlock cost resource and amount from the pattern, and init then builds
 * the title, the research button, the inset and its contents. addBackground has to run before
 * addAnnouncer and addText, since both attach to announcement. Pressing research either stops at
 * the jam popup or spends the cost. In the second case it reports the exchange to the server,
 * deducts the cost locally, records the unlock, opens PatternInfoPopup and refreshes the parent
 * tile.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class PearlDiverUnlockPatternPopup extends PopUp {

    Container announcement;
    DbResource.Resource costResource;
    /**
     * The default of 1 is always replaced by pattern.getUnlockCost() in the constructor.
     */
    int costQuantity = 1;

    /**
     * The tile this popup was opened from; it supplies the level numbers for the server params and
     * the PatternInfoPopup, and it is refreshed after an unlock.
     */
    PatternInfoTile parent;
    Pattern pattern;
    public PearlDiverUnlockPatternPopup(PatternInfoTile parentNew, Pattern pattern) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.PEARL_DIVER_UNLOCK_PATTERN_POPUP);
        costResource = pattern.getUnlockCostResource();
        costQuantity = pattern.getUnlockCost();
        parent = parentNew;
        this.pattern = pattern;
        init();
    }

    public void init(){
        addTitle();
        addButtons();
        addBackground();
        addAnnouncer();
        addText();
    }
    void addTitle(){
        initTitleAndCloseButton("RESEARCH ITEM", (int)AssetConfig.scale(300), (int)(getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_40_CUSTOM_BROWN, false, false);
    }


    private void addBackground() {
        announcement = new Container(new UiAsset(PearlDiverConfig.assetSubfolder + "researchitem/inset.png", 0, 0, 365, 161, false));
        // The inset's height is overridden to 236 scaled units, whatever the asset region's own
        // size.
        announcement.setHeight(AssetConfig.scale(236));
        announcement.setX(AssetConfig.scale(110));
        announcement.setY(AssetConfig.scale(120));
        addActor(announcement);
    }
    private void addAnnouncer(){

        TextureAssetImage announcer  = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER_NEW);
        announcer.setScale(0.7f);
        // The negative offsets and the 0.7 scale place the announcer past the inset's left and
        // bottom edges.
        announcer.setPosition(AssetConfig.scale(-120), AssetConfig.scale(-50));
        announcement.addActor(announcer);
    }

    private void addText(){
        Label announcementLabel = new Label("You haven't researched this item yet!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        announcementLabel.setWrap(true);

        // With wrap on, the text breaks inside the 300-scaled cell width.
        announcement.add(announcementLabel).width( AssetConfig.scale(300)).padLeft(AssetConfig.scale(30));
    }
    private void addButtons(){
        Container tc = new Container();
        Label.LabelStyle contentStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), Label.LabelStyle.class);
        Label.LabelStyle buttonTextStyle = skin.get(LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
        // The button's coin type follows the cost resource, and the button text is the cost
        // quantity.
        int coinType = HorizontalButtonViewNew.getButtonTypeFromResource(costResource);
        // The button reuses the widget id P_D_GAME_OVER_START_OVER, which click treats as the
        // research action.
        HorizontalButtonViewNew buttonView = new HorizontalButtonViewNew(UiAsset.BUTTON_MID, WidgetId.P_D_GAME_OVER_START_OVER,  costQuantity + "      ", contentStyle, "Research", buttonTextStyle, this,  coinType);
        TransformableContainer okButton = new TransformableContainer(buttonView);
        okButton.setPosition(AssetConfig.scale(160), AssetConfig.scale(45));
        tc.add(okButton).padRight(AssetConfig.scale(10));
        tc.setPosition(AssetConfig.scale(300), AssetConfig.scale(70));
        addActor(tc);
    }

    @Override
    public void click(final IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case P_D_GAME_OVER_START_OVER:
                // the jam popup is shown when the user lacks the resource
                if(JamPopup.show(null, costResource, costQuantity, JamPopup.JamPopupSource.PEARL_DIVING, "", "", false)){
                    break;
                }
                Map<DbResource.Resource, Integer> resourceDeltaMap = User.getNewResourceDifferenceMap();
                // Only the cost resource changes, by its negative amount; for example, a cost of 5
                // puts -5 in the map.
                resourceDeltaMap.put(costResource, -costQuantity);
                // Extra params sent with the exchange. total_rounds comes from the parent tile's
                // level, and totol_rounds from the grotto level of the current challenge.
                Map paramsMap = new HashMap();
                paramsMap.put("minigame_source", PearlDiverConfig.minigame_id);
                paramsMap.put("probability_table_id", PearlDiverUtil.getCurrentChallengeId());
                paramsMap.put("totol_rounds", "" + PearlDiverUserData.getCurrentGrottoLevel(PearlDiverUtil.getCurrentChallengeId()));
                paramsMap.put("category", "challenge");
                paramsMap.put("minigame_id", "team");
                paramsMap.put("field_16", "" + pattern.id);
                paramsMap.put("total_rounds", "" + (parent.level.level));
                paramsMap.put("subcategory","pattern_researched");
                ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceDeltaMap, "invest", paramsMap, true);
                // The local deduction uses the same amount as the delta sent to the server.
                User.updateResourceCount(costResource, -costQuantity);
                // The unlock is recorded before PatternInfoPopup is built and before refreshLayout
                // runs, so both run after the pattern is stored as unlocked.
                PearlDiverUserData.addToUnlockPatterns(pattern);
                PopupGroup.getInstance().addPopUp(new PatternInfoPopup(pattern, parent.parentWidget.level.id.intValue()));
                parent.refreshLayout();
                stash();
                break;

            // Unlike the streak popup, any other id is ignored here and not passed to PopUp.
            default: break;
        }
    }
    @Override
    protected void pushRequiredTextureAssets() {

    }
}
