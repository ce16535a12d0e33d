/*
 * Shows the ticket purchase screen for one bingo round. It lays out a grid of freshly generated
 * random tickets, a round timer and a buy control, and lets the player pick four tickets and pay
 * for them. Each ticket card toggles its entry in the shared selected list and switches the buy
 * button's image and touchability. The buy control reveals a confirmation overlay whose Yes path
 * charges the round's cost resource, reports the purchase to the server, records the tickets
 * locally and returns to the lobby. Ticket clicks are ignored while the overlay is visible, and
 * the popup stashes itself when the round timer ends.
 */
package com.draviria.animaltown.bingo;

import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SettingsBasicPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BingoPurchasePopup extends SettingsBasicPopUp implements TimerListener
{

	/**
	 * Its text is rebuilt from ticketCountStr after every selection change.
	 */
	Label ticketCount = null;
	PurchaseConfirmation confirmation = null;
	/**
	 * Template whose '#' is replaced by the current selection count, so two picks read "2/4 Card
	 * Selected".
	 */
	String ticketCountStr = "#/4 Card Selected";
	/**
	 * Tickets currently chosen, in click order. Every TicketItem shares this list and the
	 * confirmation's Yes handler reads it. It never holds more than four entries.
	 */
	List<BingoTicket> selected = new ArrayList<BingoTicket>();
	BingoRound round;
	/**
	 * Resource the tickets are paid in, parsed once from the round's cost resource name.
	 */
	DbResource.Resource res;
	
	//UI's
	TextureAssetImage buyButton;
	
	
	public BingoPurchasePopup(final BingoRound round)
	{
		super(WidgetId.BINGO_PURCHASE_POPUP);
		setBackground(UiAsset.MAIN_POPUP_BG);
		this.round = round;
		// Enum.valueOf throws IllegalArgumentException when the upper-cased name matches no
		// constant, so construction fails for an unknown resource name.
		res = DbResource.Resource.valueOf(StringUtils.toUpperCase(round.bingo.ticketCostResource));
		Cell<Container> titleCell =  initTitleAndCloseButton("",
			skin.getStyle(LabelStyleName.BOLD_40_CUSTOM_BROWN.getName(), Label.LabelStyle.class),UiAsset.CLOSE_BUTTON, true);
		// Clicks from the title bar, such as the close button, are handled by click in this class.
		this.setListener(this);
		titleCell.padTop(AssetConfig.scale(12));
		initializeTop();
		initialize();
	}
	
	/**
	 * Lays out the header row at a fixed position: bingo title, a timer bound to the round start
	 * time, and the buy control. The buy control's count, "Buy" word and price are
	 * absolute-positioned overlays on the button image.
	 */
	private void initializeTop()
	{
		Container topContainer = new Container();
		topContainer.addImage(UiAsset.BINGO_TITLE);
		
		VerticalContainer timerContainer = new VerticalContainer();
		timerContainer.addLabel("Timer",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_BROWN));
		// This popup is the timer's listener, so the timer's end reaches endTimer below, which
		// stashes the popup.
		TimerLabel timer = new TimerLabel(round.roundStartTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_BROWN), this);
		timerContainer.add(timer).padTop(AssetConfig.scale(-10)).minWidth(AssetConfig.scale(100));
		topContainer.add(timerContainer).padLeft(AssetConfig.scale(10));
		UiAsset buyButtonAsset = UiAsset.PURCHASE_SCREEN_HUD_DISABLE;
		Container buyContainer = new Container(WidgetId.BUY_BUTTON);
		// Silver-priced rounds use their own disabled image, matched by the enabled image chosen
		// in TicketItem.click. The image starts untouchable until four tickets are picked.
		buyButton = buyContainer.addImage(round.bingo.ticketCostResource.equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName())?UiAsset.BINGO_PURCHASE_SCREEN_HUD_DISABLE:buyButtonAsset).getWidget();
		buyButton.setTouchable(Touchable.disabled);
		
		Container selectedCountContainer = new Container();
		// Starts as "0/4 Card Selected"; TicketItem.click updates the same label through
		// ticketCount.
		Cell<Label> selectedTicketsLabel = selectedCountContainer.addLabel(ticketCountStr.replace("#", "0"), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		selectedCountContainer.setX(AssetConfig.scale(100));
		selectedCountContainer.setY(AssetConfig.scale(30));
		buyContainer.addActor(selectedCountContainer);
		ticketCount = selectedTicketsLabel.getWidget();
		
		Container buyWordContainer = new Container();
		buyWordContainer.setX(AssetConfig.scale(225));
		buyWordContainer.setY(AssetConfig.scale(30));
		buyWordContainer.addLabel("Buy", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
		buyContainer.addActor(buyWordContainer);
		
		Container goldAmountContainer = new Container();
		goldAmountContainer.setX(AssetConfig.scale(310));
		goldAmountContainer.setY(AssetConfig.scale(30));
		LabelStyleName lName = LabelStyleName.NORMAL_16_WHITE;
		// Silver prices use a smaller white font than other resources.
		if(round.bingo.ticketCostResource.equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName()))
		{
			lName = LabelStyleName.NORMAL_14_WHITE;
		}
		goldAmountContainer.addLabel(""+round.bingo.ticketCostAmount, KiwiGame.getSkin().getStyle(lName));
		buyContainer.addActor(goldAmountContainer);
		
		
		topContainer.add(buyContainer).padLeft(AssetConfig.scale(40));
		// Registering the container as its own listener routes its clicks to click below as
		// BUY_BUTTON, which opens the confirmation.
		buyContainer.setListener(this);
		buyContainer.addListener(buyContainer.getListener());
		topContainer.setX(AssetConfig.scale(380));
		topContainer.setY(AssetConfig.scale(430));
		addActor(topContainer);
	}
	
	/**
	 * Replaces the default background with the card backdrop, centred horizontally in the popup.
	 */
	@Override
	protected void addWindowBackGround()
	{
		windowBg = new TextureAssetImage(UiAsset.PURCHASE_SCREEN_CARD_BG);
		windowBg.setX((this.getWidth() - windowBg.getWidth()) / 2 + AssetConfig.scale(0));
		windowBg.setY(AssetConfig.scale(Config.SETTINGS_WINDOW_BG_Y));
		addActor(windowBg);
	}
	
	/**
	 * Fills a scroll pane with rows of three tickets, then adds the confirmation overlay above the
	 * grid, hidden.
	 */
	private void initialize()
	{
		Table tickets = new Container();
		ScrollPane sp = new ScrollPane(tickets);
		
		// Integer division drops any remainder, so ticketsShown 10 gives 3 rows and only 9
		// tickets.
		final int row = round.bingo.ticketsShown / 3;
		
		for (int i = 0; i < row; i++)
		{
			Container rowCnt = new Container();
			for (int j = 0; j < 3; j++)
			{
				// Each TicketItem draws a new random ticket from the shared generator, so every
				// opening of the popup shows different cards.
				Cell<TicketItem> cell = rowCnt.add(new TicketItem((i * 3) + j));
				cell.pad(AssetConfig.scale(12));
			}
			Cell<Container> cell = tickets.add(rowCnt).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEMS_BOTTOM_PADDING));
			// This second padBottom call replaces the value set on the line above.
			cell.padBottom(AssetConfig.scale(-2));
			tickets.row();
		}
		add(sp).top().padTop(AssetConfig.scale(-10)).expand().padLeft(AssetConfig.scale(12)).prefHeight(AssetConfig.scale(330));
		tickets.align(Align.top).padBottom(AssetConfig.scale(10));
		confirmation = new PurchaseConfirmation(this);
		confirmation.setX(AssetConfig.scale(200));
		confirmation.setY(AssetConfig.scale(130));
		addActor(confirmation);
		confirmation.setVisible(false);
	}

	/**
	 * One selectable ticket card. It draws the ticket's numbers over the card image and toggles
	 * its ticket in the popup's selected list when clicked. Its focus and timer callbacks do
	 * nothing.
	 */
	private class TicketItem extends Container implements IClickListener, TimerListener
	{
		BingoTicket ticket;
		Container tickContainer;
		
		public TicketItem(int index)
		{
			super(UiAsset.PURCHASE_SCREEN_B_CARD, WidgetId.OUTFIT_SELECT_BUTTON);
			ticket = BingoTicketGenerator.getInstance().getTicket();
			initialize(index);
		}

		/**
		 * Places one label per cell at absolute coordinates. Column j sits at x = 31*j + 49, plus
		 * 5 for one-digit values, and row i sits at y = (4-i)*30 + 37, so row 0 is drawn highest.
		 * For example, value 7 at row 1, column 2 lands at x 116, y 127 before scaling.
		 */
		private void initialize(int index)
		{
			for (int i = 0; i < Bingo.dim; i++)
			{
				for (int j = 0; j < Bingo.dim; j++)
				{
					Container numberContainer = new Container();
					String str = "";
					// Zero cells, such as the free centre set by the generator, are left blank.
					if (ticket.get(i, j) != 0)
					{
						str = ticket.get(i, j) + "";
					}
					Cell<Label> cell = numberContainer.addLabel(str, BingoPurchasePopup.this.skin.get(LabelStyleName.BOLD_12_CUSTOM_BROWN.getName(), Label.LabelStyle.class), false);
					cell.width(AssetConfig.scale(50));
					cell.getWidget().setWrap(true);
					cell.getWidget().setAlignment(Align.left);
					numberContainer.setX(AssetConfig.scale((31 * j) + 49 + ((ticket.get(i, j) < 10) ? 5 : 0)));
					numberContainer.setY(AssetConfig.scale(((4-i) * 30) + 37));
					addActor(numberContainer);
				}
			}
			// The selection tick overlay stays hidden until the card is selected.
			tickContainer = new Container();
			tickContainer.addImage(UiAsset.PURCHASE_SCREEN_SELECTED_MARK);
			tickContainer.setX(AssetConfig.scale(100));
			tickContainer.setY(AssetConfig.scale(100));
			tickContainer.setVisible(false);
			addActor(tickContainer);
			this.setTouchable(Touchable.enabled);
			this.setListener(this);
			this.addListener(getListener());
		}

		/**
		 * Toggles this ticket in or out of the selection. Removing it always disables buy, because
		 * the count is then below four. Adding is refused once four tickets are chosen, and only
		 * reaching exactly four enables the button. For example, with four selected, deselecting
		 * one disables buy and shows 3/4; picking another card re-enables it.
		 */
		@Override
		public void click(IWidgetId widgetId)
		{
			switch ((WidgetId) widgetId)
			{
				case OUTFIT_SELECT_BUTTON:
				{
					// Selection is frozen while the overlay shows, so the list the Yes handler
					// reads stays as it was when buy was pressed.
					if(confirmation.isVisible())
						break;
					if(selected.contains(ticket))
					{
						selected.remove(ticket);
						this.setBackground(UiAsset.PURCHASE_SCREEN_B_CARD);
						tickContainer.setVisible(false);
						if(round.bingo.ticketCostResource.equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName()))
						{
							buyButton.setAsset(UiAsset.BINGO_PURCHASE_SCREEN_HUD_DISABLE.getAsset());
						}
						else
						{
							buyButton.setAsset(UiAsset.PURCHASE_SCREEN_HUD_DISABLE.getAsset());
						}
						buyButton.setTouchable(Touchable.disabled);
					}
					else
					{
						// Clicking a fifth unselected card adds nothing; the label is still
						// refreshed below.
						if(selected.size() < 4)
						{
							selected.add(ticket);
							this.setBackground(UiAsset.PURCHASE_SCREEN_B_CARD_SELECTED);
							tickContainer.setVisible(true);
						}
						if(selected.size() == 4)
						{
							if(round.bingo.ticketCostResource.equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName()))
							{
								buyButton.setAsset(UiAsset.BINGO_PURCHASE_SCREEN_HUD_ENABLE.getAsset());
							}
							else
							{
								buyButton.setAsset(UiAsset.PURCHASE_SCREEN_HUD_ENABLE.getAsset());
							}
							buyButton.setTouchable(Touchable.enabled);
						}
					}
					ticketCount.setText(ticketCountStr.replace("#", ""+selected.size()));
					break;
				}
				default:
					break;
			}
		}

		@Override
		public void focus()
		{
		}

		@Override
		public void unfocus()
		{
		}

		@Override
		public void notifyTimerUpdate()
		{
		}

		@Override
		public void endTimer()
		{
		}

	}

	/**
	 * Overlay asking the player to confirm the purchase. Yes pays for and submits the selected
	 * tickets. No hides the overlay and keeps the selection intact.
	 */
	public class PurchaseConfirmation extends Container implements IClickListener, TimerListener
	{
		BingoPurchasePopup parent;
		
		public PurchaseConfirmation(BingoPurchasePopup parent)
		{
			super(UiAsset.PURCHASE_CONFIRM_POPUP, WidgetId.CONFIRMATION_POPUP);
			this.parent = parent;
			init();
		}
		
		public void init()
		{
			Container titleContainer = new Container();
			titleContainer.addLabel("Purchase Confirmation", BingoPurchasePopup.this.skin.get(LabelStyleName.NORMAL_20_WHITE.getName(), Label.LabelStyle.class), false);
			titleContainer.setX(AssetConfig.scale(190));
			titleContainer.setY(AssetConfig.scale(205));
			addActor(titleContainer);
			
			Container subTitleContainer = new Container();
			// The message shows the raw resource name from the bingo config next to the price.
			subTitleContainer.addLabel("Do you wish to purchase the \nselected tickets for "+round.bingo.ticketCostAmount+" "+ round.bingo.ticketCostResource + "?", BingoPurchasePopup.this.skin.get(LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class), false);
			subTitleContainer.setX(AssetConfig.scale(200));
			subTitleContainer.setY(AssetConfig.scale(120));
			addActor(subTitleContainer);
			
			Container buttonContainer = new Container(WidgetId.DUMMY_CONTAINER);
			Cell<TransformableButton> cell = buttonContainer.addTextButton(UiAsset.BTN_GREEN, WidgetId.YES_BUTTON, "Yes ", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
			cell.getWidget().getButton().padBottom(AssetConfig.scale(7));
			cell = buttonContainer.addTextButton(UiAsset.BTN_ORANGE, WidgetId.NO_BUTTON, "No ", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
			((TransformableButton) cell.padLeft(AssetConfig.scale(10)).getWidget()).getButton().padBottom(AssetConfig.scale(7));
			buttonContainer.setX(AssetConfig.scale(200));
			buttonContainer.setY(AssetConfig.scale(40));
			// Yes and No clicks reach click below through the button container's listener.
			buttonContainer.setListener(this);
			buttonContainer.addListener(buttonContainer.getListener());
			addActor(buttonContainer);
		}

		@Override
		public void notifyTimerUpdate()
		{
		}

		@Override
		public void endTimer()
		{
		}

		@Override
		public void click(IWidgetId widgetId)
		{
			switch ((WidgetId) widgetId)
			{
				case YES_BUTTON:
				{
					// When the balance is too low, this opens a JamPopup for the resource and
					// leaves the overlay and selection in place so the player can retry.
					if(User.getResourceCount(res) < round.bingo.ticketCostAmount)
					{
						JamPopup.show(null, res,
								round.bingo.ticketCostAmount, JamPopup.JamPopupSource.SNL, "", "");
						break;
					}
					
					// The cost goes in as a negative delta. The same map is sent to the server
					// first and then applied to the local resource counts.
					Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
					newResourceDifferenceMap.put(res, -round.bingo.ticketCostAmount);
					Map<String,String> extraParams = new HashMap<String, String>();
					extraParams.put("category", "minigame");
					extraParams.put("minigame_id", "bingo");
					extraParams.put("minigame_source", "buy");
					extraParams.put("activity_type", "invest");
					extraParams.put("item_type_6", round.bingo.id + "");
					// item_type_7 carries the 1-based round number, while the purchase calls below
					// pass the 0-based nth.
					extraParams.put("item_type_7", (round.nth + 1) + "");
					
					ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, newResourceDifferenceMap, "invest", extraParams, true);
					User.updateResourceCount(newResourceDifferenceMap);
					
					// Tickets are sent as one string with spaces stripped, so two tickets become
					// "[[1,16,...],[3,20,...]]". getNextTicketId returns the same id on both
					// calls, so the server request and the local record share it.
					ServerApi.purchaseBingoTicket(parent.round.getNextTicketId(),parent.round.bingo.id, parent.round.nth, Arrays.toString(selected.toArray()).replaceAll(" ",""), User.getNetworkUserName("kiwi"));
					UserBingoTicket.add(parent.round.getNextTicketId(),parent.round.bingo.id, parent.round.nth, selected);
					// After recording, this closes the purchase popup and opens the lobby for the
					// same bingo.
					parent.stash();
					PopupGroup.getInstance().addPopUp(new BingoLobbyPopup(round.bingo,false));
					break;
				}
				case NO_BUTTON:
				{
					// This is the same overlay as the current instance, stored in the outer
					// popup's field.
					confirmation.setVisible(false);
					break;
				}
				default:
					break;
			}
		}
		
	}

	@Override
	public void click(IWidgetId widgetId)
	{
		switch ((WidgetId) widgetId)
		{
			case CLOSE_BUTTON:
			{
				// The lobby is queued before this popup is stashed.
				PopupGroup.getInstance().addPopUp(new BingoLobbyPopup(round.bingo,false));
				stash(true);
				break;
			}
			case BUY_BUTTON:
			{
				confirmation.setVisible(true);
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public void notifyTimerUpdate()
	{
	}

	/**
	 * Called when the round timer in the header finishes; it closes the purchase screen.
	 */
	@Override
	public void endTimer()
	{
		stash();
	}

}
