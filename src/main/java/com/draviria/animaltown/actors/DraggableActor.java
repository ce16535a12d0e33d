/*
 * Lets a tiled map actor be dragged over the isometric base tile grid in edit and purchase modes,
 * and handles the edit menu buttons that flip, sell, store, confirm or cancel it. While a drag
 * runs, onTouchDown records the grab point, onTouchDragged moves the actor and hit-tests the tile
 * under it, and onTouchUp places the actor when that tile was valid. A footprint overlay marks the
 * tile as free or obstructed. Its Group objects come from two static two-dimensional arrays shared
 * by every instance, built lazily and cleared by disposeOnFinish. focus turns dragging on, unfocus
 * turns it off and re-places the actor.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.GameAreaPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryItemPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Arrays;
import java.util.List;

public class DraggableActor extends UpgradeableActor implements Cloneable {

    /**
     * Size of the focus "pulse": focus scales the actor up by this amount and then back down by
     * the same amount, each step lasting TO_FOCUS_ACTION_DURATION.
     */
    private static final float TO_FOCUS_ACTION_SCALE = 0.1f;
    private static final float TO_FOCUS_ACTION_DURATION = 0.1f;
    private static final float IN_FOCUS_ACTION_DURATION = 0.9f;

    public final String ALTERNATE_PURCAHSE_FLAG_KEY = "alternate_purchase_flag_key";
    /**
     * Tile under the actor during a drag. updateCurrentBaseTile sets it on each hit, and
     * placeAndSetBasePrimaryTile resets it to the real base tile after placing.
     */
    public TileActor dragPrimaryTile;
    /**
     * Result of the most recent checkAndShowAvailability call; onTouchUp places the actor only
     * when it is true.
     */
    public boolean isDragValidOnCurrentTile = false;
    /**
     * Set by focus and cleared by unfocus; while false, touch drag and touch up neither move nor
     * place the actor.
     */
    public boolean canDrag = false;
    /**
     * Per-instance flag, while the layouts it guards are static. It only ensures this instance
     * asks once for its footprint images to be created.
     */
    public boolean isFreeandObtructedTileLoaded = false;
    /**
     * Chooses completeAlternatePurchase/startAlternatePurchase over the normal purchase calls on
     * confirm, and controls the axe sale popup on cancel.
     */
    public boolean purchaseWithAlternateCostFlag = false;
    public boolean free = false;
    /**
     * Name of the popup widget that started this placement; on confirm it is compared against the
     * claim, collect and puzzle popup ids.
     */
    public String source = null;
    DraggableActor overlayActor = null;
    /**
     * Touch point recorded at touch down, subtracted from each drag point so the actor keeps its
     * grab point under the finger.
     */
    float offsetX;
    float offsetY;
    Action inFocusAction;
    Action toFocusAction;
    /**
     * Set when a drag reaches a tile other than the base tile, even if the drag ends back on the
     * base tile. onTouchUp then re-places the actor on its original tile.
     */
    private boolean basePrimaryTileChangedInDrag = false;
    /**
     * Asset category ids that canBeStored refuses outright.
     */
    private static String[] nonStorableAssetCategories = {"epicdebris", "debris", "artifact_pieces", "miscassets", "generators", "item_sinkers", "portals", "epicbuildings"};
    private static String[] nonSellableAssetCategories = {"miscassets", "item_sinkers", "portals"};
    /**
     * Indexed [tilesX - 1][tilesY - 1], so a 2x3 footprint uses [1][2]. A Group stays empty until
     * createFreeandObstructedBaseTileLayouts adds its image.
     */
    private static Group[][] freeBaseTileLayouts;
    private static Group[][] obstructedBaseTileLayouts;
    private static String TAG = DraggableActor.class.getName();


    public DraggableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor basePrimaryTileActor, boolean flipped) {
        super(name, asset, fallbackAsset, userAsset, basePrimaryTileActor, flipped);
        this.basePrimaryTileChangedInDrag = false;
        this.overlayActor = null;
    }

    /**
     * Builds ASSET_MAX_TILE_SPAN x ASSET_MAX_TILE_SPAN hidden, untouchable Groups for each array,
     * so the overlays never catch input. Each Group is sized (x + 1) tiles wide and (y + 1) tiles
     * tall. Calling this again replaces both arrays with fresh empty groups.
     */
    public static void initializeBaseTileLayout() {
        freeBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];
        obstructedBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];
        for (int x = 0; x < Config.ASSET_MAX_TILE_SPAN; x++) {
            freeBaseTileLayouts[x] = new Group[Config.ASSET_MAX_TILE_SPAN];
            obstructedBaseTileLayouts[x] = new Group[Config.ASSET_MAX_TILE_SPAN];
            for (int y = 0; y < Config.ASSET_MAX_TILE_SPAN; y++) {
                Group freeBaseTileLayout = new Group();
                freeBaseTileLayout.setName("freebasetilelayoutgroup" + x + "-" + y);
                Group obstructedBaseTileLayout = new Group();
                obstructedBaseTileLayout.setName("obstructedbasetilelayoutgroup" + x + "-" + y);
                freeBaseTileLayout.setVisible(false);
                obstructedBaseTileLayout.setVisible(false);
                freeBaseTileLayout.setTouchable(Touchable.disabled);
                obstructedBaseTileLayout.setTouchable(Touchable.disabled);
                freeBaseTileLayout.setWidth((x + 1) * TiledAsset.getTileWidth());
                obstructedBaseTileLayout.setWidth((x + 1) * TiledAsset.getTileWidth());
                freeBaseTileLayout.setHeight((y + 1) * TiledAsset.getTileHeight());
                obstructedBaseTileLayout.setHeight((y + 1) * TiledAsset.getTileHeight());
                freeBaseTileLayouts[x][y] = freeBaseTileLayout;
                obstructedBaseTileLayouts[x][y] = obstructedBaseTileLayout;
            }
        }
    }

    /**
     * Called once per instance from checkAndShowAvailability. Sizes that already hold an image are
     * skipped, so all actors of the same footprint share one image pair.
     */
    private void loadAvailabilityTiles(TileActor newPrimaryTile) {
        // load the layouts for both orientations of the actor's footprint
        createFreeandObstructedBaseTileLayouts(getTilesX(), getTilesY());
        createFreeandObstructedBaseTileLayouts(getTilesY(), getTilesX());
    }

    /**
     * True only while the stage's repositionedActors list holds this actor. onTouchUp adds it
     * there through addDraggedActor when a drag moves the actor to a new tile.
     */
    public boolean isDragged() {
        return KiwiGame.gameStage.repositionedActors.contains(this);
    }


    /**
     * Adds the border and obstructed images for one footprint size. Only the free layout's
     * children are checked, because both layouts are always filled together here. Sizes must lie
     * in 1..ASSET_MAX_TILE_SPAN, or the index into the arrays fails. After this, the width follows
     * the image and the height keeps the value set at initialization.
     */
    private void createFreeandObstructedBaseTileLayouts(int tilesX, int tilesY) {
        Group freeBaseTileLayout = getFreeBaseTileLayout(tilesX, tilesY);
        Group obstructedBaseTileLayout = getObstructedBaseTileLayout(tilesX, tilesY);
        if(freeBaseTileLayout.getChildren().size > 0)
            return;
        TextureAssetImage freeBaseTileImage = new TextureAssetImage(GameTiledAsset.BASE_BORDER_TILES[tilesX - 1][tilesY - 1]);
        TextureAssetImage obstructedBaseTileImage = new TextureAssetImage(GameTiledAsset.BASE_OBSTRUCTED_TILES[tilesX - 1][tilesY - 1]);
        freeBaseTileImage.setX(0);
        obstructedBaseTileImage.setX(0);
        freeBaseTileImage.setY(0);
        obstructedBaseTileImage.setY(0);
        freeBaseTileLayout.addActor(freeBaseTileImage);
        obstructedBaseTileLayout.addActor(obstructedBaseTileImage);
        freeBaseTileLayout.setWidth(freeBaseTileImage.getWidth());
        obstructedBaseTileLayout.setWidth(obstructedBaseTileImage.getWidth());

    }

    /**
     * Lazy accessor: the first call builds both arrays through initializeBaseTileLayout.
     */
    public static Group[][] getFreeBaseTileLayouts() {

        if (freeBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return freeBaseTileLayouts;
    }

    public static Group[][] getObstructedBaseTileLayouts() {
        if (obstructedBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return obstructedBaseTileLayouts;
    }

    /**
     * Takes 1-based tile counts and converts them to the 0-based array index.
     */
    private Group getFreeBaseTileLayout(int tilesX, int tilesY) {
        if (freeBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return freeBaseTileLayouts[tilesX - 1][tilesY - 1];
    }

    private Group getObstructedBaseTileLayout(int tilesX, int tilesY) {
        if (obstructedBaseTileLayouts == null) {
            initializeBaseTileLayout();
        }
        return obstructedBaseTileLayouts[tilesX - 1][tilesY - 1];
    }

    private Group getFreeBaseTileLayout() {
        return getFreeBaseTileLayout(this.getTilesX(), this.getTilesY());
    }

    private Group getObstructedBaseTileLayout() {
        return getObstructedBaseTileLayout(this.getTilesX(), this.getTilesY());
    }

    /**
     * Moves the actor by how far the current touch point lies from the point recorded at touch
     * down. For example, an offset of (20, 10) and a drag point of (25, 12) shift the actor by (5,
     * 2).
     */
    private void drag(float x, float y) {
        setX(getX() + x - offsetX);
        setY(getY() + y - offsetY);
    }

    /**
     * Checks whether the actor could sit with newBasePrimaryTile as its primary tile. It first
     * hides both overlays and clears the validity flag, then shows the free overlay when
     * canPlaceOn agrees and the obstructed overlay when it does not. With a null tile both
     * overlays stay hidden and the method returns false. Its callers are drag updates, flip and
     * onTouchUp.
     */
    public boolean checkAndShowAvailability(TileActor newBasePrimaryTile) {

        if(!isFreeandObtructedTileLoaded) {
            loadAvailabilityTiles(newBasePrimaryTile);
            isFreeandObtructedTileLoaded = true;
        }

        Group freeBaseTileLayout = getFreeBaseTileLayout();
        Group obstructedLayout = getObstructedBaseTileLayout();

        obstructedLayout.setVisible(false);
        freeBaseTileLayout.setVisible(false);
        isDragValidOnCurrentTile = false;

        if (newBasePrimaryTile != null) {

            Group currentBaseTileGroup = null;

            if (canPlaceOn(newBasePrimaryTile)) {
                currentBaseTileGroup = freeBaseTileLayout;
                isDragValidOnCurrentTile = true;
            } else {
                currentBaseTileGroup = obstructedLayout;

            }

            currentBaseTileGroup.setVisible(true);

            // The overlay's left edge depends on footprint shape, with w as the tile width. A
            // square 3x3 footprint shifts left by 3w/2 and other squares by (tilesY - 1)w/2. Other
            // shapes shift by tilesY·w/2 when tilesX is 2, (tilesY - 1)w/2 when tilesX is 1, and
            // (tilesY + 1)w/2 otherwise. For example, a 2x2 footprint with w = 100 starts 50 units
            // left of the tile.
            if (getTilesX() == getTilesY()) {
                if (getTilesX() == 3)
                    currentBaseTileGroup.setX(newBasePrimaryTile.getX() - getTilesY() * TiledAsset.getTileWidth() / 2);
                else
                    currentBaseTileGroup.setX(newBasePrimaryTile.getX() - (getTilesY() - 1) * TiledAsset.getTileWidth() / 2);
            } else if (getTilesX() == 2) {
                currentBaseTileGroup.setX(newBasePrimaryTile.getX() - (getTilesY() * TiledAsset.getTileWidth() / 2));
            } else if (getTilesX() == 1) {
                currentBaseTileGroup.setX(newBasePrimaryTile.getX() - ((getTilesY() - 1) * TiledAsset.getTileWidth() / 2));
            } else {
                currentBaseTileGroup.setX(newBasePrimaryTile.getX() - ((getTilesY() + 1) * TiledAsset.getTileWidth() / 2));
            }
            currentBaseTileGroup.setY(newBasePrimaryTile.getY());
            // Fades the visible overlay to half opacity almost at once, 0.01 seconds.
            currentBaseTileGroup.addAction(Actions.alpha(0.5f, 0.01f, Interpolation.fade));

        }

        // In purchase mode the context menu's confirm button is enabled only while the current
        // tile is valid, so an invalid spot cannot be confirmed.
        if (KiwiGame.gameStage.purchaseMode) {
            Container contextMenu = KiwiGame.gameStage.getContextMenu();
            if (contextMenu != null)
                contextMenu.configureButton(WidgetId.EDIT_CONFIRM_BUTTON, isDragValidOnCurrentTile);
        }

        return isDragValidOnCurrentTile;

    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        // A touch on a transparent pixel is declined before the grab offset is recorded, so it
        // neither starts a drag nor overwrites the offset.
        if (isTransparent((int) x, (int) y)) return false;
        if (Config.DEBUG) {

            Gdx.app.debug(DraggableActor.class.getName(), "Touch Down Event called on DraggableActor " + getName() + " at : " + x + "," + y);
        }
        this.offsetX = x;
        this.offsetY = y;
        return super.onTouchDown(event, x, y, pointer, button);
    }

    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
        if (Config.DEBUG) {
            Gdx.app.debug(DraggableActor.class.getName(), "Touch Dragged Event called on DraggableActor " + getName() + "at : " + x + "," + y);
        }
        // Dragging the actor that is selected in edit mode hides its context menu.
        if (KiwiGame.gameStage.editMode && KiwiGame.gameStage != null && this == KiwiGame.gameStage.contextSelectedActor)
            KiwiGame.gameStage.getContextMenu().deactivate();
        // The base tile is updated before drag moves the actor, so the footprint reflects the
        // position from before this event's move.
        if (canDrag) {
            updateCurrentBaseTile();
            drag(x, y);
        }
        super.onTouchDragged(event, x, y, pointer);
    }

    /**
     * Finds the tile under the actor and refreshes the overlay. The probe point is the actor's
     * position less getXOffset/getYOffset, moved half a tile in each axis. When the hit test finds
     * no tile and getTileAt is also null, the actor is off the grid: the obstructed overlay is
     * shown at the actor's own position, and dragPrimaryTile and the validity flag keep their
     * earlier values. When hit finds nothing but getTileAt returns a tile, nothing changes.
     */
    private void updateCurrentBaseTile() {
        float touchX = getX() - getXOffset() + TiledAsset.getTileWidth() / 2;
        float touchY = getY() - getYOffset() + TiledAsset.getTileHeight() / 2;

        TileGroup baseTileGroup = KiwiGame.gameStage.baseTileGroup;
        TileActor gameTile = (TileActor) baseTileGroup.hit(touchX, touchY, true);
        if (gameTile != null) {
            dragPrimaryTile = gameTile;
            // Base tile associated
            checkAndShowAvailability(gameTile);
            if (dragPrimaryTile != basePrimaryTile) {
                basePrimaryTileChangedInDrag = true;
            }
        } else if (baseTileGroup.getTileAt(touchX, touchY) == null) {
            Group freeBaseTileLayout = getFreeBaseTileLayout();
            freeBaseTileLayout.setVisible(false);
            Group currentBaseTileGroup = getObstructedBaseTileLayout();
            currentBaseTileGroup.setVisible(true);
            currentBaseTileGroup.setX(getX());
            currentBaseTileGroup.setY(getY());
        }
    }

    /**
     * Ends a drag. Moving to a valid new tile registers the actor as dragged and places it.
     * Outside purchase mode it also reports a MOVE activity to quests three ways (asset, category,
     * asset move) and clears the context selection. Ending back on the original tile after leaving
     * it re-places the actor there. A drop that never left the tile only hides the overlay.
     */
    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (!isTransparent((int) x, (int) y)) {
            if (Config.DEBUG) {
                Gdx.app.debug(DraggableActor.class.getName(), "Touch Up Event called on DraggableActor " + getName() + "at : " + x + "," + y);
            }

            if (canDrag) {
                updateCurrentBaseTile();
                if (isDragValidOnCurrentTile) {
                    if (dragPrimaryTile != null) {
                        if (dragPrimaryTile != this.getBasePrimaryTile()) {
                            KiwiGame.gameStage.addDraggedActor(this);
                            this.placeAndSetBasePrimaryTile(dragPrimaryTile);
                            if (!KiwiGame.gameStage.purchaseMode) {
                                QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, this.userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                                QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, this.userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.MOVE));
                                QuestTask.notifyAction(ActivityTaskType.ASSET_MOVE, this.userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                                KiwiGame.gameStage.removeContextActor();
                            }
                        } else if (basePrimaryTileChangedInDrag) {
                            this.placeAndSetBasePrimaryTile(dragPrimaryTile);
                            if (!KiwiGame.gameStage.purchaseMode) {
                                KiwiGame.gameStage.removeContextActor();
                            }
                        } else {
                            Group freeBaseTileLayout = getFreeBaseTileLayout();
                            freeBaseTileLayout.setVisible(false);
                        }
                        // Reset only on a valid drop with a known tile; other outcomes keep the
                        // flag for the next drop.
                        basePrimaryTileChangedInDrag = false;
                    }
                }
            }
        }
        super.onTouchUp(event, x, y, pointer, button);
    }

    /**
     * Keeps dragPrimaryTile in step with the tile actually used, and hides the free overlay. The
     * obstructed overlay is not hidden here.
     */
    protected void placeAndSetBasePrimaryTile(CoreTileActor newBasePrimaryTile) {
        super.placeAndSetBasePrimaryTile(newBasePrimaryTile);
        dragPrimaryTile = getBasePrimaryTile();
        Group freeBaseTileLayout = getFreeBaseTileLayout();
        freeBaseTileLayout.setVisible(false);
    }

    /**
     * In edit mode a tap toggles this actor as the stage's context selection before the base tap
     * handling runs.
     */
    public void tap(float x, float y, int count) {

        if (KiwiGame.gameStage.editMode) {
            if (KiwiGame.gameStage.contextSelectedActor != this) {
                KiwiGame.gameStage.setContextActor(this);
            } else {
                KiwiGame.gameStage.removeContextActor();
            }
        }
        super.tap(x, y, count);
    }

    /**
     * Dispatches edit menu buttons. Sell and store open popups for the stage's selected actor, not
     * for this instance. Confirm either places a stored item (inventory mode) or completes a
     * purchase, and for stampable assets it can start the next copy right away. Unknown ids go to
     * the superclass. Every path except the early return for a reached max limit ends with
     * GameAreaPopup.onComingFromGameBoard.
     */
    public void click(IWidgetId wId) {
        WidgetId widgetId = (WidgetId) wId;

        switch (widgetId) {
            case EDIT_FLIP_BUTTON:
                this.flip();
                KiwiGame.gameStage.addFlippedActor(this);
                break;
            case EDIT_FLIP_PURCHASE_BUTTON:

                this.flip();

                KiwiGame.gameStage.addFlippedActor(this);
                break;
            case EDIT_SELL_BUTTON:
                PopupGroup.getInstance().addPopUp(new SellItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
                break;
            case EDIT_STORE_BUTTON:
                PopupGroup.getInstance().addPopUp(new InventoryItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
                break;
            case EDIT_CONFIRM_BUTTON:
                Asset asset = this.userAsset.getAsset();

                if (asset.isMaxLimitReached()) {
                    return;
                }

                // Placing from inventory: clears the item flag, removes it from the stored list,
                // and removes the asset from inventory when the list empties. It then sends the
                // INVENTORY server action, completes placement and saves the iso coordinates.
                // Stampable assets with more stored copies continue with the next one; otherwise
                // both modes stop.
                if (KiwiGame.gameStage.inventoryMode) {
                    UserAsset inventoryAsset = KiwiGame.gameStage.contextSelectedActor.userAsset;
                    inventoryAsset.setInventoryItem(false);
                    List<UserAsset> inventoryList = UserAsset.getInventoryUserAssetList(inventoryAsset.getAsset());
                    if (inventoryList != null) {
                        inventoryList.remove(inventoryAsset);
                        if (inventoryList.size() == 0) {
                            inventoryAsset.removeAssetFromInventory();
                        }
                    }
                    ServerApi.takeAction(ServerAction.INVENTORY, inventoryAsset.associatedActor, null, true);
                    asset.completePlace(this);
                    inventoryAsset.x = this.getBasePrimaryTile().isoX;
                    inventoryAsset.y = this.getBasePrimaryTile().isoY;

                    if (!asset.isStampable()) {
                        KiwiGame.gameStage.stopPurchaseMode();
                        KiwiGame.gameStage.stopInventoryMode();
                        break;
                    }

                    List<UserAsset> inventoryList2 = UserAsset.getInventoryUserAssetList(inventoryAsset.getAsset());
                    if (inventoryList2 == null || inventoryList2.size() <=0) {
                        KiwiGame.gameStage.stopPurchaseMode();
                        KiwiGame.gameStage.stopInventoryMode();
                        break;
                    }
                    // place the next stored item of the same asset
                    UserAsset nextAsset = UserAsset.getInventoryUserAssetList(asset).get(0);
                    nextAsset.placeInventoryItem();
                    break;
                }
                // Free or non-stampable assets finish in one step and leave purchase and inventory
                // modes, removing the wardrobe or location HUD icon when that asset type is
                // confirmed.
                if (this.free || !asset.isStampable() || KiwiGame.gameStage.inventoryMode) {
                    if (this.purchaseWithAlternateCostFlag) {
                        asset.completeAlternatePurchase(this, this.free);
                    } else {
                        asset.completePurchase(this);
                    }

                    if (asset.isWardrobeActor()) {
                        KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_OUTFIT_HUD_ICON);
                    }
                    if (asset.isPortal()) {
                        KiwiGame.uiStage.removeFromHudIcons(WidgetId.LOCATION_HUD_ICON);
                    }

                    KiwiGame.gameStage.stopPurchaseMode();
                    KiwiGame.gameStage.stopInventoryMode();
                } else {
                    // Stampable purchase. An asset that can't be afforded in the chosen currency
                    // opens the jam popup: with no resource for normal cost, or with the axe cost
                    // for alternate cost. Otherwise the next stamp tile is found before the
                    // purchase completes. The asset is then marked as having at least one copy
                    // placed, and a new purchase starts at that tile unless the max count is
                    // reached or no tile was found.
                    if (getBasePrimaryTile() != null) {
                        if (!asset.isPurchasable() && !this.purchaseWithAlternateCostFlag) {
                            JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET, "", "");
                        } else if (!asset.isPurchasableWithAlternateCost() && this.purchaseWithAlternateCostFlag) {
                            int axeCost = asset.getAlternateCost(DbResource.Resource.AXE);
                            JamPopup.show(asset, DbResource.Resource.AXE, axeCost, JamPopup.JamPopupSource.MARKET, "", "");
                        } else {

                            TileActor currentPl = this.getNextStampTile();

                            if (purchaseWithAlternateCostFlag) {
                                asset.completeAlternatePurchase(this, this.free);
                            } else {
                                asset.completePurchase(this);
                            }
                            asset.alteastOneAssetPlaced = true;
                            if (currentPl != null) {
                                if (asset.maxCountReached()) {
                                    KiwiGame.gameStage.stopPurchaseMode();
                                } else {

                                    if (purchaseWithAlternateCostFlag) {
                                        asset.startAlternatePurchase(currentPl, false, this.source);
                                    } else {
                                        asset.startPurchase(currentPl);
                                    }

                                }
                            } else {
                                KiwiGame.gameStage.stopPurchaseMode();
                            }
                        }
                    }
                }


                // Confirms started from the claim, collect or puzzle popups remove the asset from
                // the claim list; only the claim popup source checks again whether to show that
                // popup.
                if (source != null && (source.equals(WidgetId.CLAIM_BUILDING_POPUP.name()) || source.equals(WidgetId.COLLECT_BUILDING_POPUP.name()) || source.equals(WidgetId.PUZZLE_COMPLETE_POPUP.name()))) {
                    ASSeries.removeFromClaim(Arrays.asList(userAsset.getAsset()));
                    if (source.equals(WidgetId.CLAIM_BUILDING_POPUP.name())) {
                        ASSeries.checkAndShowClaimBuildingPopup(userAsset.getAsset(), null, null);
                    }
                }

                atttachUpgradeButton();
                break;
            // Cancel removes the actor and leaves the modes. An axe-cost purchase cancelled before
            // any copy was placed offers the axe sale popup when its definition exists. The
            // placed-copy flag is then cleared for the next purchase.
            case EDIT_CANCEL_BUTTON:
                if (KiwiGame.gameStage.inventoryMode) {
                    this.cancelPlaceInventory();
                } else {
                    this.cancelPurchase();
                    if (this.purchaseWithAlternateCostFlag && !userAsset.getAsset().alteastOneAssetPlaced) {
                        PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, AssetAxeSalePopup.ASSET_AXE_SALE_POPUP_ID);
                        if (popupDefinition != null) {
                            PopupGroup.getInstance().addPopUp(new AssetAxeSalePopup(popupDefinition));
                        }
                    }
                    this.userAsset.getAsset().alteastOneAssetPlaced = false;
                }
                break;
            default:
                super.click(wId);
        }

        GameAreaPopup.onComingFromGameBoard();
    }

    /**
     * Picks the tile for the next stamped copy, trying 12 offsets in footprint units in order.
     * These are the four sides (+x, +y, -y, -x), the four diagonals, then two footprints away
     * along each axis. For a 2x1 footprint the first probes are (2,0), (0,1), (0,-1), (-2,0). The
     * first tile that exists and is available is returned; otherwise the tile tilesX along the x
     * axis is returned unchecked. The base primary tile must be non-null.
     */
    private TileActor getNextStampTile() {

        for (int i = 0; i < 12; i++) {
            CoreTileActor nextPlacableTile = null;
            switch (i) {
                case 0:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(getTilesX(), 0);
                    break;
                case 1:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(0, getTilesY());
                    break;
                case 2:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(0, -getTilesY());
                    break;
                case 3:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(-getTilesX(), 0);
                    break;
                case 4:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(getTilesX(), getTilesY());
                    break;
                case 5:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(getTilesX(), -getTilesY());
                    break;
                case 6:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(-getTilesX(), getTilesY());
                    break;
                case 7:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(-getTilesX(), -getTilesY());
                    break;
                case 8:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(getTilesX() * 2, 0);
                    break;
                case 9:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(0, getTilesY() * 2);
                    break;
                case 10:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(0, getTilesY() * -2);
                    break;
                case 11:
                    nextPlacableTile = getBasePrimaryTile().getNextTile(getTilesX() * -2, 0);
                    break;
            }
            if (nextPlacableTile != null && nextPlacableTile.isAvailable(this)) {
                return (TileActor) nextPlacableTile;
            }
        }

        return (TileActor) getBasePrimaryTile().getNextTileActorOnXAxis(getTilesX());
    }

    /**
     * Drops the unplaced actor from the stage and leaves both purchase and inventory modes.
     */
    public void cancelPlaceInventory() {

        KiwiGame.gameStage.removeActor(this);

        KiwiGame.gameStage.stopPurchaseMode();
        KiwiGame.gameStage.stopInventoryMode();
    }

    public void cancelPurchase() {

        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
    }

    /**
     * Hides both overlays of the current footprint before super.flip runs, then stores the new
     * flip state on the user asset. The availability check falls back to the base tile when no
     * drag has happened. The actor is placed only when the flipped footprint fits; otherwise the
     * obstructed overlay stays visible.
     */
    public void flip() {
        Group tileLayout = getFreeBaseTileLayout();
        tileLayout.setVisible(false);

        tileLayout = getObstructedBaseTileLayout();
        tileLayout.setVisible(false);

        super.flip();
        if (this.userAsset != null) {
            this.userAsset.setFlipStatus(this.isFlipped());
        }

        if (this.dragPrimaryTile == null) {
            this.dragPrimaryTile = this.getBasePrimaryTile();
        }

        boolean canPlace = this.checkAndShowAvailability(dragPrimaryTile);
        if (canPlace)
            this.placeAndSetBasePrimaryTile(dragPrimaryTile);

    }

    /**
     * Applies only in edit mode. The contains check keeps repeated focus calls from stacking
     * actions. Alpha is set to 0.5 on the actor's own Color, and the scale pulse is centred
     * horizontally by the origin. Dragging is enabled, and the actor shows its last state, except
     * epic debris not yet in its last state, which shows its first state.
     */
    public void focus() {
        if (KiwiGame.gameStage.editMode) {
            if (!getActions().contains(inFocusAction, true)) {
                Color color = getColor();
                color.a = 0.5f;
                inFocusAction = Actions.color(color);
                toFocusAction = Actions.sequence(
                        Actions.scaleBy(TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_DURATION),
                        Actions.scaleBy(-TO_FOCUS_ACTION_SCALE, -TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_DURATION));
                addAction(inFocusAction, null);
                setOriginX(this.getWidth() / 2);
                addAction(toFocusAction, null);
            }
            canDrag = true;
            if (userAsset != null) {
                if (this.userAsset.getAsset().isEpicDebris() && !this.userAsset.getState().isLastState()) {
                    this.setStateAsset(userAsset.getAsset().getFirstState());
                } else {
                    this.setStateAsset(userAsset.getAsset().getLastState());
                }
            }
        }
    }

    /**
     * Undoes focus. It restores the real state image and hides both overlays. An actor whose base
     * tile no longer fits is flipped and then re-placed, and its activity status is reattached.
     * Finally it disables dragging and resets the color to opaque white.
     */
    public void unfocus() {
        if (this.userAsset != null) {
            this.setStateAsset(this.userAsset.getState());
        }

        Group tileLayout = getFreeBaseTileLayout();
        tileLayout.setVisible(false);

        tileLayout = getObstructedBaseTileLayout();
        tileLayout.setVisible(false);

        if (this.getBasePrimaryTile() != null) {
            boolean res = this.canPlaceOn(this.getBasePrimaryTile());
            if (!res) {
                this.flip();                               // in case the actor does not fall under the placeOn region, flip the actor and place it
            }

            this.placeAndSetBasePrimaryTile(this.getBasePrimaryTile());
            if (this.activityStatus != null) {
                this.activityStatus.attach(this);
            }
        }

        this.canDrag = false;
        this.show();
        this.setColor(Color.WHITE);
    }

    /**
     * Actors without a user asset are treated as flippable.
     */
    public boolean canFlip() { // determines whether the actor can be flipped or not
        if (userAsset != null) {
            return (userAsset.getAsset().canFlip);
        }
        return true;
    }

    /**
     * Rules checked in order. Storing works only in the location named DEFAULT. Unfinished
     * buildings can always be stored. Excluded categories and golden or silver seed assets never
     * can. A transitioning actor can be stored only when its activity is "auto". Otherwise the
     * state must be named "last", have a tend or explore activity, or come just after the
     * happyharvest or harvest state. Past the location check, userAsset must be non-null.
     */
    public boolean canBeStored() {
        if (!Config.CURRENT_LOCATION.getName().equalsIgnoreCase("DEFAULT")) {
            return false;
        }

        if (userAsset.isUnfinishedBuilding()) {
            return true;
        }

        if (Arrays.asList(nonStorableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id)) return false;
        if ((userAsset.getAsset().isGoldenSeedAsset()) || (userAsset.getAsset().isSilverSeedAsset()))
            return false;
        if (isTransitioning) {
            if (userAsset.getState().getActivity().id.equals("auto"))
                return true;
            else
                return false;
        }

        if (userAsset.getState().name.equals("last"))
            return true;

        if (userAsset.getState().getActivity().id.equals("tend"))
            return true;
        if (userAsset.getState().getActivity().id.equals("explore"))
            return true;
        AssetState harvestedState = AssetHelper.getAssetState(userAsset.getAsset().id, "happyharvest");
        AssetState runOutState = AssetHelper.getAssetState(userAsset.getAsset().id, "harvest");
        if (userAsset.getState().isJustAfter(harvestedState) || userAsset.getState().isJustAfter(runOutState))
            return true;

        return false;
    }

    /**
     * Only unfinished buildings can be sold.
     */
    public boolean canBeSold() {

        if (userAsset.isUnfinishedBuilding()) {
            return true;
        }
        return false;
    }

    public boolean isSellableCategory() {

        return !Arrays.asList(nonSellableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id);
    }

    /**
     * Euclidean distance in iso tile units between the given tile and this actor's base tile;
     * tiles 3 and 4 apart give 5. A null tile or a missing base tile ends in the caught
     * NullPointerException and returns -1.
     */
    public float distanceFrom(TileActor tileActor) {
        double distance;
        try {
            float x_coord = tileActor.isoX - this.getBasePrimaryTile().isoX;
            float y_coord = tileActor.isoY - this.getBasePrimaryTile().isoY;
            distance = Math.sqrt(x_coord * x_coord + y_coord * y_coord);
        } catch (NullPointerException e) {
            return -1;
        }
        return (float) distance;
    }

    /**
     * Drops both shared layout arrays; the next accessor call builds new empty groups.
     */
    public static void disposeOnFinish() {
        freeBaseTileLayouts = null;
        obstructedBaseTileLayouts = null;
    }

}
