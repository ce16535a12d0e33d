/*
 * Base for named sound constants. Each one carries a play duration, a concurrency, where -1 and 0
 * mark no limit, and the Sound or Music class its file loads as.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.draviria.core.assets.ExtendibleEnum;

public abstract class SoundName extends ExtendibleEnum {
	protected SoundAsset soundAsset;
	public long duration = INFINITE_DURATION;
	public int concurrency = INFINITE_CONCURRENCY;
	protected Class soundClass = Sound.class;

	protected SoundName(String name, long duration) {
		super(name);
		this.duration = duration;
	}

	protected SoundName(String name) {
		this(name, INFINITE_DURATION);
	}

	protected SoundName(String name, int concurrency) {
		this(name);
		this.concurrency = concurrency;
	}

	/**
	 * Anything other than Sound or Music is ignored, and the previous class stays.
	 */
	public void setSoundClass(Class soundClass) {
		if (soundClass != Sound.class) {
			if (soundClass != Music.class) {
				return;
			}
		}
		this.soundClass = soundClass;
	}

	/**
	 * Builds a new asset on every call, which queues a load at once, with the default concurrency
	 * of 1.
	 */
	public SoundAsset getSoundAsset() {
		return new SoundAsset(this.getSoundFileName(), this.soundClass);
	}

	public abstract String getSoundFileName();

	public final static long INFINITE_DURATION = -1L;
	public final static int INFINITE_CONCURRENCY = 0;
}
