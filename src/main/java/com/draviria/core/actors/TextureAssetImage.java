/*
 * Shows a TextureAsset as a scene2d Image, drawing whichever asset is currently loaded: the
 * requested asset once it is ready, otherwise an optional fallback, with periodic reloads of a
 * request that failed or is still downloading. Each draw in which the backed asset differs from
 * the requested one runs checkBackedAsset. A successful switch goes through setBackedAsset and
 * loadAsset, which pick the drawable registered for that asset's drawable type, reset it and redo
 * the layout. Drawing can be deferred: when delayed and marked, draw only caches batch state and
 * delayedDraw replays it through textureDraw. Input goes through click listeners from one static
 * pool, attached by fire and returned by onTouchUp.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.drawables.AnimationDrawable;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.SkeletalDrawable;
import com.draviria.core.drawables.SpriteDrawable;
import com.draviria.core.shaders.BaseShaderEffectHelper;
import com.draviria.core.shaders.ShaderEffectsLoader;
import com.draviria.core.ui.basic.CachedDrawData;
import com.draviria.core.ui.basic.IDelayedDrawActor;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.utility.ActorUtility;
import com.draviria.core.utility.Utility;

import java.util.HashMap;

public class TextureAssetImage extends Image implements ITouchListener, IDelayedDrawActor {

    /**
     * Shared by every instance: starts with room for 5 listeners and keeps at most 10 freed ones
     * for reuse.
     */
    private static TextureAssetImageListenerPool ListenerPool = new TextureAssetImageListenerPool(5, 10);
    protected BaseShaderEffectHelper shaderHelper = null;
    protected boolean isFlipped = false;
    /**
     * Reset to -1 by loadAsset each time a new backed asset is loaded; otherwise changed only
     * through the setters.
     */
    protected float offsetX, offsetY;
    /**
     * One drawable per drawable type, so the asset and its fallback keep separate drawables when
     * their types differ and share one entry when the types match.
     */
    protected HashMap<TextureAsset.BaseAssetDrawableType, BaseAssetDrawable> assetDrawables;
    public EventListener eventListener;
    public boolean isTransform = false;
    public static final int DEFAULT_ALIGNMENT = 5;
    /**
     * Starts above the default refresh time of 5 seconds, so the first retry in checkBackedAsset
     * reloads at once instead of waiting a full interval.
     */
    protected float timeSinceLastRefreshTry = 6f;
    /**
     * asset is the requested asset, backedAsset the one actually drawn, and fallbackAsset the one
     * drawn while the request has failed or is still downloading.
     */
    private TextureAsset asset, backedAsset, fallbackAsset;
    private CachedDrawData cachedDrawData = null;
    /**
     * Allocated on first use by isWithin and reused afterwards.
     */
    private Vector2 tmp;
    /**
     * tryLoadingActualAsset comes from the constructors' refresh flag and enables the periodic
     * reloads in checkBackedAsset.
     */
    private boolean tryLoadingActualAsset = false, isDelayed = false;
    private IAnimationListener animationListner = null;
    /**
     * isHidden takes priority over visibility and touchability: both setters check it, so a hidden
     * image can't be shown or made touchable until setHidden(false).
     */
    private boolean isHidden = false, isAnimating = true, tileable = false, pausable = true;
    private Scaling scaling = null;
    /**
     * layer is kept in the range 0 to 2 by setDrawLayer.
     */
    private int align = DEFAULT_ALIGNMENT, layer = 2;
    private boolean isMarkedForDelayedDraw = false;

    public TextureAssetImage() {
        super();
        assetDrawables = new HashMap<TextureAsset.BaseAssetDrawableType, BaseAssetDrawable>(1);
        this.setAlign(getAlignment());
    }

    public void setupShader(SpriteBatch batch, ShaderEffectsLoader.ShaderEffect shaderEffect, float level) {
        // Builds a new helper only when there is none or the effect name differs, ignoring case;
        // on an exception the previous helper, possibly null, is kept.
        if (shaderHelper == null || !shaderHelper.getShaderBaseName().equalsIgnoreCase(shaderEffect.name())) {
            try {
                shaderHelper = ShaderEffectsLoader.getInstance(batch).getShaderEffectHelper(null, shaderEffect, level, null);
            } catch (Exception e) {
            }
        }
    }

    protected void setupShader(SpriteBatch batch, String baseName, float level) {
        // Same rule as the overload above, but compares through baseName, so baseName must not be
        // null.
        if (shaderHelper == null || !baseName.equalsIgnoreCase(shaderHelper.getShaderBaseName())) {
            try {
                shaderHelper = ShaderEffectsLoader.getInstance(batch).getShaderEffectHelper(null, baseName, level, null);
            } catch (Exception e) {
            }
        }
    }

    public void setScaling(Scaling scaling) {
        // Stored here as well because getScaling returns this field.
        this.scaling = scaling;
        super.setScaling(scaling);
    }

    public Scaling getScaling() {
        return scaling;
    }

    public void setAlign(int align) {
        super.setAlign(align);
        this.align = align;
    }

    public int getAlign() {
        return align;
    }

    /**
     * With no explicit drawable, an entry already registered for the asset's type is kept;
     * otherwise the current drawable is reused if its type matches, else a default drawable is
     * built for the asset.
     */
    protected void setAssetDrawable(TextureAsset asset, BaseAssetDrawable assetDrawable) {
        if (assetDrawable == null) {
            if (assetDrawables.get(asset.getDrawableType()) != null) {
                return;
            } else if (getDrawable() != null && asset.getDrawableType() != getDrawable().getBaseAssetDrawableType()) {
                assetDrawable = BaseAssetDrawable.getDefaultDrawable(asset);
            } else if (getDrawable() != null) {
                assetDrawable = getDrawable();
            } else {
                assetDrawable = BaseAssetDrawable.getDefaultDrawable(asset);
            }

        }
        assetDrawables.put(asset.getDrawableType(), assetDrawable);

    }

    public TextureAssetImage(BaseUiAsset baseUiAsset) {
        // The TextureAsset constructor sets the asset's own size first; the UI asset's width and
        // height then replace it.
        this(baseUiAsset.getAsset());
        this.setWidth(baseUiAsset.getWidth());
        this.setHeight(baseUiAsset.getHeight());
    }

    public TextureAssetImage(TextureAsset asset) {
        this(asset, null, false);
        this.setWidth(asset.getWidth());
        this.setHeight(asset.getHeight());
    }

    public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean refresh) {
        // Defaults: stretch scaling, align -1 (resolved through getAlignment), no name and backed
        // loading.
        this(asset, fallbackAsset, refresh, Scaling.stretch, -1, null, true);
    }

    public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean refresh,
                             BaseAssetDrawable assetDrawable, BaseAssetDrawable fallbackAssetDrawable) {
        this(asset, fallbackAsset, refresh, Scaling.stretch, -1, null, true, assetDrawable, fallbackAssetDrawable);
    }

    public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean refresh, Scaling scaling, String name) {
        this(asset, fallbackAsset, refresh, scaling, -1, name, true);
    }

    public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean refresh,
                             Scaling scaling, int align, String name) {
        this(asset, fallbackAsset, refresh, scaling, align, name, true);

    }

    public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean refresh,
                             Scaling scaling, int align, String name, boolean backed) {
        this(asset, fallbackAsset, refresh, scaling, align, name, backed, null);
    }

    public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean refresh,
                             Scaling scaling, int align, String name, boolean backed, BaseAssetDrawable assetDrawable) {
        // The same drawable is offered for both the asset and the fallback.
        this(asset, fallbackAsset, refresh, scaling, align, name, backed, assetDrawable, assetDrawable);
    }

    public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean refresh,
                             Scaling scaling, int align, String name, boolean backed,
                             BaseAssetDrawable assetDrawable, BaseAssetDrawable fallbackAssetDrawable) {
        // Starts with no drawable; loadAsset installs one once a backed asset is loaded.
        super(null, scaling);
        assetDrawables = new HashMap<TextureAsset.BaseAssetDrawableType, BaseAssetDrawable>(1);
        setName(name);
        if (asset != null && assetDrawable == null) {
            assetDrawable = BaseAssetDrawable.getDefaultDrawable(asset);
        }
        if (fallbackAsset != null && fallbackAssetDrawable == null) {
            // asset must be non-null here whenever a fallback is given without its own drawable.
            // When both types match, the fallback shares the asset's drawable so both map to one
            // entry.
            if (fallbackAsset.getDrawableType() == asset.getDrawableType()) {
                fallbackAssetDrawable = assetDrawable;
            } else {
                fallbackAssetDrawable = BaseAssetDrawable.getDefaultDrawable(fallbackAsset);
            }
        }
        // Registers the fallback first, then the asset; if the asset is already loaded, loadAsset
        // runs right away through setBackedAsset.
        this.setAsset(asset, fallbackAsset, backed, assetDrawable, fallbackAssetDrawable);
        // A negative align means "use getAlignment", which subclasses can override.
        if (align < 0) {
            this.setAlign(getAlignment());
        } else {
            this.setAlign(align);
        }
        tryLoadingActualAsset = refresh;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
        // Visibility and touchability are both driven from the flag, so unhiding restores a
        // visible, touchable image.
        setVisible(this.isHidden ? false : true);
        setTouchable(this.isHidden ? Touchable.disabled : Touchable.enabled);
    }

    @Override
    public void setTouchable(Touchable touchable) {
        // While hidden, every request is turned into disabled.
        super.setTouchable(isHidden ? Touchable.disabled : touchable);
    }

    public boolean isHidden() {
        return isHidden;
    }

    /**
     * Takes coordinates in the parent's system and calls hit with touchable false, so touchability
     * is ignored but transparent pixels still count as outside.
     */
    public boolean isWithin(float screenX, float screenY) {
        if (tmp == null) {
            tmp = new Vector2();
        }
        tmp.set(screenX, screenY);
        parentToLocalCoordinates(tmp);
        return hit(tmp.x, tmp.y, false) != null;
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible && !isHidden);
    }

    public void debug(Color color) {
        Utility.getMainGame().debug(this, color);
    }

    public BaseShaderEffectHelper getShaderHelper() {
        return shaderHelper;
    }

    /**
     * Packed and sprite assets report 0; other backed assets give original height minus bottom
     * offset, e.g. 200 and 30 give 170. With no backed asset the result is 0.
     */
    public float getVerticalDisplacement() {
        float heightOffSet = 0;
        if (backedAsset != null) {
            if (backedAsset instanceof PackedAsset || backedAsset instanceof SpriteAsset) {
                return 0;
            } else {
                heightOffSet = (backedAsset.getOriginalHeight() - backedAsset.getBottomOffset());
            }
        }
        return heightOffSet;
    }

    public float getHorizontalDisplacement() {
        if (backedAsset != null) {
            if (backedAsset instanceof PackedAsset || backedAsset instanceof SpriteAsset) {
                return 0;
            } else {
                // Left offset minus the space right of the right offset: left 10, width 100, right
                // 80 gives 10 - 20 = -10, and the sign is reversed to 10 when flipped.
                int difference = backedAsset.getLeftOffset()
                        - (backedAsset.getOriginalWidth() - backedAsset.getRightOffset());
                if (isFlipped) {
                    return -difference;
                } else {
                    return difference;
                }
            }
        }
        return 0;
    }

    public float getLeftDisplacement() {
        if (backedAsset != null) {
            return backedAsset.getLeftOffset();
        }
        return 0;
    }

    public float getRightDisplacement() {
        if (backedAsset != null) {
            return backedAsset.getRightOffset();
        }
        return 0;
    }

    public void flip() {
        // Only the flag and the drawable's notice change here; the mirroring itself is applied in
        // textureDraw.
        isFlipped = !isFlipped;
        if (getDrawable() != null) {
            getDrawable().onFlip();
        }
    }

    /**
     * The drawable is asked first, then the backed asset; with neither, every pixel counts as
     * opaque.
     */
    protected boolean isTransparent(int x, int y) {
        if (getDrawable() != null) {
            return getDrawable().isTransparent(x, y, isFlipped);
        } else if (backedAsset != null) {
            return backedAsset.isTransparent(x, y, isFlipped);
        } else {
            return false;
        }

    }

    public void pause() {
        // In edit mode the animation stops even when the image isn't pausable.
        if (pausable || Utility.getMainGame().isEditMode()) {
            setAnimating(false);
        }
    }

    public void setPausable(boolean pausable) {
        this.pausable = pausable;
    }

    public void resume() {
        // In edit mode resume keeps the animation stopped.
        setAnimating(!Utility.getMainGame().isEditMode());
    }

    protected boolean setBackedAsset(TextureAsset asset) {
        // Switches only to a different asset that is already loaded, and returns whether it
        // switched. When the requested asset itself becomes backed, the fallback is dropped, so
        // later checks can't revert to it.
        if (asset != null && backedAsset != asset && asset.isLoaded()) {
            backedAsset = asset;
            loadAsset();
            if (asset.equals(this.asset)) {
                fallbackAsset = null;
            }
            return true;
        } else {
            return false;
        }
    }

    protected float getAssetRefreshTime() {
        // Seconds between reload attempts in checkBackedAsset; subclasses can change it.
        return 5f;
    }

    public TextureAsset getBackedAsset() {
        return backedAsset;
    }

    public void clearBackedAsset() {
        // With backedAsset null, the next textureDraw differs from asset and so runs
        // checkBackedAsset again.
        backedAsset = null;
    }

    public void delete() {
        remove();
    }

    public void setAsset(TextureAsset asset) {
        setAsset(asset, true, null);
    }

    public void setAsset(TextureAsset asset, BaseAssetDrawable drawable) {
        setAsset(asset, true, drawable);
    }

    public void setAsset(TextureAsset asset, boolean withBacked, BaseAssetDrawable drawable) {
        // A null asset is ignored. An equal asset is ignored too, together with any drawable
        // passed with it.
        if (asset == null) {
            return;
        }
        if (this.asset == null || !this.asset.equals(asset)) {
            this.asset = asset;
            setAssetDrawable(asset, drawable);
            // Without backing, the asset is only registered; the check in textureDraw switches to
            // it later.
            if (withBacked) {
                setBackedAsset(this.asset);
            }
        }
    }

    public void setAsset(TextureAsset asset, TextureAsset fallbackAsset) {
        setAsset(asset, fallbackAsset, true, null, null);
    }

    public void setAsset(TextureAsset asset, TextureAsset fallbackAsset, boolean withBacked,
                         BaseAssetDrawable assetDrawable, BaseAssetDrawable fallbackDrawable) {
        // True when a fallback is added, replaced or cleared. Clearing it to null leaves its
        // drawable entry in the map.
        if (this.fallbackAsset == null && fallbackAsset != null || this.fallbackAsset != null
                && !this.fallbackAsset.equals(fallbackAsset)) {
            this.fallbackAsset = fallbackAsset;
            if (fallbackAsset != null) {
                setAssetDrawable(fallbackAsset, fallbackDrawable);
            }
        }
        setAsset(asset, withBacked, assetDrawable);
    }


    public TextureAsset getAsset() {
        return asset;
    }

    public TextureAsset getFallbackAsset() {
        return fallbackAsset;
    }

    public boolean isActualAsset() {
        return (backedAsset != null && backedAsset == getAsset());
    }

    public void setDrawable(BaseAssetDrawable drawable) {
        setDrawable(drawable, true);
    }

    public void setDrawable(BaseAssetDrawable drawable, boolean forAll) {
        if (!assetDrawables.isEmpty()) {
            // forAll writes the drawable under every registered type. Otherwise only the backed
            // asset's type changes, so backedAsset must be set whenever the map isn't empty.
            if (forAll) {
                for (TextureAsset.BaseAssetDrawableType assetType : assetDrawables.keySet()) {
                    assetDrawables.put(assetType, drawable);
                }
            } else if (assetDrawables.get(backedAsset.getDrawableType()) != drawable) {
                assetDrawables.put(backedAsset.getDrawableType(), drawable);
            }
        }
        if (drawable != null) {
            // reset receives this image and the current backed asset, so backedAsset should be
            // assigned before this call, as setBackedAsset does.
            drawable.reset(this, backedAsset);
        }
        super.setDrawable(drawable);
    }

    /**
     * Requires a backed asset with a drawable registered for its type; when not tileable that
     * drawable must be non-null, since onLoadAsset is called on it.
     */
    public void loadAsset() {
        offsetX = -1;
        offsetY = -1;
        setDrawable(assetDrawables.get(backedAsset.getDrawableType()), false);
        if (!tileable) {
            getDrawable().onLoadAsset();
        }

        // The hierarchy is invalidated and laid out before afterLoadAsset, so the hook sees the
        // new drawable's sizes.
        invalidateHierarchy();
        layout();
        afterLoadAsset();
    }

    protected void afterLoadAsset() {

    }

    public boolean isFlipped() {
        return isFlipped;
    }

    public void setAnimationListener(IAnimationListener animationListner) {
        this.animationListner = animationListner;
    }

    public IAnimationListener getAnimationListner() {
        return animationListner;
    }

    public void checkBackedAsset() {
        // While the request has failed or is downloading: if the fallback is already drawn, retry
        // reloading when enabled; otherwise switch to the fallback if there is one. Once the
        // request is neither, setBackedAsset switches to it, but only when it reports loaded.
        if (this.asset.hasFailed() || this.asset.isDownloading()) {
            if (backedAsset == fallbackAsset) {
                if (tryLoadingActualAsset) {
                    // The counter advances by CoreConfig.deltaTime on each call, i.e. each draw
                    // here. At 1/60 s per frame and a 5 s interval, a reload happens about every
                    // 300 frames after the first one.
                    if (timeSinceLastRefreshTry > getAssetRefreshTime()) {
                        this.asset.reload();
                        timeSinceLastRefreshTry = 0;
                    } else {
                        timeSinceLastRefreshTry += CoreConfig.deltaTime;
                    }
                }
            } else {
                if (fallbackAsset != null) {
                    setBackedAsset(fallbackAsset);
                }
            }

        } else {
            setBackedAsset(this.asset);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Drawable time advances only while the backed asset passes isLoadedAvoidLoad, so an
        // unloaded image keeps its animation time.
        if (backedAsset != null && backedAsset.isLoadedAvoidLoad()) {
            BaseAssetDrawable drawable = getDrawable();
            if (drawable != null) {
                drawable.updateDeltaTime(delta);
            }
        }
    }

    @Override
    public int getDrawLayer() {
        return layer;
    }

    @Override
    public void setDrawLayer(int layer) {
        // Values outside 0..2 are clamped: 5 becomes 2 and -1 becomes 0.
        if (layer > 2) {
            this.layer = 2;
        } else if (layer < 0) {
            this.layer = 0;
        } else {
            this.layer = layer;
        }

    }

    @Override
    public void setDelayed(boolean isDelayed) {
        // The cache is created on first use and kept when delaying is later turned off.
        if (isDelayed && cachedDrawData == null) {
            cachedDrawData = new CachedDrawData(this);
        }
        this.isDelayed = isDelayed;
    }

    @Override
    public boolean isMarkedForDelayedDraw() {
        return isMarkedForDelayedDraw;
    }

    @Override
    public void markForDelayedDraw(boolean isMarkedForDraw) {
        isMarkedForDelayedDraw = isMarkedForDraw;
    }

    @Override
    public void delayedDraw(SpriteBatch batch) {
        // Replays the batch state and alpha that draw cached, draws, then puts the batch back to
        // its previous state.
        if (isDelayed && isMarkedForDelayedDraw) {
            float parentAlpha = cachedDrawData.restoreCachedData(batch);
            textureDraw(batch, parentAlpha);
            cachedDrawData.restoreToOldState(batch);
        }
    }

    @Override
    public void setColor(Color color) {
        getColor().clamp();
        super.setColor(color);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        getColor().clamp();
        super.setColor(r, g, b, a);
    }

    /**
     * Caches the draw data when marked for delayed drawing, otherwise draws through
     * {@link #textureDraw(com.badlogic.gdx.graphics.g2d.SpriteBatch, float)}.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // While delayed and marked, nothing is drawn here; only the state needed by delayedDraw is
        // cached.
        if (isDelayed && isMarkedForDelayedDraw) {
            cachedDrawData.cacheData(batch, parentAlpha);
            return;
        }
        textureDraw(batch, parentAlpha);
    }

    protected void preSetShader() {
    }

    public void textureDraw(SpriteBatch batch, float parentAlpha) {
        // Runs whenever the drawn asset isn't the requested one, including when nothing is backed
        // yet.
        if (backedAsset != asset) {
            checkBackedAsset();
        }
        // Nothing is drawn until a backed asset reports loaded; the shader helper, if enabled,
        // wraps the draw with preDraw and postDraw.
        if (backedAsset != null && backedAsset.isLoaded()) {
            BaseAssetDrawable drawable = getDrawable();
            if (shaderHelper != null && shaderHelper.isShaderEnabled()) {
                shaderHelper.preDraw(batch, parentAlpha);
                preSetShader();
            }
            if (isFlipped) {
                // validate first so layout is current, then flip the drawable horizontally around
                // super.draw with the same call before and after.
                validate();
                drawable.flip(isFlipped, false);
                super.draw(batch, parentAlpha);
                drawable.flip(isFlipped, false);
            } else {
                super.draw(batch, parentAlpha);
            }
            if (shaderHelper != null && shaderHelper.isShaderEnabled()) {
                shaderHelper.postDraw(batch, parentAlpha);
            }

        }
    }


    /**
     * Returns the registered drawable for the type, or builds a new default one without
     * registering it.
     */
    public BaseAssetDrawable getDefaultDrawable(TextureAsset asset) {
        if (assetDrawables.containsKey(asset.getDrawableType())) {
            return assetDrawables.get(asset.getDrawableType());
        }
        return BaseAssetDrawable.getDefaultDrawable(asset);
    }

    /**
     * Returns false for a null drawable; otherwise passes on whatever updateDeltaTime reports.
     */
    protected boolean updateDelta(BaseAssetDrawable drawable, float deltaTime) {
        boolean isChanged = false;
        if (drawable != null) {
            isChanged = drawable.updateDeltaTime(deltaTime);
        }
        return isChanged;
    }

    public int getAlignment() {
        return DEFAULT_ALIGNMENT;
    }

    public void layout() {
        // The drawable is laid out before Image.layout, so the image's sizes come from the
        // drawable's updated state.
        if (getDrawable() != null) {
            getDrawable().layout();
        }
        super.layout();
    }

    /**
     * Unlike setDrawable, this leaves assetDrawables unchanged and skips reset.
     */
    public void setDrawableAndLayout(BaseAssetDrawable drawable) {
        if (drawable != null) {
            drawable.layout();
        }
        super.setDrawable(drawable);
        super.layout();
    }

    public TextureRegion getRegion() {
        if (getDrawable() != null) {
            // Works only when the drawable is a TextureRegionDrawable; any other drawable type
            // throws ClassCastException.
            return ((TextureRegionDrawable) getDrawable()).getRegion();
        }
        return null;
    }

    public void fade() {
        // Alpha only; fadeIn restores it to 1 but leaves the RGB from darken unchanged.
        getColor().a = 0.5f;
    }

    public void darken(){
        getColor().r = 0.6f;
        getColor().g = 0.6f;
        getColor().b = 0.6f;
    }



    public void fade( float val) {
        getColor().a = val;
    }

    public void fadeIn() {
        getColor().a = 1f;
    }

    public boolean isFallBackAssetActive() {
        // True while the drawn asset is the fallback and not also the requested asset.
        return backedAsset == fallbackAsset && backedAsset != asset;
    }


    public void setInputListener(EventListener eventListener) {
        // Does nothing when the same listener is passed; otherwise the old one is detached before
        // the new one is added.
        if (this.eventListener != eventListener) {
            if (this.eventListener != null) {
                removeListener(this.eventListener);
            }
            this.eventListener = eventListener;
            if (this.eventListener != null) {
                addListener(this.eventListener);
            }
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Touch-aware hits are refused unless touchable is exactly enabled.
        if (touchable && this.getTouchable() != Touchable.enabled) {
            return null;
        }
        Actor actor = super.hit(x, y, touchable);
        // A hit on a transparent pixel counts as a miss. A skeletal drawable gets its own check
        // only when the bounds test missed, not when the pixel is transparent.
        if (actor == null || isTransparent((int) x, (int) y)) {
            if (actor == null && getDrawable() instanceof SkeletalDrawable && ((SkeletalDrawable) getDrawable()).hit(x, y)) {
                return this;
            }

            return null;
        }
        return actor;
    }

    public void onEffectComplete() {

    }

    public void resetInputListener() {

    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The listener is detached and returned to the pool after each release. A listener that
        // isn't a pooled click listener fails the cast, and any failure here is rethrown with the
        // image's name and asset.
        removeListener(eventListener);
        if (eventListener != null) {
            try {
                ListenerPool.free((TextureAssetImageClickListener) eventListener);
            } catch (Exception e) {
                Gdx.app.debug("Listener free exception", getName() + ":" + getAsset());
                e.printStackTrace();
                throw new RuntimeException("Listener free exception" + getName() + ":" + getAsset());
            }
            eventListener = null;
        }

    }

    @Override
    public void onTap(InputEvent event, float x, float y, int count) {
        Utility.getMainGame().logInfo("Actor clicked : " + this);
    }

    public void onRightClick() {
        Utility.getMainGame().logInfo("Actor Right clicked : " + this);
    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {

    }

    public void setTileable(boolean tileable) {
        this.tileable = tileable;
    }

    public boolean handleTouchDrag() {
        return true;
    }

    public boolean isLoaded() {
        if (backedAsset == null) {
            return false;
        }
        return backedAsset.isLoaded();
    }

    public void unLoad() {
        boolean isAnimation;
        if (getDrawable() instanceof BaseAssetDrawable) {
            BaseAssetDrawable drawable = getDrawable();
            isAnimation = drawable.isAnimation();
        } else {
            isAnimation = false;
        }
        // Only animation assets are unloaded. Clearing backedAsset makes the next draw run
        // checkBackedAsset again; the per-type entries are kept so the next load can use them.
        if (backedAsset != null && isAnimation) {
            backedAsset.unload();
        }

        backedAsset = null;
        // Image.setDrawable is called directly so the null isn't written into assetDrawables and
        // no reset runs.
        super.setDrawable(null);
    }

    public boolean isAnimationOver() {
        if (getDrawable() == null) {
            return false;
        }
        return getDrawable().isAnimationOver();
    }

    public void playAnimation() {
        // Restarts from time 0; like the other state-time methods, it requires the drawable to be
        // a SpriteDrawable.
        setStateTime(0);
    }

    protected float getStateTime() {
        return ((SpriteDrawable) getDrawable()).getStateTime();
    }

    protected void setStateTime(float time) {
        ((SpriteDrawable) getDrawable()).setStateTime(time);
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    protected void setIsAnimating(boolean animating) {
        isAnimating = animating;
    }

    public void setAnimating(boolean animating) {
        isAnimating = animating;
    }

    public TextureAtlas.AtlasRegion getLastFrame() {
        return ((SpriteDrawable) getDrawable()).getLastFrame();
    }

    public void setLastFrame(TextureAtlas.AtlasRegion frame) {
        // The cast runs before the null check, so a drawable of another type throws, while null is
        // skipped.
        SpriteDrawable drawable = ((SpriteDrawable) getDrawable());
        if (drawable != null) {
            drawable.setLastFrame(frame);
        }
    }

    public BaseAssetDrawable getDrawable() {
        return (BaseAssetDrawable) super.getDrawable();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void animationFrameCompleted(int frame) {
        if (animationListner != null) {
            animationListner.onAnimationFrameComplete(frame);
        }
    }

    public void animationCompleted() {
        if (animationListner != null) {
            animationListner.onAnimationComplete();
        }
    }

    public Action addAction(Action action, ActionCompleteListener listener) {
        // With a listener, the action is wrapped in a sequence whose second step notifies it, so
        // it fires only after the action finishes. The returned sequence, not the original action,
        // is what is attached.
        if (listener == null) {
            super.addAction(action);
            return action;
        }
        SequenceAction catchAction = Actions.sequence(action, Actions.action(ActionWithCompleteListener.class)
                .initialize(listener));
        super.addAction(catchAction);
        return catchAction;
    }

    public boolean getLooping() {
        if (getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = ((AnimationDrawable) getDrawable());
            if (drawable == null) {
                return false;
            }
            return drawable.isLooping();
        }
        return false;
    }

    public void setLooping(boolean isLooping) {
        if (getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = ((AnimationDrawable) getDrawable());
            if (drawable == null) {
                return;
            }
            drawable.setLooping(isLooping);
        }
    }

    public void setAnimation(String animation, boolean loop) {
        SkeletalDrawable drawable = ((SkeletalDrawable) getDrawable());
        // Before a drawable exists, the name is stored on the asset, which must be a
        // SkeletalAsset; the loop flag isn't stored then.
        if (drawable == null) {
            ((SkeletalAsset) asset).setAnimationName(animation);
        } else {
            drawable.setAnimation(animation, loop);
        }
    }

    @Override
    public boolean fire(Event event) {
        // Every event except enter and exit takes a click listener from the shared pool, binds it
        // to this image and swaps it in through setInputListener. The previous listener is removed
        // from the actor here; a pooled listener goes back to the pool only through onTouchUp.
        // Non-input events are fired without one.
        InputEvent.Type type = event instanceof InputEvent ? ((InputEvent) event).getType() : null;
        if (type != null && type != InputEvent.Type.enter && type != InputEvent.Type.exit) {
            TextureAssetImageClickListener clickListener = ListenerPool.obtain();
            clickListener.setImageActor(this);
            setInputListener(clickListener);
        }
        return super.fire(event);
    }

    /**
     * Fires the event without attaching a pooled click listener.
     * @param event to fire
     */
    public boolean explicitEventFire(Event event) {
        return super.fire(event);
    }


    public Vector2 toScreenCoordinates(RelativePosition relativePosition, Vector2 coordinates) {
        // Fills the passed vector in place. RIGHTCENTER on a 100 x 40 image at image position (10,
        // 5) gives local (110, 25) before conversion. TOPRIGHT uses the actor's size instead of
        // the image's, and any unlisted position gives bottom centre.
        return toScreenCoordinates(getRelativeCoordinates(relativePosition, coordinates));
    }

    private Vector2 getRelativeCoordinates(RelativePosition relativePosition, Vector2 coordinates) {
        switch (relativePosition) {
            case BOTTOMLEFT:
                coordinates.set(0, 0);
                break;
            case TOPRIGHT:
                coordinates.set(getWidth(), getHeight());
                break;
            case RIGHT:
            case RIGHTCENTER:
                coordinates.set(getImageWidth(), getImageHeight() / 2f);
                break;
            case LEFT:
            case LEFTCENTER:
                coordinates.set(0, getImageHeight() / 2f);
                break;
            case TOP:
            case TOPCENTER:
                coordinates.set(getImageWidth() / 2f, getImageHeight());
                break;
            default:
                coordinates.set(getImageWidth() / 2f, 0);
        }
        coordinates.add(getImageX(), getImageY());
        return coordinates;
    }

    public Vector2 toScreenCoordinates(Vector2 coordinates) {
        // Needs the actor to be on a stage; converts local to stage coordinates, then to screen
        // coordinates with the batch transform.
        ActorUtility.localToStageCoordinates(this, coordinates);
        this.getStage().toScreenCoordinates(coordinates, this.getStage().getSpriteBatch().getTransformMatrix());
        return coordinates;
    }

    public void checkTransForm() {
        // Any scale other than 1 or any rotation sets the flag, e.g. scale 1 with rotation 90
        // gives true.
        isTransform = getScaleX() != 1 || getScaleY() != 1 || getRotation() != 0;
    }

    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        checkTransForm();
    }

    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        checkTransForm();
    }

    public void setRotation(float rotation) {
        super.setRotation(rotation);
        checkTransForm();
    }

    /**
     * free only delegates; freeing goes through Pool, which calls reset on the Poolable listener.
     */
    public static class TextureAssetImageListenerPool extends Pool<TextureAssetImageClickListener> {

        public TextureAssetImageListenerPool(int initialCapacity, int max) {
            super(initialCapacity, max);
        }

        @Override
        protected TextureAssetImageClickListener newObject() {
            return new TextureAssetImageClickListener();
        }

        @Override
        public void free(TextureAssetImageClickListener clickListener) {
            super.free(clickListener);
        }
    }

    /**
     * Bound to one image between obtain and reset; with no image bound, every callback returns
     * early.
     */
    public static class TextureAssetImageClickListener extends ClickListener implements Pool.Poolable {
        private TextureAssetImage imageActor = null;

        public void setImageActor(TextureAssetImage imageActor) {
            this.imageActor = imageActor;
        }

        /**
         * Set by touchDown and touchUp so that clicked can tell which button was released.
         */
        int buttonPressed = -1;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (imageActor == null) {
                return false;
            }
            buttonPressed = button;
            if (imageActor != null) {
                // Both the image and ClickListener must accept the press; when the image refuses,
                // ClickListener.touchDown isn't called.
                return imageActor.onTouchDown(event, x, y, pointer, button) && super.touchDown(event, x, y, pointer, button);
            } else if (super.touchDown(event, x, y, pointer, button)) {
                return true;
            }
            return false;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if (imageActor == null) {
                return;
            }
            super.touchDragged(event, x, y, pointer);
            if (imageActor != null) {
                imageActor.onTouchDragged(event, x, y, pointer);
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (imageActor == null) {
                return;
            }
            buttonPressed = button;
            // ClickListener.touchUp may call clicked, so it must run before onTouchUp, which frees
            // this listener and clears imageActor through reset.
            super.touchUp(event, x, y, pointer, button);
            if (imageActor != null) {
                imageActor.onTouchUp(event, x, y, pointer, button);
            }
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (imageActor == null) {
                return;
            }
            // Button 1 is the right mouse button
            if (Gdx.app.getType() == Application.ApplicationType.Desktop && buttonPressed == 1) {
                imageActor.onRightClick();
            } else {
                // getTapCount is ClickListener's count of quick successive taps.
                imageActor.onTap(event, x, y, getTapCount());
            }

        }

        @Override
        public void reset() {
            // Clears the image binding and the recorded button so a reused listener starts
            // unbound.
            imageActor = null;
            buttonPressed = -1;
        }
    }

}
