package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * Picks the popup a tap on a locked (Facebook-exclusive) quest opens: the connect prompt while the
 * player is not on Facebook, the invite prompt once he is.
 */
public class PopUpFactory {

    public static void getPopUp(Quest quest) {
        if (!User.isRegisteredToFB()) {
            FacebookQuestPopup.check(UiText.CONNECT_TO_FB_QUEST_DESC, UiText.FB_CONNECT, WidgetId.FB_CONNECT, quest);
        } else {
            FacebookQuestPopup.check(UiText.INVITE_FB_QUEST_DESC, UiText.FB_INVITE_FRIENDS, WidgetId.FB_INVITE, quest);
        }
    }
}
