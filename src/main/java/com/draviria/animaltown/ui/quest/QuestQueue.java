/*
 * Keeps its own copy of the quest list and an index, firstVisible, of the first quest shown. Every
 * change to either ends in showPage, which refills the icon column with up to three quest icons,
 * shows each arrow only when there are quests beyond it, and resizes the container. The arrow taps
 * move the index by one, and rePopulateQuestHud replaces the list while clamping the index.
 * restartAnimation touches only the quests currently on screen.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The quest icons on the left of the HUD, three at a time, with arrows to scroll through the rest.
 */
public class QuestQueue extends Container implements IClickListener {

    public static final int VISIBLE_ICONS = 3;

    private final List<Quest> quests = new ArrayList<Quest>();
    private final VerticalContainer icons = new VerticalContainer();
    /**
     * Stays within 0 to max(0, quests.size() - VISIBLE_ICONS), so a page is always full when there
     * are at least three quests.
     */
    private int firstVisible = 0;

    public QuestQueue() {
        super(Config.QUEST_HUD_WIDTH, Config.QUEST_HUD_HEIGHT);
        setListener(this);
        addDImageButton(UiAsset.QUEST_SCROLL_UP_BUTTON, WidgetId.QUEST_SCROLL_UP_BUTTON).padBottom(AssetConfig.scale(Config.QUEST_HUD_PADDING));
        row();
        add(icons).expand().top();
        row();
        addDImageButton(UiAsset.QUEST_SCROLL_DOWN_BUTTON, WidgetId.QUEST_SCROLL_DOWN_BUTTON).padTop(AssetConfig.scale(Config.QUEST_HUD_PADDING));
        showPage();
    }

    /**
     * Shows the given quests (already in their HUD order), keeping the scroll position when it is
     * still valid.
     */
    public void rePopulateQuestHud(List<Quest> questsList) {
        quests.clear();
        quests.addAll(questsList);
        // Clamps to the last full page: with firstVisible 4 and a new list of 5 quests, the limit
        // is 2, so quests 2 to 4 are shown.
        if (firstVisible > Math.max(0, quests.size() - VISIBLE_ICONS)) {
            firstVisible = Math.max(0, quests.size() - VISIBLE_ICONS);
        }
        showPage();
    }

    public void revertToTop() {
        firstVisible = 0;
        showPage();
    }

    /**
     * Restarts the NEW arrows of the quests not seen yet, after the view moved.
     */
    public void restartAnimation() {
        // Only the visible unseen quests are restarted; icons off the page are left as they are.
        for (int i = firstVisible; i < Math.min(quests.size(), firstVisible + VISIBLE_ICONS); i++) {
            if (!quests.get(i).isSeen()) {
                quests.get(i).getQuestUI().getQuestIconUI().restartArrowAnimation();
            }
        }
    }

    private void showPage() {
        // The icons belong to the quests' UI objects and are only re-added here, so the column is
        // emptied before each refill.
        icons.clearChildren();
        for (int i = firstVisible; i < Math.min(quests.size(), firstVisible + VISIBLE_ICONS); i++) {
            icons.add(quests.get(i).getQuestUI().getQuestIconUI()).padBottom(AssetConfig.scale(Config.QUEST_HUD_PADDING));
        }
        if (firstVisible > 0) {
            showButton(WidgetId.QUEST_SCROLL_UP_BUTTON);
        } else {
            hideButton(WidgetId.QUEST_SCROLL_UP_BUTTON);
        }
        if (firstVisible + VISIBLE_ICONS < quests.size()) {
            showButton(WidgetId.QUEST_SCROLL_DOWN_BUTTON);
        } else {
            hideButton(WidgetId.QUEST_SCROLL_DOWN_BUTTON);
        }
        // Keeps the top edge and grows below it, so the shown arrows don't cover an icon
        float top = getTop();
        setHeight(Math.max(Config.QUEST_HUD_HEIGHT, getPrefHeight()));
        setY(top - getHeight());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case QUEST_SCROLL_UP_BUTTON:
                firstVisible = Math.max(0, firstVisible - 1);
                showPage();
                break;
            case QUEST_SCROLL_DOWN_BUTTON:
                // Never goes past the last full page: with 5 quests and firstVisible 2, it stays
                // 2.
                firstVisible = Math.min(Math.max(0, quests.size() - VISIBLE_ICONS), firstVisible + 1);
                showPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
