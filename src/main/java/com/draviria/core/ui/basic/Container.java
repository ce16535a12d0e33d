/*
 * Holds a libGDX table that neither lays out nor draws until every texture it depends on is
 * loaded, and that marks those textures as kept (indisposable) while it is active. The add helpers
 * build buttons, labels, images and text fields, bind them to widget ids, and record their
 * textures in requiredAssets, requiredImages or requiredDrawables. Each draw calls
 * checkRequiredAssets until all are ready, and then runs a one-time pass that sizes the
 * background, image cells and buttons. Any new requirement calls reLayoutAssets, which resets both
 * flags so that pass runs again. activate and deactivate carry the disposability flag down through
 * child containers and groups, and draw also renders pooled effects and layered delayed-draw
 * actors around the table's own drawing.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.ui.font.ResolutionBitmapFont;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.IFlingListener;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingImageButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.button.IconButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.ShadowLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.textfield.CustomTextField;
import com.draviria.core.utility.Size;
import com.draviria.core.utility.UiUtility;
import com.draviria.core.utility.Utility;
import com.draviria.core.utility.VectorUtils;
import com.draviria.crashreport.AndroidCustomLogger;

/**
 * The click, double-click, fling, focus and lazy-init callbacks are empty here, so the
 * constructors that pass this as the listener route clicks into those methods.
 */
public class Container extends Table implements IClickListener, IFlingListener, LazyLoader {

	/**
	 * Size of delayedDrawActors. Draw goes through layers 0 to 3 in order, so layer 3 renders
	 * last, and any getDrawLayer value outside 0..3 fails with an index error in addDelayedActors.
	 */
	public static final int NUM_OF_LAYERS = 4;
	public static final int LAST_LAYER = 2;
	public static final int LABEL_LAYER = 3;
	/**
	 * Set only by setHidden, activate and deactivate. Neither draw nor hit reads it.
	 */
	protected boolean hidden = false;
	/**
	 * When set, the post-load pass fills a zero width or height from this asset and reapplies its
	 * drawable, and isTransparent tests touches against its texture.
	 */
	protected BaseUiAsset backgroundAsset;
	/**
	 * True between setAssetAsInDisposable and setAssetAsDisposable. While it is true, newly
	 * required assets and added actors are marked indisposable at once, and
	 * clearRequiredAssetsAndImages throws.
	 */
	private boolean areAssetsIndisposable = false;

	/**
	 * Created on first setListener. The add helpers attach this same object to every button they
	 * build, but only if it already exists, so setListener must come before them.
	 */
	private BaseClickListener listener = null;
	private BaseGestureListener gestureListener = null;
	/**
	 * Compared by identity. checkRequiredAsset drops entries whose load failed or is downloading.
	 */
	private Array<TextureAsset> requiredAssets = new Array<TextureAsset>();
	/**
	 * Maps each image to its cell-size ratios. An x of 0 means fit the image inside the cell's max
	 * size; any other value multiplies the image size.
	 */
	private ObjectMap<TextureAssetImage, Vector2> requiredImages = new ObjectMap<TextureAssetImage, Vector2>();
	/**
	 * Gates both draw and layout. layoutDoneWithAssetsLoaded makes the post-load sizing run once
	 * per reLayoutAssets.
	 */
	protected boolean assetsLoaded = false;
	protected boolean layoutDoneWithAssetsLoaded = false;
	protected boolean shouldPack = true;
	/**
	 * Scratch vector reused by attach so positioning allocates nothing.
	 */
	private Vector2 tmpPositionVector = new Vector2();
	/**
	 * While non-null, setTouchable calls are ignored.
	 */
	private Touchable forcedTouchable = null;
	/**
	 * Reused by the drawable-sized addTextButton path. Each call overwrites it before passing it
	 * on.
	 */
	private Size tempSize = new Size(0, 0);
	/**
	 * Both effect lists are created on first use. Back effects draw before the table and front
	 * effects after it.
	 */
	private SnapshotArray<IPooledEffect> frontEffects = null;
	private SnapshotArray<IPooledEffect> backEffects = null;
	/**
	 * Drawables whose textures are required. setAssetAsDisposable resets each of them.
	 */
	private Array<CoreDrawable> requiredDrawables;
	private boolean hasDelayedDraws = false;
	/**
	 * Arrays per layer, allocated by optimize(true). draw reads them only while hasDelayedDraws is
	 * true.
	 */
	private Array<IDelayedDrawActor>[] delayedDrawActors = new Array[NUM_OF_LAYERS];
	protected IWidgetId widgetId;

	public Container() {
		super();
	}

	/**
	 * The listener argument becomes the target of the shared BaseClickListener.
	 */
	public Container(IClickListener listener) {
		this();
		this.setListener(listener);
	}

	/**
	 * Names the actor and makes this container its own click target.
	 */
	public Container(String name) {
		this();
		this.setName(name);
		setListener(this);
	}

	/**
	 * Takes its name from the widget id and keeps the id for getWidgetId and error logging.
	 */
	public Container(IWidgetId widgetId) {
		this(widgetId.getName());
		this.widgetId = widgetId;
	}

	/**
	 * setBackground sizes the container to the drawable's total size and registers its textures.
	 */
	public Container(CoreDrawable drawable) {
		this();
		this.setListener(this);
		setBackground(drawable);
	}

	public Container(BaseUiAsset asset) {
		this();
		this.setListener(this);
		setBackground(asset);
	}

	public Container(CoreDrawable drawable, IWidgetId widgetId) {
		this(widgetId);
		setBackground(drawable);
	}

	public Container(BaseUiAsset asset, IWidgetId widgetId) {
		this(widgetId);
		setBackground(asset);
	}

	public Container(float width, float height) {
		this();
		this.setWidth(width);
		this.setHeight(height);
		this.setListener(this);
	}

	/**
	 * Uses Table's size call rather than setWidth and setHeight as in the two-float constructor.
	 */
	public Container(IWidgetId widgetId, float width, float height) {
		this(widgetId);
		this.size(width, height);
	}

	public Container(Size size, BaseUiAsset asset, IWidgetId widgetId) {
		this(widgetId);
		setBackground(asset.getDrawable());
		if (size != null) {
			this.setListener(this);
			this.setWidth(size.getWidth());
			this.setHeight(size.getHeight());
		}
	}

	/**
	 * The given size is applied after setBackground, so it overrides the size the drawable set.
	 */
	public Container(Size size, BaseUiAsset asset) {
		this();
		setBackground(asset.getDrawable());
		if (size != null) {
			this.setWidth(size.getWidth());
			this.setHeight(size.getHeight());
		}
	}

	public boolean isDrawable() {
		return this.assetsLoaded;
	}

	/**
	 * Re-adding an asset that is already listed still resets the loaded flags, so the next draw
	 * checks everything again.
	 */
	public void setRequiredAsset(TextureAsset asset) {
		if (asset != null && !requiredAssets.contains(asset, true)) {
			requiredAssets.add(asset);
			asset.isLoaded(true);
			if (areAssetsIndisposable)
				asset.setAsInDisposableAsset();
		}
		reLayoutAssets();
	}

	/**
	 * Each element goes through the single-asset version. An empty array only resets the flags.
	 */
	public void setRequiredAsset(TextureAsset... assets) {
		for (int i = 0; i < assets.length; i++) {
			setRequiredAsset(assets[i]);
		}
		reLayoutAssets();
	}

	/**
	 * Positions the container in UI viewport coordinates using the alignment size. For example,
	 * with a viewport 800 wide and an alignment width of 200, CENTER sets x = 300. TOPCENTER also
	 * drops by padTop. A null position, or one not listed here such as TOP, leaves the position
	 * unchanged.
	 */
	public void align(RelativePosition position) {
		if (position == null)
			return;
		switch (position) {
		case TOPLEFT:
			setX(0);
			setY(Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight());
			break;
		case BOTTOMLEFT:
			setX(0);
			setY(0);
			break;
		case TOPRIGHT:
			setX(Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth());
			setY(Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight());
			break;
		case BOTTOMRIGHT:
			setX(Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth());
			setY(0);
			break;
		case TOPCENTER:
			setX((Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth()) / 2);
			setY(Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight() - getPadTop());
			break;
		case CENTER:
			setX((Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth()) / 2);
			setY((Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight()) / 2);
			break;
		case BOTTOMCENTER:
			setX((Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth()) / 2);
			setY(0);
			break;
		case LEFTCENTER:
			setX(0);
			setY((Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight()) / 2);
			break;
		case RIGHTCENTER:
			setX(Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth());
			setY((Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight()) / 2);
			break;
		default:
			break;

		}
	}

