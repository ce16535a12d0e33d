/*
 * An ImageButton that can be deactivated so that its clicks are ignored. Deactivation either marks
 * the button as checked or swaps its up and down regions to a single asset. The matching activate
 * methods clear the flag and make the button touchable again. All of the constructors simply
 * forward to ImageButton.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.assets.UiAsset;

public class DImageButton extends ImageButton {
    /**
     * Public and mutable, so callers can read or set it directly; click checks it on every call.
     */
    public boolean isDeactivated = false;

    public DImageButton(NinePatch patch) {
        super(patch);
    }

    public DImageButton(NinePatch patchUp, NinePatch patchDown) {
        super(patchUp, patchDown);
    }

    public DImageButton(NinePatch patchUp, NinePatch patchDown, NinePatch patchChecked) {
        super(patchUp, patchDown, patchChecked);
    }

    public DImageButton(TextureRegion region) {
        super(region);
    }

    public DImageButton(TextureRegion regionUp, TextureRegion regionDown) {
        super(regionUp, regionDown);
    }

    public DImageButton(TextureRegion regionUp, TextureRegion regionDown, TextureRegion regionChecked) {
        super(regionUp, regionDown, regionChecked);
    }

    public DImageButton(ImageButton.ImageButtonStyle style) {
        super(style);
    }

    public DImageButton(ImageButtonStyle style, String name) {
        super(style, name);
    }

    public DImageButton(Skin skin) {
        super(skin);
    }

    @Override
    public void click(float x, float y) {
        // Ignore clicks while deactivated
        if (!isDeactivated) {
            super.click(x, y);
        }
    }

    /**
     * Sets the checked state so the checked style shows that the button is disabled.
     */
    public void deactivate() {
        isDeactivated = true;
        setChecked(true);
    }

    public void activate() {
        setChecked(false);
        // Restores touchability in case other code turned it off.
        this.touchable = true;
        isDeactivated = false;
    }

    /**
     * Points both up and down at the same region, so pressing gives no visual feedback. A null
     * asset keeps the current regions but still deactivates, and the checked state is left
     * unchanged.
     */
    public void deactivate(UiAsset asset) {
        if (asset != null) {
        	getStyle().regionDown = getStyle().regionUp = asset.getTextureRegion();
        }
        isDeactivated = true;
    }

    /**
     * If asset is not null, assetDown must also be non-null because it is dereferenced without a
     * check.
     */
    public void activate(UiAsset asset, UiAsset assetDown) {
        if (asset != null) {
        	getStyle().regionUp = asset.getTextureRegion();
        	getStyle().regionDown = assetDown.getTextureRegion();
        }
        this.touchable = true;
        isDeactivated = false;
    }
}
