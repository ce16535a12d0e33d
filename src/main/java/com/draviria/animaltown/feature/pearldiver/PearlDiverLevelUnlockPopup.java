/*
 * Shows a medium popup telling the player how many more patterns they must find in a level before
 * a level unlocks. init adds the title with its close button, an OK button, an inset panel, an
 * announcer image inside that panel and a wrapped message. addBackground must run before
 * addAnnouncer and addText, because both attach to the panel it creates. click ignores which
 * widget was tapped and always stashes the popup.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class PearlDiverLevelUnlockPopup extends PopUp {

    Container       announcement;
    GrottoLevel level;

    public PearlDiverLevelUnlockPopup(GrottoLevel level) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.PEARL_DIVER_UNLOCK_PATTERN_POPUP);
        this.level = level;
        init();
    }

    public void init() {
        addTitle();
        addButtons();
        addBackground();
        addAnnouncer();
        addText();
    }

    void addTitle() {
        initTitleAndCloseButton("Find More Objects", (int) AssetConfig.scale(300), (int) (getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false,
                new boolean[] { false });
    }


    private void addBackground() {
        // Creates the panel that addAnnouncer and addText both attach to; the height of 236 scaled
        // units is set, and the width is left to the container.
        announcement = new Container(new UiAsset(PearlDiverConfig.assetSubfolder+"researchitem/inset.png", 0, 0, 365, 161, false));
        announcement.setHeight(AssetConfig.scale(236));
        announcement.setX(AssetConfig.scale(130));
        announcement.setY(AssetConfig.scale(120));
        addActor(announcement);
    }

    private void addAnnouncer() {
        TextureAssetImage rateAppAnnouncer = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER_NEW);
        // Drawn at 70% size and placed at negative coordinates, so the image hangs past the
        // panel's lower-left corner.
        rateAppAnnouncer.setScale(0.7f);
        rateAppAnnouncer.setPosition(AssetConfig.scale(-120), AssetConfig.scale(-50));
        announcement.addActor(rateAppAnnouncer);
    }

    private void addText() {
        int remaining = 0;
        String message;
        if(level != null){
            // Remaining is required minus completed for the current challenge: 10 required with 7
            // done gives "Find 3 more patterns in ...", and exactly 1 switches to the singular
            // "pattern". A null level gets the generic message instead.
            remaining = level.requiredPatterns - PearlDiverUserData.getCompletedPatternsForLevel(level, PearlDiverUtil.getCurrentChallengeId());
            message = "Find "+ remaining  +" more "+ (remaining == 1? "pattern" : "patterns") +" in '"+level.name+"' to unlock this level";
        } else {
            message = "Find More patterns to unlock this level";
        }
        Label rateAppTitle = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        rateAppTitle.setWrap(true);
        // The label wraps inside a 300-unit column, offset 30 units from the panel's left side.
        announcement.add(rateAppTitle).width(AssetConfig.scale(300)).padLeft(AssetConfig.scale(30));
    }

    private void addButtons() {
        Container buttonsPanel = new Container(WidgetId.PEARL_DIVER_SHOP_TILE);
        buttonsPanel.addTextButton(UiAsset.BUTTON_MID,WidgetId.PEARL_DIVER_SHOP_TILE,"OK", skin.getStyle(TextButtonStyleName.UPGRADE_BUTTON), true);
        buttonsPanel.setPosition(AssetConfig.scale(300),AssetConfig.scale(70));
        buttonsPanel.setListener(this);
        addActor(buttonsPanel);
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        // Stashes the popup whichever id arrives, so the OK button and any other routed tap close
        // it the same way.
        stash(true);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

}
