/*
 * Keeps one TrackEntry per track index, with null for indices never set. setAnimation starts an
 * entry at time 0, update adds the scaled delta to each entry's time, and apply poses the skeleton
 * from each entry in track order while calling the listeners synchronously. Timelines set values
 * outright from the setup pose, so a higher track overwrites a bone or slot value that a lower
 * track set in the same apply.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.utils.Array;

/**
 * Plays animations on numbered tracks: update moves each track's time on, apply poses a skeleton
 * with the track's animation and tells the listeners of the events passed, of each completed
 * pass and of tracks starting and ending.
 */
public class AnimationState {

	private final Array<TrackEntry> tracks = new Array<TrackEntry>();
	/**
	 * Scratch list shared by all tracks; it is cleared before each animation adds the events it
	 * passed.
	 */
	private final Array<Event> events = new Array<Event>();
	private final Array<AnimationStateListener> listeners = new Array<AnimationStateListener>();
	private float timeScale = 1;

	public AnimationState(AnimationStateData data) {
	}

	public void update(float delta) {
		// Example: timeScale 0.5 and a delta of 0.1 move every track on by 0.05, and a timeScale
		// of zero freezes all tracks.
		delta *= timeScale;
		for (int i = 0; i < tracks.size; i++) {
			TrackEntry entry = tracks.get(i);
			if (entry != null) entry.time += delta;
		}
	}

	public void apply(Skeleton skeleton) {
		for (int i = 0; i < tracks.size; i++) {
			TrackEntry entry = tracks.get(i);
			if (entry == null) continue;
			events.clear();
			float time = entry.time;
			float lastTime = entry.lastTime;
			entry.animation.apply(skeleton, lastTime, time, entry.loop, events);
			for (int e = 0; e < events.size; e++) {
				for (int l = 0; l < listeners.size; l++) {
					listeners.get(l).event(i, events.get(e));
				}
			}
			float endTime = entry.endTime;
			// A zero endTime, as for an animation whose latest key is at time 0, never reports
			// completion.
			if (endTime > 0) {
				if (entry.loop) {
					// Counts whole passes on the unwrapped time. With endTime 2, lastTime 3.9
					// gives 1 and time 4.1 gives 2, so complete fires with 2. Several passes
					// within one step fire once, with the latest count.
					int count = (int) (time / endTime);
					int lastCount = lastTime < 0 ? 0 : (int) (lastTime / endTime);
					if (count > lastCount) fireComplete(i, count);
				} else if (lastTime < endTime && time >= endTime) {
					fireComplete(i, 1);
				}
			}
			// Stores the unwrapped time, because Animation.apply does the wrapping itself.
			entry.lastTime = entry.time;
		}
	}

	private void fireComplete(int trackIndex, int loopCount) {
		for (int l = 0; l < listeners.size; l++) {
			listeners.get(l).complete(trackIndex, loopCount);
		}
	}

	/**
	 * Replaces what the track plays; the animation starts from its beginning.
	 */
	public TrackEntry setAnimation(int trackIndex, Animation animation, boolean loop) {
		if (animation == null) throw new IllegalArgumentException("animation cannot be null.");
		while (tracks.size <= trackIndex) {
			tracks.add(null);
		}
		// The old entry's end is reported before the new entry's start.
		if (tracks.get(trackIndex) != null) {
			for (int l = 0; l < listeners.size; l++) {
				listeners.get(l).end(trackIndex);
			}
		}
		TrackEntry entry = new TrackEntry(animation, loop);
		tracks.set(trackIndex, entry);
		for (int l = 0; l < listeners.size; l++) {
			listeners.get(l).start(trackIndex);
		}
		return entry;
	}

	public void addListener(AnimationStateListener listener) {
		if (listener == null) throw new IllegalArgumentException("listener cannot be null.");
		listeners.add(listener);
	}

	public float getTimeScale() {
		return timeScale;
	}

	public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}

	/**
	 * One animation playing on a track. lastTime is -1 until the first apply.
	 */
	public static class TrackEntry {
		private final Animation animation;
		private final boolean loop;
		float time;
		float lastTime = -1;
		float endTime;

		TrackEntry(Animation animation, boolean loop) {
			this.animation = animation;
			this.loop = loop;
			this.endTime = animation.getDuration();
		}

		public float getTime() {
			return time;
		}

		public float getEndTime() {
			return endTime;
		}
	}

	public interface AnimationStateListener {
		public void start(int trackIndex);

		public void event(int trackIndex, Event event);

		public void complete(int trackIndex, int loopCount);

		public void end(int trackIndex);
	}
}
