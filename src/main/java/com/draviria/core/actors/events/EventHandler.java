/*
 * Turns skeletal-animation event descriptors (name, type, data, optional localised data) into
 * EventObject instances, acting as a lazily created singleton handler. The type string picks one
 * of six cases: sound, particle effect, pause or resume of the game stage (shared singletons),
 * draw order, or a nested skeletal animation. Every object returned is given this handler, so it
 * can later ask whether debug mode is on. Particle and skeletal objects resolve their asset path
 * from the event name when they are built, own an AnimationPartImage, and on each execute attach
 * that image to the triggering actor, apply the duration and looping, and match its flip state.
 * Debug mode turns build failures into error-named EventObjects instead of nulls or exceptions.
 */
package com.draviria.core.actors.events;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.actors.AnimationPartImage;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.EventObject;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.sound.EventSoundName;
import com.draviria.core.assets.sound.SoundAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.sound.SoundName;
import com.draviria.core.assets.utils.Point;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.drawables.SkeletalDrawable;
import com.draviria.core.particles.ParticleEffectGroup;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.FloatingText;
import com.draviria.core.utility.Utility;

public class EventHandler implements SkeletalAsset.IEventHandler {

	/**
	 * When true, a missing type or a failed build yields an EventObject whose name carries the
	 * error, and an unloaded sound shows a floating label instead of playing.
	 */
	private boolean							isDebug				= false;
	private static EventHandler							instance;

	private EventHandler () {
		//to prevent instantiation
	}

	/**
	 * Created on the first call with debug off; debug mode stays off until setDebugMode is called.
	 */
	public static EventHandler getInstance () {
		if (instance == null) {
			instance = new EventHandler();
			instance.isDebug = false;
		}

		return instance;
	}

	public void setDebugMode (boolean isDebug) {
		this.isDebug = isDebug;
	}

	@Override
	public boolean isDebugModeEnabled () {
		return this.isDebug;
	}

	/**
	 * Matching is exact and case-sensitive, and type must be non-null because the caller checks
	 * that first. An unknown type returns null, which getEventObject passes on. Pause and resume
	 * return shared instances, so the name given on the first call is kept for every later call.
	 */
	private EventObject buildEventObject (String name, String type, String data, String localisedData) {
		if (type.equals("sound")) {
			return new SoundEventObject(name, data);
		}
		else if (type.equals("particle")) {
			return new ParticleEffectEventObject(name, data, localisedData);
		}
		else if (type.equals("pausegamestage")) {
			return PauseGameStageEventObject.getInstance(name);
		}
		else if (type.equals("resumegamestage")) {
			return ResumeGameStageEventObject.getInstance(name);
		}
		else if (type.equals("draworder")) {
			return new DrawOrderEventObject(name, data);
		}
		else if (type.equals("skeletal")) {
			return new SkeletalDrawEventObject(name, data, localisedData);
		}

		return null;
	}

	@Override
	public SkeletalAsset.IEventObject getEventObject (String eventName, String type, String data) {
		return getEventObject(eventName, type, data, null);
	}

	/**
	 * Only GdxRuntimeException is caught, such as an unparsable duration or a missing asset thrown
	 * by a constructor. It is always logged, then replaced by an error object in debug mode or
	 * rethrown otherwise.
	 */
	@Override
	public SkeletalAsset.IEventObject getEventObject (String eventName, String type, String data, String localisedData) {
		//Some events may not have a type
		EventObject eventObject = null;

		if (type == null) {
			eventObject = isDebug ? (new EventObject("Error : type is empty for : " + eventName, data)) : null;
		} else {
			try {
				eventObject = buildEventObject(eventName, type, data, localisedData);
			} catch (GdxRuntimeException ex) {
				AssetLogger.error("Unable to get event object for " + eventName, ex);
				
				if (isDebug) {
					eventObject = new EventObject("Error : " + ex.getMessage(), data);
				} else {
					//fail quick
					throw ex;
				}
			}
		}

		// The handler is set on every non-null result; SoundEventObject.execute reads it through
		// the handler field to check debug mode.
		if (eventObject != null) {
			eventObject.setHandler(this);
		}

		return eventObject;
	}

	private static class PauseGameStageEventObject extends BaseEventObject {

