/*
 * Decides when to ask for a +1 and shows the request. shouldShow reads two user preferences,
 * showGooglePlusAppPopUp schedules the popup when it passes, and YES_BUTTON hands the +1 to the
 * device app after the base small-popup click handling. Nothing here writes either preference.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * After a level-up, asks for a Google +1 (at most once per googlePlusShowLevelInterval levels,
 * from googlePlusShowLevel, never after the player gave it); the button opens the device's +1.
 */
public class GooglePlusAppPopup extends GenericSmallPopUp {

    public GooglePlusAppPopup() {
        // The literal "+1" serves as both the title and the button text.
        super(WidgetId.GOOGLE_PLUS_APP_POPUP, "+1", UiAsset.RATE_APP_ANNOUNCER, "+1");
        initializeContent();
    }

    @Override
    public void initializeContent() {
        IntlLabel desc = new IntlLabel(UiText.GOOGLE_PLUS1_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);
        desc.setAlignment(Align.center, Align.center);
        announcement.add(desc).expand().padLeft(AssetConfig.scale(23));
    }

    /**
     * Whether the +1 may be asked at this level.
     */
    public static boolean shouldShow(int level) {
        // Only the exact string "true" blocks; a missing preference does not.
        if ("true".equals(User.getPreference("googleplus_tapped"))) {
            return false;
        }
        String shownLevel = User.getPreference("googleplus_shown_level");
        // With 10 stored and an interval of 5, level 14 is refused (14 - 10 = 4) and level 15
        // passes. A missing or empty value skips this check; a value that is not a number makes
        // parseInt throw.
        if (shownLevel != null && !shownLevel.equals("") && level - Integer.parseInt(shownLevel) < GameParameter.googlePlusShowLevelInterval) {
            return false;
        }
        // Even once the interval has passed, nothing is shown below googlePlusShowLevel.
        return level >= GameParameter.googlePlusShowLevel;
    }

    public static void showGooglePlusAppPopUp(int level) {
        if (shouldShow(level)) {
            PopupGroup.getInstance().schedulePopup(new GooglePlusAppPopup());
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The base handling runs first, and the +1 follows only for YES_BUTTON.
        super.click(widgetId);
        if ((WidgetId) widgetId == WidgetId.YES_BUTTON) {
            KiwiGame.deviceApp.processPlusOne();
        }
    }
}
