/*
 * Plays background music, either one looping track chosen by name through playTrack or a random
 * series of non-looping tracks through playNextTrack, which sets endTime from each track's stored
 * duration. When SoundConfig.isFadingMusicRequired is set, the constructor starts a
 * MusicFadingThread. That thread sleeps on its obj monitor until playTrack, pause or stop posts a
 * request, then raises or lowers the volume in steps and finally pauses or stops the track. Caller
 * threads and the fader share currentPlaying, the fader volume and both fader states.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.sound.SoundConfig.MusicState;

public class BackgroundSoundManager  extends SoundManager {

    /**
     * Track durations in milliseconds keyed by asset; playNextTrack only starts assets that have
     * an entry.
     */
    protected ObjectMap<SoundAsset,Long> lengthMap;
	/**
	 * Static, so shared by every instance: the track last started by playTrack, which pause clears
	 * in one case.
	 */
	public static SoundName currentSoundName;
	public static boolean isBgMusicPaused;

    public BackgroundSoundManager()
    {
        this.lengthMap = new ObjectMap<SoundAsset,Long>();
		if(SoundConfig.isFadingMusicRequired && fadingEffectThread == null){
			fadingEffectThread = new MusicFadingThread(MusicState.IDLE);

			new Thread(fadingEffectThread).start();
		}
    }

    public MusicFadingThread fadingEffectThread = null;
    /**
     * musicState is the request posted by other threads and currentMusicState is the state the
     * fade last reached. A PLAY request stays pending until both read PLAY; PAUSE and STOP stay
     * pending until a finished fade-out sets musicState to IDLE.
     */
    public class MusicFadingThread implements Runnable
    {

		/**
		 * Monitor for the wait in pauseThread and for wake-ups from resumeThread and playTrack.
		 */
		protected Object obj = new Object();
		private MusicState musicState;
		private MusicState currentMusicState;
		/**
		 * Current fader volume; playTrack and stop also reset it from their own threads.
		 */
		public float volume = 0;

		public MusicFadingThread(MusicState musicState) {
			this.musicState = musicState;
		}

		@Override
		public void run() {
			// Each pass performs at most one fade step, since pauseThread returns at once while a
			// request is pending and blocks otherwise.
			while (true) {
				// Waits, so nothing fades until a play, pause or stop request arrives.
				this.pauseThread();
				switch (musicState) {
				case PLAY:
					if (currentMusicState != MusicState.PLAY)
						fadeInMusic();
					break;
				case PAUSE:
				case STOP:
					fadeOutMusic(musicState);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * One step up: after 150 ms the volume rises by MAX_VOLUME / FADE_CHUNKS and is clamped to
		 * MAX_VOLUME so the equality test can end the fade. The call after the one that reaches
		 * the maximum marks PLAY as reached, which ends the request.
		 */
		public void fadeInMusic() {
			if (volume != SoundConfig.MAX_VOLUME) {
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				volume += SoundConfig.MAX_VOLUME / SoundConfig.FADE_CHUNKS;
				if (volume >= SoundConfig.MAX_VOLUME) {
					volume = SoundConfig.MAX_VOLUME;
				}
				if (currentPlaying != null) {
					if(currentPlaying.getMusic() != null){
						try{
							currentPlaying.getMusic().setVolume(volume);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				setCurrentMusicState(MusicState.PLAY);
				pauseThread();
			}
		}

		/**
		 * One step down every 200 ms by the same amount, clamped to MIN_VOLUME. The track is
		 * paused or stopped once the volume reaches the minimum, or straight after this step when
		 * isGamePaused is set.
		 */
		public void fadeOutMusic(MusicState fadeMusicState) {
			if (volume != SoundConfig.MIN_VOLUME) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				volume -= SoundConfig.MAX_VOLUME / SoundConfig.FADE_CHUNKS;
				if (volume >= SoundConfig.MIN_VOLUME) {
					if (currentPlaying != null) {
						if(currentPlaying.getMusic() != null){
							try{
								currentPlaying.getMusic().setVolume(volume);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else
					volume = SoundConfig.MIN_VOLUME;
			}
			if (volume == SoundConfig.MIN_VOLUME || isGamePaused) {
				synchronized (obj) {
					// playTrack may have posted a new request while the volume fell; the fade is
					// then dropped so the newly started track is neither paused nor stopped.
					if (musicState != fadeMusicState)
						return;
					switch (fadeMusicState) {
					case PAUSE:
						if (currentPlaying != null) {
							currentPlaying.pause();
						}
						break;
					case STOP:
					default:
						if (currentPlaying != null) {
							currentPlaying.stop();
							currentPlaying = null;
						}
						break;
					}
					setCurrentMusicState(fadeMusicState);
					// IDLE clears the pending request, so the loop waits until the next one
					// arrives.
					setMusicState(MusicState.IDLE);
					isGamePaused = false;
				}
				pauseThread();
			}
		}

		private boolean hasPendingRequest() {
			return musicState == MusicState.PAUSE || musicState == MusicState.STOP
					|| (musicState == MusicState.PLAY && currentMusicState != MusicState.PLAY);
		}

		/**
		 * An interrupt is printed and the wait resumes, so interrupting never ends the thread.
		 */
		protected void pauseThread() {
			synchronized (obj) {
				while (!hasPendingRequest()) {
					try {
						obj.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Wakes the fader; it waits again unless a request is pending.
		 */
		public void resumeThread() {
			synchronized (obj) {
				obj.notifyAll();
			}
		}

		public void setMusicState(MusicState audioFaderStatus) {
			this.musicState = audioFaderStatus;
		}

		public MusicState getMusicState() {
			return musicState;
		}

		public MusicState getCurrentMusicState() {
			return currentMusicState;
		}

		public void setCurrentMusicState(MusicState currentMusicState) {
			this.currentMusicState = currentMusicState;
		}
	}

	public void resetBackgroundSounds() {
		for (SoundAsset sound : soundAssets) {
			sound.resetSound();
		}
	}

    @Override
    protected void initializeAsset(SoundName sound)
    {
        super.initializeAsset(sound);

        SoundAsset soundAsset = sound.getSoundAsset();
        // Tracks in the random series do not loop, so each ends on its own at endTime; playTrack
        // switches looping on for the track it starts.
        soundAsset.setLooping(false);
        this.lengthMap.put(soundAsset, sound.duration);
        this.soundAssets.add(soundAsset);
    }

    @Override
    protected void clear()
    {
        super.clear();
        lengthMap.clear();
    }

    /**
     * Starts the random pick only when it has a duration and nothing is playing, so a running
     * track is never cut off. endTime is then the remaining time: a 180000 ms track at position
     * 30.5 s gives now + 149500.
     */
    @Override
    protected void playNextTrack()
    {
        int size = soundAssets.size();

        if(canPlay() && size > 0)
        {
            int currentIndex   = randomNumber.nextInt(size);

            if (currentIndex >= soundAssets.size())
                return;

            SoundAsset currentSound = soundAssets.get(currentIndex);
            Long length       = lengthMap.get(currentSound);

            if (length != null && (currentPlaying == null || !currentPlaying.isPlaying())) {
                currentPlaying = currentSound;
				currentPlaying.play();
            }

            if (currentPlaying != null && (currentPlaying.isPlaying())) {
                endTime = System.currentTimeMillis() + lengthMap.get(currentPlaying)
                        - (int) (currentPlaying.getPosition() * 1000);
            }
        }
    }

    /**
     * With the fader, under obj, a track whose stop fade is still pending is stopped at once,
     * since nothing would stop it after currentPlaying is replaced. Volume and state are then
     * reset so the new track starts silent and fades in through a PLAY request. Without the fader
     * it plays at once.
     */
    @Override
    protected void playTrack(SoundName soundName) {
        SoundAsset currentSound = soundsMap.get(soundName);
		currentSound.setLooping(true);
		if(fadingEffectThread != null) {
			synchronized (fadingEffectThread.obj) {
				if (fadingEffectThread.getMusicState() == MusicState.STOP && currentPlaying != null
						&& currentPlaying != currentSound) {
					currentPlaying.stop();
				}
				currentPlaying = currentSound;
				// Any fade under way is dropped, so the new track fades in from silence.
				fadingEffectThread.volume = SoundConfig.MIN_VOLUME;
				fadingEffectThread.setCurrentMusicState(MusicState.IDLE);
				try {
					currentPlaying.getMusic().setVolume(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				currentPlaying.play();
				fadingEffectThread.setMusicState(MusicState.PLAY);
				fadingEffectThread.resumeThread();
			}
		}
		else {
			currentPlaying = currentSound;
			currentPlaying.play();
		}
		currentSoundName = soundName;
		isBgMusicPaused = false;
    }
    
    @Override
	protected boolean canPlay() {
		return super.canPlay() && SoundConfig.isMusicOn;
	}
    
    /**
     * Blocks further random tracks and fades the current one to a pause, or pauses it at once
     * without the fader. If the game is paused and a pause or stop was already requested,
     * currentSoundName is forgotten.
     */
    @Override
	public void pause(){
		whetherPlay = false;
		if (currentPlaying != null) {
			if(fadingEffectThread != null) {
				if(isGamePaused && (fadingEffectThread.getMusicState() == MusicState.STOP || fadingEffectThread.getMusicState() == MusicState.PAUSE)){
					currentSoundName = null;
				}			
				fadingEffectThread.setMusicState(MusicState.PAUSE);
				fadingEffectThread.resumeThread();
			}
			else {
				currentPlaying.pause();
			}
			isBgMusicPaused = true;
		}
	}
	
	/**
	 * Fades to a stop, or stops at once when there is no fader or stopMusicImmediately is set. One
	 * call consumes that flag and resets the fader to silent, stopped and idle, so the next
	 * playTrack fades in from zero.
	 */
	@Override
    public void stop() {
		whetherPlay = false;
		if (currentPlaying != null) {
			if(fadingEffectThread != null && !SoundConfig.stopMusicImmediately) {
				fadingEffectThread.setMusicState(MusicState.STOP);
				fadingEffectThread.resumeThread();
			}
			else {
				currentPlaying.stop();
				if(SoundConfig.stopMusicImmediately) {
					SoundConfig.stopMusicImmediately = false;
					currentPlaying = null;
					isGamePaused = false;
					if (fadingEffectThread != null) {
						fadingEffectThread.volume = SoundConfig.MIN_VOLUME;
						fadingEffectThread.setCurrentMusicState(MusicState.STOP);
						fadingEffectThread.setMusicState(MusicState.IDLE);
					}
				}
			}
		}
    }

	@Override
	protected void dispose(){
		super.dispose();
		this.lengthMap.clear();
	}

    @Override
    public void resume()
    {
        super.resume();

		if (fadingEffectThread != null)
			fadingEffectThread.resumeThread();
    }
}
