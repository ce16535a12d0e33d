/*
 * Draws extra animation overlays on top of a draggable actor. There are two kinds: continuous
 * animations chosen from the asset's level and state, and one transition animation per level and
 * state kept in stateAnimations. Every overlay is added to the game stage's activeModeGroup and
 * tracked in activeAnimations, while continuousAnimations stops the same animation from being
 * added twice. Continuous overlays are first built on the actor's first visible draw and rebuilt
 * after each state transition. Pause, resume, flip and fade are forwarded to every tracked
 * overlay. Assets in swaying categories get a sway shader whose offset is cached per tile in a map
 * shared by all instances.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.shaders.ShaderEffectsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnimationActor extends DraggableActor {
	private List<AnimationTextureAssetImage> activeAnimations;
	private Set<SpriteAnimation> continuousAnimations;
	/**
	 * Keyed by level, then by state.
	 */
	protected Map<Integer, Map<AssetState, AnimationTextureAssetImage>> stateAnimations;

	private float speedX = 0, speedY = 0;

	/**
	 * Static, so every instance reuses the same per-tile offsets. It is keyed by isoX * 100 +
	 * isoY; for example, tile (3, 7) gives 307.
	 */
	private static Map<Integer, Float> offsetLookup;
	public float moveX = 0;
	public float moveY = 0;
	private static final String UIUPGRADE = "uiupgrade";
	public boolean showAlways = false;
	
	boolean isAnimationInitialize = false;

	public AnimationActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor tile, boolean flipped) {
		super(name, asset, fallbackAsset,userAsset, tile, flipped);
		// The sway shader is applied once for each swaying category the asset belongs to, and
		// never while the asset is in its state named "first".
		if(GameParameter.swayingEnabled){
			for(String category : GameParameter.swayingCategories){
				if(userAsset != null && userAsset.isOfCategory(category) && !userAsset.getState().name.equals("first")){
					setupShader(KiwiGame.uiStage.getSpriteBatch(), ShaderEffectsLoader.ShaderEffect.SWAY_ACTOR, -1.0f);
				}
			}
			if(offsetLookup == null)
				offsetLookup = new HashMap<Integer, Float>();
		}
	}
	
	@Override
	public void initializeStateTransitions()
	{
		super.initializeStateTransitions();
		//No need to reset continuous animations
		//startStateTransition() will initialize state animations.
	}
		
	@Override
	protected void preSetShader() {
		super.preSetShader();
		if(GameParameter.swayingEnabled){
			for(String category : GameParameter.swayingCategories){
				if(userAsset != null && userAsset.isOfCategory(category) && !userAsset.getState().name.equals("first")){

					int key = basePrimaryTile.isoX * 100 + basePrimaryTile.isoY;
					if(offsetLookup.get(key) == null){
						// Each tile's offset is computed once and then read from the cache.
						// Because cos stays in -1 to 1, the amplitude stays between 0.02 and 0.04.
						float offset = (float) Math.cos((basePrimaryTile.isoY + 2)*Math.cos(basePrimaryTile.isoX));
						offsetLookup.put(key, offset);
					}
					final float offset = offsetLookup.get(key);
					getShaderHelper().getShaderProgram().setUniformf("offset", offset);
					getShaderHelper().getShaderProgram().setUniformf("amplitude",0.03f + offset * 0.01f);
				}
			}
		}
	}
	
	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> changeResource)
	{
		super.startStateTransition(changeResource);
		initializeStateAnimations();
	}

	public void resetAnimations(){
		// The images leave activeModeGroup before the tracking collections are dropped.
		removeAnimations();
		// Nulling the tracking collections means the rebuild below re-adds every continuous
		// animation instead of skipping the ones already known.
		clearHashMaps();
		initializeContinuousAnimations();
		initializeStateAnimations();
	}
	
	private void clearHashMaps(){
		if(continuousAnimations != null) {
			continuousAnimations.clear();
			continuousAnimations = null;
		}

		if(activeAnimations != null) {
			activeAnimations.clear();
			activeAnimations = null;
		}
	}
	
	protected void resetStateAnimations(AssetState state) {
		// Removes the overlay for this state at the current level from tracking and from the
		// stage, then pauses it. It stays in stateAnimations so a later transition can reuse it.
		if(stateAnimations == null) {
			return;
		}
		Map<AssetState, AnimationTextureAssetImage> map = stateAnimations.get(getLevel());
		if(map == null){
			return;
		}
		AnimationTextureAssetImage textureAssetImage = map.get(state);
		if(textureAssetImage != null) {
			if(activeAnimations != null)
				activeAnimations.remove(textureAssetImage);
			KiwiGame.gameStage.activeModeGroup.removeActor(textureAssetImage);
			textureAssetImage.pause();
		}
	}

	// This is for state animations transition
	public void initializeStateAnimations() {
		//if the transition is not started return directly
		if(!isTransitioning)
			return;
		// This will add only single state animation of the newly
		// changed state.

		AssetState state = userAsset.getState();
		AnimationTextureAssetImage transitionImage = null;
		int currentLevel = this.getLevel();
		// On a cache miss the whole map is replaced by a new one, so only the newest level and
		// state entry is kept.
		if(stateAnimations == null || stateAnimations.get(currentLevel) == null || !stateAnimations.get(currentLevel).containsKey(state)) {
			SpriteAnimation anim = state.getAnimation(this.getLevel(), this.getUiLevel());
			if(anim != null) {
				SpriteAsset spriteAsset = anim.getAsset(true);
				transitionImage = new AnimationTextureAssetImage(spriteAsset, this.getName() + " : " + anim.getActivity(), this,anim.xpos, anim.ypos);
				stateAnimations = new HashMap<Integer, Map<AssetState, AnimationTextureAssetImage>>();
				Map<AssetState, AnimationTextureAssetImage> currentStateMap = new HashMap<AssetState, AnimationTextureAssetImage>();
				currentStateMap.put(state, transitionImage);
				stateAnimations.put(currentLevel, currentStateMap);
			}
		}
		if(transitionImage == null && stateAnimations != null){
			transitionImage = stateAnimations.get(Integer.valueOf(currentLevel)) != null 
							? stateAnimations.get(Integer.valueOf(currentLevel)).get(state) : null;
		}
		// No animation is defined for this state, so there is nothing to show.
		if(transitionImage == null) {
			return;
		}

		KiwiGame.gameStage.activeModeGroup.addActor(transitionImage);
		if(activeAnimations == null) {
			activeAnimations = new ArrayList<AnimationTextureAssetImage>();
		}
		activeAnimations.add(transitionImage);
		// Matches the overlay's flip to the actor's flip.
		if((isFlipped && !transitionImage.isFlipped()) || (!isFlipped && transitionImage.isFlipped())) {
			transitionImage.flip();
		}
		transitionImage.resume();
	}

	// This is for continuious time intervaled animations
	public void initializeContinuousAnimations() {
		Asset asset = userAsset.getAsset();
		List<SpriteAnimation> continuousList = asset.getAnimations(this.getLevel(), this.getUiLevel());
		if(continuousList == null || continuousList.size() == 0) {
			return;
		}
		for(SpriteAnimation continuousAnim : continuousList) {
			// Non-continuous animations and ones already tracked are skipped, so calling this
			// again adds only new overlays.
			if(!continuousAnim.isContinuous()) {
				continue;
			}
			if(this.continuousAnimations != null && this.continuousAnimations.contains(continuousAnim)) {
				continue;
			}
			SpriteAsset spriteAsset = null;
			// A null activity, or one containing "anim" or UIUPGRADE, is always shown. Any other
			// activity is shown only once the current state is after the state its activity leads
			// to. For citizen-unlock animations, that state is the one for the citizen trigger
			// activity, and it applies only when the citizen is unlocked.
			if(continuousAnim.getActivity() == null || continuousAnim.getActivity().contains("anim") || continuousAnim.getActivity().contains(UIUPGRADE)) {
				spriteAsset = continuousAnim.getAsset(true);
			} else {
				AssetState animState = null;
				if(continuousAnim.isCitizenUnlock()) {
					Citizen citizen = Citizen.getCitizen(asset);
					if(citizen != null && citizen.isUnlocked()) {
						animState = asset.getStateFromActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
					}
				} else {
					animState = asset.getStateFromActivity(continuousAnim.getActivity());
				}
				AssetState currentState = userAsset.getState();
				if(currentState != null && currentState.isAfter(animState)) {
					spriteAsset = continuousAnim.getAsset(true);
				}
			}
			if(spriteAsset != null) {
				AnimationTextureAssetImage animImage = new AnimationTextureAssetImage(spriteAsset, this.getName() + " : " + continuousAnim.getActivity(), this,continuousAnim.xpos, continuousAnim.ypos);
				if(this.activityStatus != null) {
					// Placed ahead of the activity status in the group's child order.
					KiwiGame.gameStage.activeModeGroup.addActorBefore(this.activityStatus, animImage);
				} else {
					KiwiGame.gameStage.activeModeGroup.addActor(animImage);				
				}
				if(activeAnimations == null) {
					activeAnimations = new ArrayList<AnimationTextureAssetImage>();
				}
				activeAnimations.add(animImage);
				if(continuousAnimations == null) {
					continuousAnimations = new HashSet<SpriteAnimation>();
				}
				continuousAnimations.add(continuousAnim);
				if(isFlipped) {
					animImage.flip();
				}
			}
		}
		// The actor and all its overlays are resumed only if at least one overlay is tracked.
		if(activeAnimations != null && !activeAnimations.isEmpty())
			resume();
	}

	@Override
	public boolean remove() {
		// Overlays live in activeModeGroup rather than under this actor, so they must be removed
		// separately.
		removeAnimations();
		return super.remove();
	}
	
	public void removeAnimations(){
		// Detaches and hides each overlay but keeps it in activeAnimations; clearHashMaps is what
		// drops the tracking.
		if(activeAnimations != null) {
			for(TextureAssetImage animImage : activeAnimations) {
				animImage.remove();
				animImage.setVisible(false);
			}
		}
	}
	
	@Override
	protected void afterStateTransition(AssetState fromState, AssetState toState, Map<DbResource.Resource, Integer> changeResource, int level) {
		super.afterStateTransition(fromState, toState, changeResource, level);
		// The overlay of the state just left is taken down. When an upgrade activity is left, all
		// overlays and tracking are dropped. The continuous set is then re-evaluated, because the
		// new state may unlock more animations.
		resetStateAnimations(fromState);
		if(fromState.getActivity() != null && fromState.getActivity().id.equals(Activity.UPGRADE)){
			removeAnimations();
			clearHashMaps();
		}
		initializeContinuousAnimations();
		// The sway shader is set up again because the state may have left "first".
		if(GameParameter.swayingEnabled){
			for(String category : GameParameter.swayingCategories){
				if(userAsset != null && userAsset.isOfCategory(category) && userAsset.getState() != null && !userAsset.getState().name.equals("first")){
					setupShader(KiwiGame.uiStage.getSpriteBatch(), ShaderEffectsLoader.ShaderEffect.SWAY_ACTOR, -1.0f);
				}
			}
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(!isViewportVisible())
			return;
		
		if(userAsset != null && userAsset.getAsset().id.contains("crop")){
			System.out.println();
		}

		// Continuous overlays are built lazily on the first draw that passes the viewport check,
		// and only once, because the flag is never cleared here.
		if (!isAnimationInitialize){
			initializeContinuousAnimations();
			isAnimationInitialize = true;
		}

		super.draw(batch, parentAlpha);
		// Overlays are drawn when zoom equals the default or is at most half the minimum zoom, or
		// when showAlways is set. They also need the group to be visible, no fallback asset
		// active, the asset loaded, and the frame rate above the threshold unless showAlways is
		// set.
		if(KiwiGame.gameStage.getCameraZoom() == Config.DEFAULT_ZOOM || KiwiGame.gameStage.getCameraZoom() <= Config.MIN_ZOOM/2 || showAlways)				
		{
			if(KiwiGame.gameStage.activeModeGroup.isVisible() ) {

				if(activeAnimations != null && !isFallBackAssetActive()) {
					if(getAsset().isLoaded() && (Gdx.graphics.getFramesPerSecond() > Config.MIN_FPS_TO_SHOW_ANIMATIONS || showAlways)){
						// Only overlays that are currently animating are drawn, by an explicit
						// draw from this actor.
						for(int index = 0; index < activeAnimations.size(); index++) {
							AnimationTextureAssetImage animation = activeAnimations.get(index);
							if(animation.isAnimating()) {
								animation.explicitDraw(batch, parentAlpha);	
							}					
						}
					}
				}
				// The status and boost button are drawn through the superclass versions, because
				// this class's own drawActivityStatus is empty.
				super.drawActivityStatus(batch, parentAlpha);
				super.drawBoostButton(batch, parentAlpha);
			}
		}
		else if(KiwiGame.isNeighborVillage)
		{
			// At other zoom levels only a neighbor village still shows the activity status.
			super.drawActivityStatus(batch, parentAlpha);
		}

	}

	@Override
	public void pause() {
		super.pause();
		if(activeAnimations != null) {
			for(TextureAssetImage animation : activeAnimations) {
				animation.pause();
			}
		}
	}

	@Override
	public void resume() {
		super.resume();
		if(activeAnimations != null) {
			for(TextureAssetImage animation : activeAnimations) {
				animation.resume();
			}
		}
	}

	@Override
	public void flip() {
		super.flip();
		if(activeAnimations != null) {
			for(TextureAssetImage animation : activeAnimations) {
				animation.flip();
			}
		}
	}
	
	@Override
	public void fade() {
		super.fade();
		if(activeAnimations != null) {
			for(TextureAssetImage animation : activeAnimations) {
				animation.fade();
			}
		}
	}
	
	@Override
	public void fadeIn() {
		super.fadeIn();
		if(activeAnimations != null) {
			for(TextureAssetImage animation : activeAnimations) {
				animation.fadeIn();
			}
		}
	}

	/**
	 * Unlike pause and resume, these affect only the overlays, not the actor itself.
	 */
	public void pauseAnimation() {
		if(activeAnimations != null) {
			for(TextureAssetImage animation : activeAnimations) {
				animation.pause();
			}
		}
	}

	public void resumeAnimation() {
		if(activeAnimations != null) {
			for(TextureAssetImage animation : activeAnimations) {
				animation.resume();
			}
		}
	}

	public float getSpeedY() {
		return speedY;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	/**
	 * Empty, so any call dispatched to drawActivityStatus on this class draws nothing; draw
	 * reaches the superclass version directly.
	 */
	@Override
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
	}
	
	protected int getAnimationAlignment() {
		return 12;
	}
}
