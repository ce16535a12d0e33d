/*
 * Provides recycled libGDX particle effects whose images come either from an image folder or from
 * a texture atlas. The static get methods first pop an idle instance from an LRU pool keyed by
 * effect file name. Failing that, they copy a prototype that is loaded from disk once per key and
 * kept in bootEffects. Any instance that was last set up with a different folder or atlas reloads
 * its images. onComplete notifies the listener, clears the flip and puts the instance back in the
 * pool. When high resolution is requested but the HD file is missing, the low-resolution data is
 * scaled up instead. Rotation is always applied from per-emitter snapshots, and clear disposes the
 * shared atlases and empties every static cache.
 */
package com.draviria.core.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.utility.VectorUtils;

/**
 * Instances hold shared static caches, so each piece of per-instance state must be reset by get or
 * onComplete before reuse.
 */
public class PooledParticleEffect extends ParticleEffect implements IPooledEffect {
    /**
     * Image path that loadTexture falls back to when neither the cached TextureAsset nor the
     * requested file is available.
     */
    public static String defaultParticleImage = "default.png";
    /**
     * Idle instances grouped by the file name that get stored in poolKey; onComplete adds to these
     * groups and get pops from them.
     */
    private static LRUCache<String, Array<PooledParticleEffect>> pool = new LRUCache<String, Array<PooledParticleEffect>>(20);

    /**
     * Prototypes parsed from disk once per key: the folder path keys by file name, and the atlas
     * path keys by file name plus atlas name. Every instance handed out is built from one of them.
     */
    private static ObjectMap<String, PooledParticleEffect> bootEffects = new ObjectMap<>(8);
    /**
     * Caches TextureAsset objects by texture path, so loadTexture builds each path at most once
     * across all instances.
     */
    private static ObjectMap<String, TextureAsset> textureAssetMap = new ObjectMap<>(4);
    /**
     * Atlases opened by getAtlas and shared by every effect that names them; clear disposes them.
     */
    private static ObjectMap<String, TextureAtlas> atlasMap = new ObjectMap<>(4);

    public String effectFileName;
    public String particleFolderName;
    private IPooledEffectListener listener;
    protected String textureAtlasName;
    protected boolean hasAtlas = false;
    /**
     * Key under which addToPool files this instance; get overwrites it on every hand-out.
     */
    private String poolKey;

    /**
     * Set when high resolution was requested but no HD effect file exists; updateLowResEmitters
     * then scales the loaded values.
     */
    public boolean isLowResLoaded = false;
    /**
     * Mirrors the last position passed to super.setPosition, so unchanged positions can be skipped
     * and getPosition can answer without asking the emitters.
     */
    private Vector2 position = new Vector2();
    private boolean isFlipped = false;

    /**
     * Per-emitter snapshots, taken on the first rotation, that setRotation starts from each time
     * so that repeated rotations never add up.
     */
    private ParticleEmitter.ScaledNumericValue[] originalAngles = null;
    private ParticleEmitter.ScaledNumericValue[] originalRotations = null;
    private ParticleEmitter.RangedNumericValue[] originalXOffsets = null;
    private ParticleEmitter.RangedNumericValue[] originalYOffsets = null;

    /**
     * Last rotation applied; it starts at 0, so setRotation(0) on a fresh instance returns early
     * without touching emitters.
     */
    private float currentRotation = 0;
    private boolean isAttached = false;

    /**
     * Builds a new instance from a prototype; super(effect) copies the emitters, and the loop then
     * copies each image path from the emitter at the same index, relying on both lists having
     * matching order and size.
     */
    private PooledParticleEffect(PooledParticleEffect effect) {
        super(effect);
        effectFileName = effect.effectFileName;
        particleFolderName = effect.particleFolderName;
        listener = effect.listener;
        isLowResLoaded = effect.isLowResLoaded;
        hasAtlas = effect.hasAtlas;
        textureAtlasName = effect.textureAtlasName;

        Array<ParticleEmitter> oe = effect.getEmitters();
        Array<ParticleEmitter> ne = getEmitters();
        for (int i = 0; i < ne.size; ++i) {
            ne.get(i).setImagePath(oe.get(i).getImagePath());
        }
    }

