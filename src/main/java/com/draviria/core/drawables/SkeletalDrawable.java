/*
 * Renders a skeletal animation asset for an actor and exposes bones as named points, bounds for
 * hit tests and animation timing. Whenever the asset's skeleton data changes, initializeSkeleton
 * builds or reuses a per-data bundle that holds a skeleton, an animation state, bone points,
 * bounds and a table pairing normal and "-flipped" animations, and makes that bundle current.
 * Every other method reads or changes that current bundle, so initializeSkeleton must run first,
 * which setRegion, asset reloads and draw all trigger. Each frame updateDeltaTime advances and
 * applies the animation state, then draw positions, tints and renders the skeleton. Animation
 * events from the state are sent to the asset's event objects, with a bone position when one is
 * named for them.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.skeleton.Animation;
import com.draviria.core.assets.skeleton.AnimationState;
import com.draviria.core.assets.skeleton.AnimationStateData;
import com.draviria.core.assets.skeleton.Bone;
import com.draviria.core.assets.skeleton.BoneData;
import com.draviria.core.assets.skeleton.Event;
import com.draviria.core.assets.skeleton.ISkeletonNotifier;
import com.draviria.core.assets.skeleton.Skeleton;
import com.draviria.core.assets.skeleton.SkeletonBounds;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.skeleton.SkeletonRenderer;
import com.draviria.core.assets.skeleton.Skin;
import com.draviria.core.assets.skeleton.Slot;
import com.draviria.core.assets.skeleton.attachments.Attachment;
import com.draviria.core.assets.skeleton.attachments.BoundingBoxAttachment;
import com.draviria.core.assets.skeleton.attachments.CompositeRegionAttachment;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;
import com.draviria.core.assets.utils.Point;
import com.draviria.core.utility.CoreLogger;

public class SkeletalDrawable extends AnimationDrawable implements ISkeletonNotifier {
    /**
     * Shared by every instance and only used inside draw.
     */
    protected static SkeletonRenderer renderer = new SkeletonRenderer();

    protected String currentAnimation;
    protected SkeletonData data;
    protected Animation skeletonAnimation;
    protected SkeletonRendererDebug debugRenderer;


    /**
     * Also reset to true at the start of each fresh bundle build, then cleared when a
     * "metastatic:size" bounding box supplies vertices.
     */
    boolean autoCalculateBounds = true; //will change to false if bounding polygon is found

    private Skeleton currentSkeleton;
    private SkeletonDrawableData currentDrawableData; //all paired with skeleton data
    private SkeletonBounds skeletonBounds;
    /**
     * Caches one bundle per SkeletonData, so switching back to data seen before reuses its
     * skeleton, points and animation table instead of rebuilding them.
     */
    private ObjectMap<SkeletonData, SkeletonDrawableData> skeletonMap = new ObjectMap<SkeletonData, SkeletonDrawableData>();
    private boolean computeBoundingPolyGon = false;

    /**
     * Truncated to whole units from the "drawoffset" point, so 12.7 becomes 12; it is subtracted
     * from the skeleton position in draw and from every relative or absolute bone point.
     */
    private short drawOffsetX = 0;
    private short drawOffsetY = 0;

    /**
     * When true, the running animation is the "-flipped" variant, and flip() then leaves the
     * skeleton's flip flags untouched.
     */
    boolean flippedAnimationExists = false;

    public SkeletalDrawable(SkeletalAsset source) {
        super(source);
    }

    @Override
    public void setRegion(TextureRegion region) {
        // The region is ignored; assigning one is the trigger that builds the skeleton from the
        // current asset.
        initializeSkeleton();
    }

    @Override
    public void reset(TextureAssetImage associatedActor, TextureAsset textureAsset) {
        // Cleared first so the next initializeSkeleton falls back to the asset's default animation
        // name instead of the previous one.
        currentAnimation = null;
        super.reset(associatedActor, textureAsset);
    }

    @Override
    public void onLoadAsset() {
        super.onLoadAsset();
        SkeletalAsset skeletalAsset = (SkeletalAsset) textureAsset;
        // Restarts only when the asset names a different animation, so a reload with the same name
        // keeps the running track and its time.
        if (!skeletalAsset.getAnimationName().equals(currentAnimation)) {
            setAnimation(skeletalAsset.getAnimationName(), loop);
        }
    }

    protected void initializeSkeleton() {
        data = ((SkeletalAsset) textureAsset).getSkeletonData();
        currentDrawableData = skeletonMap.get(data);

        if (currentDrawableData == null) {
            currentDrawableData = new SkeletonDrawableData();
            currentDrawableData.skeleton = new Skeleton(data);
            currentSkeleton = currentDrawableData.skeleton;
            currentDrawableData.eventObjects = ((SkeletalAsset) textureAsset).getEventObjects();

            if (currentDrawableData.eventObjects != null) {
                currentDrawableData.eventPositionBones = new Bone[currentDrawableData.eventObjects.size];
                for (int eventIndex = 0; eventIndex < currentDrawableData.eventObjects.size; ++eventIndex) {
                    // Lookup stays aligned by index with eventObjects; an event object named
                    // "spark" looks for bone "metadynamic:spark", and a null entry means the event
                    // fires without a position.
                    currentDrawableData.eventPositionBones[eventIndex] = currentDrawableData.skeleton.findBone("metadynamic:" + currentDrawableData.eventObjects.get(eventIndex).getName());
                }
            }

            Array<Slot> slots = currentDrawableData.skeleton.getSlots();
            autoCalculateBounds = true;
            for (int i = 0; i < slots.size; i++) {
                Slot slot = slots.get(i);
                // A slot named with this prefix and holding a bounding box overrides automatic
                // bounds; the box vertices are relative to the slot's bone, so the bone's local
                // position is added to their extremes below.
                if (slot.getData().getName().startsWith("metastatic:size")) {

                    Attachment attachment = slot.getAttachment();
                    if (attachment instanceof BoundingBoxAttachment) {
                        BoundingBoxAttachment boundingBoxAttachment = (BoundingBoxAttachment) attachment;
                        float minXSkeletal = Integer.MAX_VALUE;
                        float minYSkeletal = Integer.MAX_VALUE;
                        float maxXSkeletal = Integer.MIN_VALUE;
                        float maxYSkeletal = Integer.MIN_VALUE;
                        float worldVertices[] = boundingBoxAttachment.getVertices();
                        if (worldVertices != null) {
                            autoCalculateBounds = false;
                            int verticesLength = worldVertices.length;
                            // Vertices are stored as x,y pairs, hence the step of two.
                            for (int ii = 0; ii < verticesLength; ii += 2) {
                                float x = worldVertices[ii];
                                float y = worldVertices[ii + 1];
                                minXSkeletal = Math.min(minXSkeletal, x);
                                minYSkeletal = Math.min(minYSkeletal, y);
                                maxXSkeletal = Math.max(maxXSkeletal, x);
                                maxYSkeletal = Math.max(maxYSkeletal, y);
                            }
                        }

                        currentDrawableData.minX = slot.getBone().getX() + minXSkeletal;
                        currentDrawableData.minY = slot.getBone().getY() + minYSkeletal;
                        currentDrawableData.maxX = slot.getBone().getX() + maxXSkeletal;
                        currentDrawableData.maxY = slot.getBone().getY() + maxYSkeletal;
                    }
                }
            }


            if (autoCalculateBounds) {
                // Falls back to the extremes of all region attachments in the setup pose.
                computeSkeletalBounds();
            }
            currentDrawableData.root = currentSkeleton.getRootBone().getData();


            Array<Bone> bones = currentDrawableData.skeleton.getBones();
            for (int i = 0; i < bones.size; i++) {
                Bone bone = bones.get(i);

                String name = bone.getData().getName();
                // The draw offset is stored as a plain BonePoint because a RelativeBonePoint
                // subtracts the draw offset, which would make the offset depend on itself.
                if (name.equals("metastatic:drawoffset")) {
                    String[] nameParts = name.split(":");
                    BonePoint drawOFfset = new BonePoint(bone, this);
                    currentDrawableData.setPoint(nameParts[1], drawOFfset);


                } else if (name.startsWith("metadynamic:")) {
                    // Only the second colon-separated part becomes the key, so "metadynamic:hand"
                    // is stored as "hand"; this is the name the event listener later looks up.
                    String[] nameParts = name.split(":");
                    AbsoluteBonePoint actorPoint = new AbsoluteBonePoint(bone, this);
                    currentDrawableData.setPoint(nameParts[1], actorPoint);

                } else if (name.startsWith("metastatic:")) {
                    String[] nameParts = name.split(":");
                    RelativeBonePoint actorPoint = new RelativeBonePoint(bone, this);
                    currentDrawableData.setPoint(nameParts[1], actorPoint);
                }
            }

            // Must come after currentDrawableData exists, because the listener reads the bundle
            // through the field when events arrive.
            currentDrawableData.state = getStateObject();


            for (Animation anim : data.getAnimations()) {
                String animationName = anim.getName();
                // Pairs animations by base name: "walk" goes to slot 0 and "walk-flipped" to slot
                // 1 under key "walk"; either slot stays null when that variant is absent.
                String nonFlippedAnimName = animationName.replace("-flipped", "");
                Animation mapArray[] = currentDrawableData.animationMap.get(nonFlippedAnimName);
                if (mapArray == null) {
                    mapArray = new Animation[2];
                    currentDrawableData.animationMap.put(nonFlippedAnimName, mapArray);
                }
                if (!animationName.contains("-flipped")) {
                    //non flipped animation
                    mapArray[0] = anim;
                } else {
                    //flipped animation
                    mapArray[1] = anim;
                }
            }
            skeletonMap.put(data, currentDrawableData);


        }
        currentSkeleton = currentDrawableData.skeleton;
        setScale(associatedActor.getScaleX(), associatedActor.getScaleY());


        // Re-read even on a cache hit so the bundle uses the asset's current event objects, then
        // each is reset before any animation can fire events.
        currentDrawableData.eventObjects = ((SkeletalAsset) textureAsset).getEventObjects();


        if (currentDrawableData.eventObjects != null) {
            for (SkeletalAsset.IEventObject eventObject : currentDrawableData.eventObjects) {
                eventObject.reset();
            }
        }

        setLooping(loop);
        String newAnimation = currentAnimation;
        if (newAnimation == null) {
            newAnimation = ((SkeletalAsset) textureAsset).getAnimationName();
        }
        // currentAnimation is kept across a data change, so the same animation name is tried on
        // the new skeleton; setAnimation logs when it is missing.
        setAnimation(newAnimation, loop);
        setSkin(((SkeletalAsset) textureAsset).getSkinName());


        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // Only created on desktop; on every other platform getDebugRenderer returns null.
            debugRenderer = new SkeletonRendererDebug(this);
        }


    }


    @Override
    public Point getPoint(String name) {
        // Bone points take priority; names not found among the skeleton's bones fall back to the
        // parent's points.
        Point point = currentDrawableData.getPoint(name);
        if (point == null) {
            return super.getPoint(name);
        }

        return point;
    }

    @Override
    public ObjectMap<String, Point> getAllPoints() {
        return currentDrawableData.getAllPoints();
    }


    protected AnimationState getStateObject() {
        AnimationStateData stateData = new AnimationStateData(data);
        AnimationState state = new AnimationState(stateData);
        state.addListener(new AnimationState.AnimationStateListener() {

            @Override
            public void start(int trackIndex) {

            }

            @Override
            public void event(int trackIndex, Event event) {
                if (currentDrawableData.eventObjects != null) {
                    // The event's integer value is the index into eventObjects, matching the
                    // eventPositionBones array built at initialization.
                    int eventIndex = event.getInt();
                    SkeletalAsset.IEventObject eventObject = currentDrawableData.eventObjects.items[eventIndex];
                    if (eventObject != null) {
                        if (currentDrawableData.eventPositionBones[eventIndex] == null) {
                            eventObject.execute(associatedActor);
                        } else {
                            // The named point is the AbsoluteBonePoint registered from the
                            // "metadynamic:" bone, so the object gets the bone's position
                            // including the actor's position.
                            Point point = getPoint(eventObject.getName());
                            eventObject.execute(associatedActor, point);
                        }
                    }
                }
            }

            @Override
            public void complete(int trackIndex, int loopCount) {
                // Reported on every completed loop of a looping track, not only at the final end.
                associatedActor.animationCompleted();
            }

            @Override
            public void end(int trackIndex) {

            }
        });

        return state;
    }

    @Override
    public boolean updateDeltaTime(float deltaTime) {
        // When the actor is not animating, the state is neither advanced nor applied, so the
        // skeleton holds its last pose and false is returned.
        if (associatedActor.isAnimating()) {
            currentDrawableData.state.update(deltaTime);
            currentDrawableData.state.apply(currentSkeleton);
            return true;
        }

        return false;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float x, float y, float width, float height) {
        // Detects that the asset now supplies different skeleton data and rebuilds or swaps
        // bundles before drawing.
        if (((SkeletalAsset) getAssets()[0]).getSkeletonData() != data) {
            initializeSkeleton();
        }

        setScale(associatedActor.getScaleX(), associatedActor.getScaleY());

        // Moves the skeleton so the actor's image offset and the draw offset are removed from the
        // given position; the same terms are added back in hit().
        currentSkeleton.setX(x - associatedActor.getImageX() - getDrawOffsetX());
        currentSkeleton.setY(y - associatedActor.getImageY() - getDrawOffsetY());
        // Tints the skeleton with the batch color so actor alpha and color apply to every
        // attachment.
        currentSkeleton.setColor(spriteBatch.getColor());
        currentSkeleton.updateWorldTransform();


        renderer.draw(spriteBatch, currentSkeleton);

    }


    public void setScale(float scaleX, float scaleY) {
        // Skips the reset when the scale is unchanged, since the steps below return the skeleton
        // to its setup pose and recompute the draw offset.
        if (currentDrawableData.root.getScaleX() == scaleX && currentDrawableData.root.getScaleY() == scaleY) {
            return;
        }
        currentDrawableData.root.setScaleX(scaleX);
        currentDrawableData.root.setScaleY(scaleY);
        currentSkeleton.setToSetupPose();
        currentSkeleton.updateWorldTransform();
        setDrawOffsets();
    }


    public void setAnimation(String animationName, boolean loop) {
        String resolvedName = animationName;
        if (resolvedName == null) {
            resolvedName = ((SkeletalAsset) textureAsset).getAnimationName();
        }

        flippedAnimationExists = false;
        Animation[] animationArray = currentDrawableData.animationMap.get(resolvedName);
        // Uses the "-flipped" variant only for a flipped actor and only when that variant exists;
        // otherwise it falls through to the normal one and flipping is left to flip().
        if (associatedActor.isFlipped() && animationArray != null) {
            Animation flippedAnimation = animationArray[1];
            if (flippedAnimation != null) {
                //flipped animation exist here
                flippedAnimationExists = true;
                setAnimation(flippedAnimation, loop);
                currentAnimation = animationName;
                return;
            }
        }

        Animation animation = animationArray == null ? null : animationArray[0];
        if (animation != null) {
            setAnimation(animation, loop);
            currentAnimation = animationName;
        } else {
            CoreLogger.debug("Animation name: " + resolvedName + " doesn't exist!", textureAsset.getFileName());
        }
    }

    /**
     * Starts the animation on track 0 from the setup pose, replacing any earlier track, and resets
     * the time scale to the asset's speed for this animation, so any multiplyAnimationSpeed factor
     * is dropped.
     */
    private void setAnimation(Animation anim, boolean loop) {
        this.loop = loop;
        currentSkeleton.setToSetupPose();
        currentSkeleton.updateWorldTransform();
        skeletonAnimation = anim;
        currentDrawableData.currentTrack = currentDrawableData.state.setAnimation(0, skeletonAnimation, loop);
        currentDrawableData.actualAnimationSpeed = ((SkeletalAsset) textureAsset).getAnimationSpeed(skeletonAnimation.getName());
        currentDrawableData.state.setTimeScale(currentDrawableData.actualAnimationSpeed);
        currentDrawableData.state.apply(currentSkeleton);
        // Recomputed after applying the first frame, since the offset bone may move with the new
        // animation.
        setDrawOffsets();
    }

    @Override
    public void setLooping(boolean loop) {
        // Looping is allowed only when the asset is loopable; a requested true on a non-loopable
        // asset becomes false.
        if (textureAsset != null) {
            if (loop) {
                loop = ((SkeletalAsset) textureAsset).isLoopable();
            } else {
                loop = false;
            }
        }

        // The animation restarts only when the effective value changes, because the loop flag is
        // fixed when a track is set.
        if (loop != this.loop) {
            super.setLooping(loop);
            setAnimation(getCurrentAnimation(), loop);
        }
    }

    public Array<Animation> getAnimations() {
        return data.getAnimations();
    }

    public Array<Skin> getSkins() {
        return data.getSkins();
    }

    public void setSkin(String skinName) {
        currentSkeleton.setSkin(skinName);
    }

    @Override
    public void onSkeletalAssetReload() {
        initializeSkeleton();
    }


    /**
     * Leaves the previous offset in place when the skeleton has no "drawoffset" bone and the
     * parent gives no such point.
     */
    private void setDrawOffsets() {
        Point point = getPoint("drawoffset");
        if (point != null) {
            drawOffsetX = (short) point.getX();
            drawOffsetY = (short) point.getY();
        }
    }

    @Override
    public void flip(boolean flipX, boolean flipY) {
        // With a flipped animation running, mirroring is already built into the animation, so
        // flags are not touched; otherwise a skeleton already flipped on an axis is set to
        // unflipped on that axis whatever the argument, and an unflipped one takes the argument.
        if (!flippedAnimationExists) {
            if (currentSkeleton.getFlipX())
                if (flipX) {
                    currentSkeleton.setFlipX(!flipX);
                } else {
                    currentSkeleton.setFlipX(flipX);
                }
            else
                currentSkeleton.setFlipX(flipX);

            if (currentSkeleton.getFlipY())
                if (flipY) {
                    currentSkeleton.setFlipY(!flipY);
                } else {
                    currentSkeleton.setFlipY(flipY);
                }
            else
                currentSkeleton.setFlipY(flipY);
        }
    }

    @Override
    public void onFlip() {
        super.onFlip();
        String newAnimation = currentAnimation;
        if (newAnimation == null) {
            newAnimation = ((SkeletalAsset) textureAsset).getAnimationName();
        }
        // Re-resolves the animation so a "-flipped" variant is picked or dropped to match the
        // actor's new flip state.
        setAnimation(newAnimation, loop);
    }


    private void computeSkeletalBounds() {
        Array<Slot> slots = currentSkeleton.getSlots();
        int len = slots.size;
        Array<float[]> boundingBoxes = new Array<float[]>();
        // Bounds are measured from the setup pose, not from the current animation frame.
        currentSkeleton.setToSetupPose();
        currentSkeleton.updateWorldTransform();
        float minXSkeletal = Integer.MAX_VALUE;
        float minYSkeletal = Integer.MAX_VALUE;
        float maxXSkeletal = Integer.MIN_VALUE;
        float maxYSkeletal = Integer.MIN_VALUE;
        for (int i = 0; i < len; i++) {
            Slot slot = slots.get(i);
            Attachment attachment = slot.getAttachment();

            // Composite regions report their own extents as minX, minY, maxX, maxY in that order.
            if (attachment instanceof CompositeRegionAttachment) {
                CompositeRegionAttachment compositeAttachment = (CompositeRegionAttachment) attachment;
                compositeAttachment.updateWorldVertices(slot, false);
                float localOffset[] = compositeAttachment.getBounds();
                minXSkeletal = Math.min(minXSkeletal, localOffset[0]);
                minYSkeletal = Math.min(minYSkeletal, localOffset[1]);
                maxXSkeletal = Math.max(maxXSkeletal, localOffset[2]);
                maxYSkeletal = Math.max(maxYSkeletal, localOffset[3]);

            } else if (attachment instanceof RegionAttachment) {
                RegionAttachment regionAttachment = (RegionAttachment) attachment;
                regionAttachment.updateWorldVertices(slot, false);
                float worldVertices[] = regionAttachment.getWorldVertices();
                // opposite corners of the region quad
                minXSkeletal = Math.min(minXSkeletal, worldVertices[5]);
                minYSkeletal = Math.min(minYSkeletal, worldVertices[6]);
                maxXSkeletal = Math.max(maxXSkeletal, worldVertices[15]);
                maxYSkeletal = Math.max(maxYSkeletal, worldVertices[16]);


            }
        }

        currentDrawableData.minX = minXSkeletal;
        currentDrawableData.minY = minYSkeletal;
        currentDrawableData.maxX = maxXSkeletal;
        currentDrawableData.maxY = maxYSkeletal;

    }


    public String getCurrentAnimation() {
        return currentAnimation;
    }

    public Animation getCurrentSkeletonAnimation() {
        return skeletonAnimation;
    }


    public float getCurrentAnimationDuration() {
        //at runtime the timeScale is changed.
        float timeScale = currentDrawableData.state.getTimeScale();
        // Converts animation time to real time: a 2 second animation at time scale 2 plays in 1
        // second.
        return skeletonAnimation.getDuration() / timeScale;
    }

    public float getCurrentAnimationTimeonTimeLine() {
        // Wraps the track time so a looping track reports its position within the current loop,
        // for example 3.5 with an end time of 2 gives 1.5.
        return currentDrawableData.currentTrack.getTime() % currentDrawableData.currentTrack.getEndTime();
    }


    @Override
    public boolean hit(float x, float y) {
        // Maps actor-local coordinates into skeleton space; with x 5, image x 0, draw offset 10
        // and scale 2, the tested x is 10.
        x = x + associatedActor.getImageX() + (drawOffsetX / associatedActor.getScaleX());
        y = y + associatedActor.getImageY() + (drawOffsetY / associatedActor.getScaleY());

        boolean doesMBBContains = x >= currentDrawableData.minX && x <= currentDrawableData.maxX && y >= currentDrawableData.minY && y <= currentDrawableData.maxY;

        // The polygon test refines a hit inside the rectangle only after
        // computeBoundingPolygon(true) has built skeletonBounds.
        if (doesMBBContains && skeletonBounds != null && computeBoundingPolyGon) {
            return skeletonBounds.containsPoint(x, y) != null;
        }
        return doesMBBContains;
    }


    public void computeBoundingPolygon(boolean compute) {
        computeBoundingPolyGon = compute;
        // Bounds are built once and only when a "metastatic:size" box supplied vertices; later
        // calls just toggle the flag.
        if (associatedActor != null && skeletonBounds == null && computeBoundingPolyGon && !autoCalculateBounds) {
            skeletonBounds = new SkeletonBounds();
            // Captured from the skeleton's pose at this moment and not refreshed afterward.
            skeletonBounds.update(currentSkeleton, false);
        }
    }

    public float getBoundingBoxWidth() {
        if (currentDrawableData == null) {
            return 0;
        }
        return (currentDrawableData.maxX - currentDrawableData.minX);
    }

    public float getBoundingBoxHeight() {
        if (currentDrawableData == null) {
            return 0;
        }
        return (currentDrawableData.maxY - currentDrawableData.minY);
    }

    public float getMaxY() {
        if (currentDrawableData != null) {
            // Scales the skeleton-space bound by the actor and shifts it by the draw offset; maxY
            // 40 at scale 2 with offset 10 gives 70, and the other three getters follow the same
            // rule.
            return (currentDrawableData.maxY * associatedActor.getScaleY()) - drawOffsetY;
        }
        return 0;
    }

    public float getMaxX() {
        if (currentDrawableData != null) {
            return (currentDrawableData.maxX * associatedActor.getScaleX()) - drawOffsetX;
        }
        return 0;
    }

    public float getMinY() {
        if (currentDrawableData != null) {
            return (currentDrawableData.minY * associatedActor.getScaleY()) - drawOffsetY;
        }
        return 0;
    }

    public float getMinX() {
        if (currentDrawableData != null) {
            return currentDrawableData.minX * associatedActor.getScaleX()
                    - drawOffsetX;
        }
        return 0;
    }


    public short getDrawOffsetX() {
        return drawOffsetX;
    }

    public short getDrawOffsetY() {
        return drawOffsetY;
    }

    public Skeleton getCurrentSkeleton() {
        return currentSkeleton;
    }

    public SkeletonRendererDebug getDebugRenderer() {
        return debugRenderer;
    }


    public void multiplyAnimationSpeed(float multiplier) {
        // Relative to the asset's speed for the current animation: a speed of 1.5 with multiplier
        // 2 gives a time scale of 3.
        currentDrawableData.state.setTimeScale(currentDrawableData.actualAnimationSpeed * multiplier);
    }

    public void resetAnimationSpeed() {
        currentDrawableData.state.setTimeScale(currentDrawableData.actualAnimationSpeed);
    }

    @Override
    public Rectangle getBoundingRectangle() {
        // Returns libGDX's shared temporary rectangle, so callers must copy it before anything
        // else writes to Rectangle.tmp.
        Rectangle.tmp.set(associatedActor.getX() + getMinX(),
                associatedActor.getY() + getMinY(),
                (getBoundingBoxWidth() * associatedActor.getScaleX()), (getBoundingBoxHeight() * associatedActor.getScaleY()));
        return Rectangle.tmp;
    }

    /**
     * Everything tied to one SkeletonData, kept in skeletonMap so changing data swaps the whole
     * set at once.
     */
    private static class SkeletonDrawableData {
        private Bone[] eventPositionBones;
        private BoneData root;
        private Skeleton skeleton;
        private AnimationState state;
        private float minX = 0.0f;
        private float minY = 0.0f;
        private float maxX = 0.0f;
        private float maxY = 0.0f;
        private float actualAnimationSpeed = 1.0F;

        private ObjectMap<String, Point> pointMap = new ObjectMap<String, Point>(1);
        private AnimationState.TrackEntry currentTrack;
        private ObjectMap<String, Animation[]> animationMap = new ObjectMap<String, Animation[]>();
        private Array<SkeletalAsset.IEventObject> eventObjects;

        public Point getPoint(String name) {
            return pointMap.get(name);
        }

        public void setPoint(String name, Point point) {
            pointMap.put(name, point);
        }

        public ObjectMap<String, Point> getAllPoints() {
            return pointMap;
        }

    }


    /**
     * Bone position in skeleton space, shifted by the owning drawable's draw offset.
     */
    public static class RelativeBonePoint extends BonePoint {

        public RelativeBonePoint(Bone bone, SkeletalDrawable drawable) {
            super(bone, drawable);
        }

        @Override
        public float getX() {
            return super.getX() - drawable.getDrawOffsetX();
        }
        @Override
        public float getY() {
            return super.getY() - drawable.getDrawOffsetY();
        }
    }


    /**
     * Reads position, rotation and scale live from the bone; the setters do nothing, so the point
     * moves only with the bone, apart from the offsets added to its position.
     */
    public static class BonePoint extends Point {
        protected Bone bone;
        protected SkeletalDrawable drawable;

        public BonePoint(Bone bone, SkeletalDrawable drawable) {
            this.bone = bone;
            this.drawable = drawable;
        }

        @Override
        public float getX() {
            return bone.getWorldX() + offsetX;
        }

        @Override
        public float getY() {
            return bone.getWorldY() + offsetY;
        }

        @Override
        public float getRotation() {
            return bone.getRotation();
        }

        @Override
        public float getScaleX() {
            return bone.getScaleX();
        }

        @Override
        public float getScaleY() {
            return bone.getScaleY();
        }

        @Override
        public void setRotation(float degrees) {

        }

        @Override
        public void setX(float x) {

        }

        @Override
        public void setY(float y) {

        }
    }

    /**
     * Bone position converted to the actor's parent coordinates by adding the actor's position and
     * removing the draw offset.
     */
    public static class AbsoluteBonePoint extends BonePoint {

        public AbsoluteBonePoint(Bone bone, SkeletalDrawable drawable) {
            super(bone, drawable);
        }

        @Override
        public float getX() {
            return drawable.associatedActor.getX() + super.getX() - drawable.getDrawOffsetX();
        }

        @Override
        public float getY() {
            return drawable.associatedActor.getY() + super.getY() - drawable.getDrawOffsetY();
        }
    }

}
