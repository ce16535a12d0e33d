/*
 * Runs the scratch-off ticket flow on top of one static MiniGameTickets, which holds the count,
 * the plans and the rewards and does the crediting. nextTicket puts a fresh ScratchCard in the
 * card area while tickets remain. The card calls reveal after STROKES_TO_REVEAL drags, and reveal
 * uses up a ticket and shows the prize with a collect button. The collected flag is false from
 * reveal until collect; while it is false, buying doesn't replace the prize and closing asks
 * first. The card's scratch buffer is freed on reveal, on nextTicket and on a plain close.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.minigame.MiniGameTickets;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScratchImage;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

/**
 * Scratch-off tickets: the player buys tickets (the collectable the ticket plans sell), and
 * scratching one uses it up and uncovers a prize drawn from the scratch-off rewards by their
 * probability; "Tap to Collect" pays the prize. Closing with an uncollected prize loses it,
 * after a confirmation.
 */
public class ScratchOffTicketPopup extends PopUp implements IGenericConfirmationPopup {
	/**
	 * The plan name and reward feature type the shared tickets object is built from.
	 */
	public static String PLAN_NAME = "scratch_off_ticket";
	public static String REWARD_FEATURE_TYPE = "scratch_off";
	/**
	 * Scratch strokes that uncover the prize.
	 */
	public static int STROKES_TO_REVEAL = 12;
	/**
	 * Static, so the count and rewards are shared by every popup instance and by the static
	 * helpers below.
	 */
	public static MiniGameTickets tickets = new MiniGameTickets(PLAN_NAME, REWARD_FEATURE_TYPE, REWARD_FEATURE_TYPE, JamPopup.JamPopupSource.SCRATCH_OFF);

	Label ticketsLabel;
	Container cardArea;
	FeatureReward revealedReward;
	/**
	 * True while no prize is pending; it starts true because a new popup shows either a covered
	 * card or nothing.
	 */
	boolean collected = true;
	ScratchCard card;

