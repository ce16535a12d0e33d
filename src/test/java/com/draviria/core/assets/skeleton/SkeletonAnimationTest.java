package com.draviria.core.assets.skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.core.assets.skeleton.attachments.CompositeRegionAttachment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SkeletonAnimationTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	private static final float E = 0.01f;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// An arm 10 right of the root with a hand 20 along it. "wave" turns the arm from 0 to 90
	// degrees in a second and lifts it by 10 at the end only (stepped); "spin" loops a turn from
	// 350 to 10 degrees with a step event at its start.
	private static final String JSON = "{"
			+ "'bones': [ {'name': 'root'}, {'name': 'arm', 'parent': 'root', 'x': 10}, {'name': 'hand', 'parent': 'arm', 'x': 20} ],"
			+ "'slots': [ {'name': 'grip', 'bone': 'hand', 'attachment': 'box'} ],"
			+ "'skins': { 'default': { 'grip': { 'box': {'type': 'boundingbox', 'vertices': [-5, -5, 5, -5, 5, 5, -5, 5]} } } },"
			+ "'events': { 'step': {'int': 3, 'string': 'left'} },"
			+ "'animations': {"
			+ "  'wave': {"
			+ "    'bones': { 'arm': {"
			+ "      'rotate': [ {'time': 0, 'angle': 0}, {'time': 1, 'angle': 90} ],"
			+ "      'translate': [ {'time': 0, 'x': 0, 'y': 0, 'curve': 'stepped'}, {'time': 1, 'x': 0, 'y': 10} ] } },"
			+ "    'events': [ {'time': 0.5, 'name': 'step', 'string': 'right'} ] },"
			+ "  'spin': {"
			+ "    'bones': { 'arm': { 'rotate': [ {'time': 0, 'angle': 350, 'curve': [1, 0, 1, 0]}, {'time': 1, 'angle': 10} ] } },"
			+ "    'events': [ {'time': 0, 'name': 'step'} ] } } }";

	private SkeletonData read() throws Exception {
		File file = folder.newFile("arm.skel");
		new FileHandle(file).writeString(JSON.replace('\'', '"'), false);
		return new SkeletonJson(null).readSkeletonData(new FileHandle(file));
	}

	private static class Recorder implements AnimationState.AnimationStateListener {
		final List<String> calls = new ArrayList<String>();

		public void start(int trackIndex) {
			calls.add("start");
		}

		public void event(int trackIndex, Event event) {
			calls.add("event " + event.getData().getName() + " " + event.getInt() + " " + event.getString());
		}

		public void complete(int trackIndex, int loopCount) {
			calls.add("complete " + loopCount);
		}

		public void end(int trackIndex) {
			calls.add("end");
		}
	}

	@Test
	public void animationMovesTheBonesAsItsTimelineSays() throws Exception {
		SkeletonData data = read();
		Skeleton skeleton = new Skeleton(data);
		AnimationState state = new AnimationState(new AnimationStateData(data));
		Recorder recorder = new Recorder();
		state.addListener(recorder);
		state.setAnimation(0, data.getAnimations().get(0), false);

		state.update(0.5f);
		state.apply(skeleton);
		skeleton.updateWorldTransform();
		Bone arm = skeleton.findBone("arm");
		Bone hand = skeleton.findBone("hand");
		assertEquals(45, arm.getRotation(), E);
		assertEquals(0, arm.getY(), E);
		assertEquals(10 + 20 * 0.7071f, hand.getWorldX(), E);
		assertEquals(20 * 0.7071f, hand.getWorldY(), E);
		assertEquals(List.of("start", "event step 3 right"), recorder.calls);

		state.update(0.75f);
		state.apply(skeleton);
		skeleton.updateWorldTransform();
		assertEquals(90, arm.getRotation(), E);
		assertEquals(10, arm.getY(), E);
		assertEquals(10, hand.getWorldX(), E);
		assertEquals(30, hand.getWorldY(), E);
		assertEquals("complete 1", recorder.calls.get(2));

		// The bounding box on the hand follows it
		SkeletonBounds bounds = new SkeletonBounds();
		bounds.update(skeleton, false);
		assertNotNull(bounds.containsPoint(10, 30));
		assertNull(bounds.containsPoint(10, 10));
	}

	@Test
	public void loopsWrapTurnsTheShortWayAndFollowCurves() throws Exception {
		SkeletonData data = read();
		Skeleton skeleton = new Skeleton(data);
		AnimationState state = new AnimationState(new AnimationStateData(data));
		Recorder recorder = new Recorder();
		state.addListener(recorder);
		Animation spin = data.getAnimations().get(1);
		assertEquals(1, spin.getDuration(), 0);
		AnimationState.TrackEntry entry = state.setAnimation(0, spin, true);
		state.apply(skeleton);
		assertEquals(350, skeleton.findBone("arm").getRotation(), E);

		// Halfway the slow-start curve has covered less than half of the 20 degree turn, which
		// goes through 360, not back through 180
		state.update(0.5f);
		state.apply(skeleton);
		float rotation = skeleton.findBone("arm").getRotation();
		assertTrue(rotation > 350 && rotation < 360);

		// At double speed a quarter second ends the pass: the key at 0 is passed again
		state.setTimeScale(2);
		state.update(0.25f);
		state.apply(skeleton);
		assertEquals(List.of("start", "event step 3 left", "event step 3 left", "complete 1"), recorder.calls);
		assertEquals(1, entry.getTime(), E);

		// A new animation on the track ends the old one and starts from the setup pose's offsets
		skeleton.setToSetupPose();
		assertEquals(0, skeleton.findBone("arm").getRotation(), 0);
		state.setAnimation(0, data.getAnimations().get(0), false);
		assertEquals("start", recorder.calls.get(recorder.calls.size() - 1));
		assertEquals("end", recorder.calls.get(recorder.calls.size() - 2));
	}

	@Test
	public void flippedSkeletonMirrorsTheBones() throws Exception {
		Skeleton skeleton = new Skeleton(read());
		skeleton.setFlipX(true);
		skeleton.updateWorldTransform();
		assertEquals(-30, skeleton.findBone("hand").getWorldX(), E);
		assertEquals("box", skeleton.getSlots().get(0).getAttachment().getName());
	}

	@Test
	public void compositeImageLaysItsTilesOutInRowsAcrossItsWidth() throws Exception {
		// A 300x200 image packed as six 100x100 tiles, indexed row by row. The regions need no
		// texture, so they are made without their constructor.
		Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		field.setAccessible(true);
		Object unsafe = field.get(null);
		Array<AtlasRegion> tiles = new Array<AtlasRegion>();
		for (int i = 0; i < 6; i++) {
			AtlasRegion tile = (AtlasRegion) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, AtlasRegion.class);
			tile.index = i;
			tile.packedWidth = tile.packedHeight = 100;
			tile.originalWidth = 300;
			tile.originalHeight = 200;
			tiles.add(tile);
		}
		CompositeRegionAttachment image = new CompositeRegionAttachment("image");
		image.setRegions(tiles, tiles.first());
		Skeleton skeleton = new Skeleton(read());
		skeleton.updateWorldTransform();
		image.updateWorldVertices(skeleton.getSlots().get(0), false);
		float[] vertices = image.getWorldVertices();
		// Tile 2 ends the first row, tile 3 starts the second one below tile 0
		assertEquals(vertices[5] + 200, vertices[2 * 20 + 5], E);
		assertEquals(vertices[6], vertices[2 * 20 + 6], E);
		assertEquals(vertices[5], vertices[3 * 20 + 5], E);
		assertEquals(vertices[6] - 100, vertices[3 * 20 + 6], E);
		// The hand is 30 right of the root, so the image starts at 30 + 100 - 150 + 70
		assertEquals(50, image.getBounds()[0], E);
	}
}
