/*
 * Wraps one sound or music file loaded through a single asset manager shared by all instances. The
 * constructor queues the file, and play either plays it once it is ready or advances loading. The
 * Sound or Music object is fetched lazily on first use. A request for Sound.class becomes Music
 * when SoundConfig.CAN_USE_SOUNDPOOL is false, and that same type is used for loading, checking
 * and fetching. Files whose load fails are remembered in a shared set, and no fetch is tried for
 * them afterwards. disposeOnFinish clears both the set and the manager.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.sound.SoundConfig;

import java.util.HashSet;
import java.util.Set;

public class SoundAsset {
	/**
	 * Shared by all instances; its error listener is installed once in the static block.
	 */
	private static GameAssetManager soundAssetManager = new GameAssetManager();
	/**
	 * File names reported by the error listener; the lazy getters check it before each fetch.
	 */
	private static Set<String> failedAssets = new HashSet<String>();

	private Sound sound = null;
	private Music music = null;
	private Class soundClass = Sound.class;
	
	private boolean looping = false;
	private String fileName;

	static {
		// The listener is built with a null file name; error records the name passed in by the
		// manager, not this field.
		soundAssetManager.setErrorListener(new SoundAssetLoadListener(null));

	}

	/**
	 * Queues loading at once; the file becomes usable only after the shared manager has been
	 * updated enough, through play or isAllLoaded.
	 */
	public SoundAsset(String fileName, Class soundClass) {
		this.fileName = fileName;
		this.soundClass = soundClass;
		load();
	}
	

	private static class SoundAssetLoadListener implements AssetLoaderParameters.LoadedCallback, AssetErrorListener {
		private String fileName;
		private SoundAssetLoadListener(String fileName){
			this.fileName = fileName;
		}
        @Override 
        public void finishedLoading (AssetManager assetManager, String fileName, Class type) { 
        } 

        @Override 
        public void error (String fileName, Class type, Throwable throwable) { 
        	Gdx.app.error(this.getClass().getSimpleName(), "Unable to load asset : " + fileName + " of type " + type, throwable);
        	failedAssets.add(fileName);	
        } 
		
	}

	public SoundAsset(String fileName) {
		this(fileName, Sound.class);
	}

	private boolean hasFailed(){
		return failedAssets.contains(fileName);
	}
	
	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	private Class getSoundClass() {
		// With soundpool unavailable, Sound.class maps to Music.class, while an explicit
		// Music.class stays as it is.
		return (soundClass == Sound.class) ? (SoundConfig.CAN_USE_SOUNDPOOL ? Sound.class : Music.class) : soundClass;
	}

	private boolean isLoaded() {
		return soundAssetManager.isLoaded(fileName, getSoundClass());
	}

	public void load() {
		soundAssetManager.load(fileName, getSoundClass());
	}

	public static boolean isAllLoaded() {
		// Advances loading by one update and returns true once every queued file has finished.
		return soundAssetManager.update();
	}

	@Override
	public String toString() {
		return fileName + " : " + super.toString();
	}
	
	public void play() {
		try {
			// A Sound starts a new playback on each call, while Music starts only if it is not
			// already playing. If the file is not loaded yet, the call only advances loading and
			// plays nothing.
			if (isLoaded()) {
				if (getSound() != null) {
					getSound().play();
				} else if (getMusic() != null) {
					if (!getMusic().isPlaying()){
						getMusic().play();
					}
				}
			} else {
				soundAssetManager.update();
			}
		} catch (Exception ex) {
			Gdx.app.error(getClass().getSimpleName(), "Unable to play : " + this, ex);
		}
	}

	public void stop() {
		try {
			if (getSound() != null) {
				getSound().stop();
			} else if (getMusic() != null) {
				if(getMusic().isPlaying()){
					getMusic().stop();
				}
			}
		} catch (Exception ex) {
			Gdx.app.error(getClass().getSimpleName(), "Unable to stop : " + this, ex);
		}
	}
	
	private Sound getSound() {
		// Caches the first successful fetch; a GdxRuntimeException is logged and leaves sound
		// null, so the fetch is tried again on the next call unless the file has been marked as
		// failed.
		if (sound == null && getSoundClass() == Sound.class && !hasFailed()) {
			try {
				sound = soundAssetManager.get(fileName, Sound.class);
			} catch (GdxRuntimeException ex) {
				Gdx.app.error(getClass().getSimpleName(), "Unable to load : " + this, ex);
			}
		}
		return sound;
	}

	private Music getMusic() {
		if (music == null && getSoundClass() == Music.class && !hasFailed()) {
			try {
				music = soundAssetManager.get(fileName, Music.class);
				if (music != null) {
					// Looping is applied only when the music is first fetched, so a later
					// setLooping does not change the cached Music.
					music.setLooping(looping);
				}
			} catch (GdxRuntimeException ex) {
				Gdx.app.error(getClass().getSimpleName(), "Unable to load : " + this, ex);
			}
		}
		return music;
	}

	public void dispose() {
		try {
			// A GdxRuntimeException from the manager is logged, not thrown.
			soundAssetManager.unload(fileName);
		} catch (GdxRuntimeException ex) {
			Gdx.app.error(getClass().getSimpleName(), "Unable to dispose : " + this, ex);
		}
	}
	
	public static GameAssetManager getAssetManager(){
		return soundAssetManager;
	}

	/**
	 * Empties the failure set and clears the shared manager, which unloads every file it holds.
	 */
	public static void disposeOnFinish() {
		if(failedAssets != null){
			failedAssets.clear();
		}
		if(soundAssetManager != null){
			soundAssetManager.clear();
		}
	}

	
}