	/*
	 * this code is called from the container's draw function until the
	 * assets are loaded, so it is important to run this as fast as possible
	 */
	public boolean checkRequiredAssets() {
		// Once assetsLoaded is true the method returns at once, until reLayoutAssets clears it.
		if (!this.assetsLoaded) {
			boolean assetLoaded = true;
			// Goes backwards because checkRequiredAsset may remove the current entry. After the
			// first pending asset, short-circuiting skips the remaining checks, so later failed
			// entries are not pruned on that pass.
			for (int i = requiredAssets.size - 1; i >= 0; i--) {
				TextureAsset asset = requiredAssets.get(i);
				if (assetLoaded && checkRequiredAsset(asset))
					assetLoaded = true;
				else
					assetLoaded = false;
			}

			// An image counts as ready when its asset or its fallback is loaded, or when it has no
			// usable asset left.
			ObjectMap.Keys<TextureAssetImage> reqKeys = requiredImages.keys();
			while (reqKeys.hasNext) {
				TextureAssetImage image = reqKeys.next();
				if (assetLoaded && checkRequiredImage(image))
					assetLoaded = true;
				else
					assetLoaded = false;
			}

			// Only direct child Containers are recursed into, so the parent is not ready until
			// they are. Containers nested inside plain Groups are not visited here.
			Array<Actor> children = this.getChildren();
			for (int i = 0; i < children.size; i++) {
				if (children.get(i) instanceof Container) {
					if (assetLoaded && ((Container) children.get(i)).checkRequiredAssets())
						assetLoaded = true;
					else
						assetLoaded = false;
				}
			}

			// If anything is still pending, the shared asset manager is told to finish loading,
			// and all three passes run again. This path can stall the draw call until the queued
			// loads complete.
			if (!assetLoaded) {
				TextureAsset.getAssetManager().finishLoading();

				assetLoaded = true;
				for (int i = requiredAssets.size - 1; i >= 0; i--) {
					TextureAsset asset = requiredAssets.get(i);
					if (assetLoaded && checkRequiredAsset(asset))
						assetLoaded = true;
					else
						assetLoaded = false;
				}

				reqKeys.reset();
				while (reqKeys.hasNext) {
					TextureAssetImage image = reqKeys.next();
					if (assetLoaded && checkRequiredImage(image))
						assetLoaded = true;
					else
						assetLoaded = false;
				}

				for (int i = 0; i < children.size; i++) {
					if (children.get(i) instanceof Container) {
						if (assetLoaded && ((Container) children.get(i)).checkRequiredAssets())
							assetLoaded = true;
						else
							assetLoaded = false;
					}
				}
			}
			// One-time sizing that runs only when everything is ready and has not yet been laid
			// out since the last reLayoutAssets.
			if (assetLoaded &&
					!layoutDoneWithAssetsLoaded) {
				if (backgroundAsset != null) {
					if (getWidth() == 0)
						setWidth(backgroundAsset.getWidth());
					if (getHeight() == 0)
						setHeight(backgroundAsset.getHeight());
					super.setBackground(backgroundAsset.getDrawable());
				} else {
					// A plain drawable background is dropped if any of its textures is still not
					// loaded, which can happen after a failed asset was pruned from the list.
					CoreDrawable bg = (CoreDrawable) getBackground();
					if (bg != null) {
						TextureAsset[] bgAssets = bg.getAssets();
						for (int j = 0; j < bgAssets.length; j++) {
							TextureAsset asset = bgAssets[j];
							if ((asset != null) && (!asset.isLoaded())) {
								setBackground((CoreDrawable) null);
								break;
							}
						}
					}
					// Just for the renewing of bg(drawable)
					setWidth(getWidth());
					setHeight(getHeight());
				}

				// Resizes each required image's cell to the real texture size. In fit mode (x of
				// 0), a 200x100 image in a cell with max 150x150 gets width ratio 0.75 and height
				// ratio 1, so the smaller 0.75 applies and the cell becomes 150x75. A max of 0
				// gives a ratio of 0, so fit mode needs the cell's max size set beforehand.
				reqKeys.reset();
				while (reqKeys.hasNext) {
					TextureAssetImage image = reqKeys.next();
					image.checkBackedAsset();
					Cell<?> cell = getCell(image);
					if (cell != null) {
						if (requiredImages.get(image).x == 0) {
							float widthRatio = 1;
							if (!((image.getWidth() < cell.getMaxWidth())))
								widthRatio = (cell.getMaxWidth() / image.getWidth());
							float heightRatio = 1;
							if (!((image.getHeight() < cell.getMaxHeight())))
								heightRatio = (cell.getMaxHeight() / image.getHeight());
							float finalRatio = heightRatio;
							if ((widthRatio < heightRatio))
								finalRatio = widthRatio;
							cell.size(image.getWidth() * finalRatio, image.getHeight() * finalRatio);
						} else {
							// In ratio mode the width is set when the cell has no max width, or
							// when the max is smaller than the image and the ratio is not 1. For
							// example, a 200-wide image with ratio 0.5 and no max gets width 100;
							// with ratio 1 and no max it gets 200.
							if ((cell.getMaxWidth() == 0) ||
									(cell.getMaxWidth() < image.getWidth() && requiredImages.get(image).x != 1)) {
								cell.width(image.getWidth() * requiredImages.get(image).x);
							}

							if ((cell.getMaxHeight() == 0) ||
									(cell.getMaxHeight() < image.getHeight() && requiredImages.get(image).y != 1)) {
								cell.height(image.getHeight() * requiredImages.get(image).y);
							}

						}
					}
				}
				//ImageButton, TextButton, Button, CheckBox, SelectBox, TextArea, TextField, Touchpad
				for (Cell<?> cell : this.getCells()) {
					Actor actor = (Actor) cell.getWidget();
					if (actor instanceof Button) {
						Button button = (Button) actor;
						button.setSize((int) button.getPrefWidth(), (int) button.getPrefHeight());
					}

					// TransformableButton wraps an inner button, so the inner one is resized and
					// the wrapper is invalidated so it picks up the new size.
					if (actor instanceof TransformableButton) {
						TransformableButton transButton = (TransformableButton) actor;
						Button innerButton = transButton.getButton();
						innerButton.setSize((int) innerButton.getPrefWidth(), (int) innerButton.getPrefHeight());
						transButton.invalidateHierarchy();
					}
				}
				// Makes parent layouts use the new sizes. The flag stops this pass from repeating
				// on every draw.
				invalidateHierarchy();
				layoutDoneWithAssetsLoaded = true;
			}
			// If this is false, the next draw tries again.
			this.assetsLoaded = assetLoaded;
		}
		return assetsLoaded;
	}

	/**
	 * A failed or still-downloading asset is removed from the list and reported as ready, so it no
	 * longer holds back drawing.
	 */
	private boolean checkRequiredAsset(TextureAsset asset) {
		if (!asset.isLoaded()) {
			if (asset.hasFailed()||asset.isDownloading() ) {
				requiredAssets.removeValue(asset, true);
				return true;
			}
			if (AssetConfig.DEBUG)
				System.out.println("Asset not loaded:" + asset.getFileName());
			return false;
		}
		return true;
	}

	protected void removeFromRequiredAssets(TextureAsset textureAsset) {
		requiredAssets.removeValue(textureAsset, true);
	}

