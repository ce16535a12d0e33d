/*
 * Shows one ingredient of a craft recipe as a two-sided tile that flips when tapped. The
 * constructor resolves the required item from its id. It builds a front with the item name and
 * either an owned/required count (plus a gold skip button when there is a cost) or a complete
 * stamp. It builds a back with the description and an optional Go button, then attaches only the
 * front. A tap starts an upward squash action, and when that finishes, onActionCompleted swaps the
 * sides and plays the reverse action. Paying with gold charges the skip cost, grants the missing
 * quantity, refreshes the count area and asks the popup to re-check its main button.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CommonTask;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class CraftitemTileUI extends ActionGroup implements IClickListener, ActionCompleteListener {
    /**
     * Tile background file name; it is joined with itemTilePath in getItemTile.
     */
    private static String itemTileName = "itemtile.png";
    private static String itemTilePath = "ui/backgrounds/";
    /**
     * Resource charged for skipping; the click handler checks the balance of this resource and
     * onBuyGold debits gold.
     */
    DbResource.Resource resource = DbResource.Resource.GOLD;
    Craftitem craftitem;
    /**
     * Right-hand area of the front view, holding either the count label and skip button or the
     * complete stamp; both initializeFrontView and placeCompleteStamp rebuild its children.
     */
    VerticalContainer toggleVerticalContainer = new VerticalContainer();
    VerticalButtonView verticalButtonView;
    /**
     * True while the back container is the attached child; flip toggles it together with the swap.
     */
    boolean flipped = false;
    /**
     * Last tile action started here; the click handler resets it and reads the running action to
     * decide whether a new animation may start.
     */
    Action moveAction;
    Container front;
    Container back;
    IGameItem requiredItem;
    Label valueLabel;
    /**
     * Each init method overwrites this, and since initializeBackView runs after
     * initializeFrontView, after construction it refers to the back view's icon.
     */
    private TextureAssetImage iconImage = null;
    CraftPopup craftPopup;

    public CraftitemTileUI(Craftitem craftitem, String id, CraftPopup craftPopup, String state) {
        setName(state);
        this.craftitem = craftitem;
        this.craftPopup = craftPopup;
        // Ids ending in "collectable" are looked up as collectables and all others as resources,
        // so the id suffix alone decides which table is searched.
        if (id.endsWith("collectable"))
            requiredItem = Collectable.findById(id);
        else requiredItem = DbResource.findById(id);
        // Each side gets its own container and its own UiAsset instance, because getItemTile
        // builds a new one per call.
        front = new Container(getItemTile(), WidgetId.CRAFTITEM_TILE_UI);
        back = new Container(getItemTile(), WidgetId.CRAFTITEM_TILE_UI);
        front.setTouchable(Touchable.enabled);
        back.setTouchable(Touchable.enabled);
        initializeFrontView(front);
        initializeBackView(back);
        // Both sides report clicks to this tile under CRAFTITEM_TILE_UI, so a tap on either side
        // reaches the same case in click.
        back.setListener(this);
        back.addListener(back.getListener());
        front.setListener(this);
        front.addListener(front.getListener());

        // Only the front is attached at first, matching flipped being false.
        addActor(front);
    }

    public boolean isCollectable() {
        return IGameItem.GameItemType.COLLECTABLE == requiredItem.getGameItemType();
    }

    /**
     * Background region is 512 by 90 at the image origin.
     */
    private UiAsset getItemTile() {
        return new UiAsset(itemTilePath + itemTileName, 0, 0, 512, 90, false);

    }

    /**
     * Exactly one side is a child at any time; the branch removes the visible one and adds the
     * other before the flag is inverted.
     */
    public void flip() {
        if (flipped) {
            removeActor(back);
            addActor(front);
        } else {
            removeActor(front);
            addActor(back);
        }
        flipped = !flipped;
    }

    private TextureAssetImage getImage() {
        return new TextureAssetImage(requiredItem.getDooberTextureAsset(), requiredItem.getDefaultDooberTextureAsset(), true);
    }

    private void addImageIcon(Container container) {
        iconImage = getImage();
        iconImage.setInputListener(null);
        iconImage.setX(AssetConfig.scale(27));
        iconImage.setY(AssetConfig.scale(21));
        container.addActor(iconImage);
    }

    public TextureAssetImage getIcon() {
        return iconImage;
    }

    private String getBackDescription() {
        return requiredItem.getDescription();
    }

    private String getFrontDescription() {
        return requiredItem.getName();
    }

    public int getCurrentQuantity() {
        return requiredItem.getUserCurrentQuantity();
    }

    public int getRequiredQuantity() {
        return craftitem.getQuantity(requiredItem.getId());
    }

    /**
     * Gold needed to buy the missing units, never negative. Example: required 5, owned 2, purchase
     * cost 3 gives (5-2)*3 = 9; owned 7 gives a diff of -2, clamped to 0, so the cost is 0.
     */
    public int getSkipCost() {
        int quantityDiff = getRequiredQuantity() - getCurrentQuantity();
        if (quantityDiff <= 0) quantityDiff = 0;
        return quantityDiff * requiredItem.getPurchaseCost();
    }

    private void initializeBackView(Container container) {
        iconImage = getImage();
        iconImage.setInputListener(null);
        iconImage.setX(AssetConfig.scale(15));
        iconImage.setY(AssetConfig.scale(25));
        container.addActor(iconImage);
        Label label = new IntlLabel(getBackDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
        label.setWrap(true);
        label.setAlignment(Align.left);
        // The left padding of 90 keeps the wrapped description clear of the icon placed at x 15.
        container.add(label).expand().center().padLeft(AssetConfig.scale(90)).padBottom(AssetConfig.scale(20)).left().minWidth(AssetConfig.scale(320));
        // The Go button appears only for collectables that have a source asset to pan to;
        // resources never get one.
        if (requiredItem instanceof Collectable && Collectable.getCollectableSourceAsset(requiredItem.getId()) != null) {
            container.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_GO_TO_ASSET, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(-12));
        }
    }

    private void initializeFrontView(Container container) {
        iconImage = getImage();
        iconImage.setInputListener(null);
        iconImage.setX(AssetConfig.scale(15));
        iconImage.setY(AssetConfig.scale(25));
        container.addActor(iconImage);
        Label label = new IntlLabel(getFrontDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
        label.setWrap(true);
        label.setAlignment(Align.left, Align.left);
        container.add(label).expand().center().padBottom(AssetConfig.scale(30)).padLeft(AssetConfig.scale(100)).left().minWidth(AssetConfig.scale(290));
        // The count label is created only when the item is short. If the tile starts complete,
        // valueLabel stays null and only the stamp is shown.
        if (!isCountSufficient()) {
            valueLabel = new Label(getCurrentQuantity() + "/" + getRequiredQuantity(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN, true));
            valueLabel.setAlignment(Align.center);

            // The skip cost can be 0 while the count is short, when the purchase cost is 0; then
            // only the label is shown, with extra bottom padding in place of the button.
            if (getSkipCost() > 0) {
                toggleVerticalContainer.add(valueLabel).expand().top().padRight(AssetConfig.scale(-92));
                verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" + getSkipCost(), this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
                verticalButtonView.setListener(this);
                // With parent events turned off, a tap on the skip button is handled as
                // GOLD_BUY_BUTTON and is not also treated as a tile tap that would flip the card.
                verticalButtonView.getListener().setReceiveParentEvents(false);
                verticalButtonView.addListener(verticalButtonView.getListener());

                TransformableContainer effectContainer = new TransformableContainer(verticalButtonView);
                toggleVerticalContainer.add(effectContainer).expand().padBottom(AssetConfig.scale(18)).padRight(AssetConfig.scale(-92));
            } else {
                toggleVerticalContainer.add(valueLabel).expand().top().padBottom(AssetConfig.scale(40)).padRight(AssetConfig.scale(-80));
            }
        } else {
            Image img = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
            // placeCompleteStamp looks for this name to decide whether a stamp is already present.
            img.setName("completestamp");
            // Clearing first leaves the stamp as the only child of the count area.
            toggleVerticalContainer.clear();
            img.setX(0);
            img.setY(AssetConfig.scale(-24));
            toggleVerticalContainer.addActor(img);
        }
        container.add(toggleVerticalContainer).expand().right().padRight(AssetConfig.scale(115));
    }

    public boolean isCountSufficient() {
        return getCurrentQuantity() >= getRequiredQuantity();
    }

    private void placeCompleteStamp() {
        Image completeStamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
        SnapshotArray<Actor> children = toggleVerticalContainer.getChildren();
        // begin() returns a snapshot that stays valid while children change, and each begin() must
        // be matched by end(), including on the early return.
        Actor actors[] = children.begin();
        for (int i = 0, n = children.size; i < n; i++) {
            Actor actor = actors[i];
            if (actor.getName() != null && actor.getName().equals("completestamp")) {
                children.end();
                return;
            }
        }
        children.end();
        // Drops the count label and skip button before the stamp is added.
        toggleVerticalContainer.clear();
        completeStamp.setX(0);
        completeStamp.setY(AssetConfig.scale(20));
        toggleVerticalContainer.addActor(completeStamp);
    }

    public void animate(String state) {
        // Over 0.15 s the tile rises 55 units and its height shrinks to 1%. This tile is the
        // completion listener, so onActionCompleted does the flip while the tile is almost flat.
        addAction(moveAction = Actions.parallel(Actions.moveBy(0, 55, .15f), Actions.scaleTo(1.0f, 0.01f, .15f)), this);
    }

    @Override
    public void doubleClick(IWidgetId widgetId) {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CRAFTITEM_TILE_UI:
                // The tile animates only when it has no action running, so taps during the squash
                // or the return are ignored.
                moveAction = null;
                if (getActions().size > 0) moveAction = getActions().first();
                if (moveAction == null) animate(getName());
                break;
            case GOLD_BUY_BUTTON:
                // If the player lacks the full skip cost, the jam popup opens with that cost and
                // nothing is charged or granted.
                if (User.getResourceCount(resource) < getSkipCost()) {
                    JamPopup.show(null, resource, getSkipCost(), JamPopup.JamPopupSource.CRAFT_ASSET, "", "");
                    return;
                }
                onBuyGold();
                break;
            case QUEST_ICON_GO_TO_ASSET:
                CommonTask.searchAndPanToCollectableSourceAsset(craftPopup.popupWidgetName(), requiredItem.getId());
                // The craft popup is stashed after the pan request so the map is visible.
                craftPopup.stash();
                break;
            default:
                break;
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    public void updateValue(int count) {
        // When the count is enough, the count area switches to the stamp. Otherwise the label is
        // rewritten from the current quantities, with spaces around the slash.
        if (isCountSufficient()) {
            placeCompleteStamp();
        } else
            valueLabel.setText("" + getCurrentQuantity() + " / " + getRequiredQuantity());
    }

    public void onBuyGold() {
        Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
        // The debit is computed before the item is added. After the add, getSkipCost would return
        // 0, so reversing these steps would charge nothing.
        resourceMap.put(DbResource.Resource.GOLD, getSkipCost() * -1);
        if (getRequiredQuantity() > getCurrentQuantity())
            requiredItem.addToUserGameItem(getRequiredQuantity() - getCurrentQuantity(), resourceMap, JamPopup.JamPopupSource.CRAFT_ASSET, craftPopup.craftActor.userAsset.getAsset().id);
        // The gold debit is applied to the user's resources only after the item grant has been
        // given the same map.
        User.updateResourceCount(resourceMap);
        // Quantities are read again after the grant, so a full purchase leaves a diff of 0 and
        // shows the stamp.
        updateValue(getRequiredQuantity() - getCurrentQuantity());
        craftPopup.checkAndToggleMainButton();
    }

    @Override
    public void onActionCompleted(Action action) {
        flip();
        // Runs after the upward squash: the sides are swapped, then the tile moves back down 55
        // and returns to full scale. The null listener keeps this return motion from flipping the
        // tile again.
        addAction(moveAction = Actions.parallel(Actions.moveBy(0, -55, .15f), Actions.scaleTo(1.0f, 1.0f, .15f)), null);
    }

}
