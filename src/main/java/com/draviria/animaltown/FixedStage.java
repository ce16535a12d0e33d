/*
 * Builds and runs the fixed UI overlay stage that sits above the game world. The stage stacks
 * layer groups (active-mode content with doobers and HUD icons, non-overlay context menus, guided
 * tasks, the main HUD, and guided-task HUD and popup groups), routes touches through the FUE
 * handler and the guided-task group, and keeps a shared set of dynamic HUD icons that are built by
 * reflection. The expected call order is construction, then afterInitialize to build the layouts,
 * then firstRender and secondRender. Edit mode, purchase mode, location switches, neighbor visits
 * and popup callbacks then toggle which HUD parts are visible and active. setFUEEventHandler must
 * run before the first touch, because touchDown and touchUp call the handler without a null check.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.sale.PlayerSegmentationSaleSystem;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.EditModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.HudContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.HelperOutfitIntroPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.LocationIntroPopup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.ui.popups.NewFeaturePopUp;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.popups.TradeIntroPopup;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.GameToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.core.actors.BaseActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Besides being a Stage, it receives widget clicks as an IClickListener and the game's lifecycle
 * and mode callbacks as an IGameStage.
 */
public class FixedStage extends Stage implements IClickListener, IGameStage {

	/**
	 * Segmentation state shown in the debug stats line when user-expansion debugging is on.
	 */
	public static PlayerSegmentationSaleSystem.UserState userState = PlayerSegmentationSaleSystem.UserState.LIVE_OPS;

	/**
	 * Static flag set to true as the last step of secondRender, so other code can tell that the
	 * deferred startup work has been scheduled.
	 */
	public static boolean secondRenderComplete = false;

	// DEBUG
	private static long STATS_PRINT_TIME_INTERVAL = 2000;
	/**
	 * When non-null, drawStats also draws the error text in red near the centre of the screen.
	 */
	private static String exceptionEvent = null;
	/**
	 * Lowest layer; it holds the doober group and the HUD icon strip, and is hidden and made
	 * untouchable during edit mode.
	 */
	private FixedStageGroup activeModeGroup;
	private FixedStageGroup dooberGroup;
	public Container editModeContextMenu;

	public EditModeHud editModeHud;
	private BitmapFont fpsFont;
	private GuidedTaskGroup guidedTaskGroup;
	private FixedStageGroup hudGroup;
	/**
	 * Notified on every touchDown and touchUp; it must be set before input arrives.
	 */
	private FUEEventHandler mFUEEventHandler;
	public Shop market;
	private Image neighborRibbon;
	public Container neighborTownBanner;
	/**
	 * Kept so later neighbor visits can update the banner text without rebuilding the banner.
	 */
	Label neighborTownBannerLabel;
	private FixedStageGroup nonoverlayGroup;

	public Container purchaseModeContextMenu;
	public QuestQueue questQueueUI;
	public Container scoreBoard;
	/**
	 * Part of the debug line that changes rarely; it is built once and rebuilt only while it or
	 * userId is still null.
	 */
	private String staticStats;
	private String stats;

	private GameToastMessage toastMessageContainer;
	String userId;

	// ////////////// Widgets ///////////////
	public ActiveModeHud activeModeHud = null;
	public ConnectionErrorPopup connectionErrorPopup = null;

	/**
	 * Shared set of dynamic HUD icons, matched by actor name against a WidgetId name. Most readers
	 * and writers lock on the set itself. Because it is a HashSet, iteration order is unspecified,
	 * so when several entries share a name, the match returned by a lookup is arbitrary.
	 */
	public Set<Container> hudList = new HashSet<Container>();
	/**
	 * Set at construction, so stats stays null and drawStats draws nothing until the first 2000 ms
	 * interval has passed.
	 */
	private long lastStatsModifiedTime = System.currentTimeMillis();

	/**
	 * Whether the stage handled the most recent touchDown; cleared on touchUp and read by
	 * touchDragged.
	 */
	private boolean lastTouchDown = false;
	public boolean isFueActive = false;
	private String displayText = null;

	private SpriteBatch spriteBatch;
	/**
	 * After each action on the icon strip finishes, the enclosing active-mode group is
	 * re-optimized so its layout reflects the animated change.
	 */
	private HudContainer hudIcons = new HudContainer() {
		@Override
		public void onActionCompleted(Action action) {
			super.onActionCompleted(action);
			activeModeGroup.optimize();
		};
	};

	/**
	 * The third argument is not used; the superclass always gets keepAspectRatio false. The batch
	 * is also kept here for drawStats. beforeInitialize does nothing in this class.
	 */
	public FixedStage(int w, int h, boolean u, SpriteBatch spriteBatch) {
		super(w, h, false, spriteBatch);
		this.spriteBatch = spriteBatch;
		beforeInitialize();
	}