	/**
	 * A failed image whose fallback is missing or also failed is dropped and counts as ready.
	 * Otherwise readiness follows whether the fallback has loaded.
	 */
	private boolean checkRequiredImage(TextureAssetImage image) {
		if ((image.getAsset()) == null || (image.getAsset().isLoaded())) {
			return true;
		} else if (image.getAsset().hasFailed()) {
			if (image.getFallbackAsset()==null || image.getFallbackAsset().hasFailed())
				requiredImages.remove(image);
			else
				return image.getFallbackAsset().isLoaded();
			return true;
		}
		if (AssetConfig.DEBUG)
			System.out.println("Asset not loaded:" + image.getAsset().getFileName());
		return false;

	}

	/**
	 * Clearing both flags makes the next draw re-check loading and re-run the post-load sizing,
	 * and until then layout returns early.
	 */
	private void reLayoutAssets() {
		this.assetsLoaded = false;
		this.layoutDoneWithAssetsLoaded = false;
	}

	/**
	 * Registers, with ratio 1 and 1, the TextureAssetImages among the direct children and those
	 * nested at any depth inside child Groups, child Containers included.
	 */
	public void setAllInitialRequiredImages() {
		Array<Actor> children = this.getChildren();
		for (Actor actor : children) {
			if (actor instanceof TextureAssetImage) {
				setRequiredImage((TextureAssetImage) actor);
			} else if (actor instanceof Group) {
				addGroupAssets(((Group) actor));
			}
		}
	}

	/**
	 * begin and end take a snapshot, so the children array can change while it is walked.
	 */
	private void addGroupAssets(Group group) {

		SnapshotArray<Actor> children = group.getChildren();
		Actor[] actors = children.begin();
		for (int i = 0, n = children.size; i < n; i++) {
			Actor actor = actors[i];
			if (actor instanceof TextureAssetImage)
				setRequiredImage((TextureAssetImage) actor);
			if (actor instanceof Group)
				addGroupAssets(((Group) actor));
		}
		children.end();

	}

	/**
	 * An image that is already registered keeps its first ratios. Either way the loaded flags are
	 * reset.
	 */
	public void setRequiredImage(TextureAssetImage image, float widthRatio, float heightRatio) {
		if (!requiredImages.containsKey(image)) {
			requiredImages.put(image, new Vector2(widthRatio, heightRatio));
			image.getAsset().isLoaded();
			if (areAssetsIndisposable)
				image.getAsset().setAsInDisposableAsset();
		}
		reLayoutAssets();
	}

	/**
	 * Ratio 1 sets the cell to the image's natural size only when the cell has no max size.
	 */
	public void setRequiredImage(TextureAssetImage image) {
		setRequiredImage(image, 1, 1);
	}

	/**
	 * Does not reset the loaded flags, so a draw that has already finished does not re-check.
	 */
	public void removeRequiredImage(TextureAssetImage image) {
		requiredImages.remove(image);
	}

	public void unsetRequiredAsset(TextureAsset asset) {
		requiredAssets.removeValue(asset, true);
	}

	/**
	 * Child Containers handle their own subtree through their own methods. Plain Groups are
	 * descended into, but TextureAssetImages inside them are not changed here.
	 */
	private void recurseOnGroup(Group group, boolean setAsIndisposible) {
		SnapshotArray<Actor> children = group.getChildren();
		for (int i = 0, size = children.size; i < size; i++) {
			Actor actor = children.get(i);
			if (actor instanceof Container) {
				if (setAsIndisposible)
					((Container) actor).setAssetAsInDisposable();
				else
					((Container) actor).setAssetAsDisposable();
			} else if (actor instanceof Group) {
				recurseOnGroup((Group) actor, setAsIndisposible);
			}
		}
	}

	/**
	 * Returns early when already active. It marks required textures and image textures, then child
	 * containers, and sets the flag last, so if an exception occurs the flag stays false even
	 * though some assets were already marked.
	 */
	public void setAssetAsInDisposable() {
		if (areAssetsIndisposable) {
			return;
		}
		int size = requiredAssets.size;
		for (int i = 0; i < size; i++) {
			requiredAssets.get(i).setAsInDisposableAsset();
		}
		try {
			for (TextureAssetImage image : requiredImages.keys()) {
				image.getAsset().setAsInDisposableAsset();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			String widgetIdString = (widgetId==null)?"":"Widget Id: "+widgetId.getName();
			String reqImages = "\nRequired Images: ";
			for (TextureAssetImage image : requiredImages.keys()) {
				reqImages+=(image==null)?"null":(image.getAsset()==null)?"asset null":image.getAsset().getFileName()+", ";
			}
			AndroidCustomLogger.getInstance().log("Container", widgetIdString+ reqImages);
			throw new RuntimeException(e);
		}
		recurseOnGroup(this, true);
		areAssetsIndisposable = true;
	}

	/**
	 * Reverses setAssetAsInDisposable. Drawables from setRequiredDrawable need no separate marking
	 * because their textures are in requiredAssets, but the drawables themselves are reset.
	 * reLayoutAssets then makes the next draw verify the textures again.
	 */
	public void setAssetAsDisposable() {
		if (!areAssetsIndisposable) {
			return;
		}
		for (int i = 0, size = requiredAssets.size; i < size; i++)
			requiredAssets.get(i).setAsDisposableAsset();

		for (TextureAssetImage image : requiredImages.keys()) {
			image.getAsset().setAsDisposableAsset();
		}

		CoreDrawable bgDrawable = (CoreDrawable) getBackground();
		if (bgDrawable!=null) {
			bgDrawable.reset();
		}

		if (requiredDrawables!=null) {
			for (CoreDrawable drawable : requiredDrawables) {
				drawable.reset();
			}
		}
		recurseOnGroup(this, false);
		reLayoutAssets();
		areAssetsIndisposable = false;
	}

	public BaseClickListener getListener() {
		return listener;
	}

	/**
	 * Factory used by setListener. The listener starts with no target.
	 */
	public BaseClickListener getDefaultListener() {
		return new BaseClickListener(null);
	}

	/**
	 * Only the target inside the single BaseClickListener changes, so buttons that already hold it
	 * follow the new target.
	 */
	public void setListener(IClickListener clickListener) {
		if (listener == null) {
			listener = getDefaultListener();
		}
		if (listener.getClickListener() != clickListener) {
			removeListener();
			listener.setClickListener(clickListener);
		}
	}

	/**
	 * Keeps the listener object attached to the buttons and clears only its target.
	 */
	public void removeListener() {
		if (getListener() == null)
			return;
		getListener().setClickListener(null);
	}

	public BaseGestureListener getGestureListener() {
		return gestureListener;
	}

	public BaseGestureListener getDefaultGestureListener() {
		return new BaseGestureListener(null);
	}

	/**
	 * Same lazy creation and target swap as setListener, applied to the gesture listener's fling
	 * target.
	 */
	public void setFlingListener(IFlingListener flingListener) {
		if (gestureListener == null) {
			gestureListener = getDefaultGestureListener();
		}
		if (gestureListener.getFlingListener() != flingListener) {
			removeGestureListener();
			gestureListener.setFlingListener(flingListener);
		}
	}

	public void removeGestureListener() {
		if (getGestureListener() == null)
			return;
		getGestureListener().setFlingListener(null);
	}

	// Touches on transparent parts of the background fall through
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// A point that falls on a transparent pixel of the background asset returns null even when
		// a child is hit there. Coordinates are truncated to ints.
		Actor actor = super.hit(x, y, touchable);
		if (actor != null && isTransparent((int) x, (int) y)) {
			return null;
		}
		return actor;
	}

	@Override
	public void click(IWidgetId widgetId) {

	}

