package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.AsyncPopUp;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the game's popups: the shared skin, the title row with its close button, and the
 * payload that the close event is logged with (see MainGame.onPopupStashed).
 */
public abstract class PopUp extends AsyncPopUp {

	/**
	 * Who asked for a popup that can be opened from several places.
	 */
	public enum POPUP_SOURCE {
		SELF, BONUS_CENTER_SOCIAL
	}

	protected CustomSkin skin = KiwiGame.getSkin();
	private String eventPayloadOnClose = "close";
	private boolean isHudClicked = false;

	public PopUp(BaseUiAsset background, IWidgetId id) {
		super(background, id);
	}

	public PopUp(IWidgetId id) {
		super(id);
	}

	public PopUp(int width, int height, IWidgetId id) {
		super(width, height, id);
	}

	/**
	 * A popup opens over the one shown (a confirmation over its popup, an error over a form, the
	 * privacy chain); popups wait only in edit mode or once the game's popup cap is reached.
	 */
	@Override
	public boolean canBeOverridden(IWidgetId popUpWidgetID) {
		return true;
	}

	@Override
	public boolean canOverride() {
		return true;
	}

	@Override
	protected void initializeDefaultLayout() {
	}

	@Override
	public void asyncInitialization() {
	}

	@Override
	public void syncInitialization() {
	}

	/**
	 * Back taps the popup's return button when it shows one, else its close button, else stashes.
	 */
	@Override
	public void onBackPressed() {
		if (isShown(WidgetId.RETURN_BUTTON))
			click(WidgetId.RETURN_BUTTON);
		else if (isShown(WidgetId.CLOSE_BUTTON))
			click(WidgetId.CLOSE_BUTTON);
		else
			stash();
	}

	/**
	 * Also finds a button that sits deeper than Container.getCell looks, such as the close button
	 * in its TransformableButton inside the title container: the cell that holds the button.
	 */
	@Override
	public Cell getCell(IWidgetId widgetId) {
		Cell cell = super.getCell(widgetId);
		Actor actor = widgetId.getActor();
		if (cell == null && actor != null && actor.getParent() instanceof Table && actor.isDescendantOf(this))
			cell = ((Table) actor.getParent()).getCell(actor);
		return cell;
	}

	private boolean isShown(WidgetId id) {
		Actor actor = id.getActor();
		return actor != null && actor.isVisible() && actor.isDescendantOf(this);
	}

	public void setEventPayloadOnClose(String eventPayloadOnClose) {
		this.eventPayloadOnClose = eventPayloadOnClose;
	}

	public String getEventPayloadOnClose() {
		return eventPayloadOnClose;
	}

	/**
	 * Set when the player opened the popup from its HUD icon rather than the game showing it.
	 */
	public void setIsHudClicked(boolean isHudClicked) {
		this.isHudClicked = isHudClicked;
	}

	public boolean getIsHudClicked() {
		return isHudClicked;
	}

	/**
	 * Replaces the text of the title made by initTitle or initTitleAndCloseButton.
	 */
	public void setTitle(String title) {
		Label label = (Label) findActor(POPUP_TITLE);
		if (label != null)
			label.setText(title);
	}

	private IntlLabel newTitleLabel(String title, Label.LabelStyle style, boolean i18n) {
		IntlLabel label = new IntlLabel(title, style, POPUP_TITLE, i18n);
		label.setAlignment(Align.center, Align.center);
		return label;
	}

	/**
	 * A title centred in a row of the given width whose bottom is at y.
	 */
	protected GameStack initTitle(String title, int y, int width, LabelStyleName style, boolean i18n) {
		IntlLabel label = newTitleLabel(title, skin.getStyle(style), i18n);
		GameStack stack = new GameStack();
		stack.add(label);
		stack.setWidth(width);
		stack.setHeight(label.getPrefHeight());
		stack.setX((getWidth() - width) / 2);
		stack.setY(y);
		addActor(stack);
		return stack;
	}

	protected GameStack initTitle(String title, int y, int width, LabelStyleName style, boolean i18n, boolean wrap) {
		GameStack stack = initTitle(title, y, width, style, i18n);
		((Label) stack.findActor(POPUP_TITLE)).setWrap(wrap);
		return stack;
	}

