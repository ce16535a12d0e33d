/*
 * One square of the pearl board: a lid image over a back image, with a pearl shown when the square
 * belongs to a pattern. Tapable cells consume a move from the game popup when first tapped, shrink
 * the lid away with glitter, bubble and star effects, and reveal the back. Non-tapable cells are
 * display cells that start already opened. forceOpenWithDelay opens a cell without a tap: a delay
 * action and the lid's scale action both report back through onActionCompleted, which uses
 * shouldForceOpen to finish the reveal.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.feature.grotto.Position;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

public class PearlDiverCell extends Container implements IClickListener,ActionCompleteListener {

	TextureAssetImage lid;	
	TextureAssetImage back;
	/**
	 * Set by forceOpenWithDelay and cleared once the delayed reveal starts, so onActionCompleted
	 * reveals only once.
	 */
	boolean shouldForceOpen ;
	
    TextureAssetImage starImage1,starImage2,starImage3,starImage4;
    
    TextureAssetImage bubbleImage,pearlImage;
    
    /**
     * Set by the first tap or by a forced open; it stops the cell from opening a second time.
     */
    boolean isOpen = false;
    
    boolean isForceOpened = false;
    
    Position position;
    
    PearlDiverGamePopup parentWidget;
    Pattern pattern;
    
    boolean tapable ;
    
    public PearlDiverCell(Position position,Pattern pattern,PearlDiverGamePopup widget, boolean tapable) {
    	super(WidgetId.PEARL_DIVER_CELL);
    	this.position = position;
    	this.parentWidget = widget;
    	this.pattern = pattern;
    	this.tapable = tapable;
    	initializeLayout();
    	
    	if(tapable) {
    		runEnterAnimation();
    	}
    }

	private void initializeLayout() {	
		Container cell = new Container();
		cell.setSize(AssetConfig.scale(50), AssetConfig.scale(50));
		
		if(tapable) {
			setTouchable(Touchable.enabled);
			setListener(this);
			addListener(getListener());
			
			cell.setTouchable(Touchable.enabled);
			cell.setListener(this);
		}

		// The back is the rarity's found tile when the cell belongs to a pattern, and the plain
		// highlighted cell otherwise.
		if(pattern!=null){
			back =  new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder+"patterninfopopup/found_tile_"+pattern.rarity+".png", false));
		}else{
			back =  new TextureAssetImage(UiAsset.PEARL_DIVER_GRID_CELL_H);
		}

		// A centered origin makes scale actions shrink and grow the image around its middle.
		back.setOrigin(back.getWidth()/2.0f, back.getHeight()/2.0f);
		back.setVisible(false);
		cell.addActor(back);
		
		lid =  new TextureAssetImage(UiAsset.PEARL_DIVER_GRID_CELL);
		lid.setOrigin(lid.getWidth()/2.0f,lid.getHeight()/2.0f);
		cell.addActor(lid);
		
		// Display cells start revealed: the back is shown and the lid is scaled to zero.
		if(!tapable) {
			back.setVisible(true);	
			lid.setScale(0);
		}
		
		if(tapable){
			TransformableContainer containerTransform = new TransformableContainer(cell);
			containerTransform.setTouchable(Touchable.enabled);
			add(containerTransform);
		}else{
			add(cell);
		}
		
		// The size is copied from the scaled 50 by 50 cell; PatternInfoPopup reads it to space its
		// grid.
		setSize(cell.getWidth(), cell.getHeight());
		
		if(!tapable && pattern!=null && pearlImage==null){
			addPearlImage();
		}
		//FOR TESTING
		if(pattern != null && Config.isTestConsoleEnabled){
			lid.setColor(Color.BLACK);
		}
	}


     public void addPearlImage() {
    	 // Uses an 88 by 91 region of the pattern's pearl image. The pearl is added to the cell
    	 // itself, above the back and lid, and is set to 0.45 before the bounce.
    	 UiAsset pearlSprite = new UiAsset(pattern.getPearlImagePath(), 0,0,88,91, false);
    	 pearlImage = new TextureAssetImage(pearlSprite);
    	 pearlImage.setOrigin(pearlImage.getWidth()/2.0f, pearlImage.getHeight()/2.0f);
    	 pearlImage.setPosition(AssetConfig.scale(5), AssetConfig.scale(5));
    	 addActor(pearlImage);
    	
    	 pearlImage.setScale(0.45f);
    	 AnimationHelperFunctions.addBounceAnim(pearlImage, 0.3f, 0.5f, 0.45f, 0.2f);
    	 
     }
	
	@Override
	public void click(IWidgetId widgetId) {
		
		// Taps do nothing once the game popup reports zero moves left.
		if(parentWidget.getMovesLeft()<=0)return;
		
		// isOpen makes each cell consume at most one move.
		if(!isOpen){
			isOpen = true;
			back.setVisible(true);
			showOpenAnimation();
			if(pattern!=null && pearlImage==null)
			addPearlImage();
		
			parentWidget.onMoveConsumed(this);
		}
	}
	
	public void forceOpenWithDelay(float delay) {
		if(isOpen) return;
		isOpen = true;
		isForceOpened = true;
		shouldForceOpen = true;
		// isOpen is set now so taps during the delay do nothing; when the delay ends,
		// onActionCompleted sees shouldForceOpen and reveals the cell.
		addAction(Actions.delay(delay), this);
	}
	
	public void onPatternFound(){
		AnimationHelperFunctions.addBlinkEffect(pearlImage,2.0f);
	}
	
	public void runEnterAnimation(){
		// The lid waits 0.05 s, grows from 0.9 to 1.05 over 0.2 s, then settles at 1.0 over 0.1 s:
		// 0.35 s in total.
		lid.setScale(0.9f,0.9f);
		DelayAction d = Actions.delay(0.05f);
		ScaleToAction s1 = Actions.scaleTo(1.05f, 1.05f, 0.2f); 
		ScaleToAction s2 = Actions.scaleTo(1.0f, 1.0f, 0.1f); 

		lid.addAction(Actions.sequence(d,s1,s2));
	}


	public void showOpenAnimation(){

		ScaleToAction scaleAction = Actions.scaleTo(0, 0, 0.2f);
		// Passing this as the listener makes onActionCompleted run once the lid has shrunk to
		// zero.
		lid.addAction(scaleAction,this);
		
		if(pattern!=null){
			AnimationHelperFunctions.addGlitterAnim(this, -AssetConfig.scale(54), -AssetConfig.scale(5));
			AnimationHelperFunctions.addGlitterAnim(this, -AssetConfig.scale(50), -AssetConfig.scale(15));

			AnimationHelperFunctions.addGlitterAnim(this, -AssetConfig.scale(25), -AssetConfig.scale(15));
			AnimationHelperFunctions.addGlitterAnim(this, -AssetConfig.scale(12), -AssetConfig.scale(15));
		}
		
		bubbleImage = AnimationHelperFunctions.addBubbleAnim(this, this, -getWidth()*0.45f,-getHeight()*0.4f);		
		
		AnimationHelperFunctions.addRotatingStarAnim(this, 1800, 0.7f, 0, 0, 40, 40);
		AnimationHelperFunctions.addRotatingStarAnim(this, 1800, 0.7f, 0, 0, -40, -40); 
		
		AnimationHelperFunctions.addRotatingStarAnim(this, 1800, 0.7f, AssetConfig.scale(-10), AssetConfig.scale(10), -10, 20); 
		AnimationHelperFunctions.addRotatingStarAnim(this, 1800, 0.7f, AssetConfig.scale(0), AssetConfig.scale(0), 20, -40); 
		 
		
		AnimationHelperFunctions.addRotatingStarAnim(this, 1800, 0.7f, 0, 0, 0, 40); 
		AnimationHelperFunctions.addRotatingStarAnim(this, 1800, 0.7f, 0, 0, 0, -40); 
		
		AnimationHelperFunctions.addRotatingStarAnim(this, 1800, 0.7f, 0, 0, 40, 0);
		AnimationHelperFunctions.addRotatingStarAnim(this, 1800, 0.7f, 0, 0, -40, 0);
	}


	@Override
	public void onActionCompleted(Action action) {
		if(!lid.isVisible()){
			cleanUpAnimStuff();
		}
		
		lid.setVisible(false);
		
		if(shouldForceOpen){
			back.setVisible(true);
			showOpenAnimation();
			if(pattern!=null && pearlImage==null)
				addPearlImage();
			
			// Cleared so that the completion of the reveal's own lid animation does not reveal the
			// cell again.
			shouldForceOpen = false;
		}
	}
	
	public void cleanUpAnimStuff(){
		
	}

}
