/*
 * Animates one fish in the raid fishing popup: it swims sideways at a scaled speed while bobbing
 * up and down. The player reverses it by clicking the opposite side; each reversal costs one
 * energy point, and at zero the fish is caught, stops, spins and fades out of the stage. The
 * display name comes from the parent popup's raid metadata using the fish id.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.Random;

public class RaidFishActor extends Container{
	TextureAssetImage fishImage;
	private ProgressBar fishEnergyProgressBar;
	/**
	 * Unscaled horizontal speed per second; act multiplies the scaled value by the frame delta,
	 * and onCaught sets it to zero.
	 */
	private float velocity = 250;
	private final int totalEnergy =4;
	private final int maxTimeInThisDirection = 10;// in seconds
	/**
	 * Starts at 4, so the fourth successful reversal catches the fish.
	 */
	private int currentEnergy = totalEnergy;
	private final float lifeTime = 5; // in seconds
	private float timeInThisDirection = 0;// in seconds
	private FishState fishState;
	private float pWidth;
	private Direction currentDirection;
	public String fishName;
	public String fishId;
	private RaidFishingPopup parentPopup;
	
	enum Direction{
		LEFT, RIGHT
	}
	
	enum FishState{
		FREE, CAUGHT
	}

	
	public Direction getDirection(){
		return this.currentDirection;
	}
	
	public RaidFishActor(RaidFishingPopup parentPopup,String fishPath) {
		super(WidgetId.RAID_FISH_CONTAINER);
		this.pWidth = parentPopup.getWidth();
		this.fishName = parentPopup.raidModel.getMetadata(fishPath);
		fishId = fishPath;
		this.parentPopup = parentPopup;
		addFish(fishPath);
		currentDirection = getRandomDirection();
		if(currentDirection == Direction.LEFT){
			fishImage.flip();
		}
		// Transform is enabled so the rotation in animateFishOnCaught is applied around the set
		// origin.
		setTransform(true);
	}
	
	public static PackedAsset getFishImagePath(String fishId){
		return PackedAsset.getAbsolute(RaidConfig.raidBasePath + fishId, fishId);
	}
	
	private void addFish(String fishId){
		SpriteAsset asset = SpriteAsset.get(RaidConfig.raidBasePath + fishId +"/pack.txt", null, 0, 0, 8, false, true);
		fishImage = new TextureAssetImage(asset);
		fishImage.setX(AssetConfig.scale(0));
		fishImage.setY(AssetConfig.scale(0));
		setSize(fishImage.getWidth(), fishImage.getHeight());
		addActor(fishImage);
		addFishMotionAnimation();
		fishState = FishState.FREE;
	}
	
	public void addFishMotionAnimation(){
		// Bobs up half the image height over 1.2 seconds and back, a 2.4 second cycle with no net
		// drift.
		addAction(Actions.forever(
				Actions.sequence(Actions.moveBy(0, fishImage.getHeight() / 2, 1.2f)
								 ,Actions.moveBy(0, -fishImage.getHeight() / 2, 1.2f))));
	}
	
	public void setState(FishState fishState){
		this.fishState = fishState;
	}

	private void addFishEnergyProgressBar(){
		fishEnergyProgressBar = new ProgressBar(
				UiAsset.PIE_BAKER_ENERGY_BAR_BG,
				UiAsset.PIE_BAKER_ENERGY_BAR_VALUE,
				UiAsset.PIE_BAKER_ENERGY_BAR_LEFT_CURVE,
				UiAsset.PIE_BAKER_ENERGY_BAR_RIGHT_CURVE, 0, totalEnergy, totalEnergy);
		fishEnergyProgressBar.setY(AssetConfig.scale(fishImage.getHeight() ));
		fishEnergyProgressBar.setX(AssetConfig.scale(fishImage.getHeight() ));
		addActor(fishEnergyProgressBar);
	}
	
	private float getVelocity(){
		return AssetConfig.scale(this.velocity);
	}
	
	private Direction getRandomDirection(){
		Random rand = new Random();
		// nextInt(1) always returns 0, so randomNum is 1 and the start direction is LEFT.
		int randomNum = rand.nextInt((2 - 1) + 1) + 1;
		if(randomNum == 1){
			return Direction.LEFT;
		}
		return Direction.RIGHT;
	}
	  
	@Override
	public void act(float delta) {
		super.act(delta);
		if(currentDirection == Direction.LEFT){
			// At a 0.016 second frame the fish moves 250 × 0.016 = 4 units before scaling.
			setX(getX() - getVelocity() * delta);
		}else {
			setX(getX() + getVelocity() * delta);
		}
	}
	
	private void changeDirectionIfRequired(float delta){
		timeInThisDirection += delta;
		if(timeInThisDirection > this.maxTimeInThisDirection ){
			timeInThisDirection = 0;
			toggleDirection();
		}
	}
	
	private void toggleDirection(){
		currentDirection = getRandomDirection();
	}
	
	/**
	 * Only a click opposite to the current direction counts: it reverses the fish, flips the
	 * sprite and costs energy.
	 */
	public void onLeftSideClicked() {
		if(currentDirection == Direction.RIGHT){
			currentDirection = Direction.LEFT;
			fishImage.flip();
			decreaseEnergy();
		}
	}

	private void decreaseEnergy() {
		currentEnergy--;
		if(currentEnergy <= 0){
			onCaught();
		}
	}

	public void onRightSideClicked() {
		if(currentDirection == Direction.LEFT){
			currentDirection = Direction.RIGHT;
			fishImage.flip();
			decreaseEnergy();
		}
	}

	public FishState getFishState() {
		return fishState;
	}

	public void onCaught() {
		this.velocity = 0;
		this.setState(FishState.CAUGHT);
		animateFishOnCaught();
	}

	private void animateFishOnCaught() {
		// Removing the endless bobbing first keeps it from fighting the rotation and fade.
		clearActions();
		// The fish turns 90 degrees in the direction it was swimming, spinning about its centre.
		int rotation = currentDirection == Direction.LEFT ? -90 : 90;
		setOrigin(getWidth()/2 , getHeight()/2);
		addAction(Actions.sequence(
					Actions.rotateBy(rotation, .1f),
					Actions.fadeOut(RaidConfig.fadeOutAnimationTime), 
					Actions.removeActor()));
	}

	public int getCurrentEnergy() {
		return currentEnergy;
	}
}
