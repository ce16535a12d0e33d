package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/**
 * A named set of keyframe timelines. Applying it at a time poses the keyed bones and slots of a
 * skeleton relative to their setup pose and collects the events passed since the last time.
 */
public class Animation {

	private final String name;
	private final Array<Timeline> timelines;
	private float duration;

	public Animation(String name, Array<Timeline> timelines, float duration) {
		if (name == null) throw new IllegalArgumentException("name cannot be null.");
		if (timelines == null) throw new IllegalArgumentException("timelines cannot be null.");
		this.name = name;
		this.timelines = timelines;
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public Array<Timeline> getTimelines() {
		return timelines;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	/**
	 * A looping animation wraps both times into its duration. lastTime is -1 on the first apply,
	 * so that keys at time 0 count as passed.
	 */
	public void apply(Skeleton skeleton, float lastTime, float time, boolean loop, Array<Event> events) {
		if (loop && duration != 0) {
			time %= duration;
			if (lastTime > 0) lastTime %= duration;
		}
		for (int i = 0; i < timelines.size; i++) {
			timelines.get(i).apply(skeleton, lastTime, time, events);
		}
	}

	@Override
	public String toString() {
		return name;
	}

	/** Index of the last frame whose time is at or before time; frames hold step values each. */
	static int frameIndex(float[] frames, int step, float time) {
		int index = 0;
		for (int i = step; i < frames.length; i += step) {
			if (frames[i] > time) break;
			index = i;
		}
		return index;
	}

	public interface Timeline {
		public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events);
	}

	/**
	 * A timeline whose values ease between keys: straight (linear), held until the next key
	 * (stepped), or along a cubic bezier from (0,0) to (1,1) with two control points.
	 */
	public abstract static class CurveTimeline implements Timeline {
		private static final int LINEAR = 0, STEPPED = 1, BEZIER = 2;
		private final int[] curveTypes;
		private final float[] curves;

		public CurveTimeline(int frameCount) {
			curveTypes = new int[frameCount];
			curves = new float[frameCount * 4];
		}

		public void setStepped(int frameIndex) {
			curveTypes[frameIndex] = STEPPED;
		}

		public void setCurve(int frameIndex, float cx1, float cy1, float cx2, float cy2) {
			curveTypes[frameIndex] = BEZIER;
			int i = frameIndex * 4;
			curves[i] = cx1;
			curves[i + 1] = cy1;
			curves[i + 2] = cx2;
			curves[i + 3] = cy2;
		}

		/**
		 * Maps the share of time passed between key frameIndex and the next to the share of the
		 * value change.
		 */
		public float getCurvePercent(int frameIndex, float percent) {
			switch (curveTypes[frameIndex]) {
			case STEPPED:
				return 0;
			case BEZIER:
				int i = frameIndex * 4;
				return bezier(curves[i], curves[i + 1], curves[i + 2], curves[i + 3], percent);
			default:
				return percent;
			}
		}

		private static float bezier(float cx1, float cy1, float cx2, float cy2, float x) {
			// x grows with t on [0,1] for control points inside the unit square, so t is found
			// by halving.
			float low = 0, high = 1, t = x;
			for (int n = 0; n < 30; n++) {
				t = (low + high) / 2;
				float bx = cubic(cx1, cx2, t);
				if (Math.abs(bx - x) < 1e-6f) break;
				if (bx < x) low = t;
				else high = t;
			}
			return cubic(cy1, cy2, t);
		}

		private static float cubic(float p1, float p2, float t) {
			float u = 1 - t;
			return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
		}

		/** The share of the way from the key at frame to the next key, eased. */
		protected float percent(float[] frames, int step, int frame, float time) {
			float frameTime = frames[frame];
			float nextTime = frames[frame + step];
			float percent = nextTime == frameTime ? 1 : (time - frameTime) / (nextTime - frameTime);
			percent = Math.max(0, Math.min(1, percent));
			return getCurvePercent(frame / step, percent);
		}
	}

	/**
	 * Keys are angles added to the bone's setup rotation. Between keys the bone turns the short
	 * way round.
	 */
	public static class RotateTimeline extends CurveTimeline {
		private final int boneIndex;
		private final float[] frames; // time, angle, ...

		public RotateTimeline(int frameCount, int boneIndex) {
			super(frameCount);
			this.boneIndex = boneIndex;
			frames = new float[frameCount * 2];
		}

		public void setFrame(int frameIndex, float time, float angle) {
			frames[frameIndex * 2] = time;
			frames[frameIndex * 2 + 1] = angle;
		}

		@Override
		public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
			if (time < frames[0]) return;
			Bone bone = skeleton.getBones().get(boneIndex);
			int frame = frameIndex(frames, 2, time);
			float angle;
			if (frame == frames.length - 2) {
				angle = frames[frame + 1];
			} else {
				float change = frames[frame + 3] - frames[frame + 1];
				while (change > 180) change -= 360;
				while (change < -180) change += 360;
				angle = frames[frame + 1] + change * percent(frames, 2, frame, time);
			}
			bone.rotation = bone.getData().getRotation() + angle;
		}
	}

	/**
	 * Keys are distances added to the bone's setup position.
	 */
	public static class TranslateTimeline extends CurveTimeline {
		protected final int boneIndex;
		protected final float[] frames; // time, x, y, ...

