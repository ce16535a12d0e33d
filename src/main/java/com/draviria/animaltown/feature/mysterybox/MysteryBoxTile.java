/*
 * Builds one flippable card for a mystery-box ticket inside the mystery box popup, and handles
 * buying that ticket. The front face shows the ticket name, its image, a cost button and a flip
 * button. The back face shows two description lines. initializeLayout builds the front face first,
 * because the back face sizes its labels from it. Clicks arrive through click. The flip runs in
 * two halves: animate squeezes the card, and onActionCompleted swaps the faces and then widens it
 * again. A purchase either spends an in-game resource through the server or goes through in-app
 * billing.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MysteryBoxTile extends VerticalContainer implements ActionCompleteListener
{
    MysteryBoxTicket               mysteryBoxTicket;
    private MysteryBoxPopup        parentWidget;

    /**
     * Both faces are stacked at the same position, and only one of them is visible at a time; flip
     * toggles which one.
     */
    Container                      front, back;
    Action                         moveAction;
    /**
     * Tracks which face is showing: false means the front is visible and true means the back is
     * visible.
     */
    boolean flipped = false;
    /**
     * These are copied from the front face once the layout is built; the flip animation uses half
     * of tileWidth as its horizontal shift.
     */
    float                          tileWidth       = 0;
    float                          tileHeight      = 0;
    Label                          descLabel;
    private Button sendButton;

    public MysteryBoxTile(MysteryBoxPopup parentView, MysteryBoxTicket mysteryBoxTicket)
    {
        super(WidgetId.MYSTERY_BOX_TILE);
        this.parentWidget = parentView;
        this.mysteryBoxTicket = mysteryBoxTicket;
        initializeLayout();
    }

    /**
     * Both faces get the same scaled 210x293 size and the same background, and the back starts
     * hidden. The front must be assigned before initializeBackView runs, since that method reads
     * front.getWidth(). setTransform(true) lets the scale actions in animate take effect on the
     * tile's children.
     */
    public void initializeLayout()
    {
       front = new com.draviria.core.ui.basic.Container(WidgetId.MYSTERY_BOX_TILE, AssetConfig.scale(210), AssetConfig.scale(293));
        
        front.setTouchable(Touchable.enabled);
        front.addListener(getListener());
        front.setBackground(UiAsset.SPECIAL_ITEM_TILE);
        back = new com.draviria.core.ui.basic.Container(WidgetId.MYSTERY_BOX_FLIP, AssetConfig.scale(210), AssetConfig.scale(293));
        back.setTouchable(Touchable.enabled);
        back.addListener(getListener());
        back.setBackground(UiAsset.SPECIAL_ITEM_TILE);
        back.setVisible(false);
        initializeFrontView(front);
        initializeBackView(back);
        addActor(front);
        addActor(back);
        setTransform(true);
        setSize(front.getWidth(), front.getHeight());
        tileWidth = front.getWidth();
        tileHeight = front.getHeight();
    }

    /**
     * Picks the icon by checking in priority order: a non-empty product id, then an axe cost, then
     * a gold cost, then a silver cost. For example, a plan with no product id, an axe cost of 0
     * and a gold cost of 5 gets SHOP_GOLD_COST. A null plan, or a plan with no positive cost,
     * falls back to RESOURCE_BUY_BUTTON.
     */
    private UiAsset getCostIcon()
    {
        if(mysteryBoxTicket.getPlan() != null){
            Plan plan = mysteryBoxTicket.getPlan();
            if(plan.productIdentificationNumber != null && plan.productIdentificationNumber.length() > 0){
                return UiAsset.RESOURCE_BUY_BUTTON;
            }
            if (plan.getCostAxe() > 0) {
                return UiAsset.SHOP_AXE_COST;
            }
            if (plan.getCostGold() > 0) {
                return UiAsset.SHOP_GOLD_COST;
            }
            if (plan.getCostSilver() > 0) {
                return UiAsset.SHOP_COIN_COST;
            }
        }
        return UiAsset.RESOURCE_BUY_BUTTON;
    }
    
    /**
     * Unlike getCostIcon, this looks up the plan again from the game DB by the ticket's feature
     * subtype and uses the first match. A plan with a product id is shown as "$" plus its actual
     * cost, any other plan as its bare cost, and an empty result as "$1.99".
     */
    private String getCostText()
    {
        List<Plan> collect =  AssetHelper.getPlanByID(mysteryBoxTicket.featureMedaData.featureSubType, GenericDbHelper.DbType.GAME_DB);
        if(collect.size() != 0){
            Plan plan = collect.get(0);
            if(plan.productIdentificationNumber != null && plan.productIdentificationNumber.length() > 0){
               return "$"+plan.getActualCost();
            }
            return (""+plan.getCost());
        }
        return "$1.99";
    }
    
    private void initializeFrontView(com.draviria.core.ui.basic.Container frontContainer) 
    {
        String tileName = mysteryBoxTicket.getName();
        // This local label shadows the descLabel field, so that field is never set here.
        Label descLabel = new Label(tileName, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN));
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.center);
        // The name label fills the top cell, 20 scaled units narrower than the face, with 10 of
        // those as right padding.
        frontContainer.add(descLabel).expand().top().width(frontContainer.getWidth()-AssetConfig.scale(20)).padRight(AssetConfig.scale(10));
        frontContainer.row();
        TextureAssetImage image = new TextureAssetImage(TextureAsset.get(MysteryBoxConfig.assetSubfolder + mysteryBoxTicket.getImageName(), true));
        // The image is added as a free actor rather than a table cell, so it is centred by hand
        // and does not push the cost button down.
        frontContainer.addActor(image);
        image.setPosition(frontContainer.getWidth()/2 - image.getWidth()/2, frontContainer.getHeight()/2 - image.getHeight()/2);
        com.draviria.core.ui.basic.Container container = new com.draviria.core.ui.basic.Container();
        container.addTextButton(getCostIcon(), WidgetId.SHOP_BUY_BUTTON, ""+getCostText(), UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)),false);
        // The cost button sits in the next table row, 20 scaled units above the bottom edge.
        frontContainer.add(container).padBottom(AssetConfig.scale(20));
        frontContainer.row();
        // The flip button carries MYSTERY_BOX_FLIP and listens itself, so a press on it reaches
        // click and starts animate.
        com.draviria.core.ui.basic.Container flipButton = new com.draviria.core.ui.basic.Container(WidgetId.MYSTERY_BOX_FLIP);
        flipButton.addListener(getListener());
        flipButton.addButton(UiAsset.FLIP_BUTTON, UiAsset.FLIP_BUTTON, WidgetId.MYSTERY_BOX_FLIP);
        frontContainer.addActor(flipButton);
        // The flip button is placed absolutely, 40 scaled units in from the right edge and 80 up
        // from the bottom.
        flipButton.setPosition(frontContainer.getWidth() - AssetConfig.scale(40), AssetConfig.scale(80));
    }

    private void initializeBackView(com.draviria.core.ui.basic.Container backContainer) 
    {
        String backDescription2 = mysteryBoxTicket.getBackDescription2();
        Label descLabel2 = new Label(backDescription2, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        descLabel2.setWrap(true);
        descLabel2.setAlignment(Align.center);
        // Both back labels take their widths from the front face (minus 30 and minus 25 scaled
        // units), so the two faces wrap text to matching widths.
        backContainer.add(descLabel2).padTop(AssetConfig.scale(35)).width(front.getWidth()-AssetConfig.scale(30)).padRight(AssetConfig.scale(10));
        backContainer.row();
        String desc = mysteryBoxTicket.getBackDescription3();
        Label descLabels = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        descLabels.setWrap(true);
        descLabels.setAlignment(Align.center);
        backContainer.add(descLabels).padTop(AssetConfig.scale(40)).width(front.getWidth()-AssetConfig.scale(25)).padRight(AssetConfig.scale(10));
        backContainer.row();
        // Anchors the two rows to the top of the back face instead of centring them vertically.
        backContainer.top();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);
    }

    /**
     * First half of the flip. Over 0.15 s the tile moves right by half its width while its x scale
     * shrinks to 0.01. For a 210-wide tile that is a shift of 105. The tile is passed as the
     * listener, and onActionCompleted performs the second half.
     */
    public void animate()
    {
        moveAction = Actions.parallel(Actions.moveBy(tileWidth /2, 0, .15f), 
                Actions.scaleTo(0.01f, 1, .15f));
        addAction(moveAction, this);
    }
    
    /**
     * Runs at the midpoint of the flip, when the tile is nearly edge-on. It swaps the visible face
     * and reverses the first half: it moves back by -tileWidth/2 and restores scale 1. The tile
     * therefore ends where it started, now showing the other face. Passing null as the listener
     * stops this from calling back into itself.
     */
    @Override
    public void onActionCompleted(Action action)
    {
        flip();
        moveAction = Actions.parallel(Actions.moveBy(-tileWidth /2, 0, .15f), 
                Actions.scaleTo(1f, 1, .15f));
        addAction(moveAction, null);
    }

    public void flip()
    {
        if(flipped){
            front.setVisible(true);
            back.setVisible(false);
        }else {
            front.setVisible(false);
            back.setVisible(true);
        }
        flipped = !flipped;
    }

    /**
     * A plan with a cost resource is paid in-game. The actual spend happens only when
     * JamPopup.show returns false. A plan without a cost resource but with a product id goes to
     * purchasePlan. A null plan does nothing.
     */
    private void checkAndPurchaseTicket(){
        if(mysteryBoxTicket.getPlan() != null && mysteryBoxTicket.getPlan().getCostResource() != null ){
            DbResource.Resource costResource = mysteryBoxTicket.getPlan().getCostResource();
            int plantCost = mysteryBoxTicket.getPlan().getCost();
            boolean showPopup = JamPopup.show(null, costResource, plantCost, JamPopup.JamPopupSource.MYSTERY_BOX_TICKET, "", "",false);
            if(!showPopup){
                Map<DbResource.Resource, Integer> resourceDifferenceMap = User
                        .getNewResourceDifferenceMap();
                // The cost is stored as a negative delta; a cost of 50 becomes -50 for that
                // resource.
                resourceDifferenceMap.put(costResource, plantCost * -1);
                
                Map rewardStringMap = new HashMap();
                // The session id is the current epoch time as a string, so each purchase gets its
                // own value.
                rewardStringMap.put("session_id", ""+Utility.getCurrentEpochTime());
                rewardStringMap.put("minigame_source", parentWidget.getMinigameSource());
                rewardStringMap.put("minigame_id", MysteryBoxConfig.minigame_id);
                rewardStringMap.put("category", MysteryBoxConfig.category);
                rewardStringMap.put("mode", "purchased");
                rewardStringMap.put("activity_type", "invest");
                rewardStringMap.put("item_type_1","1");
                
                // The same delta map is first sent to the server with the collectable update and
                // then applied to the local counts. After that the controller is told the plan was
                // bought, and the popup is stashed.
                ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, mysteryBoxTicket.getTicketId(), 1, 1, resourceDifferenceMap, true, rewardStringMap);
                User.updateResourceCount(resourceDifferenceMap);
                MysteryBoxController.checkOnPlanPurchaseSuccess(mysteryBoxTicket.getPlan());
                parentWidget.stash(false);
            }
        }else{ // no cost resource: the plan is bought through in-app billing
            if(mysteryBoxTicket.getPlan() != null && mysteryBoxTicket.getPlan().productIdentificationNumber != null){
                purchasePlan();
            }
        }
    }
    
    /**
     * The two checks are independent. With market purchases enabled, a billing request is sent
     * only if a billing manager exists. With them disabled, the plan's success handler runs
     * directly with null details. So when billing is enabled but the manager is null, nothing
     * happens.
     */
    public void purchasePlan(){
        Plan plan = mysteryBoxTicket.getPlan();
        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            // The purchase payload is the mystery-box popup source name followed by three empty
            // comma-separated fields.
            KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, JamPopup.JamPopupSource.MYSTERY_BOX_TICKET.getName() + ",,,");
        }
        if (!Config.MARKET_PURCHASE_ENABLED) {
            plan.onPlanPurchaseSuccess(false, null, null, null, null, null);
        }   
    }
    
    /**
     * The front face carries MYSTERY_BOX_TILE, so tapping it starts a purchase. The back face and
     * the flip button carry MYSTERY_BOX_FLIP, so tapping either of them flips the card. Any other
     * id is ignored after the superclass handles it.
     */
    @Override
    public void click(IWidgetId widgetId)
    {
        super.click(widgetId);
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
        case MYSTERY_BOX_TILE:
            checkAndPurchaseTicket();
            break;
        case MYSTERY_BOX_FLIP:
            animate();
            break;
        default:
            break;
        }
    }
}
