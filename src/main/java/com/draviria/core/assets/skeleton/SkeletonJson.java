/*
 * Parses the JSON in one pass over its sections in a fixed order: bones, slots, skins, events,
 * then animations. Each later section looks names up in what earlier sections built, so a name
 * must be defined earlier, and a bone's parent must come earlier in the bones list. Any unknown
 * name throws a GdxRuntimeException. The atlas supplies the regions for region attachments. The
 * scale set before reading multiplies positions, lengths and vertices, but not angles or scale
 * factors.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.draviria.core.assets.skeleton.attachments.Attachment;
import com.draviria.core.assets.skeleton.attachments.BoundingBoxAttachment;
import com.draviria.core.assets.skeleton.attachments.CompositeRegionAttachment;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;

/**
 * Reads skeleton data from a skeleton JSON file:
 * <pre>
 * { "bones": [ {"name", "parent", "x", "y", "rotation", "scaleX", "scaleY"} ],
 *   "slots": [ {"name", "bone", "color": "rrggbbaa", "attachment"} ],
 *   "skins": { skin: { slot: { attachment: {"type": "region"|"boundingbox", "name", "x", "y",
 *              "scaleX", "scaleY", "rotation", "width", "height", "vertices": [x, y, ...]} } } },
 *   "events": { event: {"int", "float", "string"} },
 *   "animations": { animation: {
 *       "bones": { bone: { "rotate": [ {"time", "angle", "curve"} ], "translate" and "scale":
 *                  [ {"time", "x", "y", "curve"} ] } },
 *       "slots": { slot: { "attachment": [ {"time", "name"} ], "color": [ {"time", "color", "curve"} ] } },
 *       "events": [ {"time", "name", "int", "float", "string"} ] } } }
 * </pre>
 * A curve is "stepped" or [cx1, cy1, cx2, cy2]; without one, values change linearly. Region
 * images come from the atlas; an image split into several indexed atlas regions becomes a
 * CompositeRegionAttachment. Lengths and positions are multiplied by the scale.
 */
public class SkeletonJson {

	private final TextureAtlas atlas;
	/**
	 * The scale is read only at parse time, so changing it after readSkeletonData leaves data
	 * already read as it is.
	 */
	private float scale = 1;

