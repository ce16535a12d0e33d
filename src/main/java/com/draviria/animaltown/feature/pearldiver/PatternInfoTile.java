/*
 * Tile in the game popup's pattern list. It shows the pattern's rarity tile and icon, the
 * completion bonus, a found/total counter, a "?" while the pattern is locked, and a tick once
 * every position is found. The game popup passes itself in, and onPearlFound raises the count and
 * redraws through refreshLayout. A tap opens the pattern info popup if the pattern is unlocked, or
 * the unlock popup if it is not.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

class PatternInfoTile  extends VerticalContainer {
	TextureAssetImage patternImage;
	TextureAssetImage tickImage;
	public int pointsGained;
	Pattern pattern;
	Container textContainer;
	Label nameLabel, descLabel, lockedLabel, countLabel;
	Action moveAction;
	/**
	 * Number of this pattern's pearls found so far; it starts at 0 and grows only through
	 * onPearlFound.
	 */
	int found = 0 ;
	/**
	 * Set to true by refreshLayout and never set back to false.
	 */
	boolean isUnLocked = false;
	
	PearlDiverGamePopup parentWidget;
	
	GrottoLevel level;
	
	public PatternInfoTile(PearlDiverGamePopup widget , Pattern pattern, GrottoLevel level) {
		super(WidgetId.PEARL_DIVER_PATTERN_INFO_TILE);
		this.level = level;
		this.pattern = pattern;
		this.parentWidget = widget;
		initializeLayout();
	}
	
	public void initializeLayout(){
		Container pattern_bg = new Container(UiAsset.PEARL_DIVER_PATTERN_INFO_TILE_BG); 
		setSize(UiAsset.PEARL_DIVER_PATTERN_INFO_TILE_BG.getWidth(), UiAsset.PEARL_DIVER_PATTERN_INFO_TILE_BG.getHeight());
		
		TransformableContainer trans = new TransformableContainer(pattern_bg);
		add(trans);
		
		setTouchable(Touchable.enabled);
		// Listeners are set on both the tile and its background, so a tap on either reaches click.
		setListener(this);
		addListener(getListener());
		
		pattern_bg.setTouchable(Touchable.enabled);
		pattern_bg.setListener(this);

		patternImage = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder+"gameboard/patterntile_"+pattern.rarity+".png",true));
		patternImage.setColor(pattern.getColor());

		patternImage.setPosition(AssetConfig.scale(7), AssetConfig.scale(6));
		pattern_bg.addActor(patternImage);
		
		// patternImage is reassigned here, so it ends up holding only this half-scale icon.
		// refreshLayout's visibility toggle therefore affects the icon, while the rarity tile
		// added above stays visible.
		patternImage = new TextureAssetImage(TextureAsset.get(pattern.getImagePath(),true));
		patternImage.setScale(0.5f);
		patternImage.setColor(pattern.getColor());
		patternImage.setPosition(AssetConfig.scale(15), AssetConfig.scale(15));
		pattern_bg.addActor(patternImage);


		
		textContainer = new Container();
		textContainer.setTransform(true);
		pattern_bg.setTransform(true);
		setTransform(true);
		textContainer.setPosition(AssetConfig.scale(93), AssetConfig.scale(0));
		
		textContainer.setSize(AssetConfig.scale(50),  AssetConfig.scale(80));
		textContainer.align(Align.center);
		pattern_bg.addActor(textContainer);
		
		
		TextureAssetImage tcImage = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder+"shop/tcicon.png", true));
		tcImage.setScale(0.6f);
		tcImage.setPosition(AssetConfig.scale(80), AssetConfig.scale(35));
		pattern_bg.addActor(tcImage);
		
		// This label holds the pattern's completion bonus for the level's number, not a name.
		nameLabel = new Label(""+pattern.getCompletionBonus(level.level.intValue()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		pattern_bg.add(nameLabel).padLeft(AssetConfig.scale(60)).padBottom(AssetConfig.scale(20));
		
		// Shows found over the pattern's number of positions, for example 0/4 for a four-position
		// pattern at the start.
		countLabel = new Label(found + "/"+ pattern.getPositions().size(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		countLabel.setPosition(AssetConfig.scale(130), AssetConfig.scale(5));
		pattern_bg.addActor(countLabel);
		
		lockedLabel = new Label("?", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE));
		lockedLabel.setPosition(AssetConfig.scale(30), AssetConfig.scale(20));
		pattern_bg.addActor(lockedLabel);
		
		String tickURL = PearlDiverConfig.assetSubfolder+ "SUCCESSPOPUP/tick.png";
		tickImage = new TextureAssetImage(TextureAsset.get(tickURL,false)); 
		tickImage.setPosition(AssetConfig.scale(60),AssetConfig.scale(48));
		pattern_bg.addActor(tickImage);
		
		TextureAssetImage imageqmark = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "mainpopup/qmark.png", false));
		imageqmark.setPosition(AssetConfig.scale(150), AssetConfig.scale(55));
		pattern_bg.addActor(imageqmark);
		
		refreshLayout();
	}
	
	
	
	public void refreshLayout(){
		
		// A pattern counts as unlocked when it costs nothing or when its id is in the player's
		// unlocked list.
		if(pattern.getUnlockCost()==0 || PearlDiverUserData.getUnlockedPatterns().contains(pattern.id)) {
			isUnLocked = true;
		}
		patternImage.setVisible(isUnLocked);
		// The "?" label is shown only while the pattern is locked.
		lockedLabel.setVisible(!isUnLocked);
		nameLabel.setText(""+ pattern.getCompletionBonus(level.level));
		countLabel.setText(found + "/"+ pattern.getPositions().size());
		
		// Centering the origin makes the bounce in onPearlFound scale around the middle: a
		// scale(50) by scale(80) container gets origin (scale(25), scale(40)).
		textContainer.setOrigin(textContainer.getWidth()/2.0f,textContainer.getHeight()/2.0f);
		
		// The tick shows only on exact equality, for example 4 of 4 found; 3 of 4 keeps it hidden.
		if(found==pattern.getPositions().size()) tickImage.setVisible(true);
		else tickImage.setVisible(false);
	}
	
	public void onPearlFound() {
		found++;
		// Animates the text block; refreshLayout then writes the new count and may show the tick.
		AnimationHelperFunctions.addBounceAnim(textContainer, 0.9f, 1.1f, 1.0f, 0.2f);
		refreshLayout();
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// Unlocked tiles open the info popup with the game popup's level id; locked tiles open the
		// unlock popup and pass it this tile.
		super.click(widgetId);
		if(isUnLocked) {
			PopupGroup.getInstance().addPopUp(new PatternInfoPopup(pattern, parentWidget.level.id));
		}else {
			PopupGroup.getInstance().addPopUp(new PearlDiverUnlockPatternPopup(this,pattern));
		}
	}
}