	/**
	 * Widget ids are looked up by name through the main game, and each cell's widget must be a
	 * Button. ignore takes the hidden one out of the layout and brings the shown one back.
	 */
	public void shuffleButtons(String onShowWidget, String offShowWidget) {
		Cell<?> onShowCell = (Cell<?>) getCell(Utility.getMainGame().getWidgetId(onShowWidget));
		if (onShowCell != null) {
			Button widget = (Button) onShowCell.getWidget();
			widget.setVisible(true);
			widget.setTouchable(Touchable.enabled);
			onShowCell.ignore(false);
		}

		Cell<?> cell = (Cell<?>) getCell(Utility.getMainGame().getWidgetId(offShowWidget));
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			button.setVisible(false);
			button.setTouchable(Touchable.disabled);
			cell.ignore(true);
		}
		this.invalidate();
	}

	public void setWidgetId(IWidgetId widgetId) {
		this.widgetId = widgetId;
	}

	/**
	 * Looks in this table's own cells first, then in each direct child Table, returning the first
	 * match. Returns null when nothing matches.
	 */
	public Cell getCell(IWidgetId widgetId) {
		Cell<?> cell = getCell(widgetId.getActor());
		if (cell == null) {
			SnapshotArray<Actor> children = getChildren();
			Actor[] actors = children.begin();
			for (int i = 0, n = children.size; i < n; i++) {
				Actor actor = actors[i];
				if (actor instanceof Table) {
					cell = ((Table) actor).getCell(widgetId.getActor());
					if (cell != null) {
						break;
					}
				} else if (actor instanceof Container) {
					cell = ((Container) actor).getCell(widgetId);
					if (cell != null) {
						break;
					}
				}
			}
			children.end();
			return cell;
		}
		return cell;
	}

	/**
	 * Binds the actor to the id so a later getCell(id) can find its cell. A null id is skipped.
	 */
	public void register(IWidgetId widgetId, Actor actor) {
		if (widgetId != null) {
			widgetId.setActor(actor);
		}
	}

	/**
	 * Returns true only when the button actually changed from hidden to shown. The widget must be
	 * a Button.
	 */
	public boolean showButton(IWidgetId id) {
		Cell<?> cell = getCell(id);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			if (!button.isVisible()) {
				button.setVisible(true);
				button.setTouchable(Touchable.enabled);
				cell.ignore(false);
				invalidate();
				return true;
			}
		}
		return false;
	}

	public boolean hideButton(IWidgetId id) {
		Cell<?> cell = getCell(id);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			if (button.isVisible()) {
				button.setVisible(false);
				button.setTouchable(Touchable.disabled);
				cell.ignore();
				invalidate();
				return true;
			}
		}
		return false;
	}

	public void configureButton(IWidgetId id, boolean shouldEnable) {
		if (shouldEnable) {
			enableButton(id);
		} else {
			disableButton(id);
		}
	}

	/**
	 * A Button whose style has a disabled drawable uses it. Otherwise the widget is dimmed to half
	 * alpha. Either way it stops receiving touches.
	 */
	public void disableButton(IWidgetId id) {
		Cell<?> cell = getCell(id);
		if (cell != null) {
			if (cell.getWidget() instanceof Button) {
				Button button = (Button) cell.getWidget();
				button.setTouchable(Touchable.disabled);
				if (button.getStyle().disabled != null)
					button.setDisabled(true);
				else
					button.setColor(1, 1, 1, 0.5f);
			} else {
				Actor button = (Actor) cell.getWidget();
				button.setTouchable(Touchable.disabled);
				button.setColor(1, 1, 1, 0.5f);
			}

		}
	}

	/**
	 * Always restores full opacity and clears the disabled state, whichever way the widget was
	 * disabled.
	 */
	public void enableButton(IWidgetId id) {
		Cell<?> cell = getCell(id);
		if (cell != null) {
			if (cell.getWidget() instanceof Button) {
				Button button = (Button) cell.getWidget();
				button.setTouchable(Touchable.enabled);
				button.setDisabled(false);
				button.setColor(1, 1, 1, 1);
			} else {
				Actor actor = (Actor) cell.getWidget();
				actor.setTouchable(Touchable.enabled);
				actor.setColor(1, 1, 1, 1);
			}
		}
	}

	/**
	 * Converts the target actor's anchor point to stage coordinates, then places this container
	 * beside it.
	 */
	public void attach(Actor actor, RelativePosition relativePosition) {
		setRelativePosition(Utility.getMainGame().toStageCoordinates(actor, relativePosition, tmpPositionVector),
				relativePosition);
	}

	/**
	 * For example, with anchor (400, 300) and width 100, TOP gives x = 350 and y = 300, so the
	 * container's bottom edge sits on the point. BOTTOM uses y = 300 minus height instead. The
	 * CENTER variants match their plain sides, and unknown values behave like TOP.
	 */
	private void setRelativePosition(Vector2 attachPosition, RelativePosition relativePosition) {
		switch (relativePosition) {
		case TOP:
			setX(attachPosition.x - getWidth() / 2);
			setY(attachPosition.y);
			break;
		case BOTTOM:
			setX(attachPosition.x - getWidth() / 2);
			setY(attachPosition.y - getHeight());
			break;
		case LEFT:
			setX(attachPosition.x - getWidth());
			setY(attachPosition.y - getHeight() / 2);
			break;
		case RIGHT:
			setX(attachPosition.x);
			setY(attachPosition.y - getHeight() / 2);
			break;
		case LEFTCENTER:
			setX(attachPosition.x - getWidth());
			setY(attachPosition.y - getHeight() / 2);
			break;
		case RIGHTCENTER:
			setX(attachPosition.x);
			setY(attachPosition.y - getHeight() / 2);
			break;
		case TOPCENTER:
			setX(attachPosition.x - getWidth() / 2);
			setY(attachPosition.y);
			break;
		case BOTTOMCENTER:
			setX(attachPosition.x - getWidth() / 2);
			setY(attachPosition.y - getHeight());
			break;
		default:
			setX(attachPosition.x - getWidth() / 2);
			setY(attachPosition.y);
			break;
		}
	}

	public void setDimensions(Container anotherContainer) {
		setDimensions(anotherContainer.getWidth(), anotherContainer.getHeight());
	}

	public void setDimensions(float width, float height) {
		setWidth(width);
		setHeight(height);
	}

	@Override
	public void clear() {
		// Forces a fresh load check, then removes the children with clearChildren instead of
		// Table's clear.
		reLayoutAssets();
		super.clearChildren();
	}

	/**
	 * Walks up the parents and returns the nearest popup, or null.
	 */
	public BasePopUp getParentPopUp() {
		Group parent = getParent();
		while (parent != null) {
			if (parent instanceof BasePopUp) {
				return (BasePopUp) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	@Override
	public void layout() {
		// Skipped until the textures have loaded, so unloaded sizes never feed the layout.
		if (!assetsLoaded)
			return;
		super.layout();
		// A container without a background whose parent does not lay it out sizes itself to its
		// preferred size.
		if (getBackground() == null && !(getParent() instanceof Layout)) {
			if (shouldPack) {
				pack();
			}
		}
		// During automated test runs, the enclosing popup is asked to check its layout after each
		// layout.
		if (Utility.getMainGame().isAutomatedTestRunning()) {
			BasePopUp parentPopUp = getParentPopUp();
			if (parentPopUp != null) {
				parentPopUp.checkLayout();
			}
		}
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * The previous backgroundAsset's texture is dropped from the required list. A non-null
	 * drawable resizes the container to its total size and requires its textures. A null drawable
	 * clears the background and keeps the current size.
	 */
	public void setBackground(CoreDrawable drawable) {
		super.setBackground(drawable);
		if (backgroundAsset != null) {
			requiredAssets.removeValue(backgroundAsset.getAsset(), true);
			backgroundAsset = null;
		}
		if (drawable != null) {
			setWidth(drawable.getTotalWidth());
			setHeight(drawable.getTotalHeight());
			TextureAsset[] assets = drawable.getAssets();
			if (assets != null)
				for (int i = 0; i < assets.length; i++) {
					TextureAsset asset = assets[i];
					if (asset != null)
						setRequiredAsset(asset);
				}
		}
		pad(null);
	}

	public void setBackground(BaseUiAsset asset) {
		setBackground(asset, true);
	}

	/**
	 * With requireLoaded false, the texture is listed without resetting the loaded flags, so a
	 * container that has already finished loading does not wait for it. A null asset only forgets
	 * the previous one and returns.
	 */
	public void setBackground(BaseUiAsset asset, boolean requireLoaded) {
		if (backgroundAsset != null)
			requiredAssets.removeValue(backgroundAsset.getAsset(), true);
		backgroundAsset = asset;
		if (backgroundAsset == null)
			return;
		backgroundAsset.getAsset().setFilters(AssetConfig.defaultUIBgMinTextureFilter, AssetConfig.defaultUIBgMagTextureFilter);
		setWidth(backgroundAsset.getWidth());
		setHeight(backgroundAsset.getHeight());
		super.setBackground(backgroundAsset.getDrawable());
		pad(null);
		if (requireLoaded)
			setRequiredAsset(asset.getAsset());
		else if (!requiredAssets.contains(asset.getAsset(), true))
			requiredAssets.add(asset.getAsset());
	}

	/**
	 * The given size overrides the size taken from the drawable.
	 */
	public void setBackground(Size size, BaseUiAsset asset) {
		setBackground(asset.getDrawable());
		if (size != null) {
			this.setWidth(size.getWidth());
			this.setHeight(size.getHeight());
		}
	}

	/**
	 * Table.add reaches this method, so every added actor passes through it. Images are registered
	 * with ratio 1 and 1, label fonts and text-button style drawables become required, and while
	 * active the new actor's assets are marked indisposable. The style casts assume CoreDrawable.
	 */
	@Override
	public void addActor(Actor actor) {
		boolean isTextureAssetImage = actor instanceof TextureAssetImage;
		if (isTextureAssetImage && setAllAssetsAsIndisposible()) {
			setRequiredImage((TextureAssetImage) actor);
		} else if (actor instanceof Label) {
			Label.LabelStyle style = ((Label) actor).getStyle();
			if (style.font instanceof ResolutionBitmapFont) {
				setRequiredAsset(((ResolutionBitmapFont) style.font).getAsset());
			}
		} else if (actor instanceof TransformableButton) {
			TransformableButton transBtn = (TransformableButton) actor;
			if (transBtn.innerTable instanceof CustomDisablingTextButton) {
				CustomDisablingTextButton btn = (CustomDisablingTextButton) transBtn.innerTable;
				TextButton.TextButtonStyle style = btn.getStyle();
				setRequiredDrawable((CoreDrawable) style.up);
				setRequiredDrawable((CoreDrawable) style.checked);
				setRequiredDrawable((CoreDrawable) style.down);
				setRequiredDrawable((CoreDrawable) style.disabled);
				setRequiredDrawable((CoreDrawable) style.checkedOver);
				setRequiredDrawable((CoreDrawable) style.over);
			}
		}
		// Braceless if: the whole else-if chain below runs only while the container is active.
		if (areAssetsIndisposable)
			if (isTextureAssetImage) {
				((TextureAssetImage) actor).getAsset().setAsInDisposableAsset();
			} else if (actor instanceof Container) {
				((Container) actor).setAssetAsInDisposable();
			} else if (actor instanceof Group) {
				recurseOnGroup((Group) actor, true);
			}
		super.addActor(actor);
	}

	/**
	 * Removing an actor marks its textures disposable and drops an image's required entry before
	 * Table removes it.
	 */
	@Override
	public boolean removeActor(Actor actor) {
		if (actor instanceof TextureAssetImage) {
			TextureAssetImage textureAssetImage = (TextureAssetImage) actor;
			removeRequiredImage(textureAssetImage);
			textureAssetImage.getAsset().setAsDisposableAsset();
		} else if (actor instanceof Container) {
			((Container) actor).setAssetAsDisposable();
		} else if (actor instanceof Group) {
			recurseOnGroup((Group) actor, false);
		}
		return super.removeActor(actor);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Triggers the load check on each draw until it succeeds, and draws nothing until then.
		if (!assetsLoaded)
			checkRequiredAssets();
		if (!assetsLoaded)
			return;
		if (backEffects != null && backEffects.size > 0) {
			drawEffects(batch, parentAlpha, backEffects);
		}
		super.draw(batch, parentAlpha);
		// Delayed actors draw after all children, layer by layer, so they appear on top. Invisible
		// ones are skipped.
		if (hasDelayedDraws) {
			for (int i = 0; i < NUM_OF_LAYERS; i++) {
				for (IDelayedDrawActor actor : delayedDrawActors[i]) {
					if (((Actor) actor).isVisible()) {
						actor.delayedDraw(batch);
					}
				}
			}
		}
		if (frontEffects != null && frontEffects.size > 0) {
			drawEffects(batch, parentAlpha, frontEffects);
		}
	}

	@Override
	public boolean fling(float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	/**
	 * Coordinates are passed straight to the background texture. Without a loaded background
	 * asset, nothing is treated as transparent.
	 */
	public boolean isTransparent(int x, int y) {
		if (backgroundAsset != null && backgroundAsset.isLoaded()) {
			return backgroundAsset.getAsset().isTransparent(x, y, false);
		} else {
			return false;
		}
	}

	/**
	 * The leading gate action returns true only when no popup is shown, so the sequence waits on
	 * it before running the given action.
	 */
	public void addAction(Action action, boolean waitForNoPopup) {
		if (waitForNoPopup) {
			this.addAction(Actions.sequence(new Action() {
				@Override
				public boolean act(float delta) {
					return !PopupGroup.getInstance().hasPopup();
				}
			}, action), null);
		} else {
			super.addAction(action);
		}
	}

	/**
	 * A non-null value is applied at once and blocks setTouchable until forceTouchable(null),
	 * which does not restore the earlier touchable state.
	 */
	public void forceTouchable(Touchable touchable) {
		forcedTouchable = touchable;
		if (touchable != null) {
			super.setTouchable(touchable);
		}
	}

	@Override
	public void setTouchable(Touchable touchable) {
		if (forcedTouchable != null)
			return;
		super.setTouchable(touchable);
	}

	protected boolean handleTouchDrag() {
		return true;
	}

	/**
	 * Makes the container visible and touchable (unless touchable is forced) and keeps its
	 * textures loaded. It always returns true.
	 */
	public boolean activate() {
		setVisible(true);
		setTouchable(Touchable.enabled);
		setHidden(false);
		setAssetAsInDisposable();
		return true;
	}

	/**
	 * Hides the container and lets its textures be disposed. reLayoutAssets inside
	 * setAssetAsDisposable makes the next draw re-check them.
	 */
	public void deactivate() {
		setVisible(false);
		setTouchable(Touchable.disabled);
		setHidden(true);
		setAssetAsDisposable();
	}

	/**
	 * Only the up texture is tracked for loading. The button gets the shared listener only if one
	 * exists yet.
	 */
	public Cell<Button> addDImageButton(BaseUiAsset upDrawable, IWidgetId widgetId) {
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(upDrawable.getDrawable(), null, null, null, null, null);
		CustomDisablingImageButton button = new CustomDisablingImageButton(style, upDrawable);
		button.setName(widgetId.getName());
		if (listener != null) {
			button.addListener(listener);
		}
		register(widgetId, button);
		setRequiredAsset(upDrawable.getAsset());
		return add(button);
	}

	/**
	 * The style's backgrounds and image slots both take the up and down drawables, and only the up
	 * texture is tracked.
	 */
	public Cell<Button> addDImageButton(BaseUiAsset upDrawable, BaseUiAsset down, IWidgetId widgetId) {
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(upDrawable.getDrawable(), down.getDrawable(), null, upDrawable.getDrawable(), down.getDrawable(), null);
		CustomDisablingImageButton button = new CustomDisablingImageButton(style, upDrawable);
		button.setName(widgetId.getName());
		if (listener != null) {
			button.addListener(listener);
		}
		register(widgetId, button);
		setRequiredAsset(upDrawable.getAsset());
		return add(button);
	}

	/**
	 * Sets the width on both the label and its cell, so wrapped text breaks at maxWidth.
	 */
	public Cell<Label> addLabel(String text, Label.LabelStyle style, boolean i18n, boolean updateOnLanguageChange, boolean waitForLanguagePopup, boolean wrap, float maxWidth) {
		IntlLabel label = new IntlLabel(text, style, i18n);
		label.setText(text, updateOnLanguageChange, waitForLanguagePopup);
		label.setAlignment(Align.bottom);
		label.setWrap(wrap);
		label.setWidth(maxWidth);
		return add(label).width(maxWidth);
	}

	public Cell<Label> addWrappedLabel(String text, Label.LabelStyle style, float maxWidth) {
		return addLabel(text, style, false, false, false, true, maxWidth);
	}

	/**
	 * The id is bound to the inner button, and the cell holds the TransformableButton wrapper.
	 */
	public Cell<TransformableButton> addButton(IWidgetId widgetId, Button.ButtonStyle style, IClickEffect effect) {
		Button button = new Button(style);
		button.setName(widgetId.getName());
		if (listener != null)
			button.addListener(listener);
		register(widgetId, button);
		return add(new TransformableButton(button, effect));
	}
	
	public Cell<TransformableButton> addButton(IWidgetId widgetId, Button.ButtonStyle style) {
		return addButton(widgetId, style, null);
	}

	public Cell<TransformableButton> addButton(BaseUiAsset upAsset, IWidgetId widgetId) {
		Button.ButtonStyle style = new Button.ButtonStyle(upAsset.getDrawable(), null, null);
		setRequiredAsset(upAsset.getAsset());
		return addButton(widgetId, style);
	}

	/**
	 * The second asset becomes the disabled drawable.
	 */
	public Cell<TransformableButton> addButton(BaseUiAsset upAsset, BaseUiAsset downAsset, IWidgetId widgetId) {
		Button.ButtonStyle style = new Button.ButtonStyle(upAsset.getDrawable(), null, null);
		style.disabled = downAsset.getDrawable();
		setRequiredAsset(upAsset.getAsset(), downAsset.getAsset());
		return addButton(widgetId, style);
	}

	/**
	 * The second and third drawables fill the style's down and checked slots in that order.
	 * disabled is set separately, and the textures of every non-null drawable are required.
	 */
	public Cell<Button> addNonTransformableButton(CoreDrawable up, CoreDrawable checked, CoreDrawable checkedOver, CoreDrawable disabled, IWidgetId widgetId) {
		Button.ButtonStyle style = new Button.ButtonStyle(up, checked, checkedOver);
		if (up != null)
			setRequiredAsset(up.getAssets());
		if (checked != null)
			setRequiredAsset(checked.getAssets());
		if (checkedOver != null)
			setRequiredAsset(checkedOver.getAssets());
		if (disabled != null) {
			setRequiredAsset(disabled.getAssets());
			style.disabled = disabled;
		}
		Button button = new Button(style);
		button.setName(widgetId.getName());
		if (listener != null)
			button.addListener(listener);
		register(widgetId, button);
		return add(button);
	}

	/**
	 * The second asset becomes the checked drawable, so the button shows it while checked.
	 */
	public Cell<TransformableButton> addCheckableButton(BaseUiAsset upAsset, BaseUiAsset downAsset, IWidgetId widgetId) {
		Button.ButtonStyle style = new Button.ButtonStyle(upAsset.getDrawable(), null, downAsset.getDrawable());
		setRequiredAsset(upAsset.getAsset(), downAsset.getAsset());
		return addButton(widgetId, style);
	}

	public Cell<TextureAssetImage> addImage(BaseUiAsset asset, boolean required) {
		TextureAssetImage image = new TextureAssetImage(asset.getAsset());
		// The texture becomes a required asset here, and addActor also registers the image itself.
		if (required) {
			setRequiredAsset(image.getAsset());
		}
		Cell<TextureAssetImage> cell = add(image);
		// add() registers the image again through addActor
		if (!required) {
			removeRequiredImage(image);
		}
		return cell;
	}

	public Cell<TextureAssetImage> addImage(BaseUiAsset asset) {
		return addImage(asset, true);
	}

	public Cell<TextureAssetImage> addImage(TextureAssetImage image) {
		return addImage(image, 1, 1, true);
	}

	public Cell<TextureAssetImage> addImage(TextureAssetImage image, boolean required) {
		return addImage(image, 1, 1, required);
	}

	/**
	 * The cell size is truncated, so a 101x50 image at ratio 0.5 gets 50x25. addActor still
	 * registers the image with ratio 1.
	 */
	public Cell<Image> addScaledImage(BaseUiAsset asset, float ratio) {
		TextureAssetImage image = new TextureAssetImage(asset);
		return add(image).size((int) (image.getWidth() * ratio), (int) (image.getHeight() * ratio));
	}

	public Cell<TextureAssetImage> addImage(BaseUiAsset asset, float widthRatio, float heightRatio) {
		return addImage(new TextureAssetImage(asset.getAsset()), widthRatio, heightRatio);
	}

	public Cell<TextureAssetImage> addImage(TextureAssetImage image, float widthRatio, float heightRatio) {
		return addImage(image, widthRatio, heightRatio, true);
	}

	public Cell<TextureAssetImage> addImage(TextureAssetImage image, float widthRatio, float heightRatio, boolean required) {
		// Registering before add means addActor's ratio-1 registration finds the key already
		// present and keeps these ratios. A non-required image is removed after add because
		// addActor registers it anyway.
		if (required) {
			setRequiredImage(image, widthRatio, heightRatio);
		}
		Cell<TextureAssetImage> cell = add(image);
		if (!required) {
			removeRequiredImage(image);
		}
		return cell;
	}

	public Cell<TextureAssetImage> addTextureAssetImage(TextureAsset texture, TextureAsset selectTexture) {
		TextureAssetImage image = new TextureAssetImage(texture, selectTexture, true);
		setRequiredImage(image);
		return add(image);
	}

	/**
	 * Wraps the label in a nested Container with its own background. changeTextInTextImage depends
	 * on the label being that container's first child.
	 */
	public Cell<Table> addTextImage(BaseUiAsset asset, String text, Label.LabelStyle style) {
		Container box = new Container(asset);
		Label label = new ShadowLabel(text, style);
		box.add(label).center().expand();
		return add(box);
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset asset, IWidgetId widgetId, String text, TextButton.TextButtonStyle style) {
		return addTextButton(asset, widgetId, text, style, Utility.getMainGame().isI18On());
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset asset, IWidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean isI18nNeeded) {
		return addTextButton(asset, asset, widgetId, text, style, isI18nNeeded);
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset up, BaseUiAsset checked, IWidgetId widgetId, String text, TextButton.TextButtonStyle style) {
		return addTextButton(null, up, checked, widgetId, text, style, Utility.getMainGame().isI18On());
	}

	public Cell<TransformableButton> addTextButton(BaseUiAsset up, BaseUiAsset checked, IWidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean isI18nNeeded) {
		return addTextButton(null, up, checked, widgetId, text, style, isI18nNeeded);
	}

	public Cell<TransformableButton> addTextButton(Size size, BaseUiAsset asset, IWidgetId widgetId, String text, TextButton.TextButtonStyle style) {
		return addTextButton(size, asset, asset, widgetId, text, style, Utility.getMainGame().isI18On());
	}

	public Cell<TransformableButton> addTextButton(Size size, BaseUiAsset up, BaseUiAsset checked, IWidgetId widgetId, String text, TextButton.TextButtonStyle style) {
		return addTextButton(size, up, checked, widgetId, text, style, Utility.getMainGame().isI18On());
	}

	public Cell<TransformableButton> addTextButton(Size size, BaseUiAsset up, BaseUiAsset checked, IWidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean isI18nNeeded) {
		// Converts the assets to drawables, and passes true as the expensive-button flag.
		return addTextButton(size, (up == null) ? null : up.getDrawable(), (checked == null) ? null : checked.getDrawable(), widgetId, text, style, isI18nNeeded, true);
	}
	
	public Cell<TransformableButton> addTextButton(Size size, CoreDrawable up, IWidgetId widgetId, String text, TextButton.TextButtonStyle style) {
		return addTextButton(size, up, widgetId, text, style, false);
	}

	public Cell<TransformableButton> addTextButton(Size size, CoreDrawable up, IWidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean isI18nNeeded) {
		return addTextButton(size, up, null, widgetId, text, style, isI18nNeeded, true);
	}

	public Cell<TransformableButton> addTextButton(Size size, CoreDrawable up, CoreDrawable checkedUp, IWidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean isI18nNeeded, boolean isExpensiveButton) {
		return addTextButton(null, null, size, up, checkedUp, widgetId, text, style, isI18nNeeded, isExpensiveButton);
	}
	
	public Cell<TransformableButton> addTextButton(IClickEffect clickEffect, Size size, CoreDrawable up, CoreDrawable checkedUp, IWidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean isI18nNeeded, boolean isExpensiveButton) {
		return addTextButton(clickEffect, null, size, up, checkedUp, widgetId, text, style, isI18nNeeded, isExpensiveButton);
	}

	/**
	 * Identity dedupe, with the list created lazily at capacity 2. The drawable's textures become
	 * required, and the drawable is kept so setAssetAsDisposable can reset it.
	 */
	private void setRequiredDrawable(CoreDrawable drawable) {
		if (drawable == null) return;
		if (requiredDrawables == null)
			requiredDrawables = new Array<>(2);
		if (!requiredDrawables.contains(drawable, true)) {
			requiredDrawables.add(drawable);
			setRequiredAsset(drawable.getAssets());
		}
	}

	public Cell<TransformableButton> addTextButton(IClickEffect clickEffect, Label.LabelStyle labelStyle, Size size, CoreDrawable up, CoreDrawable checkedUp, IWidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean isI18nNeeded, boolean isExpensiveButton) {
		// The style is cloned so that setting up and checked does not change the caller's shared
		// style.
		TextButton.TextButtonStyle clonedStyle = UiUtility.cloneTextButtonStyle(style);
		if (up != null) {
			clonedStyle.up = up;
			setRequiredDrawable(up);
		}
		if (checkedUp != null) {
			clonedStyle.checked = checkedUp;
			// A checked drawable is tracked only when an up drawable is also given and differs
			// from it.
			if (up != null && checkedUp != up)
				setRequiredDrawable(checkedUp);
		}
		CustomDisablingTextButton button = new CustomDisablingTextButton(size, text, clonedStyle, labelStyle, isI18nNeeded, isExpensiveButton);
		if (widgetId != null)
			button.setName(widgetId.getName());
		if (listener != null)
			button.addListener(listener);
		register(widgetId, button);
		// An explicit size wins. Otherwise the up drawable's total size, truncated to ints, is
		// used, and with neither the wrapper sizes itself.
		if (size != null) {
			return add(new TransformableButton(button, size, clickEffect));
		} else if (up != null) {
			tempSize.setWidth((int) up.getTotalWidth());
			tempSize.setHeight((int) up.getTotalHeight());
			return add(new TransformableButton(button, tempSize, clickEffect));
		} else {
			return add(new TransformableButton(button, clickEffect));
		}
	}

	/**
	 * Unlike addTextButton, no click listener is attached, and the cell is sized directly.
	 */
	public Cell<TextButton> addTextButtonWithoutTransformation(Size size, BaseUiAsset upAsset, BaseUiAsset checkedAsset, IWidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean i18nNeeded) {
		TextButton.TextButtonStyle clonedStyle = UiUtility.cloneTextButtonStyle(style);
		if (upAsset != null) {
			setRequiredAsset(upAsset.getAsset());
			clonedStyle.up = upAsset.getDrawable();
		}
		if (checkedAsset != null) {
			clonedStyle.checked = checkedAsset.getDrawable();
			setRequiredAsset(checkedAsset.getAsset());
		}
		CustomDisablingTextButton button = new CustomDisablingTextButton(size, text, clonedStyle, i18nNeeded, true);
		if (widgetId != null)
			button.setName(widgetId.getName());
		register(widgetId, button);
		if (size != null) {
			return add(button).width(size.getWidth()).height(size.getHeight());
		} else if (upAsset != null) {
			return add(button).width(upAsset.getWidth()).height(upAsset.getHeight());
		} else {
			return add(button);
		}
	}

	/**
	 * Changes the existing button's style object in place. Both assets must be non-null, and the
	 * loaded flags are reset so the new textures are waited for.
	 */
	public Cell<TransformableButton> updateTextButton(Cell<TransformableButton> cell, BaseUiAsset upAsset, BaseUiAsset checkedAsset, String text) {
		TextButton button = (TextButton) cell.getWidget().getButton();
		button.setText(text);
		button.getStyle().up = upAsset.getDrawable();
		button.getStyle().checked = checkedAsset.getDrawable();
		setRequiredAsset(upAsset.getAsset(), checkedAsset.getAsset());
		return cell;
	}

	public Cell<TransformableButton> addIconButton(Size size, BaseUiAsset upAsset, IWidgetId widgetId, String text, TextButton.TextButtonStyle style, BaseUiAsset icon, float iconWidth, float iconHeight, boolean isI18nNeeded) {
		TextButton.TextButtonStyle clonedStyle = UiUtility.cloneTextButtonStyle(style);
		clonedStyle.up = upAsset.getDrawable();
		IconButton button = new IconButton(text, clonedStyle, widgetId.getName(), icon, iconWidth, iconHeight, isI18nNeeded);
		if (listener != null)
			button.addListener(listener);
		register(widgetId, button);
		setRequiredAsset(upAsset.getAsset());
		if (size == null)
			return add(new TransformableButton(button));
		else
			return add(new TransformableButton(button)).width(size.getWidth()).height(size.getHeight());
	}

	public Cell<CustomTextField> addTextField(BaseUiAsset cursorAsset, String text, String message, TextField.TextFieldStyle style, IWidgetId widgetId) {
		return addTextField(cursorAsset, text, message, style, widgetId, CustomTextField.FieldType.GENERAL, 255);
	}

	public Cell<CustomTextField> addTextField(BaseUiAsset cursorAsset, String text, String message, TextField.TextFieldStyle style, IWidgetId widgetId, CustomTextField.FieldType fieldType) {
		return addTextField(cursorAsset, text, message, style, widgetId, fieldType, 255);
	}

	/**
	 * The cursor is assigned on the style that was passed in, so every field sharing that style
	 * gets this cursor.
	 */
	public Cell<CustomTextField> addTextField(BaseUiAsset cursorAsset, String text, String message, TextField.TextFieldStyle style, IWidgetId widgetId, CustomTextField.FieldType fieldType, int maxTextLength) {
		setRequiredAsset(cursorAsset.getAsset());
		style.cursor = cursorAsset.getDrawable();
		CustomTextField textField = new CustomTextField(text, message, style, widgetId.getName(), fieldType, maxTextLength);
		register(widgetId, textField);
		return add(textField);
	}

	public Cell<Label> addLabel(String text, Label.LabelStyle style) {
		return addLabel(text, style, Utility.getMainGame().isI18On(), false, false);
	}

	public Cell<Label> addLabel(String text, Label.LabelStyle style, boolean i18n) {
		return addLabel(text, style, i18n, false, false);
	}

	/**
	 * Text is aligned to the bottom. The flags control translation and whether the label updates
	 * when the language changes.
	 */
	public Cell<Label> addLabel(String text, Label.LabelStyle style, boolean i18n, boolean updateOnLanguageChange, boolean waitForLanguagePopup) {
		IntlLabel label = new IntlLabel(text, style, i18n);
		label.setText(text, updateOnLanguageChange, waitForLanguagePopup);
		label.setAlignment(Align.bottom);
		return add(label);
	}

	public Cell<Label> addLabel(String text, Label.LabelStyle style, IWidgetId widgetId) {
		return addLabel(text, style, widgetId, Utility.getMainGame().isI18On());
	}

	public Cell<Label> addLabel(String text, Label.LabelStyle style, IWidgetId widgetId, boolean i18n) {
		IntlLabel label = new IntlLabel(text, style, widgetId.getName(), i18n);
		register(widgetId, label);
		return add(label);
	}

	public Cell<Label> addClickLabel(String text, Label.LabelStyle style, IWidgetId widgetId, IClickListener clickListener) {
		return addClickLabel(text, style, widgetId, clickListener, Utility.getMainGame().isI18On());
	}

	/**
	 * The container's shared listener is added so clicks are seen, and the label's own click
	 * target is set separately.
	 */
	public Cell<Label> addClickLabel(String text, Label.LabelStyle style, IWidgetId widgetId, IClickListener clickListener, boolean i18n) {
		IntlLabel label = new IntlLabel(text, style, widgetId.getName(), i18n);
		label.setTouchable(Touchable.enabled);
		label.setAlignment(Align.bottom);
		if (getListener() != null)
			label.addListener(getListener());
		label.setListener(clickListener);
		register(widgetId, label);
		return add(label);
	}

	public Cell<TimerLabel> addTimerLabel(long time, String symbol, boolean i18nNeeded, Label.LabelStyle style) {
		return addTimerLabel(time, symbol, i18nNeeded, style, null, false);
	}

	public Cell<TimerLabel> addTimerLabel(long time, String symbol, boolean i18nNeeded, Label.LabelStyle style, TimerListener listener, boolean startTimer) {
		TimerLabel label = new TimerLabel(time, symbol, i18nNeeded, style, listener, startTimer);
		label.setAlignment(Align.bottom);
		return add(label);
	}

	/**
	 * Uses the larger of preferred and actual size so that align works before layout. For example,
	 * a preferred width of 300 and a width of 0 gives 300.
	 */
	public float getAlignmentWidth() {
		return Math.max(getPrefWidth(), getWidth());
	}

	public float getAlignmentHeight() {
		return Math.max(getPrefHeight(), getHeight());
	}

	/**
	 * Assumes the widget's first child is a Label, as addTextImage builds it.
	 */
	public Cell<Table> changeTextInTextImage(Cell<Table> cell, String text) {
		Table table = cell.getWidget();
		Actor[] children = table.getChildren().items;
		Label label = (Label) children[0];
		label.setText(text);
		return cell;
	}

	@Override
	public float getPrefWidth() {
		// The preferred size never drops below the background's total size, or below the current
		// size when there is no background. For example, children wanting 80 with a background 120
		// wide report 120.
		if (getBackground() == null)
			return Math.max(super.getPrefWidth(), getWidth());
		else
			return Math.max(super.getPrefWidth(), ((CoreDrawable) getBackground()).getTotalWidth());
	}

	@Override
	public float getPrefHeight() {
		if (getBackground() == null)
			return Math.max(super.getPrefHeight(), getHeight());
		else
			return Math.max(super.getPrefHeight(), ((CoreDrawable) getBackground()).getTotalHeight());
	}

	/**
	 * Returns true when the button is not touch-enabled, which is the state disableButton leaves.
	 */
	public boolean isEnableButton(IWidgetId widgetId) {
		Cell<?> cell = getCell(widgetId);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			if (button != null && button.getTouchable() != Touchable.enabled) {
				return true;
			}
		}
		return false;
	}

	public void setButtonText(IWidgetId widgetId, String text) {
		Cell<?> cell = getCell(widgetId);
		if (cell != null) {
			TextButton button = (TextButton) cell.getWidget();
			if (button != null) {
				button.setText(text);
			}
		}

	}

	/**
	 * Appends a pooled completion action after the given one, so the listener is told once it has
	 * run.
	 */
	public void addAction(Action action, ActionCompleteListener listener) {
		if (listener == null) {
			super.addAction(action);
		} else {
			super.addAction(Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(listener)));
		}

	}

	public boolean isPressed() {
		if (getListener() != null)
			return getListener().isPressed();
		return false;
	}

	/**
	 * Must follow setAssetAsDisposable. It does not reset the loaded flags.
	 */
	public void clearRequiredAssetsAndImages() {
		if (areAssetsIndisposable)
			throw new RuntimeException("SetAssetAsDisposable should be called before this call");
		requiredAssets.clear();
		requiredImages.clear();
		if (requiredDrawables!=null) {
			requiredDrawables.clear();
		}
	}

	public IPooledEffect addEffect(IPooledEffect effect, float x, float y, boolean front) {
		// Works on a copy, so the given effect stays as a template. The stored position is
		// relative to this container, and the copy is returned so the caller can adjust it.
		effect = effect.copy();
		effect.setAttached(false);
		if (front) {
			if (frontEffects == null)
				frontEffects = new SnapshotArray<IPooledEffect>(false, 1);
			frontEffects.add(effect);
		} else {
			if (backEffects == null)
				backEffects = new SnapshotArray<IPooledEffect>(false, 1);
			backEffects.add(effect);
		}
		effect.setPosition(x, y);
		return effect;
	}

	/**
	 * Each effect is moved by the container's position for the draw and then put back to its
	 * relative position. Finished effects are removed with i-- so that the next one is not
	 * skipped.
	 */
	private void drawEffects(SpriteBatch batch, float parentAlpha, SnapshotArray<IPooledEffect> effects) {
		effects.begin();
		for (int i = 0; i < effects.size; i++) {
			IPooledEffect effect = effects.get(i);
			effect.getPosition(VectorUtils.tmp);
			effect.setPosition(getX() + VectorUtils.tmp.x, getY() + VectorUtils.tmp.y);
			effect.draw(batch, parentAlpha, CoreConfig.deltaTime);
			if (effect.isComplete()) {
				effect.onComplete();
				effects.removeIndex(i--);
				onEffectComplete();
			}
			effect.setPosition(VectorUtils.tmp.x, VectorUtils.tmp.y);
		}
		effects.end();
	}

	/**
	 * Called after each finished effect has been removed from its list.
	 */
	public void onEffectComplete() {

	}

	@Override
	public void lazyInitialize() {

	}

	public IWidgetId getWidgetId() {
		return widgetId;
	}

	public boolean isLocked() {
		return false;
	}

	public void refreshBeforeUse() {

	}

	/**
	 * Reports the same flag that activate sets through setAssetAsInDisposable.
	 */
	public boolean isActivated() {
		return areAssetsIndisposable();
	}

	public boolean areAssetsIndisposable() {
		return areAssetsIndisposable;
	}
	
	/**
	 * Rebuilds the delayed-draw lists with the current setting, which is needed after children
	 * change because the lists are snapshots.
	 */
	public void optimize() {
		optimize(hasDelayedDraws);
	}

	/**
	 * In both branches, previously collected actors are first un-delayed and the lists emptied.
	 * When enabled, the tree is then walked again to collect actors.
	 */
	public void optimize(boolean enabled) {
		hasDelayedDraws = enabled;
		if (hasDelayedDraws) {
			for (int i = 0; i < NUM_OF_LAYERS; i++) {
				if (delayedDrawActors[i] == null) {
					delayedDrawActors[i] = new Array<IDelayedDrawActor>();
				} else {
					for (IDelayedDrawActor actor : delayedDrawActors[i]) {
						actor.setDelayed(false);
					}
					delayedDrawActors[i].clear();
				}
			}
			addDelayedActors(this);
		} else {
			for (int i = 0; i < NUM_OF_LAYERS; i++) {
				if (delayedDrawActors[i] != null) {
					for (IDelayedDrawActor actor : delayedDrawActors[i]) {
						actor.setDelayed(false);
					}
					delayedDrawActors[i].clear();
				}
			}
		}
	}

	/**
	 * Invisible subtrees and ScrollPane subtrees are skipped, and a delayed-draw actor's own
	 * children are not walked. Only actors marked for delayed draw are collected, into the list
	 * for their draw layer.
	 */
	private void addDelayedActors(Actor actor) {
		if (!actor.isVisible()) {
			return;
		}
		if (actor instanceof IDelayedDrawActor) {
			IDelayedDrawActor delayedActor = (IDelayedDrawActor) actor;
			if (delayedActor.isMarkedForDelayedDraw()) {
				delayedActor.setDelayed(true);
				delayedDrawActors[delayedActor.getDrawLayer()].add(delayedActor);
			}
		} else if (actor instanceof ScrollPane) {
			return;
		} else if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				addDelayedActors(child);
			}
		}

	}

	/**
	 * Returning true makes addActor register every added TextureAssetImage as a required image.
	 */
	protected boolean setAllAssetsAsIndisposible() {
		return true;
	}
	
	
	@Override
	public void doubleClick(IWidgetId widgetId) {

	}
	
}