	public SkeletonJson(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public SkeletonData readSkeletonData(FileHandle file) {
		if (file == null) throw new IllegalArgumentException("file cannot be null.");
		SkeletonData skeletonData = new SkeletonData();
		// Example: a file named hero.json gives the name hero, which SkeletonData.toString
		// returns.
		skeletonData.name = file.nameWithoutExtension();
		JsonValue root = new JsonReader().parse(file);

		for (JsonValue boneMap = child(root, "bones"); boneMap != null; boneMap = boneMap.next) {
			BoneData parent = null;
			String parentName = boneMap.getString("parent", null);
			if (parentName != null) {
				// Searches only the bones read so far, so a parent listed after its child is
				// reported as not found. This ordering is what lets Skeleton build its bones in
				// one pass.
				parent = skeletonData.findBone(parentName);
				if (parent == null) throw new GdxRuntimeException("Parent bone not found: " + parentName);
			}
			// getString without a default throws if the name is missing.
			BoneData boneData = new BoneData(boneMap.getString("name"), parent);
			boneData.x = boneMap.getFloat("x", 0) * scale;
			boneData.y = boneMap.getFloat("y", 0) * scale;
			boneData.rotation = boneMap.getFloat("rotation", 0);
			boneData.scaleX = boneMap.getFloat("scaleX", 1);
			boneData.scaleY = boneMap.getFloat("scaleY", 1);
			skeletonData.bones.add(boneData);
		}

		for (JsonValue slotMap = child(root, "slots"); slotMap != null; slotMap = slotMap.next) {
			String boneName = slotMap.getString("bone");
			BoneData boneData = skeletonData.findBone(boneName);
			if (boneData == null) throw new GdxRuntimeException("Slot bone not found: " + boneName);
			SlotData slotData = new SlotData(slotMap.getString("name"), boneData);
			String color = slotMap.getString("color", null);
			// A slot without a colour keeps the colour its SlotData starts with.
			if (color != null) slotData.color.set(toColor(color));
			slotData.attachmentName = slotMap.getString("attachment", null);
			skeletonData.slots.add(slotData);
		}

		for (JsonValue skinMap = child(root, "skins"); skinMap != null; skinMap = skinMap.next) {
			// Skin names are the JSON keys, and attachments are keyed by slot index and attachment
			// name.
			Skin skin = new Skin(skinMap.name);
			for (JsonValue slotEntry = skinMap.child; slotEntry != null; slotEntry = slotEntry.next) {
				int slotIndex = skeletonData.findSlotIndex(slotEntry.name);
				if (slotIndex == -1) throw new GdxRuntimeException("Skin slot not found: " + slotEntry.name);
				for (JsonValue entry = slotEntry.child; entry != null; entry = entry.next) {
					Attachment attachment = readAttachment(entry.name, entry);
					if (attachment != null) skin.addAttachment(slotIndex, entry.name, attachment);
				}
			}
			// The skin named default becomes the fallback for attachment lookups and is moved to
			// the front of the skins list.
			if (skin.getName().equals("default")) {
				skeletonData.defaultSkin = skin;
				skeletonData.skins.insert(0, skin);
			} else {
				skeletonData.skins.add(skin);
			}
		}

		for (JsonValue eventMap = child(root, "events"); eventMap != null; eventMap = eventMap.next) {
			EventData eventData = new EventData(eventMap.name);
			// Missing values default to 0, 0 and null, and event keys in animations start from
			// these.
			eventData.setInt(eventMap.getInt("int", 0));
			eventData.setFloat(eventMap.getFloat("float", 0));
			eventData.setString(eventMap.getString("string", null));
			skeletonData.events.add(eventData);
		}

		for (JsonValue animationMap = child(root, "animations"); animationMap != null; animationMap = animationMap.next) {
			readAnimation(animationMap.name, animationMap, skeletonData);
		}
		return skeletonData;
	}

	private static JsonValue child(JsonValue map, String name) {
		// Returns the section's first child, or null when the section is missing, so a missing or
		// empty section simply skips its loop.
		JsonValue value = map.get(name);
		return value == null ? null : value.child;
	}

	private Attachment readAttachment(String name, JsonValue map) {
		// An attachment without a type is a region. Any type other than region or boundingbox
		// throws.
		String type = map.getString("type", "region");
		if (type.equals("boundingbox")) {
			BoundingBoxAttachment box = new BoundingBoxAttachment(name);
			// require throws if the vertices are missing. They are flat x, y pairs, and each one
			// is scaled.
			JsonValue verticesArray = map.require("vertices");
			float[] vertices = new float[verticesArray.size];
			int i = 0;
			for (JsonValue vertex = verticesArray.child; vertex != null; vertex = vertex.next) {
				vertices[i++] = vertex.asFloat() * scale;
			}
			box.setVertices(vertices);
			return box;
		}
		if (!type.equals("region")) throw new GdxRuntimeException("Unknown attachment type: " + type);

		// The atlas path defaults to the attachment's own name when name is absent.
		String path = map.getString("name", name);
		Array<AtlasRegion> regions = atlas.findRegions(path);
		RegionAttachment attachment;
		// Several indexed regions under one path make a composite. Its placement is set before
		// setRegions, and the first region is passed along with the whole list.
		if (regions.size > 1) {
			CompositeRegionAttachment composite = new CompositeRegionAttachment(name);
			setPlacement(composite, map);
			composite.setRegions(regions, regions.first());
			attachment = composite;
		} else {
			// When findRegions gives no region, findRegion is tried before failing.
			AtlasRegion region = regions.size == 1 ? regions.first() : atlas.findRegion(path);
			if (region == null) throw new GdxRuntimeException("Region not found in atlas: " + path);
			attachment = new RegionAttachment(name);
			attachment.setRegion(region);
			setPlacement(attachment, map);
			// Called after the region and placement are set, so it works from their final values.
			attachment.updateOffset();
		}
		String color = map.getString("color", null);
		// The colour is applied to either kind of region attachment once it is built.
		if (color != null) attachment.getColor().set(toColor(color));
		return attachment;
	}

	private void setPlacement(RegionAttachment attachment, JsonValue map) {
		attachment.setX(map.getFloat("x", 0) * scale);
		attachment.setY(map.getFloat("y", 0) * scale);
		attachment.setScaleX(map.getFloat("scaleX", 1));
		attachment.setScaleY(map.getFloat("scaleY", 1));
		attachment.setRotation(map.getFloat("rotation", 0));
		// Width and height default to 32 before scaling: with scale 0.5, an attachment without
		// them is 16 by 16.
		attachment.setWidth(map.getFloat("width", 32) * scale);
		attachment.setHeight(map.getFloat("height", 32) * scale);
	}

	private void readAnimation(String name, JsonValue map, SkeletonData skeletonData) {
		Array<Animation.Timeline> timelines = new Array<Animation.Timeline>();
		// The animation lasts until its latest key on any timeline: keys at 0, 0.4 and 1.2 across
		// timelines give a duration of 1.2.
		float duration = 0;

		for (JsonValue boneMap = child(map, "bones"); boneMap != null; boneMap = boneMap.next) {
			int boneIndex = skeletonData.findBoneIndex(boneMap.name);
			if (boneIndex == -1) throw new GdxRuntimeException("Animated bone not found: " + boneMap.name);
			for (JsonValue timelineMap = boneMap.child; timelineMap != null; timelineMap = timelineMap.next) {
				String timelineName = timelineMap.name;
				int frameCount = timelineMap.size;
				// An empty timeline is skipped, since applying one reads its first key time.
				if (frameCount == 0) continue;
				int frameIndex = 0;
				if (timelineName.equals("rotate")) {
					Animation.RotateTimeline timeline = new Animation.RotateTimeline(frameCount, boneIndex);
					// Keys are stored in file order, and the frame search expects their times to
					// rise. A time is required, since getFloat without a default throws when it is
					// missing.
					for (JsonValue key = timelineMap.child; key != null; key = key.next, frameIndex++) {
						// Angles are in degrees and are not scaled.
						timeline.setFrame(frameIndex, key.getFloat("time"), key.getFloat("angle", 0));
						readCurve(timeline, frameIndex, key);
						duration = Math.max(duration, key.getFloat("time"));
					}
					timelines.add(timeline);
				} else if (timelineName.equals("translate") || timelineName.equals("scale")) {
					boolean isScale = timelineName.equals("scale");
					Animation.TranslateTimeline timeline = isScale ? new Animation.ScaleTimeline(frameCount, boneIndex)
							: new Animation.TranslateTimeline(frameCount, boneIndex);
					// Translate keys are distances and get the scale. Scale keys are factors and
					// default to 1 instead of 0.
					float valueScale = isScale ? 1 : scale;
					float defaultValue = isScale ? 1 : 0;
					for (JsonValue key = timelineMap.child; key != null; key = key.next, frameIndex++) {
						timeline.setFrame(frameIndex, key.getFloat("time"), key.getFloat("x", defaultValue) * valueScale,
								key.getFloat("y", defaultValue) * valueScale);
						readCurve(timeline, frameIndex, key);
						duration = Math.max(duration, key.getFloat("time"));
					}
					timelines.add(timeline);
				} else {
					throw new GdxRuntimeException("Unknown bone timeline: " + timelineName);
				}
			}
		}

		for (JsonValue slotMap = child(map, "slots"); slotMap != null; slotMap = slotMap.next) {
			int slotIndex = skeletonData.findSlotIndex(slotMap.name);
			if (slotIndex == -1) throw new GdxRuntimeException("Animated slot not found: " + slotMap.name);
			for (JsonValue timelineMap = slotMap.child; timelineMap != null; timelineMap = timelineMap.next) {
				String timelineName = timelineMap.name;
				int frameCount = timelineMap.size;
				if (frameCount == 0) continue;
				int frameIndex = 0;
				if (timelineName.equals("color")) {
					Animation.ColorTimeline timeline = new Animation.ColorTimeline(frameCount, slotIndex);
					for (JsonValue key = timelineMap.child; key != null; key = key.next, frameIndex++) {
						timeline.setFrame(frameIndex, key.getFloat("time"), toColor(key.getString("color")));
						readCurve(timeline, frameIndex, key);
						duration = Math.max(duration, key.getFloat("time"));
					}
					timelines.add(timeline);
				} else if (timelineName.equals("attachment")) {
					Animation.AttachmentTimeline timeline = new Animation.AttachmentTimeline(frameCount, slotIndex);
					for (JsonValue key = timelineMap.child; key != null; key = key.next, frameIndex++) {
						// Attachment keys take no curve. A missing name stores null, which shows
						// nothing in the slot.
						timeline.setFrame(frameIndex, key.getFloat("time"), key.getString("name", null));
						duration = Math.max(duration, key.getFloat("time"));
					}
					timelines.add(timeline);
				} else {
					throw new GdxRuntimeException("Unknown slot timeline: " + timelineName);
				}
			}
		}

		JsonValue eventsMap = map.get("events");
		// Events form a flat list of keys rather than a map, and one EventTimeline holds them all.
		// It is added only when there is at least one key.
		if (eventsMap != null && eventsMap.size > 0) {
			Animation.EventTimeline timeline = new Animation.EventTimeline(eventsMap.size);
			int frameIndex = 0;
			for (JsonValue key = eventsMap.child; key != null; key = key.next, frameIndex++) {
				EventData eventData = skeletonData.findEvent(key.getString("name"));
				if (eventData == null) throw new GdxRuntimeException("Event not found: " + key.getString("name"));
				// Each key gets its own Event, so keys of the same event can carry different
				// values. Any value a key leaves out falls back to the EventData's value.
				Event event = new Event(eventData);
				event.setInt(key.getInt("int", eventData.getInt()));
				event.setFloat(key.getFloat("float", eventData.getFloat()));
				event.setString(key.getString("string", eventData.getString()));
				timeline.setFrame(frameIndex, key.getFloat("time"), event);
				duration = Math.max(duration, key.getFloat("time"));
			}
			timelines.add(timeline);
		}

		skeletonData.animations.add(new Animation(name, timelines, duration));
	}

	private static void readCurve(Animation.CurveTimeline timeline, int frameIndex, JsonValue key) {
		JsonValue curve = key.get("curve");
		if (curve == null) return;
		// Any other string, or an array that is not four numbers, leaves the key linear.
		if (curve.isString() && curve.asString().equals("stepped")) {
			timeline.setStepped(frameIndex);
		} else if (curve.isArray() && curve.size == 4) {
			timeline.setCurve(frameIndex, curve.getFloat(0), curve.getFloat(1), curve.getFloat(2), curve.getFloat(3));
		}
	}

	/** "rrggbbaa" in hex; "rrggbb" is opaque. */
	static Color toColor(String hex) {
		// Example: ff800080 gives red 1, green and alpha 128/255 (about 0.502) and blue 0. A pair
		// that is not hex makes parseInt throw NumberFormatException.
		if (hex.length() != 6 && hex.length() != 8) throw new GdxRuntimeException("Color hexadecimal length must be 6 or 8: " + hex);
		float r = Integer.parseInt(hex.substring(0, 2), 16) / 255f;
		float g = Integer.parseInt(hex.substring(2, 4), 16) / 255f;
		float b = Integer.parseInt(hex.substring(4, 6), 16) / 255f;
		float a = hex.length() == 8 ? Integer.parseInt(hex.substring(6, 8), 16) / 255f : 1;
		return new Color(r, g, b, a);
	}
}
