/*
 * Plays ambient sounds by starting a randomly picked asset and setting endTime to now plus a
 * random entry of SoundConfig.ambientSoundPauses. Nothing starts while whetherPlay is false or the
 * list is empty, and canPlay also requires SoundConfig.isSoundOn.
 */
package com.draviria.core.assets.sound;

public class AmbientSoundManager extends SoundManager {

    @Override
    protected void playNextTrack() {
        if(!whetherPlay || soundAssets.size() <= 0)
            return;

        int currentIndex = randomNumber.nextInt(soundAssets.size());
        int randPauseIndex = randomNumber.nextInt(SoundConfig.ambientSoundPauses.length);

        currentPlaying = soundAssets.get(currentIndex);
        play(currentPlaying);
        endTime = System.currentTimeMillis() + SoundConfig.ambientSoundPauses[randPauseIndex];
    }

    @Override
    protected void initializeAsset(SoundName sound) {
        soundAssets.add(sound.getSoundAsset());
    }

    @Override
    protected boolean canPlay()
    {
        return super.canPlay() && SoundConfig.isSoundOn;
    }

}
