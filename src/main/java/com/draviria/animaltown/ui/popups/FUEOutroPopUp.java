/*
 * Builds the closing popup of the first-run flow: a title row, then a framed window holding a
 * sample-town picture, an OK button and a stack of reminder lines with icons. The constructor adds
 * the title container first and the window second, so their cells come in that order in the
 * popup's table. Table cells place only the picture and the button. Every other image and label is
 * added with addActor and placed by absolute, scale-adjusted coordinates. Both containers register
 * this popup as their listener, and click() stashes the popup for the OK id.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class FUEOutroPopUp extends PopUp implements IClickListener
{
	
	public FUEOutroPopUp()
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_OUTRO_POPUP);
		initTitleContainer(UiText.YOU_ARE_READY.getText(), LabelStyleName.FUE_OUTTRO_TITLE);
		initializeView();
	}
	
	private void initializeView()
	{
		Container observerContainer = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		add(observerContainer).center().padBottom(AssetConfig.scale(20));
		
		observerContainer.setListener(this);
		Label rememberText = new Label(UiText.REMEMBER_TO.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE)); 
		Label buildVillage = new Label(UiText.BUILD_VILLAGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
		Label completeQuest = new Label(UiText.COMPLETE_QUESTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
		Label gainCourage = new Label(UiText.GAIN_COURAGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
		
		// The picture is the only cell in the first row and is pushed right. The row() call below
		// starts a second row for the OK button.
		observerContainer.addImage(UiAsset.FUE_OUTTRO_SAMPLE_TOWN).expand().right().padRight(AssetConfig.scale(15)).padTop(AssetConfig.scale(10)) ;
		
		// The OK button gets the id FUE_OUTRO_POPUP_OK, which click() matches. The negative right
		// and top pads shift it right and up from its centred cell.
		observerContainer.row();
		((TextButton)((TransformableButton)observerContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.FUE_OUTRO_POPUP_OK, 
								UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON), true).expand().center()
								.padRight(AssetConfig.scale(-220)).padBottom(AssetConfig.scale(10)).padTop(AssetConfig.scale(-5)).getWidget()).getButton()).getCells().get(0);	
		
		
		// An actor added with addActor has no table cell, so setX/setY alone place it. In scene2d
		// y grows upward, so the negative y lets the announcer hang below the window's bottom
		// edge.
		TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.FUE_OUTTRO_ANNOUNCER);
		announcerImage.setX(AssetConfig.scale(30));
		announcerImage.setY(AssetConfig.scale(-85));
		observerContainer.addActor(announcerImage);
		
		
		
		// The reminder rows stack by y: rememberText at 336 is on top, then buildVillage at 276,
		// completeQuest at 219 and gainCourage at 166. Each label sits at x 85, beside an icon at
		// x 18 whose y is set below the label's.
		TextureAssetImage happyIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_HAPPINESS_ICON);
		happyIcon.setScaleX(0.75f);
		happyIcon.setScaleY(0.75f);
		happyIcon.setX(AssetConfig.scale(18));
		happyIcon.setY(AssetConfig.scale(122));
		observerContainer.addActor(happyIcon);
		
		gainCourage.setX(AssetConfig.scale(85));
		gainCourage.setY(AssetConfig.scale(166));
		observerContainer.addActor(gainCourage);
		
		TextureAssetImage marketIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_MARKET_ICON);
		marketIcon.setScaleX(0.35f);
		marketIcon.setScaleY(0.35f);
		marketIcon.setX(AssetConfig.scale(18));
		marketIcon.setY(AssetConfig.scale(192));
		observerContainer.addActor(marketIcon);
		
		completeQuest.setX(AssetConfig.scale(85));
		completeQuest.setY(AssetConfig.scale(219));
		observerContainer.addActor(completeQuest);
		
		TextureAssetImage personIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_CITIZEN_ICON);
		personIcon.setScaleX(0.75f);
		personIcon.setScaleY(0.75f);
		personIcon.setX(AssetConfig.scale(18));
		personIcon.setY(AssetConfig.scale(236));
		observerContainer.addActor(personIcon);
		
		buildVillage.setX(AssetConfig.scale(85));
		buildVillage.setY(AssetConfig.scale(276));
		observerContainer.addActor(buildVillage);
		
		
		rememberText.setX(AssetConfig.scale(53));
		rememberText.setY(AssetConfig.scale(336));
		observerContainer.addActor(rememberText);
		
	}
	
	
	/**
	 * Puts the title label, centred, in its own container, which is stretched across the popup's
	 * width and pinned to the top with 13 scaled units of padding. It runs in the constructor
	 * before initializeView, so the title cell precedes the window cell.
	 */
	private void initTitleContainer(String title , LabelStyleName labelStyle) {
		Container tittleContainer = new Container();
		tittleContainer.setListener(this);
		tittleContainer.addLabel(title, KiwiGame.getSkin().getStyle(labelStyle), true).expand().center();
		add(tittleContainer).expand().fillX().top().padTop(AssetConfig.scale(13));
	}
	
	/**
	 * Only FUE_OUTRO_POPUP_OK is handled, by calling stash(false). Any other WidgetId falls
	 * through the switch untouched, and an id that is not a WidgetId fails the cast with
	 * ClassCastException.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId)
		{
			case FUE_OUTRO_POPUP_OK:
			{
				stash(false);
				break;
			}
		}
			
	}

	/**
	 * Names the UiAsset textures that initializeView draws: the window, sample town, small button,
	 * announcer and the three icons.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset(), UiAsset.FUE_OUTTRO_SAMPLE_TOWN.getAsset(), UiAsset.BUTTON_SMALL.getAsset(), 
				UiAsset.FUE_OUTTRO_ANNOUNCER.getAsset(),UiAsset.FUE_OUTTRO_HAPPINESS_ICON.getAsset(), UiAsset.FUE_OUTTRO_MARKET_ICON.getAsset(), UiAsset.FUE_OUTTRO_CITIZEN_ICON.getAsset());
	}

}
