/*
 * Names a background track loaded as a libGDX Music from "sounds/bg/<name>.<bgMusicType>", with
 * its duration handed to SoundName.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Music;

public class BackgroundSoundName extends SoundName {

    public BackgroundSoundName(String bgSoundName, long bgSoundLength) {
        super(bgSoundName, bgSoundLength);
        this.setSoundClass(Music.class);
    }

    @Override
    public String getSoundFileName()
    {
        return "sounds/bg/" + name + "." + SoundConfig.bgMusicType;
    }
}
