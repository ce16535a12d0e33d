/*
 * Shows a full-screen popup that previews up to three bundle plans, best discount first, in a
 * horizontally scrolling row over a scroll-window background. It has a close button and an OK
 * button that leads to the shop's bundle view. The popup definition is loaded in a field
 * initializer and supplies the title, the subtitle and the OK button text, which is read from its
 * announcerImage field. Both buttons set an event payload and stash the popup; OK also opens the
 * shop bundles.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.BundleShopPlanItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BundleRedirectPopup extends PopUp {
    /**
     * Field initializers run before the constructor body, so def is ready when the title and
     * subtitle are built.
     */
    PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, WidgetId.BUNDLE_REDIRECT.name());
    ScrollPane itemsMenuScrollPane;

    public BundleRedirectPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BUNDLE_REDIRECT);
        skin = KiwiGame.getSkin();
        initializeBackground();
        // Non-English locales narrow the title area by 40 unscaled units.
        int minus = 0;
        if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())){
            minus = 40;
        }
        initTitleAndCloseButton(def.title, (int)AssetConfig.scale(400), ((int) getWidth())-minus, UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, true);
        addSubtitle();
        initializeContents();
    }

    private void addSubtitle() {
        Container subTitleContainer = new Container();
        subTitleContainer.addLabel(def.description, skin.getStyle(LabelStyleName.BOLD_28_CUSTOM_BROWN));
        add(subTitleContainer).padTop(AssetConfig.scale(13));
    }

    private void initializeContents() {
        Table itemsMenu = new Table();
        itemsMenuScrollPane = new ScrollPane(itemsMenu);
        // Horizontal scrolling stays enabled; vertical scrolling is disabled.
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        Cell scrollPaneCell = add(itemsMenuScrollPane).padLeft(AssetConfig.scale(100)).padTop(AssetConfig.scale(-76));
        fillInItemMenuTable(itemsMenuScrollPane);
        // The pane width is four generator tiles plus 18 scaled units.
        scrollPaneCell.prefWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth() * 4+AssetConfig.scale(18));
        scrollPaneCell.prefHeight(AssetConfig.scale(400));
        // align left
        itemsMenu.align(Align.left);
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.OKAY, def.announcerImage, skin.getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padBottom(AssetConfig.scale(25));
        // This replaces the −76 top pad set above, so the pane's final top pad is 8 scaled.
        scrollPaneCell.padTop(AssetConfig.scale(8));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // The close button sends payload "close"; OK sends "bim".
                setEventPayloadOnClose("close");
                stash(true);
                break;
            case OKAY:
                stash(true);
                setEventPayloadOnClose("bim");
                Shop.goToShopBundle();
                break;
            default:
                break;
        }
    }

    private void fillInItemMenuTable(ScrollPane itemsPane) {
        Table itemsMenuTable = (Table) itemsMenuScrollPane.getWidget();
        List<Plan> bundlePlans = AssetHelper.getAllBundlePlans();
        // Sorts by integer discount percent, highest first. Ties put the higher actual cost first,
        // so two 30% plans costing 500 and 300 come out as 500, then 300.
        Collections.sort(bundlePlans, new Comparator<Plan>() {

            @Override
            public int compare(Plan object1, Plan object2) {
                if (object2.getDiscountPercentInt() == object1.getDiscountPercentInt()) {
                    return (int) (object2.getActualCost() - object1.getActualCost());
                }
                return object2.getDiscountPercentInt() - object1.getDiscountPercentInt();
            }
        });
        int index = 0;
        for (Plan bundlePlan : bundlePlans) {
            BundleShopPlanItem item = null;
            // Only the first plan, the best discount after sorting, gets true as the third
            // constructor argument.
            if (index == 0) {
                item = new BundleShopPlanItem(UiAsset.SHOP_ITEM_TILE, bundlePlan, true, false, this);
            } else {
                item = new BundleShopPlanItem(UiAsset.SHOP_ITEM_TILE, bundlePlan, false, false, this);
            }
            // Actor.scale adds to the current scale, so a tile at 1.0 becomes 0.8.
            item.scale(-0.2f);
            TransformableContainer tContainer = new TransformableContainer(item);
            itemsMenuTable.add(tContainer).padTop(AssetConfig.scale(20)).padBottom(AssetConfig.scale(10));
            index++;
            // Stops after three tiles, even when more bundle plans exist.
            if (index == 3) {
                break;
            }
        }
    }

    private void initializeBackground() {
        Image image = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        // Centers the window horizontally, shifted 1 scaled unit left, with its bottom at 88
        // scaled.
        image.setX(((getWidth() - image.getWidth()) / 2) - AssetConfig.scale(1));
        image.setY(AssetConfig.scale(88));
        addActor(image);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