    /**
     * Folder-based prototype. For example, with high resolution on and the HD file present, both
     * the effect file and the image folder switch to their HD paths; otherwise the low-res file is
     * loaded and flagged for scaling.
     */
    private PooledParticleEffect(String effectFileName, String particleFolderName) {
        this.effectFileName = effectFileName;
        this.particleFolderName = particleFolderName;
        if (AssetConfig.isHighResolution) {
            String hrFileName = AssetConfig.getHighResFilePath(effectFileName);
            if (GameAssetManager.assetResolver.exists(hrFileName, AssetConfig.downloadHDAssetsFromCDN)) {
                this.effectFileName = hrFileName;
                this.particleFolderName = AssetConfig.getHighResFilePath(particleFolderName);
            } else {
                isLowResLoaded = true;
            }
        }

        // The resolver returns null for a missing file, which is turned into an exception naming
        // the chosen (possibly HD) path.
        FileHandle effectFile = GameAssetManager.assetResolver.resolve(this.effectFileName, false);
        if(effectFile == null) {
            throw new GdxRuntimeException("Effect file not found : " + this.effectFileName);
        }
        // The fields must be set before load, because ParticleEffect.load calls the overridden
        // loadEmitterImages, which reads effectFileName.
        load(effectFile, new FileHandle(this.particleFolderName));

        // Runs after load so the scaling applies to the values just read from the file.
        updateLowResEmitters();
    }

    /**
     * Atlas-based prototype; the HD choice works as in the folder constructor, but the atlas name
     * is switched instead of a folder.
     */
    private PooledParticleEffect(String effectFileName, String textureAtlasName, boolean hasAtlas) {
        this.effectFileName = effectFileName;
        this.textureAtlasName = textureAtlasName;
        this.hasAtlas = hasAtlas;
        GameAssetManager.GameFileHandleResolver ar = GameAssetManager.assetResolver;
        if (AssetConfig.isHighResolution) {
            String hrFileName = AssetConfig.getHighResFilePath(effectFileName);
            if (ar.exists(hrFileName, AssetConfig.downloadHDAssetsFromCDN)) {
                this.effectFileName = hrFileName;
                this.textureAtlasName = AssetConfig.getHighResFilePath(textureAtlasName);
            } else {
                isLowResLoaded = true;
            }
        }

        FileHandle effectFile = ar.resolve(this.effectFileName, false);
        if(effectFile == null) {
            throw new GdxRuntimeException("Effect file not found : " + this.effectFileName);
        }
        // Loading against an atlas uses ParticleEffect's atlas overload, so the folder-based
        // loadEmitterImages override is not involved here.
        load(effectFile, getAtlas(this.textureAtlasName));
        setParticleFactory();

        updateLowResEmitters();
    }