	/**
	 * The close button sits in its own container at the top right, a direct child of the popup,
	 * so that getCell(CLOSE_BUTTON) finds it.
	 */
	private Container addCloseButton(UiAsset closeButton, boolean visible) {
		Container closeContainer = new Container();
		closeContainer.setListener(this);
		closeContainer.addButton(closeButton, WidgetId.CLOSE_BUTTON).top().right();
		closeContainer.setWidth(closeButton.getWidth());
		closeContainer.setHeight(closeButton.getHeight());
		closeContainer.setX(getWidth() - closeButton.getWidth() - AssetConfig.scale(5));
		closeContainer.setY(getHeight() - closeButton.getHeight() - AssetConfig.scale(5));
		closeContainer.setVisible(visible);
		addActor(closeContainer);
		return closeContainer;
	}

	protected GameStack initTitleAndCloseButton(String title, int y, int width, UiAsset closeButton, LabelStyleName style, boolean i18n) {
		GameStack stack = initTitle(title, y, width, style, i18n);
		addCloseButton(closeButton, true);
		return stack;
	}

	protected Container initTitleAndCloseButton(String title, int y, int width, UiAsset closeButton, LabelStyleName style, boolean i18n, boolean... significantWords) {
		return initTitleAndCloseButton(title, y, width, closeButton, true, style, i18n, significantWords);
	}

	/**
	 * Title and close button in one container placed at y; the container is returned so that
	 * callers can find the title by POPUP_TITLE. The trailing flags are taken as callers pass
	 * them; nothing in the game reads them.
	 */
	protected Container initTitleAndCloseButton(String title, int y, int width, UiAsset closeButton, boolean closeButtonVisible, LabelStyleName style, boolean i18n, boolean... significantWords) {
		Container titleContainer = new Container();
		titleContainer.setListener(this);
		titleContainer.add(newTitleLabel(title, skin.getStyle(style), i18n)).expand().center().padLeft(closeButton.getWidth());
		Cell<?> closeCell = titleContainer.addButton(closeButton, WidgetId.CLOSE_BUTTON).right().top();
		if (!closeButtonVisible) {
			((Actor) closeCell.getWidget()).setVisible(false);
		}
		titleContainer.setWidth(width);
		titleContainer.setHeight(Math.max(closeButton.getHeight(), titleContainer.getPrefHeight()));
		titleContainer.setX((getWidth() - width) / 2);
		titleContainer.setY(y);
		addActor(titleContainer);
		return titleContainer;
	}

	protected Cell<Container> initTitleAndCloseButton(String title, UiAsset closeButton, boolean i18n) {
		return initTitleAndCloseButton(title, skin.getStyle(LabelStyleName.BOLD_40_CUSTOM_BROWN), closeButton, i18n);
	}

	/**
	 * Title and close button as the first row of the popup's table layout, at the popup's top: the
	 * row takes the height that the rows under it leave.
	 */
	protected Cell<Container> initTitleAndCloseButton(String title, Label.LabelStyle style, UiAsset closeButton, boolean i18n) {
		Container titleContainer = new Container();
		titleContainer.setListener(this);
		titleContainer.add(newTitleLabel(title, style, i18n)).expand().center().padLeft(closeButton.getWidth());
		titleContainer.addButton(closeButton, WidgetId.CLOSE_BUTTON).right().top();
		Cell<Container> cell = add(titleContainer).expand().fillX().top();
		row();
		return cell;
	}

	/**
	 * Title with a description under it (gap between them: descPadTop) and the close button, as
	 * the first row of the table layout; y is where the title row's top sits.
	 */
	protected Cell<Container> initTitleDescAndCloseButton(String title, String desc, LabelStyleName titleStyle, LabelStyleName descStyle, int y, int descPadTop, int width, UiAsset closeButton, boolean i18n) {
		Container titleContainer = new Container();
		titleContainer.setListener(this);
		Container texts = new Container();
		texts.add(newTitleLabel(title, skin.getStyle(titleStyle), i18n)).expandX().center();
		texts.row();
		IntlLabel descLabel = new IntlLabel(desc, skin.getStyle(descStyle), i18n);
		descLabel.setAlignment(Align.center, Align.center);
		descLabel.setWrap(true);
		texts.add(descLabel).width(width - 2 * closeButton.getWidth()).padTop(descPadTop);
		titleContainer.add(texts).expand().center().padLeft(closeButton.getWidth());
		titleContainer.addButton(closeButton, WidgetId.CLOSE_BUTTON).right().top();
		Cell<Container> cell = add(titleContainer).width(width).top().padTop(Math.max(0, getHeight() - y));
		row();
		return cell;
	}

