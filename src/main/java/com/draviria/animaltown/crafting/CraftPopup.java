/*
 * Builds the full-screen crafting popup for a crafting building. It shows one tab per recipe on
 * the left, a panel listing the selected recipe's required-item tiles, and a row of buttons.
 * Picking a tab fills the panel through initCraftItemRequiredItems, which rebuilds the buttons.
 * checkAndToggleMainButton then puts the main button in one of three modes: enabled Craft, a
 * buy-all offer priced at the summed skip costs, or disabled Craft. click reads the main button's
 * label text to tell buy-all from crafting, so the label set by checkAndToggleMainButton and the
 * comparison in click must stay in step.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The required-item panel holds one label block added as a layout cell, plus loose CraftitemTileUI
 * actors. Every loop over its children therefore filters by type before using tile data.
 */
public class CraftPopup extends PopUp
{
    private ScrollPane scrollPane;
    private VerticalContainer itemTabs, craftitemRequiredItemVC;
    ContainerGroup resourcesGroup;
    List<FriendContainer> craftTabFriendContainers = null;
    private CompositeButton craftButton;
    private Button upgradeButton;
    CraftActor craftActor;
    private Craftitem currentCraftitem;
    private int totalSkipCost;
    private Container buttonContainer;
    /**
     * The value 4 is only a starting value; the constructor replaces it with the building's level
     * before any tab is checked for locking.
     */
    int level = 4;

    /**
     * The tabs and the panel must exist before the first tab is clicked. This assumes at least one
     * craftitem, since the first cell of itemTabs is read directly.
     */
    public CraftPopup(CraftActor craftActor)
    {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CRAFT_POPUP);
        this.craftActor = craftActor;
        level = craftActor.userAsset.getLevel();
        this.initTitleAndCloseButton(Utility.toUpperCase(this.craftActor.userAsset.getAsset().name) + " " + UiText.CRAFTING.getText() + " (" + UiText.LEVEL.getText().toUpperCase() + " " + craftActor.userAsset.getLevel() + ")", (int) AssetConfig.scale(415), (int) AssetConfig.scale(800), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN,false);

