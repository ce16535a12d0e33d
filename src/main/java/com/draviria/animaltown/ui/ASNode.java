/*
 * Draws one quest node of an asset-sale series inside the play popup. Each node shows the quest
 * asset's icon, sized by tile width. It can also show a claim button, a buy button, and a callout
 * with the icon of the first unfinished task. The node is its own click listener for itself, its
 * buttons and its callout, and click dispatches on widget id. The first tap on an enabled node
 * shows the callout and asks the parent to load that quest's dialogue. A second tap while the
 * callout is visible opens ASSaleTaskPopup, whose close calls onClose to hide both again.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;

public class ASNode extends VerticalContainer implements IClickListener {
    /**
     * Gates only taps on the node itself. Buy and claim clicks are handled whatever this flag
     * says.
     */
    boolean isDisabled = false;
    AssetSalePlayPopup parent;
    Container callout;
    Quest quest;
    Asset asset;
    TextureAssetImage img;
    ASSeries asSeries;

    public ASNode(AssetSalePlayPopup assetSalePlayPopup, TextureAsset icon, Quest quest, ASSeries asSeries) {
        super(WidgetId.AS_NODE);
        this.asSeries = asSeries;
        this.parent = assetSalePlayPopup;
        this.quest = quest;
        // Used by the buy button and to choose the callout height.
        this.asset = ASSeries.getAsset(quest);
        img = new TextureAssetImage(icon, Asset.getDefaultMarketAsset(), true);

        // ---------- Scaling asset icon according to the asset's tile width

        Asset ast = ASSeries.getAsset(quest);
        float offset ;
        // The sale's last quest gets a fixed icon position and skips the tile-based scaling.
        if(quest.isAssetSaleLastQuest()) {
            img.setY(AssetConfig.scale(17));
            img.setX(AssetConfig.scale(-35));
        }else {
            // Narrower assets get a larger negative scale adjustment: -0.3 for 1 tile, -0.15 for 2
            // tiles and -0.05 for wider assets.
            if(ast.numTilesX == 1){
                img.scale(-.3f);
                offset = 0;
            }else if(ast.numTilesX == 2){
                img.scale(-.15f);
                offset = 1;
            }else{
                img.scale(-.05f);
                offset = 1;
            }

            // A series with more than six quests gets a further -0.1 scale adjustment.
            if(asSeries.quests.size() > 6){
                img.scale(-.1f);
            }
            // Example: a 1-tile asset has offset 0 and x = scale(-45), while a 2-tile asset has x
            // = scale(-45 - 20) = scale(-65).
            img.setX(AssetConfig.scale(-45-offset*20));
        }
        addActor(img);
        
        // The buy button appears only on the last quest, and only once the whole series is
        // complete.
        if(quest.isAssetSaleLastQuest() && asSeries.isComplete()){
            addBuyButton();
        }
        addClaimButtons();
        
        setListener(this);
        setTouchable(Touchable.enabled);
        addListener(getListener());
        // addCallout activates the callout, so it is deactivated right away; nodes then start with
        // no visible callout until tapped.
        addCallout();
        if(null != callout)
            callout.deactivate();

    }
    
    /**
     * Adds nothing unless claims are pending. The label is "claim" for one claim and, for example,
     * "claim X3" for three.
     */
    protected void addClaimButtons() {
        int pendingClaims = ASSeries.getPendingClaims(ASSeries.getAsset(quest));
        if(pendingClaims > 0) {
            String btnText = pendingClaims > 1 ? "claim X" + pendingClaims : "claim";
            Container btn = new Container(WidgetId.CLAIM_BUTTON);
            btn.addTextButton(ButtonSize.XS, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, null, btnText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_10_CUSTOMBROWN), true);
            btn.addListener(getListener());
            btn.setListener(this);
            addActor(btn);        
        }
    }
    
    protected void addBuyButton(){
        Container conBtn = new Container();
        VerticalButtonView buyButton = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, asset.getAssetCost()+"" + "  ", this, KiwiGame.getSkin(), WidgetId.BUY_BUTTON);
        conBtn.add(buyButton);
        // Moves the buy container down when a claim button is also added to this node.
        if(ASSeries.getPendingClaims(asset) > 0) 
            conBtn.setY(AssetConfig.scale(-33));
        addActor(conBtn);
    }
    
    public void enable() {
        isDisabled = false;
    }

    public void disable() {
        isDisabled = true;
        // Also fades the icon. enable only clears the flag.
        img.fade();
    }
    
    public void markAsSkipped() {
    	img.darken();
    }
    
    
    
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case BUY_BUTTON:
                // If JamPopup.show returns true, the purchase stops here and nothing is logged.
                if(JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET, "", ""))
                    return;
                ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "buy", quest.id, new HashMap<String, String>());
                // The play popup is stashed before the purchase starts.
                AssetSalePlayPopup.stashPlayPopup();
                asset.startPurchase();
                break;
            case AS_NODE:
                // Taps on the last quest's node are ignored; that node offers only buy and claim.
                if(quest.isAssetSaleLastQuest()) {
                    break;
                }
                if (!isDisabled) {
                    // The parent is first asked to clear callouts on the other nodes.
                    parent.removeCallOutFromOtherNodes(this);
                    if(callout.isVisible()) {
                        ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "callout", quest.id, new HashMap<String, String>());
                        PopupGroup.getInstance().addPopUp(new ASSaleTaskPopup(this, quest, asSeries));
                    } else {
                        parent.hideDialogContainer();
                        ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "node", quest.id, new HashMap<String, String>());
                        callout.activate();
                        parent.initializeDialogueBox(quest);
                    }
                }
                break;
                
            case CLAIM_BUTTON:
                ASSeries.checkAndShowClaimBuildingPopup(ASSeries.getAsset(quest), asSeries, quest);
                // Unlike the other clicks, this logs the asset id with no extra parameters.
                ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "claim", ASSeries.getAsset(quest).id, null);
                break;
        }
    }

    /**
     * The callout is built only once per node and attached above it. Its icon is 54x54, padded at
     * the top-left, and added only if some task is unfinished.
     */
    private void addCallout() {
        TextureAsset calloutTA = getCalloutIcon();
        if (callout == null) {
            callout = new Container(UiAsset.CALLOUT_BG, WidgetId.OBSTACLE_CALLOUT.setSuffix(quest.id));
            callout.attach(this, RelativePosition.TOPCENTER);
            if (calloutTA != null) {
                callout.add(new TextureAssetImage(calloutTA)).expand().top().left().pad(AssetConfig.scale(5), AssetConfig.scale(8), 0, 0).width(AssetConfig.scale(54)).height(AssetConfig.scale(54));
            }
            callout.setListener(this);
            callout.addListener(callout.getListener());
            
            // Single-tile assets put the callout at 80 scaled units up; all others use 110.
            int y = asset.numTilesX ==1 ? 80 : 110;
            callout.setY(AssetConfig.scale(y)+img.getHeight()*0);
            addActor(callout);
        }
        callout.activate();
    }

    /**
     * Returns the icon of the first unfinished task in task order, or null when every task is
     * done.
     */
    private TextureAsset getCalloutIcon() {
        TextureAsset ta = null;
        for (QuestTask task : quest.getQuestTasks()) {
            if (!task.isCompleted()) {
                ta = task.getQuestTaskIcon();
                break;
            }
        }
        return ta;
    }
    
    /**
     * Called by ASSaleTaskPopup when its close button is pressed.
     */
    public void onClose(){
    	callout.deactivate();
    	parent.hideDialogContainer();
    }
}
