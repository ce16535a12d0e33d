/*
 * Shows the task list of one asset-sale quest, opened from an ASNode, with a row of action buttons
 * below the tasks. The row can hold a buy-all button or a complete button, followed by a skip or
 * buy-building button. The row is rebuilt on every updateView so it matches the current task
 * costs. Gold purchases check the player's gold first and open JamPopup when it falls short.
 * Otherwise they send a QUEST_SKIP server action and close the popup, except for the confirmation
 * path. Closing also calls back into the node to hide its callout.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.collect.CollectBuildingPopup;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.quest.QuestTaskListUI;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class ASSaleTaskPopup extends QuestTaskListUI {
    ASNode node;
    Container shareContainer;
    public ASSeries asSeries;

    public ASSaleTaskPopup(ASNode node, Quest quest, ASSeries asSeries) {
        super(quest, WidgetId.AS_TASK_POPUP);
        this.node = node;
        this.asSeries = asSeries;
        ExpansionHandler.makeQuestOnTop(quest);
    }

    @Override
    protected void addButtons() {
        addButtons(this.questTaskContainer);
    }
    
    /**
     * Buy-all appears when the remaining tasks cost gold and the quest is skippable. Complete
     * appears only when nothing is owed and every unfinished task is a collectable-consume task;
     * otherwise neither button is shown.
     */
    public void addToShare() {
        if (getTotalValue() != 0  && isSkippable()) { 
            mainButton = new HorizontalButtonViewNew(UiAsset.BUTTON_BASE, WidgetId.QUEST_TASK_MAIN_BUTTON, Integer.toString(getTotalValue()), " Buy All Items ", this, 0, true);
            shareContainer.add(new TransformableContainer(mainButton));
        } else if (getTotalValue() == 0  && canShowCompleteButton()) {
            TransformableButton completeButton = (TransformableButton) shareContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.COMPLETE_BUTTON, "Complete", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN)).padBottom(AssetConfig.scale(0)).getWidget();
            completeButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(15));
        }

        // The skip button's state and cost come from the parent quest when there is one, and from
        // this quest otherwise.
        Quest displayQuest = quest.getParentQuest();
        if ( displayQuest == null) {
            displayQuest = quest;
        }
        String skipText = " Skip Node ";
        if (quest.isAssetSaleLastQuest()) {
            skipText = "Buy Building";
        }
        // No skip button once the display quest is finished or already skipped. On the last quest
        // the button is labelled "Buy Building" but still shows the skip cost.
        if (!displayQuest.isFinished() && !displayQuest.isSkippedQuest()) {
            HorizontalButtonViewNew skipButton = new HorizontalButtonViewNew(UiAsset.BUTTON_BASE, WidgetId.SKIP_BUTTON, "" + displayQuest.skipcost, skipText, this, 0, true);
            shareContainer.add(new TransformableContainer(skipButton)).padTop(AssetConfig.scale(0));
        }
    }

    public void addButtons(Container widget) {
        // Creates the button container, and updateView later refills this same container.
        shareContainer = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
        addToShare();
        shareContainer.setListener(this);
        shareContainer.addListener(shareContainer.getListener());

        // The row sits 295 scaled units below the top of the task container.
        widget.add(shareContainer).padTop(AssetConfig.scale(295));
    }

    @Override
    public void updateView(QuestTask questTask) {
        super.updateView(questTask);
        // Clearing first keeps the rebuilt buttons from being appended to the old ones.
        shareContainer.clear();
        addToShare();
        shareContainer.invalidate();
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                node.onClose();
                setEventPayloadOnClose("close");
                stash(true);
                break;
            case QUEST_TASK_MAIN_BUTTON:
                // Example: with a total of 25 and 40 gold, the map gets GOLD -25, the action is
                // sent, and the local update leaves 15 gold. With only 20 gold, JamPopup is shown
                // for 25 and nothing is spent.
                int totalCost = getTotalValue();
                if(User.getResourceCount(DbResource.Resource.GOLD) < totalCost){
                    JamPopup.show(null, DbResource.Resource.GOLD, totalCost, JamPopup.JamPopupSource.QUEST_SKIP, quest.id, "");
                    return;
                }
                quest.checkAndRemoveCollectable();
                Map<DbResource.Resource, Integer> diffRewardMap = User.getNewResourceDifferenceMap();
                diffRewardMap.put(DbResource.Resource.GOLD, -totalCost);
                ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, diffRewardMap, true, true);
                User.updateResourceCount(diffRewardMap);
                quest.forceCompleteNew(false);
                setEventPayloadOnClose("buy_all");
                stash(true);
                break;
            case COMPLETE_BUTTON:
                // Sends the skip action with no resource change and force-completes the quest; no
                // gold is charged.
                quest.checkAndRemoveCollectable();
                ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, null, true, true);
                quest.forceCompleteNew(false);
                break;

            case SKIP_BUTTON:
                Quest displayQuest = quest.getParentQuest();
                if ( displayQuest == null) {
                    displayQuest = quest;
                }
                
                // The gold check uses the display quest's skip cost, matching the price shown on
                // the button.
                if (User.getResourceCount(DbResource.Resource.GOLD) < displayQuest.skipcost) {
                    JamPopup.show(null, DbResource.Resource.GOLD, displayQuest.skipcost,
                            JamPopup.JamPopupSource.QUEST_SKIP, quest.id, "");
                    return;
                }
                // On the last quest the skip button buys the building through CollectBuildingPopup
                // and closes this popup.
                if(quest.isAssetSaleLastQuest()) {
                    CollectBuildingPopup.showPopup(ASSeries.getAsset(quest), quest);
                    setEventPayloadOnClose("buy");
                    stash(true);
                    break;
                }
                
                // For other quests a confirmation popup is stacked on top, and this popup stays
                // open underneath.
                PopupGroup.getInstance().addPopUp(new SkipNodeConfirmationPopup(this));
                break;
        }
    }

    /**
     * Returns true when every unfinished task is a collectable-consume task, which includes an
     * empty task list.
     */
    public boolean canShowCompleteButton() {
        for (QuestTask questTask : quest.getQuestTasks()) {
            if (!questTask.isCompleted() && !questTask.isCollectableConsumeTask()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Map<String, String> getExtraParams(boolean init) {
        Map<String, String> extraParams = new HashMap<String, String>();
        if (quest != null)
            extraParams.put("sub_type", quest.id);
        return extraParams;
    }
}
