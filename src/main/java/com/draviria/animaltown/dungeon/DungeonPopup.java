/*
 * Shows the dungeon exploration mini-game as a full-screen popup: a 5 by 5 grid of thicket tiles
 * laid over a Maze that decides what each tile holds. The first tap on a tile moves the sword
 * callout onto it. A second tap spends the configured resource, hides the tile and asks the maze
 * to explore it. The maze answers through the MazeActionListener callbacks, which show a snake
 * trap, a reward popup or nothing, and then refresh tile locks and check whether the board is
 * finished. The resetFlag and finalReward fields, set by checkAndUnlockMines, decide whether a
 * confirmation answer closes the popup or opens a new board.
 */
package com.draviria.animaltown.dungeon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.AssetRewardPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DungeonPopup extends PopUp implements IClickListener, ActionCompleteListener, MazeActionListener, IGenericConfirmationPopup {

    public static GenericConfirmationPopup confirmPopup = null;
    /**
     * Preference key for the persistent play counter, which the constructor reads and every
     * dungeon_explore event carries.
     */
    public static String PLAY_COUNT = "dungen_play_count";
    public static DungeonPopup instance = null;


    PopupDefinition popDef = null;
    public Container container = null;

    //Assets
    TextureAssetImage paneBg;
    SwordAssetImage swordCallout = null;
    /**
     * Tile most recently paid for. The trap, neutral and reward callbacks read its position for
     * event logging and for placing the trap animation.
     */
    MineAsset lastMine = null;

    int playCount = 0;
    /**
     * Set when no reward tile is left, so confirming the restart prompt opens a fresh board; the
     * close button clears it.
     */
    boolean resetFlag = false;
    /**
     * Set when the last explored tile holds the final reward; confirming then also opens a fresh
     * board.
     */
    boolean finalReward = false;
    /**
     * Whether this board was opened by a restart; it only changes the popup_source that
     * getExtraParams reports.
     */
    boolean reset;
    DbResource.Resource res = null;
    /**
     * Cost of one exploration in units of res, parsed from the popup definition.
     */
    int quantity = 0;
    Maze maze;
    /**
     * Indexed by maze position 0 to 24 and filled by addMines.
     */
    MineAsset[] mineAssets;
    SpriteAsset trapAnimationAsset;
    TextureAssetImage snakeImg;

    public DungeonPopup(boolean reset) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.DUNGON_POPUP);
        confirmPopup = null;
        instance = null;
        this.reset = reset;
        // Generated first because addMines and checkAndUnlockMines query it; it receives this
        // popup as its listener.
        maze = MazeGenerator.generateMaze(5, 5, this);
        popDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_POPUP.name());
        mineAssets = new MineAsset[25];
        // Must run before initAssets, which chooses the callout image from res.
        initializeCost();
        initAssets();
        // Creates container, which addMines needs before it can add tiles.
        this.initLayout();
        this.addMines();
        setListener(this);
        // Needs both the mines and the maze, so it runs after addMines; it can already queue the
        // restart prompt if the maze has no reward tile.
        checkAndUnlockMines(); //post init layout
        // The snake animation is loaded once and reused for every trap; it stays detached until
        // onTrap adds it.
        trapAnimationAsset = SpriteAsset.get("ui/exploration_mine/snake1.txt",null ,0,0, 4,false, false);
        trapAnimationAsset.load();
        snakeImg = new TextureAssetImage(trapAnimationAsset);
        snakeImg.setAnimating(false);
        // Increments the stored play counter and keeps the new value for event logging.
        playCount = User.increateAndGetPreference(PLAY_COUNT);

    }



    private void initializeCost() {
        // announcerImage holds NAME:QUANTITY; for example GOLD:50 gives res GOLD and quantity 50.
        String[] val = popDef.announcerImage.split(":");
        //val[0] denotes resource name & val[1] denotes quantity
        res = DbResource.findByResourceId(val[0]);
        quantity = Integer.parseInt(val[1]);
    }

    private void addMines() {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                TextureAsset randomAsset = getRanomMineAsset();
                // i is the column and j the row, and position = 4 - j + 5i, so i=0,j=0 gives 4 and
                // i=2,j=1 gives 13. Each of the 25 positions gets exactly one tile, and the lowest
                // row holds the highest index of each column.
                int position = 4 - j + ((5 * i));
                MineAsset ma = new MineAsset(randomAsset, position, false);
                mineAssets[position] = ma;
                ma.setX(AssetConfig.scale(i * 130 + 70));
                ma.setY(AssetConfig.scale(j * 70 + 10));
                ma.scale(-0.3f);
                container.addActor(ma);
            }
        }
        swordCallout.setVisible(false);
        swordCallout.setTouchable(Touchable.disabled);
        // Added after the tiles so the callout draws above them; it stays hidden until a first
        // tap.
        container.addActor(swordCallout);
    }

    private TextureAsset getRanomMineAsset() {
        return UiAsset.THICKET.getAsset();
    }

    private void initAssets() {
        // A gold cost uses the gold callout; any other resource uses the axe callout.
        if(res == DbResource.Resource.GOLD) {
            swordCallout = new SwordAssetImage(UiAsset.NEW_CALLOUT_GOLD.getAsset());

        } else {
            swordCallout = new SwordAssetImage(UiAsset.NEW_CALLOUT_AXE.getAsset());

        }
    }

    public void initLayout() {
        Container c1 = initTitleAndCloseButton(popDef.title, UiAsset.CLOSE_BUTTON, true).getWidget();
        c1.getCells().get(0).padTop(AssetConfig.scale(-5f)).padLeft(AssetConfig.scale(50f));
        initBackground();
    }

    public void initBackground() {
        container = new VerticalContainer(UiAsset.BACKGROUND_FULLSCREEN_WINDOW, WidgetId.MINE_EXPLORATION_POPUP);
        // Centres the board horizontally within the popup.
        container.setX((getWidth() - container.getWidth())/2);
        container.setY(AssetConfig.scale(30f));
        addActor(container);
        container.setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // Both flags are cleared so that confirming the leave prompt only closes the popup
                // instead of starting a new board.
                resetFlag = false;
                finalReward = false;
                PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, "DUNGON_POPUP_CONFIRMATION");
                // Asks for confirmation only once at least one tile is explored and the prompt is
                // defined; otherwise the popup closes at once.
                if(popupDef != null && maze.getExloredCount() > 0) {
                    PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, popupDef.title, popupDef.description));
                } else {
                    stash(true);
                }
                break;
        }
        // Any click on the popup hides the sword callout.
        swordCallout.deactivate();

    }

    private void checkAndUnlockMines() {
        for (int i = 0; i < 25; i++) {
            // Locked tiles are dimmed and all others restored, so every tile is refreshed after
            // each maze change.
            if (!mineAssets[i].isLocked()) {
                mineAssets[i].unlock();
            } else {
                mineAssets[i].lock();
            }
        }

        // An exhausted board takes precedence over the final-reward check. lastMine is null before
        // the first exploration, so a fresh board never shows the continue prompt.
        if(!maze.anyRewardTileLeft()) {
            resetFlag = true;
            PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, "DUNGON_POPUP_RESTART");
            if(popupDef != null) {
                PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, popupDef.title, popupDef.description));
            }
        } else if(lastMine != null && maze.isFinalRewared(lastMine.position)) {
            finalReward = true;
            PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, "DUNGON_POPUP_START_CONTINUE");
            if(popupDef != null) {
                PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, popupDef.title, popupDef.description, "Restart", "Continue"));
            }
        }

    }

    @Override
    public void attach(Actor actor, RelativePosition relativePosition) {
        super.attach(actor, relativePosition);
    }

    /**
     * Completing a listened action closes the popup.
     */
    @Override
    public void onActionCompleted(Action action) {
        stash(true);
    }

    private class SwordAssetImage extends TextureAssetImage {
        public MineAsset mineAsset;

        public SwordAssetImage(TextureAsset textureAsset) {
            super(textureAsset, null, true, Scaling.stretch, 1, WidgetId.DUNGEON_CALLOUT.getName());
        }

        public void setMineAsset(MineAsset mineAsset) {
            this.mineAsset = mineAsset;
              // Centres the callout over the tile, shifted 20 scaled units left, and places it 40
              // scaled units below the tile's top edge.
              setX(this.mineAsset.getX() + ((this.mineAsset.getWidth() -  this.getWidth())/2) - AssetConfig.scale(20f));
              setY(this.mineAsset.getY() + this.mineAsset.getHeight() - AssetConfig.scale(40f));
              activate();
        }

        @Override
        public void onTap(InputEvent event, float x, float y, int pointer) {
            // Forwarding makes a tap on the callout count as the second tap on its tile, which
            // spends the cost.
            if(mineAsset != null) {
                mineAsset.onTap(event, x, y, pointer);
            }
        }

        public void activate() {
            this.setTouchable(Touchable.enabled);
            this.setVisible(true);
        }
        public void deactivate() {
            this.setTouchable(Touchable.disabled);
            this.setVisible(false);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
        }
    }

    @Override
    public void onTrap() {
        // The snake appears at the last explored tile, 30 scaled units higher; MineAsset.act
        // removes it when the animation ends.
        snakeImg.setX(lastMine.getX());
        snakeImg.setY(lastMine.getY() + AssetConfig.scale(30f));
        container.addActor(snakeImg);
        snakeImg.playAnimation();
        snakeImg.setAnimating(true);
        User.logGenericEvent("dungeon_explore", playCount + "", maze.getExloredCount() + "", "trap", null, null, maze.getCol(lastMine.position), maze.getRow(lastMine.position));
    }

    @Override
    public void onNeutral() {
        // An empty tile only refreshes tile states and the board checks.
        checkAndUnlockMines();
        User.logGenericEvent("dungeon_explore", playCount + "", maze.getExloredCount() + "", "empty", null,null, maze.getCol(lastMine.position), maze.getRow(lastMine.position));

    }

    /**
     * Refreshes tile states and the board checks when play resumes.
     */
    public void onContinue(DbResource.Resource res, int quantity) {
        checkAndUnlockMines();
    }

    @Override
    public void onReward(SlotPayout payout) {
        // Tile states and end-of-board prompts are refreshed before the reward popup is queued.
        checkAndUnlockMines();
        Asset wonAsset;
        // There are three payout kinds: a resource amount, an asset whose slot index is
        // payout.quantity, or a plan whose id is payout.quantity.
        if (payout.isResource()) {
            User.logGenericEvent("dungeon_explore", playCount + "", maze.getExloredCount() + "", "reward", payout.reward, payout.quantity + "", maze.getCol(lastMine.position), maze.getRow(lastMine.position));
            PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_REWARD_POPUP.name());
            if (popupDef != null) {
                GenericPopupBoth asset = new GenericPopupBoth(WidgetId.DUNGON_REWARD_POPUP);
                asset.miniGame = "dungeon";
                asset.reward = new Reward();
                asset.reward.itemId = payout.reward;
                asset.reward.quantity = payout.quantity;
                asset.miniGameId = "dungeon";
                asset.initData(popupDef);
                PopupGroup.getInstance().addPopUp(asset);
            }

        } else if (payout.isAsset()) {
            wonAsset = AssetHelper.getAsset(AssetHelper.getSlotAsset(payout.quantity).asset);
            User.logGenericEvent("dungeon_explore", playCount + "", maze.getExloredCount() + "", "reward", "asset", payout.reward, maze.getCol(lastMine.position), maze.getRow(lastMine.position));
            AssetRewardPopup popup = AssetRewardPopup.getInstance(WidgetId.DUNGON_ASSET_REWARD, wonAsset, null, AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_ASSET_REWARD.name()), this);
            PopupGroup.getInstance().addPopUp(popup);
        } else if (payout.isPlan()) {
            User.logGenericEvent("dungeon_explore", playCount + "", maze.getExloredCount() + "", "reward", "plan", payout.quantity + "", maze.getCol(lastMine.position), maze.getRow(lastMine.position));
            wonAsset = null;
            Plan plan = AssetHelper.getPlan(payout.quantity);
            List<PlanItem> planItems = AssetHelper.getPlanItemFC(plan);
            // The last plan item with a non-null asset becomes the asset that is shown.
            for (PlanItem planItem : planItems) {
                Asset assetFromPlan = planItem.getAsset();
                if (assetFromPlan != null) {
                    wonAsset = assetFromPlan;
                }
            }

            if (wonAsset != null) {
                AssetRewardPopup popup = AssetRewardPopup.getInstance(WidgetId.DUNGON_ASSET_REWARD, wonAsset, planItems, AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_ASSET_REWARD.name()), this);
                PopupGroup.getInstance().addPopUp(popup);
            } else {
                // When no plan item has an asset, the generic reward popup shows the plan by name.
                PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_REWARD_POPUP.name());
                GenericPopupBoth asset = new GenericPopupBoth(WidgetId.DUNGON_REWARD_POPUP);
                asset.miniGame = "dungeon";
                asset.planId = plan.name;
                asset.miniGameId = "dungeon";
                asset.initData(popupDef);
                PopupGroup.getInstance().addPopUp(asset);
            }
        }
    }

    @Override
    public void onConfirm() {
        // After the restart or final-reward prompt, confirming replaces this popup with a fresh
        // board flagged as a reset; any other confirm just closes the popup.
        if(resetFlag || finalReward){
            stash(true);
            instance = null;
            PopupGroup.getInstance().addPopUp(new DungeonPopup(true));
            return;
        }
        stash(true);
    }

    @Override
    public void onCancel() {
        // Cancelling the restart prompt closes the popup; any other cancel leaves the board open.
        if(resetFlag){
            stash(true);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private class MineAsset extends TextureAssetImage {
        int position;
        Color color;

        public MineAsset(TextureAsset asset, int position, boolean flag) {
            super(asset, null, true, Scaling.stretch, 1, WidgetId.MINE_ASSET.setSuffix("" + position).getName());
            this.position = position;
            // Copies the initial colour so that lock and unlock scale from the original tint
            // instead of compounding.
            color = new Color(getColor());
        }

        boolean isLocked() {
            if(maze.isLocked(position)){
              return true;
            }
            return false;
        }

        void lock() {
            // Darkens each colour channel to 60 percent of the saved tint, so 1.0 becomes 0.6;
            // alpha is untouched.
            getColor().r = color.r * .6f;
            getColor().g = color.g * .6f;
            getColor().b = color.b * .6f;
        }

        void unlock() {
            getColor().r = color.r;
            getColor().g = color.g;
            getColor().b = color.b;
        }

        @Override
        public void onTap(InputEvent event, float x, float y, int pointer) {
            // Taps on explored or locked tiles, or taps while the trap animation plays, are
            // ignored.
            if(maze.isExplored(position) || maze.isLocked(position)){
                return;
            }
            if(snakeImg.isAnimating()){
                return;
            }
            // The first tap on a tile only moves the callout there; the next tap on the same tile
            // pays.
            if(swordCallout.mineAsset != this){
                swordCallout.setMineAsset(this);
                return;
            }

            // When JamPopup.show reports that it displayed a popup, nothing is spent.
            boolean showed =  JamPopup.show(null, res, quantity, JamPopup.JamPopupSource.DUNGEON, "", "", false);
            if(showed) {
                return;
            }
            // The cost is sent to the server as a negative difference and is also applied to the
            // local count.
            Map<DbResource.Resource, Integer> rscDiffMap = User.getNewResourceDifferenceMap();
            rscDiffMap.put(res, -quantity);
            Map<String, String> map = new HashMap<String, String>();
            map.put("category", "minigame");
            map.put("minigame_id", "dungeon");
            map.put("minigame_source", "explore");
            map.put("activity_type", "invest");
            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, rscDiffMap, "invest", map, true);


            User.updateResourceCount(res, -quantity);
            setVisible(false);
            // Set before maze.explore because the listener callbacks read lastMine.position.
            lastMine = this;
            maze.explore(position);
            swordCallout.deactivate();
            SoundList.EventSoundList.BGS_EXPAND.play();
        }

        @Override
        public void act(float delta) {
            // Every tile runs this check, but the first tile to see the finished animation
            // detaches the snake. Later tiles then find no parent, so only one continue popup is
            // queued.
            if(snakeImg.getParent() != null) {
                if(snakeImg.isAnimationOver()) {
                    snakeImg.remove();
                    snakeImg.setAnimating(false);
                    PopupGroup.getInstance().addPopUp(new ContinueOnTrapPopup(DungeonPopup.this, maze.getRow(lastMine.position)));
                }
            }
            super.act(delta);
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean closeAction) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Reports whether this board came from a restart or from the building.
        if(reset){
            paramMap.put("popup_source", "reset");
        } else {
            paramMap.put("popup_source","building");
        }
        return paramMap;
    }

    /**
     * If the dungeon popup is open, it is closed with the close payload auto, and the HUD back
     * button is enabled with a dungeon handler.
     */
    public static void checkAndAddBackButton(){
        PopUp p = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.DUNGON_POPUP);
        if(p != null){
            KiwiGame.uiStage.activeModeHud.backButton.enable(new DungeonBackButtonHandler());
            p.setEventPayloadOnClose("auto");
            p.stash(true);
        }
    }

    /**
     * Does nothing while the dungeon feature is off; otherwise it prepares the dungeon HUD and
     * registers a popup control that opens through DungeonActor.
     */
    public static void checkandActivate(){
        if(!SaleSystem.FeatureClass.dungeon_feature.isFeatureOn()){
            return;
        }
        KiwiGame.uiStage.initializeHudInUIThread(DungeonHud.class);
        PopupAgg.addToPopupAgg(new PopupControlImpl<DungeonPopup>(DungeonPopup.class, DungeonHud.class, UiAsset.PUNCH_HUD_ICON.getAsset()) {
            @Override
            public void show() {
                DungeonActor.openPopup();
            }
        });
    }

}
