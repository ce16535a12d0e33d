/*
 * Abstract base for containers whose content is filled in by a data object. Subclasses build
 * widgets in initializeLayout, and the data's apply then runs either at once, if assets are
 * loaded, or on the next layout pass. One static helper, shared by every instance, supplies fonts,
 * styles, textures and backgrounds, and it must be set through setUiCreatorHelper before any
 * static getter or getPopup runs. Lifecycle events are forwarded to the data object when one is
 * set, and an optional popup is kept sized like this container and placed by the anchor alignment
 * plus a shift. While the loader image is on, children are skipped and the loader is drawn
 * centered instead.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.drawables.CoreTiledDrawable;
import com.draviria.core.drawables.CoreTiledNinePatchDrawable;
import com.draviria.core.drawables.UnboundTextureRegionDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.uitool.IUICreatorHelper;
import com.draviria.core.uitool.ToolUtil;

public abstract class UICreatorContainer extends Container {
	/**
	 * Static, so all containers share it; it stays null until setUiCreatorHelper is called.
	 */
	private static IUICreatorHelper uiCreatorHelper;
	private UICreatorDataProvider.UICreatorContainerData data;
	private TextureAssetImage loaderImage;
	protected float scale = 1.0f;
	public boolean useAsTemplate = false;
	/**
	 * Records whether apply has run for the current data, so layout can apply it once assets have
	 * loaded.
	 */
	private boolean isDataApplied = false;
	private boolean showLoaderImage = false;
	private int anchor = Align.center;
	/**
	 * Offset added to the popup position after it has been aligned on screen.
	 */
	private Vector2 anchorShift = new Vector2();

	private BasePopUp popup = null;

	/**
	 * The scale is stored before initializeLayout so subclasses can read it there, and the data is
	 * applied only after the layout has been built.
	 */
	public UICreatorContainer(CoreDrawable background, IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData data) {
		super(background, widgetId);
		this.scale = scale;
		initializeLayout();
		if (data != null) {
			apply(data);
		}
	}

	public void setAnchorShiftX(float anchorShiftX) {
		anchorShift.x = anchorShiftX;
	}

	public void setAnchorShiftY(float anchorShiftY) {
		anchorShift.y = anchorShiftY;
	}

	public float getAnchorShiftX() {
		return anchorShift.x;
	}

	public float getAnchorShiftY() {
		return anchorShift.y;
	}

	public int getAnchor() {
		return anchor;
	}

	public void anchor(int alignment) {
		this.anchor = alignment;
	}

	/**
	 * Does nothing until a popup has been assigned by getPopup or setPopup, because it reads the
	 * field directly.
	 */
	private void anchor() {
		if (popup != null && anchorShift != null) {
			ToolUtil.alignOnScreen(popup, anchor);
			popup.setX(popup.getX() + anchorShift.x);
			popup.setY(popup.getY() + anchorShift.y);
		}
	}

	/**
	 * The popup is fetched lazily from the helper on the first call and then cached.
	 */
	public BasePopUp getPopup() {
		if (popup == null) {
			popup = uiCreatorHelper.getPopup(this);
		}
		return popup;
	}

	public void setPopup(BasePopUp popup) {
		this.popup = popup;
	}

	@Override
	public boolean activate() {
		if (data != null) {
			data.onActivate();
		}
		// Re-anchors before activating, so the popup position reflects the current size and shift.
		anchor();
		return super.activate();
	}

	@Override
	public void deactivate() {
		deactivate(true);
	}

	/**
	 * Passing false leaves the popup active, and data.onDeactivate runs only after the container
	 * itself has been deactivated.
	 */
	public void deactivate(boolean dpopup) {
		if (dpopup) {
			if (popup != null) {
				popup.deactivate();
			}
		}
		super.deactivate();
		if (data != null) {
			data.onDeactivate();
		}
	}

	/**
	 * These popup callbacks only forward to the data object and do nothing when no data is set.
	 */
	public void popupBackPressed() {
		if (data != null) {
			data.onBackPressed();
		}
	}

	public void popupBackSpacePressed() {
		if (data != null) {
			data.onBackSpacePressed();
		}
	}

	public void popupOuterTap() {
		if (data != null) {
			data.onOuterTap();
		}
	}

	public void popupFirstDraw() {
		if (data != null) {
			data.onFirstDraw();
		}
	}

	public void popupStash() {
		if (data != null) {
			data.onPopUpStash();
		}
	}

	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		if (popup != null) {
			popup.setWidth(width);
		}
		anchor();
	}

	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		if (popup != null) {
			popup.setHeight(height);
		}
		anchor();
	}

	/**
	 * Widget Related Code for Scroll Pane outside initializeLayout
	 */

	protected ObjectMap<String, UICreatorScrollPane> scrollPanes = null;

	/**
	 * A null table means this container. The key map is created on first use, and reusing a key
	 * replaces the map entry while the earlier pane stays in its table.
	 */
	protected Cell<UICreatorScrollPane> add(UICreatorScrollPane scrollPane, String key, Table t) {
		if (t == null) {
			t = this;
		}
		if (scrollPanes == null) {
			scrollPanes = new ObjectMap<String, UICreatorScrollPane>(1);
		}
		scrollPanes.put(key, scrollPane);

		return t.add(scrollPane);
	}

	/**
	 * Finds the key by identity rather than equals. It needs an earlier add call, because the map
	 * is null until then.
	 */
	public Cell addScrollPaneCell(ScrollPane scrollPane) {
		String key = scrollPanes.findKey(scrollPane, true);
		if (key != null) {
			return addScrollPaneCell(key);
		}
		return null;
	}

	/**
	 * Assumes the pane's widget is a Container. A row break follows each cell only when vertical
	 * scrolling is enabled, so horizontal panes keep their cells in one row. An unknown key
	 * returns null.
	 */
	protected Cell addScrollPaneCell(String key) {
		UICreatorScrollPane scrollPane = scrollPanes.get(key);
		if (scrollPane != null) {
			final Container container = (Container) scrollPane.getWidget();
			Cell returnCell = container.add(getScrollPaneWidget(key));
			setScrollPaneCellProperties(returnCell, key);
			if (!scrollPane.isScrollYDisabled) {
				container.row();
			}
			return returnCell;
		}

		return null;
	}

	public static Array<String> getAvailableFonts() {
		return uiCreatorHelper.getAvailableFonts();
	}

	public static TextureAssetImage getLoaderImage() {
		return uiCreatorHelper.getLoaderImage();
	}

	public static Label.LabelStyle getLabelStyleByName(String fontName) {
		return uiCreatorHelper.getLabelStyleByName(fontName);
	}

	protected IUICreatorHelper getAssetHelper() {
		return uiCreatorHelper;
	}

	protected Label.LabelStyle getLabelStyle(String fontName) {
		return getLabelStyleByName(fontName);
	}

	public static TextButton.TextButtonStyle getTextButtonStyleByName(String fontName) {
		return uiCreatorHelper.getTextButtonStyleByName(fontName);
	}

	public static TextButton.TextButtonStyle getTextButtonStyle(String drawableName, Color fontColor) {
		return uiCreatorHelper.getTextButtonStyle(drawableName, fontColor);
	}

	protected TextButton.TextButtonStyle getTextButtonStyle(String fontName) {
		return getTextButtonStyleByName(fontName);
	}

	/**
	 * Each background getter fetches a non-infinite asset and resets the drawable before returning
	 * it.
	 */
	public static CoreNinePatchDrawable get9PatchBg(String bgKey, int left, int right, int top, int bottom) {
		CoreNinePatchDrawable drawable = getUiAsset(bgKey, false).getNinePatch(left, right, top, bottom);
		drawable.reset();
		return drawable;
	}

	public static CoreTiledNinePatchDrawable getTiled9PatchBg(String bgKey, int left, int right, int top, int bottom) {
		CoreTiledNinePatchDrawable drawable = getUiAsset(bgKey, false).getTiledNinePatch(left, right, top, bottom);
		drawable.reset();
		return drawable;
	}

	public static CoreTiledDrawable getTiledDrawableBg(String bgKey) {
		CoreTiledDrawable drawable = getUiAsset(bgKey, false).getDrawable(CoreTiledDrawable.class);
		drawable.reset();
		return drawable;
	}

	public static CoreDrawable getBg(String bgKey) {
		CoreDrawable drawable = getUiAsset(bgKey, false).getDrawable();
		drawable.reset();
		return drawable;
	}

	public static UnboundTextureRegionDrawable getBg(String bgKey, int left, int right, int top, int bottom) {
		UnboundTextureRegionDrawable drawable = getUiAsset(bgKey, false).getUnboundDrawable(left, right, top, bottom);
		drawable.reset();
		return drawable;
	}

	public static TextureAsset getTextureAsset(String key, boolean silentMode) {
		return uiCreatorHelper.getTextureAsset(key, silentMode);
	}

	/**
	 * A null argument keeps the old data but clears the flag, so the next layout applies the old
	 * data again. Without loaded assets, applying is left to layout.
	 */
	public void apply(UICreatorDataProvider.UICreatorContainerData data) {
		isDataApplied = false;
		if (data != null) {
			this.data = data;
			if (assetsLoaded) {
				data.apply(this);
				isDataApplied = true;
			}
		}
	}

	@Override
	public void layout() {
		super.layout();
		if (!isDataApplied && data != null && assetsLoaded) {
			data.apply(this);
			isDataApplied = true;
		}
	}

	public UICreatorDataProvider.UICreatorContainerData getData() {
		return data;
	}

	/**
	 * Changes neither the flag nor the layout, so if the flag is already set, layout will not
	 * apply the new data.
	 */
	public void setData(UICreatorDataProvider.UICreatorContainerData data) {
		this.data = data;
	}

	protected static BaseUiAsset getUiAsset(String assetKey, boolean isInfinite) {
		return uiCreatorHelper.getUiAsset(assetKey, isInfinite);
	}

	/**
	 * Unlike the getBg variants, the drawable is returned without reset.
	 */
	public static CoreDrawable getUIDrawable(String key, boolean isInfinite) {
		return getUiAsset(key, isInfinite).getDrawable();
	}

	protected abstract Actor getScrollPaneWidget(String key);

	protected abstract void initializeLayout();

	/**
	 * Hook for subclasses; by default cells keep their default settings.
	 */
	protected void setScrollPaneCellProperties(Cell returnCell, String key) {
	}

	public static void setUiCreatorHelper(IUICreatorHelper uiCreatorHelper) {
		UICreatorContainer.uiCreatorHelper = uiCreatorHelper;
	}

	public static IUICreatorHelper getUiCreatorHelper() {
		return uiCreatorHelper;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The loader animates only while it is shown.
		if (showLoaderImage) {
			loaderImage.act(delta);
		}
		if (data != null) {
			data.onAct(delta);
		}
	}

	@Override
	protected void setParent(Group parent) {
		// Removal from a parent marks the assets disposable again, while draw marks them
		// indisposable, so the assets are held only while the container is drawn.
		if (parent == null && areAssetsIndisposable()) {
			setAssetAsDisposable();
		}
		super.setParent(parent);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (!areAssetsIndisposable()) {
			setAssetAsInDisposable();
		}
		super.draw(batch, parentAlpha);

		if (showLoaderImage) {
			// Centers the scaled loader. For example, with width 200 and a 100-wide loader at
			// scale 1, it sits at x + 50.
			loaderImage.setPosition(getX() + ((getWidth() - loaderImage.getWidth() * loaderImage.getScaleX()) / 2), getY()
					+ ((getHeight() - loaderImage.getHeight() * loaderImage.getScaleY()) / 2));
			loaderImage.draw(batch, parentAlpha);
		}
	}

	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		// While the loader is shown, it replaces the children entirely.
		if (!showLoaderImage) {
			super.drawChildren(batch, parentAlpha);
		}
	}

	/**
	 * Shrinks the loader to fit, never enlarges it, using the smaller ratio. For a 50x80 container
	 * and a 100x100 loader, the ratios are 0.5 and 0.8, so the scale becomes 0.5. The scale is
	 * computed once here, so later resizes do not rescale the loader.
	 */
	public void setShowLoaderImage(boolean showLoaderImage) {
		this.showLoaderImage = showLoaderImage;
		if (showLoaderImage) {
			loaderImage = getLoaderImage();
			float scaleX = getWidth() / loaderImage.getWidth();
			float scaleY = getHeight() / loaderImage.getHeight();
			if (scaleX < 1 || scaleY < 1) {
				if (scaleX < scaleY) {
					loaderImage.setScale(scaleX);
				} else {
					loaderImage.setScale(scaleY);
				}
			}

		} else {
			loaderImage = null;
		}
	}
}
