/*
 * Shows the rules and a start button whose label carries the play cost. Start pays that cost
 * through MemoryGamePopUp's shared chests holder. Only when payment succeeds does it record the
 * play, stash this intro and add the game popup. getCostResource and getCost parse the parameter
 * again on each call, so their results follow the parameter's current value.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The treasure hunt's intro: how it is played and what a game costs (the memory game playing
 * cost parameter, "resource:quantity"). START pays and opens the first round.
 */
public class MemoryGameIntroPopUp extends GenericMiniGamePopup {

	public MemoryGameIntroPopUp() {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.MG_MEMORY_GAME_INTRO_POPUP, "memory_mini_game", "hud");
		initializeLayout();
	}

	public static void checkandActivate() {
		KiwiGame.uiStage.initializeHudInUIThread(MemoryGameHUDIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlDefault<MemoryGameIntroPopUp>(MemoryGameIntroPopUp.class, MemoryGameHUDIcon.class, UiAsset.MEMORY_GAME_HUD_ICON.getAsset()));
	}

	/**
	 * Takes the text before the colon: for "gems:10" it looks up the resource with id "gems".
	 */
	public static DbResource.Resource getCostResource() {
		return DbResource.findByResourceId(GameParameter.memoryMiniGamePlayingCost.split(":")[0]);
	}

	/**
	 * Takes the text after the colon: "gems:10" gives 10; a value without a colon throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric one throws NumberFormatException.
	 */
	public static int getCost() {
		return Integer.parseInt(GameParameter.memoryMiniGamePlayingCost.split(":")[1]);
	}

	void initializeLayout() {
		initTitleAndCloseButton(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		TextureAssetImage announcer = new TextureAssetImage(UiAsset.MEMORY_BEFORE_INTRO_POPUP);
		announcer.setScale(0.5f);
		announcer.setPosition(AssetConfig.scale(20), AssetConfig.scale(20));
		addActor(announcer);
		Container texts = new Container();
		for (UiText text : new UiText[]{UiText.MEMORY_BEFORE_INTRO_DESC, UiText.MEMORY_INTRO_DESC_1_LABEL, UiText.MEMORY_INTRO_DESC_2_LABEL, UiText.MEMORY_INTRO_DESC_3_LABEL}) {
			texts.add(new Label(text.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN))).left().padBottom(AssetConfig.scale(6));
			texts.row();
		}
		Container start = new Container();
		start.setListener(this);
		// The cost is read here when the layout is built, e.g. start text, two spaces, "10 " and
		// the resource name.
		start.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.MEMORY_GAME_START_LABEL, UiText.START.getText() + "  " + getCost() + " " + getCostResource().getName(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true);
		texts.add(start).padTop(AssetConfig.scale(10));
		texts.setPosition(getWidth() / 2 + AssetConfig.scale(60), getHeight() / 2);
		addActor(texts);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case MEMORY_GAME_START_LABEL:
				// pay returns false when the jam popup is shown; the intro then stays open and no
				// play is recorded.
				if (MemoryGamePopUp.chests.pay(getCostResource(), getCost())) {
					onGamePlayed();
					stash();
					PopupGroup.getInstance().addPopUp(new MemoryGamePopUp());
				}
				break;
			default:
				// Any other widget, such as the close button, is handled by the base popup.
				super.click(widgetId);
				break;
		}
	}
}
