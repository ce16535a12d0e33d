/*
 * Builds the full-screen welcome popup: character art and a logo, a localized title, and a brown
 * inset listing three entries (explore, discover, build) followed by an okay button that stashes
 * the popup. The no-argument constructor runs initializeBackGround, initTitle and
 * initializeContents in that order, so the title and inset, added later, draw above the background
 * images. The layout shifts for Japanese and for locales that use TTF fonts.
 * pushRequiredTextureAssets names the inset and button textures that the content draws.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class FUEIntroPopUp extends PopUp {

    /**
     * The prefix is public and mutable. Each constructor writes the same folder back before any
     * icon path is built from it, so icons load from this folder even if other code changed the
     * field.
     */
    public static String TASK_ICON_PREFIX  = "ui/fue_intro_outro/";
    /**
     * This size-based constructor only resets the prefix and builds no content.
     */
    public FUEIntroPopUp(int width, int height, WidgetId id) {
        super(width, height, id);
        TASK_ICON_PREFIX  = "ui/fue_intro_outro/";
    }

    public FUEIntroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.WELCOME_SCREEN_POP_UP);
        TASK_ICON_PREFIX  = "ui/fue_intro_outro/";
        initializeBackGround();
        initTitle();
        initializeContents();
    }

    private void initializeContents() {
        VerticalContainer backgroundContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4);
        // Right-aligns the inset, leaving a 28 scaled-unit margin from the popup's right edge.
        backgroundContainer.setX(getWidth() - backgroundContainer.getWidth() - AssetConfig.scale(28));
        backgroundContainer.setY(AssetConfig.scale(18));
        addActor(backgroundContainer);
        // Setting this popup as the listener routes clicks from the okay button added to this
        // container to click below.
        backgroundContainer.setListener(this);


        // English uses larger fonts (32 for the title, 24 for the subtitle) than other locales (24
        // and 22).
        Label.LabelStyle titleStyle = KiwiGame.getSkin().getStyle(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())?LabelStyleName.BOLD_32_WHITE: LabelStyleName.BOLD_24_WHITE);
        Label.LabelStyle subTitleStyle = KiwiGame.getSkin().getStyle(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())?LabelStyleName.NORMAL_24_WHITE:LabelStyleName.NORMAL_22_WHITE);

        FUEContentEntry exploreEntry = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "axetaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.EXPLORE.getText(), titleStyle), new Label(UiText.LOST_ISLAND.getText(), subTitleStyle));
        // Cells 0 and 1 are the entry's title and subtitle; the icon is added as a plain actor, so
        // it has no cell.
        exploreEntry.getCells().get(0).padBottom(AssetConfig.scale(15));
        exploreEntry.getCells().get(1).padBottom(AssetConfig.scale(15));
        FUEContentEntry discoverEntry = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "magnifyingglasstaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.DISCOVER.getText(), titleStyle), new Label(UiText.MAGICAL_SECRETS.getText(), subTitleStyle));
        discoverEntry.getCells().get(0).padBottom(AssetConfig.scale(15));
        discoverEntry.getCells().get(1).padBottom(AssetConfig.scale(15));
        FUEContentEntry buildEntry = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "hammertaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.BUILD.getText(), titleStyle), new Label(UiText.EPIC_CIVILIZATION.getText(), subTitleStyle));
        buildEntry.getCells().get(0).padBottom(AssetConfig.scale(12));
        buildEntry.getCells().get(1).padBottom(AssetConfig.scale(12));

        // Each row's bottom pad includes the TTF extra, so TTF locales get 10 more scaled units
        // between rows. The first row also gets a 20 top pad.
        backgroundContainer.add(exploreEntry).left().padBottom(AssetConfig.scale(7)+getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(20));
        backgroundContainer.add(discoverEntry).left().padBottom(AssetConfig.scale(11)+getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(20));
        backgroundContainer.add(buildEntry).left().padBottom(AssetConfig.scale(8)+getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(20));
        // expand lets the button cell take the inset's leftover space, which centers the button
        // below the rows.
        backgroundContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.FUE_OKAY_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON), true).center().expand().padBottom(AssetConfig.scale(20));
    }

    private void initTitle() {
        Label titleLabel = new Label(UiText.FUE_WELCOME.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_INTRO_TITLE, false));
        titleLabel.setX(AssetConfig.scale(33));
        titleLabel.setY(AssetConfig.scale(377));
        if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            // For Japanese the title moves 400 scaled units right, from x 33 to 433.
            titleLabel.setX(titleLabel.getX() + AssetConfig.scale(400));
        }
        addActor(titleLabel);
    }

    private void initializeBackGround() {
        TextureAssetImage charactersImage = new TextureAssetImage(UiAsset.FUE_INTRO_CHARACTERS);
        charactersImage.setX(AssetConfig.scale(18));
        charactersImage.setY(AssetConfig.scale(15));
        addActor(charactersImage);

        TextureAssetImage logoImage = new TextureAssetImage(UiAsset.WOODLAND_LOGO);
        logoImage.setScaleX(0.85f);
        logoImage.setScaleY(0.85f);
        // The position uses the logo's width and height to place it in the top-right corner, 10
        // scaled units in from the right edge.
        logoImage.setX(getWidth() - logoImage.getWidth() - AssetConfig.scale(10));
        logoImage.setY(getHeight() - logoImage.getHeight());
        if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
            // For Japanese the logo moves 320 scaled units left and 10 up.
            logoImage.setX(logoImage.getX() - AssetConfig.scale(320));
            logoImage.setY(logoImage.getY() + AssetConfig.scale(10));
        }
        addActor(logoImage);
    }

    @Override
    public void click(IWidgetId id) {
        WidgetId widgetId = (WidgetId) id;
        switch (widgetId) {
            case FUE_OKAY_BUTTON:
                // Only FUE_OKAY_BUTTON is handled; any other id is ignored.
                stash(false);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset(),UiAsset.BUTTON_SMALL.getAsset());
    }

    private static  int getIntroTTFFontSpecialPadding(){
        // Returns 10 scaled units when the current locale renders with a TTF font, and 0
        // otherwise; the value is added to each row's bottom pad.
        return (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE))?(int)AssetConfig.scale(10):0;
    }

    /**
     * One row of the intro list. The icon sits at the entry's origin, and the 70 left pad on the
     * title leaves room for it. Alignment (center, left) centers each label vertically and
     * left-aligns its lines.
     */
    private class FUEContentEntry extends Container {
        public FUEContentEntry(TextureAsset icon, Label title, Label subTitle) {
            addActor(new TextureAssetImage(icon));
            title.setAlignment(Align.center, Align.left);
            subTitle.setAlignment(Align.center, Align.left);
            // Adding the title before the subtitle fixes their cell indices at 0 and 1, which
            // initializeContents pads by index.
            add(title).padLeft(AssetConfig.scale(70));
            add(subTitle).padLeft(AssetConfig.scale(8));
        }
    }

}
