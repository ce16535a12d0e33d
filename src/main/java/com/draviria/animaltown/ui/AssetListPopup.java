/*
 * Builds a full-screen popup that lists assets as tiles in a horizontally scrolling row. A
 * subclass must fill assets before calling initializeLayout, which stacks the title, a subheader,
 * the scroll pane and a bottom description in table order. addCollectable and addResource are
 * empty hooks that run before and after the asset tiles are added to the same row.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

public class AssetListPopup extends PopUp {
    protected List<Asset> assets;
    protected ScrollPane itemsMenuScrollPane;
    Container itemContainer;

    public AssetListPopup(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);

    }

    /**
     * Left empty, so this popup pushes no texture assets of its own.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }


    /**
     * The inset is centered horizontally, shifted scaled 1 to the left and placed at y scaled 88.
     * A subclass calls this itself, because the constructor does not.
     */
    protected void initializeBackground() {
        Container insetBackground = new Container(InsetSize.SHOP_SCROLL_WINDOW,
                UiAsset.INSET_NINE_PATCH_IMAGE);
        insetBackground.setX((getWidth() - insetBackground.getWidth()) / 2 - AssetConfig.scale(1));
        insetBackground.setY(AssetConfig.scale(88));
        addActor(insetBackground);
    }

    /**
     * Each asset becomes an AssetItem wrapped in a TransformableContainer. No row() call is made,
     * so all tiles land in one horizontal row. assets must be set, since a null list fails here.
     */
    protected void fillInItemMenuTable(ScrollPane itemsMenuScrollPane) {
        Table table = (Table) itemsMenuScrollPane.getWidget();
        for (Asset asset : assets) {
            AssetItem assetItem = new AssetItem(asset);
            TransformableContainer transformableAssetItem = new TransformableContainer(assetItem);
            table.add(transformableAssetItem).padRight(AssetConfig.scale(5));
        }
    }

    protected void initializeLayout(String desc, String subHeaderText, String bottomLabelText) {
        // Outside English, the title width is reduced by 40.
        initTitleAndCloseButton(desc, (int) AssetConfig.scale(410), (int) getWidth() -
                ((IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40)),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);

        IntlLabel subHeader = new IntlLabel(subHeaderText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
        subHeader.setAlignment(Align.center, Align.center);
        subHeader.setWrap(true);
        this.add(subHeader).padTop(AssetConfig.scale(14));

        Table assetMenuBackground = new Table();
        itemsMenuScrollPane = new ScrollPane(assetMenuBackground);
        // Only horizontal scrolling is enabled.
        itemsMenuScrollPane.setScrollingDisabled(false, true);

        Cell scrollPaneCell = add(itemsMenuScrollPane).top().expand().padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(10));
        // The hook runs before the tiles are added and addResource runs after, so subclass items
        // appear before or after the assets in the row.
        addCollectable(itemsMenuScrollPane);
        fillInItemMenuTable(itemsMenuScrollPane);
        addResource(itemsMenuScrollPane);
        int assetSize = assets.size();

        // Preferred width is four tile widths minus scaled 118, so fewer than four full tiles fit
        // in view.
        scrollPaneCell.prefWidth(4 * UiAsset.SHOP_ITEM_TILE.getWidth() + AssetConfig.scale(-118));

        assetMenuBackground.align(Align.center);

        IntlLabel descLabel = new IntlLabel(bottomLabelText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        descLabel.setAlignment(Align.center, Align.center);
        descLabel.setWrap(true);
        add(descLabel).padBottom(AssetConfig.scale(35));
    }

    /**
     * Empty hook run before the asset tiles are added to the scroll pane's table.
     */
    protected void addCollectable(ScrollPane assetMenuScrollPane) {

    }

    /**
     * Empty hook run after the asset tiles are added to the scroll pane's table.
     */
    protected void addResource(ScrollPane assetMenuScrollPane) {


    }


}