    /**
     * Multiplies sprite scale, particle scale, spawn size, offsets and velocity of every emitter
     * by AssetConfig.scale. This runs once per prototype, and copies inherit the scaled values
     * through the copy constructor.
     */
    private void updateLowResEmitters() {
        if (isLowResLoaded) {
            Array<ParticleEmitter> emitters = getEmitters();
            for (int i = 0; i < emitters.size; i++) {
                // The scaled sprite is set back on the emitter so that the emitter uses the new
                // scale.
                Sprite sprite = emitters.get(i).getSprite();
                sprite.setScale(AssetConfig.scale(sprite.getScaleX()), AssetConfig.scale(sprite.getScaleY()));
                emitters.get(i).setSprite(sprite);

                emitters.get(i).getScale().setLow(AssetConfig.scale(emitters.get(i).getScale().getLowMin()), AssetConfig.scale(emitters.get(i).getScale().getLowMax()));
                emitters.get(i).getScale().setHigh(AssetConfig.scale(emitters.get(i).getScale().getHighMin()), AssetConfig.scale(emitters.get(i).getScale().getHighMax()));

                emitters.get(i).getSpawnWidth().setLow(AssetConfig.scale(emitters.get(i).getSpawnWidth().getLowMin()), AssetConfig.scale(emitters.get(i).getSpawnWidth().getLowMax()));
                emitters.get(i).getSpawnWidth().setHigh(AssetConfig.scale(emitters.get(i).getSpawnWidth().getHighMin()), AssetConfig.scale(emitters.get(i).getSpawnWidth().getHighMax()));

                emitters.get(i).getSpawnHeight().setLow(AssetConfig.scale(emitters.get(i).getSpawnHeight().getLowMin()), AssetConfig.scale(emitters.get(i).getSpawnHeight().getLowMax()));
                emitters.get(i).getSpawnHeight().setHigh(AssetConfig.scale(emitters.get(i).getSpawnHeight().getHighMin()), AssetConfig.scale(emitters.get(i).getSpawnHeight().getHighMax()));

                // Offsets are ranged values with only a low range, so there is no high range to
                // scale.
                emitters.get(i).getXOffsetValue().setLow(AssetConfig.scale(emitters.get(i).getXOffsetValue().getLowMin()), AssetConfig.scale(emitters.get(i).getXOffsetValue().getLowMax()));
                emitters.get(i).getYOffsetValue().setLow(AssetConfig.scale(emitters.get(i).getYOffsetValue().getLowMin()), AssetConfig.scale(emitters.get(i).getYOffsetValue().getLowMax()));


                emitters.get(i).getVelocity().setLow(AssetConfig.scale(emitters.get(i).getVelocity().getLowMin()), AssetConfig.scale(emitters.get(i).getVelocity().getLowMax()));
                emitters.get(i).getVelocity().setHigh(AssetConfig.scale(emitters.get(i).getVelocity().getHighMin()), AssetConfig.scale(emitters.get(i).getVelocity().getHighMax()));
            }
        }
    }

    /**
     * Clears the listener so a recycled instance cannot notify its previous owner. It creates the
     * group lazily, and the identity check keeps the same instance from being pooled twice if
     * completion fires again.
     */
    private void addToPool() {
        listener = null;
        if (!pool.containsKey(poolKey)) {
            pool.put(poolKey, new Array<PooledParticleEffect>(false, 2));
        }

        Array<PooledParticleEffect> effects = pool.get(poolKey);
        if (!effects.contains(this, true)) {
            effects.add(this);
        }
    }

    @Override
    public void start() {
        // The listener is told only after the emitters have started.
        super.start();
        if (listener != null) {
            listener.onEffectStart();
        }
    }

    @Override
    public void onComplete() {
        // The listener is notified first, because addToPool clears it. The flip is then undone so
        // the next user receives an unflipped effect.
        if (listener != null) {
            listener.onEffectEnd();
        }
        flip(false);
        addToPool();
    }

    /**
     * A null particleFolderName marks an instance built from an atlas, so the request is routed to
     * the matching get overload with this instance's file, atlas or folder, and listener.
     */
    public static PooledParticleEffect get(PooledParticleEffect effect) {
        if (effect.particleFolderName == null) {
            return get(effect.effectFileName, effect.textureAtlasName, effect.hasAtlas, effect.listener);
        }
        return get(effect.effectFileName, effect.particleFolderName, effect.listener);
    }

    /**
     * Opens each atlas once by name and keeps it in atlasMap until clear.
     */
    private static TextureAtlas getAtlas(String name) {
        TextureAtlas atlas = atlasMap.get(name);
        if (atlas == null) {
            atlas = new TextureAtlas(GameAssetManager.assetResolver.resolve(name, false));
            atlasMap.put(name, atlas);
        }
        return atlas;
    }

    /**
     * The image folder is the parent directory of the resolved effect file, and no listener is
     * attached.
     */
    public static PooledParticleEffect get(String atlasFile) {
        FileHandle effectFile = Gdx.files.internal(AssetStorage.getRelativeAssetPath(atlasFile));
        return get(effectFile.path(), effectFile.parent().path(), null);
    }

    public static PooledParticleEffect get(String fileName, String imageFolderName) {
        return get(fileName, imageFolderName, null);
    }

