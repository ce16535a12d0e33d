package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;

/**
 * Crafting stopped because the player already holds the most of this item he may.
 */
public class CraftLimitReachedPopup extends GenericInfoPopup {

    public CraftLimitReachedPopup(Collectable collectable) {
        super(WidgetId.CRAFT_LIMIT_REACHED_POPUP, UiText.CRAFT_LIMIT_REACHED.getText(),
                IntlTranslation.getTranslation(collectable.name) + "\n" + UiText.COLLECTABLE_LIMIT_REACHED.getText());
    }
}
