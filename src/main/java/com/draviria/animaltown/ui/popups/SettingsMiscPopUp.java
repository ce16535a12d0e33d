/*
 * Builds one of three settings sub-popups, chosen by the widget id passed to the constructor: a
 * scrolling list of other games with install buttons, an about panel with clickable contact, terms
 * and policy labels, or a help screen with FAQ text and a hidden list of issue-report buttons. The
 * popup registers itself as listener on its child containers, so their clicks reach click, which
 * stashes the popup and then opens a link or an email draft, returns to settings, or toggles the
 * issue list. Each game tile handles its own install click instead. The help layout writes
 * issueContainer, which toggleIssueList reads later.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;

import java.util.List;
import java.util.regex.Pattern;

public class SettingsMiscPopUp extends SettingsBasicPopUp {

	private VerticalContainer	issueContainer;

	/**
	 * The title and close button are always built; an id that matches none of the three branches
	 * leaves only them.
	 */
	public SettingsMiscPopUp(String title, WidgetId id) {
		super(id);
		Cell<Container> cell = initTitleAndCloseButton(title, UiAsset.CLOSE_BUTTON, true);
		setListener(this);

		if (id == WidgetId.MORE_GAMES_POPUP) {
			cell.padTop(AssetConfig.scale(12));
			initializeMoreGames();
		} else if (id == WidgetId.ABOUT_KIWI_POPUP) {
			cell.padTop(AssetConfig.scale(12));
			initializeAboutKiwi();
		} else if (id == WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON) {
			cell.padTop(AssetConfig.scale(12));
			// The background shrinks to 80% of its height and then moves up by a quarter of the
			// new height, e.g. 500 becomes 400 and y rises by 100.
			windowBg.setHeight(windowBg.getHeight() * 0.8f);
			windowBg.setY(windowBg.getY() + windowBg.getHeight() * 0.25f);
			initializeHelpAndSupport();
		}
	}

	/**
	 * A game gets a tile only if it is valid, its display order is not negative and its icon
	 * texture exists, so the list may be empty.
	 */
	private void initializeMoreGames() {
		Table table = new Container();
		ScrollPane scrollPane = new ScrollPane(table);
		for (MoreGame moreGame : getOtherKiwiGames()) {
			if (moreGame.isValidGame() && moreGame.getGameDisplayOrder() >= 0) {
				// The icon file name is the game name with spaces removed, lower-cased, plus
				// ".png", e.g. "Farm Story" gives "farmstory.png".
				String iconAssetName = Utility.toLowerCase(moreGame.name.replaceAll(" ", "")) + ".png";
				if (TextureAsset.exists(Config.MORE_GAME_ICONS + iconAssetName, true)) {
					TextureAsset iconAsset = TextureAsset.get(Config.MORE_GAME_ICONS + iconAssetName, 0, 0, Config.MORE_GAME_ICON_WIDTH,
							Config.MORE_GAME_ICON_HEIGHT, false);
					GameItem game = new GameItem(iconAsset, moreGame.name, moreGame.description, moreGame.getGameUri());
					table.add(game).padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEMS_BOTTOM_PADDING)).padBottom(AssetConfig.scale(-2));
					table.row();
				}
			}
		}
		// A preferred height of two and a half tiles lets the pane show about that many games and
		// scroll to the rest.
		add(scrollPane).top().expand().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(6))
				.prefHeight(UiAsset.MORE_GAME_TILE.getHeight() * 5 / 2);
		table.align(Align.top).padTop(AssetConfig.scale(3));
	}

	private List<MoreGame> getOtherKiwiGames() {
		return AssetHelper.getMoreGames();
	}

	private void initializeAboutKiwi() {
		addImage(UiAsset.SETTINGS_KIWI_LOGO).top().expand().padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(25));
		// Clicking this address label sends SUPPORT_LINK to click, which opens an email draft.
		addClickLabel(UiText.KIWI_INFO_ADDRESS_NEW.getText(), skin.getStyle(LabelStyleName.ABOUT_KIWI), WidgetId.SUPPORT_LINK, this)
				.padBottom(AssetConfig.scale(Config.ABOUT_KIWI_INFO_ADDRESS_BOTTOM_PADDING)).padLeft(AssetConfig.scale(13));

		Container container = new Container();
		container.setListener(this);
		// Terms sits on the left and takes the spare width, which pushes policy to the right edge
		// of the same row.
		container.addClickLabel(UiText.TERMS.getText(), skin.get(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class),
				WidgetId.TERMS_WIDGET, this).left().expand().padLeft(AssetConfig.scale(35));
		container.addClickLabel(UiText.POLICY.getText(), skin.get(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class),
				WidgetId.POLICY_WIDGET, this).right().padRight(AssetConfig.scale(32));
		add(container).padBottom(AssetConfig.scale(36)).prefWidth(UiAsset.SETTINGS_WINDOW_BG.getWidth());
	}

	private void initializeHelpAndSupport() {
		// The panel is sized from the popup's current size, so it depends on the height change
		// made in the constructor.
		Container container = new Container((int) (getWidth() * 0.95f), (int) (getHeight() * 0.77f));
		container.setPosition(AssetConfig.scale(23), AssetConfig.scale(20));
		container.setListener(this);
		container.top().left();
		addActor(container);
		container.addLabel(UiText.FAQ.getText(), skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true)
				.colspan(2);

		container.row();
		Container faqContainer = new Container(container.getWidth(), container.getHeight() * 0.7f);
		faqContainer.left();

		// Each FAQ entry is prefixed with a newline so that entries are separated by a blank line
		// inside the scroll pane.
		addFaqText(faqContainer, "\n" + UiText.FAQ_2.getText());
		addFaqText(faqContainer, "\n" + UiText.FAQ_4.getText());
		addFaqText(faqContainer, "\n" + UiText.FAQ_5.getText());
		addFaqText(faqContainer, "\n" + UiText.FAQ_6.getText());
		addFaqText(faqContainer, "\n" + UiText.FAQ_7.getText());
		addFaqText(faqContainer, "\n" + UiText.FAQ_8.getText());
		ScrollPane faqScrollPane = new ScrollPane(faqContainer);
		// Only vertical scrolling is allowed, so wrapped FAQ labels never scroll sideways.
		faqScrollPane.setScrollingDisabled(true, false);
		faqScrollPane.setFlickScroll(true);
		// An empty style gives the pane no background and no scrollbar drawables.
		faqScrollPane.setStyle(new ScrollPane.ScrollPaneStyle());
		container.add(faqScrollPane).prefWidth(faqContainer.getWidth()).prefHeight(faqContainer.getHeight()).padLeft(AssetConfig.scale(40))
				.padRight(AssetConfig.scale(25)).padBottom(AssetConfig.scale(25)).colspan(2);

		container.row();
		Cell cell = container.addTextButton(new Size((int) AssetConfig.scale(300), (int) AssetConfig.scale(60)), UiAsset.SETTINGS_BUTTON_MIDDLE,
				WidgetId.REPORT_AN_ISSUE, UiText.REPORT_AN_ISSUE.getText(), skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN));
		((TextButton) ((TransformableButton) cell.getWidget()).getButton()).getLabelCell().padBottom(AssetConfig.scale(10));
		cell.center().expandX().fillX();
		// The issue list is added as a free actor at a fixed position rather than as a table cell,
		// so it floats over the help content without changing its layout; it starts hidden.
		issueContainer = new VerticalContainer(new Size((int) (UiAsset.SETTINGS_REPORT_ISSUE_BG.getWidth() * 1.1f),
				UiAsset.SETTINGS_REPORT_ISSUE_BG.getHeight()), UiAsset.SETTINGS_REPORT_ISSUE_BG);
		issueContainer.top();

		container.addActor(issueContainer);
		issueContainer.setListener(this);
		issueContainer.setX(AssetConfig.scale(460));
		issueContainer.setY(AssetConfig.scale(70));

		addIssueItem(WidgetId.ISSUE_LOADING, UiText.ISSUE_LOADING);
		addIssueItem(WidgetId.ISSUE_FREEZE, UiText.ISSUE_FREEZE);
		addIssueItem(WidgetId.ISSUE_DEVICE_TRANSFER, UiText.ISSUE_DEVICE_TRANSFER);
		addIssueItem(WidgetId.ISSUE_QUEST, UiText.ISSUE_QUEST);
		addIssueItem(WidgetId.ISSUE_PURCHASE, UiText.ISSUE_PURCHASE);
		issueContainer.setVisible(false);
	}

	/**
	 * Splits text on the literal marker "$b", quoted because $ is a regex metacharacter, and adds
	 * one wrapped label row per segment, alternating normal and bold and starting with normal. For
	 * "Q$bA$bB", "Q" and "B" are normal and "A" is bold; for "$bX" an empty normal label comes
	 * first.
	 */
	private void addFaqText(Container container, String text) {
		boolean bold = false;
		String[] lines = text.split(Pattern.quote("$b"));
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			LabelStyleName name = bold ? LabelStyleName.BOLD_20_WHITE : LabelStyleName.NORMAL_20_WHITE;
			IntlLabel lb = new IntlLabel(line, skin.getStyle(name.getName(), Label.LabelStyle.class), true);
			lb.setWrap(true);
			lb.setWidth(container.getWidth() * 0.95f);
			container.add(lb).prefWidth(lb.getWidth());
			container.row();
			bold = !bold;
		}
	}

	private void addIssueItem(WidgetId id, UiText text) {
		issueContainer.addTextButton(new Size((int) AssetConfig.scale(175), (int) AssetConfig.scale(42)), UiAsset.SETTINGS_BUTTON_SMALL, id,
				text.getText(), skin.getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).padTop(AssetConfig.scale(6));
	}

	/**
	 * REPORT_AN_ISSUE calls this to show or hide the list without closing the popup.
	 */
	private void toggleIssueList() {
		issueContainer.setVisible(!issueContainer.isVisible());
	}

	/**
	 * One tile in the game list, holding the URI that its install button opens.
	 */
	private class GameItem extends Container implements IClickListener {

		private String	gameUri;

		public GameItem(TextureAsset gameIcon, String name, String desc, String gameUri) {
			super(UiAsset.MORE_GAME_TILE);
			this.gameUri = gameUri;
			initialize(gameIcon, name, desc);
		}

		private void initialize(TextureAsset gameIcon, String name, String desc) {
			addImage(new UiAsset(gameIcon)).left().expand().padLeft(AssetConfig.scale(Config.MORE_GAMES_ITEM_LEFT_PADDING))
					.padBottom(AssetConfig.scale(Config.MORE_GAMES_ITEM_PADDING)).padRight(AssetConfig.scale(20));
			VerticalContainer container = new VerticalContainer();
			Cell cell = container.addLabel(name.toUpperCase(),
					SettingsMiscPopUp.this.skin.get(LabelStyleName.SETTINGS_MORE_GAMES_NAME.getName(), Label.LabelStyle.class), false)
					.top().left();
			// The name cell has a fixed width so long names wrap instead of widening the tile.
			cell.width(AssetConfig.scale(380));
			((Label) cell.getWidget()).setWrap(true);
			((Label) cell.getWidget()).setAlignment(Align.left);

			cell = container.addLabel(desc,
					SettingsMiscPopUp.this.skin.getStyle(LabelStyleName.SETTINGS_MORE_GAMES_DESC.getName(), Label.LabelStyle.class), true)
					.padTop(AssetConfig.scale(Config.MORE_GAMES_DESC_TOP_PADDING)).padBottom(AssetConfig.scale(18));
			((Label) cell.getWidget()).setWrap(true);
			((Label) cell.getWidget()).setAlignment(Align.left);
			cell.prefWidth(AssetConfig.scale(Config.MORE_GAMES_DESC_WRAP_WIDTH));

			// The negative left pad pulls the text column toward the icon.
			add(container).top().padLeft(AssetConfig.scale(-30));
			((TransformableButton) addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL,
					WidgetId.MORE_GAMES_INSTALL_BUTTON, UiText.INSTALL.getText(),
					SettingsMiscPopUp.this.skin.getStyle(Config.SETTINGS_MISC_BUTTON, TextButton.TextButtonStyle.class), true).right().expand()
					.padRight(AssetConfig.scale(Config.MORE_GAMES_BUTTON_RIGHT_PADDING)).padBottom(AssetConfig.scale(Config.MORE_GAMES_BUTTON_BOTTOM_PADDING))
					.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
			// Registering the tile as its own listener sends the install click to this class's
			// click rather than to the popup.
			setListener(this);
		}

		@Override
		public void focus() {

		}

		@Override
		public void unfocus() {
		}

		@Override
		public void click(IWidgetId widgetId) {
			switch ((WidgetId) widgetId) {
			case MORE_GAMES_INSTALL_BUTTON:
				KiwiGame.intentSender.goToGame(gameUri);
				break;
			default:
				break;
			}
		}
	}

	private Table addLabel(String string, Skin skin2, boolean b) {
		return null;
	}

	/**
	 * Every branch except REPORT_AN_ISSUE stashes the popup before acting.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		// Closing checks the rate-app reward and then reopens the main settings popup.
		case CLOSE_BUTTON:
			stash(false);
			RateAppPopupInternal.checkAndGiveReward();
			PopUpCallOuts.showSettings();
			break;
		case TERMS_WIDGET:
			stash(false);
			KiwiGame.intentSender.launchUri("https://www.gamestudio.example/termsofservice");
			break;
		case POLICY_WIDGET:
			stash(false);
			KiwiGame.intentSender.launchUri("https://www.gamestudio.example/privacy-policy-2");
			break;
		case SUPPORT_LINK:
			stash(false);
			KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS_NEW.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), "");
			break;
		case FORUMS:
		case FORUMS2:
			stash(false);
			KiwiGame.intentSender.launchUri("https://support.gamestudio.example/");
			break;
		case REPORT_AN_ISSUE:
			toggleIssueList();
			break;
		// Each issue button opens an email draft whose subject is the base subject, ": " and the
		// UiText looked up by the widget id's name. A UiText entry must therefore exist under each
		// of these ids' names.
		case ISSUE_LOADING:
		case ISSUE_FREEZE:
		case ISSUE_DEVICE_TRANSFER:
		case ISSUE_QUEST:
		case ISSUE_PURCHASE:
			stash(false);
			KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS_NEW.getText(),
					UiText.KIWI_EMAIL_SUBJECT.getText() + ": " + UiText.getUiText(((WidgetId) widgetId).getName()).getText(), "");
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// The game tile texture is registered as required in addition to those added by the parent
		// class.
		setRequiredAsset(UiAsset.MORE_GAME_TILE.getAsset());
		super.pushRequiredTextureAssets();
	}
}
