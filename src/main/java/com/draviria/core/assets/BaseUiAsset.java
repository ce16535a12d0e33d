/*
 * Wraps a TextureAsset for UI drawing and caches at most one drawable per DrawableType, keyed by
 * the type's ordinal. Constructors get the asset from TextureAsset or PackedAsset and apply the UI
 * texture filters from AssetConfig. getDrawable builds plain drawables lazily through
 * DrawableType. The nine-patch, tiled nine-patch and unbound variants take parameters, so their
 * getters first replace the cached entry when the parameters differ and then return it through
 * getDrawable. The texture region is loaded only when it is first needed.
 */
package com.draviria.core.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.drawables.CoreTextureRegionDrawable;
import com.draviria.core.drawables.CoreTiledNinePatchDrawable;
import com.draviria.core.drawables.DrawableType;
import com.draviria.core.drawables.UnboundTextureRegionDrawable;

public class BaseUiAsset {

    /**
     * Used by getDrawable() with no argument; setDefaultDrawableClass changes it for later calls.
     */
    protected   Class<? extends CoreDrawable> defaultDrawableClazz = CoreTextureRegionDrawable.class;

    /**
     * Each key is a DrawableType ordinal, so a new drawable of the same type replaces the old one.
     */
    IntMap<CoreDrawable> drawables = new IntMap<CoreDrawable>(1);

    protected TextureAsset asset;

    public BaseUiAsset(TextureAsset asset) {
        this.asset = asset;
        // The asset must be non-null, since its filters are set at once.
        this.asset.setFilters(AssetConfig.defaultUIMinTextureFilter,AssetConfig.defaultUIMagTextureFilter);
    }

    public BaseUiAsset(String assetPath, int width, int height, int x, int y, boolean createIndie) {
        this(TextureAsset.get(assetPath, width, height, x, y, createIndie));
    }

    public BaseUiAsset(String pPackPath, String packedImageName) {
        this(PackedAsset.get(pPackPath, packedImageName));
    }

    public BaseUiAsset(String pPackPath, String packedImageName, int width, int height) {
        this(PackedAsset.get(pPackPath, packedImageName, width, height));
    }

    public BaseUiAsset(String pPackPath, String packedImageName, int width, int height, boolean fitToGrid) {
        this(PackedAsset.get(pPackPath, packedImageName, width, height, fitToGrid));
    }

    public BaseUiAsset(String pPackPath, String packedImageName, boolean fitToGrid, int width, int height) {
        this(PackedAsset.get(pPackPath, packedImageName, fitToGrid, width, height));
    }

    public TextureAsset getAsset() {
        return asset;
    }

    /**
     * Unlike getWidth and getHeight, this tolerates a null asset.
     */
    public boolean isLoaded(){
    	return asset != null && asset.isLoaded();
    }

	public int getWidth() {
        return asset.getWidth();
	}

	public int getHeight() {
        return asset.getHeight();
	}

    protected void load() {
        // Loads only when no region exists yet, so repeated getTextureRegion calls reuse the
        // loaded region.
        if(asset.getTextureRegion()==null) {
            asset.load();
        }
    }

	public TextureRegion getTextureRegion() {
        load();
        return asset.getTextureRegion();
	}

    public <T extends CoreDrawable> void setDefaultDrawableClass(Class<T> clazz) {
        defaultDrawableClazz = clazz;
    }

    public CoreDrawable getDrawable() {
        return getDrawable(defaultDrawableClazz);
    }

    @SuppressWarnings("unchecked")
    public UnboundTextureRegionDrawable getUnboundDrawable(int xAxisOffsetToSnapToOrgin,int yAxisOffsetToSnapToOrgin,int outerboundX,int outerBoundY) {

        DrawableType drawableType= DrawableType.getDrawableType(UnboundTextureRegionDrawable.class);
        CoreDrawable drawable  = drawables.get(drawableType.ordinal());
        UnboundTextureRegionDrawable unboundDrawable;

        // The cached drawable is reused only when its minimum height and width equal the requested
        // outer bounds; otherwise a new one replaces it.
        if(drawable == null || ((unboundDrawable = (UnboundTextureRegionDrawable) drawable).getMinHeight() != outerBoundY ||unboundDrawable.getMinWidth() != outerboundX)) {
            unboundDrawable = new UnboundTextureRegionDrawable(getAsset(),outerboundX,outerBoundY);
            // getDrawable reads the entry back through DrawableType.getDrawableType, so this key
            // has to match that type's ordinal.
            drawables.put(DrawableType.UNBOUND_TEXTUREREGION.ordinal(),unboundDrawable);
        }
        return getDrawable(UnboundTextureRegionDrawable.class);
    }

    public CoreDrawable getPatch() {
        return getDrawable(CoreTextureRegionDrawable.class);
    }

    @SuppressWarnings("unchecked")
    public <T extends CoreDrawable> T getDrawable(Class<T> clazz) {

        DrawableType drawableType= DrawableType.getDrawableType(clazz);
        CoreDrawable drawable = drawables.get(drawableType.ordinal());
        // A missing entry is created from the asset, except for nine-patches, which need insets
        // and so throw until getNinePatch has stored one.
        if (drawable == null) {
            if(clazz.equals(CoreNinePatchDrawable.class)) {
                throw new IllegalArgumentException("getNinePatch method must be called once before calling getDrawable with CoreNinePatchDrawable.class argument") ;
            }
            drawable =  drawableType.getDrawable(asset);
            drawables.put(drawableType.ordinal(), drawable);
        }

        // clazz.cast checks the stored drawable against the requested class.
        return clazz.cast(drawables.get(drawableType.ordinal()));
    }

    @SuppressWarnings("unchecked")
    public CoreNinePatchDrawable getNinePatch(int left, int right, int top, int bottom) {
        DrawableType drawableType= DrawableType.getDrawableType(CoreNinePatchDrawable.class);
        CoreDrawable drawable  = drawables.get(drawableType.ordinal());
        CoreNinePatchDrawable npd = null;
        // A differing inset replaces the entry, e.g. cached insets 10,10,10,10 and a call with
        // left 12 build a new drawable, while earlier callers keep the old instance.
        if(drawable == null || ((npd = (CoreNinePatchDrawable) drawable).getLeft() != left || npd.getRight() != right || npd.getBottom() != bottom || npd.getTop() != top)) {
            npd = new CoreNinePatchDrawable(getAsset(), left, right, top, bottom);
            drawables.put(DrawableType.NINEPATCH.ordinal(), npd);
        }
        return getDrawable(CoreNinePatchDrawable.class);
    }

    @SuppressWarnings("unchecked")
    public CoreTiledNinePatchDrawable getTiledNinePatch(int left, int right, int top, int bottom) {
        DrawableType drawableType= DrawableType.getDrawableType(CoreTiledNinePatchDrawable.class);
        CoreDrawable drawable  = drawables.get(drawableType.ordinal());
        CoreTiledNinePatchDrawable tiledNpd = null;
        // Same rule as getNinePatch: any differing inset builds and stores a new tiled drawable.
        if(drawable == null || ((tiledNpd = (CoreTiledNinePatchDrawable) drawable).getLeft() != left || tiledNpd.getRight() != right || tiledNpd.getBottom() != bottom || tiledNpd.getTop() != top)) {
            tiledNpd = new CoreTiledNinePatchDrawable(getAsset(), left, right, top, bottom);
            drawables.put(DrawableType.TILEDNINEPATCH.ordinal(), tiledNpd);
        }
        return getDrawable(CoreTiledNinePatchDrawable.class);
    }
}