	public ScratchOffTicketPopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SCRATCH_OFF_TICKET_POPUP);
		initializeLayout();
	}

	public static void checkandActivate() {
		// Returns early only when the sale is off and no tickets are left, so leftover tickets
		// keep the icon and popup reachable after the sale ends.
		if (!SaleSystem.FeatureClass.scratchoff_ticket_sale.isFeatureOn() && getTicketCount() == 0)
			return;
		KiwiGame.uiStage.initializeHudInUIThread(ScratchOffTicketHUDIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlDefault<ScratchOffTicketPopup>(ScratchOffTicketPopup.class, ScratchOffTicketHUDIcon.class,
				UiAsset.SCRATCH_OFF_HUD_ICON.getAsset()));
	}

	public static int getTicketCount() {
		return tickets.getCount();
	}

	/**
	 * Uses up a ticket and draws its prize; null when no ticket is left or no prize is set.
	 */
	public static FeatureReward scratchTicket() {
		// The empty check runs first, so with no rewards set no ticket is used up; a failed use
		// also gives null.
		return tickets.getRewards().isEmpty() || !tickets.use() ? null : tickets.drawReward();
	}

	public static void collect(FeatureReward reward) {
		tickets.credit(reward);
		// After the local credit, the collect step is reported to the server with a new resource
		// difference map and the tickets' game info for "collect".
		ServerApi.takeAction(ServerAction.SCRATCH_OFF_TICKET, User.getNewResourceDifferenceMap(), "collect", tickets.getGameInfo("collect"), true);
	}

	void initializeLayout() {
		initTitleAndCloseButton(UiText.PICK_YOUR_PRIZE.getText(), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		Label intro = new Label(UiText.SCRATCH_OFF_INTRO.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
		intro.setPosition(AssetConfig.scale(40), getHeight() - AssetConfig.scale(110));
		addActor(intro);
		ticketsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		ticketsLabel.setPosition(AssetConfig.scale(40), getHeight() - AssetConfig.scale(140));
		addActor(ticketsLabel);
		Label expire = new Label(UiText.TICKET_EXPIRE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
		expire.setPosition(AssetConfig.scale(40), AssetConfig.scale(20));
		addActor(expire);

		Container buttons = new Container();
		buttons.setListener(this);
		List<Plan> plans = tickets.getPlans();
		WidgetId[] ids = {WidgetId.PURCHASE_SCRATCH_TICKET1, WidgetId.PURCHASE_SCRATCH_TICKET2, WidgetId.PURCHASE_SCRATCH_TICKET3};
		// At most three plan buttons, one per purchase id, even when more plans exist.
		for (int i = 0; i < plans.size() && i < ids.length; i++) {
			int quantity = plans.get(i).getPlanItems().get(0).getQuantity();
			// Example: a plan of 5 tickets costing 10 uses the plural text with "#" replaced by 5,
			// followed by " - 10".
			String text = (quantity == 1 ? UiText.TICKET_BUTTON_TEXT : UiText.TICKETS_BUTTON_TEXT).getText().replace("#", "" + quantity) + " - " + plans.get(i).getCost();
			buttons.addTextButton(UiAsset.BUTTON_MID, ids[i], text, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(8));
			buttons.row();
		}
		buttons.setPosition(AssetConfig.scale(150), AssetConfig.scale(200));
		addActor(buttons);

		cardArea = new Container(UiAsset.TICKETS_BG);
		cardArea.setPosition(getWidth() - cardArea.getWidth() - AssetConfig.scale(40), AssetConfig.scale(40));
		addActor(cardArea);
		nextTicket();
	}

	void updateTickets() {
		ticketsLabel.setText(UiText.TICKET_REMAINING.getText() + " " + getTicketCount());
	}

	void nextTicket() {
		// Frees the old card's buffer before the area is emptied, since clearing only removes the
		// actor.
		disposeCard();
		cardArea.clear();
		updateTickets();
		// With no tickets left the card area stays empty until a purchase calls this again.
		if (getTicketCount() > 0) {
			card = new ScratchCard();
			cardArea.add(card);
		}
	}

	private void disposeCard() {
		if (card != null && card.scratchImage != null) {
			card.scratchImage.dispose();
			card.scratchImage = null;
		}
	}

	void reveal() {
		// The ticket is used here, at reveal time, not when the card appeared.
		revealedReward = scratchTicket();
		updateTickets();
		cardArea.clear();
		// With no prize, the used ticket yields nothing and the next card, if any, is shown at
		// once; collected keeps its value.
		if (revealedReward == null) {
			nextTicket();
			return;
		}
		collected = false;
		Container prize = new Container(UiAsset.TICKET_BACKGROUND);
		prize.add(new Label(revealedReward.quantity + " " + revealedReward.reward, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE)));
		prize.row();
		Container collect = new Container();
		collect.setListener(this);
		collect.addTextButton(UiAsset.BUTTON_MID, WidgetId.SCRATCH_REWARD, UiText.TAP_TO_COLLECT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		prize.add(collect);
		cardArea.add(prize);
	}

	@Override
	public void click(IWidgetId widgetId) {
		List<Plan> plans = tickets.getPlans();
		switch ((WidgetId) widgetId) {
			case PURCHASE_SCRATCH_TICKET1:
			case PURCHASE_SCRATCH_TICKET2:
			case PURCHASE_SCRATCH_TICKET3:
				// The offset of the clicked id from PURCHASE_SCRATCH_TICKET1 in the enum's order.
				// TICKET3 gives 2 when the three ids are declared one after another, matching the
				// ids array that paired the buttons with plans 0 to 2.
				int index = ((WidgetId) widgetId).ordinal() - WidgetId.PURCHASE_SCRATCH_TICKET1.ordinal();
				// A purchase shows a new card only when no prize is pending, so a revealed prize
				// stays on screen until collected. An index beyond the plans is ignored.
				if (index < plans.size() && tickets.buy(plans.get(index)) && collected)
					nextTicket();
				break;
			case SCRATCH_REWARD:
				// Stops a second collect of the same prize.
				if (!collected && revealedReward != null) {
					collect(revealedReward);
					collected = true;
					nextTicket();
				}
				break;
			case CLOSE_BUTTON:
				// With an uncollected prize, closing goes through the confirmation, and onConfirm
				// does the closing.
				if (!collected) {
					PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER,
							UiText.CONFIRMATION.getText(), UiText.SCRATCH_OFF_CONFIRMATION.getText()));
					return;
				}
				disposeCard();
				stash(true);
				break;
			default:
				super.click(widgetId);
				break;
		}
	}

	@Override
	public void onConfirm() {
		// The close event carries "reward_lost". No disposeCard call is needed here, because a
		// prize is pending only after the revealing stroke has already freed the card's buffer.
		setEventPayloadOnClose("reward_lost");
		stash(true);
	}

	@Override
	public void onCancel() {
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// the scratch card draws these textures directly: the popup waits until they are loaded
		setRequiredAsset(TextureAsset.get((String) ScratchFeatureConfig.SCRATCH_PATTERN.getValue(), false), UiAsset.TICKET_COVER.getAsset(),
				UiAsset.TICKET_BACKGROUND.getAsset());
	}

	/**
	 * The covered ticket. Its cover is painted into a scratch buffer on the first draw; every drag
	 * scratches the cover away under the finger, and enough strokes uncover the prize.
	 */
	class ScratchCard extends Actor {
		/**
		 * Null until the first draw, and null again once the prize is revealed or the card is
		 * disposed.
		 */
		ScratchImage scratchImage;
		int strokes = 0;

		ScratchCard() {
			setSize(UiAsset.TICKET_COVER.getWidth(), UiAsset.TICKET_COVER.getHeight());
			setTouchable(Touchable.enabled);
			addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Claiming the touch down is what makes scene2d send the drags that follow to
					// this listener.
					return true;
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					scratch(x, y);
				}
			});
		}

		void scratch(float x, float y) {
			if (scratchImage != null)
				scratchImage.drawPattern(getX() + x, getY() + y);
			// Each drag event counts as a stroke. On the twelfth the buffer is freed and the prize
			// revealed, and the equality test means later drags never reveal twice.
			if (++strokes == STROKES_TO_REVEAL) {
				if (scratchImage != null)
					scratchImage.dispose();
				scratchImage = null;
				reveal();
			}
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// The buffer is built lazily on draw, after the popup has loaded the pattern and cover
			// as required assets. The strokes check stops a revealed card from building it again.
			if (scratchImage == null && strokes < STROKES_TO_REVEAL) {
				TextureAsset pattern = TextureAsset.get((String) ScratchFeatureConfig.SCRATCH_PATTERN.getValue(), false);
				scratchImage = new ScratchImage(pattern.getTexture(), AssetConfig.scale(40), AssetConfig.scale(40));
				scratchImage.addAssetInFBO(UiAsset.TICKET_COVER.getAsset().getTexture(), getX(), getY());
			}
			// Prize background first and the cover buffer over it, so the scratched holes show the
			// background.
			batch.draw(UiAsset.TICKET_BACKGROUND.getAsset().getTexture(), getX(), getY(), getWidth(), getHeight());
			if (scratchImage != null)
				batch.draw(scratchImage.getFBORegion(), 0, 0);
		}
	}
}
