/*
 * Plays background tracks only for the mini-game set with setMiniGame, choosing at random among
 * assets whose file name contains that name. Each mini-game's list is built on first use and
 * cached. pause acts only while a mini-game is set and then clears it, so no further tracks start
 * until setMiniGame is called again.
 */
package com.draviria.core.assets.sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniGameSoundManager extends BackgroundSoundManager {

    /**
     * Matching assets per mini-game name; the lists are not rebuilt when assets change, only
     * emptied by clear and dispose.
     */
    private Map<String, List<SoundAsset>> miniGameSounds = null;

    private String currentMiniGame = null;

    public void setMiniGame(String miniGame)
    {
        currentMiniGame = miniGame;
    }

    @Override
    public void pause()
    {
        if(currentMiniGame != null)
        {
            super.pause();
            currentMiniGame = null;
        }
    }

    @Override
    protected void playNextTrack()
    {
        if(!canPlay() || soundAssets.size() <= 0)
            return;

        if(currentMiniGame != null) {
            if (miniGameSounds == null)
                miniGameSounds = new HashMap<String, List<SoundAsset>>();

            if (!miniGameSounds.containsKey(currentMiniGame)) {
                List<SoundAsset> assetList = new ArrayList<SoundAsset>();

                // Substring match, so a name such as "cards" also selects the files of any longer
                // name that contains it.
                for (SoundAsset soundAsset : soundAssets)
                    if (soundAsset.getFileName().contains(currentMiniGame))
                        assetList.add(soundAsset);

                miniGameSounds.put(currentMiniGame, assetList);
            }

            int assetCount = miniGameSounds.get(currentMiniGame).size();
            // nextInt rejects a bound of zero, so nothing new is played when no asset's file
            // name contains the mini-game name.
            if (assetCount <= 0)
                return;
            int currentIndex = randomNumber.nextInt(assetCount);

            // Unlike the base class, the playing track is cut off before the new pick starts.
            if(currentPlaying != null)
                currentPlaying.stop();

            SoundAsset currentSound = miniGameSounds.get(currentMiniGame).get(currentIndex);
            Long length = lengthMap.get(currentSound);

            if (length != null) {
                currentPlaying = currentSound;
				currentPlaying.play();
                // Full duration, since the new track starts from the beginning.
                endTime = System.currentTimeMillis() + length;
            }
        }
    }

    @Override
    protected void clear()
    {
        super.clear();
        if(miniGameSounds != null)
            miniGameSounds.clear();
    }

    @Override
    protected void dispose()
    {
        super.dispose();
        if(miniGameSounds != null)
            miniGameSounds.clear();
    }

}
