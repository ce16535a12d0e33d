/*
 * Builds the dive shop popup: a titled window with three stacked strips, each a background panel
 * holding a horizontal scroll pane, a heading and an icon, then fills the strips with one
 * PearlDiverShopTile per shop item from AssetHelper. initializeContent fixes the order: the panels
 * must exist before addScrollPane attaches panes to them, and the panes wrap the three
 * scroll-container fields before addContentToScrollView adds tiles into those same containers.
 * Each tile receives this popup as its parent, and click ids this class does not handle fall
 * through to PopUp.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GrottoShopItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PearlDiverShopPopup extends PopUp {
	/**
	 * The three strip panels are assigned in addBackgroundWindow and read in addScrollPane, so
	 * calling addScrollPane first would dereference null fields.
	 */
	private VerticalContainer windowBg1;
	private VerticalContainer windowBg2;
	private VerticalContainer windowBg3;
	
    /**
     * Tile holders shared by two methods: addScrollPane wraps each one in a pane, and
     * addContentToScrollView later fills the same instances.
     */
    Container pointsScrollContainer = new Container();
    Container movesScrollContainer = new Container();
    Container otherItemsScrollContainer = new Container();

    public PearlDiverShopPopup() {
        super(UiAsset.PEARL_DIVER_MAIN_POPUP_BG, WidgetId.PEARL_DIVER_SHOP_POPUP);
        initializeContent();
    }
    
    public static void TESTUI() {
		PopupGroup.getInstance().addPopUp(new PearlDiverShopPopup());
	}
	
    /**
     * Creates a fresh popup on every call and hands it to the PopupGroup singleton; no existing
     * instance is reused.
     */
    public static void showPopup() {
    	PopupGroup.getInstance().addPopUp(new PearlDiverShopPopup());
    }

    void initializeContent() {
        addCloseButtion();
        addBackgroundWindow();
        addLeftContainer();
        
        addScrollPane();
        
        addContentToScrollView();
    }
    
    void addCloseButtion() {   	
    	initTitleAndCloseButton("DIVE SHOP", (int) AssetConfig.scale(415), (int) (getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false, false);
    }
    
    /**
     * Places three copies of the same 748x115 panel asset at scaled x 30 and scaled y 305, 160 and
     * 15, so each strip sits 145 scaled units below the previous one, from points at the top to
     * other items at the bottom.
     */
    void addBackgroundWindow() {
    	windowBg1 = new VerticalContainer(new BaseUiAsset(PearlDiverConfig.assetSubfolder + "shop/icnsbg.png", 0,0, 748,115, false));
    	windowBg1.setX(AssetConfig.scale(30));
    	windowBg1.setY(AssetConfig.scale(305));
    	addActor(windowBg1);
    	
    	windowBg2 = new VerticalContainer(new BaseUiAsset(PearlDiverConfig.assetSubfolder + "shop/icnsbg.png", 0,0, 748,115, false));
    	windowBg2.setX(AssetConfig.scale(30));
    	windowBg2.setY(AssetConfig.scale(160));
    	addActor(windowBg2);
    	
    	windowBg3 = new VerticalContainer(new BaseUiAsset(PearlDiverConfig.assetSubfolder + "shop/icnsbg.png", 0,0, 748,115, false));
    	windowBg3.setX(AssetConfig.scale(30));
    	windowBg3.setY(AssetConfig.scale(15));
    	addActor(windowBg3);
    }
    
    void addScrollPane() {
    	GameScrollPane pane1 = new GameScrollPane(pointsScrollContainer, 100);
        // Leaves horizontal scrolling on and vertical scrolling off, so each strip's single row of
        // tiles scrolls sideways only.
        pane1.setScrollingDisabled(false, true);
        pane1.setTouchable(Touchable.enabled);
    	pane1.layout();
        // The pane fills its panel minus scaled 15 in width and scaled 10 in height, using the
        // panel size the VerticalContainer took from its asset.
        windowBg1.add(pane1).width(windowBg1.getWidth() - AssetConfig.scale(15)).height(windowBg1.getHeight() - AssetConfig.scale(10));
        
        Label titleLabel = new Label("Point Boosters", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        // The heading and icon are added as free actors rather than table cells, so their scaled
        // positions are relative to the panel and take no space from the pane; the other two
        // strips repeat these offsets, except that their icons sit 10 units lower.
        titleLabel.setPosition(AssetConfig.scale(20), AssetConfig.scale(115));
        windowBg1.addActor(titleLabel);
        TextureAssetImage icon = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "shop/tcicon.png", true));
        icon.setPosition(AssetConfig.scale(-15), AssetConfig.scale(105));
        windowBg1.addActor(icon);
        
        GameScrollPane pane2 = new GameScrollPane(movesScrollContainer, 100);
        pane2.setScrollingDisabled(false, true);
        pane2.setTouchable(Touchable.enabled);
    	pane2.layout();
        windowBg2.add(pane2).width(windowBg2.getWidth() - AssetConfig.scale(15)).height(windowBg2.getHeight() - AssetConfig.scale(10));
        
        Label titleLabel2 = new Label("Move Boosters", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        titleLabel2.setPosition(AssetConfig.scale(20), AssetConfig.scale(115));
        windowBg2.addActor(titleLabel2);
        TextureAssetImage icon2 = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "shop/moveicon.png", true));
        icon2.setPosition(AssetConfig.scale(-15), AssetConfig.scale(95));
        windowBg2.addActor(icon2);
        
    	GameScrollPane pane3 = new GameScrollPane(otherItemsScrollContainer, 100);
        pane3.setScrollingDisabled(false, true);
        pane3.setTouchable(Touchable.enabled);
    	pane3.layout();
        windowBg3.add(pane3).width(windowBg3.getWidth() - AssetConfig.scale(15)).height(windowBg3.getHeight() - AssetConfig.scale(10));
        
        Label titleLabel3 = new Label("Energy Boosters", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        titleLabel3.setPosition(AssetConfig.scale(20), AssetConfig.scale(115));
        windowBg3.addActor(titleLabel3);
        TextureAssetImage icon3 = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "shop/energyicon.png", true));
        icon3.setPosition(AssetConfig.scale(-15), AssetConfig.scale(95));
        windowBg3.addActor(icon3);
    }
    
    void addLeftContainer()
    {
    	
    }
    
    void addContentToScrollView()
    {
    	pointsScrollContainer.align(Align.left);
    	movesScrollContainer.align(Align.left);
    	otherItemsScrollContainer.align(Align.left);
    	// Routes each item by type: POINT_MULTIPLY goes to the first strip, EXTRA_MOVE to the
    	// second, and every other type to the third; tiles keep the iterator's order.
    	Iterator<GrottoShopItem> i = AssetHelper.getGrottoShopItems().iterator();
        while (i.hasNext()) {
        	GrottoShopItem item = i.next();
        	PearlDiverShopTile shopItem = new PearlDiverShopTile(this, item);
        	
        	if (item.getType() == GrottoShopItem.TYPE.POINT_MULTIPLY) {
        		pointsScrollContainer.add(shopItem);
        	} else if (item.getType() == GrottoShopItem.TYPE.EXTRA_MOVE) {
        		movesScrollContainer.add(shopItem);
        	} else {
        		otherItemsScrollContainer.add(shopItem);
        	}        	
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public Map<String, String> getExtraParams(boolean isPurchase) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sub_type", getIsHudClicked() ? "hud" : "auto");
        return params;
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId clickedId = (WidgetId) widgetId;
        switch (clickedId) {
            // The check-it-out id calls stash with no argument, while the close id calls
            // stash(true).
            case MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON:
                stash();
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                super.click(widgetId);
        }
        return;
    }
}
