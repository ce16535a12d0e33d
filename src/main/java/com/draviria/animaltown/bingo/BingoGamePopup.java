/*
 * Shows a bingo round in a popup: the room title and reward rows on the left, up to four ticket
 * cards with the last five called numbers in the middle, and numbered tabs on the right that
 * choose which card is visible. The constructor builds the left, middle and right parts in that
 * order, because the tab selection at the end of the right part needs the ticket cards to exist,
 * and it subscribes to the round's stream of draw indices last. Each draw is folded into a
 * newest-first list, and every update refreshes the number labels, marks matching ticket cells and
 * recolours the reward rows. Closing reopens the lobby and stashes the popup, which ends the
 * subscription.
 */
package com.draviria.animaltown.bingo;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;

public class BingoGamePopup extends PopUp {
	/**
	 * Five slots for the recent-numbers strip: index 0 is the highlighted latest number and 1 to 4
	 * hold older ones.
	 */
	Label[] labelArr = new Label[5];
	int selectedTab = 0;
	/**
	 * tabs holds the hidden selection highlights drawn behind the chosen button; tabsButton holds
	 * the clickable buttons.
	 */
	Container tabs[] = new Container[4];
	Container tabsButton[] = new Container[4];

	TicketItem[] ticketItems = new TicketItem[4];
	/**
	 * One background per BingoType, filled in the order of types; its colour shows the tickets'
	 * outcome for that type.
	 */
	Container[] rewardBgs = new Container[9];
	/**
	 * -1 means no tab has been selected yet, so the first selectTab has no previous tab to hide.
	 */
	int lastTab = -1;

	Subscription subscription;
	List<UserBingoTicket> userBingoTickets;
	List<BingoType> types = Arrays.asList(BingoType.values());

	BingoRound round;

	public BingoGamePopup(BingoRound round) {
		super(WidgetId.BINGO_GAME_POPOP);
		this.setBackground(UiAsset.MAIN_POPUP_BG);
		this.round = round;
		Cell c = initTitleAndCloseButton("", skin.getStyle(LabelStyleName.BOLD_40_CUSTOM_BROWN.getName(), Label.LabelStyle.class),
				UiAsset.CLOSE_BUTTON, true);
		this.setListener(this);
		c.padTop(AssetConfig.scale(12));

		userBingoTickets = round.getTickets();

		initializeLeft();
		initializeMiddle();
		initializeRight();
		registerObservables();
	}

