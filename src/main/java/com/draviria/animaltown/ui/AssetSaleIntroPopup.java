/*
 * Shows the intro for an asset-sale minigame linked to a quest, using the AssetListPopup layout
 * filled from the popup definition stored under the AS_INTRO_POPUP name, plus a Play Now button.
 * Clicking it closes the intro with payload "ok" and opens AssetSalePlayPopup for a series derived
 * from the quest id. Closing records "close".
 */
package com.draviria.animaltown.ui;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class AssetSaleIntroPopup extends AssetListPopup {

    Quest quest;

    public AssetSaleIntroPopup(List<Asset> assetList, Quest q) {
        super(WidgetId.AS_INTRO_POPUP);
        quest = q;
        // The asset list is assigned before initializeBackground and initializeLayout run.
        assets = assetList;
        initializeBackground();
        PopupDefinition pDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.AS_INTRO_POPUP.name());
        initializeLayout(pDef.title, pDef.description, pDef.announcerImage);
        //add play button
        Cell button = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.BUY_NOW, "Play Now!", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN));
        // The button is pinned to the bottom of the expanded row, and its first inner cell gets
        // extra bottom padding.
        Cell cell = button.bottom().expandY().padBottom(AssetConfig.scale(17));
        ((TransformableButton) cell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
    }

    @Override
    public void click(IWidgetId widgetId) {

        WidgetId id = (WidgetId) widgetId;

        switch (id) {
            case BUY_NOW:
                setEventPayloadOnClose("ok");
                stash(true);
                // Background texture handed to the play popup.
                UiAsset minigameBg = new UiAsset(TextureAsset.get("ui/trailsweeper/ts_chi_bg.png", false));
                //series id is made of the first three parts of the quest id
                String[] splitId = quest.id.split("_");
                // E.g. quest id "as_fall_3_x" gives series "as_fall_3"; an id with fewer than
                // three parts throws ArrayIndexOutOfBoundsException.
                ASSeries series = new ASSeries(splitId[0]+"_"+splitId[1]+"_"+splitId[2]);
                PopupGroup.getInstance().addPopUp(new AssetSalePlayPopup(series, minigameBg, "hud"));
                break;
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close");
                stash(true);
                break;
        }

    }
}
