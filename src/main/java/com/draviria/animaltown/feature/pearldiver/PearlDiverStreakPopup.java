/*
 * Builds a popup that shows the player's win streak for the current pearl diver challenge: a
 * progress bar running from 0 to the challenge's maximum streak, and a scrollable row of one tile
 * per streak reward. The constructor runs initializeContent, and its order matters. The inset
 * window must exist before addScrollPane puts the scroll pane inside it, and scrollContainer is
 * wrapped by the pane before addContentToScrollView fills it. Each tile shows its win threshold,
 * its reward icons with quantities, a points-multiplier badge, and a tick once the user's current
 * streak has reached the threshold.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.List;
import java.util.Map;

public class PearlDiverStreakPopup extends PopUp{
    ProgressBar progressBar;
    /**
     * The inset window that hosts the scroll pane; addScrollPane reads its width and height, so
     * addBackgroundWindow must run first.
     */
    private Container windowBg;

    private String titleStr = "You are on a Roll !!";

    /**
     * Created with the popup so addScrollPane can wrap it before any tiles exist; tiles are added
     * with no row() call, so they sit side by side in one table row.
     */
    Container scrollContainer = new Container();

    public PearlDiverStreakPopup(){
        super(UiAsset.BACKGROUND_MID_WIDE, WidgetId.PEARL_DIVER_STREAK_INFO_POPUP);
        initializeContent();
    }
    public static void TESTUI(){
        Show();
    }
    /**
     * Each call builds a new popup and hands it to the shared PopupGroup instance.
     */
    public static void Show (){
        PopupGroup.getInstance().addPopUp(new PearlDiverStreakPopup());
    }
    void initializeContent(){
        addTitle();
        addBackgroundWindow();
        addProgressBar();
        addScrollPane();
        addContentToScrollView();
    }
    void addProgressBar(){
        // The bar is given 0 and maxStreak as its bounds and the user's current streak as its
        // value; both numbers are read for the current challenge id.
        int maxStreak = AssetHelper.getMaxStreak(PearlDiverUtil.getCurrentChallengeId());
        int userCurrentStreak =  PearlDiverUserData.getUserCurrentStreak();

        // The empty track comes from the streakawards folder, while the three fill pieces (left
        // cap, middle, right cap) come from mainpopup.
        UiAsset emptyBar = new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"streakawards/progressbg.png", (false)));
        UiAsset leftFull = new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/leftstreak.png", (false)));
        UiAsset middleFull = new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/middlestreak.png", (false)));
        UiAsset rightFull = new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/rightstreak.png", (false)));

        progressBar = new ProgressBar(emptyBar, middleFull , leftFull, rightFull, 0, maxStreak, userCurrentStreak);
        progressBar.setPosition(AssetConfig.scale(40), AssetConfig.scale(270));

        addActor(progressBar);

        Label currentStreak = new Label("current streak: " + (userCurrentStreak) , KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        // The label is a child of the bar, so its coordinates are relative to the bar. For
        // example, a bar 300 wide and a label 120 wide give x = 150 - 60 = 90, which centres the
        // label.
        currentStreak.setPosition(progressBar.getWidth()/2 - currentStreak.getWidth()/2, AssetConfig.scale(0));

        progressBar.addActor(currentStreak);
    }

    void addTitle() {
        initTitleAndCloseButton(titleStr, (int)AssetConfig.scale(315), (int)(getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_40_CUSTOM_BROWN, false, false);
    }
    void addBackgroundWindow(){
        windowBg = new Container(new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"streakawards/inset.png", false)));
        windowBg.setPosition(AssetConfig.scale(30), AssetConfig.scale(50));
        addActor(windowBg);
    }



    void addContentToScrollView(){
        // One tile per reward in list order; an empty list leaves the scroll area empty.
        List<StreakReward> streakRewards = AssetHelper.getAllStreakRewards(PearlDiverUtil.getCurrentChallengeId());
        int userCurrentStreak = PearlDiverUserData.getUserCurrentStreak();
        for (StreakReward reward : streakRewards ) {
            // A reward counts as reached when its streak is at or below the current one: with a
            // current streak of 5, a threshold of 5 gets a tick and a threshold of 6 does not.
            boolean status = (reward.streak <= userCurrentStreak) ? true  : false;
            scrollContainer.add(new StreakInfoContainer (reward, status));
        }
    }


    void addScrollPane(){

        Table actualScrollPanelContainer = new Container();
        actualScrollPanelContainer.add(scrollContainer);

        GameScrollPane scroll = new GameScrollPane (actualScrollPanelContainer, 100);
        scroll.setTouchable(Touchable.enabled);
        scroll.layout();
        // The pane's cell takes the window's width minus 20 scaled units and its full height.
        windowBg
                .add(scroll)
                .width(windowBg.getWidth() - AssetConfig.scale(20))
                .height(windowBg.getHeight() - AssetConfig.scale(0))
                        ;
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Any id that is not a WidgetId makes this cast throw a ClassCastException; the close and
        // check-it-out ids both stash, and the rest go to PopUp.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case MYSTERY_BOX_INTRO_CHECKITOUT_BUTTON:
                stash(true);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    class StreakInfoContainer extends Container{
        /**
         * width is used unscaled for the wins-label cell, while height goes through
         * AssetConfig.scale in the constructor.
         */
        float width = 200;
        float height = 200;
        StreakReward streakReward;
        boolean showTick;

        public StreakInfoContainer(StreakReward streakReward, boolean showTick){
            this.streakReward = streakReward;
            this.showTick = showTick;
            // The size is set before initLayout because the header and tick positions are computed
            // from getWidth and getHeight.
            this.setSize(AssetConfig.scale(200), AssetConfig.scale(height));
            this.initLayout();
        }
        public void initLayout(){
            Container c = new Container();
            Label streakWins = new Label(streakReward.streak + " Wins", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            streakWins.setAlignment(Align.center);
            c.add(streakWins).width(width);
            // Places the "N Wins" header 20 scaled units below the tile's top edge.
            c.setPosition(this.getWidth() /2 - c.getWidth()/2, this.getHeight() - AssetConfig.scale(20));
            addActor(c);
            addRewardTiles();


            if(showTick){
                TextureAssetImage tick = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "streakawards/tick.png", true));
                // The tick image is centred on the tile.
                tick.setPosition(this.getWidth() /2 - tick.getWidth()/2, (this.getHeight() /2 - tick.getHeight()/2));
                addActor(tick);
            }

            Container energyTC = new Container(new BaseUiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/energy_bg.png", true)));
            this.addActor(energyTC);
            energyTC.setPosition(AssetConfig.scale(15), AssetConfig.scale(10));

            TextureAssetImage energy = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder+"shop/tcicon.png", true));
            energyTC.addActor(energy);
            energy.setPosition(AssetConfig.scale(-10), AssetConfig.scale(-3));

            // The multiplier is boxed, so a null value would render as "xnull" through string
            // concatenation.
            Float tc = streakReward.getPointsMultiplier();
            energyTC.add(new Label("x"+(tc), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE)))
                    .padBottom(AssetConfig.scale(3));
        }
        /**
         * Resolves a reward id to an icon. "energy_collectable" uses a fixed texture, ids that
         * DbResource recognises map to the enum constant of the upper-cased name, and any other id
         * is looked up as a collectable. If no collectable is found, the texture stays null and is
         * still passed to TextureAssetImage.
         */
        TextureAssetImage getImageForReward (String resource){
            TextureAsset texture = null;
            if (resource.equals("energy_collectable")) {
                 texture =TextureAsset.get(PearlDiverConfig.assetSubfolder+"mainpopup/energy_icon.png", false);
            }else if (DbResource.contains(resource)){
                // Locale.ROOT keeps upper-casing independent of the device locale, so the name
                // matches the enum constant.
                texture = DbResource.Resource.valueOf(resource.toUpperCase(java.util.Locale.ROOT)).getDooberTextureAsset();
            }
            else{
               Collectable c = AssetHelper.getCollectableById(resource);
               if(c != null) texture = c.getDooberTextureAsset();

           }
            return new TextureAssetImage(texture);
        }


        /**
         * Builds a grid of reward tiles inside a 100 by 100 scaled container aligned to the top.
         */
        void addRewardTiles (){
            Container rewardTile  = new Container();
            rewardTile.align(Align.top);
            rewardTile.setSize(AssetConfig.scale(100), AssetConfig.scale(100));
            add(rewardTile);

            Map<String, Integer> rewards = streakReward.getRewards();

            int count = 0;
            for(String resourceQuantity: rewards.keySet()){
                // The challenge-points entry (compared ignoring case) gets no tile, and it does
                // not advance count either.
                if(resourceQuantity.equalsIgnoreCase(GameParameter.challengePointsCollectable)) continue;
                Container rewardC = new Container(new BaseUiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder+"streakawards/reward_bg.png", true)));
                rewardTile.add(rewardC);
                ++count;
                // two reward tiles per row
                if(count % 2 == 0) rewardTile.row();
                rewardC.add(getImageForReward(resourceQuantity)).width(AssetConfig.scale(35)).height(AssetConfig.scale(35));
                // The quantity label is added as a free actor at (10, 0) inside the reward
                // background, so it overlays the icon cell rather than taking a cell of its own.
                Label quantityStr = new Label("+" + rewards.get(resourceQuantity), KiwiGame.getSkin().getStyle(LabelStyleName.EXTRABOLD_BORDER_18));
                quantityStr.setPosition(AssetConfig.scale(10), AssetConfig.scale(0));
                rewardC.addActor(quantityStr);
            }

        }
    }
    @Override
    protected void pushRequiredTextureAssets() {

    }
}
