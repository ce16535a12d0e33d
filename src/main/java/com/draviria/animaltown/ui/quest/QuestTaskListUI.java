/*
 * Shows one quest as a popup: a title bar with a close button, a scrollable list of the quest's
 * visible tasks, an announcer image, and, where they apply, a countdown for limited-time quests
 * and an expiry label for bundled quests. The constructor runs initializeLayout, which builds the
 * task list and then the skip button, so the skip button depends on the task container already
 * existing. Each task row is built with a reference back to this popup and is stored on its
 * QuestTask. Rows call updateView to refresh the skip button's gold cost. The skip button's click
 * charges gold, reports the skip to the server and force-completes the quest.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on its close and skip buttons and for the limited-time countdown; when the
 * countdown ends, the popup closes.
 */
public class QuestTaskListUI extends PopUp implements IClickListener, TimerListener {
    public Quest quest;

    Image announcerImage = null;
    /**
     * Created in initializeQuestTasks; initializeLayout positions it only after that call.
     */
    public VerticalContainer questTaskContainer;
    /**
     * Left null when the quest's total skip cost is zero, which is why updateView returns early on
     * null.
     */
    protected HorizontalButtonViewNew mainButton;
    private List<QuestTaskUI> questTaskUIList = new ArrayList<QuestTaskUI>();
    
    public QuestTaskListUI(Quest quest, WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        this.quest = quest;
        skin = KiwiGame.getSkin();
        initializeLayout();
    }

    /**
     * The delegated constructor has already built the layout with the game skin before this skin
     * is assigned to the field.
     */
    public QuestTaskListUI(Quest quest, CustomSkin skin) {
        this(quest, WidgetId.QUEST_TASKS_POPUP);
        this.skin = skin;
    }

    /**
     * Actors added later with addActor are drawn over earlier ones, so the announcer, timer and
     * expiry label sit above the task container.
     */
    protected void initializeLayout() {
        initTitleAndCloseContainer(quest.name, quest.subtitle, UiAsset.CLOSE_BUTTON, LabelStyleName.QUEST_TASK_LIST_TITLE);
        initializeQuestTasks();
        questTaskContainer.setX(AssetConfig.scale(180));//180
        questTaskContainer.setY(AssetConfig.scale(30));
        addActor(questTaskContainer);
        addAnnouncerImage();
        checkAndAddSpecialTimer();
        checkAndAddBundleExpireLabel();
    }

    /**
     * Shown only for special quests whose status is not FORCE_ACTIVATED. addAnnouncerImage tests
     * the same condition to move the announcer lower when the timer is present.
     */
    private void checkAndAddSpecialTimer() {
        if(!quest.isSpecialQuest()) return;
        
        if(quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED))
            return;
        
