package com.draviria.core.assets.sound;

/**
 * Sound settings shared by the sound managers. The game sets the on/off switches from the player's
 * settings.
 */
public class SoundConfig {

	public static boolean isSoundOn = true;
	public static boolean isMusicOn = true;
	/** Music keeps playing while the game pauses the other sounds. */
	public static boolean isMusicAlwaysOn = false;
	public static boolean isFadingMusicRequired = true;
	/** Set for one stop that must not fade; the manager clears it. */
	public static boolean stopMusicImmediately = false;
	/** Cleared when the sound pool fails, after which sounds play as music. */
	public static boolean isSoundPoolEnabled = true;

	public static final float MAX_VOLUME = 1f;
	public static final float MIN_VOLUME = 0f;
	public static final int FADE_CHUNKS = 10;

	/** Pauses between two ambient sounds, in milliseconds. */
	public static final long[] ambientSoundPauses = { 5000, 10000, 15000, 20000 };

	public static String soundType = "ogg";
	public static String bgMusicType = "ogg";

	public static enum MusicState {
		IDLE, PLAY, PAUSE, STOP
	}
}
