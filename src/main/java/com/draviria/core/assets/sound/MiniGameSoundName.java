package com.draviria.core.assets.sound;

/**
 * Background music of a mini game. Its file name holds the mini game's name, which is how the
 * mini game sound manager picks it.
 */
public class MiniGameSoundName extends BackgroundSoundName {

	public MiniGameSoundName(String name, long length) {
		super(name, length);
	}
}
