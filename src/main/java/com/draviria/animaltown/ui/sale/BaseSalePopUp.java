/*
 * Builds a full-screen sale popup with a title, a close button, a go-to-market button, a
 * description with a countdown timer and announcer image, and a scrollable three-column grid of
 * discounted assets. The constructor runs three init steps in a fixed order, and all of them share
 * itemContainer. The popup listens to its own TimerLabel and closes itself when the sale end time
 * passes. Static helpers list the sale assets and close an open sale popup. They also register a
 * popup control with PopupAgg, which chooses a last-chance or a general sale popup based on how
 * much sale time remains.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.List;

public abstract class  BaseSalePopUp extends PopUp implements TimerListener {
    /**
     * Sized by the scroll-window texture and centered on the popup. The message label and the item
     * scroll pane sit in it as table cells; the timer icon, timer text and announcer image are
     * placed as absolutely positioned children.
     */
    Container itemContainer;
    PopupDefinition myDef;
    Label titleLabel;

    public static String BASE__SALE_POPUP_ID="base_sale";

    /**
     * Order matters: initializeBackground creates itemContainer, and the other two steps add to
     * it, so calling them first would hit a null container.
     */
    public BaseSalePopUp(WidgetId id, PopupDefinition myDef){
        super(UiAsset.BACKGROUND_FULLSCREEN,id);
        this.myDef = myDef;
        initializeBackground();
        initItemContainer();
        initSaleItems();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializeBackground(){
        // The title label is found by POPUP_TITLE inside the actor that initTitleAndCloseButton
        // returns and is kept so that setTitle can change it later.
        titleLabel = (Label) initTitleAndCloseButton(myDef.title.toUpperCase(),(int)AssetConfig.scale(410), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN,false).findActor(POPUP_TITLE);
        itemContainer = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        // Centering uses half the size difference. For example, an 800-wide popup holding a
        // 600-wide window gives x = 100.
        itemContainer.setX((getWidth() - itemContainer.getWidth())/2);
        itemContainer.setY((getHeight() - itemContainer.getHeight())/2);
        addActor(itemContainer);
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE,WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(AssetConfig.scale(17));
    }

    private void initItemContainer(){
        Label messageLabel=new IntlLabel(myDef.description,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE),true);
        // label alignment bottom, line alignment center
        messageLabel.setAlignment(Align.bottom, Align.center);
        messageLabel.setWrap(true);

        // The message takes the first cell of itemContainer's row, so the scroll pane added later
        // by initSaleItems lands to its right in the same row.
        itemContainer.add(messageLabel).top().padTop(AssetConfig.scale(7)).left()
                .padLeft(AssetConfig.scale(14)).prefWidth(AssetConfig.scale(258)).padRight(AssetConfig.scale(-10));

        TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        timerIcon.setX(AssetConfig.scale(23));
        // Measured from the container top: y = height − 35 scaled − icon height, so the icon's top
        // edge sits 35 scaled units below the container's top.
        timerIcon.setY(itemContainer.getHeight() - AssetConfig.scale(35) - timerIcon.getHeight());
        itemContainer.addActor(timerIcon);


        // Counts down to the end time of premium_asset_helper_sale, whatever myDef says. This
        // popup is the listener, so endTimer closes it when time runs out.
        TimerLabel timerNutText = new TimerLabel(SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW),this);
        timerNutText.setTruncateSpace(false);
        timerNutText.setShowMinutes(false);
        timerNutText.setX(timerIcon.getX()+timerIcon.getWidth()+AssetConfig.scale(4));
        timerNutText.setY(timerIcon.getY()+AssetConfig.scale(24));
        itemContainer.addActor(timerNutText);

        String announcerImageName = Config.ANNOUNCERS_PATH + myDef.announcerImage;
        String useablePandaImageName = Config.ANNOUNCERS_PATH + "panda.png";
        TextureAsset announcerAsset = TextureAsset.get(announcerImageName, 0, 0, 256, 512, true);
        TextureAsset useablePandaAsset = TextureAsset.get(useablePandaImageName, 0, 0, 256, 512, true);
        TextureAssetImage customerImage = new TextureAssetImage(announcerAsset, useablePandaAsset, true);
        customerImage.setScaleX(0.7f);
        customerImage.setScaleY(0.7f);
        customerImage.setX(timerIcon.getX()+AssetConfig.scale(52));
        // The negative y, together with the 0.7 scale, places the announcer partly below the
        // container's bottom edge.
        customerImage.setY(AssetConfig.scale(-121));
        itemContainer.addActor(customerImage);

    }

    private void initSaleItems(){
        Container rowContainer = new Container();
        // align top
        rowContainer.padTop(AssetConfig.scale(24)).align(Align.top).left().padLeft(AssetConfig.scale(20));
        ScrollPane scrollPane = new ScrollPane(rowContainer);

        // The pane is the container height minus 12 scaled units tall, and expandX gives it the
        // row width left over beside the message.
        itemContainer.add(scrollPane).prefWidth(AssetConfig.scale(483)).prefHeight((int)(itemContainer.getHeight()) - AssetConfig.scale(12)).right().padRight(AssetConfig.scale(7)).expandX();

        int index = 0;
        // Only assets with a positive saleDiscount become tiles, so index counts placed tiles
        // rather than list entries.
        for(Asset eachAsset : getAllValidSaleAssets()){
            if(eachAsset.saleDiscount > 0){
                TransformableContainer transformableContainer = new TransformableContainer(new SaleItem(eachAsset));
                Cell fillTableCell = rowContainer.add(transformableContainer);
                // Three tiles per row. Tiles at index 0, 3, 6… start a row with no left pad, and
                // the others get 19 scaled. After the third tile, index reaches 3 and row() opens
                // a new row. For example, 4 discounted assets give one row of 3 and one row of 1.
                if((index % 3) !=0 ){
                    fillTableCell.padLeft(AssetConfig.scale(19));
                }
                fillTableCell.padBottom(AssetConfig.scale(4));
                index++;
                if(index % 3 == 0){
                    rowContainer.row();
                }
            }
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // The X button stashes with true and requests a non-converting sale ad. The market
                // button stashes with false.
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;
            case GO_TO_SHOP_BUTTON:
                stash(false);

                // Adds the market popup and opens its featured category, then stashes any open
                // aggregated popup.
                Shop market = KiwiGame.uiStage.market;
                PopupGroup.getInstance().addPopUp(market);
                market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
                KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
                PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp( WidgetId.POPUP_AGG);
                if(popUp!=null){
                    popUp.stash();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the popup registered under SALE_POPUP and stashes it if present. Nothing happens
     * when none is open.
     */
    public static void removeSalePopUp() {
        PopUp saleLastChancePopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SALE_POPUP);
        if (saleLastChancePopUp != null) {
            saleLastChancePopUp.stash(false);
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {
        stash(false);
    }

    /**
     * Relies on titleLabel, which exists only after the constructor's initializeBackground step.
     */
    @Override
    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public static List<Asset> getAllValidSaleAssets(){
        // The level passed is the player's XP level plus Config.MARKET_ASSET_VISIBILITY_LEVEL. The
        // returned list is then filtered by Shop.validateAssets.
        return   Shop.validateAssets(AssetHelper.getAllSaleAssets(User.getLevel(DbResource.Resource.XP)+ Config.MARKET_ASSET_VISIBILITY_LEVEL));
    }


    /**
     * Returns at once unless SaleSystem reports an asset on sale. Otherwise it makes sure the sale
     * HUD icon exists, then registers a popup control for this popup and BaseSaleHUDIcon with
     * PopupAgg.
     */
    public static void checkandActivate() {
        if(!SaleSystem.isAnyAssetOnSale()){
            return;
        }
        String lastSaleActiveTime = IUserPrefs.PREVIOUS_SALE_POPUP_TIME.getPrefsValue("", "");

        if (!lastSaleActiveTime.equals("")) {
            // A stored non-empty value must parse as a long; otherwise parseLong throws
            // NumberFormatException.
            Long.parseLong(lastSaleActiveTime);
        }

        // The presence check keeps repeat calls from creating a second sale HUD icon.
        if (!KiwiGame.uiStage.IsHUDPresent(WidgetId.BASE_SALE_HUD_ICON)) {
            KiwiGame.uiStage.initializeHudInUIThread(BaseSaleHUDIcon.class);
        }
        PopupAgg.addToPopupAgg(new PopupControlImpl<BaseSalePopUp>(BaseSalePopUp.class, BaseSaleHUDIcon.class, UiAsset.ASSET_HUD.getAsset()) {
            @Override
            public void show() {
                long endTime = SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime();
                long currentTimeInSecond = Utility.getCurrentEpochTimeOnServer();
                long remainingSaleTime = endTime - currentTimeInSecond;

                // The threshold is one day in seconds, 86400. For example, 72000 seconds left (20
                // hours) shows the last-chance popup, while 108000 (30 hours) shows the general
                // one.
                if (remainingSaleTime < 24 * 3600) {
                    LastChanceSalePopUp.addLastChanceSalePopUp(false);
                } else {
                    GeneralSalePopUp.addGeneralSalePopUp(false);
                }
            }
        });
    }

}
