/*
 * Routes playback for groups of named sounds. A root manager keeps one sub-manager per SoundName
 * subclass, registered through initialize, and passes pause, resume, update and dispose on to them
 * in registration order. Each manager holds its own map from SoundName to SoundAsset and a
 * whetherPlay flag that pause and stop clear and resume sets. update calls the playNextTrack hook,
 * filled in by subclasses, once endTime has passed. Playback checks SoundConfig.isSoundOn first,
 * and a static device check can turn off the sound pool, which makes later SoundAsset loads use
 * Music.
 */
package com.draviria.core.assets.sound;

import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SoundManager {
	public boolean isGamePaused = false;
	public static enum SoundPoolUnsupportedDevices {
		/**
		 * The part of the name after VERSION_ becomes the cut-off version, here 234; device models
		 * are compared after lowercasing and turning dashes into underscores.
		 */
		VERSION_2_3_4(
				"GT-I9100,GT-I9103,GT-I9108,SPH-D710,SC-02C,SHW-M250K,SHW-M250L,SHW-M250S,GT-I9100T,GT-I9100G,GT-I9100M,GT-I9100P"
		),
		;
		private int versionInt = 0;
		private String deviceList = null;

		private SoundPoolUnsupportedDevices(String deviceList) {
			this.deviceList = StringUtils.toLowerCase(deviceList.replace("-", "_"));
			this.versionInt = getVersionInt(this.name().split("VERSION_")[1]);
		}

		/**
		 * Pads to three parts before joining the digits: 2.3.4 gives 234, 2.3 gives 230 and 2
		 * gives 200. Anything non-numeric gives 0, which containsDevice treats as no match.
		 */
		private static int getVersionInt(String version) {
			String versionTemp = "";

			try {
				versionTemp = version.replace(".", "_");
				String arr[] = versionTemp.split("_");
				if (arr.length == 1) {
					versionTemp += "00";
				}
				if (arr.length == 2) {
					versionTemp += "0";
				}
				versionTemp = versionTemp.replace("_", "");
				return Integer.parseInt(versionTemp);
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public boolean containsDevice(String device, String version) {
			if (device != null) {
				String temp = StringUtils.toLowerCase(device.replace("-", "_"));
				// Substring match on the comma list, so a model that is part of a listed one also
				// matches; a null list matches any device.
				if (this.deviceList == null || this.deviceList.contains(temp)) {
					if (version != null) {
						int versionInt = getVersionInt(version);
						// Only app versions at or below the cut-off are flagged.
						if (versionInt != 0 && versionInt <= this.versionInt) {
							return true;
						}
					}
				}

			}
			return false;
		}
	}

	public Map<SoundName, SoundAsset> soundsMap = new HashMap<SoundName, SoundAsset>();
	/**
	 * One manager per SoundName subclass; the root maps a class to itself when no dedicated
	 * manager was registered for it.
	 */
	private Map<Class, SoundManager> soundManagerMap = new HashMap<Class, SoundManager>();
	private List<SoundManager> soundManagers = new ArrayList<SoundManager>();
	protected SoundAsset currentPlaying = null;
	protected boolean whetherPlay = false;
	protected List<SoundAsset> soundAssets = new ArrayList<SoundAsset>();
	protected Random randomNumber = new Random();
	protected long endTime;

	public SoundManager() {
		this.whetherPlay = true;
		SoundAsset.initialize(null);
	}

	/**
	 * Returns the first map key whose name contains every keyword in lowercase. With several
	 * matches the pick follows HashMap iteration order, with no keywords the first key wins, and
	 * with no match the result is null.
	 */
	public SoundName resolveSound(String... keywords) {
		SoundName soundNameFinal = null;
		for (SoundName soundName : this.soundsMap.keySet()) {
			int i = 0;
			String nameInActual = soundName.name;
			for (; i < keywords.length; i++) {
				String keywordInTest = StringUtils.toLowerCase(keywords[i]);
				if (!nameInActual.contains(keywordInTest)) {
					break;
				}
			}
			if (i == keywords.length) {
				soundNameFinal = soundName;
				break;
			}
		}
		return soundNameFinal;
	}

	protected void initializeAsset(SoundName soundName) {
		soundsMap.put(soundName, soundName.getSoundAsset());
	}

	public void setSoundManager(Class soundClass, SoundManager soundManager) {
		this.soundManagerMap.put(soundClass, soundManager);
		this.soundManagers.add(soundManager);
	}

	public void clear(Class soundClass) {
		if (this.soundManagerMap.containsKey(soundClass)) {
			this.soundManagerMap.get(soundClass).clear();
		}
	}

	public void finishLoading() {
		SoundAsset.finishLoading();
	}

	protected void clear() {
		this.soundAssets.clear();
	}

	/**
	 * Assets go into the soundsMap of the manager registered for the name's runtime class, not
	 * necessarily this one, so play on the root finds only names routed to the root itself.
	 */
	public void initialize(SoundName soundName) {
		if (!this.soundManagerMap.containsKey(soundName.getClass())) {
			setSoundManager(soundName.getClass(), this);
		}
		SoundManager soundManager = this.soundManagerMap.get(soundName.getClass());
		soundManager.initializeAsset(soundName);
	}

	/**
	 * The three dedicated managers are registered before the loop, so names of those classes route
	 * to them rather than to this manager.
	 */
	public void initialize(List<SoundName> allSounds) {
		if (!this.soundManagerMap.containsKey(BackgroundSoundName.class)) {
			setSoundManager(BackgroundSoundName.class, new BackgroundSoundManager());
		}
		if (!this.soundManagerMap.containsKey(AmbientSoundName.class)) {
			setSoundManager(AmbientSoundName.class, new AmbientSoundManager());
		}
		if (!this.soundManagerMap.containsKey(MiniGameSoundName.class)) {
			setSoundManager(MiniGameSoundName.class, new MiniGameSoundManager());
		}
		for (SoundName soundName : allSounds) {
			initialize(soundName);
		}
	}

	public boolean isAllLoaded() {
		return SoundAsset.isAllLoaded();
	}

	public <T extends SoundName> void resume(Class<T> soundClass) {
		if (this.soundManagerMap.containsKey(soundClass)) {
			this.soundManagerMap.get(soundClass).resume();
		}
	}

	public <T extends SoundName> void resume(Class<T> soundClass, SoundName soundName) {
		if (this.soundManagerMap.containsKey(soundClass)) {
			this.soundManagerMap.get(soundClass).resume(soundName);
		}
	}

	public <T extends SoundName> void pause(Class<T> soundClass) {
		if (this.soundManagerMap.containsKey(soundClass)) {
			this.soundManagerMap.get(soundClass).pause();
		}
	}

	public <T extends SoundName> void stop(Class<T> soundClass) {
		if (this.soundManagerMap.containsKey(soundClass)) {
			this.soundManagerMap.get(soundClass).stop();
		}
	}

	// Background music is resumed only when music is always on
	public void resumeAll() {
		resetBackgroundSounds();
		for (int i = 0; i < this.soundManagers.size(); i++) {
			if (SoundConfig.isMusicAlwaysOn || !(this.soundManagers.get(i) instanceof BackgroundSoundManager)) {
				this.soundManagers.get(i).resume();
			}
		}
	}

	protected void resetBackgroundSounds() {
		if (this.soundManagerMap.containsKey(BackgroundSoundName.class)) {
			this.soundManagerMap.get(BackgroundSoundName.class).resetBackgroundSounds();
		}
	}

	/**
	 * The flag is copied down before pausing, so each sub-manager's isGamePaused matches the
	 * root's at that moment.
	 */
	public void pauseAll() {
		for (int i = 0; i < this.soundManagers.size(); i++) {
			this.soundManagers.get(i).isGamePaused = this.isGamePaused;
			this.soundManagers.get(i).pause();
		}
	}

	public void updateAll() {
		for (int i = 0; i < this.soundManagers.size(); i++) {
			this.soundManagers.get(i).update();
		}

	}

	/**
	 * Each sub-manager drops its random source and asset list, and the shared asset manager is
	 * emptied. After this, initialize must run again before any sound plays.
	 */
	public void disposeAll() {
		for (int i = 0; i < this.soundManagers.size(); i++) {
			this.soundManagers.get(i).dispose();
		}
		SoundAsset.disposeOnFinish();
		this.soundManagerMap.clear();
		this.soundsMap.clear();
		this.soundManagers.clear();
	}

	protected boolean canPlay() {
		return this.whetherPlay;
	}

	private void start() {
		if (canPlay()) {
			playNextTrack();
		}
	}

	protected void playNextTrack() {
	}

	/**
	 * Polled through updateAll; once endTime has passed and playing is allowed, the subclass hook
	 * picks the next track.
	 */
	public void update() {
		if (System.currentTimeMillis() > this.endTime && canPlay()) {
			playNextTrack();
		}
	}

	public void resume() {
		this.whetherPlay = true;
		start();
	}

	/**
	 * whetherPlay is set before the check, so canPlay passes unless a subclass overrides it.
	 */
	public void resume(SoundName soundName) {
		this.whetherPlay = true;
		if (soundName != null && canPlay()) {
			playTrack(soundName);
		}
	}

	protected void playTrack(SoundName soundName) {
	}

	public void pause() {
		this.whetherPlay = false;
		if (this.currentPlaying != null) {
			this.currentPlaying.pause();
		}
	}

	public void stop() {
		this.whetherPlay = false;
		if (this.currentPlaying != null) {
			this.currentPlaying.stop();
		}
	}

	protected void dispose() {
		this.whetherPlay = false;
		this.randomNumber = null;
		this.soundAssets = null;
	}

	public void play(SoundName soundName) {
		if (soundName != null) {
			// NO_SOUND is a marker with no asset and is skipped.
			if (soundName != EventSoundName.NO_SOUND) {
				play(soundName, false);
			}
		}
	}

	public void stop(SoundName soundName) {
		if (soundName != null) {
			if (soundName != EventSoundName.NO_SOUND) {
				SoundAsset soundAsset = this.soundsMap.get(soundName);
				if (soundAsset != null) {
					soundAsset.stop();
				}
			}
		}
	}

	public boolean isPlaying(SoundName soundName) {
		if (!SoundConfig.isSoundOn) {
			return false;
		}
		SoundAsset soundAsset = this.soundsMap.get(soundName);
		if (soundAsset != null) {
			return this.soundsMap.get(soundName).isPlaying();
		}
		return false;
	}

	private void play(SoundName soundName, boolean stopPreviousPlayingSound) {
		if (!SoundConfig.isSoundOn) {
			return;
		}
		SoundAsset soundAsset = this.soundsMap.get(soundName);
		if (soundAsset != null) {
			soundAsset.play();
		}
	}

	public static void play(SoundAsset soundAsset) {
		if (!SoundConfig.isSoundOn) {
			return;
		}
		if (soundAsset != null) {
			soundAsset.play();
		}
	}

	public void stop(String soundName) {
		stop(soundName, true);
	}

	public static void stop(SoundAsset soundAsset) {
		if (soundAsset != null) {
			soundAsset.stop();
		}
	}

	/**
	 * Finds the name by exact, case-sensitive match against each key and stops only the first hit.
	 */
	public void stop(String soundName, boolean stopPreviousPlayingSound) {
		for (SoundName key : this.soundsMap.keySet()) {
			if (key.name.equals(soundName)) {
				stop(key);
				return;
			}
		}
	}

	public void resolveAndPlaySound(String... keywords) {
		play(resolveSound(keywords));
	}

	/**
	 * Turns the sound pool off for the whole process when any listed device and version match;
	 * SoundAsset objects created after this load as Music.
	 */
	public static void disableSoundPoolForUnsupportedDevices(String deviceName, String appVersionStr) {
		for (SoundPoolUnsupportedDevices soundPoolUnsupportedDevices : SoundPoolUnsupportedDevices.values()) {
			if (soundPoolUnsupportedDevices.containsDevice(deviceName, appVersionStr)) {
				AssetLogger.info("Sound pool unsupported on this device : " + deviceName + ", " + appVersionStr);
				SoundConfig.isSoundPoolEnabled = false;
				break;
			}
		}
	}

	public void pauseMiniGameSound(boolean pauseBackground, boolean pauseAmbient) {
		if (this.soundManagerMap.containsKey(MiniGameSoundName.class)) {
			this.soundManagerMap.get(MiniGameSoundName.class).pause();
		}
		if (pauseBackground && this.soundManagerMap.containsKey(BackgroundSoundName.class)) {
			this.soundManagerMap.get(BackgroundSoundName.class).resume();
		}
		if (pauseAmbient && this.soundManagerMap.containsKey(AmbientSoundName.class)) {
			this.soundManagerMap.get(AmbientSoundName.class).resume();
		}
	}

	/**
	 * The mini-game name is passed to the mini-game manager before it resumes.
	 */
	public void resumeMiniGameSound(String mingGameName, boolean resumeBackground, boolean resumeAmbient) {
		if (this.soundManagerMap.containsKey(MiniGameSoundName.class)) {
			MiniGameSoundManager miniGameSoundMgr = (MiniGameSoundManager) this.soundManagerMap.get(MiniGameSoundName.class);
			miniGameSoundMgr.setMiniGame(mingGameName);
			miniGameSoundMgr.resume();
			if (resumeBackground && this.soundManagerMap.containsKey(BackgroundSoundName.class)) {
				this.soundManagerMap.get(BackgroundSoundName.class).pause();
			}
			if (resumeAmbient && this.soundManagerMap.containsKey(AmbientSoundName.class)) {
				this.soundManagerMap.get(AmbientSoundName.class).pause();
			}
		}
	}
}
