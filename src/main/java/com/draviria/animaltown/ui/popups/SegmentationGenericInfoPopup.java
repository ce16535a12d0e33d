/*
 * Fills the inherited announcement area with the multiplier, the wrapped description and, when an
 * end time is set, a countdown to that time. The widget id takes className as a suffix, so each
 * reward class has its own id. The constructor stores the fields before calling initializeContent,
 * because that method reads them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;

/**
 * Tells a player of a segment that one kind of reward (className, e.g. LevelReward) is multiplied
 * for him, by how much and until when.
 */
public class SegmentationGenericInfoPopup extends GenericSmallPopUp {

    private final String desc;
    private final long segmentEndTime;
    private final float multFact;

    public SegmentationGenericInfoPopup(String title, String className, String desc, long segmentEndTime, float multFact) {
        super(WidgetId.SEGMENTATION_GENERIC_INFO_POPUP.setSuffix(className), title, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OK.getText());
        this.desc = desc;
        this.segmentEndTime = segmentEndTime;
        this.multFact = multFact;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // A whole-number multiplier drops its decimal part: 2.0 shows as "2X", while 1.5 stays
        // "1.5X".
        announcement.add(new IntlLabel((multFact == (int) multFact ? "" + (int) multFact : "" + multFact) + "X", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), false));
        Label text = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        text.setWrap(true);
        text.setAlignment(Align.center, Align.center);
        // The description wraps within 250 scaled pixels and is centred both ways.
        announcement.add(text).width(AssetConfig.scale(250));
        // An end time of zero or less shows no countdown; a positive one adds the limited-time
        // icon and a timer label counting to it.
        if (segmentEndTime > 0) {
            Container timer = new Container();
            timer.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON));
            timer.add(new TimerLabel(segmentEndTime, "", false, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).padLeft(AssetConfig.scale(5));
            announcement.add(timer).padTop(AssetConfig.scale(5));
        }
    }
}
