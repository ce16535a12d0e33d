/*
 * Builds a scrollable lobby popup with one row per bingo round and scrolls it toward the current
 * round. Finished rounds are left out unless a reward is still waiting to be claimed. Each row
 * shows the round's state and a button that opens either the purchase popup or the game popup,
 * then stashes the lobby. Rows for rounds still selling tickets start an Rx timer that rebuilds
 * the lobby through restart when the round starts. A row's countdown ending also calls restart,
 * and both stash overloads cancel the pending timers first.
 */
package com.draviria.animaltown.bingo;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.bingo.BingoRound.BingoRoundState;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SettingsBasicPopUp;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BingoLobbyPopup extends SettingsBasicPopUp {
	Bingo bingo;
	boolean log;
	/**
	 * Collects the delayed rebuild subscriptions from every purchase-state row, so that stashing
	 * this popup stops them from rebuilding a lobby that is already closed.
	 */
	CompositeSubscription compositeSubscription = new CompositeSubscription();
	
	public BingoLobbyPopup(Bingo bingo, boolean log) {
		super(WidgetId.BINGO_LOBBBY_POPUP);
		this.log = log;
		setBackground(UiAsset.MAIN_POPUP_BG);
		this.bingo = bingo;
		Cell<Container> cellBank = initTitleAndCloseButton("",
				skin.getStyle(LabelStyleName.BOLD_40_CUSTOM_BROWN.getName(), Label.LabelStyle.class),
				UiAsset.CLOSE_BUTTON, true);
		setListener(this);
		Container groupTitle = new Container(UiAsset.BINGO_TITLE);
		groupTitle.setX(AssetConfig.scale(300));
		groupTitle.setY(AssetConfig.scale(400));
		this.addActor(groupTitle);
		cellBank.padTop(AssetConfig.scale(12));
		initializeMoreGames();
		bingo.fetchWinners();
	}

	

	private void initializeMoreGames(){
		Container container = new Container();
		ScrollPane scrollPane = new ScrollPane((Table) container);
		BingoRound[] bingRounds = bingo.getBingoRounds();
		BingoRound currRound = bingo.currentRound();
		// index counts only the rows actually added, so currentIndex is the current round's row
		// position, not its position in the bingo rounds array.
		int index=0,currentIndex=0;
		for (BingoRound bingRound : bingRounds) {
			// A finished round is kept only while BingoWinner still reports a pending claim for
			// this bingo id and round number.
			if (bingRound.getBingoRoundState() == BingoRoundState.OVER && !BingoWinner.pendingForClaim(bingo.id,  bingRound.nth))
				continue;
			if(bingRound.nth == currRound.nth){
				currentIndex = index;
			}
			// Both padBottom calls set the same cell value, so the scale(-2) call is the one that
			// takes effect.
			container.add(new RoundItem(bingRound)).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEMS_BOTTOM_PADDING)).padBottom(AssetConfig.scale(-2));
			container.row();
			index++;
		}
		add(scrollPane).top().padTop(AssetConfig.scale(-20)).expand().padLeft(AssetConfig.scale(12)).prefHeight(UiAsset.MORE_GAME_TILE.getHeight()*5/2 + AssetConfig.scale(20));
		((Table)container).align(Align.top).padTop(AssetConfig.scale(10));
		// The pane is laid out before scrolling so that its size and content height are known when
		// scrollTo runs.
		scrollPane.layout();
		// index is reduced to the last row's position, and the scroll offset is the number of rows
		// after the current one times 121. For example, with 4 rows and the current round at row
		// 1, index becomes 3 and the offset is scale(242). With no rows, index becomes -1.
		index--;
		scrollPane.scrollTo(0, AssetConfig.scale((index - currentIndex)*121), scrollPane.getWidth(), AssetConfig.scale(0));
	}
	
	/**
	 * Is one lobby row for one round. It listens both to its own buttons and to its countdown
	 * label, whose endTimer calls restart.
	 */
	private class RoundItem extends Container implements IClickListener, TimerListener{
		BingoRound bingoRound;
		public RoundItem(BingoRound bingoRound) {
			super(UiAsset.LOBBY_ROOM_TAB);
			this.bingoRound = bingoRound;
			initialize();
		}
		
		private void initialize() {
			Cell cellSubHeading = addLabel("Room No." + (bingoRound.nth+1), BingoLobbyPopup.this.skin.getStyle(LabelStyleName.BOLD_28_CUSTOM_BROWN.getName() , Label.LabelStyle.class)).padTop(AssetConfig.scale(-10));
			Label itemName = ((Label)cellSubHeading.getWidget());
			itemName.setWrap(true);
			itemName.setAlignment(Align.left);
			cellSubHeading.prefWidth(AssetConfig.scale(210));
			VerticalContainer container = new VerticalContainer(WidgetId.DUMMY_CONTAINER);
			container.setWidth(AssetConfig.scale(300));
			UiAsset btnAsset = UiAsset.BTN_ORANGE;
			// The delay is the seconds left between server time and roundStartTime. When it fires,
			// restart is handed to KiwiGame.setRunnable instead of being called from the Rx
			// callback.
			if(bingoRound.getBingoRoundState() == BingoRoundState.PURCHASE){
				// rebuild the lobby once the round starts
				Subscription sub = Observable.just(1).delay(bingoRound.roundStartTime - Utility.getCurrentEpochTimeOnServer(), TimeUnit.SECONDS).
					subscribe(new Action1<Integer>() {
						@Override
						public void call(Integer integer) {
							KiwiGame.setRunnable(new Runnable() {
								@Override
								public void run() {
									restart(bingo);
								}
							});
						}
					});
				compositeSubscription.add(sub);
			}
			String buttonText = "View ";
			// Only LIVE or later states reach this branch: LIVE shows OnGoing, a pending reward
			// shows a Claim button, and anything else shows Over.
			if (bingoRound.getBingoRoundState() != BingoRoundState.PURCHASE && bingoRound.getBingoRoundState() != BingoRoundState.GAP && bingoRound.getBingoRoundState() != BingoRoundState.INACTIVE) {
				if(bingoRound.getBingoRoundState() == BingoRoundState.LIVE){
					container.addLabel("OnGoing", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_BLACK));
				}else if(BingoWinner.pendingForClaim(bingo.id, bingoRound.nth)){
					((TransformableButton) container.addTextButton(UiAsset.BTN_ORANGE, WidgetId.CLAIM_BUTTON, "Claim", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_22_CUSTOMBROWN), true).padTop(AssetConfig.scale(3)).getWidget()).getButton().padBottom(AssetConfig.scale(7));
				}else{
					container.addLabel("Over", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN));
				}
			}
			else{
				container.addLabel("Starting In", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_BLACK));
				// PURCHASE, GAP and INACTIVE rounds count down to roundStartTime plus Bingo.gap,
				// which is not the same moment as the Rx rebuild timer above.
				container.add(new TimerLabel(bingoRound.roundStartTime + Bingo.gap, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_CUSTOM_BROWN), this));
				// Only in these states does a round without a ticket get the green Buy Ticket
				// button.
				if(!bingoRound.ticketPurchased()){
					btnAsset = UiAsset.BTN_GREEN;
					buttonText = "Buy Ticket ";
				}
			}
			add(container);
			container.setListener(this);
			float padY = AssetConfig.scale(0);
			// The absolutely placed Tickets Over note is added unless the round is selling tickets
			// or UserBingoTicket records a purchase. padY then raises the button by 20 scaled
			// units.
			if(!(bingoRound.getBingoRoundState() == BingoRoundState.PURCHASE || UserBingoTicket.userPurchased(bingo.id, bingoRound.nth))){
				Container cont = new Container();
				cont.addLabel("Tickets Over", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
				cont.setX(AssetConfig.scale(620));
				cont.setY(AssetConfig.scale(60));
				this.addActor(cont);
				padY = AssetConfig.scale(20);
			}
			Cell<TransformableButton> cellMoreGamesButton = addTextButton(btnAsset, WidgetId.MORE_GAMES_INSTALL_BUTTON,
					buttonText,
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_22_CUSTOMBROWN), true).padBottom(padY);
			cellMoreGamesButton.getWidget().getButton().padBottom(AssetConfig.scale(7));
			cellMoreGamesButton.setWidgetWidth(AssetConfig.scale(250));
			setListener(this);
			// Outside the purchase state, the button stays only when ticketPurchased is true. This
			// check uses a different source than the UserBingoTicket check above.
			if(bingoRound.getBingoRoundState() != BingoRoundState.PURCHASE && !bingoRound.ticketPurchased()){
				cellMoreGamesButton.getWidget().setVisible(false);
			}
		}
		
		@Override
		public void focus() {
			
		}

		@Override
		public void unfocus() {
			
		}

		@Override
		public void endTimer() {
			restart(bingo);
		}

		@Override
		public void notifyTimerUpdate() {
		}

		@Override
		public void click(IWidgetId widgetId) {
			switch ((WidgetId)widgetId) {
				case MORE_GAMES_INSTALL_BUTTON:{
					// This condition chooses the same case as the Buy Ticket label: an unbought
					// round in the purchase state opens the purchase popup, and every other round
					// opens the game popup.
					if(bingoRound.getBingoRoundState().equals(BingoRoundState.PURCHASE) && !bingoRound.ticketPurchased()){
						PopupGroup.getInstance().addPopUp(new BingoPurchasePopup(bingoRound));
					}else{
						PopupGroup.getInstance().addPopUp(new BingoGamePopup(bingoRound));
					}
					// Stashing the lobby after adding the new popup also cancels its pending
					// rebuild timers.
					PopUp basePopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.BINGO_LOBBBY_POPUP);
					if (basePopUp != null)
						basePopUp.stash();
					break;
				}
				case CLAIM_BUTTON:{
					bingoRound.showReward();
					break;
				}
			default:
				break;
			}
		}
		
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case CLOSE_BUTTON:{
				stash(true);
				break;
			}
		default:
			break;
		}
	}
	
	public static void restart(Bingo bingo) {
		// While the congratulations popup is open, nothing is rebuilt or stashed.
		if(PopupGroup.getInstance().findPopUp(WidgetId.BINGO_CONGO_POPUP) != null){
			return;
		}
		PopUp basePopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.BINGO_LOBBBY_POPUP);
		if (basePopUp != null){
			basePopUp.stash();
		}
		// A new lobby, with logging off, is added only if one was open before, so timer callbacks
		// never open a lobby the player had closed.
		if(bingo.anyRoundVisible()){
			if (basePopUp != null)
				PopupGroup.getInstance().addPopUp(new BingoLobbyPopup(bingo, false));
		}else{
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.BINGO_HUD);
		}
	}

	@Override
	public boolean shouldLog() {
		return log;
	}
	
	@Override
	public void stash(boolean animate) {
		// The timers are cancelled before the popup is stashed so that no rebuild fires for a
		// hidden popup.
		compositeSubscription.unsubscribe();
		super.stash(animate);
	}


	@Override
	public void stash() {
		compositeSubscription.unsubscribe();
		super.stash();
	}
}
