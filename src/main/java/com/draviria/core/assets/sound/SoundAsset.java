/*
 * Wraps one audio file held in a single shared asset manager, choosing whether it loads as a short
 * Sound or as streamed Music, and plays, pauses or stops it through that handle. The static
 * initialize must run before any instance is built, because each constructor queues a load at
 * once. finishLoading, or repeated isAllLoaded calls, then completes the queue. The Sound or Music
 * handle is fetched lazily on first use and is skipped for any file that the error listener put
 * into failedAssets. Plays can be throttled per instance by a concurrency count checked in
 * canPlay.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.IMissingAssetHandler;

import java.util.HashSet;
import java.util.Set;

public class SoundAsset {
	/**
	 * Shared by every instance and created only once, in initialize; every static and instance
	 * method that touches it assumes initialize has already run.
	 */
	private static GameAssetManager soundAssetManager;
	private Sound sound = null;
	private Music music = null;
	private boolean looping = false;
	/**
	 * File names whose load reported an error, filled by SoundAssetLoadListener; getSound and
	 * getMusic return null for these instead of asking the manager.
	 */
	static Set<String> failedAssets = new HashSet<String>();
	private String fileName;
	private Class soundClass;
	private long lastPlayedTime = 0;
	/**
	 * Plays allowed per one-second window; zero or less means no limit.
	 */
	private int concurrency;
	private int playedIndex = 0;

	public SoundAsset(String fileName, Class soundClass, int concurrency) {
		super();
		this.fileName = fileName;
		this.soundClass = soundClass;
		this.concurrency = concurrency;
		load();
	}

	public static void initialize(IMissingAssetHandler missingAssetHandler) {
		if (SoundAsset.soundAssetManager == null) {
			soundAssetManager = new GameAssetManager(missingAssetHandler);
			SoundAsset.soundAssetManager.setErrorListener(new SoundAssetLoadListener());
			SoundAsset.soundAssetManager.setLoader(Sound.class, new SoundLoader(GameAssetManager.assetResolver));
			SoundAsset.soundAssetManager.setLoader(Music.class, new MusicLoader(GameAssetManager.assetResolver));
		}
	}

	public SoundAsset(String fileName) {
		this(fileName, Sound.class, 1);
	}

	public SoundAsset(String fileName, int concurrency) {
		this(fileName, Sound.class, concurrency);
	}

	public SoundAsset(String fileName, Class soundClass) {
		this(fileName, soundClass, 1);
	}

	public static void finishLoading() {
		soundAssetManager.finishLoading();
	}

	private boolean hasFailed() {
		return failedAssets.contains(fileName);
	}

	public void setLooping(boolean b) {
		this.looping = b;
	}

	/**
	 * A request for Sound becomes Music when the sound pool is disabled in config, so the same
	 * file is loaded, checked and fetched under one type; a Music request stays Music.
	 */
	private Class getSoundClass() {
		Class soundClassTemp = this.soundClass;
		if (this.soundClass == Sound.class) {
			if (SoundConfig.isSoundPoolEnabled) {
				soundClassTemp = Sound.class;
			} else {
				soundClassTemp = Music.class;
			}
		}
		return soundClassTemp;
	}

	public boolean isLoaded() {
		return soundAssetManager.isLoaded(fileName, getSoundClass());
	}

	public void load() {
		soundAssetManager.load(fileName, getSoundClass());
	}

	public static boolean isAllLoaded() {
		return soundAssetManager.update();
	}

	@Override
	public String toString() {
		return this.fileName + " : " + super.toString();
	}

	/**
	 * Throttles bursts: with concurrency 2, the first call stamps the time and is allowed, and the
	 * second is counted and allowed. A third call within 1000 ms of the stamp is refused; after
	 * that it is allowed and the counter drops to 0, so the next call opens a new window.
	 */
	private boolean canPlay() {
		if (this.concurrency > 0) {
			if (playedIndex == 0) {
				this.lastPlayedTime = System.currentTimeMillis();
				playedIndex++;
				return true;
			} else if (playedIndex < this.concurrency) {
				playedIndex++;
				return true;

			} else {
				if ((System.currentTimeMillis() - this.lastPlayedTime) < 1000) {
					return false;
				}
				playedIndex = 0;
				return true;
			}
		}
		return true;
	}

	public void pause() {
		try {
			if (getMusic() != null) {
				getMusic().pause();
			}
		} catch (Exception e) {
			Gdx.app.error(this.getClass().getSimpleName(), "Unable to pause : " + this, e);
		}
	}

	public void resetSound() {
		playedIndex = 0;
		this.lastPlayedTime = 0;
	}

	public void play() {
		try {
			// A play request made before loading is done is dropped; it only pumps the manager one
			// step.
			if (isLoaded()) {
				if (canPlay()) {
					if (getSound() != null) {
						getSound().play();
					} else if (getMusic() != null && !getMusic().isPlaying()) {
						getMusic().play();
					}
				}
			} else {
				soundAssetManager.update();
			}
		} catch (Exception e) {
			Gdx.app.error(this.getClass().getSimpleName(), "Unable to play : " + this, e);
		}
	}

	public void resume() {
		try {
			if (getMusic() != null && !getMusic().isPlaying()) {
				play();
			}
		} catch (Exception e) {
			Gdx.app.error(this.getClass().getSimpleName(), "Unable to resume : " + this, e);
		}
	}

	public float getPosition() {
		try {
			if (getMusic() != null) {
				return getMusic().getPosition();
			}
		} catch (Exception e) {
			Gdx.app.error(this.getClass().getSimpleName(), "Unable to stop : " + this, e);
		}
		return 0;
	}

	public void stop() {
		try {
			if (getSound() != null) {
				getSound().stop();
			} else if (getMusic() != null && getMusic().isPlaying()) {
				getMusic().stop();
			}
		} catch (Exception e) {
			Gdx.app.error(this.getClass().getSimpleName(), "Unable to stop : " + this, e);
		}
	}

	public boolean isPlaying() {
		try {
			// A Sound handle exposes no playing state, so fire-and-forget sounds always count as
			// not playing.
			if (getSound() != null) {
				return false;
			} else if (getMusic() != null && getMusic().isPlaying()) {
				return true;
			}
		} catch (Exception e) {
			Gdx.app.error(this.getClass().getSimpleName(), "Unable to find sound playing : " + this, e);
		}
		return false;
	}

	private Sound getSound() {
		if (sound == null && getSoundClass() == Sound.class && !hasFailed()) {
			try {
				sound = soundAssetManager.get(fileName, Sound.class);
			} catch (GdxRuntimeException e) {
				Gdx.app.error(this.getClass().getSimpleName(), "Unable to load : " + this, e);
			}
		}
		return sound;
	}

	public Music getMusic() {
		// The looping flag is applied only on this first fetch, so setLooping calls after it don't
		// reach the held Music.
		if (music == null && getSoundClass() == Music.class && !hasFailed()) {
			try {
				music = soundAssetManager.get(fileName, Music.class);
				if (music != null) {
					music.setLooping(looping);
				}
			} catch (GdxRuntimeException e) {
				Gdx.app.error(this.getClass().getSimpleName(), "Unable to load : " + this, e);
			}
		}
		return music;
	}

	public void dispose() {
		try {
			soundAssetManager.unload(fileName);
		} catch (GdxRuntimeException e) {
			Gdx.app.error(this.getClass().getSimpleName(), "Unable to dispose : " + this, e);
		}

	}

	public static GameAssetManager getSoundAssetManager() {
		return soundAssetManager;
	}

	/**
	 * Clears the failure list and empties the shared manager, so any instance made before this
	 * needs a new load.
	 */
	public static void disposeOnFinish() {
		if (failedAssets != null) {
			failedAssets.clear();
		}
		if (soundAssetManager != null) {
			soundAssetManager.clear();
		}
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setConcurrency(int concurrency) {
		this.concurrency = concurrency;
	}

}