		public TranslateTimeline(int frameCount, int boneIndex) {
			super(frameCount);
			this.boneIndex = boneIndex;
			frames = new float[frameCount * 3];
		}

		public void setFrame(int frameIndex, float time, float x, float y) {
			frames[frameIndex * 3] = time;
			frames[frameIndex * 3 + 1] = x;
			frames[frameIndex * 3 + 2] = y;
		}

		/** The keyed pair at time, eased between keys; null before the first key. */
		protected float[] value(float time, float[] out) {
			if (time < frames[0]) return null;
			int frame = frameIndex(frames, 3, time);
			if (frame == frames.length - 3) {
				out[0] = frames[frame + 1];
				out[1] = frames[frame + 2];
			} else {
				float percent = percent(frames, 3, frame, time);
				out[0] = frames[frame + 1] + (frames[frame + 4] - frames[frame + 1]) * percent;
				out[1] = frames[frame + 2] + (frames[frame + 5] - frames[frame + 2]) * percent;
			}
			return out;
		}

		@Override
		public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
			float[] value = value(time, new float[2]);
			if (value == null) return;
			Bone bone = skeleton.getBones().get(boneIndex);
			bone.x = bone.getData().getX() + value[0];
			bone.y = bone.getData().getY() + value[1];
		}
	}

	/**
	 * Keys are factors on the bone's setup scale.
	 */
	public static class ScaleTimeline extends TranslateTimeline {

		public ScaleTimeline(int frameCount, int boneIndex) {
			super(frameCount, boneIndex);
		}

		@Override
		public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
			float[] value = value(time, new float[2]);
			if (value == null) return;
			Bone bone = skeleton.getBones().get(boneIndex);
			bone.scaleX = bone.getData().getScaleX() * value[0];
			bone.scaleY = bone.getData().getScaleY() * value[1];
		}
	}

	/**
	 * Keys are the slot's colour.
	 */
	public static class ColorTimeline extends CurveTimeline {
		private final int slotIndex;
		private final float[] frames; // time, r, g, b, a, ...

		public ColorTimeline(int frameCount, int slotIndex) {
			super(frameCount);
			this.slotIndex = slotIndex;
			frames = new float[frameCount * 5];
		}

		public void setFrame(int frameIndex, float time, Color color) {
			int i = frameIndex * 5;
			frames[i] = time;
			frames[i + 1] = color.r;
			frames[i + 2] = color.g;
			frames[i + 3] = color.b;
			frames[i + 4] = color.a;
		}

		@Override
		public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
			if (time < frames[0]) return;
			Color color = skeleton.getSlots().get(slotIndex).getColor();
			int frame = frameIndex(frames, 5, time);
			if (frame == frames.length - 5) {
				color.set(frames[frame + 1], frames[frame + 2], frames[frame + 3], frames[frame + 4]);
				return;
			}
			float percent = percent(frames, 5, frame, time);
			color.set(frames[frame + 1] + (frames[frame + 6] - frames[frame + 1]) * percent,
					frames[frame + 2] + (frames[frame + 7] - frames[frame + 2]) * percent,
					frames[frame + 3] + (frames[frame + 8] - frames[frame + 3]) * percent,
					frames[frame + 4] + (frames[frame + 9] - frames[frame + 4]) * percent);
		}
	}

	/**
	 * Keys switch the attachment a slot shows; a null name shows nothing.
	 */
	public static class AttachmentTimeline implements Timeline {
		private final int slotIndex;
		private final float[] frames;
		private final String[] attachmentNames;

		public AttachmentTimeline(int frameCount, int slotIndex) {
			this.slotIndex = slotIndex;
			frames = new float[frameCount];
			attachmentNames = new String[frameCount];
		}

		public void setFrame(int frameIndex, float time, String attachmentName) {
			frames[frameIndex] = time;
			attachmentNames[frameIndex] = attachmentName;
		}

		@Override
		public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> events) {
			if (time < frames[0]) return;
			String name = attachmentNames[frameIndex(frames, 1, time)];
			skeleton.getSlots().get(slotIndex).setAttachment(name == null ? null : skeleton.getAttachment(slotIndex, name));
		}
	}

	/**
	 * Keys are events. Applying it collects each event whose time lies after lastTime and up to
	 * time; when a loop has wrapped (lastTime after time), the rest of the previous pass first.
	 */
	public static class EventTimeline implements Timeline {
		private final float[] frames;
		private final Event[] events;

		public EventTimeline(int frameCount) {
			frames = new float[frameCount];
			events = new Event[frameCount];
		}

		public void setFrame(int frameIndex, float time, Event event) {
			frames[frameIndex] = time;
			events[frameIndex] = event;
		}

		public Event[] getEvents() {
			return events;
		}

		@Override
		public void apply(Skeleton skeleton, float lastTime, float time, Array<Event> firedEvents) {
			if (firedEvents == null) return;
			if (lastTime > time) {
				fire(lastTime, Float.MAX_VALUE, firedEvents);
				lastTime = -1;
			}
			fire(lastTime, time, firedEvents);
		}

		private void fire(float after, float upTo, Array<Event> firedEvents) {
			for (int i = 0; i < frames.length; i++) {
				if (frames[i] > after && frames[i] <= upTo) firedEvents.add(events[i]);
			}
		}
	}
}
