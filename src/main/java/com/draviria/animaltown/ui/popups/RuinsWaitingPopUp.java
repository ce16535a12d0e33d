package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.actors.RuinAnimationActor;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;

/**
 * A tap on a ruin that is still broken: its name and description tell what it waits for.
 */
public class RuinsWaitingPopUp extends GenericInfoPopup {

    public RuinsWaitingPopUp(RuinAnimationActor ruin) {
        super(WidgetId.RUINS_WAITING_POPUP, IntlTranslation.getTranslation(ruin.userAsset.getAsset().name),
                IntlTranslation.getTranslation(ruin.userAsset.getAsset().description));
    }
}
