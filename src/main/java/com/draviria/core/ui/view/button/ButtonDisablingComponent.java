/*
 * Shows a disabled state on a parent table by attaching an overlay image as its child and turning
 * off touch input, and undoes both on enable. The overlay is built at construction, can later be
 * swapped, resized or rescaled, and disabledImageAdded records whether it is currently attached so
 * that swaps and toggles stay in step with the parent.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.utility.Size;

public class ButtonDisablingComponent {
	/**
	 * store the texture asset for disabled button
	 * in case of multiple state buttons it can be checked asset or active asset
	 */
	public Image disabledImage;
	public static final Color DEFAULT_DISABLE_COLOR = new Color(0.5f, 0.5f, 0.5f, 0.5f);
	/**
	 * Copied into the overlay only when setDisabledImage builds it; set() copies the values, so a
	 * later setDisabledColor leaves the existing overlay unchanged, and the updateDisabledImage
	 * variants never apply this colour.
	 */
	private Color disabledColor = new Color(0.5f, 0.5f, 0.5f, 0.5f);
	/**
	 * True exactly while disabledImage is a child of parentButton; setDisabled and
	 * replaceDisabledImage read it so the overlay is never added twice or removed when absent.
	 */
	protected boolean disabledImageAdded = false;
	protected boolean addCheckedImage = false;
	private Table parentButton;

	public ButtonDisablingComponent(Table parentButton, Size sizeOfButton, Drawable cancelAsset) {
		this.parentButton = parentButton;
		setDisabledImage(sizeOfButton, cancelAsset);
	}

	/**
	 * If the overlay is showing, the old image is detached and the new one attached, so the button
	 * stays visibly disabled; otherwise the new image is only stored and appears on the next
	 * setDisabled(true).
	 */
	private void replaceDisabledImage(Image newImage) {
		if (disabledImageAdded) {
			parentButton.removeActor(disabledImage);
			parentButton.addActor(newImage);
		}
		disabledImage = newImage;
	}

	public void updateDisabledImage(BaseUiAsset cancelAsset, float imageX, float imageY) {
		replaceDisabledImage(new TextureAssetImage(cancelAsset));
		disabledImage.setX(imageX);
		disabledImage.setY(imageY);
	}

	/**
	 * Places the overlay at the parent's origin; with a null size the image keeps its default
	 * size. The image is not attached here.
	 */
	public void setDisabledImage(Size sizeOfDisabledImage, Drawable cancelImage) {
		disabledImage = new Image(cancelImage);
		disabledImage.setX(AssetConfig.scale(0));
		disabledImage.setY(AssetConfig.scale(0));
		if (sizeOfDisabledImage != null) {
			disabledImage.setWidth(sizeOfDisabledImage.getWidth());
			disabledImage.setHeight(sizeOfDisabledImage.getHeight());
		}
		disabledImage.getColor().set(disabledColor);
	}

	public void resize(Size sizeOfDisabledImage) {
		if (disabledImage != null && sizeOfDisabledImage != null) {
			disabledImage.setWidth(sizeOfDisabledImage.getWidth());
			disabledImage.setHeight(sizeOfDisabledImage.getHeight());
		}
	}

	public void updateDisabledImage(Image cancelAsset, float imageX, float imageY) {
		replaceDisabledImage(cancelAsset);
		disabledImage.setX(imageX);
		disabledImage.setY(imageY);
	}

	/**
	 * imageSize must not be null here, unlike in resize. Scaling.stretch lets the nine-patch fill
	 * the width and height set below.
	 */
	public void updateDisabledImage(Size imageSize, NinePatchDrawable cancelAsset, float imageX, float imageY) {
		replaceDisabledImage(new Image(cancelAsset, Scaling.stretch, 1));
		disabledImage.setWidth(imageSize.getWidth());
		disabledImage.setHeight(imageSize.getHeight());
		disabledImage.setX(imageX);
		disabledImage.setY(imageY);
	}

	public void setDisabledColor(Color disabledColor) {
		this.disabledColor = disabledColor;
	}

	public void updateDisabledImageScale(float scaleX, float scaleY) {
		parentButton.setScale(scaleX, scaleY);
		if (disabledImage != null) {
			disabledImage.setScale(scaleX, scaleY);
		}
	}

	public void updateDisabledImageScaleX(float scaleX) {
		parentButton.setScaleX(scaleX);
		if (disabledImage != null) {
			disabledImage.setScaleX(scaleX);
		}
	}

	public void updateDisabledImageScaleY(float scaleY) {
		parentButton.setScaleY(scaleY);
		if (disabledImage != null) {
			disabledImage.setScaleY(scaleY);
		}
	}

	public void setDisabledImageScale(float scaleX, float scaleY) {
		parentButton.setScale(scaleX, scaleY);
		if (disabledImage != null) {
			disabledImage.setScale(scaleX, scaleY);
		}
	}

	/**
	 * Repeated calls with the same value change nothing, because each branch checks
	 * disabledImageAdded first; touch is re-enabled only when this component had disabled it.
	 */
	public void setDisabled(boolean isDisabled) {

		if (isDisabled) {
			if (!disabledImageAdded) {
				parentButton.addActor(disabledImage);
				disabledImageAdded = true;
				parentButton.setTouchable(Touchable.disabled);
			}
		} else if (disabledImageAdded) {
			parentButton.removeActor(disabledImage);
			disabledImageAdded = false;
			parentButton.setTouchable(Touchable.enabled);
		}
	}

	public void setAddCheckedImage(boolean addCheckedImage) {
		this.addCheckedImage = addCheckedImage;
	}
}