        VerticalContainer specialQuestContainer = new VerticalContainer((int)AssetConfig.scale(170), (int)AssetConfig.scale(133));
        TextureAssetImage clockIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        clockIcon.setScaleX(0.9f);
        clockIcon.setScaleY(0.9f);
        clockIcon.setX(AssetConfig.scale(68));
        // Pins the clock icon to the top edge of its container.
        clockIcon.setY(specialQuestContainer.getHeight()- UiAsset.LIMITED_TIME_ICON.getHeight());
        specialQuestContainer.addActor(clockIcon);
        // Counts down to the quest's "userEndTime" and reports to this popup, so endTimer closes
        // the popup when time runs out.
        specialQuestContainer.add(new TimerLabel(quest.getSpecialTime("userEndTime"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), this));
        specialQuestContainer.setX(AssetConfig.scale(10));
        // Places the timer block in the popup's top-left corner, with a 9 scaled-pixel gap from
        // the top edge.
        specialQuestContainer.setY(getHeight() - specialQuestContainer.getHeight() - AssetConfig.scale(9));
        addActor(specialQuestContainer);
    }

    private void checkAndAddBundleExpireLabel() {
        if( !quest.isBundledQuest() ) return;
        
        Container bundleContainer = new Container(UiAsset.BUNDLE_QUEST_EXPIRY_ICON);
        // Looks up the bundle by the quest's bundleid to get its expiry wording.
        ContentBundle bundle = AssetHelper.getContentBundle(quest.bundleid);
        bundleContainer.add(new IntlLabel("Expires " + bundle.getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN))).padLeft(AssetConfig.scale(50)).center().expand();
        bundleContainer.setX(AssetConfig.scale(7));
        bundleContainer.setY(AssetConfig.scale(35));
        addActor(bundleContainer);
    }

    /**
     * Both the title and the subtitle are padded left by the close button's width plus a margin.
     * This balances the button on the right, so the text sits in the middle of the bar.
     */
    private void initTitleAndCloseContainer(String title, String subTitle, UiAsset uiAsset, LabelStyleName style) {
        Container titleAndCloseContainer = new Container();
        titleAndCloseContainer.setListener(this);
        Table container = new Container();
        // Title text is translated and fitted to a label at most 600 scaled pixels wide.
        Cell titleCell = container.add(CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(title), KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.CUSTOMBROWN, 0, (int) AssetConfig.scale(600)));
        container.row();
        // A negative top padding pulls the subtitle up toward the title.
        Cell subTitleCell = container.add(new IntlLabel(subTitle, KiwiGame.getSkin().getStyle(LabelStyleName.QUEST_TASK_LIST_SUBTITLE), true)).padTop(AssetConfig.scale(-10));
        titleAndCloseContainer.add(container).expand().padTop(AssetConfig.scale(-4));
        titleAndCloseContainer.addButton(uiAsset, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(20)).padTop(AssetConfig.scale(7));
        titleCell.padLeft(uiAsset.getWidth()+AssetConfig.scale(15)).padTop(AssetConfig.scale(10));
        subTitleCell.padLeft(uiAsset.getWidth()+20);
        add(titleAndCloseContainer).expand().fillX().top();
    }

    private void addAnnouncerImage() {
        // The image is chosen by the quest's outro announcer name. TextureAssetImage is also given
        // the bear image as a fallback asset.
        String assetName = Config.ASSET_FOLDER_QUEST_TASKS+quest.getQuestOutroAnnouncer()+".png";
        String fallbackAssetName = Config.ASSET_FOLDER_QUEST_TASKS+"bear.png";
        TextureAsset asset = TextureAsset.get(assetName,0,0,256, 512, false);
        TextureAsset fallbackAsset = TextureAsset.get(fallbackAssetName,0,0,256, 512, false);
        
        announcerImage = new TextureAssetImage(asset,fallbackAsset,true);
        announcerImage.setX(-15);

        // The special-quest timer takes space at the top, so the announcer drops 153 scaled pixels
        // instead of 103.
        if(quest.isSpecialQuest() && !quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED))
            announcerImage.setY(AssetConfig.scale(-153));
        else
            announcerImage.setY(AssetConfig.scale(-103));
            
        addActor(announcerImage);
    }

    private void initializeQuestTasks() {
        /*
         * Table (scroll table) +---> container 1 - - - - - -> quest task 1 | |
         * ---> container 2 - - - - - -> quest task 2 | --->
         */
        questTaskContainer = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
        Container scrollContainer = new Container();
        ScrollPane scrollPane;
        scrollPane = new ScrollPane(scrollContainer, new ScrollPane.ScrollPaneStyle(null, UiAsset.BROWN.getPatch(), UiAsset.BROWN.getPatch(), null, null));
        // A task gets a row only when it has a non-empty frontDescription and a requiredQuantity
        // above zero. The same test is used when the rows are built below, so the count matches
        // the rows.
        int taskCount = 0;
        for (QuestTask questTask : quest.getQuestTasks()) {
            if (questTask.frontDescription != null && !questTask.frontDescription.equals("")) {
                if (questTask.requiredQuantity > 0) {
                    taskCount++;
                }
            }
        }
        // Each row is 86 high and the pane is capped at 280, so about three rows are visible
        // before scrolling. For example, 2 tasks give 172, and 5 tasks give 430, which is capped
        // to 280.
        int tempHeight = taskCount * 86;
        float height = tempHeight > 280 ? 280 :  tempHeight;
        scrollPane.setHeight(AssetConfig.scale(height));
        scrollPane.setWidth(AssetConfig.scale(600));
        // Only vertical scrolling is allowed, and the scroll bars stay visible.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);
        // The widget is scrollContainer; Container is a Table subclass, so the cast holds.
        Table table = (Table) scrollPane.getWidget();
        // For an asset-sale last quest no rows are added, but the pane still keeps the height
        // computed above.
        if (!quest.isAssetSaleLastQuest()) {
            for (QuestTask questTask : quest.getQuestTasks()) {
                if (questTask.frontDescription != null && !questTask.frontDescription.equals("")) {
                    if (questTask.requiredQuantity > 0) {
                        QuestTaskUI questTaskUI = new QuestTaskUI(questTask, this, questTask.getId());
                        // The link lets each task reach its own row.
                        questTask.questTaskUI = questTaskUI;
                        Container container = new Container(AssetConfig.scale(527), AssetConfig.scale(86));
                        questTaskUI.setX(0);
                        questTaskUI.setY(0);
                        container.addActor(questTaskUI);
                        table.add(container).height(AssetConfig.scale(86));
                        table.row();
                    }
                }
            }
        }
        // Subtracting the height keeps the pane's top edge at 330 whatever the row count. For
        // example, 172 high gives a Y of 158.
        scrollPane.setY(AssetConfig.scale(330-height));
        scrollPane.setX(AssetConfig.scale(-30));
        questTaskContainer.addActor(scrollPane);
        addButtons();
    }

    /**
     * Hook for adding the bottom buttons; it runs after the scroll pane is in place.
     */
    protected void addButtons() {
        mainButton(questTaskContainer);
    }
    
    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * No skip button appears when skipping costs nothing. Otherwise its label shows the total gold
     * cost.
     */
    private void mainButton(Container parent) {
        if(getTotalValue() == 0)
            return;
        mainButton = new HorizontalButtonViewNew(UiAsset.BUTTON_XLARGE, WidgetId.QUEST_TASK_MAIN_BUTTON, getTotalValue() + "", UiText.COMPLETE_QUEST.getText(),this,0);
        parent.add(new TransformableContainer(mainButton)).expand().bottom().padBottom(AssetConfig.scale(12));
        setRequiredAsset(UiAsset.BUTTON_XLARGE.getAsset());
        
        // When the quest cannot be skipped, the button stays visible but cannot be clicked and is
        // faded to 30% opacity. updateView enables it again later.
        if(!isSkippable()) {
            mainButton.setTouchable(Touchable.disabled);
            mainButton.addAction(Actions.alpha(0.3f,0.05f,Interpolation.fade),null);
        }
    }
    
    /**
     * Adds up getSkipCost over every quest task, including tasks with no visible row.
     */
    protected int getTotalValue() {
        int totalValue = 0;
        for (QuestTask questTask : quest.getQuestTasks()) {
            totalValue += questTask.getSkipCost();
        }
        
        return totalValue;
    }

    /**
     * Skipping is blocked by any unfinished task with a skip cost of zero, except
     * collectable-consume tasks. Such a task cannot be bought out with gold.
     */
    protected boolean isSkippable() {
        boolean skippable = true;

        for (QuestTask questTask : quest.getQuestTasks()) {
            if (!questTask.isCollectableConsumeTask()) {
                if (questTask.getSkipCost() == 0) {
                    if (!questTask.isCompleted()) {
                        skippable = false;
                        break;
                    }
                }
            }
        }
        return skippable;
        
    }
    
    /**
     * The popup is closed before the shop opens.
     */
    public void goToMarket(Asset asset) {
        stash(false);
        Shop.goToMarket(asset);
    }
    
    /**
     * Opens the market popup on the tab that matches the asset's category, with the asset passed
     * in.
     */
    public void goToMarket(AssetCategory assetCategory, Asset asset) {
        WidgetId widgetId = getCategoryWidgetID(assetCategory);
        Shop market = activateShop();
        market.openShopView(widgetId, asset);
    }
    
    /**
     * Uses the single market on the UI stage. This popup is closed first, then the market is added
     * to the popup group.
     */
    private Shop activateShop() {
        Shop market = KiwiGame.uiStage.market;
        stash(false);
        PopupGroup.getInstance().addPopUp(market);
        return market;
    }
    
    /**
     * WidgetId is an enum, so each call overwrites the suffix on the one shared
     * MARKET_CATEGORY_BUTTON constant. The specials category uses the lower-cased SPECIALS name,
     * and every other category uses its id.
     */
    private WidgetId getCategoryWidgetID(AssetCategory category) {
        WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
        if (category.isSpecialCategory())
            categoryWidgetId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
        else
            categoryWidgetId.setSuffix(category.id);
        return categoryWidgetId;
    }
    
    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId) widget) {
            case CLOSE_BUTTON:
                stash(false);
                break;
            case QUEST_TASK_MAIN_BUTTON:
                 // Without enough gold for the full skip cost, the jam popup is shown for that
                 // amount with QUEST_SKIP as its source.
                 if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) 
                     JamPopup.show(null, DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.QUEST_SKIP, quest.id, "");
                 else {
                     // The gold cost is entered as a negative amount. The same map is sent to the
                     // server and then applied to the local resource counts, and after that the
                     // quest is force-completed.
                     Map<DbResource.Resource, Integer> resourcesToAdd = User.getNewResourceDifferenceMap();
                     resourcesToAdd.put(DbResource.Resource.GOLD, -getTotalValue());
                     ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, resourcesToAdd, true, true);
                     User.updateResourceCount(resourcesToAdd);
                     quest.forceComplete(false);
                 }
                
                break;
            default:
                break;
        }
    }
    
    /**
     * Refreshes the cost label after a task changes. It enables and fades in the button once
     * skipping is allowed, and removes the button's wrapper container when the cost reaches zero.
     */
    public void updateView(QuestTask task) {
        if(mainButton == null)
            return;
        
        mainButton.updateTotalValueLabel(""+getTotalValue());
        if(isSkippable())
        {
            mainButton.setTouchable(Touchable.enabled);
            mainButton.addAction(Actions.fadeIn(0.05f),null);
        }
        if(getTotalValue() == 0)
            questTaskContainer.removeActor(mainButton.getParent());
    }
    
    /**
     * Closes the popup only if it is still attached to a parent.
     */
    public void hideOnQuestCompletion() {
        if(getParent() != null)
            stash(false);
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
        // Lists the textures the task rows and background need before the popup is shown.
        setRequiredAsset(UiAsset.QUEST_TASKS_BG_SUB.getAsset(),UiAsset.QUEST_TASKS_TILE_BG.getAsset(),UiAsset.QUEST_TASKS_GO_BUTTON.getAsset(),UiAsset.QUEST_TASKS_SKIP_BG.getAsset());
    }

    @Override
    public void endTimer() {
        stash(false);
    }

    /**
     * Focus changes and timer ticks need no handling here.
     */
    @Override
    public void focus() {
    }
    
    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void unfocus() {
    }
}
