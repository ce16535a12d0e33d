/*
 * Renders one buyable shop entry and handles its purchase. initializeLayout reads the user's map
 * of owned items and their expiry times, compares it with server time, and shows either a Buy
 * button priced in the item's cost resource or a tick, plus a countdown while a timed item is
 * still running. A buy click either defers to JamPopup or charges the cost, reports the purchase
 * to the server, and updates local resources and PearlDiverUserData. In both cases the tile is
 * then cleared and rebuilt through initializeLayout so it shows the new state.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GrottoShopItem;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.TimerLabel;

import java.util.HashMap;
import java.util.Map;

class PearlDiverShopTile extends VerticalContainer {
    public static int count;
    /**
     * Set by setCostType from the item's costType text; it stays null when the text matches none
     * of the five names, and that null is then passed to the button and to JamPopup.
     */
    private DbResource.Resource costResource;
    private String costQuantity;
    Container countBG;
    Label countLbl;
    GrottoShopItem grottoShopItem;
    TextureAssetImage tickImage;
    TransformableContainer buyButton;
    PearlDiverShopPopup parentWidget;

    public PearlDiverShopTile(PearlDiverShopPopup parent, GrottoShopItem item) {
        super(new UiAsset(PearlDiverConfig.assetSubfolder + "shop/bgtile.png", 0, 0, 265, 95, false), WidgetId.PEARL_DIVER_SHOP_TILE);
        grottoShopItem = item;
        parentWidget = parent;
        setCostType(grottoShopItem.costType);
        costQuantity = grottoShopItem.costQuantity;
        initializeLayout();
    }
    
    /**
     * Matching ignores case, so "Gold" and "GOLD" both give GOLD; a null costType throws
     * NullPointerException from equalsIgnoreCase.
     */
    public void setCostType(String costType) {
    	if (costType.equalsIgnoreCase("axe")) {
    		costResource = DbResource.Resource.AXE;
    	}
    	if (costType.equalsIgnoreCase("gold")) {
    		costResource = DbResource.Resource.GOLD;
    	}
    	if (costType.equalsIgnoreCase("silver")) {
    		costResource = DbResource.Resource.SILVER;
    	}
    	if (costType.equalsIgnoreCase("energy")) {
    		costResource = DbResource.Resource.ENERGY;
    	}
    	if (costType.equalsIgnoreCase("cheer")) {
    		costResource = DbResource.Resource.CHEER;
    	}
    }
    
    public void initializeLayout() {
    	
        Map<GrottoShopItem, Long> shopItems = PearlDiverUserData.getShopItemsWithUser();
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        // Stays 0 for items the user does not own; the lookup depends on GrottoShopItem's equals
        // and hashCode, since items are the map keys.
        Long expiryTime = 0L;
        if (shopItems.get(grottoShopItem) != null) {
        	expiryTime = shopItems.get(grottoShopItem);
        }
        
        // 0 = can be bought; owned permanently (-1) or still active items show a tick instead
        int count = 1;
        // Worked cases with the time at 1000: an unowned item (0) or an expired one (900) gives 0
        // and a Buy button, -1 gives 1 and a tick, and 1500 gives 1, a tick and a timer. This
        // local count hides the static count field.
        if (expiryTime != -1 && expiryTime <= currentTime) {
        	count = 0;
        }
        
        Container infoCont = new Container();
        infoCont.setWidth(AssetConfig.scale(100));
        // Transform is enabled so that the 0.9 scale applies to the labels, button and timer added
        // to this container.
        infoCont.setTransform(true);
        infoCont.setScale(0.9f);
        infoCont.setHeight(this.getHeight());
        infoCont.setPosition(AssetConfig.scale(125), AssetConfig.scale(7));
        this.addActor(infoCont);
        
        // The negative bottom padding pulls the description label up under the name.
        infoCont.add(new Label(grottoShopItem.name, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).padBottom(-5);
        infoCont.row();
        infoCont.add(new Label(grottoShopItem.displayText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE)));
        infoCont.row();

        TextureAssetImage icon = new TextureAssetImage(TextureAsset.get(grottoShopItem.getImagePath(), false));
        icon.setPosition(AssetConfig.scale(0), AssetConfig.scale(0));
        this.addActor(icon);
        
        this.row();
        
        if (count == 0) {
            // The price text gets trailing spaces, and one extra leading space on high-resolution
            // builds, before the button displays it.
            String costText = costQuantity + "        ";
            if (AssetConfig.isHighResolution) {
                costText = " " + costQuantity + "        ";
            }

            int buttonType = HorizontalButtonViewNew.getButtonTypeFromResource(costResource);
            HorizontalButtonViewNew buttonContainer = new HorizontalButtonViewNew(UiAsset.BUTTON_LARGE, WidgetId.PEARL_DIVER_SHOP_TILE_BUY, costText, "Buy  ", this, buttonType);
            buyButton = new TransformableContainer(buttonContainer);
            infoCont.add(buyButton).width(AssetConfig.scale(100));
        }
        if (count > 0) {
        	String imagePath = PearlDiverConfig.assetSubfolder + "SUCCESSPOPUP/tick.png";
        	tickImage = new TextureAssetImage(TextureAsset.get(imagePath, false));
        	tickImage.setPosition(AssetConfig.scale(70), AssetConfig.scale(70));
        	
        	this.addActor(tickImage);
        }
        // Only an expiry in the future builds the timer, so permanent items (-1) show the tick
        // with no countdown.
        if (expiryTime > currentTime) {
        	Container clockContainer = new Container(new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder + "shop/timer.png", false)));
        	TimerLabel label = new TimerLabel(expiryTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        	clockContainer.add(label).padLeft(AssetConfig.scale(13));
        	clockContainer.setPosition(AssetConfig.scale(10), AssetConfig.scale(10));
        	infoCont.add(clockContainer);
        }	
        
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The base handler runs first on every click, before the buy case.
        super.click(widgetId);
        WidgetId clickedId = (WidgetId) widgetId;
        switch (clickedId) {
            case PEARL_DIVER_SHOP_TILE_BUY:
                long currentTime = Utility.getCurrentEpochTimeOnServer();
                // costQuantity must be a decimal integer; any other text throws
                // NumberFormatException before JamPopup is consulted.
                int val = Integer.parseInt(costQuantity);
                boolean isJamPopupShown = JamPopup.show(null, costResource, val, JamPopup.JamPopupSource.PEARL_DIVING_SHOP_ITEM, "", "", false);
                // When JamPopup.show returns true, nothing is charged or recorded.
                if (!isJamPopupShown) {
                    Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
                    // The cost is stored as a negative delta, so a cost of 25 becomes -25, and the
                    // same map is sent to the server and applied locally.
                    resourceDiffMap.put(costResource, val * -1);
                    
                    Map<String, String> extraParams = new HashMap<String, String>();
                    // session_id uses local epoch time, while the expiry below uses server time.
                    extraParams.put("session_id", "" + Utility.getCurrentEpochTime());
                    extraParams.put("minigame_source", PearlDiverUtil.getCurrentChallengeId());
                    extraParams.put("mode", "purchased");
                    extraParams.put("activity_type", "invest");
                    extraParams.put("collectable_id", grottoShopItem.id);
                    extraParams.put("category", "challenge");
                    extraParams.put("minigame_id", "team");
                    extraParams.put("item_type_3", "pearl_diver");
                    extraParams.put("position", PearlDiverUtil.getCurrentChallengeId());
                    extraParams.put("item_type_1", "" + PearlDiverUserData.getCurrentGrottoLevel(PearlDiverUtil.getCurrentChallengeId()));
                    extraParams.put("item_type_5", grottoShopItem.id);
                    extraParams.put("item_type_6", "dive shop");
                    
                    ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, grottoShopItem.id, 1, 1, resourceDiffMap, true, extraParams);
                    User.updateResourceCount(resourceDiffMap);
                    
                    // A duration of -1 stores -1 as the permanent marker; otherwise the expiry is
                    // server time plus duration, for example 1000 + 3600 = 4600, which the rebuild
                    // then treats as still active.
                    if (grottoShopItem.duration == -1) {
                    	PearlDiverUserData.addShopItemToUser(grottoShopItem, 1, -1l);
                    } else {
                    	PearlDiverUserData.addShopItemToUser(grottoShopItem, 1, currentTime + grottoShopItem.duration);
                    }
                }
                // This runs whether or not JamPopup appeared; clear removes the current children
                // so that initializeLayout does not stack a second set of labels and buttons.
                clear();
                initializeLayout();
                break;

            default:
                break;
        }
    }

}
