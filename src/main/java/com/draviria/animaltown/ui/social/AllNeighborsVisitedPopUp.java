/*
 * Tells the player that every neighbor has been visited, and its button opens the social widget on
 * the invites tab.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Every neighbor was visited in this round: the button opens the invites to find more.
 */
public class AllNeighborsVisitedPopUp extends SocialGenericSmallPopUp {

    public AllNeighborsVisitedPopUp() {
        super(WidgetId.ALL_NEIGHBORS_VISITED_POPUP, UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TITLE.getText(), UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TEXT.getText(),
                UiText.SOCIAL_INVITE.getText());
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The base click runs first for every id, and only the yes button goes on to open the
        // invites tab.
        super.click(widgetId);
        if ((WidgetId) widgetId == WidgetId.YES_BUTTON) {
            KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
        }
    }
}
