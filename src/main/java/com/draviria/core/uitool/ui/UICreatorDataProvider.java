/*
 * Holds data objects that describe how scene2d actors built by the UI creator should look and
 * behave, and applies them to live widgets. Every applySync override calls super first, so the
 * base sets name, visibility, touchability, color, listeners and pending animations before the
 * subclass applies its own fields. Group data keep child data keyed by actor name and walk the
 * actor tree to match them. Scroll pane data map a list of data onto cells by position, adding
 * cells through the enclosing UICreatorContainer when there are too few. Container data gather the
 * texture assets their images need, register them, and unset the ones being replaced. apply either
 * runs applySync at once or, when isAsync is set, runs the listener's async step on the WorkerPool
 * and posts the rest back to the main game's runnable queue.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.EllipticalScrollPane;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Utility;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UICreatorDataProvider {
	/**
	 * Passes the asset name and dispose flag straight to UICreatorContainer's static lookup.
	 */
	public static TextureAsset getTextureAsset(String asset, boolean dispose) {
		return UICreatorContainer.getTextureAsset(asset, dispose);
	}

	public static CoreDrawable getUIDrawable(String drawableString, boolean dispose) {
		return UICreatorContainer.getUIDrawable(drawableString, dispose);
	}
	
	/**
	 * Base for data that configure a group and its descendants, with child data addressed by actor
	 * name.
	 */
	public static abstract class UICreatorWidgetGroupData<T extends WidgetGroup> extends UICreatorData<T>
	{
		private ObjectMap<String , UICreatorData> dataMap = new ObjectMap<String , UICreatorData>(1);

		public void put(String key , UICreatorData data)
		{
			dataMap.put(key, data);
		}

		/**
		 * Resolves a slash-separated path one level at a time: "a/b/c" looks up "a" here, then
		 * asks that data, if it is group data, for "b/c". If the first segment names data that is
		 * not group data, that data is returned and the rest of the path is ignored. A missing
		 * segment gives null.
		 */
		public UICreatorData get(String key)
		{
			int indexOfSlash = key.indexOf("/");
			UICreatorData foundData = null;

			if(indexOfSlash == -1)
			{
				foundData = dataMap.get(key);
			}
			else
			{
				String keyStr = key.substring(0, indexOfSlash);
				foundData = dataMap.get(keyStr);

				if(foundData instanceof UICreatorWidgetGroupData)
				{
					UICreatorWidgetGroupData parentData = (UICreatorWidgetGroupData)foundData;
					// Skips the slash itself, so the nested lookup gets only the remainder.
					int addVal = indexOfSlash+1;

					keyStr = key.substring(addVal);
					foundData = parentData.get(keyStr);
				}
			}

			return foundData;
		}

		/**
		 * Walks depth-first. A child whose name has data here gets that data applied, and its
		 * subtree is left to that data. Unnamed or unmatched groups are searched further, so data
		 * can reach actors nested inside unnamed layout groups.
		 */
		private void applyOnGroup(WidgetGroup widget , Array<TextureAsset> requiredAssets , Array<TextureAsset> tmpAssets)
		{
			Array<Actor> children = widget.getChildren();

			for(int i = 0; i < children.size; i++)
			{
				Actor child = children.get(i);

				String name = child.getName();

				UICreatorData data = null;

				if(name != null)
				{
					data = dataMap.get(name);
				}

				if(data != null)
				{
					data.apply(child, requiredAssets, tmpAssets);
				}
				else if(child instanceof WidgetGroup)
				{
					applyOnGroup((WidgetGroup)child, requiredAssets, tmpAssets);
				}
			}
		}

		/**
		 * The null check guards applyOnGroup. Calling super first means the group's own settings
		 * are in place before its children are configured.
		 */
		@Override
		protected void applySync(T widget , Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets)
		{
			if(widget != null)
			{
				super.applySync(widget, requiredAssets, tmpAssets);
				applyOnGroup(widget, requiredAssets, tmpAssets);
			}
		}

	}
	
	/**
	 * Adds nothing to group data; stacks are configured purely through their named children.
	 */
	public static class UICreatorStackData extends UICreatorWidgetGroupData<Stack>
	{

	}
	
	public static class UICreatorScrollPaneData extends UICreatorData<ScrollPane>
	{
		private Array<UICreatorData> dataList = new Array<UICreatorData>();

		public Array<UICreatorData> getDataList() {
			return dataList;
		}

		public void clearDataList() {
			dataList.clear();
		}

		/**
		 * The key is ignored: items are matched to cells only by insertion order.
		 */
		public void put(String key , UICreatorData data)
		{
			this.dataList.add(data);
		}

		public void add(UICreatorData data) {
			this.dataList.add(data);
		}

		/**
		 * Requires the pane to sit somewhere below a UICreatorContainer, because extra cells are
		 * created through it. The pane's inner widget must be a Container whose cells hold actors.
		 */
		@Override
		protected void applySync(ScrollPane widget , Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets)
		{
			super.applySync(widget, requiredAssets, tmpAssets);

			Actor parent = widget;
			while (!(parent instanceof UICreatorContainer))
				parent = parent.getParent();
			UICreatorContainer container = (UICreatorContainer) parent;
			
			Container pane = (Container) widget.getWidget();
			// Zeroing the size lets the container be measured again when invalidateHierarchy runs
			// at the end.
			pane.setWidth(0);
			pane.setHeight(0);
			
			List<Cell> cells = pane.getCells();
			int size = cells.size();
			
			// size becomes the smaller of the cell and data counts. With 5 cells and 3 items, size
			// is 3 and cells 3 and 4 stay hidden. With 2 cells and 4 items, size is 2 and two new
			// cells are added below.
			if(size > dataList.size)
				size = dataList.size;
			else 
			{
			// workaround for the scroll pane --> ignoring last cell
				if(widget instanceof UICreatorScrollPane)
				{
					UICreatorScrollPane scrollPane = (UICreatorScrollPane) widget; 
					// When vertical scrolling is off, a trailing end-row cell is dropped from the
					// cell list and its actor is removed. size shrinks by one, so the later loop
					// creates a fresh cell for that item instead.
					if(scrollPane.isScrollYDisabled && size > 0)
					{
						Cell lastCell = cells.get(cells.size() - 1);
						if(lastCell.isEndRow())
						{
			               cells.remove(cells.size() - 1);
			               lastCell.ignore();
			               Actor widget2 = (Actor) lastCell.getWidget();
			               if (widget2 != null) widget2.remove();
			               size--;
						}
					}
				}
			}
			
			// Every existing cell is hidden and left out of layout first, so cells beyond the data
			// count end up invisible. Container cells lose their data link so they do not keep the
			// previous item's data.
			for(Cell cell : cells)
			{
				Actor actor = (Actor) cell.getWidget();
				if(actor instanceof UICreatorContainer)
					((UICreatorContainer) actor).setData(null);
				
				actor.setVisible(false);
				cell.ignore();
			}
			
			// Item i is reused on cell i and brought back into layout and view.
			for(int i=0; i<size; i++)
			{
				UICreatorData data = dataList.get(i);
				Cell cell = cells.get(i);
				cell.ignore(false);
				Actor widget2 = (Actor) cell.getWidget();
				
				widget2.setVisible(true);
				data.apply(widget2, requiredAssets, tmpAssets);
			}
			
			// Leftover items get new cells from the container. An item is skipped if no cell is
			// returned.
			for(int i=size; i < dataList.size; i++)
			{
				UICreatorData data = dataList.get(i);
				Cell cell = container.addScrollPaneCell(widget);
				if(cell != null)
				{
					Actor widget2 = (Actor) cell.getWidget();
					data.apply(widget2, requiredAssets, tmpAssets);
				}
			}
			
			pane.invalidateHierarchy();
		}

		/**
		 * The base hooks are empty. For a UICreatorScrollPane, the loader display is switched on
		 * while an async apply is pending and switched off again before its sync part runs.
		 */
		@Override
		protected void addLoaderImage()
		{
			super.addLoaderImage();
			if(getWidget() instanceof UICreatorScrollPane)
			{
				UICreatorScrollPane scrollPane = (UICreatorScrollPane) getWidget();
				scrollPane.setShowLoaderImage(true);
			}
		}

		@Override
		protected void removeLoaderImage()
		{
			super.removeLoaderImage();
			if(getWidget() instanceof UICreatorScrollPane)
			{
				UICreatorScrollPane scrollPane = (UICreatorScrollPane) getWidget();
				scrollPane.setShowLoaderImage(false);
			}
		}
		
	}

	public static class UICreatorLabelData extends UICreatorData<IntlLabel>
	{
		public String text;
		public Color bottomColor;
		
		/**
		 * Allocates a new Color on each call.
		 */
		public void setBottomColor(float r , float g , float b , float a)
		{
			bottomColor = new Color(r,g,b,a);
		}

		@Override
		protected void applySync(IntlLabel label , Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets)
		{
			super.applySync(label, requiredAssets, tmpAssets);
			// The text is set on every apply, including when it is null.
			label.setText(text);
			if(bottomColor != null && color != null)
			{
				boolean equals = color.equals(bottomColor);
				
			}
			
		}
	}
	
	
	public static class UICreatorImageData extends UICreatorData<TextureAssetImage>
	{
		public TextureAsset asset = null;

		public TextureAsset fallbackAsset = null;
		public BaseAssetDrawable assetDrawable = null;
		public BaseAssetDrawable fallbackAssetDrawable = null;

		public boolean isImmediateLoad = true;

		public boolean isRequired = true;
		
		public boolean isLooping = true;
		
		public boolean isFlipped = false;
		
		public boolean isAnimating = true;
		
		public Scaling scaling = null;

		
		/**
		 * Asset bookkeeping happens only when the image is required and a required list is
		 * supplied. Container data always supply their own lists. The image's current drawable,
		 * asset and fallback are queued in tmpAssets to be unset. The new asset, its fallback and
		 * the drawables' assets are queued in requiredAssets.
		 */
		@Override
		protected void applySync(TextureAssetImage image , Array<TextureAsset> requiredAssets , Array<TextureAsset> tmpAssets)
		{
			super.applySync(image, requiredAssets, tmpAssets);

			if(asset != null)
			{
				if(isRequired && requiredAssets != null) {
					// assets of the current drawables are collected to be unset
					if(tmpAssets != null) {
						if(image.getDrawable() != null)
							tmpAssets.addAll(image.getDrawable().getAssets());
						if(image.getAsset() != null)
							tmpAssets.add(image.getAsset());
						if(image.getFallbackAsset() != null)
							tmpAssets.add(image.getFallbackAsset());
					}
					
					requiredAssets.add(asset);
					// Without its own fallback, the image's current asset is stored as the
					// fallback. Because this writes the field, the value captured on the first
					// apply stays for later applies.
					if(this.fallbackAsset == null) {
						this.fallbackAsset = image.getAsset();
					}

					if (this.fallbackAsset != null) {
						requiredAssets.add(this.fallbackAsset);
					}
					if(this.assetDrawable != null) {
						requiredAssets.addAll(this.assetDrawable.getAssets());
					}
					// The current drawable is taken as the fallback drawable only when there is no
					// fallback asset at all.
					if(this.fallbackAssetDrawable == null && this.fallbackAsset == null) 
					{
						this.fallbackAssetDrawable = image.getDrawable();
					}
					if(this.fallbackAssetDrawable != null)
					{
						requiredAssets.addAll(this.fallbackAssetDrawable.getAssets());
					}
				}
				
				image.setAsset(asset , this.fallbackAsset , isImmediateLoad, this.assetDrawable, this.fallbackAssetDrawable);
				
				image.setLooping(isLooping);
				image.setAnimating(isAnimating);
				if (scaling != null) {
					image.setScaling(scaling);
				}
				
			}
			// flip toggles the image, so it is called only when the current state differs from
			// isFlipped. This keeps repeated applies from flipping back and forth.
			if(isFlipped) {
				if (! image.isFlipped()) {
					image.flip();
					
				}
			} else {
				if (image.isFlipped()) {
					image.flip();
					
				}
			}
		}
	}

	public static class UICreatorContainerData extends UICreatorWidgetGroupData<Container> implements IClickListener
	{
		public CoreDrawable background;
		public IClickListener listener;
		public boolean isClickable = false;
		/**
		 * These private lists replace the ones passed to applySync. They are cleared on each
		 * apply, so they collect only the assets of data reached through this container's tree.
		 */
		private Array<TextureAsset> requiredAssets = new Array<TextureAsset>(1);
		private Array<TextureAsset> tmpAssets = new Array<TextureAsset>(1);
				
		@Override
		protected void applySync(Container widget , Array<TextureAsset> requiredAssetsObj, Array<TextureAsset> tmpAssetsObj)
		{
			requiredAssets.clear();
			tmpAssets.clear();
			// super runs the child walk first, so the asset lists are full before they are
			// registered below.
			super.applySync(widget, requiredAssets, tmpAssets);
			
			if(widget instanceof UICreatorContainer)
			{
				((UICreatorContainer) widget).setData(this);
			}

			// The widget keeps its size across a background swap, except where a dimension equals
			// the old background's total size or is not positive. For example, at 200x100 with an
			// old 200x50 background, the width is left to the new background and the height is
			// restored to 100.
			if(background != null)
			{
				float width = widget.getWidth();
				float height = widget.getHeight();
				
				CoreDrawable currentBg = (CoreDrawable) widget.getBackground();
				if(currentBg != null)
				{
					float bgWidth = currentBg.getTotalWidth();
					float bgHeight = currentBg.getTotalHeight();
					
					if(width == bgWidth)
						width = -1;
					
					if(height == bgHeight)
						height = -1;
				}
				widget.setBackground(background);
				
				if(width > 0)
					widget.setWidth(width);
				
				if(height > 0)
					widget.setHeight(height);
			}
			
			// Unsetting comes before setting, so an asset in both lists stays set. Switching an
			// image from A to B with A kept as fallback queues [A] to unset and [B, A] to set, and
			// A ends up set.
			for (TextureAsset textureAsset : tmpAssets) {
				widget.unsetRequiredAsset(textureAsset);  // unsets required assets
			}
			
			for (TextureAsset textureAsset : requiredAssets) {
				widget.setRequiredAsset(textureAsset); 
			}
			
			if(listener != null)
			{
				widget.setListener(listener);
			}

			// Only enables clicking. A false flag does not disable touch set earlier.
			if(isClickable)
			{
				widget.setTouchable(Touchable.enabled);
				widget.addListener(widget.getListener());
			}
		}

		@Override
		protected void addLoaderImage()
		{
			super.addLoaderImage();
			if(getWidget() instanceof UICreatorContainer)
			{
				UICreatorContainer container = (UICreatorContainer) getWidget();
				container.setShowLoaderImage(true);
			}
		}

		@Override
		protected void removeLoaderImage()
		{
			super.removeLoaderImage();
			
			if(getWidget() instanceof UICreatorContainer)
			{
				UICreatorContainer container = (UICreatorContainer) getWidget();
				container.setShowLoaderImage(false);
			}
		}

		/**
		 * These IClickListener and lifecycle callbacks do nothing here; subclasses can override
		 * them.
		 */
		@Override
		public void click(IWidgetId widgetId) {

		}

		@Override
		public void doubleClick(IWidgetId widgetId) {

		}

		@Override
		public void focus() {

		}

		@Override
		public void unfocus() {

		}

		public void onFirstDraw() {

		}

		public void onAct(float delta) {

		}

		public void onDeactivate() {

		}

		public void onActivate() {

		}

		public void stashPopUp() {

		}

		public void onPopUpStash() {

		}

		public void onBackPressed() {

		}

		public void onBackSpacePressed() {

		}

		public void onOuterTap() {

		}
		
		/**
		 * Only on a change from visible to hidden, and only with a widget present, are the
		 * container's indisposable assets switched to disposable before the base hides it.
		 */
		@Override
		public void toggleVisiblity(boolean isVisible) 
		{
			Container container = getWidget();

			if(this.isVisible != isVisible && container != null && !isVisible)
			{
				if(container.areAssetsIndisposable())
				{
					container.setAssetAsDisposable();
				}
			}

			super.toggleVisiblity(isVisible);
		}

	}
	
	public static class UICreatorEllipticalScrollPaneData extends UICreatorScrollPaneData
	{
		public EllipticalScrollPane.EllipticalScrollPaneListener listener;
		
		public float autoRotateDuration = -1;
		public float switchDuration = -1;
		
		/**
		 * The inner container is cleared first. If that leaves no cells, size is 0 in the base
		 * apply and every item gets a cell through addScrollPaneCell. Durations of zero or less,
		 * such as the default -1, leave the pane's own values. The pane is reset only after its
		 * cells are built.
		 */
		@Override
		protected void applySync(ScrollPane widget , Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets)
		{
			((Container) widget.getWidget()).clear();
			
			EllipticalScrollPane pane = null;
			boolean isElliptical = widget instanceof EllipticalScrollPane;
			
			if(isElliptical)
			{
				pane = (EllipticalScrollPane) widget;
				if(listener != null)
				{
					pane.setListener(listener);
				}
				
				if(autoRotateDuration > 0)
				{
					pane.setAutoRotateDuration(autoRotateDuration);
				}
				
				if(switchDuration > 0)
				{
					pane.setSwitchDuration(switchDuration);
				}
			}
			
			super.applySync(widget, requiredAssets, tmpAssets);
			
			if(isElliptical)
			{
				((EllipticalScrollPane) widget).reset();
			}
		}
	}

	public static class UICreatorButtonData extends UICreatorWidgetGroupData<TransformableButton>
	{
		public CoreDrawable upDrawable;
		public String buttonText;
		public boolean disabled;
		
		/**
		 * The base apply skips setting a click-listener id when no id name is set. Here a default
		 * id is derived from the actor name and passed to the click listener. buttonText requires
		 * the button to be a CustomDisablingTextButton. The disabled flag is applied both ways on
		 * every apply.
		 */
		@Override
		protected void applySync(TransformableButton widget , Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets)
		{
			super.applySync(widget, requiredAssets, tmpAssets);
			
			if(upDrawable != null)
				widget.getButton().getStyle().up = upDrawable;
			
			if (widgetId == null) {
				setWidgetId(UICreatorContainer.getUiCreatorHelper().getDefaultButtonWidgetId(widget.getName()));
				if (clickListener != null)
					clickListener.setWidgetId(widget, widgetId.getName());
			}
			
			if(buttonText != null)
			{
				CustomDisablingTextButton button = (CustomDisablingTextButton) widget.getButton();
				button.setText(buttonText);
			}

			if(disabled) {
				widget.disable();
			}
			else {
				widget.enable();
			}

		}
	}

	public static abstract class UICreatorData<T extends Actor>
	{
		public UICreatorContainerListener clickListener;

		/**
		 * The actor this data was last applied to. It stays null until apply, applyAsync or
		 * applySync first runs, and the toggles and play methods act only once it is set.
		 */
		private T widget;
		public boolean isVisible = true;
		public Touchable touchable = null;
		public Color color = null;
		private String widgetIdName = null;
		protected IWidgetId widgetId;
		
		private ObjectMap<String, UICreatorMetaAction> actionMap;
		public String animation = null;
		/**
		 * Pending action and animation fields are held while no widget can play them. applySync
		 * plays them and clears them on success.
		 */
		public Action actionFromData = null;
		public Action endActionFromData = null;
		public Action animationEndAction = null;
		
		private UICreatorMetaAction.ActionClickListener actionListener;
		
		public boolean isAsync = false;
		
		private IUICreatorDataAsyncListener asyncCallBackListener;
		
		private TextureAssetImage loaderImage;
		
		private String name = null;
		
		/**
		 * The names "touchdown", "touchup" and "tap" (in any case) fill one slot each on a shared
		 * click listener, and a later call replaces the earlier one. Any other event is stored in
		 * actionMap under its name, where named playback looks first.
		 */
		public void addAction(String event , UICreatorMetaAction action)
		{
			if(event.equalsIgnoreCase("touchdown"))
			{
				if(actionListener == null)
					actionListener = new UICreatorMetaAction.ActionClickListener();
				
				actionListener.touchDownAction = action;
			}
			else if(event.equalsIgnoreCase("touchup"))
			{
				if(actionListener == null)
					actionListener = new UICreatorMetaAction.ActionClickListener();
				
				actionListener.touchUpAction = action;
			}
			else if(event.equalsIgnoreCase("tap"))
			{
				if(actionListener == null)
					actionListener = new UICreatorMetaAction.ActionClickListener();
				
				actionListener.tapAction = action;
			}
			else
			{
				if(actionMap == null)
					actionMap = new ObjectMap<String, UICreatorMetaAction>(1);
				
				actionMap.put(event, action);
			}
		}

		public void setWidgetId(IWidgetId id)
		{
			this.widgetIdName = id.getName();
			this.widgetId = id;
		}
		
		public void setName(String name) {
			this.name = name;
		}

		public T getWidget()
		{
			return widget;
		}

		/**
		 * Without a widget, nothing is recorded, so the value is lost rather than applied later.
		 */
		public void toggleTouchability(boolean enabled)
		{
			if(getWidget() != null)
			{
				touchable = enabled ? Touchable.enabled : Touchable.disabled;
				getWidget().setTouchable(touchable);
			}
		}
		
		/**
		 * isVisible changes only when a widget exists. The container override relies on it holding
		 * the last applied state.
		 */
		public void toggleVisiblity(boolean isVisible)
		{
			if(getWidget() != null)
			{
				this.isVisible = isVisible;
				getWidget().setVisible(this.isVisible);
			}
		}

		/**
		 * Reapplies to the last widget with null asset lists, so image asset bookkeeping runs only
		 * under container data.
		 */
		public void apply()
		{
			if(getWidget() != null)
				apply(getWidget());
		}

		public void clearAnimations()
		{
			UICreatorMetaAction.clearAnimations(getWidget());
		}

		/**
		 * The action is stored as pending first. With a widget, a copy is played followed by the
		 * uncopied end action, and the pending fields are cleared. Without one, false is returned
		 * and applySync plays it later.
		 */
		public boolean play(Action action , Action endAction)
		{
			actionFromData = action;
			endActionFromData = endAction;
			
			if(getWidget() != null)
			{
				action = UICreatorMetaAction.copy(action);
				if(endAction == null)
				{
					getWidget().addAction(action);
				}
				else
				{
					getWidget().addAction(Actions.sequence(action, endAction));
				}
				actionFromData = null;
				endActionFromData = null;
				return true;
			}

			return false;
		}

		/**
		 * The animation stays pending if there is no widget or it could not be resolved to an
		 * action.
		 */
		public boolean play(String animation , Action animationEndAction)
		{
			this.animation = animation;
			this.animationEndAction = animationEndAction;
			
			if(getWidget() != null)
			{
				if( play(getWidget(), animation, animationEndAction))
				{
					this.animation = null;
					this.animationEndAction = null;
					return true;
				}
			}

			return false;
		}

		public void setColor(float r, float g, float b, float a)
		{
			if(color == null)
			{
				color = new Color();
			}
			
			color.set(r,g,b,a);
		}

		/**
		 * The caller's Color is copied into this object's own instance, not kept.
		 */
		public void setColor(Color color)
		{
			if(this.color == null)
			{
				this.color = new Color();
			}
			
			this.color.set(color);
		}
		
		public void setAsyncCallBackListener(IUICreatorDataAsyncListener listener)
		{
			this.asyncCallBackListener = listener;
		}

		/**
		 * A copy is played so the stored action can be replayed; the end action is added as it is.
		 */
		public boolean play(T widget , Action action , Action endAction)
		{
			if(action != null && widget != null)
			{
				Action copiedAction = UICreatorMetaAction.copy(action);
				if(endAction != null)
					widget.addAction(Actions.sequence(copiedAction, endAction));
				else
					widget.addAction(copiedAction);
				
				return true;
			}

			return false;
		}

		/**
		 * An actionMap entry under this name is added directly, without copying. Otherwise
		 * UICreatorMetaAction.playAnimation resolves it. The result is true only when one of these
		 * yields an action, and false for a null name.
		 */
		public boolean play(T widget , String animation , Action animationEndAction)
		{
			boolean result = false;

			if(animation != null)
			{
				Action action = null;
				if(actionMap != null && actionMap.size > 0)
				{
					action = actionMap.get(animation);
					if(action != null)
					{
						if(animationEndAction == null)
							widget.addAction(action);
						else
							widget.addAction(Actions.sequence(action, animationEndAction));
					}
					else
					{
						action = UICreatorMetaAction.playAnimation(widget, animation, animationEndAction);
					}
				}
				else
				{
					action = UICreatorMetaAction.playAnimation(widget, animation, animationEndAction);
				}

				if(action != null)
				{
					result = true;
				}
			}

			return result;
		}

		/**
		 * The loader is shown on the calling thread. The worker then runs asyncInitialization and
		 * posts the rest to the main game in this order: hide the loader, run syncInitialization,
		 * applySync, then afterAsyncDataApplied. Because the listener gets this object, fields it
		 * sets in either initialization step are in place before applySync reads them.
		 */
		protected void applyAsync(final T widget , final Array<TextureAsset> requiredAssets, final Array<TextureAsset> tmpAssets)
		{
			if(widget == null)
				return;
			
			if(asyncCallBackListener == null)
				throw new IllegalStateException("asyncCallBackListener should not be null when applying data asyncronously, please call setAsyncCallBackListener first");
			
			this.widget = widget;
			
			addLoaderImage();
			
			CustomRunnable customRnbl = new CustomRunnable() {
				@Override
				public void run()
				{
					asyncCallBackListener.asyncInitialization(UICreatorData.this);
					Utility.getMainGame().setRunnable(new Runnable() {
						@Override
						public void run()
						{
							removeLoaderImage();
							asyncCallBackListener.syncInitialization(UICreatorData.this);
							applySync(widget, requiredAssets, tmpAssets);
							asyncCallBackListener.afterAsyncDataApplied(UICreatorData.this);
						}
					});
				}
			};
			
			WorkerPool.getInstance().setRunnable(customRnbl);
		}
		
		protected void apply(final T widget , final Array<TextureAsset> requiredAssets, final Array<TextureAsset> tmpAssets)
		{
			if(widget == null)
				return;
			
			// The widget is stored before branching, so getWidget and the loader hooks work while
			// an async apply is still pending.
			this.widget = widget;
			
			boolean applyAsync = isAsync;
			
			if(applyAsync)
				applyAsync(widget, requiredAssets, tmpAssets);
			else
				applySync(widget, requiredAssets, tmpAssets);
		}
		
		/**
		 * Listeners are added again on each call. The named animation is tried before the pending
		 * action, and each pair is cleared only if it played.
		 */
		protected void applySync(T widget , Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets)
		{
			if(widget == null)
				return;
			
			this.widget = widget;
			
			if(name != null)
				widget.setName(name);
			
			toggleVisiblity(isVisible);
			
			if(touchable != null) 
				widget.setTouchable(touchable);
			
			if(color != null)
				widget.setColor(color);

			if(actionListener != null)
				widget.addListener(actionListener);

			if(clickListener != null)
			{
				if(widgetIdName != null)
				{
					this.clickListener.setWidgetId(this.widget, widgetIdName);
				}
				
				widget.addListener(clickListener);
			}

			if(play(widget , this.animation , this.animationEndAction))
			{
				this.animation = null;
				this.animationEndAction = null;
			}

			if(play(widget, this.actionFromData, this.endActionFromData))
			{
				this.actionFromData = null;
				this.endActionFromData = null;
			}
			
			// Optimization runs last, after every property and listener has been set.
			if(widget instanceof UICreatorContainer)
			{
				((UICreatorContainer) widget).optimize();
			}
		}

		public void apply(T widget)
		{
			apply(widget, null, null);
		}

		/**
		 * Fetched once from UICreatorContainer and cached on this data object.
		 */
		private TextureAssetImage getLoaderImage() {
			if (this.loaderImage == null) {
				this.loaderImage = UICreatorContainer.getLoaderImage();
			}
			return this.loaderImage;
		}
		
		protected void addLoaderImage()
		{
		}
		
		protected void removeLoaderImage()
		{
		}

        /**
         * Returns a new empty map on every call; the flag is not used here.
         */
        public Map<String, String> getExtraParams(boolean processDropdowns)
        {
            return new HashMap<String, String>();
        }

	}

	/**
	 * Callbacks for async apply. The first runs on a worker thread; the other two run on the main
	 * game's runnable queue, syncInitialization just before applySync.
	 */
	public interface IUICreatorDataAsyncListener
	{
		/**
		 * custom initialization
		 * those are carried on non opengl unless specifically requested or called
		 */
		public void asyncInitialization(UICreatorData launchedUICreatorData);
		
		/**
		 * custom initialization requiring opengl
		 */
		public void syncInitialization(UICreatorData launchedUICreatorData);
		
		/**
		 * Called on the main game's queue after applySync has configured the widget.
		 */
		public void afterAsyncDataApplied(UICreatorData launchedUICreatorData);
	}
}