		private static PauseGameStageEventObject	instance;

		private PauseGameStageEventObject (String eventName, String data) {
			super(eventName, data);
		}

		/**
		 * The instance is built once with null data, and later eventName values are ignored.
		 */
		private static PauseGameStageEventObject getInstance (String eventName) {
			if (instance == null) {
				instance = new PauseGameStageEventObject(eventName, null);
			}

			return instance;
		}

		@Override
		public void execute () {
			super.execute();
		}
	}

	private static class ResumeGameStageEventObject extends BaseEventObject {

		private static ResumeGameStageEventObject	instance;

		private ResumeGameStageEventObject (String eventName, String data) {
			super(eventName, data);
		}

		private static ResumeGameStageEventObject getInstance (String eventName) {
			if (instance == null) {
				instance = new ResumeGameStageEventObject(eventName, null);
			}

			return instance;
		}

		@Override
		public void execute () {
			super.execute();
		}
	}

	/**
	 * Resolves and loads the sound when the object is built, so execute only has to play it.
	 */
	private static class SoundEventObject extends BaseEventObject {

		private SoundAsset			sound;

		public SoundEventObject (String eventName, String data) {
			super(eventName, data);

			// Everything from the last '#' on is dropped, so "hit#2" and "hit" resolve to the same
			// sound "hit".
			String soundName = eventName;
			int index = eventName.lastIndexOf('#');
			if (index != -1) {
				soundName = eventName.substring(0,index);
			}

			if (sound == null) {
				//find from global sounds
				SoundName audio = EventSoundName.get(soundName);
				// The sound manager is initialised with the looked-up entry before its asset is
				// read.
				AssetConfig.soundManager.initialize(audio);
				sound = audio.getSoundAsset();
			}

			// Blocks on finishLoading when the asset is not yet loaded, so it is ready before the
			// first play.
			if(sound != null && !sound.isLoaded()) {
				AssetConfig.soundManager.finishLoading();
			}
		}

		@Override
		public void execute (Actor mainActor) {
			super.execute(mainActor);

			//Executing the events
			if (sound != null) {
				// Outside debug mode, play is called even when the sound reports it is not loaded.
				if (handler.isDebugModeEnabled() && !sound.isLoaded()) {
					debug(mainActor, "Unable to load sound : " + name);
				} else {
					SoundManager.play(sound);
				}
			}
		}

		@Override
		public String toString () {
			return "Sound : " + sound.getFileName();
		}
	}

	private static class DrawOrderEventObject extends BaseEventObject {

		private boolean	isFront;

		/**
		 * Only the exact value "back" for the "draw" key sends the actor behind; any other value,
		 * or no value, keeps it in front.
		 */
		public DrawOrderEventObject (String eventName, String data) {
			super(eventName, data);

			String param = getData("draw");

			if (param != null && param.equals("back")) isFront = false;
			else isFront = true;
		}

		@Override
		public void execute (Actor mainActor) {
			super.execute(mainActor);

			// Executing the events
			if (mainActor instanceof AnimationPartImage) {
				AnimationPartImage animationPart = (AnimationPartImage)mainActor;
				animationPart.drawInFront = isFront;
			}
		}
	}

	/**
	 * An inner, non-static class, so each instance holds a reference to the enclosing
	 * EventHandler.
	 */
	public class ParticleEffectEventObject extends BaseEventObject {

		private PooledParticleEffect			effect;
		/**
		 * Parsed from the "duration" key; the default 0 makes execute run the effect
		 * non-continuously.
		 */
		private float						totalTimeInSec				= 0f;

		private AnimationPartImage		image;
		private String						powerupAssetId				= null;
		private boolean						isBack;
		
