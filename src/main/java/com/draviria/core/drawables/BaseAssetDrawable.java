/*
 * Scene2d drawable backed by one TextureAsset and bound to a TextureAssetImage actor. getRegion
 * reads the asset's region live, so the drawable has nothing to show until the asset is loaded.
 * reset rebinds asset and actor, and setRegion asks the actor to relayout when the region changes.
 * Sizes come from the region scaled through AssetConfig. getDefaultDrawable picks the subclass
 * matching an asset's drawable type, and named points can be attached per drawable.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetLogger;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.Point;
import com.draviria.core.particleeffects.ParticleEffectAsset;
import com.draviria.crashreport.AndroidCustomLogger;

public class BaseAssetDrawable extends TextureRegionDrawable implements CoreDrawable {

	public boolean updateDeltaTime(float deltaTime) {
		return false;
	}
	
	/**
	 * Single-element array cached by getAssets so repeated calls do not allocate.
	 */
	protected TextureAsset[] tAssets;
	protected TextureAsset textureAsset;
	protected TextureAssetImage associatedActor;
	/**
	 * Created lazily with capacity 1 on the first setPoint; until then getPoint returns null and
	 * getAllPoints returns null.
	 */
	private ObjectMap<String, Point> pointMap;

	public BaseAssetDrawable(TextureAsset textureAsset) {
		this.textureAsset = textureAsset;
	}

	public BaseAssetDrawable() {
	}

	public Point getPoint(String pointName) {
		if(pointMap == null)
			return null;

		return pointMap.get(pointName);
	}

	public ObjectMap<String, Point> getAllPoints() {
		return pointMap;
	}

	public void setPoint(String pointName, Point point) {
		if(pointMap == null)
			pointMap = new ObjectMap<String, Point>(1);

		pointMap.put(pointName, point);
	}

	/** Sizes the associated actor to the loaded asset. */
	public void onLoadAsset() {
		associatedActor.setWidth(textureAsset.getWidth());
		associatedActor.setHeight(textureAsset.getHeight());
	}

	/**
	 * Only sprite assets with a loaded region are laid out: the actor fits its image and takes the
	 * region size scaled for the asset's resolution.
	 */
	public void layout() {
		if(textureAsset != null && textureAsset instanceof SpriteAsset) {
			if(getRegion() != null) {
				float width = getRegion().getRegionWidth();
				float height = getRegion().getRegionHeight();
				associatedActor.setScaling(Scaling.fit);
				associatedActor.setHeight(AssetConfig.scale(height, textureAsset.isLowResAsset()));
				associatedActor.setWidth(AssetConfig.scale(width, textureAsset.isLowResAsset()));
			}
		}
	}

	public void flip(boolean flipX, boolean flipY) {
		if(this.getRegion() != null)
			this.getRegion().flip(flipX, flipY);
	}

	public void reset(TextureAssetImage associatedActor, TextureAsset asset) {
		this.textureAsset = asset;
		this.associatedActor = associatedActor;
		// Pulls the region from the new asset; if it is not loaded yet, getRegion is null and
		// setRegion ignores it, keeping the old region.
		this.setRegion(getRegion());
	}

	@Override
	public TextureRegion getRegion() {
		// The region comes from the asset rather than the stored superclass field, so it reflects
		// loading state on every call.
		if(textureAsset != null && textureAsset.isLoaded())
			return textureAsset.region;
		else
			return null;
	}

	@Override
	public void setRegion(TextureRegion region) {
		// A null region is ignored. The actor is relaid out only when one is attached and the
		// region differs by identity from the one already stored.
		if(region == null)
			return;

		TextureRegion oldRegion = super.getRegion();
		super.setRegion(region);

		if(associatedActor != null && region != oldRegion)
			associatedActor.setDrawableAndLayout(this);
	}

	public static BaseAssetDrawable getDefaultDrawable(TextureAsset asset) {
		// Types not listed fall through to null, and each cast assumes the asset's class matches
		// its declared drawable type.
		switch(asset.getDrawableType()) {
		case TEXTURE_ASSET_DRAWABLE :
			return new BaseAssetDrawable(asset);

		case SPRITE_OFFSET_DRAWABLE :
			return new SpriteOffsetDrawable((SpriteAsset)asset);

		case PARTICLE_EFFECT_DRAWABLE :
			return new ParticleEffectDrawable((ParticleEffectAsset)asset);

        case SKELETAL_ASSET_DRAWABLE :
            return new SkeletalDrawable((SkeletalAsset)asset);

		case SPRITE_ASSET_DRAWABLE :
			return new SpriteDrawable((SpriteAsset)asset);

		case IMAGE_OFFSET_DRAWABLE:
			return new ImageOffsetDrawable(asset);

		case SPRITE_SINGLE_FRAME_DRAWABLE:
			return new SpriteSingleFrameDrawable((SpriteAsset)asset);
		}

		return null;
	}

	public boolean isTransparent(int x, int y, boolean isFlip) {
		if (textureAsset != null) {
			return textureAsset.isTransparent(x, y, isFlip);
		}
		return false;
	}
	
	@Override
	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
		TextureRegion region = getRegion();
		// A missing region is logged to both loggers and the frame is skipped instead of drawing.
		if(region == null){
			AssetLogger.error("Region null for : " + textureAsset.getFileName() + " ,\n");
			AndroidCustomLogger.getInstance().log("Region null for : " + textureAsset.getFileName() + " ,\n");
			return;
		}
			
		// Non-transformed actors use the given box. Transformed ones draw with the actor's image
		// size, scale and rotation, and an origin taken relative to the image position, so width
		// and height are ignored.
		if(!associatedActor.isTransform)
			batch.draw(region, x, y, width, height);
		else
			batch.draw(region, x, y, associatedActor.getOriginX() - associatedActor.getImageX(), associatedActor.getOriginY() - associatedActor.getImageY(), associatedActor.getImageWidth(),
				associatedActor.getImageHeight(), associatedActor.getScaleX(), associatedActor.getScaleY(), associatedActor.getRotation());
	}

	@Override
	public void reset() {
	}

	/** Not supported in base class. Sub class needs to implement it. */
	public boolean isAnimationOver() {
		return true;
	}

	/** Not supported in base class. Sub class needs to implement it. */
	public boolean isAnimation() {
		return false;
	}

	@Override
	public float getTotalHeight() {
		return getMinHeight();
	}

	@Override
	public float getTotalWidth() {
		return getMinWidth();
	}

	@Override
	public TextureAsset[] getAssets() {
		// reuses the cached array, only replacing its entry when the asset has changed
		if (tAssets == null) {
			tAssets = new TextureAsset[]{textureAsset};
		} else if(tAssets[0] != textureAsset) {
			tAssets[0] = textureAsset;
		}
		return tAssets;
	}

	@Override
	public boolean isLoaded() {
		return false;
	}

	@Override
	public float getMinWidth() {
		// With a region this is its pixel width scaled for the asset's resolution; otherwise it
		// falls back to the superclass minimum width.
		if (getRegion() != null) {
			return (AssetConfig.scale(getRegion().getRegionWidth(), textureAsset.isLowResAsset()));
		} else {
			return super.getMinWidth();
		}
	};

	@Override
	public float getMinHeight() {
		if (getRegion() != null) {
			return (AssetConfig.scale(getRegion().getRegionHeight(), textureAsset.isLowResAsset()));
		} else {
			return super.getMinHeight();
		}
	};

	/**
	 * Hit testing uses this overload, which always reports opaque, so hits depend on bounds alone.
	 */
	@Override
	public boolean isTransparent(int x, int y) {
		return false;
	}

	@Override
	public boolean hit(float x, float y) {
		// Bounds are half-open, e.g. width 100: x=99.9 hits, x=100 and x=-0.1 miss.
		return x >= 0 && x < getTotalWidth()
				&& y >= 0 && y < getTotalHeight() && !isTransparent((int) x, (int) y);
	}

	public void onFlip() {
	}

	/** Bounding rectangle of the associated actor including its offset; reuses Rectangle.tmp. */
	public Rectangle getBoundingRectangle() {
		// Returns the shared Rectangle.tmp, so a caller must copy it before anything else
		// overwrites it.
		Rectangle.tmp.set(associatedActor.getX() + associatedActor.getOffsetX(), 
						associatedActor.getY() + associatedActor.getOffsetY(), 
						associatedActor.getWidth(), associatedActor.getHeight());
		return Rectangle.tmp;
	}

	public TextureAsset.BaseAssetDrawableType getBaseAssetDrawableType() {
		if(textureAsset != null)
			return textureAsset.getDrawableType();
		else
			return null;
	}

	@Override
	public void setTotalWidth(float width) {
	}

	@Override
	public void setTotalHeight(float height) {
	}

}
