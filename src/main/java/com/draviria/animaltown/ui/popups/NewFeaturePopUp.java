package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;
import java.util.Map;

/**
 * Tells a player with unfinished buildings (of an expired quest) that he can now move them to the
 * inventory or sell them; offered again after the move-to-inventory timer.
 */
public class NewFeaturePopUp extends PopUp implements IClickListener {

    public NewFeaturePopUp() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MOVE_ASSET_TO_INVENTORY_POPUP);
        initTitleAndCloseButton(UiText.NEW_FEATURE_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.MOVE_ASSET_TO_INVENTORY_POPUP_TITLE, false);
        VerticalContainer box = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        box.setX(AssetConfig.scale(197));
        box.setY(AssetConfig.scale(80));
        addActor(box);
        Label desc = new IntlLabel(UiText.MOVE_UNFINISHED_BUILDINGS_TO_INVENTORY.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), true);
        desc.setWrap(true);
        desc.setAlignment(Align.center, Align.center);
        box.add(desc).expand().width(AssetConfig.scale(250));
        TextureAssetImage announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcer.setX(AssetConfig.scale(17));
        announcer.setY(AssetConfig.scale(82));
        addActor(announcer);
        addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true)
                .expand().bottom().right().padRight(AssetConfig.scale(120)).padBottom(AssetConfig.scale(23));
        setListener(this);
    }

    static boolean hasUnfinishedBuilding() {
        for (Map.Entry<?, List<UserAsset>> entry : UserAsset.getAssetStateMap().entrySet()) {
            for (UserAsset userAsset : entry.getValue()) {
                if (userAsset.isUnfinishedBuilding()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void check() {
        if (!hasUnfinishedBuilding()) {
            return;
        }
        long now = Utility.getCurrentEpochTimeOnServer();
        long lastShown = Long.parseLong(IUserPrefs.PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME.getPrefsValue("", "0"));
        if (now < lastShown + GameParameter.moveToInventoryProgressiveTimer) {
            return;
        }
        int count = Integer.parseInt(IUserPrefs.MOVE_TO_INVENTORY_POPUP_COUNT.getPrefsValue("", "0"));
        IUserPrefs.MOVE_TO_INVENTORY_POPUP_COUNT.setPrefsValue("", "" + (count + 1));
        IUserPrefs.PREVIOUS_MOVE_TO_INVENTORY_POPUP_TIME.setPrefsValue("", "" + now);
        PopupGroup.getInstance().schedulePopup(new NewFeaturePopUp());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
            case YES_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