    public static PooledParticleEffect get(String filename, String textureAtlasName, boolean hasAtlas) {
        return get(filename, textureAtlasName, hasAtlas, (IPooledEffectListener) null);
    }

    /**
     * Looks for an atlas beside the effect file before falling back to loose images in the given
     * folder, which then go through loadTexture.
     */
    @Override
    public void loadEmitterImages(FileHandle file) {
        FileHandle effectFile = Gdx.files.internal(effectFileName);
        FileHandle atlasFile = effectFile.parent().child(effectFile.nameWithoutExtension() + ".atlas");
        // First tries an atlas with the same base name as the effect file, for example fire.atlas
        // for fire.p.
        if (TextureAsset.exists(atlasFile.path())) {
            PackedAsset textureAtlasAsset = PackedAsset.get(atlasFile.path());
            textureAtlasAsset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
            textureAtlasAsset.setAsInDisposableAsset();
            textureAtlasAsset.load();
            super.loadEmitterImages(textureAtlasAsset.getTextureAtlas());
        } else {
            // Fall back to an atlas named after the effect's base name (text before the first '_')
            String effectName = effectFile.nameWithoutExtension().split("_")[0];
            atlasFile = effectFile.parent().child(effectName + ".atlas");
            if (TextureAsset.exists(atlasFile.path())) {
                PackedAsset textureAtlasAsset = PackedAsset.get(atlasFile.path());
                textureAtlasAsset.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
                textureAtlasAsset.setAsInDisposableAsset();
                textureAtlasAsset.load();
                super.loadEmitterImages(textureAtlasAsset.getTextureAtlas());
            } else {
                // No atlas was found, so the images are loaded from the folder one texture at a
                // time.
                super.loadEmitterImages(file);
                return;
            }
        }
        setParticleFactory();
    }

    private void setParticleFactory() {
        Array<ParticleEmitter> emitters = getEmitters();
        for (int i = 0; i < emitters.size; ++i) {
        }
    }

    /**
     * Resolves an emitter image to a texture: first from the cached TextureAsset, then the raw
     * file, and finally the default image.
     */
    @Override
	protected Texture loadTexture (FileHandle file) {
        String name = file.path();
        TextureAsset ta = textureAssetMap.get(name);
        // A TextureAsset that fails to load stays in the map, so later requests for that path
        // reach the fallbacks without calling load again.
        if (ta == null) {
            ta = TextureAsset.get(file.path(), false);
            ta.setFilters(AssetConfig.DEFAULT_OPTIMIZATED_FILTER, AssetConfig.DEFAULT_OPTIMIZATED_FILTER);
            ta.setAsInDisposableAsset();
            ta.load();
            textureAssetMap.put(name, ta);
        }
        if (ta.isLoaded()) {
            // The texture comes from the asset's region, so emitters use the whole texture that
            // backs that region.
            return ta.getTextureRegion().getTexture();
        } else if (file.exists()) {
            return super.loadTexture(file);
        } else {
            return super.loadTexture(Gdx.files.internal(defaultParticleImage));
        }
	}

    /**
     * Pops a pooled instance or copies the prototype for fileName. It then reconciles the image
     * folder, resets the emitters and binds the caller's listener and pool key.
     */
    public static PooledParticleEffect get(String fileName, String imageFolderName, IPooledEffectListener listener) {
        PooledParticleEffect effect = null;
        if (pool.containsKey(fileName)) {
            Array<PooledParticleEffect> effects = pool.get(fileName);
            if (effects.size > 0) {
                effect = effects.pop();
            }
        }
        if (effect == null) {
            if (!bootEffects.containsKey(fileName)) {
                bootEffects.put(fileName, new PooledParticleEffect(fileName, imageFolderName));
            }
            effect = new PooledParticleEffect(bootEffects.get(fileName));
        }
        // An instance last set up with a different folder, whether pooled under the same file name
        // or copied from a prototype with a switched path, reloads its images from the requested
        // folder.
        if (!imageFolderName.equals(effect.particleFolderName)) {
            effect.particleFolderName = imageFolderName;
            effect.loadEmitterImages(Gdx.files.internal(imageFolderName));
        }
        // Resets the emitters so a recycled instance restarts from the beginning instead of
        // resuming where it finished.
        effect.reset();
        effect.listener = listener;
        effect.poolKey = fileName;

        return effect;
    }

