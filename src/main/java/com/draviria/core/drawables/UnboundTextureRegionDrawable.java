package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

/**
 * UnboundTextureRegionDrawable allows a TextureAsset to fill a stretchable space without warping.
 *
 * Use this class when you need the texture to fill a given space but do not need to scale per device.
 * This is useful when you want a 1x1 pixel texture to fill a long space like a health bar.
 * By default, libGDX uses TextureRegionDrawable which can warp the texture based on available space.
 *
 */
public class UnboundTextureRegionDrawable extends TextureRegionDrawable implements CoreDrawable {

    /** TextureRegion to draw. */
    private TextureRegion unboundRegion;
    /** Flag to indicate if the drawable is initialized */
    private boolean isInitialized = false;
    /** TextureAsset attached to this drawable */
    protected TextureAsset asset;
    

    /**
     * Instantiate a new UnboundTextureRegionDrawable with the given minWidth and minHeight.
     * 
     * @param asset TextureAsset to draw
     * @param minWidth Width that drawn texture covers
     * @param minHeight Height that drawn texture covers
     */
    public UnboundTextureRegionDrawable(TextureAsset asset, int minWidth, int minHeight) {
        this.asset = asset;
        setMinWidth(minWidth);
        setMinHeight(minHeight);
    }

    /**
     * Instantiate a new UnboundTextureRegionDrawable with the first of the given TextureAssets.
     *
     * This constructor is helpful if you do not know sizes of your textures at development time.
     *
     * @param assets TextureAssets, the first of which is drawn
     */
    public UnboundTextureRegionDrawable(TextureAsset... assets) {
        // An empty argument list throws here, and assets after the first are ignored.
        asset = assets[0];
        setMinWidth(asset.getWidth());
        setMinHeight(asset.getHeight());
    }


    @Override
    public void setRegion(TextureRegion region) {
        super.setRegion(region);
        // super.setRegion sets the minimum size to the region's size, which is then scaled.
        if(AssetConfig.isHighResolution) {
            if (asset != null && asset.isLowResAsset()) {
                setMinWidth(AssetConfig.scale(getMinWidth()));
                setMinHeight(AssetConfig.scale(getMinHeight()));
            }
        }
    }

    @Override
    public void draw (SpriteBatch batch, float x, float y, float width, float height) {
        if(!isLoaded())
            return;

        // The region is built once and then reused until reset, even if the drawn size changes.
        if(!isInitialized) {
            float regionWidth = width;
            float regionHeight = height;
            if(AssetConfig.isHighResolution) {
                // In high resolution the region covers half the drawn area. For example, a
                // 200x40 area gives a 100x20 region.
                regionWidth = width/2.0f;
                regionHeight = height/2.0f;
            }

            if(unboundRegion == null) {
                // The region starts at the texture origin and is sized to the area, not to the
                // texture.
                unboundRegion = new TextureRegion(asset.getTexture(), (int) regionWidth, (int) regionHeight);

            } else {
                // On re-initialization the existing region object is rebound to the texture at the
                // same size.
                unboundRegion.setRegion(asset.getTexture());
                unboundRegion.setRegionWidth((int) regionWidth);
                unboundRegion.setRegionHeight((int) regionHeight);
            }
            
            setRegion(unboundRegion);
            isInitialized = true;
        }

        super.draw(batch, x, y, width, height);
    }

    @Override
    public float getTotalHeight() {
        return super.getMinHeight();
    }

    @Override
    public float getTotalWidth() {
        return super.getMinWidth();
    }

    /**
     * This is ignored, so the total size always tracks the minimum size.
     */
    @Override
    public void setTotalHeight(float height) {
        
    }

    @Override
    public void setTotalWidth(float width) {
        
    }

    @Override
    public float getMinHeight() {
        return super.getMinHeight();
    }
    
    @Override
    public float getMinWidth() {
        return super.getMinWidth();
    }

    @Override
    public boolean isLoaded() {
        return asset.isLoaded();
    }

    @Override
    public boolean isTransparent(int x, int y) {
        // This is never transparent, so hit depends only on the bounds.
        return false;
    }

    @Override
    public boolean hit(float x, float y) {
        // The bounds are half-open: 0 is inside, while the total width or height is outside.
        if (x < 0 || x >= getTotalWidth() || y < 0 || y >= getTotalHeight()) {
            return false;
        } else {
            return !isTransparent((int) x, (int) y);
        }
    }

    @Override
    public void reset() {
        // Only the flag is cleared. The next draw rebuilds the region.
        isInitialized = false;
    }

    @Override
    public TextureAsset[] getAssets() {
        return new TextureAsset[] {asset};
    }
}
