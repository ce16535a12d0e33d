/*
 * Shows a start-over dialog for the current grotto level: a title with close button, a Play Again
 * button priced in energy, and an announcer image beside wrapped text on a brown panel. Play Again
 * runs the shared cost check for the level's energy cost and, only when it succeeds, refreshes the
 * parent game popup and hides this one. Closing hides both this popup and the parent game popup,
 * then opens the main pearl-diver popup.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;

public class PearlDiverPlayAgainPopup extends PopUp {
	
	PearlDiverGamePopup parent;
	GrottoLevel level;
	/**
	 * The default of 1 is always replaced in the constructor by the level's energy cost.
	 */
	int energyCost = 1;
	
	/**
	 * Created by addBackground; addAnnouncer and addText attach to it, so they must run after it.
	 */
	Container announcement;
	
	public PearlDiverPlayAgainPopup(PearlDiverGamePopup parent, GrottoLevel level) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.PEARL_DIVER_PATTERN_INFO_POPUP);
		this.parent = parent;
		this.level = level;
		this.energyCost = level.energyCost;
		init();
	}
	
	/**
	 * The buttons are added before the panel, so in scene2d's child draw order the panel is drawn
	 * above them wherever the two overlap.
	 */
	public void init() {
		addTitle();
		addButtons();
		
		addBackground();
		addAnnouncer();
		addText();
	}
	
	void addTitle() {
		initTitleAndCloseButton("Start Over!", (int)AssetConfig.scale(320), (int)(this.getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false, false);
	}
	
	private void addBackground() {
		announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		announcement.setHeight(AssetConfig.scale(236));
		announcement.setX(AssetConfig.scale(45));
		announcement.setY(AssetConfig.scale(80));
		this.addActor(announcement);
	}
	
	private void addAnnouncer() {
		TextureAssetImage avatar = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER_NEW);
		avatar.setScale(0.7f);
		avatar.setPosition(AssetConfig.scale(0), AssetConfig.scale(0));
		announcement.addActor(avatar);
	}
	
	private void addText() {
		Label text = new Label("Do you wanna play the level again from start? test te test test test.", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		text.setWrap(true);
		// The 100-unit left padding keeps the wrapped text clear of the announcer image, which
		// sits at the panel's origin.
		announcement.add(text).width(AssetConfig.scale(300)).padLeft(AssetConfig.scale(100));		
	}
	
	private void addButtons() {
		Container container = new Container();
		Label.LabelStyle style = skin.getStyle(
				LabelStyleName.BUTTON_VIEW_VALUE.getName(),
				Label.LabelStyle.class);
		Label.LabelStyle labelStyle = skin.get(
				LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(),
				Label.LabelStyle.class);
		HorizontalButtonViewNew playAgainButton = new HorizontalButtonViewNew(UiAsset.BUTTON_MID,
				WidgetId.P_D_GAME_OVER_START_OVER, "   "+energyCost+"    ", style, "Play Again", labelStyle, this, HorizontalButtonViewNew.ENERGY);
		
		TransformableContainer playAgainButtonContainer = new TransformableContainer(playAgainButton);
		playAgainButtonContainer.setPosition(AssetConfig.scale(160), AssetConfig.scale(45));
		container.add(playAgainButtonContainer).padRight(AssetConfig.scale(10));
		container.setPosition(AssetConfig.scale(320), AssetConfig.scale(50));
		this.addActor(container);
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId btnId = (WidgetId)widgetId;
		switch (btnId) {
		case P_D_GAME_OVER_START_OVER:
			// Same shared energy check as the out-of-moves popup; on failure nothing is refreshed
			// and this popup stays open.
			if (PearlDiverUtil.checkAndDeductCost(DbResource.Resource.ENERGY, energyCost, this, level.id)) {//cost
				parent.refresh(true);
				stash();
			}			
			break;
		case CLOSE_BUTTON:
			// Closing abandons the level: this popup and the game popup are both hidden before the
			// main popup opens.
			stash();
			parent.stash();
			PearlDiverMainPopup.showPopup();
			break;
			
		default:
			break;
		}
	}

}
