/*
 * Builds the description popup of a popup-desc quest. It shows an announcer image, looked up in
 * the quest intro folder by the quest's announcer name and given together with a bear image asset,
 * and a brown box with the translated quest description. Shown alone, with no parent, it also gets
 * the quest name as its title and a Next button; laid over a parent it gets neither, and its
 * background is switched off. Next stashes the popup and reports a POPUP_DESC click to the quest
 * tasks. Two static helpers find the active popup-desc quest aimed at the social widget and give
 * the pointer side.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * The description of a "popup desc" quest: the quest's announcer and text. Laid over the popup
 * that the quest points into (parent), or shown alone for a quest with no popup; there its Next
 * button is the widget the quest waits for.
 */
public class PopupDescPopup extends PopUp implements IClickListener {

    /**
     * Null when the popup stands alone; it decides whether the title and Next button are built and
     * whether the close button does anything.
     */
    private final PopUp parent;

    public PopupDescPopup(Quest quest, PopUp parent, String popupClass) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.POPUP_DESC_POPUP);
        this.parent = parent;
        setName(WidgetId.POPUP_DESC_POPUP.getName());
        // An announcer named fox would load ASSET_FOLDER_QUEST_INTRO + "/fox.png" as a square of
        // QUEST_OUTRO_ICON_SIZE.
        TextureAssetImage announcer = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + quest.getQuestAnnouncer() + ".png", 0, 0,
                Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false), TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/bear.png", 0, 0,
                Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false), true);
        announcer.setX(AssetConfig.scale(-20));
        announcer.setY(AssetConfig.scale(-20));
        addActor(announcer);

        VerticalContainer box = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        box.setX(AssetConfig.scale(197));
        box.setY(AssetConfig.scale(80));
        addActor(box);
        Label desc = new IntlLabel(IntlTranslation.getTranslation(quest.description), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        desc.setWrap(true);
        box.add(desc).expand().width(AssetConfig.scale(250));
        if (parent == null) {
            initTitle(IntlTranslation.getTranslation(quest.name), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                    LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
            addTextButton(UiAsset.BUTTON_MID, WidgetId.POPUP_DESC_NEXT_BUTTON, UiText.NEXT.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().right()
                    .padRight(AssetConfig.scale(120)).padBottom(AssetConfig.scale(23));
        } else {
            toggleBackground(false);
        }
        setListener(this);
    }

    /**
     * The active popup-desc quest that points into the social widget, if any: the HUD's social
     * button shows it instead of the plain widget.
     */
    public static Quest popupDescActiveQuestForSocialWidget() {
        for (Quest quest : Quest.activeQuests) {
            if (quest.isPopupDescQuest()) {
                // Only the first task is inspected; a popup-desc quest with no tasks would make
                // get(0) throw.
                QuestTask task = quest.getQuestTasks().get(0);
                PopupDescTask descTask = (PopupDescTask) task.getActivityTaskType().getActivityTask(task.taskActivity);
                // The class name is matched by suffix, so any popupClass ending in SocialWidget
                // counts, with or without a package; the first matching quest in activeQuests
                // wins.
                if (descTask != null && descTask.popupClass != null && descTask.popupClass.endsWith("SocialWidget")) {
                    return quest;
                }
            }
        }
        return null;
    }

    /**
     * Where the pointer at the quest's target widget sits: above it, pointing down.
     */
    public static RelativePosition getPointerDirection(Quest quest) {
        // The quest argument is not consulted; every quest gets TOP.
        return RelativePosition.TOP;
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.POPUP_DESC_NEXT_BUTTON) {
            stash(false);
            // The popup is stashed before the quest system hears of the click.
            QuestTask.notifyAction(ActivityTaskType.POPUP_DESC, WidgetId.POPUP_DESC_NEXT_BUTTON.getName(), WidgetActivity.CLICK);
        } else if ((WidgetId) widgetId == WidgetId.CLOSE_BUTTON && parent == null) {
            // Reached only when the popup is shown alone; over a parent, a close click does
            // nothing here.
            stash(true);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
