/*
 * Shows the daily bonus popup for the current day and grants that day's reward to the user as soon
 * as the popup is built. The constructor lays out the character, speech bubble and window in
 * addWindowBackGround, which also fixes todayIndex. initializeContents then reads todayIndex to
 * show today's gift and a two-row grid of ten BonusElement cells. updateUserDailyBonus then stamps
 * the bonus and play times, adds today's reward to the pending resource changes, sends a
 * DAILY_BONUS_UPDATE action and updates local counts. Every rewards lookup goes through
 * User.userDailyBonus.rewards, which must hold at least ten entries.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Map;

public class BonusPopUp extends PopUp {
	Image windowBg;
	/**
	 * One-based day number for today. It stays 0 until addWindowBackGround runs, and every lookup
	 * uses todayIndex - 1, so reading it before then would call rewards.get(-1).
	 */
	int todayIndex = 0;

    /**
     * The order of these calls matters: initializeBackground sets todayIndex, and the other two
     * methods both index rewards with it.
     */
    public BonusPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BONUS_POPUP);
        initializeBackground();
        initializeContents();
        updateUserDailyBonus();
    }

    /**
     * Credits the reward in the constructor, so building the popup grants the bonus whether or not
     * it is ever closed.
     */
    private void updateUserDailyBonus() {
        User.userDailyBonus.setLastBonusShowedTime(Utility.getCurrentEpochTimeOnServer());
        User.userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
        Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
        // Map.put replaces any value already held for this resource with today's quantity instead
        // of adding to it; the resource id is lower-cased before the DbResource lookup.
        newResourceDifferenceMap.put(DbResource.findByResourceId(Utility.toLowerCase((User.userDailyBonus.rewards.get(todayIndex - 1).resource))), User.userDailyBonus.rewards.get(todayIndex - 1).quantity);
        ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus ,newResourceDifferenceMap, true );
        // The local counts are changed with the same map that was sent to the server, so the
        // client and the server get the same difference.
        User.updateResourceCount(newResourceDifferenceMap);
    }

    private void initializeBackground() {
        addWindowBackGround();
        initTitleAndCloseButton(UiText.DAILY_BONUS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON, true);
    }

    private void addWindowBackGround() {
    	// Uses getMiniGameOdd as today's day number and falls back to 1 when it is 0 or negative;
    	// for example, 4 gives todayIndex 4, reward index 3 and texture dailybonus_day4.png.
    	todayIndex = (User.userDailyBonus.getMiniGameOdd()> 0 ) ? User.userDailyBonus.getMiniGameOdd() : 1 ;

        Image placeHolder = new TextureAssetImage(UiAsset.BONUS_POPUP_CHARACTER);
        placeHolder.setX(Config.BONUS_PLACE_HOLDER_X);
        // Y is counted from the bottom, so this puts the character's top edge BONUS_PLACE_HOLDER_Y
        // below the popup's top.
        placeHolder.setY(getHeight() - placeHolder.getHeight() - Config.BONUS_PLACE_HOLDER_Y);
        addActor(placeHolder);
        // The rotating image is centred across the popup and sits 30 scaled units below the
        // character's top edge.
        addRotatingImage(this, 1.0f, (getWidth() / 2), placeHolder.getY() + placeHolder.getHeight() - AssetConfig.scale(30.0f));

        Container textBubble = new Container( UiAsset.BONUS_POPUP_SPEECH_BUBBLE);
        textBubble.setWidth(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth());
        textBubble.setHeight(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getHeight());
        Label speechLabel = new Label(UiText.BONUS_SPEECH.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_POPUP_DESCRIPTION));
        speechLabel.setAlignment(Align.center, Align.center);
        textBubble.add(speechLabel).minWidth(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth()).padTop(AssetConfig.scale(3));

        // Puts the bubble to the right of the character, at five sixths of its width plus 20
        // scaled units; for a 240-wide character it starts 200 + scale(20) from the character's X.
        textBubble.setX(placeHolder.getX() + ((placeHolder.getWidth() * 5f / 6f) + (AssetConfig.scale(20))));
        textBubble.setY(placeHolder.getY() + (placeHolder.getHeight()/10) - AssetConfig.scale(5));
		addRotatingImage(this, 0.5f, (textBubble.getX() + textBubble.getWidth() + AssetConfig.scale(75)) , placeHolder.getY() + placeHolder.getHeight() - AssetConfig.scale(50));

        // The window is added after the character and the bubble last, so in scene2d drawing order
        // the bubble is drawn over the window and the window over the character.
        windowBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        windowBg.setX((getWidth() - windowBg.getWidth()) / 2 + AssetConfig.scale(4));
        windowBg.setY(18);
        addActor(windowBg);
        addActor(new particleEmitter((getWidth() / 2), placeHolder.getY() + placeHolder.getHeight() - AssetConfig.scale(30), 50,  0,  3));
        addActor(textBubble);
    }

    private void initializeContents() {
    	DbResource resource = DbResource.findById(User.userDailyBonus.rewards.get(todayIndex - 1).resource);

		// The label reads quantity then name, except in the Japanese locale, where it reads name
		// then quantity; the chained calls then adjust the padding of the first cell in the
		// returned table.
		if( !IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){		
        	((Table)this.addTextImage(  UiAsset.BONUS_VALUE_BG, User.userDailyBonus.rewards.get(todayIndex - 1).quantity + " " + resource.getResource().getCamelName() , skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class)).right().expand().padRight(AssetConfig.scale(70)).padBottom(AssetConfig.scale(-15)).getWidget()).getCells().get(0).padBottom(AssetConfig.scale(5));
		} else
        	((Table)this.addTextImage(  UiAsset.BONUS_VALUE_BG, resource.getResource().getCamelName() +" " + User.userDailyBonus.rewards.get(todayIndex - 1).quantity, skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class)).right().expand().padRight(AssetConfig.scale(70)).padBottom(AssetConfig.scale(-15)).getWidget()).getCells().get(0).padBottom(AssetConfig.scale(5));

        // The file name is built from the day number, so each day from 1 to 10 needs its own
        // dailybonus_dayN.png in the bonus folder.
        String textureAssetToShow = Config.ASSET_FOLDER_BONUS + "/dailybonus_day"+todayIndex+".png";
        Image todayGift = new TextureAssetImage(TextureAsset.get(textureAssetToShow, 0, 0, Config.BONUS_ITEM_WIDTH, Config.BONUS_ITEM_HEIGHT, false));
        todayGift.setScaleX(1.2f);
        todayGift.setScaleY(1.2f);
        todayGift.setX(AssetConfig.scale(Config.BONUS_TODAY_GIFT_BOX_X));
        todayGift.setY(AssetConfig.scale(Config.BONUS_TODAY_GIFT_BOX_Y));
        // The enlarged gift image lies over other widgets, so touch is turned off to let clicks
        // pass through to them.
        todayGift.setTouchable(Touchable.disabled);
        addActor(todayGift);
        Container bonusContainer  = new Container();
        // Days run from 1 to 10, and every day up to and including todayIndex gets a tick; with
        // todayIndex 3, days 1 to 3 are ticked.
        for(int i = 1 ; i <= 10 ; i++){
        	DbResource dayResource = DbResource.findById(User.userDailyBonus.rewards.get(i - 1).resource);
        	textureAssetToShow = Config.ASSET_FOLDER_BONUS + "/dailybonus_day"+i+".png";
        	Cell cell;
        	// Day 10 uses the larger background and takes its resource name from UiText rather
        	// than from the DbResource camel name.
        	if( i != 10){
				if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
            		cell = bonusContainer.add(new BonusElement(i,  UiAsset.BONUS_PRIZE_BG , new TextureAssetImage(TextureAsset.get(textureAssetToShow, 0, 0, Config.BONUS_ITEM_WIDTH, Config.BONUS_ITEM_HEIGHT,false)), (User.userDailyBonus.rewards.get(i-1).quantity + " " +dayResource.getResource().getCamelName() ), (i <= todayIndex)));
				} else
            		cell = bonusContainer.add(new BonusElement(i,  UiAsset.BONUS_PRIZE_BG , new TextureAssetImage(TextureAsset.get(textureAssetToShow, 0, 0, Config.BONUS_ITEM_WIDTH, Config.BONUS_ITEM_HEIGHT,false)), (dayResource.getResource().getCamelName() + " " + User.userDailyBonus.rewards.get(i-1).quantity ), (i <= todayIndex)));
        	}
			else {
				if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){			 
					cell = bonusContainer.add(new BonusElement(i,  UiAsset.BONUS_DAY10_PRIZE_BG , new TextureAssetImage(TextureAsset.get(textureAssetToShow, 0, 0, Config.BONUS_ITEM_WIDTH, Config.BONUS_ITEM_HEIGHT,false)), (User.userDailyBonus.rewards.get(i-1).quantity + " " +UiText.getUiText(
							User.userDailyBonus.rewards.get(i - 1).resource).getText() ), (i <= todayIndex)));
				} else {
					cell = bonusContainer.add(new BonusElement(i,  UiAsset.BONUS_DAY10_PRIZE_BG , new TextureAssetImage(TextureAsset.get(textureAssetToShow, 0, 0, Config.BONUS_ITEM_WIDTH, Config.BONUS_ITEM_HEIGHT,false)), (UiText.getUiText(
							User.userDailyBonus.rewards.get(i - 1).resource).getText() + " " + User.userDailyBonus.rewards.get(i-1).quantity ), (i <= todayIndex)));
				}
			}
        	
			// Days 6 to 10 form the second row and are pulled up 10 scaled units. Within each row
			// the gaps are trimmed: day 4 gets a fixed right gap of 8, and day 9 gets no right
			// gap.
			if (i > 5) {
				if (i != 9) {
					cell.padRight(AssetConfig.scale(Config.BONUS_GIFT_RIGHT_PADDING)).padTop(AssetConfig.scale(-10));
				} else
					cell.padTop(AssetConfig.scale(-10));
			} else {
				if (i != 4) {
					cell.padRight(AssetConfig.scale(Config.BONUS_GIFT_RIGHT_PADDING));
				} else
					cell.padRight(AssetConfig.scale(8));
			}
        	// A row break after day 5 splits the ten cells into two rows of five.
        	if(i == 5 ){
				bonusContainer.row();
			}
        }
 	    // The grid is aligned right, with a preferred size of 760 by 335 scaled units.
 	    Cell cell = add(bonusContainer).right().padBottom(AssetConfig.scale(8)).padRight(AssetConfig.scale(-4));
        cell.prefHeight(AssetConfig.scale(335));
        cell.prefWidth(AssetConfig.scale(760));
    }

    private class BonusElement extends VerticalContainer{

        /**
         * Each day cell is stacked vertically: a day label above a prize background that holds the
         * prize image, the value label and, if needed, a tick mark.
         */
        public BonusElement(int rowNumber, UiAsset prizeBg, TextureAssetImage prizeImage , String prizeString ,boolean showTickMark) {
			Cell cell;
        	// Compared with getMiniGameOdd directly rather than todayIndex; the cell that matches
        	// reads "Today" instead of a day number, and in the Japanese locale the number comes
        	// before the day word.
        	if(rowNumber != User.userDailyBonus.getMiniGameOdd()){
				if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
					cell = addLabel(UiText.DAY.getText()+ " " + rowNumber, BonusPopUp.this.skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class), true);
				} else
					cell = addLabel(rowNumber + " " + UiText.DAY.getText(), BonusPopUp.this.skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class), true);
        	} else 
        		cell = addLabel(UiText.TODAY.getText(), BonusPopUp.this.skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class), true);
        	// Day 10 has a taller background, so its label is pulled down further.
        	if(rowNumber != 10)
				cell.padBottom(AssetConfig.scale(-3));
				else
				cell.padBottom(AssetConfig.scale(-20));

        	Container prizeBackgroud = new Container(prizeBg);
			if(rowNumber == 10){
				prizeImage.setX(AssetConfig.scale(30));
				prizeImage.setY(AssetConfig.scale(-2));
			} else {
				prizeImage.setX(AssetConfig.scale(15));
				prizeImage.setY(AssetConfig.scale(-5));
            }
			prizeBackgroud.addActor(prizeImage);
        	Label bonusValue = new Label(prizeString, KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_ITEM_VALUE));
			if(rowNumber == 10)
				prizeBackgroud.add(bonusValue).bottom().expand().padBottom(AssetConfig.scale(18));
			else
				prizeBackgroud.add(bonusValue).bottom().expand().padBottom(AssetConfig.scale(15));
			// The tick is centred on the prize background; on days other than 10 it is shifted
			// left 2 and up 5 scaled units.
			if(showTickMark){
				Image tickMark = new TextureAssetImage(UiAsset.BONUS_CHECK_MARK);
				if(rowNumber == 10){
					tickMark.setX((prizeBg.getWidth() - tickMark.getWidth()) / 2);
            	    tickMark.setY((prizeBg.getHeight() - tickMark.getHeight()) / 2);
				} else{
            	    tickMark.setX((prizeBg.getWidth() - tickMark.getWidth()) / 2 - AssetConfig.scale(2));
            	    tickMark.setY((prizeBg.getHeight() - tickMark.getHeight()) / 2 + AssetConfig.scale(5));
				}
				prizeBackgroud.addActor(tickMark);
			}
        	add(prizeBackgroud);
        }

    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // Closing stashes the popup and then requests an ad for the MINIGAME_COMPLETE
                // placement.
                stash(false);
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;
        }
    }
    @Override
    public void stash(boolean back) {
        super.stash(false); 
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Lists the textures this popup draws so they can be loaded before it is shown.
        setRequiredAsset(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getAsset(), 
        		UiAsset.BONUS_CHECK_MARK.getAsset(), UiAsset.BONUS_PRIZE_BG.getAsset(), UiAsset.BONUS_DAY10_PRIZE_BG.getAsset(),
        		UiAsset.BONUS_POPUP_CHARACTER.getAsset());
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {

    }
}