	/**
	 * Returns at once if the HUD already exists, so a second call is harmless. The order of
	 * addActor calls sets the drawing order, and because libGDX hit-tests children last-to-first,
	 * it also sets touch priority: active mode lies at the bottom, with the non-overlay,
	 * guided-task and HUD layers above it.
	 */
	private void initializeBlockingLayout() {
		if (activeModeHud != null)
			return;

		activeModeGroup = new FixedStageGroup();
		activeModeGroup.setName("ACTIVE_MODE_GROUP");
		addActor(activeModeGroup);

		dooberGroup = new FixedStageGroup();
		dooberGroup.setName("DOOBER_GROUP");
		activeModeGroup.addActor(dooberGroup);

		hudIcons.initPosition();
		activeModeGroup.addActor(hudIcons);

		nonoverlayGroup = new FixedStageGroup();
		nonoverlayGroup.setName("NONOVERLAY_GROUP");
		addActor(nonoverlayGroup);

		guidedTaskGroup = new GuidedTaskGroup("GUIDED_TASK_GROUP", KiwiGame.getSkin());
		addActor(guidedTaskGroup);

		hudGroup = new FixedStageGroup();
		hudGroup.setName("HUD_GROUP");
		addActor(hudGroup);
		addActor(GuidedTaskGroup.hudGroup);

		// Re-inserts the guided-task HUD group just after the popup group in the root's children,
		// so it draws above popups and receives touches before them.
		getRoot().addActorAfter(GuidedTaskGroup.hudGroup, com.draviria.core.ui.popup.PopupGroup.getInstance());
		addActor(GuidedTaskGroup.popupGroup);

		// Now initialize stuff
		initializeActiveModeHud();
		initializeQuestQueue();

		hudGroup.optimize(true);
		activeModeGroup.optimize(true);
	}

	/**
	 * Must follow initializeBlockingLayout, since these widgets are added to hudGroup and
	 * nonoverlayGroup.
	 */
	private void initializeNonBlockingLayout() {
		initializeEditModeHud();
		initializePurchaseModeContextMenu();
		initializeEditModeContextMenu();
		initializeMarket();
		initializeTestPopUps();
	}

	/**
	 * True when at least one doober is still in flight; afterInitialize must have run first.
	 */
	public boolean hasDoobers() {
		return dooberGroup.getChildren().size == 0 ? false : true;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	/**
	 * Shows the intro only on a first play in the default location, and never while visiting or
	 * viewing a neighbor's village.
	 */
	public void showFUEIntroPopUp() {
		if ((KiwiGame.deviceApp.isFirstTimePlay() && Config.CURRENT_LOCATION == GameLocation.DEFAULT)
				&& (!KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage)) {
			PopUpCallOuts.showFueIntroPopUp();
		}
	}

	/**
	 * Only attaches the listener to the exit popup singleton; this method does not show the popup.
	 */
	public void showExitPopUp(final IClickListener listener) {
		ExitGamePopup.get().setListener(listener);
	}

	public void hideExitPopUp() {
		PopUp p = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.GAME_EXIT_POPUP);
		if (p != null) {
			p.stash(false);
		}
	}

	/**
	 * Recurses up to the top ancestor first, then converts downward, so v turns from stage
	 * coordinates into a's local space. Example with no rotation or scaling: a parent at x=100 and
	 * a child at x=10 inside it take stage point (150,5) to (50,5) in the parent, then to (40,5)
	 * in the child.
	 */
	private void toParentLocalCoordinates(Actor a, Vector2 v) {
		if (a == null)
			return;
		toParentLocalCoordinates(a.getParent(), v);
		a.parentToLocalCoordinates(v);
	}

	public void toLocalCoordinates(Actor a, Vector2 v) {
		toParentLocalCoordinates(a, v);
	}

	/**
	 * Lets the stage dispatch the touch first, then always tells the FUE handler. The guided-task
	 * group decides whether a first-use step has claimed this touch.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		boolean result = super.touchDown(screenX, screenY, pointer, button);
		mFUEEventHandler.onTouchDown(this, screenX, screenY);
		lastTouchDown = result;
		isFueActive = false;
		if (guidedTaskGroup != null) {
			isFueActive = guidedTaskGroup.onTouchDown(this, pointer, button);
		}
		return result;
	}

	/**
	 * While a handled touch is held by an active guided step, the drag is always reported as
	 * handled, so an input chain that stops at the first true does not pass it on.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		boolean result = super.touchDragged(screenX, screenY, pointer);
		if (lastTouchDown && isFueActive)
			return true;
		return result;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Cleared before dispatching, so a later drag without a new touchDown is never treated as
		// claimed.
		lastTouchDown = false;
		mFUEEventHandler.onTouchUp(this, screenX, screenY);
		return super.touchUp(screenX, screenY, pointer, button);
	}

	/**
	 * Replaces any existing Shop; location changes call this to rebuild the market.
	 */
	public void initializeMarket() {
		market = new Shop();

	}

	/**
	 * Each call creates and registers a new popup; callers own the returned instance.
	 */
	public InventoryCombinedPopup initializeInventoryCombined(boolean collectableVisible) {
		InventoryCombinedPopup inventoryCombinedPopup = new InventoryCombinedPopup(collectableVisible);
		PopupGroup.getInstance().addPopUp(inventoryCombinedPopup);
		return inventoryCombinedPopup;
	}

	public void initializeEditModeHud() {
		editModeHud = new EditModeHud(Config.HUD_BOTTOM_WIDTH, Config.EDIT_HUD_HEIGHT, KiwiGame.getSkin());
		// Slid down with zero duration, so the edit HUD starts hidden until edit mode slides it
		// up.
		editModeHud.slideDown(0);
		hudGroup.addActor(editModeHud);
	}

