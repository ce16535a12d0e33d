/*
 * Builds a full-screen popup that introduces the lost cargo sale, and handles its buttons. The
 * constructor runs initializeLayout first, which creates the content panel, and then fills that
 * panel with either the regular or the Christmas variant depending on
 * GameParameter.useChristmasUI. Clicking search closes the popup, pans the game camera to the
 * first rendered lost cargo asset and stashes the aggregate popup if it is open. The static
 * checkandActivate registers the HUD icon and queues this popup in PopupAgg when the feature is on
 * and the default asset exists.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.ShadowLabel;

import java.util.ArrayList;

public class LostCargoSalePopUp extends PopUp {

    public static String LOST_CARGO_POPUP_PREFERENCE_KEY = "lostCargoPopupSeen";
    public static String GOLDEN_SEED_POPUP_PREFERENCE_KEY = "goldenSeedPopupSeen";
    /**
     * Asset id that checkandActivate looks up; if AssetHelper returns null for it, neither the HUD
     * icon nor the popup is registered.
     */
    private static String DEFAULT_LOST_CARGO_ASSET_ID = "sw_lost_cargo";

    protected VerticalContainer itemContainer;

    /**
     * Panel created by initializeLayout and then filled by one of the two content builders, so it
     * is null until initializeLayout has run.
     */
    protected Container content;


    /**
     * The layout must be built before the content methods, because both add rows to content.
     */
    public LostCargoSalePopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.LOST_CARGO_INTRO_POPUP);
        initializeLayout();
        if (GameParameter.useChristmasUI) {
            initializeContentChristmas();
        } else {
            initializeContent();
        }
    }

    /**
     * Requests no extra textures; the images here are obtained directly while the layout is built.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * Sets up the frame shared by both variants: the title with its close button, the mascot
     * image, the content panel and the search button.
     */
    protected void initializeLayout() {
        initTitleAndCloseButton(UiText.LOST_CARGO_INTRO_POPUP_TITLE.getText(), (int) AssetConfig.scale(410), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false);
        // The negative Y offset places the mascot partly below the popup's origin.
        Image cubImage = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
        cubImage.setX(AssetConfig.scale(-18));
        cubImage.setY(-AssetConfig.scale(80));
        addActor(cubImage);

        if (GameParameter.useChristmasUI) {
            content = new Container(UiAsset.LOST_CARGO_BG);
        } else {
            content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN);
        }
        // The negative top pad pulls the panel up toward the title.
        add(content).top().padTop(AssetConfig.scale(-5)).right().padRight(AssetConfig.scale(36));

        // The search button uses the PLANT_BUTTON id, which is the case that click handles for
        // searching.
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PLANT_BUTTON, UiText.SEARCH.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).right().padRight(AssetConfig.scale(155)).bottom().padBottom(AssetConfig.scale(13));
    }

    protected void initializeContent() {
        Label contentText = new Label(UiText.LOST_CARGO_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        // left-aligned label and text
        contentText.setAlignment(Align.left, Align.left);
        content.add(contentText).padLeft(AssetConfig.scale(24)).padTop(AssetConfig.scale(6)).padBottom(AssetConfig.scale(-20));

        // Copies the active lost cargo assets into a list to take the first one by index; with no
        // active assets, get(0) throws IndexOutOfBoundsException.
        Asset seed = new ArrayList<Asset>(AssetHelper.getAllActiveLostCargoAssets()).get(0);
        Container c = new Container();
        Image sucessorImage = new TextureAssetImage(seed.getMarketTextureAsset());
        sucessorImage.setScaleX(1.3f);
        sucessorImage.setScaleY(1.3f);
        // The negative bottom pad lets the enlarged seed image sit lower than the arrow and the
        // golden seed items beside it.
        c.add(sucessorImage).bottom().padBottom(AssetConfig.scale(-20)).padRight((AssetConfig.scale(16)));
        c.addImage(UiAsset.ARROW_ICON).center();
        c.addImage(UiAsset.GOLDEN_SEED_ITEMS).padLeft(AssetConfig.scale(20)).center();
        content.row();
        content.add(c).padTop(AssetConfig.scale(13)).center();

        content.row();
        content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), true).padLeft(AssetConfig.scale(7)).center().padLeft(AssetConfig.scale(45));
    }

    /**
     * Christmas variant: it shows a fixed outline image instead of an asset's market texture, and
     * uses shadowed labels with explicit colors.
     */
    protected void initializeContentChristmas() {
        ShadowLabel contentText = new ShadowLabel(UiText.LOST_CARGO_INTRO_TEXT1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_YELLOW2));
        // centered label and text
        contentText.setAlignment(Align.center, Align.center);
        contentText.setShadowColor(Color.valueOf("a52a2a"));
        // The font color is set through the label's style object rather than on the label itself.
        contentText.getStyle().fontColor = Color.valueOf("FFFF50");
        content.add(contentText).padLeft(-AssetConfig.scale(10)).padBottom(-AssetConfig.scale(6));

        Container c = new Container();
        c.addImage(UiAsset.LOST_CARGO_OUTLINE).bottom().padBottom(AssetConfig.scale(-9)).padLeft(AssetConfig.scale(6));
        c.addImage(UiAsset.YELLOW_RED_ARROW_ICON).center().padLeft(AssetConfig.scale(30));
        c.addImage(UiAsset.GOLDEN_SEED_ITEMS_CHRISTMAS).padLeft(AssetConfig.scale(20)).center();
        content.row();
        content.add(c).padTop(AssetConfig.scale(13)).center();

        content.row();
        ShadowLabel label = new ShadowLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GOLDEN_SEED_AVAILABILITY));
        label.getStyle().fontColor = Color.valueOf("34282C");
        label.setShadowColor(Color.valueOf("FFE87C"));
        content.add(label).padLeft(AssetConfig.scale(7)).center().padLeft(-AssetConfig.scale(15));
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId buttonType = (WidgetId) widgetId;
        switch (buttonType) {
            case CLOSE_BUTTON:
                stash(true);
                // Dismissing without searching requests an ad for the sale's non-converting
                // placement.
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;
            case PLANT_BUTTON:
                // The payload is set before stash so that the close event carries "search".
                setEventPayloadOnClose("search");
                stash(true);
                // Only the first entry of lostCargoAssetList is used; an empty list or a null
                // first entry skips the camera pan.
                if (UserAssetRenderer.lostCargoAssetList.size() > 0) {
                    UserAsset userAsset = UserAssetRenderer.lostCargoAssetList.get(0);
                    if (userAsset != null) {
                        TileActor t = TileActor.getTileActorAt(userAsset.x, userAsset.y);
                        KiwiGame.gameStage.panToTileActor(t, 0f, RelativePosition.CENTER);
                    }
                }
                // The aggregate popup that may have queued this one is stashed as well, so both
                // close together.
                PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
                if (popup != null) {
                    popup.stash();
                }
                break;
        }
    }

    /**
     * Runs only when the lost_cargo sale feature is on; it then initializes the HUD icon on the UI
     * thread and queues this popup.
     */
    public static void checkandActivate() {
        if (!SaleSystem.FeatureClass.lost_cargo.isFeatureOn()) {
            return;
        }
        Asset asset = AssetHelper.getAsset(DEFAULT_LOST_CARGO_ASSET_ID);
        if (asset != null) {
            KiwiGame.uiStage.initializeHudInUIThread(LostCargoSaleHudIcon.class);
            // The control entry ties this popup class to its HUD icon class and icon texture.
            PopupAgg.addToPopupAgg(new PopupControlDefault<>(LostCargoSalePopUp.class, LostCargoSaleHudIcon.class, UiAsset.LOST_CARGO_HUD_ICON.getAsset()));
        }
    }
}
