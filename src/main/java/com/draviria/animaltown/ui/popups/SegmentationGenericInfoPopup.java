package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;

/**
 * Tells a player of a segment that one kind of reward (className, e.g. LevelReward) is multiplied
 * for him, by how much and until when.
 */
public class SegmentationGenericInfoPopup extends PopUp implements IClickListener {

    public SegmentationGenericInfoPopup(String title, String className, String desc, long segmentEndTime, float multFact) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEGMENTATION_GENERIC_INFO_POPUP.setSuffix(className));
        initTitleAndCloseButton(title, (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        VerticalContainer box = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        box.setX(AssetConfig.scale(197));
        box.setY(AssetConfig.scale(80));
        addActor(box);
        box.add(new IntlLabel((multFact == (int) multFact ? "" + (int) multFact : "" + multFact) + "X", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), false));
        Label text = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        text.setWrap(true);
        text.setAlignment(Align.center, Align.center);
        box.add(text).width(AssetConfig.scale(250));
        if (segmentEndTime > 0) {
            Container timer = new Container();
            timer.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON));
            timer.add(new TimerLabel(segmentEndTime, "", false, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).padLeft(AssetConfig.scale(5));
            box.add(timer).padTop(AssetConfig.scale(5));
        }
        TextureAssetImage announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcer.setX(AssetConfig.scale(17));
        announcer.setY(AssetConfig.scale(82));
        addActor(announcer);
        addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true)
                .expand().bottom().right().padRight(AssetConfig.scale(120)).padBottom(AssetConfig.scale(23));
        setListener(this);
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