	private void registerObservables() {
		// Each emitted value is an index into round.result; wrapping it in a one-element list lets
		// scan accumulate lists.
		subscription = round.getNums().map(new Func1<Integer, List<Integer>>() {
			@Override
			public List<Integer> call(Integer integer) {
				List<Integer> lst = new ArrayList<Integer>();
				lst.add(integer);
				return lst;
			}
		}).scan(new Func2<List<Integer>, List<Integer>, List<Integer>>() {
			@Override
			public List<Integer> call(List<Integer> oolst, List<Integer> ilst) {
				// Each new index is prepended to a fresh copy, so the list is newest first and
				// earlier emissions are never altered: draws 7, 3, 9 give [9, 3, 7].
				List<Integer> lst = new ArrayList<Integer>();
				lst.addAll(oolst);
				lst.add(0, ilst.get(0));
				return lst;
			}
		}).debounce(200, TimeUnit.MICROSECONDS).subscribe(new Observer<List<Integer>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable throwable) {
			}

			@Override
			public void onNext(final List<Integer> lstOri) {
				KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						// Only the oldest lastsPos + 1 draws are shown, and newer entries at the
						// front are dropped. With 6 draws and lastsPos 2, idx is 3 and oId is 3,
						// so lst keeps the three oldest, still newest first; with fewer draws than
						// idx, oId clamps to 0 and all are kept.
						int lastsPos = BingoWinner.getLastPos(round.bingo.id, round.nth);
						int idx = (lastsPos + 1);
						int oId = lstOri.size() - idx;
						if (oId < 0) {
							oId = 0;
						}

						List<Integer> lst = lstOri.subList(oId, lstOri.size());

						// Once the window holds all idx draws, the reward is shown by a separate
						// runnable queued from inside this one.
						if(lst.size() == idx)
						{
							KiwiGame.setRunnable(new Runnable(){

								@Override
								public void run() {
									round.showReward();
								}
							});
						}

						// Fills at most five labels, so labelArr[0] gets the newest visible
						// number; with fewer draws the remaining labels keep their earlier text.
						int i = 0;
						for (Integer num : lst) {
							labelArr[i].setText("" + round.result[num]);
							i++;
							if (i > 4)
								break;
						}

						// Every visible draw is replayed on each update; marking only ever sets a
						// marker visible, so repeats are harmless.
						for (Integer num : lst) {
							onNumberCall(round.result[num]);
						}

						i = 0;
						// The outcome is taken at lst.get(0), the index of the newest visible
						// draw, for each type in the same order rewardBgs was filled.
						for (BingoType type : types) {
							rewardBgs[i].setBackground(getBGAsset(BingoWinner.getResult(userBingoTickets, type, lst.get(0))));
							i++;
						}
					}
				});

			}
		});
	}

	private void initializeRight() {
		Container container = new VerticalContainer();
		// Highlights are stacked a few scaled pixels from the buttons added below, so each sits
		// behind its button, and they start hidden.
		for (int i = 0; i < 4; i++) {
			tabs[i] = new Container();
			tabs[i].addImage(UiAsset.GAME_SCREEN_BTN_CARD_SELECTION);
			container.add(tabs[i]).padTop(AssetConfig.scale(-10));
			tabs[i].setVisible(false);
		}
		container.setX(AssetConfig.scale(722));
		container.setY(AssetConfig.scale(200));
		addActor(container);

		container = new VerticalContainer();
		addTab(container, 0, WidgetId.TAB_1);
		addTab(container, 1, WidgetId.TAB_2);
		addTab(container, 2, WidgetId.TAB_3);
		addTab(container, 3, WidgetId.TAB_4);
		container.setX(AssetConfig.scale(720));
		container.setY(AssetConfig.scale(207));
		addActor(container);

		selectTab(0);
	}

	/**
	 * The label is the one-based tab number; the popup is the listener, so clicks reach click with
	 * the tab's WidgetId.
	 */
	private void addTab(Container container, int i, WidgetId id) {
		tabsButton[i] = new Container(UiAsset.GAME_SCREEN_BTN_CARD_BROWN, id);
		tabsButton[i].addLabel("" + (i + 1), skin.getStyle(LabelStyleName.BOLD_32_WHITE.getName(), Label.LabelStyle.class))
				.minWidth(AssetConfig.scale(85)).minHeight(AssetConfig.scale(56)).padBottom(AssetConfig.scale(10));
		container.add(tabsButton[i]).padTop(AssetConfig.scale(11));
		tabsButton[i].setVisible(true);
		tabsButton[i].setListener(this);
		tabsButton[i].addListener(tabsButton[i].getListener());
		tabsButton[i].setTouchable(Touchable.enabled);
	}

	private void selectTab(int id) {
		// Tabs without a ticket are ignored, so with two tickets a click on tab 3 or 4 keeps the
		// current selection.
		if (ticketItems[id] == null) {
			return;
		}
		// Reselecting the current tab changes nothing; otherwise the old tab's highlight,
		// background and card are reverted before the new one is shown.
		if (lastTab != id) {
			if (lastTab >= 0) {
				tabs[lastTab].setVisible(false);
				tabsButton[lastTab].setBackground(UiAsset.GAME_SCREEN_BTN_CARD_BROWN);
				((IntlLabel) tabsButton[lastTab].getChildren().get(0))
						.setStyle(skin.getStyle(LabelStyleName.BOLD_32_WHITE.getName(), Label.LabelStyle.class));
				ticketItems[lastTab].setVisible(false);
			}
			tabs[id].setVisible(true);
			tabsButton[id].setBackground(UiAsset.GAME_SCREEN_BTN_CARD_GREEN);
			((IntlLabel) tabsButton[id].getChildren().get(0))
					.setStyle(skin.getStyle(LabelStyleName.BOLD_32_WHITE.getName(), Label.LabelStyle.class));
			ticketItems[id].setVisible(true);
		}
		lastTab = id;
	}

	/**
	 * Forwards a called number to each ticket card, skipping empty slots.
	 */
	private void onNumberCall(int num) {
		for (TicketItem item : ticketItems) {
			if (item != null) {
				item.onNumberCall(num);
			}
		}
	}

	private class TicketItem extends Container {
		Container tickContainer;
		/**
		 * Cell markers in row-major order: cell (i, j) sits at index dim * i + j, the order
		 * onNumberCall reads bingoTicket.nums in.
		 */
		Container[] bgs = new Container[Bingo.dim * Bingo.dim];
		UserBingoTicket ticket;

		public TicketItem(UserBingoTicket ticket) {
			super(UiAsset.GAME_SCREEN_CARD, WidgetId.OUTFIT_SELECT_BUTTON);
			this.ticket = ticket;
			initialize();
		}

		public void onNumberCall(int num) {
			for (int i = 0; i < (Bingo.dim * Bingo.dim); i++) {
				// Shows the marker on every cell holding num; a number absent from the card
				// changes nothing.
				if (ticket.bingoTicket.nums[i] == num) {
					bgs[i].setVisible(true);
				}
			}

		}

		private void initialize() {

			for (int i = 0; i < Bingo.dim; i++) {
				for (int j = 0; j < Bingo.dim; j++) {
					bgs[(Bingo.dim * i + j)] = new Container();
					bgs[(Bingo.dim * i + j)].addImage(UiAsset.CARD_NUMBER_SELECTED);
					bgs[(Bingo.dim * i + j)].setX(AssetConfig.scale(j * 54 + 47));
					// Rows are flipped so row 0 is drawn highest; i = 0, j = 2 puts the marker at
					// scaled (155, 259).
					bgs[(Bingo.dim * i + j)].setY(AssetConfig.scale((4 - i) * 53 + 47));
					addActor(bgs[Bingo.dim * i + j]);
					bgs[(Bingo.dim * i + j)].setVisible(false);

					Container numHolder = new Container();
					// A stored 0 is shown as an empty cell.
					Cell cell1 = numHolder.addLabel(ticket.bingoTicket.get(i, j) == 0 ? "" : ("" + ticket.bingoTicket.get(i, j)),
							skin.get(LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(), Label.LabelStyle.class), false);
					cell1.width(AssetConfig.scale(50));
					cell1.height(AssetConfig.scale(50));
					((Label) cell1.getWidget()).setWrap(true);
					((Label) cell1.getWidget()).setAlignment(Align.left);
					int shift = 0;
					// The label is left aligned, so single-digit numbers move 5 scaled pixels
					// right to sit nearer the cell centre.
					if (ticket.bingoTicket.get(i, j) < 10) {
						shift = 5;
					}
					numHolder.setX(AssetConfig.scale(j * 54 + 56 + shift));
					numHolder.setY(AssetConfig.scale((4 - i) * 52 + 48));
					addActor(numHolder);
				}
			}

			tickContainer = new Container();
			tickContainer.addImage(UiAsset.PURCHASE_SCREEN_SELECTED_MARK);
			tickContainer.setX(AssetConfig.scale(100));
			tickContainer.setY(AssetConfig.scale(100));
			tickContainer.setVisible(false);
			addActor(tickContainer);

			this.setTouchable(Touchable.enabled);
			this.setListener(this);
			this.addListener(this.getListener());

		}

		@Override
		public void unfocus() {
		}

		@Override
		public void focus() {
		}

	}

	/* Number Hud Implementation */

	Cell<Label> curretNum;

	private void initializeMiddle() {

		Container container = new VerticalContainer(UiAsset.GAME_SCREEN_CARD_BG);

		Container temp = new Container();
		Container bg = new Container(UiAsset.GAME_SCREEN_NUMBER_BLUE);
		// labelArr[0] gets a blue background and white text to single out the latest number; the
		// other four use white backgrounds.
		labelArr[0] = (Label) bg.addLabel("X", skin.getStyle(LabelStyleName.BOLD_20_WHITE.getName(), Label.LabelStyle.class))
				.minWidth(AssetConfig.scale(65)).minHeight(AssetConfig.scale(36)).padBottom(AssetConfig.scale(10)).getWidget();

		temp.add(bg);
		for (int i = 0; i < 4; i++) {
			bg = new Container(UiAsset.GAME_SCREEN_NUMBER_WHITE);
			labelArr[i + 1] = (Label) bg.addLabel("X", skin.getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(), Label.LabelStyle.class))
					.minWidth(AssetConfig.scale(65)).minHeight(AssetConfig.scale(36)).padBottom(AssetConfig.scale(10)).getWidget();
			temp.add(bg).padLeft(AssetConfig.scale(6));
		}
		temp.setX(AssetConfig.scale(195));
		temp.setY(AssetConfig.scale(400));
		container.addActor(temp);

		int i = 0;
		// One card per ticket, all at the same spot and hidden until selectTab shows one.
		for (UserBingoTicket ticket : userBingoTickets) {
			ticketItems[i] = new TicketItem(ticket);
			ticketItems[i].setX(AssetConfig.scale(40));
			ticketItems[i].setY(AssetConfig.scale(10));
			container.addActor(ticketItems[i]);
			ticketItems[i].setVisible(false);
			i++;
		}
		container.setX(AssetConfig.scale(300));
		container.setY(AssetConfig.scale(20));
		addActor(container);

	}

	/* Bingo Results implementation */
	private void initializeLeft() {
		Container temp = new VerticalContainer();
		temp.addImage(UiAsset.BINGO_TITLE);
		temp.addLabel("Room No." + (round.nth + 1),
				skin.getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(), Label.LabelStyle.class)).padTop(AssetConfig.scale(-10));

		temp.setX(AssetConfig.scale(150));
		temp.setY(AssetConfig.scale(420));
		addActor(temp);
		/* Rewards */
		Container container = new VerticalContainer(UiAsset.GAME_SCREEN_REWARD_BG);
		container.addLabel("Rewards", skin.getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN.getName(), Label.LabelStyle.class)).padTop(
				AssetConfig.scale(-10));

		int i = 0;
		for (BingoType type : types) {
			// Initial colours are taken at draw index 0 and replaced on each update.
			rewardBgs[i] = new Container(getBGAsset(BingoWinner.getResult(userBingoTickets, type, 0)));
			Cell<Label> labelCell = rewardBgs[i].addLabel(type.getText(),
					skin.getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class)).padRight(
					AssetConfig.scale(50));
			labelCell.getWidget().setWidth(AssetConfig.scale(30));
			container.add(rewardBgs[i]).padTop(AssetConfig.scale(5));
			i++;
		}
		container.setX(AssetConfig.scale(40));
		container.setY(AssetConfig.scale(20));

		addActor(container);

	}

	public UiAsset getBGAsset(BingoWinner.Result res) {
		// Checks run in this order, so a lost result is red whatever else it reports, and a result
		// matching none of them is white.
		if (res.isLost()) {
			return UiAsset.GAME_SCREEN_REWARD_RED;
		} else if (res.isSingleWinner()) {
			return UiAsset.GAME_SCREEN_REWARD_GREEN;
		} else if (res.isSharedWinner()) {
			return UiAsset.GAME_SCREEN_REWARD_DIMGREEN;
		} else {
			return UiAsset.GAME_SCREEN_REWARD_WHITE;
		}
	}

	/* Implementation of Pop Up */
	@Override
	public void stash(boolean removeFromPopupGroup) {
		// Ending the subscription first keeps new draws from updating this popup once it is
		// stashed.
		subscription.unsubscribe();
		super.stash(removeFromPopupGroup);
	}

	@Override
	public void stash() {
		subscription.unsubscribe();
		super.stash();
	}

	@Override
	public void click(IWidgetId id) {

		switch ((WidgetId) id) {
		case CLOSE_BUTTON:
			// Returns to the lobby for the same bingo, then removes this popup from the group,
			// which also ends the subscription.
			BingoLobbyPopup popup = new BingoLobbyPopup(round.bingo, false);
			PopupGroup.getInstance().addPopUp(popup);
			this.stash(true);
			break;
		case TAB_1:
			// TAB_1 to TAB_4 map to zero-based indices 0 to 3.
			selectTab(0);
			break;
		case TAB_2:
			selectTab(1);
			break;
		case TAB_3:
			selectTab(2);
			break;
		case TAB_4:
			selectTab(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
