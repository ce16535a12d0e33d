/*
 * Scroll pane that records its scroll-disabled flags, passes its own invalidation down to a Layout
 * child, and can show a centered loader image in place of its content. While the loader is on, act
 * also animates the image and draw paints only the image, leaving out the scrolled widget and
 * scroll bars.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.draviria.core.actors.TextureAssetImage;

public class UICreatorScrollPane extends ScrollPane{

	/**
	 * Mirror the last setScrollingDisabled call so other code can read them as fields.
	 */
	public boolean isScrollXDisabled = false;
	public boolean isScrollYDisabled = false;
	private TextureAssetImage loaderImage;
	protected boolean showLoaderImage = false;

	public UICreatorScrollPane (Actor widget) {
		super(widget);
	}

	// Overwrite this function to record status of scrolling.
	@Override
	public void setScrollingDisabled (boolean x, boolean y) {
		super.setScrollingDisabled(x, y);
		isScrollXDisabled = x;
		isScrollYDisabled = y;
	}

    @Override
    public void validate () {
        Actor widget = getWidget();
        // When the pane needs layout, invalidating a Layout child first makes the child lay out
        // again along with the pane.
        if (widget instanceof Layout && needsLayout())
            ((Layout)widget).invalidate();
        super.validate();
    }
    // set whether to show the waiting loader image instead of the content
    public void setShowLoaderImage (boolean showLoadingImage) {
        this.showLoaderImage = showLoadingImage;
        if (this.showLoaderImage) {
            loaderImage = UICreatorContainer.getLoaderImage();
            float scaleX = this.getWidth()/loaderImage.getWidth();
            float scaleY = this.getHeight()/loaderImage.getHeight();
            // The image is only shrunk, by the smaller ratio so it fits both ways: a 200x100 pane
            // and a 400x50 image give 0.5 and 2, so scale 0.5. If it already fits, its existing
            // scale is kept. Size is read now, so a later resize does not rescale.
            if ((scaleX < 1) || (scaleY < 1)) {
                if (scaleX < scaleY) {
                    loaderImage.setScale(scaleX);
                    return;
                }
                loaderImage.setScale(scaleY);
            }
        } else {
            loaderImage = null;
        }
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        if (this.showLoaderImage) {
            loaderImage.act(delta);
        }
    }

    @Override
    public void draw (SpriteBatch batch, float parentAlpha) {
        if (showLoaderImage) {
            // Centres using the scaled size; in the example above the image spans the full width
            // starting at getX().
            loaderImage.setPosition(getX() + (getWidth() - loaderImage.getWidth() * loaderImage.getScaleX()) / 2,
                    getY() + (getHeight() - loaderImage.getHeight() * loaderImage.getScaleY()) / 2);
            loaderImage.draw(batch, parentAlpha);
        } else {
            super.draw(batch, parentAlpha);
        }
    }
}