    /**
     * Atlas variant of get. Prototypes are keyed by file name plus atlas name, for example fire.p
     * and fx.atlas give fire.pfx.atlas, while the pool is keyed by file name alone.
     */
    public static PooledParticleEffect get(String filename, String textureAtlasName, boolean hasAtlas, IPooledEffectListener listener) {
        PooledParticleEffect effect = null;
        if (pool.containsKey(filename)) {
            Array<PooledParticleEffect> effects = pool.get(filename);
            if (effects.size > 0) {
                effect = effects.pop();
            }
        }
        if (effect == null) {
            String key = filename + textureAtlasName;
            if (!bootEffects.containsKey(key)) {
                bootEffects.put(key, new PooledParticleEffect(filename, textureAtlasName, hasAtlas));
            }
            effect = new PooledParticleEffect(bootEffects.get(key));
        }
        // Because the pool ignores the atlas name, a pooled instance may carry another atlas; in
        // that case its images are reloaded from the requested one.
        if (!textureAtlasName.equals(effect.textureAtlasName)) {
            effect.hasAtlas = hasAtlas;
            effect.textureAtlasName = textureAtlasName;
            effect.loadEmitterImages(getAtlas(textureAtlasName));
        }
        effect.reset();
        effect.listener = listener;
        effect.poolKey = filename;

        return effect;
    }

    /**
     * Counts the idle instances across all pool groups; instances currently handed out are not
     * included.
     */
    public static int available() {
        int av = 0;
        for (Array<PooledParticleEffect> effects : pool.values()) {
            av += effects.size;
        }
        return av;
    }

    /**
     * Atlases loaded for effects are disposed. The other maps only release their references.
     */
    public static void clear() {
        // Only the atlases opened by getAtlas are disposed here; the TextureAsset entries and any
        // pooled instances are just dropped.
        for (TextureAtlas atlas : atlasMap.values()) {
            atlas.dispose();
        }
        atlasMap.clear();
        pool.clear();
        bootEffects.clear();
        textureAssetMap.clear();
    }

    public static void onExit() {
        clear();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha, float delta) {
        // parentAlpha is not passed on; the emitters draw at their own alpha.
        super.draw(batch, delta);
    }

    @Override
    public Vector2 getPosition(Vector2 gpos) {
        return gpos.set(position);
    }

    @Override
    public void setPosition(Actor actor) {
        // Centres the effect on the actor, for example an actor at (10, 20) with size 40 by 60
        // gives (30, 50).
        setPosition(actor.getX() + actor.getWidth()/2, actor.getY() + actor.getHeight()/2);
    }

    @Override
    public void setPosition(float x, float y) {
        // Only an actual change is forwarded to the emitters, and the cached copy is updated
        // together with it.
        if (position.x != x || position.y != y) {
            super.setPosition(x, y);
            position.set(x, y);
        }
    }

    @Override
    public void moveBy(float dx, float dy) {
        // Moves relative to the cached position, so it builds on the last setPosition call.
        setPosition(position.x + dx, position.y + dy);
    }

    @Override
    public void flip(boolean flip) {
        // Only a change in state does any work, and only horizontal flipping is applied.
        if (flip != isFlipped) {
            isFlipped = flip;
            for (ParticleEmitter em : getEmitters()) {
                // Emitters marked as behind keep their original orientation.
                if (!em.isBehind()) {
                    em.setFlip(flip, false);
                }
            }
        }
    }

