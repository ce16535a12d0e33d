/*
 * Builds a full-screen popup for a contract actor: a background, a horizontally scrolling row with
 * one tile per level of the asset, an optional upgrade button, and a boost area. The constructor
 * builds the contents first and then the title with its close button. The boost area is rebuilt by
 * addBoostButton at construction, after a boost purchase click, and when a boost timer ends. Each
 * rebuild first removes the widgets left by the previous one. Tile clicks go to each tile's own
 * listener. Button clicks go to click here, which passes them on to PopUp unless the upgrade path
 * returns early.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.feature.GeneratorBoost.BoostProperty;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;
import java.util.Map;

public class ContractPopUp extends PopUp implements TimerListener {

    /**
     * boostPrp is fetched on the first addBoostButton call and reused afterwards. boostContainer
     * and boostButton hold whichever boost widget is on screen, so the next rebuild can remove it.
     */
    private BoostProperty boostPrp = null;
	Container boostContainer = null;
	TransformableContainer boostButton = null;
    private CustomSkin skin;

    private ContractActor actor;

    public ContractPopUp(ContractActor actor) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CONTRACT_POPUP);
        // The skin must be set before initializeContents, which reads it for the upgrade button
        // and boost styles.
        skin = KiwiGame.getSkin();
        this.actor = actor;
        // The background image is added before any other child, so everything added later draws
        // over it.
        initializeBackground();
        initializeContents(actor);

        // Non-English locales get a title area 40 px narrower than the popup. English uses the
        // full width. Added after the contents, so the close button lies above the tiles' scroll pane.
        initTitleAndCloseButton(IntlTranslation.getTranslation(actor.userAsset.getAsset().name) + " - " + UiText.LEVEL.getText() + actor.getLevel(), (int)AssetConfig.scale(396), (int) getWidth()-(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())?0: 40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_48_CUSTOM_BROWN, false);
    }

    /**
     * Centres the scroll window horizontally, 1 scaled px left of true centre, 88 scaled px above
     * the popup's bottom.
     */
    private void initializeBackground() {
        TextureAssetImage bgImage = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        bgImage.setX((getWidth() - bgImage.getWidth()) / 2 - AssetConfig.scale(1));
		bgImage.setY(AssetConfig.scale(88));
		addActor(bgImage);
    }

    private void initializeContents(ContractActor actor) {
        Table innerTable = new Table();
        ScrollPane scrollTable = new ScrollPane(innerTable);
        // Scrolling is enabled on x and disabled on y, so the row of level tiles scrolls only
        // sideways.
        scrollTable.setScrollingDisabled(false, true);

       	// The cell is kept so its width can be set after the tiles are filled in; the tiles sit
       	// under the title with or without the upgrade button.
       	Cell cell = this.add(scrollTable).top().expand().left().padLeft(AssetConfig.scale(33)).padTop(AssetConfig.scale(90));
		
		fillInItemMenuTable(scrollTable, actor);
        // The width is set after the tiles exist: four tile widths plus 40 scaled px. With a 200
        // px tile that is 840 px, about four tiles visible, and the rest reached by scrolling.
        cell.prefWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth() * 4 + AssetConfig.scale(40));
		innerTable.align(Align.left);
        
        // The upgrade button appears only for an upgradable actor when there is no next activity
        // or the current state's activity is not an upgrade.
        if (actor.isUpgradable() && (actor.userAsset.getNextActivity() == null || !actor.userAsset.getState().getActivity().isUpgrade())) {
            addTextButton(UiAsset.BUTTON_LARGE, WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.getText(), skin.getStyle(TextButtonStyleName.UPGRADE_BUTTON), true).right().padRight(AssetConfig.scale(33)).bottom().padBottom(AssetConfig.scale(25));
        }
		this.addBoostButton();
    }

	/**
	 * Looks up two boost records by user asset id: the plain id for a multiplier boost and a
	 * "t"-prefixed id for a time boost. For id 42 the keys are "42" and "t42". A boost counts as
	 * active only while its end time is later than the current server time.
	 */
	private void addBoostButton(){
		String id = actor.userAsset.getAsset().id;
        UserGeneratorBoost boost = GeneratorBoostModel.getUserBoostForAsset("" + actor.userAsset.id);
		boolean isBoosted = (boost != null && boost.getEndTime() > Utility.getCurrentEpochTimeOnServer());

        UserGeneratorBoost tboost = GeneratorBoostModel.getUserBoostForAsset("t" + actor.userAsset.id);
		boolean isTimeBoosted = (tboost != null && tboost.getEndTime() > Utility.getCurrentEpochTimeOnServer());

        if(boostPrp == null){
			boostPrp = BoostProperty.getBoostProperty(id);
		}
		
        // Old widgets are removed before new ones are made, so repeated calls never stack boost
        // displays.
        if (boostButton != null) {
			boostButton.remove();
			boostButton = null;
		}
		
		 if (boostContainer != null) {
			boostContainer.remove();
			boostContainer = null;
		}

		// An active multiplier boost takes precedence. When both boosts are active, only the
		// multiplier one is shown.
		if(isBoosted){
			// show the boost label
			boostContainer = new Container();
			Container timerContainer = new Container();
		    timerContainer.setBackground(UiAsset.SALE_TIMER_MEDIUM);
		    // This popup is the timer's listener, so when the boost runs out endTimer rebuilds the
		    // area.
		    TimerLabel timer = new TimerLabel(boost.getEndTime(), "", false, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), this);
		    timer.setTruncateSpace(false);
		    timer.setShowMinutes(true);
		    timerContainer.add(timer).padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(10));
			// The multiplier is truncated to an int, so 2.0 gives "2 X Boosted".
			String boostLabel = "" + (int)boost.getMultiplier() + " X Boosted";
			Label l = new Label(boostLabel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
			boostContainer.add(timerContainer);
			boostContainer.add(l);
			boostContainer.setPosition(AssetConfig.scale(260), AssetConfig.scale(50));
			addActor(boostContainer);
		} else if(isTimeBoosted){
			// show the boost label
			boostContainer = new Container();
			Container timerContainer = new Container();
		    timerContainer.setBackground(UiAsset.SALE_TIMER_MEDIUM);
		    TimerLabel timer = new TimerLabel(tboost.getEndTime(), "", false, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), this);
		    timer.setTruncateSpace(false);
		    timer.setShowMinutes(true);
		    timerContainer.add(timer).padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(10));
			// Integer division of 100 by the truncated multiplier: a multiplier of 4 shows 25%,
			// and 3 shows 33%.
			String boostLabel = "  Time reduced by " + (100/(int)tboost.getMultiplier()) + "%";
			Label l = new Label(boostLabel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
			boostContainer.add(timerContainer);
			boostContainer.add(l);
			boostContainer.setPosition(AssetConfig.scale(260), AssetConfig.scale(50));
			addActor(boostContainer);
		} else if (boostPrp.isAvailable()) {
			Label.LabelStyle priceStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), Label.LabelStyle.class);
			Label.LabelStyle multiplierStyle = skin.get(LabelStyleName.BOLD_24_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
			// Currency code for the button's cost icon. Any resource other than GOLD, SILVER and
			// CHEER uses the AXE code.
			int resType = HorizontalButtonViewNew.GOLD;
			if(boostPrp.costResource==DbResource.Resource.AXE){
				resType = HorizontalButtonViewNew.AXE;
			}else if(boostPrp.costResource==DbResource.Resource.SILVER){
				resType = HorizontalButtonViewNew.SILVER;
			}else if(boostPrp.costResource==DbResource.Resource.GOLD){
				resType = HorizontalButtonViewNew.GOLD;
			} else {
				if(boostPrp.costResource==DbResource.Resource.CHEER){
					resType = HorizontalButtonViewNew.CHEER;
				} else {
					resType = HorizontalButtonViewNew.AXE;
				}
			}
			// The button shows the cost amount and the "NX Boost" label. Its clicks reach click
			// here as CONTRACT_BOOST_BUTTON.
			HorizontalButtonViewNew boostButtonView = new HorizontalButtonViewNew(UiAsset.BUTTON_LARGE, WidgetId.CONTRACT_BOOST_BUTTON, "   "+boostPrp.costAmount+"    ", priceStyle, " "+(int)boostPrp.multiplier+"X Boost ", multiplierStyle, this, resType);
            boostButton = new TransformableContainer(boostButtonView);
            boostButton.setPosition(AssetConfig.scale(160), AssetConfig.scale(45));
            addActor(boostButton);
            setTransform(true);
		}
	}

	/**
	 * Adds one tile per level, from 1 to the asset's max level, so a max level below 1 leaves the
	 * row empty. Costs come from the ZCONTRACT state and rewards from the POSTCONTRACT state, both
	 * for level i. The duration comes from the actor for the ZCONTRACT state.
	 */
	public void fillInItemMenuTable(ScrollPane scrollTable, ContractActor actor) {
        Table table = (Table) scrollTable.getWidget();
        for (int i = 1; i <= actor.userAsset.getAsset().getMaxLevel(); i++) {
            AssetState zstate = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
            AssetState pstate = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
            List<AssetStateCost> costs = zstate.getAllCosts(i);
            List<AssetStateRewardCollectable> rewards = pstate.getRewardCollectables(i);
            ContractItem contractItem = new ContractItem(i, actor, actor.getActivityDuration(zstate, i), costs, rewards, this);
            TransformableContainer item = new TransformableContainer(contractItem);
            table.add(item).padRight(AssetConfig.scale(5));
        }
    }

	/**
	 * JamPopup.show is given the boost cost. Only when it returns false is the cost deducted and
	 * the boost recorded. A cost of 50 puts -50 into the difference map. The same map is passed
	 * along with the boost.
	 */
	private void purchaseboost() {
		DbResource.Resource resource = boostPrp.costResource;
		int quantity = boostPrp.costAmount;
        boolean isNotEnough = JamPopup.show(null, resource, quantity, JamPopup.JamPopupSource.CONTRACT_POPUP_BOOST, "", "", false);
		if (!isNotEnough) {
			// cuts in resources...
			Map<DbResource.Resource, Integer> updates = User.getNewResourceDifferenceMap();
			updates.put(resource, -1 * quantity);
			User.updateResourceCount(updates);

			// The end time is the current server time plus the boost duration.
			long endtime = Utility.getCurrentEpochTimeOnServer() + boostPrp.duration;

            GeneratorBoostModel.addBoostForUserAsset(actor.userAsset, boostPrp.multiplier, boostPrp.duration, endtime, updates, false);
		}
	}

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            // This case returns before super.click, so PopUp never sees the upgrade click. The
            // popup is stashed before the upgrade popup opens.
            case UPGRADE_BUTTON: {
                stash();
                UpgradeableActor.showUpgradePopUp(actor);
                return;
            }
			// The boost area is rebuilt right after the purchase attempt so a newly added boost
			// shows its timer. This case then falls through to super.click.
			case CONTRACT_BOOST_BUTTON: {
          		purchaseboost();
                addBoostButton();
                break;
            }
        }

        super.click(widgetId);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.GENERATOR_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
    }

    /**
     * One tile for one level. contractId is that level number, and rewards, costs and activityTime
     * are the values fillInItemMenuTable read for it.
     */
    private class ContractItem extends VerticalContainer implements IClickListener {
		int contractId;
		private List<AssetStateCost> costs;
		private List<AssetStateRewardCollectable> rewards;
		private int activityTime;
		private ContractPopUp parent;
        private ContractActor actor;

		public ContractItem(int contractId, ContractActor actor, int activityTime, List<AssetStateCost> costs, List<AssetStateRewardCollectable> rewards, ContractPopUp parent) {
            super(UiAsset.GENERATOR_ITEM_TILE, WidgetId.CONTRACT_ITEM);

			this.contractId = contractId;
			this.costs = costs;
			this.rewards = rewards;
			this.activityTime = activityTime;
			this.parent = parent;
            this.actor = actor;

			this.setTouchable(Touchable.enabled);
            initialize();
        }

		private void initialize() {
			
			boolean showCost =false;

            AssetState zstate = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
			// This local list of collectable costs shadows the costs field. It decides showCost
			// and the second price button. this.costs, the AssetStateCost list, decides the main
			// buy button.
			List<AssetStateCollectable> costs = actor.getCollectableCost(zstate, contractId);

			if(costs.size() > 0)
				showCost = true;


			// A tile is unlocked when its level is at or below the user asset's current level.
			// Otherwise it is drawn as locked.
			if(contractId <= actor.userAsset.getLevel()){
				int quantity = 0;
				// Only the first reward is shown. With no rewards the quantity stays 0, so the
				// tile reads "X0" next to a "no rewards" label.
				if(rewards.size() > 0) {
					AssetStateRewardCollectable ssc = rewards.get(0);
					quantity = ssc.quantity;
					TextureAsset asset = ((Collectable) ssc.getReward()).getInventoryTextureAsset();
					TextureAsset defaultAsset = ((Collectable) ssc.getReward()).getDefaultInventoryTextureAsset();
					TextureAssetImage itemIcon = new TextureAssetImage(asset, defaultAsset, true);
					itemIcon.setX(AssetConfig.scale(7));
					// The reward icon sits 20 scaled px higher when a collectable cost row is
					// shown beneath it.
					if(showCost)
						itemIcon.setY(AssetConfig.scale(10));
					else
						itemIcon.setY(-AssetConfig.scale(10));
					addActor(itemIcon);
				} else {
					Label l = new Label(UiText.NO_REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
					l.setX(AssetConfig.scale(7));
					l.setY(getHeight()/2 - AssetConfig.scale(20));
					addActor(l);
				}

				// Every "#" in the translated contract text becomes the level number, so level 3
				// puts "3" where the marker was.
				String conText = IntlTranslation.getTranslation(UiText.CONTRACT.getText()).replace("#", ""+contractId);
				Label lb1 = new Label(conText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
				lb1.setAlignment(Align.center);
				add(lb1).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(AssetConfig.scale(5));

				String levelText = UiText.LEVEL.getText() +" " + contractId;
				Label levelLabel = new Label(levelText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN, false));
				levelLabel.setWrap(true);
				levelLabel.setAlignment(Align.center);
				add(levelLabel).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth() - AssetConfig.scale(35)).padTop(AssetConfig.scale(-7)).padLeft(AssetConfig.scale(-10));

				Label lb2 = new Label("X"+quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN, true));
				// The quantity label drops 35 scaled px further when there is no cost row to make
				// room for.
				if(showCost){
					add(lb2).padTop(AssetConfig.scale(80)).left().padLeft(AssetConfig.scale(105));
				} else {
					add(lb2).padTop(AssetConfig.scale(115)).left().padLeft(AssetConfig.scale(105));
				}
				// activityTime is multiplied by 1000 before formatting, so 90 is passed as 90000.
				String duration = Utility.getTimeTextFromDuration(activityTime * 1000);
				Label lb3 = new Label(duration, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN, true));
				add(lb3).padTop(AssetConfig.scale(10));

				//Adding the buy button
				UiAsset buttonIcon;
				int sellPrice = 0;

				// With no costs the buy button shows price 0 on the coin icon. Otherwise it shows
				// the first cost's quantity, with the gold icon only when that cost's resource is
				// GOLD.
				if(this.costs == null||this.costs.size() == 0){
					buttonIcon = UiAsset.SHOP_COIN_COST;
				} else {
					sellPrice = this.costs.get(0).quantity;
					buttonIcon = this.costs.get(0).getResource().equals(DbResource.Resource.GOLD)? UiAsset.SHOP_GOLD_COST: UiAsset.SHOP_COIN_COST;
				}

				// When a collectable cost exists, a second price button shows its first quantity.
				// The collectable's icon is drawn at 70% scale beside it.
				if(showCost){
					UiAsset butB = UiAsset.PRICE_BG;
					int quantity2 = costs.get(0).quantity;
					((TransformableButton) addTextButton(butB, WidgetId.SHOP_BUY_BUTTON2, ""+quantity2, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true).bottom().padBottom(0).padRight(AssetConfig.scale(10)).expand().getWidget()).getButton().getCells().get(0).padLeft(AssetConfig.scale(30));
					Collectable cost = costs.get(0).getCollectable();
					String collectableId = cost.id;
					TextureAssetImage itemIcon = new TextureAssetImage(cost.getDooberTextureAsset(), cost.getDefaultDooberTextureAsset(), true);
					itemIcon.setScaleX(0.7f);itemIcon.setScaleY(0.7f);
					itemIcon.setX(AssetConfig.scale(10));
					itemIcon.setY(AssetConfig.scale(40));
					addActor(itemIcon);
				}
				addTextButton(buttonIcon, WidgetId.SHOP_BUY_BUTTON, ""+sellPrice, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).bottom().padBottom(AssetConfig.scale(5)).padRight(AssetConfig.scale(10)).expand();
			} else {
				setBackground(UiAsset.GENERATOR_ITEM_TILE_LOCKED);
				
				// The locked branch uses the untranslated contract text, with "#" replaced the
				// same way.
				String conText = UiText.CONTRACT.getText().replace("#", ""+contractId);
				Label lb1 = new Label(conText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
				lb1.setAlignment(Align.center, Align.center);
				add(lb1).center().padTop(AssetConfig.scale(60));

				Label lb2 = new Label(UiText.UPGRADE_TO_UNLOCK.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
				lb2.setAlignment(Align.center, Align.center);
				add(lb2).top().expand().padTop(0).padLeft(AssetConfig.scale(5));
			}

			// The tile is its own click listener, so its clicks, including those from its buttons,
			// go to ContractItem.click.
			setListener(this);
            addListener(getListener());
		}
		
		@Override
		public boolean isLocked() {
			// The locked check compares the level with the user asset's level.
			return contractId > actor.userAsset.getLevel();
		}

		@Override
		public void click(IWidgetId widgetId) {
			// A click on a locked level stashes the popup and opens the upgrade popup. On an
			// unlocked level it returns silently unless all preconditions for that level are done.
			// Otherwise it starts the state transition for that level.
			if(contractId > actor.getLevel()){
				parent.stash();
                UpgradeableActor.showUpgradePopUp(actor);
			} else {
                if (!actor.allPreConditionsCompleted(contractId)) {
                    return;
                }
                actor.checkAndStartSpecifiedStateTransition(contractId);
			}
		}

        @Override
        public void focus() {
            // Do nothing
        }

        @Override
        public void unfocus() {
            // Do nothing
        }
    }

	/**
	 * Timer ticks need no work here; the label updates itself.
	 */
	@Override
	public void notifyTimerUpdate() {
	}

	/**
	 * When a boost timer ends, the rebuild replaces the expired display with a buy button, or with
	 * nothing if the boost is unavailable.
	 */
	@Override
	public void endTimer() {
		addBoostButton();
	}

	@Override
    public void focus() {
        // Do nothing
    }

    @Override
    public void unfocus() {
        // Do nothing
    }
}
