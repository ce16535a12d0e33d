/*
 * Draws a texture asset as a scene2d image, showing a fallback asset while the requested one has
 * failed and retrying the load at intervals when allowed. act stores the frame delta, and draw
 * then uses it to run checkBackedAsset, which picks the backed asset that is actually drawn, and
 * to advance sprite frames. Animated frames are drawn with trim offsets and an optional horizontal
 * flip that draw applies and then undoes, so the actor's position and region stay unchanged
 * between frames. Touches on transparent pixels of the backed asset are rejected.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;

public class TextureAssetImage extends Image {
	protected TextureAsset asset;
	private TextureAsset fallbackAsset;
	/**
	 * The asset currently drawn: either asset or fallbackAsset, or null after unLoad.
	 */
	protected TextureAsset backedAsset;
	public String fileName;
	public Integer regionHeight, regionWidth;
	protected boolean isFlipped = false;
	private boolean isFirstLoad = true;
	protected boolean tryLoadingActualAsset = false;
	public float skewX = 0;
	public float skewY = 0;

	protected boolean isAnimation = false;
	public boolean isAnimating = false;

	private float offsetY = 0;
	private float offsetX = 0;

	protected long ASSET_REFRESH_INTERVAL = 20;
	/**
	 * Starts above the interval, so the first failed check reloads at once.
	 */
	protected float timeSinceLastRefreshTry = ASSET_REFRESH_INTERVAL + 1;
	private float lastActDelta = 0;

	public TextureAssetImage () {

	}

	public TextureAssetImage (TextureAsset actualAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name) {
		super(actualAsset.getTextureRegion(), scaling, align, name);
		setAsset(actualAsset);
		this.width = asset.width;
		this.height = asset.height;
		setBackedAsset(asset, true);
		this.fallbackAsset = fallbackAsset;
		this.tryLoadingActualAsset = tryLoadingActualAsset;
	}

	public TextureAssetImage (TextureAsset actualAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name, boolean immediateLoad) {
		super(actualAsset.getTextureRegion(), scaling, align, name);
		this.asset = actualAsset;
		this.width = asset.width;
		this.height = asset.height;
		setBackedAsset(asset, immediateLoad);
		this.fallbackAsset = fallbackAsset;
		this.tryLoadingActualAsset = tryLoadingActualAsset;
	}

	public TextureAssetImage (UiAsset uiAsset) {
		this(uiAsset.getAsset());
		this.width = uiAsset.getWidth();
		this.height = uiAsset.getHeight();
	}

	public TextureAssetImage (TextureAsset actualAsset) {
		this(actualAsset, null, true);
	}

	public TextureAssetImage (TextureAsset actualAsset, TextureAsset fallbackAsset, boolean tryLoadingActualAsset) {
		this(actualAsset, fallbackAsset, tryLoadingActualAsset, Scaling.stretch, 1, null);
	}

	public void flip () {
		isFlipped = !isFlipped;
	}

	@Override
	public boolean touchDown (float x, float y, int pointer) {
		boolean touchDown = super.touchDown(x, y, pointer);
		// A hit counts only when the point lies on a non-transparent pixel.
		return touchDown && !isTransparent((int) x, (int) y);
	}

	public boolean isTransparent (int x, int y) {
		if (backedAsset != null) {
			// When flipped, x is mirrored across the asset width, so x 10 on a 64-wide asset
			// checks pixel 54.
			return isFlipped ? backedAsset.isTransparent(backedAsset.getWidth() - x, y) : backedAsset.isTransparent(x, y);
		}
		return false;
	}

	public void pause () {
		isAnimating = false;
	}

	public void resume () {
		// Animation stays stopped while the stage is in edit mode.
		isAnimating = !KiwiGame.gameStage.editMode;
	}

	public void start() {
		isAnimating = true;
	}

	protected boolean setBackedAsset (TextureAsset newBackedAsset, boolean immediateLoad) {
		boolean changed = false;
		// Switches only to a different, non-null asset that is already loaded; otherwise the
		// current one stays and false is returned.
		if (immediateLoad && newBackedAsset != null && backedAsset != newBackedAsset) {
			if (newBackedAsset.isLoaded()) {
				this.backedAsset = newBackedAsset;
				isAnimation = backedAsset instanceof SpriteAsset;
				if (isAnimation)
					setAlign(8);
				isAnimating = isAnimation;
				loadAsset();
				changed = true;
			}
		}
		return changed;
	}

	public void delete () {
		remove();
	}

	public void setAsset (TextureAsset newAsset) {
		if (asset == null || asset.equals(newAsset) == false) {
			asset = newAsset;
			fileName = asset.getPath();
		}
	}
	public void setAsset (TextureAsset newAsset, TextureAsset defaultAsset) {
		asset = newAsset;
		fallbackAsset = defaultAsset;
		// The default is tried first and then the actual asset, so the actual one takes over
		// whenever it is already loaded.
		setBackedAsset(defaultAsset, true);
		setBackedAsset(asset, true);
	}

	public TextureAsset getAsset () {
		return asset;
	}

	public TextureAsset getBackedAsset () {
		return backedAsset;
	}

	public void loadAsset () {
		float width = this.width;
		setRegion(backedAsset.getTextureRegion());
		this.width = backedAsset.width;
		this.height = backedAsset.height;
		super.validate();
		offsetY = 0;
	}

	@Override
	public void act (float delta) {
		this.lastActDelta = delta;
		super.act(delta);
	}

	private void setAnimationRegion (float delta) {
		if (this.isAnimation && this.isAnimating) {
			AtlasRegion aRegion = (AtlasRegion)((SpriteAsset)backedAsset).getNextFrame(delta);
			if (aRegion != null) {
				// Restores the space trimmed from the packed frame: originalHeight 100, offsetY 10
				// and packedHeight 80 give 10; a flipped frame takes its x gap from the other
				// side.
				offsetY = aRegion.originalHeight - aRegion.offsetY - aRegion.packedHeight;
				offsetX = isFlipped ? aRegion.originalWidth - aRegion.offsetX - aRegion.packedWidth : aRegion.offsetX;
				height = aRegion.packedHeight;
				float scale = 1;
				// Offsets and height are scaled by RES_SCALE when the asset has a low-resolution
				// version.
				if (asset.hasLowResAsset()) {
					scale = Config.RES_SCALE;
				}
				offsetY *= scale;
				offsetX *= scale;
				height = height * scale;
				setRegion(aRegion);
			}
		}
	}

	public void checkBackedAsset (float delta) {
		// Only on the first check is an unloaded asset asked to reload.
		if (isFirstLoad) {
			if (!asset.isLoaded()) {
				asset.reload();
			}
			isFirstLoad = false;
		}
		if (asset.hasFailed())
		{
			// On failure the image now shown becomes the fallback, so the retry branch below runs.
			if (this.backedAsset != null) {
				this.fallbackAsset = this.backedAsset;
			}
			if (this.backedAsset == this.fallbackAsset) {
				if (tryLoadingActualAsset) {
					// Reloads once the accumulated delta passes ASSET_REFRESH_INTERVAL, then
					// restarts the count.
					if (timeSinceLastRefreshTry > ASSET_REFRESH_INTERVAL) {
						asset.reload();
						timeSinceLastRefreshTry = 0;
					} else {
						timeSinceLastRefreshTry += delta;
					}
				}
			} else if (fallbackAsset != null) {
				setBackedAsset(fallbackAsset, true);
			}
		} else {
			// Once the actual asset has not failed, it replaces the fallback as soon as
			// setBackedAsset finds it loaded.
			if (this.backedAsset != asset) {
				setBackedAsset(asset, true);
			}
		}
	}

	public void drawSprite (com.badlogic.gdx.graphics.g2d.Sprite sprite, SpriteBatch spriteBatch, float parentAlpha) {
		float[] vs = sprite.getVertices();
		// Sprite vertices are shifted by the actor position for the draw and shifted back
		// afterwards, which keeps them in local coordinates.
		vs[SpriteBatch.X1] += x;
		vs[SpriteBatch.Y1] += y;
		vs[SpriteBatch.X2] += x;
		vs[SpriteBatch.Y2] += y;
		vs[SpriteBatch.X3] += x;
		vs[SpriteBatch.Y3] += y;
		vs[SpriteBatch.X4] += x;
		vs[SpriteBatch.Y4] += y;
		validate();
		spriteBatch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		sprite.draw(spriteBatch);
		vs[SpriteBatch.X1] -= x;
		vs[SpriteBatch.Y1] -= y;
		vs[SpriteBatch.X2] -= x;
		vs[SpriteBatch.Y2] -= y;
		vs[SpriteBatch.X3] -= x;
		vs[SpriteBatch.Y3] -= y;
		vs[SpriteBatch.X4] -= x;
		vs[SpriteBatch.Y4] -= y;
	}

	public boolean shouldDraw () {
		// In a neighbour village, an image still showing its fallback is hidden unless it is a
		// FinalBorderActor.
		return !KiwiGame.isNeighborVillage || this.backedAsset != this.fallbackAsset || this instanceof FinalBorderActor;
	}

	public boolean isLoaded(){
		return this.backedAsset == null?false:this.backedAsset.isLoaded();
	}

	@Override
	public void draw (SpriteBatch spriteBatch, float parentAlpha) {
		checkBackedAsset(lastActDelta);
		boolean flipped = this.isFlipped;
		if (backedAsset != null && backedAsset.isLoaded() && shouldDraw()){
			setAnimationRegion(lastActDelta);
			TextureRegion region = getRegion();
			// Draws only when the region is a Sprite or belongs to the backed asset; otherwise
			// loadAsset refreshes it and this frame is skipped.
			if (region != null && (region instanceof Sprite || backedAsset.getTextureRegion() == null || backedAsset.getTextureRegion() == region)) {
				region.getTexture();
				validate();
				this.y += offsetY;
				this.x += offsetX;
				// flip toggles, so the second call after drawing restores the region.
				region.flip(flipped, false);
				if (region instanceof Sprite) {
					drawSprite((Sprite)region, spriteBatch, parentAlpha);
				} else {
					super.draw(spriteBatch, parentAlpha);
				}
				region.flip(flipped, false);
				this.x -= offsetX;
				this.y -= offsetY;
			} else {
				loadAsset();
			}

		}
	}

	@Override
	public void layout () {
		if (asset.hasLowResAsset() || fallbackAsset != null && fallbackAsset.hasLowResAsset()) {
			// Applies only when no size is set: with RES_SCALE 2, a 32 by 16 region becomes 64 by
			// 32 and is stretched.
			if ((height == 0 || asset instanceof SpriteAsset) && width == 0) {
				float regionWidth, regionHeight;
				if (getPatch() != null) {
					regionWidth = getPatch().getTotalWidth();
					regionHeight = getPatch().getTotalHeight();
				} else if (getRegion() != null) {
					regionWidth = getRegion().getRegionWidth();
					regionHeight = getRegion().getRegionHeight();
				} else {
					return;
				}
				setScaling(Scaling.stretch);
				if (height == 0) {
					height = Config.RES_SCALE * regionHeight;
				}
				width = Config.RES_SCALE * regionWidth;
			}
		}
		super.layout();
	}

	public void setRegionHeight (int h) {
		regionHeight = h;
	}

	public void setRegionWidth (int w) {
		regionWidth = w;
	}

	public void setTextureFile (String filename) {

	}

	public void setLoadTextureAsset (boolean checkTransperency) {
		// Needs fileName, regionWidth and regionHeight to be set beforehand.
		TextureAsset tAsset = TextureAsset.get(fileName, checkTransperency);
		tAsset.setRegion(regionWidth, regionHeight);
		setAsset(tAsset);
	}

	public void fade () {
		// Fades alpha to 0.5 over 0.05 seconds.
		this.action(FadeTo.$(0.5f, 0.05f));
	}

	public void fadeIn () {
		this.action(FadeIn.$(0.05f));
	}

	public void unLoad () {
		// Only animated assets are unloaded, but the region is cleared in every case.
		if (backedAsset != null && isAnimation) {
			backedAsset.unload();
		}
		backedAsset = null;
		this.setRegion(null);

	}

	public boolean isFallBackAssetActive () {
		return this.backedAsset == this.fallbackAsset;
	}

	public void playAnimation (int cnt) {
		SpriteAsset asset = ((SpriteAsset)backedAsset);
		if (asset != null) {
			asset.playAnimation();
		}
	}
}
