/*
 * Builds a full-screen wardrobe with one row per helper on the board: a tile for the base outfit,
 * then one tile per outfit helper found by getOutfits. Each OutfitTile picks its button text from
 * the actor's active and purchased outfits. Its click either wears an owned outfit or buys it
 * through buyOutfit, then swaps the board actor in replaceOnBoard and closes the popup. buyOutfit
 * and wearOutfit change the HelperActor first, then copy the change to its UserAnimalHelper and
 * send it to the server.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.j256.ormlite.stmt.SelectArg;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.WardrobeActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The wardrobe: for each of the player's helpers its outfits (helper rows "<helper>_<n>", priced
 * by the asset of the same id). A bought outfit can be worn; another is bought first, the jam
 * popup showing when the player cannot pay. Wearing an outfit replaces the helper on the board.
 */
public class HelperOutfitsPopup extends PopUp implements IClickListener {

    public HelperOutfitsPopup(WardrobeActor wardrobe) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.HELPER_OUTFIT_POPUP);
        // The title ends with the player's count of collected outfits, read once here, so it does
        // not change while the popup stays open.
        initTitleAndCloseButton(IntlTranslation.getTranslation(wardrobe.userAsset.getAsset().name) + " - " + UiText.PURCHASED_OUTFITS.getText() + " "
                        + User.getCollectedOutfitsCount(), (int) AssetConfig.scale(400), (int) getWidth(), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_36_CUSTOM_BROWN, false);
        setListener(this);
        VerticalContainer rows = new VerticalContainer();
        for (HelperActor helperActor : new ArrayList<HelperActor>(Helper.getAllHelpers())) {
            Container row = new Container(UiAsset.BACKGROUND_TILE_ITEM);
            row.add(new IntlLabel(IntlTranslation.getTranslation(helperActor.getHelper().name), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), false))
                    .left().padLeft(AssetConfig.scale(15)).width(AssetConfig.scale(120));
            // The row is keyed by the normalized id, the same key getOutfits filters on, so an
            // actor that wears an outfit still gets the full set of outfits of its base.
            String baseId = Helper.normalizeHelperId(helperActor.getHelperId());
            // The first tile is the base helper itself; OutfitTile parses the id from
            // getOutfitIdFromHelperId with Integer.parseInt, so that id must be numeric.
            row.add(new OutfitTile(helperActor, Helper.getOutfitIdFromHelperId(baseId), AssetHelper.getHelper(baseId)));
            for (Helper outfit : getOutfits(baseId)) {
                row.add(new OutfitTile(helperActor, Helper.getOutfitIdFromHelperId(outfit.id), outfit));
            }
            rows.add(row).padBottom(AssetConfig.scale(6));
        }
        add(new ScrollPane(rows)).expand().top().padTop(AssetConfig.scale(80)).prefHeight(AssetConfig.scale(300))
                .prefWidth(UiAsset.BACKGROUND_TILE_ITEM.getWidth());
    }

    /**
     * The outfit helpers of a helper: the ids "<baseId>_<number>".
     */
    static List<Helper> getOutfits(String baseId) {
        List<Helper> outfits = new ArrayList<Helper>();
        try {
            // In SQL LIKE, "_" matches any single character and "%" any run of characters, so
            // "bear_%" also matches an id such as "bearX1"; SelectArg binds the pattern as a
            // parameter.
            List<Helper> candidates = AssetHelper.getHelperDao().queryBuilder().where().like(Helper.HELPER_ID, new SelectArg(baseId + "_%")).query();
            for (Helper candidate : candidates) {
                // Drops the over-matches of the LIKE pattern, keeping only ids that are not the
                // base id and that normalize back to it.
                if (!candidate.id.equals(baseId) && Helper.normalizeHelperId(candidate.id).equals(baseId)) {
                    outfits.add(candidate);
                }
            }
        } catch (SQLException e) {
            // A failed query prints its trace and the empty list is returned, so the row shows
            // only the base tile.
            e.printStackTrace();
        }
        return outfits;
    }

    /**
     * The original outfit (1) is always owned.
     */
    static boolean isPurchased(HelperActor helperActor, int outfitId) {
        // Outfit 1 counts as owned without being stored; a null purchasedOutfits means that only
        // outfit 1 is owned (&& binds before ||).
        return outfitId == 1 || helperActor.purchasedOutfits != null && helperActor.purchasedOutfits.contains(outfitId);
    }

    /**
     * Buys the outfit with its asset's cost: false (and the jam popup) when the player cannot pay.
     */
    public static boolean buyOutfit(HelperActor helperActor, int outfitId, Asset outfitAsset) {
        // With no asset for the outfit, the payment step is skipped and the outfit is granted
        // directly.
        if (outfitAsset != null) {
            // A true result from JamPopup.show ends the purchase before any resource or outfit
            // state changes.
            if (JamPopup.show(outfitAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
                return false;
            }
            Map<DbResource.Resource, Integer> cost = outfitAsset.getResourcesDifferenceForCost();
            User.updateResourceCount(cost);
        }
        // The actor records the outfit as a string and also makes it active, so a purchase also
        // puts the outfit on.
        helperActor.addPurchasedOutfit("" + outfitId);
        helperActor.setActiveOutfit(outfitId);
        UserAnimalHelper userAnimalHelper = helperActor.getUserAnimalHelper();
        if (userAnimalHelper != null) {
            // The user record keeps purchases as a comma-separated string; buying outfit 3 turns
            // "1,2" into "1,2,3".
            userAnimalHelper.purchasedOutfits = userAnimalHelper.purchasedOutfits + "," + outfitId;
            userAnimalHelper.activeOutfitId = outfitId;
            // A single server action carries both the purchase and the new active outfit.
            ServerApi.takeAction(ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE, userAnimalHelper.id, "" + outfitId);
        }
        return true;
    }

    /**
     * Charges nothing; callers are expected to check isPurchased first, as OutfitTile.click does.
     */
    public static void wearOutfit(HelperActor helperActor, int outfitId) {
        helperActor.setActiveOutfit(outfitId);
        UserAnimalHelper userAnimalHelper = helperActor.getUserAnimalHelper();
        if (userAnimalHelper != null) {
            userAnimalHelper.activeOutfitId = outfitId;
            ServerApi.takeAction(ServerAction.HELPER_OUTFIT_UPDATE, userAnimalHelper.id, "" + outfitId);
        }
    }

    /**
     * Puts the helper of the worn outfit on the board in place of the old one.
     */
    private static void replaceOnBoard(HelperActor helperActor, Helper outfitHelper) {
        // There is nothing to swap when the outfit has no helper row, or when the board actor
        // already is that helper.
        if (outfitHelper == null || outfitHelper.id.equals(helperActor.getHelperId())) {
            return;
        }
        // The new actor is created on the old actor's base tile; a null result leaves the old
        // actor on the board unchanged.
        HelperActor newActor = outfitHelper.initialize(helperActor.getBasePrimaryTile(), true);
        if (newActor != null) {
            // The new actor takes over the old actor's user record, active outfit and purchase
            // list.
            newActor.setUserAnimalHelper(helperActor.getUserAnimalHelper());
            newActor.setActiveOutfit(helperActor.activeOutfit);
            newActor.purchasedOutfits = helperActor.purchasedOutfits;
            // The old actor is removed from the stage and from the helper list only after the new
            // actor exists.
            KiwiGame.gameStage.removeActor(helperActor);
            Helper.getAllHelpers().remove(helperActor);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.CLOSE_BUTTON) {
            stash(true);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * One outfit tile in a helper row; it shows the outfit picture (when there is a helper row)
     * and a button whose text and click depend on ownership.
     */
    private class OutfitTile extends VerticalContainer implements IClickListener {
        private final HelperActor helperActor;
        private final int outfitId;
        private final Helper outfitHelper;
        private final Asset outfitAsset;

        OutfitTile(HelperActor helperActor, String outfitId, Helper outfitHelper) {
            this.helperActor = helperActor;
            this.outfitId = Integer.parseInt(outfitId);
            this.outfitHelper = outfitHelper;
            // An outfit is priced by the asset whose id equals the outfit helper's id; a null
            // outfit helper means there is no price.
            this.outfitAsset = outfitHelper != null ? AssetHelper.getAsset(outfitHelper.id) : null;
            setListener(this);
            if (outfitHelper != null) {
                TextureAssetImage image = new TextureAssetImage(outfitHelper.getMarketTextureAsset());
                image.setScale(0.5f);
                add(image).size(AssetConfig.scale(60));
            }
            String text;
            // Text is chosen in this order: active, then owned, then price. An unowned outfit
            // whose first cost is 50 of some resource shows "50 " followed by that resource's
            // name. With no cost, the tile shows the buy-confirm text.
            if (helperActor.activeOutfit == this.outfitId) {
                text = UiText.ACTIVE_OUTFIT.getText();
            } else if (isPurchased(helperActor, this.outfitId)) {
                text = UiText.SELECT.getText();
            } else {
                AssetCost cost = outfitAsset != null && !outfitAsset.getCosts().isEmpty() ? outfitAsset.getCosts().get(0) : null;
                text = cost == null ? UiText.BUY_OUTFIT_CONFIRM.getText() : cost.getCostAfterAnyDiscount() + " " + cost.getResource().getName();
            }
            addTextButton(helperActor.activeOutfit == this.outfitId ? UiAsset.OUTFIT_CURR_BUTTON : UiAsset.OUTFIT_BUTTON, WidgetId.OUTFIT_SELECT_BUTTON, text,
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false);
        }

        @Override
        public void click(IWidgetId widgetId) {
            // A tap on the outfit already worn does nothing.
            if (helperActor.activeOutfit == outfitId) {
                return;
            }
            if (isPurchased(helperActor, outfitId)) {
                wearOutfit(helperActor, outfitId);
            } else if (!buyOutfit(helperActor, outfitId, outfitAsset)) {
                return;
            }
            // The swap runs after both wearing and buying, then the popup closes.
            replaceOnBoard(helperActor, outfitHelper);
            stash(false);
        }

        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }
    }
}