	/**
	 * Flip and sell buttons are always added, and the store button only when inventory storage is
	 * enabled. The menu starts hidden in the non-overlay layer and is shown by other code.
	 */
	public void initializeEditModeContextMenu() {
		editModeContextMenu = new Container(UiAsset.CONTEXT_MENU_BG_3, WidgetId.EDIT_MODE_CONTEXT_MENU);
		editModeContextMenu.setTouchable(Touchable.enabled);
		editModeContextMenu.addListener(editModeContextMenu.getListener());
		TransformableButton button = (TransformableButton) editModeContextMenu.addButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_D, WidgetId.EDIT_FLIP_BUTTON).top().expand()
				.padTop(Config.CONTEXT_MENU_TOP_PADDING).padLeft(AssetConfig.scale(5)).getWidget();
		button.padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
		button = (TransformableButton) editModeContextMenu.addButton(UiAsset.EDIT_SELL_BUTTON, UiAsset.EDIT_SELL_BUTTON_D, WidgetId.EDIT_SELL_BUTTON).top().expand()
				.padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(AssetConfig.scale(0)).getWidget();
		button.padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
		if (Config.INVENTORY_STORAGE_ENABLED) {
			button = (TransformableButton) editModeContextMenu.addButton(UiAsset.EDIT_STORE_BUTTON, UiAsset.EDIT_STORE_BUTTON_D, WidgetId.EDIT_STORE_BUTTON).top().expand()
					.padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(AssetConfig.scale(14)).getWidget();
			button.padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
		}
		editModeContextMenu.setVisible(false);
		nonoverlayGroup.addActor(editModeContextMenu);
	}

	/**
	 * Holds cancel, flip and confirm buttons for placing a new purchase; it starts hidden like the
	 * edit menu.
	 */
	public void initializePurchaseModeContextMenu() {
		purchaseModeContextMenu = new Container(UiAsset.CONTEXT_MENU_BG_3, WidgetId.PURCHASE_MODE_CONTEXT_MENU);
		purchaseModeContextMenu.setTouchable(Touchable.enabled);
		purchaseModeContextMenu.addListener(purchaseModeContextMenu.getListener());
		purchaseModeContextMenu.addButton(UiAsset.EDIT_CANCEL_BUTTON, UiAsset.EDIT_CANCEL_BUTTON_D, WidgetId.EDIT_CANCEL_BUTTON).top().expand()
				.padTop(Config.CONTEXT_MENU_TOP_PADDING).padLeft(AssetConfig.scale(5));
		purchaseModeContextMenu.addButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_D, WidgetId.EDIT_FLIP_PURCHASE_BUTTON).top().expand()
				.padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(AssetConfig.scale(0));
		purchaseModeContextMenu.addButton(UiAsset.EDIT_CONFIRM_BUTTON, UiAsset.EDIT_CONFIRM_BUTTON_D, WidgetId.EDIT_CONFIRM_BUTTON).top().expand()
				.padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(AssetConfig.scale(14));
		purchaseModeContextMenu.setVisible(false);
		nonoverlayGroup.addActor(purchaseModeContextMenu);
	}

	public void initializeActiveModeHud() {
		activeModeHud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, (int) AssetConfig.scale(Config.HUD_BOTTOM_HEIGHT), KiwiGame.getSkin());
		// The extra menu is added before the HUD, so it draws beneath it.
		hudGroup.addActor(activeModeHud.extraMenuHUD);
		hudGroup.addActor(activeModeHud);

	}

	/**
	 * Defers creation to the runnable queue. params is either empty or exactly two entries: a
	 * Class[] of constructor parameter types and an Object[] of matching values.
	 */
	public void initializeHudInUIThread(final Class c, final Object... params) {
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				initializeHud(c, params);
			}
		});
	}

	/**
	 * Builds the icon, reads its WidgetId reflectively through SaleHUDIcon, and looks for an
	 * existing icon with the same name. A match is returned in place of the new instance, which is
	 * then dropped and never added. Reflection exceptions are printed, and a created instance is
	 * still added.
	 */
	private Container initializeHud(Class c, Object... params) {
		Container hud = null;
		try {
			if (params != null && params.length == 2) {
				Class arguments[] = (Class[]) params[0];
				Object values[] = (Object[]) params[1];
				hud = (Container) c.getDeclaredConstructor(arguments).newInstance(values);
			} else {
				hud = (Container) c.getConstructor().newInstance();
			}

			Method getWidgetId = SaleHUDIcon.class.getDeclaredMethod("getWidgetId");
			WidgetId id = (WidgetId) getWidgetId.invoke(hud);
			Container existingHud = null;

			/* check if we have an already existing hud */
			for (Container hudIcon : hudList) {
				if (!hudIcon.getName().equals(id.getName())) {
					continue;
				} else {
					// For any icon other than a bundle-sale one, a name match counts as a
					// duplicate, and the scan continues, so the last match seen wins.
					if (!(hudIcon instanceof BundleSaleHUDIcon) || id != WidgetId.BUNDLE_SALE_HUD_ICON) {
						existingHud = hudIcon;
						continue;
					}

					// Bundle-sale icons share one name and are told apart by plan id. For example,
					// with existing plans 5 and 7, a new icon for plan 7 returns the existing one,
					// while plan 9 finds no match and is added.
					Method getPlan = BundleSaleHUDIcon.class.getDeclaredMethod("getPlan");
					Plan plan = (Plan) getPlan.invoke(hud);
					BundleSaleHUDIcon bundleHudIcon = (BundleSaleHUDIcon) hudIcon;
					if (bundleHudIcon.getPlan().id == plan.id) {
						existingHud = hudIcon;
						break;
					} else {
						continue;
					}
				}
			}

			if (existingHud != null) {
				return existingHud;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (hud != null) {
			addToHudIcons(hud);
		}
		return hud;
	}

	/**
	 * Under the set's lock, adds the icon and schedules a refresh of the strip with the whole set.
	 * During a neighbor visit the icon is deactivated at once and stays inactive until
	 * onReturningHome.
	 */
	public void addToHudIcons(Container hud) {
		synchronized (hudList) {
			hudList.add(hud);
			hudIcons.addRefreshAction(hudList);
			if (FixedStage.isNeighborLocation()) {
				hud.deactivate();
			}
		}
	}

	/**
	 * Reports whether any icon's name equals the id's name; it reads under the set's lock.
	 */
	public boolean hasHudIcon(WidgetId id) {
		boolean result = false;
		synchronized (hudList) {
			for (Container c : hudList) {

				if (c.getName().equals(id.getName())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Removes only the first icon whose name matches. c is reset after every miss, so when nothing
	 * matches, remove(null) changes nothing on a HashSet, and a refresh is still scheduled.
	 */
	public void removeFromHudIcons(WidgetId id) {
		synchronized (hudList) {
			Container c = null;
			for (Iterator<Container> iterator = hudList.iterator(); iterator.hasNext();) {
				c = iterator.next();
				if (c.getName().equals(id.getName())) {
					break;
				}
				c = null;
			}
			hudList.remove(c);
			hudIcons.addRefreshAction(hudList);
		}
	}

	/**
	 * Matches only bundle-sale icons, by feature id rather than by name, and removes at most one.
	 */
	public void removeFromHudIcons(FeaturesAndSale feature) {
		synchronized (hudList) {
			Container c = null;
			for (Iterator<Container> iterator = hudList.iterator(); iterator.hasNext();) {
				c = iterator.next();
				if (c instanceof BundleSaleHUDIcon && ((BundleSaleHUDIcon) c).feature.id == feature.id) {
					break;
				}
				c = null;
			}
			hudList.remove(c);
			hudIcons.addRefreshAction(hudList);
		}
	}

	/** check if HUD corresponding to a particular hud-type is present */
	public boolean isHudPresent(WidgetId id) {
		boolean result = false;
		synchronized (hudList) {
			for (Container c : hudList) {

				if (c.getName().equals(id.getName())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private void initializeQuestQueue() {
		// These Config sizes are written before QuestQueue is constructed. The height is three
		// icon heights plus the scaled value of twice the quest padding minus the scroll-button
		// padding; the width is the icon width plus the scaled value of ARROW_GROUP_WIDTH * 3 / 2.
		Config.QUEST_HUD_HEIGHT = (int) (UiAsset.QUEST_ICON_BG.getHeight() * 3 + AssetConfig.scale(Config.QUEST_HUD_PADDING * 2
				- Config.QUEST_SCROLL_UP_BUTTON_PADDING));
		Config.QUEST_HUD_WIDTH = (int) (UiAsset.QUEST_ICON_BG.getWidth() + AssetConfig.scale(Config.ARROW_GROUP_WIDTH * 3 / 2));

		questQueueUI = new QuestQueue();
		// Places the queue's top edge at HUD_LEFT_HEIGHT, against the left edge of the screen.
		questQueueUI.setY(Config.HUD_LEFT_HEIGHT - questQueueUI.getHeight());
		questQueueUI.setX(0);
		hudGroup.addActor(questQueueUI);
	}

	/**
	 * A BaseActor supplies its own screen point for the position, which is converted to stage
	 * space and then into root-local space. Any other actor uses a local anchor: for a 100x40
	 * actor, the default is top-centre (50,40), LEFT is (0,20) and RIGHT is (100,20).
	 */
	public Vector2 toStageCoordinates(Actor actor, RelativePosition position) {
		if (actor instanceof BaseActor) {
			Vector2 coordinate = ((BaseActor) actor).stageToScreenCoordinates(position, new Vector2());
			screenToStageCoordinates(coordinate);
			getRoot().parentToLocalCoordinates(coordinate);
			return coordinate;
		}

		switch (position) {
		default:
			return Utility.ActorUtils.toStageCoordinates(actor, actor.getWidth() / 2, actor.getHeight());

		case LEFT:
			return Utility.ActorUtils.toStageCoordinates(actor, 0, actor.getHeight() / 2);

		case RIGHT:
			return Utility.ActorUtils.toStageCoordinates(actor, actor.getWidth(), actor.getHeight() / 2);
		}
	}

	public Vector2 toScreenCoordinates(Actor actor, RelativePosition position) {
		Vector2 coordinate = toStageCoordinates(actor, position);
		return Utility.ActorUtils.stageToScreenCoordinates(this, coordinate.x, coordinate.y);
	}

	/**
	 * Converts the vector in place, from screen space through stage space into the root's local
	 * space.
	 */
	public void getFixedStageCoordinatesFromScreenPos(Vector2 coordinate) {
		screenToStageCoordinates(coordinate);
		getRoot().parentToLocalCoordinates(coordinate);
	}

	public void updateSocialNotificationCount() {
		if (activeModeHud != null) {
			activeModeHud.updateSocialHud();
		}
	}

	/**
	 * Skipped entirely in a neighbor village. Otherwise it refreshes the HUD, the market bar, and
	 * the bar of each of four sale or slot popups that PopupGroup currently finds.
	 */
	public void updateResources() {
		if (KiwiGame.isNeighborVillage) {
			return;
		}
		if (activeModeHud != null)
			activeModeHud.updateResources();
		if (market != null)
			Shop.updateResources(market.resourceBar);
		PopUp slotMachine = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SLOT_POPUP);
		if (slotMachine != null)
			Shop.updateResources(((MiniGameSlotsPopup) slotMachine).resourceBar);
		PopUp helperAxe = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.HELPER_AXE_SALE_POPUP);
		if (helperAxe != null)
			Shop.updateResources(((HelperAxeSalePopup) helperAxe).resourceBar);
		PopUp assetAxe = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.ASSET_AXE_SALE_POPUP);
		if (assetAxe != null)
			Shop.updateResources(((AssetAxeSalePopup) assetAxe).resourceBar);
		PopUp progressiveSalePopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PROGRESSIVE_SALE_POPUP);
		if (progressiveSalePopUp != null)
			Shop.updateResources(((ProgressiveSalePopUp) progressiveSalePopUp).resourceBar);
	}

	/**
	 * Applies at most one correction per call, testing right, left, top, then bottom. With width
	 * 200 on an 800-wide viewport, x=700 becomes 600 and x=100 becomes 200.
	 */
	private void adjustPositionInsideScreen(Container popup, int width, int height) {
		if (popup.getX() + width > Config.VIEWPORT_DEFAULT_WIDTH) {
			popup.setX(Config.VIEWPORT_DEFAULT_WIDTH - width);
		} else if (popup.getX() - width < 0) {
			popup.setX(width);
		} else if (popup.getY() + height > Config.VIEWPORT_DEFAULT_HEIGHT) {
			popup.setY(Config.VIEWPORT_DEFAULT_HEIGHT - height);
		} else if (popup.getY() - height < 0) {
			popup.setY(height);
		}
	}

	public Group getNonOverlayGroup() {
		return nonoverlayGroup;
	}

	public Group getActiveModeGroup() {
		return activeModeGroup;
	}

	public Group getDooberGroup() {
		return dooberGroup;
	}

	public GuidedTaskGroup getGuidedTaskGroup() {
		return guidedTaskGroup;
	}

	/**
	 * Searches KiwiGame.uiStage's root, not necessarily this stage. Any exception from the lookup
	 * is swallowed, and the result is then null.
	 */
	public Actor getWidget(WidgetId id) {
		Actor findActor = null;
		try {
			findActor = KiwiGame.uiStage.getRoot().findActor(id.getName());
		} catch (Exception e) {
		}
		return findActor;
	}

	public Actor getWidget(Group group, WidgetId id) {
		return group.findActor(id.getName());
	}

	public Actor getWidget(String id) {
		return KiwiGame.uiStage.getRoot().findActor(id);
	}

	/**
	 * A hit that lands on the group itself returns null, so empty areas of a layer pass touches
	 * through and only the group's children can take them.
	 */
	public class FixedStageGroup extends Container {
		@Override
		public Actor hit(float x, float y, boolean touchable) {
			Actor hit = super.hit(x, y, touchable);
			return hit == this ? null : hit;
		}
	};

	public void resize(int width, int height) {
	}

	public void create() {
	}

	public void render() {
	}

	/**
	 * Stashes any exit popup left from before, then reveals the welcome popup if one is
	 * registered.
	 */
	@Override
	public void firstRender() {
		PopUp p = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.GAME_EXIT_POPUP);
		if (p != null) {
			p.stash(false);
		}
		PopUp welcomePopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.WELCOME_SCREEN_POP_UP);
		if (welcomePopUp != null) {
			welcomePopUp.setVisible(true);
		}
	}

	@Override
	public void secondRender() {

		long start = Utility.getCurrentEpochTimeMillisOnServer();
		// Guided tasks are initialized first on the render thread; everything below is either
		// gated by location or deferred.
		guidedTaskGroup.initialize();
		// After a 10-second delay on a background thread, first-time players get their asset
		// folder prepared, then pending downloads start in batches of DOWNLOAD_BATCH_SIZE. An
		// interrupted sleep is printed, and the work still runs.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Gdx.app.debug("DOWNLOAD-MANAGER", "Will start the asset copy and initiate pending downloads");

				if (KiwiGame.deviceApp.isFirstTimePlay()) {
					KiwiGame.deviceApp.initializeAssetsFolder();
				}
				UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
			}
		});
		thread.start();
		// Runs only at home in the default location, not while visiting or viewing a neighbor.
		if ((!KiwiGame.isNeighborVillage && !KiwiGame.isVisitingNeighbor && Config.CURRENT_LOCATION == GameLocation.DEFAULT)) {
			boolean isCategoryUnlocked = true;
			// Scans miscellaneous assets up to the player's XP level plus the visibility margin.
			// If the player owns no asset with id helpersWardrobe, the category counts as locked.
			for (Asset asset : AssetHelper.getCategoryAssets(Config.AssetCategoryName.MISCASSETS.getName(), 0,
					User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL)) {
				if (UserAsset.getUserAssetsbyAssetId(asset.id).size() == 0) {
					if (asset.id.equals("helpersWardrobe")) {
						isCategoryUnlocked = false;
					}
				}
			}

			if (AssetCategory.getCategory(Config.AssetCategoryName.MISCASSETS) != null && !isCategoryUnlocked) {
				HelperOutfitIntroPopup.checkAndShowHelperOutfitIntro();
			}

			// Runs the sale check unless the segmentation notifier already ran; in that case the
			// flag is only cleared, so the next secondRender performs the check.
			if (KiwiGame.playerSegmentationNotifierCalled == false) {
				EventLogger.PLAYER_SEGMENTATION.info("fixed stage: notifier not called already");
				SaleSystem.check();
			} else {
				EventLogger.PLAYER_SEGMENTATION.info("fixed stage: notifier called already");
				KiwiGame.playerSegmentationNotifierCalled = false;
			}

			KiwiGame.deviceApp.checkWebView("app_init", true);
			ProbabilityTestConsole.checkAndenableTest();
			KiwiGame.logLoadData(start, "FixedStage:secondRender");
			KiwiGame.logLoadData(KiwiGame.loadStartTime, "loading_complete");
		}

		// The three intro checks are queued as runnables rather than run here, whatever the
		// location.
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				NewFeaturePopUp.check();
			}
		});

		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				TradeIntroPopup.checkAndShowTradeIntro();
				HelperOutfitIntroPopup.checkAndShowHelperOutfitIntro();
			}
		});

		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				LocationIntroPopup.checkAndShowLocationIntro();
			}
		});
		// Clears two KiwiGame flags before marking second render complete.
		KiwiGame.adPause = false;

		KiwiGame.fyberCall = false;

		secondRenderComplete = true;
	}

	@Override
	public void pause() {
		// In-flight doobers are trashed on pause, so none are left mid-flight.
		creditAllDoobers();
	}

	@Override
	public void resume() {
		// Scrolls the quest queue back to its top on resume.
		questQueueUI.revertToTop();
	}

	/**
	 * Popups never become direct stage children; they are handed to the PopupGroup singleton. This
	 * also applies to the addActor calls made in the layout methods and in showToastMessage.
	 */
	@Override
	public void addActor(Actor actor) {
		if (actor instanceof PopUp) {
			com.draviria.core.ui.popup.PopupGroup.getInstance().addPopUp((PopUp) actor);
		} else {
			super.addActor(actor);
		}
	}

	@Override
	public boolean afterInitialize(int count) {
		long start = Utility.getCurrentEpochTimeMillisOnServer();

		initializeBlockingLayout();
		initializeNonBlockingLayout();
		KiwiGame.logLoadData(start, "FixedStage:afterInitialize");
		return true;
	}

	public void beforeInitialize() {
	}

	public void click(IWidgetId id) {
	}

	public void doubleClick(IWidgetId id) {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	public void displayText() {
	}

	/**
	 * Loads the font on first use with y flipped. The text is rebuilt at most once per
	 * STATS_PRINT_TIME_INTERVAL, and drawn every call once it exists.
	 */
	public void drawStats() {
		if (fpsFont == null) {
			fpsFont = new BitmapFont(Gdx.files.internal("ui/normal_16.fnt"), Gdx.files.internal("ui/normal_16.png"), false, true);
		}
		if (System.currentTimeMillis() - lastStatsModifiedTime > STATS_PRINT_TIME_INTERVAL) {
			lastStatsModifiedTime = System.currentTimeMillis();
			if (staticStats == null || userId == null) {
				userId = User.getUserId();
				staticStats = ("UID : " + userId);
				if (ServerConfig.isServerUp()) {
					staticStats += ", Server : " + ServerConfig.usedServer + " - " + com.draviria.util.Config.APPSTORE_BUILDTYPE;
				}
			}

			if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
				stats = ("EP: " + UserExpansion.numberOfExpansionPoints + ", FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats + " userState: "
						+ FixedStage.userState + " HF:" + User.hackerFlag);
			} else {
				stats = ("FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats);
			}
			if (KiwiGame.isNeighborVillage) {
				stats += "neighbor_user_id=" + KiwiGame.visitingNeighbor.userId;
			}
			// Names the current popup's class and widget id, or adds nothing when no popup is
			// open.
			String popupStats = PopupGroup.getInstance().getCurrentPopUp() == null ? "" : "Popop: "
					+ PopupGroup.getInstance().getCurrentPopUp().getClass().getSimpleName() + "("
					+ PopupGroup.getInstance().getCurrentPopUp().getWidgetId().getName() + ")";
			stats += "\n\n" + popupStats;
		}

		if (stats == null)
			return;

		// Begins and ends its own batch, so it must be called while that batch is not already
		// drawing.
		spriteBatch.begin();
		// Right-aligns by assuming about 10 pixels per character: 60 characters on an 800-wide
		// viewport start at x=200. The length counts every line of the multi-line string.
		int x = Config.VIEWPORT_DEFAULT_WIDTH - (stats.length() * 10);
		int y = (int) (Config.VIEWPORT_DEFAULT_HEIGHT - AssetConfig.scale(15));
		fpsFont.setColor(Color.BLACK);
		fpsFont.draw(spriteBatch, stats, x, y);

		if (exceptionEvent != null) {
			fpsFont.setColor(Color.RED);
			fpsFont.draw(spriteBatch, UiText.ERROR.getText(), Config.VIEWPORT_DEFAULT_WIDTH / AssetConfig.scale(2) - AssetConfig.scale(50),
					Config.VIEWPORT_DEFAULT_HEIGHT / 2);
		}
		spriteBatch.end();
	}

	public void setDisplayText(String text) {
		this.displayText = text;
	}

	/**
	 * Disposes the font only if it was loaded. The batch came from the caller, so it is only
	 * released here, not disposed.
	 */
	@Override
	public void dispose() {
		if (fpsFont != null) {
			fpsFont.dispose();
		}
		spriteBatch = null;
		super.dispose();
	}

	/**
	 * Swaps the active HUD for the edit HUD, deactivates the quest queue, and hides the
	 * active-mode layer so it takes no touches.
	 */
	@Override
	public void startEditMode() {
		activeModeHud.slideDown();
		editModeHud.activate();
		editModeHud.slideUp();
		questQueueUI.deactivate();
		activeModeGroup.setVisible(false);
		activeModeGroup.setTouchable(Touchable.disabled);

	}

	/**
	 * Restores the active HUD and the active-mode layer, and lets queued popups that waited during
	 * edit mode show.
	 */
	@Override
	public void stopEditMode() {
		editModeHud.slideDown();
		activeModeHud.slideUp();
		PopupGroup.getInstance().activateWaitQPopup();
		activeModeGroup.setTouchable(Touchable.enabled);
		activeModeGroup.setVisible(true);
	}

	/**
	 * Both HUDs are deactivated while a purchase is being placed; stopPurchaseMode activates them
	 * again.
	 */
	@Override
	public void startPurchaseMode() {
		editModeHud.deactivate();
		activeModeHud.deactivate();
	}

	@Override
	public void stopPurchaseMode() {
		editModeHud.activate();
		activeModeHud.activate();
	}

	@Override
	public void startInventoryMode() {
	}

	@Override
	public void stopInventoryMode() {
	}

	public void switchLocation() {
	}

	public Container getHudGroup() {
		return hudGroup;
	}

	/**
	 * Acts only when leaving the default location. The quest visibility backup must come first, so
	 * onReturningToDefaultLocation can restore it.
	 */
	public void beforeVisitingLocation() {

		if (Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
			// Taking backup of the current value first
			User.checkAndBackupDefalutLocationQuestVIsibility();
			hudIcons.setVisible(false);
			hudIcons.setTouchable(Touchable.disabled);
			guidedTaskGroup.hide();
		}

	}

	/**
	 * Rebuilds quest data and the market for the location just entered.
	 */
	public void onVisitingLocation() {
		User.updateQuestIsLocationSupported();
		QuestUI.populateQuestQueueUIStatic();
		initializeMarket();
		hudGroup.optimize();
		activeModeGroup.optimize();
	}

	/**
	 * Deactivates the quest queue and every HUD icon. The banner is built on the first visit and
	 * reused afterwards, with each '#' in the translated text replaced by the neighbor's name.
	 */
	@Override
	public void onVisitingNeighbor() {
		UiAsset.initBlockingAssetsWhileVisiting();
		questQueueUI.deactivate();
		activeModeHud.onVisitingNeighbor();
		for (Container c : hudList) {
			if (c != null) {
				c.deactivate();
			}
		}
		if (neighborTownBanner == null)
			initializeNeighborTown();
		else {
			neighborTownBanner.activate();
			String text = IntlTranslation.getTranslation(UiText.SOCIAL_NOW_VISITING.getText()).replace("#", KiwiGame.getVisitingNeighborUserName());
			neighborTownBannerLabel.setText(text);
		}
		addNeighborRibbon();
		QuestTask.onVisitingNeighbor();
		hudGroup.optimize();
		activeModeGroup.optimize();
		RandomNeighbor.onVist();
	}

	/**
	 * Removes the previous ribbon first, so the banner holds at most one, and adds none when there
	 * is no default neighbor or that neighbor is the one being visited. The tier comes from the
	 * current season, or the last ended season when none is running. This needs neighborTownBanner
	 * to exist already.
	 */
	private void addNeighborRibbon() {
		neighborTownBanner.removeActor(neighborRibbon);
		if (User.getDefaultNeighborUserId() == null || User.getDefaultNeighborUserId().longValue() == KiwiGame.visitingNeighbor.userId) {
			return;
		}
		UserRatingTier userRatingTier = null;
		Season currentSeason = Season.currentSeason();
		if (currentSeason == null) {
			currentSeason = Season.lastEndedSeason();
		}
		if (currentSeason != null) {
			userRatingTier = AssetHelper.getUserRatingTierForRank(currentSeason.id, User.userDataWrapper.neighborRank);
			if (userRatingTier != null) {
				neighborRibbon = new TextureAssetImage(UserRatingTier.getRewardAsset(currentSeason.id, userRatingTier.id));
				neighborRibbon.setX(AssetConfig.scale(20));
				neighborRibbon.setY(AssetConfig.scale(-10));
				neighborTownBanner.addActor(neighborRibbon);
			}
		}
	}

	public void onVisitingNeighborGUE() {
		guidedTaskGroup.onVisitingNeighbor();
	}

	/**
	 * Centers the banner at the top of the viewport. The initial ribbon is replaced when
	 * onVisitingNeighbor calls addNeighborRibbon straight after, and the score board is created
	 * hidden.
	 */
	public void initializeNeighborTown() {
		neighborTownBanner = new Container(UiAsset.NEIGHBOR_TOWN_BANNER);
		String text = IntlTranslation.getTranslation(UiText.SOCIAL_NOW_VISITING.getText()).replace("#", KiwiGame.getVisitingNeighborUserName());
		neighborTownBannerLabel = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));

		neighborTownBanner.add(neighborTownBannerLabel).padTop(10).center().expand();
		neighborTownBanner.setX((Config.VIEWPORT_DEFAULT_WIDTH - neighborTownBanner.getWidth()) / 2);
		neighborTownBanner.setY(Config.VIEWPORT_DEFAULT_HEIGHT - neighborTownBanner.getHeight());
		neighborRibbon = new TextureAssetImage(UiAsset.REWARD_TIER_20);
		neighborRibbon.setX(AssetConfig.scale(20));
		neighborRibbon.setY(AssetConfig.scale(-10));
		neighborTownBanner.addActor(neighborRibbon);
		hudGroup.addActor(neighborTownBanner);

		scoreBoard = new Container();
		scoreBoard.addButton(UiAsset.TASK, UiAsset.COMPLETED, WidgetId.ABOUT_KIWI_BUTTON).getWidget();
		scoreBoard.addButton(UiAsset.TASK, UiAsset.COMPLETED, WidgetId.ABOUT_KIWI_BUTTON).getWidget();
		scoreBoard.addButton(UiAsset.TASK, UiAsset.COMPLETED, WidgetId.ABOUT_KIWI_BUTTON).getWidget();
		scoreBoard.setX(AssetConfig.scale(740));
		scoreBoard.setY(AssetConfig.scale(460));
		hudGroup.addActor(scoreBoard);
		scoreBoard.setVisible(false);

		neighborTownBanner.activate();
	}

	/**
	 * Reverses beforeVisitingLocation: restores the saved quest visibility, shows the HUD icons
	 * again, and rebuilds the market.
	 */
	public void onReturningToDefaultLocation() {
		User.restoreQuestIsSupported();
		QuestUI.populateQuestQueueUIStatic();
		hudIcons.setVisible(true);
		hudIcons.setTouchable(Touchable.enabled);
		initializeMarket();
		guidedTaskGroup.show();
		hudGroup.optimize();
		activeModeGroup.optimize();

	}

	/**
	 * Reactivates what onVisitingNeighbor deactivated; it needs the banner that a prior visit
	 * created.
	 */
	@Override
	public void onReturningHome() {
		questQueueUI.activate();
		activeModeHud.onReturningHome();
		for (Container c : hudList) {
			if (c != null) {
				c.activate();
			}
		}
		neighborTownBanner.deactivate();
		guidedTaskGroup.onReturningHome();
		QuestTask.onReturningHome();
		hudGroup.optimize();
		activeModeGroup.optimize();
		RandomNeighbor.onReturn();
	}

	/**
	 * On non-high-resolution screens, a full-screen popup hides the top HUD; onPopupDeactivate
	 * shows it again.
	 */
	public void onPopupDraw(final BasePopUp popup) {
		// Hide Top HUD
		if (popup.isFullScreen() && !AssetConfig.isHighResolution) {
			hudGroup.setVisible(false);
		}
	}

	/**
	 * Slides down the HUD of KiwiGame.uiStage, whichever stage that is.
	 */
	public void onPopupActivate(final BasePopUp popup) {
		if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
			KiwiGame.uiStage.activeModeHud.slideDown();
		}
	}

	public void onPopupDeactivate(final BasePopUp popup) {
		// Restore top HUD visibility
		if (hudGroup != null) {
			hudGroup.setVisible(true);
			hudGroup.optimize();
		}
		// The HUD slides back up only when no popup remains visible and the game is not in edit
		// mode.
		if (!PopupGroup.getInstance().hasVisiblePopup() && !com.draviria.core.utility.Utility.getMainGame().isEditMode()) {
			if (activeModeHud != null) {
				activeModeHud.slideUp();
			}
		}

		if (activeModeGroup != null) {
			activeModeGroup.optimize();
		}
	}

	public static boolean isNeighborLocation() {
		return (KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor);
	}

	/**
	 * Registers the guided-task group again as a pan listener on the game stage. The XP bar is
	 * re-initialized before it is updated.
	 */
	public void updateAfterDiffCall() {

		KiwiGame.gameStage.addPanListener(KiwiGame.uiStage.getGuidedTaskGroup());

		activeModeHud.updateResources();
		activeModeHud.namePlate.reInitializeXPProgressBar();
		activeModeHud.namePlate.updateXPProgressBar();
		updateSocialNotificationCount();
	}

	/**
	 * Matches by name like isHudPresent, but iterates without locking the set.
	 */
	public boolean IsHUDPresent(WidgetId id) {
		for (Container hudIcon : hudList) {
			if (hudIcon.getName().equals(id.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first icon whose name matches, or null when none does.
	 */
	public Container getHUDIcon(WidgetId id) {
		for (Container hudIcon : hudList) {
			if (hudIcon.getName().equals(id.getName())) {
				return hudIcon;
			}
		}
		return null;
	}

	/**
	 * One toast container is created lazily with a high z-index and reused afterwards; each call
	 * resets its duration and text, then activates it.
	 */
	public void showToastMessage(String message, float duration) {
		if (toastMessageContainer == null) {
			toastMessageContainer = new GameToastMessage(message, duration);
			toastMessageContainer.setZIndex(10000);
			addActor(toastMessageContainer);
		}
		toastMessageContainer.setDuation(duration);
		toastMessageContainer.setText(message);
		toastMessageContainer.invalidate();
		toastMessageContainer.activate();
	}
	/**
	 * begin/end take a snapshot, so trash can remove children during the loop; every child is cast
	 * to Doober.
	 */
	private void creditAllDoobers() {
		SnapshotArray<Actor> children = KiwiGame.uiStage.getDooberGroup().getChildren();
		Object[] items = children.begin();
		for (int i = 0, n = children.size; i < n; ++i) {
			Doober doober = (Doober) items[i];
			doober.trash();
		}
		children.end();
	}

	public void setFUEEventHandler(FUEEventHandler fueEventHandler) {
		this.mFUEEventHandler = fueEventHandler;
	}

	public FUEEventHandler getFUEEventHandler() {
		return this.mFUEEventHandler;
	}

	public void initializeTestPopUps() {
	}

	/**
	 * Needs initializeMarket to have run, since the call goes straight to market.
	 */
	public void onLevelUp(int levelUp) {
		market.onLevelUp(levelUp);
	}
}
