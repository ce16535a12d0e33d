/*
 * A texture asset backed by skeleton animation data rather than a texture: it asks the asset
 * manager for SkeletonData and, once that is present, reads settings from events whose names start
 * with "metastatic:". Through the supplied handler, it also turns every event in each animation's
 * event timelines into an event object. Instances are shared under a key built from the file name
 * plus any animation, skin, atlas and handler hash, and equals and hashCode use only that key. The
 * texture-region overrides do nothing or return null or false, since there is no single texture. A
 * static map links skeleton files to atlas files, and the loader reads it to find the pack.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.skeleton.Animation;
import com.draviria.core.assets.skeleton.Event;
import com.draviria.core.assets.skeleton.EventData;
import com.draviria.core.assets.skeleton.ObjectFloatMap;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.utils.Point;

public class SkeletalAsset extends TextureAsset{

	/**
	 * This specifies how to handle events when used in gameplay.
	 */
	public interface IEventHandler {
		
		/**
		 * Returns an {@link IEventObject} corresponding to the event. 
		 */
		IEventObject getEventObject(String animName, String eventMsg, String actorName, String orderAction);
		/**
		 * The three-argument form is the one createEventList calls, passing the event data name,
		 * the event data string and the event's own string.
		 */
		IEventObject getEventObject(String animName, String eventMsg, String orderAction);
		boolean isDebugModeEnabled();
	}
	
	/**
	 * The handler returns one of these per timeline event; createEventList ANDs their isLooping
	 * results into isLoopable.
	 */
	public interface IEventObject {
		/**
		 * Executes the event
		 */
		void execute();
		
		/**
		 * Executes the event related to an actor.
		 */
		void execute(Actor actor);
		
		/***
		 * Executes the event related to a target.
		 * @param target
		 */
		void execute(Actor actor, Point target);
		
		/**
		 * Executes the event related to a target with an angle.
		 * @param targetX
		 * @param targetY
		 * @param targetAngle
		 */
		void execute(Actor actor, float targetX, float targetY, float targetAngle);
		
		void execute(Actor actor, Point target, float targetAngle);
		
		void markComplete();
		
		/**
		 * If this Object is reused in animations
		 */
		boolean isLooping();
		
		String getName();
		
		/**
		 * Reset the object.
		 */
		void reset();
	}

    /**
     * skeletonData is taken from the asset manager in setTextureRegions; currentSkeletonData is
     * set only by isLoaded, and isTextureDataInvalid tests it for null.
     */
    protected SkeletonData skeletonData;
    protected SkeletonData currentSkeletonData;
    /**
     * Stays null until the first readMetaEvents, so getAnimationSpeed needs setTextureRegions to
     * have run first.
     */
    private ObjectFloatMap<String> animationSpeedMap = null;
    private String animationName, skinName;
	private boolean isLoopable;
    /**
     * Position in this array equals the int id written into the matching event by createEventList.
     */
    private Array<IEventObject> eventObjects;
    private IEventHandler eventHandler;
	
    /**
     * Static and keyed by skeleton file name; entries from setAtlasFile and setSkeletalAtlas
     * override the default atlas path in SkeletalAssetLoader.getPackName.
     */
    protected static ObjectMap<String,String> skeletalAtlasFiles = new ObjectMap<String,String>();
    
    
	/**
	 * addToAssetManager copies only the two filters into this parameter; format and genMipMaps
	 * keep their defaults.
	 */
	public static class SkeletalAssetParameter extends AssetLoaderParameters<SkeletonData>
	{

		public Texture.TextureFilter minFilter = AssetConfig.DEFAULT_MIN_TEXTURE_FILTER;
		public Texture.TextureFilter magFilter = AssetConfig.DEFAULT_MAG_TEXTURE_FILTER;
		public Pixmap.Format format = Pixmap.Format.RGBA8888;
		public boolean genMipMaps = false;
	}

    /**
     * With no handler, createEventList numbers no events and creates no event objects.
     */
    protected SkeletalAsset(String filename) {
    	this(filename, null);
    }
    
	protected SkeletalAsset(String filename, IEventHandler handler) {
		super(filename, false);
		this.eventHandler = handler;
	}

	@Override
	protected Class getAssetType() {
		return SkeletonData.class;
	}

	@Override
	protected void setTextureRegions() {
    	// Runs only once the manager holds the data; the meta settings are read once, while the
    	// event list is rebuilt on each call.
    	skeletonData  = assetManager.get(fileName, SkeletonData.class);
    	readMetaEvents();
        createEventList();
	}

	private void readMetaEvents() {
		// The non-null map marks the meta events as already read, so later calls skip this block.
		if(animationSpeedMap==null){
			animationSpeedMap = new ObjectFloatMap<String>(2);
			Array<EventData> events = skeletonData.getEvents();
			for(int i =0; i < events.size; i++){
				EventData event = events.get(i);
				if(event.getName().startsWith("metastatic:")){
					if(event.getName().startsWith("metastatic:speed:")){
						// The remainder after the "metastatic:speed:" prefix is the animation name
						String animationName = event.getName().substring(17);
						float value = event.getFloat();
						animationSpeedMap.put(animationName, value);
					}else{
						// Other meta events pass their second colon segment, e.g. "scale" from
						// "metastatic:scale", with the event's float to setData.
						setData(event.getName().split(":")[1], event.getFloat());
					}
				}
			}
		}
	}
	
	public boolean isLoopable(){
		return isLoopable;
	}

	private void createEventList() {
		// The array is reused and emptied, so any reference from getEventObjects sees the new
		// contents.
		if(eventObjects!=null)
			eventObjects.clear();
		else
			eventObjects = new Array<IEventObject>(true, 2, IEventObject.class);
		
		// Starts true, so an asset with no events or no handler counts as loopable.
		isLoopable = true;
		Array<Animation> animations = skeletonData.getAnimations();
		// The id runs across all animations: two animations with 2 and 3 events get ids 0-1 and
		// 2-4.
		int id = 0; // Keep the counter of id
		for(int i = 0; i < animations.size; i++){
			Animation animation = animations.get(i);
			Array<Animation.Timeline> allTimelines = animation.getTimelines();
			if(allTimelines==null || eventHandler == null)
				continue;
			for(int j = 0; j < allTimelines.size; j ++) {
				Animation.Timeline timeline = allTimelines.get(j);
				if(timeline instanceof Animation.EventTimeline){
					Animation.EventTimeline eventTimeline = (Animation.EventTimeline) timeline;
					Event[] events = eventTimeline.getEvents();
					if(events == null)
						continue;
					for(int k =0; k < events.length; k++){
						Event event = events[k];
						event.setInt(id);
						String orderType = event.getData().getName();
						String orderId = event.getData().getString();
						String orderTarget = event.getString();
						IEventObject eventObject = eventHandler.getEventObject(orderType, orderId, orderTarget);
						// A single non-looping event object makes the whole asset non-loopable.
						isLoopable &= eventObject.isLooping();
						eventObjects.add(eventObject);
						id++;
					}
				}
			}
		}
	}

	public Array<IEventObject> getEventObjects(){
		return eventObjects;
	}
	
	protected void addToAssetManager(){
    	SkeletalAssetParameter params = new SkeletalAssetParameter();
        params.minFilter = minFilter;
        params.magFilter = magFilter;
    	assetManager.load(fileName, SkeletonData.class,params);
    	AssetLogger.debug("Loading File  to Asset Manager : ", this);
	}

    public static SkeletalAsset get(String filename) {
    	return get(filename, null, null);
    }
    
    public static SkeletalAsset get(String filename, IEventHandler handler) {
    	return get(filename, null, null, null, handler);
    }
    
    public static SkeletalAsset get(String filename, String animationName, String skinName) {
		return get(filename, animationName, skinName, null, null);
    }
    
    /**
     * The atlas is part of the cache key and is also recorded under the plain file name for the
     * loader.
     */
    public static SkeletalAsset get(String filename, String atlasFile) {
    	SkeletalAsset sa = get(filename, null, null, atlasFile, null);
    	sa.setAtlasFile(atlasFile);
    	return sa;
    }
    
    private void setAtlasFile(String atlasFile) {
		skeletalAtlasFiles.put(fileName, atlasFile);
	}

	/**
	 * Returns null when no atlas was registered for the file, which makes the loader derive one
	 * from the path.
	 */
	public static String getAtlasFile(String filename) {
    	return skeletalAtlasFiles.get(filename);
    }

	/**
	 * The key concatenates the parts present: "hero.skel" with animation "run" and nothing else
	 * gives "hero.skelrun", and a handler adds its hashCode, so different handlers get separate
	 * instances.
	 */
	public static SkeletalAsset get(String filename, String animationName, String skinName, String atlasFile, IEventHandler eventHandler) {

    	String assetName = filename;
    	if(animationName!=null)
    		assetName += animationName;
    	if(skinName!=null)
    		assetName += skinName;
    	if(atlasFile != null)
    		assetName += atlasFile;
    	if(eventHandler != null)
    		assetName += eventHandler.hashCode();

		SkeletalAsset asset = getExistingAsset(filename, assetName, SkeletalAsset.class);
		
		// Only a new instance gets the key, animation and skin; an existing one is returned
		// unchanged.
		if(asset == null) {
			asset = new SkeletalAsset(filename, eventHandler);
			asset.imageKey = assetName;
			asset.setAnimationName(animationName);
			asset.setSkinName(skinName);
		}
		return asset;
	}
    
    // Resets the event objects.
    private void resetEvents(){
    	if(eventObjects != null){
    		for(IEventObject eventObject : eventObjects){
    			eventObject.reset();
    		}
    	}
    }
    
	public String getAnimationName() {
		// A null name falls back to the first animation in the data, which must already be loaded.
		return animationName==null?skeletonData.getAnimations().first().getName():animationName;
	}
	public void setAnimationName(String animationName) {
		this.animationName = animationName;
	}
	public String getSkinName() {
		return skinName==null?skeletonData.getSkins().first().getName():skinName;
	}
	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}
	public SkeletonData getSkeletonData() {
		return skeletonData;
	}

	public float getAnimationSpeed(String currentAnimation) {
		// Defaults to 1: if a "metastatic:speed:run" event holds 1.5, run plays at 1.5 and every
		// other animation at 1.
		return animationSpeedMap.get(currentAnimation, 1);
	}
	
	@Override
	public boolean isLoaded(){
		// Side effect: the first successful check publishes skeletonData as currentSkeletonData,
		// which clears isTextureDataInvalid.
		boolean isLoaded = super.isLoaded();
		if(isLoaded)
			currentSkeletonData = skeletonData;
		return isLoaded;
	}

	@Override
	public BaseAssetDrawableType getDrawableType() {
		return BaseAssetDrawableType.SKELETAL_ASSET_DRAWABLE;
	}

	@Override
	protected void setTextureRegion(TextureRegion region) {
	}

	@Override
	public TextureRegion getTextureRegion() {
		return null;
	}
	
	@Override
	public Texture getTexture() {
		return null;
	}

	@Override
	public boolean isTransparent(int x, int y, boolean entireImage) {
		return false;
	}

	@Override
	protected boolean hasTransparencyData() {
		return false;
	}
	
	@Override
	public void resetRegion() {
	}

	@Override
	public void setRegion(int x, int y) {
	}

	@Override
	protected boolean isTextureDataInvalid() {
		return currentSkeletonData == null;
	}
	
	/**
	 * Writes the same static map as setAtlasFile, but can be called for a skeleton file before any
	 * asset for it exists.
	 */
	public static void setSkeletalAtlas(String skelFile, String atlasFile){
		skeletalAtlasFiles.put(skelFile, atlasFile);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((imageKey == null) ? 0 : imageKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SkeletalAsset other = (SkeletalAsset) obj;
		if (imageKey == null) {
			if (other.imageKey != null)
				return false;
		} else if (!imageKey.equals(other.imageKey))
			return false;
		return true;
	}
}
