package com.draviria.core.assets.sound;

/**
 * A short sound that the ambient sound manager plays now and then, at random.
 */
public class AmbientSoundName extends SoundName {

	public AmbientSoundName(String name) {
		super(name);
	}

	@Override
	public String getSoundFileName() {
		return "sounds/ambient/" + name + "." + SoundConfig.soundType;
	}
}