		/**
		 * Path example: name "spark#1" with localised data "fr-FR/x" becomes base "effects/spark"
		 * and localised "effects/spark-fr". The lookup order is the high-resolution localised file
		 * (only when AssetConfig.isHighResolution), then the plain localised file, then the base.
		 * The second argument to PooledParticleEffect.get is the folder part before the last '/'.
		 */
		public ParticleEffectEventObject (String particleEffectName, String data, String localisedData) {
			super(particleEffectName, data);

			String param = getData("draw");

			if (param != null && param.equals("back")) {
				isBack = true;
			} else {
				isBack = false;
			}

			param = getData( "duration");

			if (param != null) {
				try {
					totalTimeInSec = Float.parseFloat(param);
				} catch (Exception ex) {
					throw new GdxRuntimeException("Unable to parse duration for event: " + particleEffectName + ", value: " + param);
				}
			}

			powerupAssetId = getData( "powerup");

			int index = particleEffectName.lastIndexOf('#');
			if (index != -1) {
				particleEffectName = particleEffectName.substring(0,index);
			}

			boolean hasPrefix = particleEffectName.contains("/");
			if (!hasPrefix) {
				particleEffectName = "effects/" + particleEffectName;
			}

			// Names that already contain '/' are used as given and skip the localised lookup.
			if (!hasPrefix && localisedData != null) {
				// Keeps the text before the first '/' and then before the first '-', so
				// "de-DE/menu" gives "de".
				String localisedEffectName = particleEffectName + "-" + localisedData.split("/")[0].split("-")[0];
				if (AssetConfig.isHighResolution) {
					String highResFilePath = AssetConfig.getHighResFilePath(localisedEffectName);
					if (GameAssetManager.assetResolver.exists(highResFilePath, AssetConfig.downloadHDAssetsFromCDN)) {
						try {
							effect = PooledParticleEffect.get(localisedEffectName, localisedEffectName.substring(0, localisedEffectName.lastIndexOf("/")));
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				// Reached only when the high-resolution file was absent, failed to load, or was
				// not looked for.
				if (effect == null && GameAssetManager.assetResolver.exists(localisedEffectName, false)) {
					try {
						effect = PooledParticleEffect.get(localisedEffectName, localisedEffectName.substring(0, localisedEffectName.lastIndexOf("/")));
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			// This base lookup is the last resort, so its failure is rethrown and getEventObject
			// handles it.
			if (effect == null) {
				try {
					effect = PooledParticleEffect.get(particleEffectName, particleEffectName.substring(0, particleEffectName.lastIndexOf("/")));
				}
				catch (Exception ex) {
					ex.printStackTrace();
					throw new GdxRuntimeException("Unable to load particle effect : " + particleEffectName);
				}
			}

			image = new AnimationPartImage();
			image.setName(particleEffectName);

			// After onComplete, the field is read back from the drawable so it refers to the
			// effect the drawable actually holds.
			ParticleEffectDrawable drawable = new ParticleEffectDrawable(effect, image);
			effect.onComplete();

			effect = (PooledParticleEffect)drawable.getParticleEffect();
			image.setDrawable(drawable);
			image.drawInFront = !isBack;
		}

		public AnimationPartImage getAnimatingActor () {
			return image;
		}

		@Override
		public boolean isLooping () {
			// True for every duration except exactly -1, including the default 0.
			return totalTimeInSec != -1f;
		}

		@Override
		public void markComplete () {
			image.isComplete = true;
		}

		@Override
		public void execute (Actor mainActor, Point point) {
			super.execute(mainActor, point);

			// The two-argument form always uses the duration parsed from the event data.
			execute(mainActor, point, totalTimeInSec);
		}

		@Override
		public void execute (Actor mainActor, Point point, float duration) {
			super.execute(mainActor, point, duration);

			// A finished effect is handed back to the drawable and the field re-read from it; a
			// running one is restarted in place.
			if (effect.isComplete()) {
				ParticleEffectDrawable drawable = (ParticleEffectDrawable)image.getDrawable();
				drawable.setEffect(effect);
				effect = (PooledParticleEffect)drawable.getParticleEffect();

			} else effect.reset(); // Reset only after checking isComplete, since reset clears the completion state

			// If duration is zero it means that it is not looping
			if (duration == 0f) {
				effect.setContinous(false);
			} else {
				effect.setContinous(true);
			}

			effect.setAttached(false);

			// Marks the image active again; markComplete is what sets this flag back to true.
			image.isComplete = false;

			image.setAnimationDuration(duration);

			image.setPoint(point);

			// CorePlaceableActor and AnimationPartImage parents become the image's parent and its
			// flip source. A ParticleEffectGroup only draws the image, with no parent and no flip
			// matching.
			TextureAssetImage sourceImage = null;
			if (mainActor instanceof CorePlaceableActor) {
				CorePlaceableActor parentCorePlacableActor = (CorePlaceableActor)mainActor;
				image.setParentActor(parentCorePlacableActor);
				parentCorePlacableActor.attachActorToDraw(image);
				sourceImage = (TextureAssetImage)mainActor;
			} else if (mainActor instanceof ParticleEffectGroup) {
				ParticleEffectGroup particleEffectGroup = (ParticleEffectGroup)mainActor;
				particleEffectGroup.attachActorToDraw(image);
			} else if (mainActor instanceof AnimationPartImage) {
				AnimationPartImage parentAnimationPart = (AnimationPartImage)mainActor;
				image.setParentActor(parentAnimationPart);
				parentAnimationPart.attachActorToDraw(image);
				sourceImage = (TextureAssetImage)mainActor;
			}

			// On a mismatch the image is flipped; when the flips already agree, the effect is told
			// the flip state directly. Example: source flipped and image flipped gives
			// effect.flip(true); neither flipped gives effect.flip(false).
			if (sourceImage != null) {
				if (sourceImage.isFlipped()) {
					if (!image.isFlipped()) {
						image.flip();
					} else {
						effect.flip(true);
					}
				} else if (image.isFlipped()) {
					image.flip();
				} else {
					effect.flip(false);
				}
			}
		}

		@Override
		public String toString () {
			return "Particle Effect : " + effect.effectFileName;
		}

		/**
		 * Clears the parent and point that execute set, so the image is no longer tied to the last
		 * actor.
		 */
		@Override
		public void reset () {
			super.reset();
			image.setParentActor(null);
			image.setPoint(null);
		}
	}

	/**
	 * Static nested class. Without a '/', the name gets the "effects/skeletal/" prefix and a
	 * ".skel" suffix, with a locale variant tried first: "boss" with "fr-FR/x" tries
	 * "effects/skeletal/boss-fr.skel", then "effects/skeletal/boss.skel". With a '/', the name is
	 * used as the file unchanged.
	 */
	public static class SkeletalDrawEventObject extends BaseEventObject {

		private AnimationPartImage	image;
		private float				totalTimeInSec			= 0f;
		private String				powerupAssetId			= null;
		private SkeletalAsset	skeletalAsset;

		public SkeletalDrawEventObject (String skeletalAnimation, String data, String localisedData) {
			super(skeletalAnimation, data);

			String param = getData( "duration");

			if (param != null) {
				try {
					totalTimeInSec = Float.parseFloat(param);
				} catch (Exception ex) {
					throw new GdxRuntimeException("Unable to parse duration for event: " + skeletalAnimation + ", value: " + param);
				}
			}

			powerupAssetId = getData( "powerup");

			int dashIndex = skeletalAnimation.lastIndexOf('#');
			if (dashIndex != -1) {
				skeletalAnimation = skeletalAnimation.substring(0,dashIndex);
			}

			boolean hasPrefix = skeletalAnimation.contains("/");
			if (!hasPrefix) {
				skeletalAnimation = "effects/skeletal/" + skeletalAnimation;
			}

			if (!hasPrefix && localisedData != null) {
				String localisedSkeletalAnimation = skeletalAnimation + "-" + localisedData.split("/")[0].split("-")[0] + ".skel";
				if (GameAssetManager.assetResolver.exists(localisedSkeletalAnimation, true)) {
					// The singleton is passed as the asset's event handler, so events inside the
					// nested animation are built by this same class.
					skeletalAsset = SkeletalAsset.get(localisedSkeletalAnimation, null, null, localisedData, EventHandler.instance);
				}
			}

			if (skeletalAsset == null) {
				String skeletalFile = skeletalAnimation;
				if (!hasPrefix) {
					skeletalFile += ".skel";
				} 

				if (GameAssetManager.assetResolver.exists(skeletalFile, true)) {
					skeletalAsset = SkeletalAsset.get(skeletalFile, null, null, localisedData, EventHandler.instance);
				}
			}

			// Thrown when neither the localised file nor the base file exists.
			if (skeletalAsset == null) {
				throw new GdxRuntimeException("Unable to skeletalAsset : " + skeletalAnimation);
			}

			image = new AnimationPartImage(skeletalAsset);
			image.setName(skeletalAnimation);
		}

		public AnimationPartImage getAnimatingActor () {
			return image;
		}

		@Override
		public void markComplete () {
			image.isComplete = true;
		}

		@Override
		public void execute (Actor actor, Point point) {
			super.execute(actor, point);
			execute(actor, point, totalTimeInSec);
		}

		@Override
		public void execute (Actor actor, Point point, float duration) {
			super.execute(actor, point, duration);

			image.setPoint(point);
			image.isComplete = false;

			// The drawable may be null. The looping flag is still set on the image, and when a
			// drawable exists its current animation is restarted with that flag.
			SkeletalDrawable drawable = (SkeletalDrawable)image.getDrawable();

			if (duration == 0f) {
				image.setLooping(false);
				if (drawable != null) {
					drawable.setAnimation(drawable.getCurrentAnimation(), false);
				}
			} else {
				image.setLooping(true);
				if (drawable != null) {
					drawable.setAnimation(drawable.getCurrentAnimation(), true);
				}
			}

			image.setAnimationDuration(duration);

			TextureAssetImage sourceImage = null;
			if (actor instanceof CorePlaceableActor) {
				CorePlaceableActor imageActor = (CorePlaceableActor)actor;
				image.setParentActor(imageActor);
				imageActor.attachActorToDraw(image);
				sourceImage = (TextureAssetImage)actor;
			} else if (actor instanceof ParticleEffectGroup) {
				ParticleEffectGroup particleEffectGroup = (ParticleEffectGroup)actor;
				particleEffectGroup.attachActorToDraw(image);
			} else if (actor instanceof AnimationPartImage) {
				AnimationPartImage parentAnimationPart = (AnimationPartImage)actor;
				image.setParentActor(parentAnimationPart);
				parentAnimationPart.attachActorToDraw(image);
				sourceImage = (TextureAssetImage)actor;
			}

			// Flips the image only when its state differs from the source; unlike the particle
			// case, the flip is not passed any deeper.
			if (sourceImage != null) {
				if (sourceImage.isFlipped() && !image.isFlipped()) {
					image.flip();
				} else if (!sourceImage.isFlipped() && image.isFlipped()) {
					image.flip();
				}
			}
		}

		@Override
		public void reset () {
			super.reset();
			image.setParentActor(null);
			image.setPoint(null);
		}

	}

	private static class BaseEventObject extends EventObject {

		/**
		 * Static, so all event objects share one cycle through the label offsets.
		 */
		private static int	debugPrintCount;
		/**
		 * Eleven vertical offsets, 15 apart, that stagger consecutive debug labels.
		 */
		private int[]		debugYOffset	= new int[]{-75, -60, -45, -30, -15, 0, 15, 30, 45, 60, 75};

		public BaseEventObject (String eventName, String data) {
			super(eventName, data);
		}

		@Override
		protected void debug (Actor mainActor, String message) {
			// Labels appear only for CorePlaceableActor targets; for other actors the message is
			// dropped.
			if (mainActor instanceof CorePlaceableActor) {
				FloatingText label = FloatingText.getFloatingText(Utility.getMainGame().getDebugLabelStyle(), message.toUpperCase(), 0L,
				                                                  FloatingText.AnimationType.VERTICAL_MOVING);
				label.setLabelColor(Color.WHITE);
				label.addShadow();
				label.setAnimationDuration(2);
				label.attach(mainActor, RelativePosition.CENTER);
				// Right-aligns the label to the UI viewport width.
				label.setX(Utility.getMainGame().getUIViewPortWidth() - label.getWidth());
				label.setY(75);
				// The counter wraps to 0–10, then is pre-incremented and the old value is used as
				// the index. Counts 0, 1, ..., 10 give offsets -75, -60, ..., 75, so Y runs 150,
				// 135, ..., 0, and the eleventh label starts again at 150.
				debugPrintCount %= debugYOffset.length;
				label.setY(label.getY() - debugYOffset[++debugPrintCount - 1]);
				PopupGroup.getInstance().addActor(label);
				label.startAnimation();
			}
		}
	}
}
