/*
 * Maps drawable kinds to the classes that implement them, in both directions. getDrawable builds a
 * drawable of this kind from texture assets, and getDrawableType finds the kind for a given class.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.draviria.core.assets.TextureAsset;

public enum DrawableType {
	MIRRORED, NINEPATCH, TILEDNINEPATCH, TEXTUREREGION, UNBOUND_TEXTUREREGION, TILED;

	/**
	 * MIRRORED has no case here, so it falls through to the default and returns null.
	 */
	public CoreDrawable getDrawable(TextureAsset... assets) {
		switch (this) {
			case NINEPATCH:
				return new CoreNinePatchDrawable(assets);
			case TILEDNINEPATCH:
				return new CoreTiledNinePatchDrawable(assets);
			case TEXTUREREGION:
				return new CoreTextureRegionDrawable(assets);
			case UNBOUND_TEXTUREREGION:
				return new UnboundTextureRegionDrawable(assets);
			case TILED:
				return new CoreTiledDrawable(assets);
			default:
				return null;
		}
	}

	/**
	 * Matching uses exact class equality, so subclasses are not recognised. Both
	 * TextureRegionDrawable and CoreTextureRegionDrawable map to TEXTUREREGION, MIRRORED is never
	 * returned, and any other class gives null.
	 */
	public static DrawableType getDrawableType(Class clazz) {
		if (CoreNinePatchDrawable.class.equals(clazz)) {
			return NINEPATCH;
		} else if (CoreTiledDrawable.class.equals(clazz)) {
			return TILED;
		} else if (CoreTiledNinePatchDrawable.class.equals(clazz)) {
			return TILEDNINEPATCH;
		} else if (UnboundTextureRegionDrawable.class.equals(clazz)) {
			return UNBOUND_TEXTUREREGION;
		} else if (TextureRegionDrawable.class.equals(clazz) || CoreTextureRegionDrawable.class.equals(clazz)) {
			return TEXTUREREGION;
		}
		return null;
	}
}