    /**
     * Takes the snapshots on the first call only, so the arrays are sized to the emitter count at
     * that moment and keep the unrotated values.
     */
    private void readOriginal() {
        if (originalAngles == null) {
            originalAngles = new ParticleEmitter.ScaledNumericValue[getEmitters().size];
            originalRotations = new ParticleEmitter.ScaledNumericValue[getEmitters().size];
            originalXOffsets = new ParticleEmitter.RangedNumericValue[getEmitters().size];
            originalYOffsets = new ParticleEmitter.RangedNumericValue[getEmitters().size];
            int i = 0;
            for (ParticleEmitter em : getEmitters()) {
                originalAngles[i] = new ParticleEmitter.ScaledNumericValue();
                originalAngles[i].load(em.getAngle());
                originalRotations[i] = new ParticleEmitter.ScaledNumericValue();
                originalRotations[i].load(em.getRotation());
                originalXOffsets[i] = new ParticleEmitter.RangedNumericValue();
                originalXOffsets[i].load(em.getXOffsetValue());
                originalYOffsets[i] = new ParticleEmitter.RangedNumericValue();
                originalYOffsets[i].load(em.getYOffsetValue());
                i++;
            }
        }
    }

    @Override
    public void setRotation(float degree) {
        setRotation(degree, true);
    }

    /**
     * Sets absolute rotation from the snapshots. For example, at 90 degrees an original angle with
     * low 0..0 and high 45..90 becomes low 90..90 and high 135..180, and an offset of (10, 0)
     * becomes about (0, 10).
     */
    public void setRotation(float degree, boolean rotateMode) {
        // Rotating to the angle already applied returns early and leaves the emitters untouched.
        if (currentRotation == degree) {
            return;
        }
        currentRotation = degree;

        readOriginal();

        int i = 0;
        for (ParticleEmitter em : getEmitters()) {
            ParticleEmitter.ScaledNumericValue on = originalAngles[i];
            em.getAngle().setLow(on.getLowMin() + degree, on.getLowMax() + degree);
            em.getAngle().setHigh(on.getHighMin() + degree, on.getHighMax() + degree);
            // The angle is activated so that the shifted range takes effect even if the file left
            // it inactive.
            em.getAngle().setActive(true);

            // Aligned emitters already turn each particle along its direction, so only non-aligned
            // emitters have their rotation shifted.
            if (!em.isAligned()) {
                ParticleEmitter.ScaledNumericValue orn1 = originalRotations[i];
                em.getRotation().setLow(orn1.getLowMin() + degree, orn1.getLowMax() + degree);
                em.getRotation().setHigh(orn1.getHighMin() + degree, orn1.getHighMax() + degree);
            }
            em.getRotation().setActive(true);

            ParticleEmitter.RangedNumericValue oxn1 = originalXOffsets[i];
            ParticleEmitter.RangedNumericValue oyn1 = originalYOffsets[i];

            // The shared scratch vectors hold the rotated minimum and maximum offsets; tmp and
            // tmp2 are separate objects, so both stay valid until they are written back.
            Vector2 vl = VectorUtils.tmp;
            vl.set(oxn1.getLowMin(), oyn1.getLowMin());
            vl.rotate(degree);

            Vector2 vh = VectorUtils.tmp2;
            // The maximum ends of the x and y ranges are paired into one point and rotated
            // together, the same way as the minimum ends.
            vh.set(oxn1.getLowMax(), oyn1.getLowMax());
            vh.rotate(degree);

            em.getXOffsetValue().setLow(vl.x, vh.x);
            em.getYOffsetValue().setLow(vl.y, vh.y);
            em.getXOffsetValue().setActive(true);
            em.getYOffsetValue().setActive(true);
            i++;
        }
    }

    @Override
    public void setContinous(boolean continous) {
        // Applies the same setting to every emitter.
        for (ParticleEmitter em : getEmitters()) {
            em.setContinuous(continous);
        }
    }

    @Override
    public IPooledEffectListener getListener() {
        return listener;
    }

    public void setListener(IPooledEffectListener listener) {
        this.listener = listener;
    }

    @Override
    public IPooledEffect copy() {
        // Returns a pooled or newly copied instance for the same file and folder or atlas, with
        // the same listener.
        return get(this);
    }

    @Override
    public void setAttached(boolean attached) {
        isAttached = attached;
    }

    @Override
    public boolean isAttached() {
        return isAttached;
    }

    /**
     * Resets each emitter in turn; get calls this on every instance it hands out.
     */
    @Override
    public void reset() {
        for (ParticleEmitter em : getEmitters()) {
            em.reset();
        }
    }