        List<AssetCraftitem> assetCraftitems = this.craftActor.getAllCraftitems();
        this.initItemTabs(WidgetId.CRAFT_TAB_ITEM_BUTTON, assetCraftitems);
        ((CraftTabFriendContainer)((TransformableContainer)(itemTabs.getCells().get(0)).getWidget()).getContainer()).click(WidgetId.CRAFT_TAB_ITEM_BUTTON);
        initButtons();
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
        setRequiredAsset(UiAsset.BUTTON_XLARGE.getAsset(), UiAsset.COST_DISPLAY_GOLD.getAsset(), UiAsset.BUTTON_MID.getAsset());
    }
    /**
     * Clears the panel and fills it for the given recipe. The heading only shows a number when
     * quantity is above 1. For quantity 3 it reads the craft text followed by "3 " and the name;
     * for quantity 1 a single space takes the number's place.
     */
    public void initCraftItemRequiredItems(Craftitem craftitem)
    {
        craftitemRequiredItemVC.clear();
        currentCraftitem = craftitem;
        VerticalContainer v = new VerticalContainer();
        // Ids ending in "collectable" are looked up as collectables and all others as resources.
        // Craftitem.isCollectable uses the same rule.
        String name =  craftitem.item.endsWith("collectable")?(Collectable.findById(craftitem.item).name):(DbResource.findByResourceId(craftitem.item).getName());
        Label timeText = new Label(UiText.CRAFT.getText()+ "" + ((craftitem.quantity>1)? (Integer.toString(craftitem.quantity) + " "): " ") + Utility.toUpperCase(name), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        timeText.setAlignment(Align.top, Align.center);
        v.add(timeText).expand().center();

        timeText = new Label(this.getTimeText(craftitem.craftDuration), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, true));
        timeText.setAlignment(Align.right, Align.right);
        v.add(timeText).expand().center();
        // The tiles below are placed with absolute coordinates through addActor rather than as
        // layout cells, so they do not move the label block.
        craftitemRequiredItemVC.add(v).expand().top().padTop(AssetConfig.scale(10));
        int y = (int) AssetConfig.scale(170);
        int x = (int) AssetConfig.scale(20);

        CraftitemTileUI requireItemTile1 = null;
        requireItemTile1 = new CraftitemTileUI(craftitem, craftitem.reqItem1, this, WidgetId.CRAFTITEM_TILE_UI.getName());
        requireItemTile1.setX(x);
        requireItemTile1.setY(y);
        craftitemRequiredItemVC.addActor(requireItemTile1);

        // The 86-unit step is applied even when a slot is empty, so each requirement keeps a fixed
        // row. Unscaled, the rows sit at y 170, 84 and -2.
        y = (int) (y-AssetConfig.scale(86));
        CraftitemTileUI requireItemTile2 = null;

        if(craftitem.reqItem2!=null&&!craftitem.reqItem2.equals(""))
        {
            requireItemTile2 = new CraftitemTileUI(craftitem, craftitem.reqItem2, this, WidgetId.CRAFTITEM_TILE_UI.getName());
            requireItemTile2.setX(x);
            requireItemTile2.setY(y);
            craftitemRequiredItemVC.addActor(requireItemTile2);
        }

        y = (int) (y-AssetConfig.scale(86));
        CraftitemTileUI requireItemTile3 = null;

        if(craftitem.reqItem3!=null&&!craftitem.reqItem3.equals(""))
        {
            requireItemTile3 = new CraftitemTileUI(craftitem, craftitem.reqItem3, this, WidgetId.CRAFTITEM_TILE_UI.getName());
            requireItemTile3.setX(x);
            requireItemTile3.setY(y);
            craftitemRequiredItemVC.addActor(requireItemTile3);
        }

        // Rebuilding the buttons here re-runs checkAndToggleMainButton against the new tiles, so
        // the main button matches the newly selected recipe.
        this.initButtons();
    }

    private void setTotalSkipCost(int totalSkipCost)
    {
        this.totalSkipCost = totalSkipCost;
    }

    /**
     * Creates the panel and the tab list only on the first call; later calls only re-initialise
     * the tab group and place the scroll pane again.
     */
    private void initItemTabs(WidgetId widgetId, List<AssetCraftitem> craftitems)
    {
        if(craftitemRequiredItemVC == null)
        {
            craftitemRequiredItemVC = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN);
            craftitemRequiredItemVC.setX(AssetConfig.scale(200));
            craftitemRequiredItemVC.setY(AssetConfig.scale(70));
            addActor(craftitemRequiredItemVC);
        }

        if(itemTabs == null)
        {
            // The list is sized for four tabs; the scroll pane scrolls vertically only, so longer
            // lists scroll.
            itemTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(),UiAsset.SHOP_TAB_RESOURES.getHeight()*4);
            scrollPane = new ScrollPane(itemTabs);
            scrollPane.setScrollingDisabled(true, false);
            // create container style
            FriendContainer.ContainerStyle containerStyle = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D,UiAsset.SHOP_TAB_RESOURES);
            craftTabFriendContainers = new ArrayList<FriendContainer>();

            // create a tab for every craftitem
            for(AssetCraftitem craftitem : craftitems)
            {
                if(craftitem.getCraftitem().item.endsWith("collectable"))
                {
                    Collectable collectable = Collectable.findById(craftitem.getCraftitem().item);
                    CraftTabFriendContainer craftTabFriendContainer = new CraftTabFriendContainer(containerStyle, collectable, craftitem.getCraftitem(), widgetId, this);
                    // Tabs for recipes above the building's level get a lock before they are
                    // added.
                    checkAndLockTab(craftTabFriendContainer, craftitem);
                    itemTabs.add(new TransformableContainer(craftTabFriendContainer)).align(Align.left);
                    craftTabFriendContainers.add(craftTabFriendContainer);
                }
                else
                {
                    DbResource.Resource resource  = DbResource.findByResourceId(craftitem.getCraftitem().item);
                    CraftTabFriendContainer craftTabFriendContainer = new CraftTabFriendContainer(containerStyle, resource, craftitem.getCraftitem(), widgetId, this);
                    checkAndLockTab(craftTabFriendContainer, craftitem);
                    itemTabs.add(new TransformableContainer(craftTabFriendContainer)).align(Align.left);
                    craftTabFriendContainers.add(craftTabFriendContainer);
                }
            }
            resourcesGroup = new ContainerGroup(this,craftTabFriendContainers);
        }
        resourcesGroup.initializeAllContainers();
        scrollPane.setWidth(UiAsset.SHOP_TAB_RESOURES.getWidth());
        // The pane's height is tab count times tab height plus 30, and it is lowered 120 units per
        // tab from 400. Unscaled, 2 tabs put it at 160, while 3 tabs give 40, which the clamp
        // below raises to 80.
        scrollPane.setHeight(craftTabFriendContainers.size()*UiAsset.SHOP_TAB_RESOURES.getHeight()+ AssetConfig.scale(30));
        scrollPane.setX(AssetConfig.scale(30));
        scrollPane.setY(AssetConfig.scale(400) - (craftTabFriendContainers.size() * AssetConfig.scale(120)));
        if(scrollPane.getY() < AssetConfig.scale(80))
        {
            scrollPane.setY(AssetConfig.scale(80));
        }
        addActor(scrollPane);
    }

    /**
     * Reuses the button container when it exists and clears it; otherwise creates and places it.
     * The craft button always starts in buy-all form, showing the current totalSkipCost. The call
     * at the end may switch it to a plain Craft button.
     */
    private void initButtons()
    {
        Container buttonContainer = this.buttonContainer;
        if(buttonContainer == null)
        {
            this.buttonContainer = new Container();
            this.buttonContainer.setX(AssetConfig.scale(470));
            this.buttonContainer.setY(AssetConfig.scale(40));
            addActor(this.buttonContainer);
        }
        else
            buttonContainer.clear();
        this.buttonContainer.setListener(this);
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN);
        TextButton.TextButtonStyle subButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
        craftButton = new CompositeButton(UiAsset.BUTTON_XLARGE, labelStyle, UiAsset.COST_DISPLAY_GOLD, subButtonLabelStyle, WidgetId.CRAFT_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, totalSkipCost + "", UiText.POPUP_BUY_ALL.getText(), this);
        craftButton.getSubButtonCell().padLeft(AssetConfig.scale(7)).padTop(AssetConfig.scale(2));
        craftButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(6)).padRight(AssetConfig.scale(10));
        craftButton.setListener(this);
        craftButton.addListener(craftButton.getListener());
        TransformableContainer sellButtonTransformableContainer = new TransformableContainer(craftButton);
        this.buttonContainer.add(sellButtonTransformableContainer).padRight(AssetConfig.scale(8));

        TextButton.TextButtonStyle upgradeButtonLabelStyle = skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
        // The upgrade button is only added when the building reports that it can be upgraded.
        if(this.craftActor.canBeUpgraded())
        {

            upgradeButton = (TextButton)this.buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.UPGRADE_BUTTON,UiText.UPGRADE.getText().toUpperCase() ,upgradeButtonLabelStyle, true).getWidget().getButton();
            Cell cell = upgradeButton.getCells().get(0);
            cell.padBottom(AssetConfig.scale(5)).right();
        }
        checkAndToggleMainButton();
    }

    /**
     * Recomputes totalSkipCost as the sum of getSkipCost over the tiles and shows it padded with
     * three spaces. Nothing happens before the craft button exists.
     */
    public void updateTotalSkipCostLabel()
    {
        if(craftButton != null)
        {
            totalSkipCost = 0;
            SnapshotArray<Actor> children = craftitemRequiredItemVC.getChildren();
            for(Actor actor : children)
            {
                if(actor instanceof CraftitemTileUI)
                {
                    totalSkipCost += ((CraftitemTileUI) actor).getSkipCost();
                }
            }
            craftButton.updateValueLabel("   " + totalSkipCost);
        }
    }

    /**
     * Builds text such as "1 day 1 hour 1 minute" from seconds, taking days, then hours, then
     * minutes off the remainder. For 90061 seconds that is one unit of each, with 1 second left.
     * Seconds are not shown, so any duration under 60 returns an empty string.
     */
    protected String getTimeText(int seconds)
    {
        String time = "";
        int days = seconds / 86400;
        if (days >= 1)
        {
            time += days + " " + UiText.DAY.getText().toLowerCase() + (days > 1 ? "s " : " ");
            seconds = seconds % 86400;
        }

        int hours = seconds / 3600;
        if (hours >= 1)
        {
            time += hours + " " + UiText.HOUR_TEXT.getText() + ((hours > 1) ? "s " : " ");
            seconds = seconds % 3600;
        }
        int minutes = seconds / 60;
        if (minutes >= 1)
        {
            time += minutes + " " + UiText.MINUTE_TEXT.getText() + ((minutes > 1) ? "s" : "");
            seconds = seconds % 60;
        }
        return time;
    }

    /**
     * Locks a tab when the building level is below the recipe's asset level. It adds a lock icon
     * and a level label, switches to the disabled background and turns off touch. The container
     * must be a FriendContainer for the final cast.
     */
    private void checkAndLockTab(Container container, AssetCraftitem craftitem)
    {
        int requiredLevel = craftitem.getAssetLevel();
        if (level < requiredLevel)
        {
            TextureAssetImage lock = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
            Label levelText = new Label(UiText.LEVEL.getText().toUpperCase() + " " + requiredLevel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            container.add(lock).padLeft(AssetConfig.scale(1)).padTop(AssetConfig.scale(-8));
            container.add(levelText).padLeft(AssetConfig.scale(3)).padTop(AssetConfig.scale(-8));
            container.setBackground(UiAsset.SHOP_TAB_RESOURES_D);
            container.setTouchable(Touchable.disabled);
            ((FriendContainer)container).setLock(true);
        }
    }

    @Override
    public void click(IWidgetId widgetId)
    {
        WidgetId id = (WidgetId) widgetId;
        switch(id)
        {
            case SUB_BUTTON:
            case CRAFT_BUTTON:
                // The mode is taken from the main button's label: a buy-all label means the tiles
                // can be bought with gold; anything else means every item is present.
                boolean buyAll = ((Label)this.craftButton.getCell(WidgetId.LABEL_NAME).getWidget()).getText().toString().equals(UiText.POPUP_BUY_ALL.getText());
                if(buyAll)
                {
                    // Too little gold opens the purchase popup and returns early, so the crafting
                    // popup stays open.
                    if(User.getResourceCount(DbResource.Resource.GOLD) < totalSkipCost)
                    {
                        JamPopup.show(this.craftActor.userAsset.getAsset(), DbResource.Resource.GOLD, totalSkipCost, JamPopup.JamPopupSource.CRAFT_ASSET, "", "");
                        return;
                    }
                    SnapshotArray<Actor> array = craftitemRequiredItemVC.getChildren();
                    // begin and end let the tiles change the child list while it is being walked.
                    // The backing array may contain trailing nulls, which the type test skips.
                    Actor[] actors = array.begin();
                    for(Actor actor : actors)
                    {
                        if(actor instanceof CraftitemTileUI)
                        {
                            ((CraftitemTileUI)actor).onBuyGold();
                        }
                    }
                    array.end();
                    // After buying, the popup stays open with no crafting started.
                    break;
                }
                else if(this.craftActor.beginCraftingItem(currentCraftitem))
                {
                    // deduct the required items from the user's resources
                    SnapshotArray<Actor> children = craftitemRequiredItemVC.getChildren();
                    for(Actor actor1 : children)
                    {
                        // Only exact CraftitemTileUI instances are charged; each tile's required
                        // quantity is taken from the user in its own difference map and update.
                        if(actor1.getClass() != CraftitemTileUI.class) continue;
                        CraftitemTileUI craftitemTileUI = (CraftitemTileUI) actor1;
                        Map<DbResource.Resource, Integer> difMap = User.getNewResourceDifferenceMap();
                        craftitemTileUI.requiredItem.reduceFromUserGameItem(craftitemTileUI.getRequiredQuantity(), difMap, false);
                        User.updateResourceCount(difMap);
                    }
                }
                // The popup closes after a craft attempt whether or not beginCraftingItem accepted
                // it.
                this.stash();
                break;
            case CLOSE_BUTTON:
                this.stash();
                break;
            case CRAFT_TAB_ITEM_BUTTON:
                CraftTabFriendContainer craftTabFriendContainer = (CraftTabFriendContainer)id.getActor();
                // The click is only forwarded to tabs that carry a craftitem.
                if(craftTabFriendContainer != null && craftTabFriendContainer.getCraftitem() != null)
                {
                    craftTabFriendContainer.click(widgetId);
                }
                break;
            case UPGRADE_BUTTON:
                // The crafting popup closes first, then the upgrade popup is queued for the same
                // building.
                this.stash();
                PopupGroup.getInstance().addPopUp(new UpgradeBuildingPopUp(this.craftActor, KiwiGame.getSkin()));
                break;
        }
    }

    protected void enableMainButton()
    {
        craftButton.enable();
    }

    protected void disableMainButton()
    {
        craftButton.disable();
    }

    /**
     * Returns false when any tile is short of items and has no positive skip cost, since gold
     * cannot cover it. With no tiles it returns true.
     */
    private boolean canBuyAllItems()
    {
        SnapshotArray<Actor> children = craftitemRequiredItemVC.getChildren();
        for(Actor actor : children)
        {
            if(!(actor instanceof CraftitemTileUI)) continue;
            CraftitemTileUI craftitemTileUI = (CraftitemTileUI) actor;
            if(craftitemTileUI.getRequiredQuantity() > craftitemTileUI.getCurrentQuantity() && craftitemTileUI.getSkipCost() <= 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every tile has at least its required quantity, including when the panel holds no
     * tiles.
     */
    private boolean isAllRequiredItemsExist()
    {
        SnapshotArray<Actor> children = craftitemRequiredItemVC.getChildren();
        for(Actor actor : children)
        {
            if(!(actor instanceof CraftitemTileUI)) continue;
            CraftitemTileUI craftitemTileUI = (CraftitemTileUI) actor;
            if(craftitemTileUI.getRequiredQuantity() > craftitemTileUI.getCurrentQuantity())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * All items present: resets the button to a mid background with an enabled Craft label.
     * Missing items that can all be bought: keeps the buy-all layout and refreshes its price.
     * Otherwise: shows Craft but disables the button.
     */
    @Override
    public void checkAndToggleMainButton()
    {
        if(isAllRequiredItemsExist())
        {
            craftButton.reset();
            craftButton.setBackground(UiAsset.BUTTON_MID);
            craftButton.addLabel(UiText.CRAFT.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN),WidgetId.LABEL_NAME, true).padBottom(AssetConfig.scale(7)).center().expand().padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(20));
            enableMainButton();
        }
        else if(canBuyAllItems())
        {
            updateTotalSkipCostLabel();
        }
        else
        {
            craftButton.clear();
            craftButton.addLabel(UiText.CRAFT.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN),WidgetId.LABEL_NAME, true).padBottom(AssetConfig.scale(7)).center().expand().padRight(AssetConfig.scale(6));
            disableMainButton();
        }
    }
}