	private static Set<String> widgetNames(String widgetIds) {
		Set<String> names = new HashSet<String>();
		if (widgetIds != null) {
			for (String id : widgetIds.split(",")) {
				if (id.trim().length() > 0)
					names.add(id.trim());
			}
		}
		return names;
	}

	/**
	 * For a popup-desc quest: everything but the named widgets (comma separated) is darkened by
	 * alpha and takes no touches.
	 */
	public void darkenPopup(String widgetIds, float alpha) {
		darken(this, widgetNames(widgetIds), 1 - alpha);
	}

	private static void darken(Group group, Set<String> keep, float brightness) {
		for (Actor child : group.getChildren()) {
			if (child.getName() != null && keep.contains(child.getName()))
				continue;
			if (child instanceof Group) {
				child.setTouchable(Touchable.childrenOnly);
				darken((Group) child, keep, brightness);
			} else {
				Color color = child.getColor();
				child.setColor(color.r * brightness, color.g * brightness, color.b * brightness, color.a);
				child.setTouchable(Touchable.disabled);
			}
		}
	}

	/**
	 * Puts the guided pointer beside the named widget, on the given side, pointing at it.
	 */
	public void addDirectedPointer(String widgetId, RelativePosition direction) {
		Actor target = widgetId == null ? null : findActor(widgetId);
		if (target == null)
			return;
		TextureAssetImage pointer = new TextureAssetImage(UiAsset.GUIDED_TASK_DIRECTED_POINTER);
		pointer.setName(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
		pointer.setTouchable(Touchable.disabled);
		float w = UiAsset.GUIDED_TASK_DIRECTED_POINTER.getWidth(), h = UiAsset.GUIDED_TASK_DIRECTED_POINTER.getHeight();
		pointer.setOrigin(w / 2, h / 2);
		Vector2 point = target.localToAscendantCoordinates(this, new Vector2(target.getWidth() / 2, target.getHeight() / 2));
		float dx = 0, dy = 0;
		switch (direction) {
			case BOTTOM:
			case BOTTOMCENTER:
				pointer.setRotation(180);
				point.y -= target.getHeight() / 2 + h / 2;
				dy = -1;
				break;
			case LEFT:
			case LEFTCENTER:
				pointer.setRotation(90);
				point.x -= target.getWidth() / 2 + w / 2;
				dx = -1;
				break;
			case RIGHT:
			case RIGHTCENTER:
				pointer.setRotation(-90);
				point.x += target.getWidth() / 2 + w / 2;
				dx = 1;
				break;
			default:
				point.y += target.getHeight() / 2 + h / 2;
				dy = 1;
				break;
		}
		pointer.setPosition(point.x - w / 2, point.y - h / 2);
		float bob = AssetConfig.scale(15);
		pointer.addAction(Actions.forever(Actions.sequence(Actions.moveBy(dx * bob, dy * bob, 0.4f), Actions.moveBy(-dx * bob, -dy * bob, 0.4f))));
		addActor(pointer);
	}

	public void addDirectedPointers(String widgetIds) {
		for (String id : widgetNames(widgetIds)) {
			addDirectedPointer(id, RelativePosition.TOP);
		}
	}

	/**
	 * Lets the named widget take touches again (after darkenPopup), with the groups it is in.
	 */
	public void enableTouchForActor(String widgetId) {
		Actor target = widgetId == null ? null : findActor(widgetId);
		if (target == null)
			return;
		target.setTouchable(Touchable.enabled);
		for (Group parent = target.getParent(); parent != null && parent != this; parent = parent.getParent()) {
			if (parent.getTouchable() == Touchable.disabled)
				parent.setTouchable(Touchable.childrenOnly);
		}
	}

	/**
	 * Adds the level-up glow behind the popup's content, centred at (x, y), turning slowly.
	 */
	public static TextureAssetImage addRotatingImage(Group popup, float scale, float x, float y) {
		TextureAssetImage glow = new TextureAssetImage(UiAsset.LEVEL_UP_GLOW);
		glow.setScale(scale);
		glow.setOrigin(UiAsset.LEVEL_UP_GLOW.getWidth() / 2, UiAsset.LEVEL_UP_GLOW.getHeight() / 2);
		glow.setX(x - UiAsset.LEVEL_UP_GLOW.getWidth() / 2);
		glow.setY(y - UiAsset.LEVEL_UP_GLOW.getHeight() / 2);
		glow.addAction(Actions.forever(Actions.rotateBy(30, 0.5f)));
		popup.addActorAt(0, glow);
		return glow;
	}
}