    private static class AtlasParticle extends ParticleEmitter.Particle {
        private TextureAtlas.AtlasRegion region;
        private float originalOffsetX, originalOffsetY;

        public AtlasParticle(TextureAtlas.AtlasSprite sprite) {
            super(sprite);
            region = sprite.getAtlasRegion();
            originalOffsetX = region.offsetX;
            originalOffsetY = region.offsetY;
            this.setRegion(region);
            this.setOrigin(region.originalWidth / 2f, region.originalHeight / 2f);
            int width = region.getRegionWidth();
            int height = region.getRegionHeight();
            if (region.rotate) {
                super.rotate90(true);
                super.setBounds(region.offsetX, region.offsetY, height, width);
            } else {
                super.setBounds(region.offsetX, region.offsetY, width, height);
            }
            this.setColor(1f, 1f, 1f, 1f);
        }

        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x + region.offsetX, y + region.offsetY);
        }

        @Override
        public void setBounds(float x, float y, float width, float height) {
            float widthRatio = width / region.originalWidth;
            float heightRatio = height / region.originalHeight;
            region.offsetX = originalOffsetX * widthRatio;
            region.offsetY = originalOffsetY * heightRatio;
            int packedWidth = region.rotate ? region.packedHeight : region.packedWidth;
            int packedHeight = region.rotate ? region.packedWidth : region.packedHeight;
            super.setBounds(x + region.offsetX, y + region.offsetY, packedWidth * widthRatio, packedHeight * heightRatio);
        }

        @Override
        public void setSize(float width, float height) {
            setBounds(getX(), getY(), width, height);
        }

        @Override
        public void setOrigin(float originX, float originY) {
            super.setOrigin(originX - region.offsetX, originY - region.offsetY);
        }

        @Override
        public void flip(boolean x, boolean y) {
            super.flip(x, y);
            float originX = getOriginX(), originY = getOriginY();
            float oldOriginX = region.offsetX, oldOriginY = region.offsetY;
            float widthRatio = getWidthRatio(), heightRatio = getHeightRatio();
            region.offsetX = originalOffsetX;
            region.offsetY = originalOffsetY;
            region.flip(x, y);
            originalOffsetX = region.offsetX;
            originalOffsetY = region.offsetY;
            region.offsetX *= widthRatio;
            region.offsetY *= heightRatio;
            translate(region.offsetX - oldOriginX, region.offsetY - oldOriginY);
            setOrigin(originX, originY);
        }

        @Override
        public void rotate90(boolean clockwise) {
            super.rotate90(clockwise);
            float originX = getOriginX(), originY = getOriginY();
            float oldOriginX = region.offsetX, oldOriginY = region.offsetY;
            float widthRatio = getWidthRatio(), heightRatio = getHeightRatio();
            if (clockwise) {
                region.offsetX = oldOriginY;
                region.offsetY = region.originalHeight * heightRatio - oldOriginX - region.packedWidth * widthRatio;
            } else {
                region.offsetX = region.originalWidth * widthRatio - oldOriginY - region.packedHeight * heightRatio;
                region.offsetY = oldOriginX;
            }
            translate(region.offsetX - oldOriginX, region.offsetY - oldOriginY);
            setOrigin(originX, originY);
        }

        @Override
        public float getX() {
            return super.getX() - region.offsetX;
        }

        @Override
        public float getY() {
            return super.getY() - region.offsetY;
        }

        @Override
        public float getOriginX() {
            return super.getOriginX() + region.offsetX;
        }

        @Override
        public float getOriginY() {
            return super.getOriginY() + region.offsetY;
        }

        @Override
        public float getWidth() {
            return super.getWidth() / region.getRotatedPackedWidth() * region.originalWidth;
        }

        @Override
        public float getHeight() {
            return super.getHeight() / region.getRotatedPackedHeight() * region.originalHeight;
        }

        public float getWidthRatio() {
            return super.getWidth() / region.getRotatedPackedWidth();
        }

        public float getHeightRatio() {
            return super.getHeight() / region.getRotatedPackedHeight();
        }
    }
}
