/*
 * Answers the engine layer's questions about the running game by reading KiwiGame's static stages,
 * load state and skin, Config and database helpers, and passes engine events back to game systems.
 * Popup activation, deactivation and drawing reach both stages only once KiwiGame reports them
 * initialized. Drawn and stashed popups are logged as generic popup events tagged with the
 * player's XP level, unless the popup opts out. Widget clicks turn into quest notifications, and
 * test commands go to GameTestingHelper. The only state held here is the popup group, built on
 * first request.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.Log.Log;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.testing.GameTestingHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.stages.CoreFluidStage;
import com.draviria.core.testing.ServerCommand;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game as the engine layer (core) sees it: KiwiGame's stages, settings and popup events.
 */
public class MainGame implements com.draviria.core.utility.IMainGame {

	/**
	 * Returned as-is by getMaxPopupsInGame.
	 */
	private static final int GAME_MAX_POPUPS = 5;

	private GamePopupGroup popupGroup;

	@Override
	public CoreFluidStage getFluidStage() {
		return KiwiGame.gameStage;
	}

	@Override
	public Stage getFixedStage() {
		return KiwiGame.uiStage;
	}

	/**
	 * Built lazily and then reused, so every caller shares one GamePopupGroup for the life of this
	 * MainGame.
	 */
	@Override
	public PopupGroup getPopupGroup() {
		if (popupGroup == null)
			popupGroup = new GamePopupGroup();
		return popupGroup;
	}

	@Override
	public float getUIViewPortWidth() {
		return Config.UI_VIEWPORT_WIDTH;
	}

	@Override
	public float getUIViewPortHeight() {
		return Config.UI_VIEWPORT_HEIGHT;
	}

	/**
	 * The widget id with the given name (with an optional ":suffix"); an unknown name is COMMON (WidgetId.getValue),
	 * so a named overlay such as the pearl diver's intro still gets its taps. Null only for an unnamed actor.
	 */
	@Override
	public IWidgetId getWidgetId(String name) {
		if (name == null)
			return null;
		return WidgetId.getValue(name);
	}

	@Override
	public void onWidgetClicked(IWidgetId widgetId) {
		// FluidStage counts the return home button itself
		if (widgetId != WidgetId.HUD_RETURN_HOME_BUTTON)
			QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
	}

	@Override
	public String getTranslation(String key) {
		return IntlTranslation.getTranslation(key);
	}

	@Override
	public boolean isI18On() {
		// True only when a locale is set and it differs from the English locale code, compared
		// without regard to case; a null locale counts as English.
		return IntlUtils.LOCALE != null && !IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode());
	}

	@Override
	public long getCurrentEpochTimeOnServer() {
		return Utility.getCurrentEpochTimeOnServer();
	}

	@Override
	public boolean isEditMode() {
		// Guarded because the game stage may not exist yet; until then both edit mode and purchase
		// mode read as false.
		return KiwiGame.gameStage != null && KiwiGame.gameStage.editMode;
	}

	@Override
	public boolean isPurchaseMode() {
		return KiwiGame.gameStage != null && KiwiGame.gameStage.purchaseMode;
	}

	@Override
	public boolean isGameLoadComplete() {
		return KiwiGame.gState == KiwiGame.GState.ALL_LOADED;
	}

	@Override
	public boolean isAutomatedTestRunning() {
		return ServerConfig.isAutumation();
	}

	@Override
	public void logInfo(String message) {
		Log.i("MainGame", message);
	}

	/**
	 * Tints the actor so that it stands out while debugging.
	 */
	@Override
	public void debug(Actor actor, Color color) {
		actor.setColor(color);
	}

	@Override
	public Label.LabelStyle getDebugLabelStyle() {
		return KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
	}

	@Override
	public void setDebugTextForWidgetId(String widgetName) {
		logInfo("Widget clicked: " + widgetName);
	}

	@Override
	public void setRunnable(Runnable runnable) {
		KiwiGame.setRunnable(runnable);
	}

	@Override
	public CoreTileActor getRandomFreeTile(ITileType tileType, boolean returnRelative) {
		return TileActor.getRandomFreeTile(tileType, returnRelative);
	}

	/**
	 * The point of the actor named by position, in the coordinates of the UI stage.
	 */
	@Override
	public Vector2 toStageCoordinates(Actor actor, RelativePosition position, Vector2 out) {
		float w = actor.getWidth(), h = actor.getHeight();
		// The anchor is first set in the actor's local space. For example, a 100x40 actor at
		// TOPRIGHT gives (100, 40), and any position not listed falls back to its centre (50, 20).
		switch (position) {
			case TOP:
			case TOPCENTER:
				out.set(w / 2, h);
				break;
			case BOTTOM:
			case BOTTOMCENTER:
				out.set(w / 2, 0);
				break;
			case LEFT:
			case LEFTCENTER:
				out.set(0, h / 2);
				break;
			case RIGHT:
			case RIGHTCENTER:
				out.set(w, h / 2);
				break;
			case TOPLEFT:
				out.set(0, h);
				break;
			case TOPRIGHT:
				out.set(w, h);
				break;
			case BOTTOMLEFT:
				out.set(0, 0);
				break;
			case BOTTOMRIGHT:
				out.set(w, 0);
				break;
			default:
				out.set(w / 2, h / 2);
				break;
		}
		actor.localToStageCoordinates(out);
		Stage stage = actor.getStage();
		// Skipped when the actor has no stage, when the UI stage is not built yet, or when the
		// actor is already on the UI stage; in those cases the stage coordinates are returned
		// unchanged.
		if (stage != null && KiwiGame.uiStage != null && stage != KiwiGame.uiStage) {
			// An actor of the town: through the screen into the UI stage.
			stage.stageToScreenCoordinates(out);
			KiwiGame.uiStage.screenToStageCoordinates(out);
		}
		return out;
	}

	@Override
	public BaseUiAsset getFadedBackgroundUiAsset() {
		return UiAsset.FADED_BG;
	}

	@Override
	public int getMaxPopupsInGame() {
		return GAME_MAX_POPUPS;
	}

	/**
	 * The widget names listed (comma separated) in the suppressed_popup_list game parameters.
	 */
	@Override
	public List<String> getSuppressedPopupsList() {
		List<String> suppressed = new ArrayList<String>();
		// Every parameter whose key matches the pattern is read, so lists spread over several
		// parameters are joined in order and duplicates are kept. A value of "a,b" adds "a" and
		// "b", and with no matching parameters the list is empty.
		List<GameParameter> params = AssetHelper.getGameParameterWithPattern(PopupGroup.SUPPRESSED_POPUP_LIST_KEY);
		if (params != null) {
			for (GameParameter gp : params) {
				suppressed.addAll(Arrays.asList(gp.value.split(",")));
			}
		}
		return suppressed;
	}

	/** Both stages make room for the popup: the HUD slides down, the town's active layer hides. */
	@Override
	public void onPopupActivated(BasePopUp popUp) {
		if (KiwiGame.areStagesInitialized()) {
			KiwiGame.uiStage.onPopupActivate(popUp);
			KiwiGame.gameStage.onPopupActivate(popUp);
		}
	}

	@Override
	public void onPopupDeactivated(BasePopUp popUp) {
		if (KiwiGame.areStagesInitialized()) {
			KiwiGame.uiStage.onPopupDeactivate(popUp);
			KiwiGame.gameStage.onPopupDeactivate(popUp);
		}
	}

	@Override
	public void onPopupStashed(BasePopUp popUp) {
		// Popups that opt out of logging are stashed without any event.
		if (!popUp.shouldLog())
			return;
		// Only game PopUps supply their own close payload; other popups report "close".
		String action = popUp instanceof PopUp ? ((PopUp) popUp).getEventPayloadOnClose() : "close";
		EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(DbResource.Resource.XP),
				popUp.popupWidgetName(), action, popUp.getExtraParams(false));
	}

	@Override
	public void onPopupDrawn(BasePopUp popUp) {
		// The stages are told about the draw before the logging check, so popups that are not
		// logged still adjust both stages.
		if (KiwiGame.areStagesInitialized()) {
			KiwiGame.uiStage.onPopupDraw(popUp);
			KiwiGame.gameStage.onPopupDraw(popUp);
		}
		if (!popUp.shouldLog())
			return;
		EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_SHOWN_EVENT, User.getLevel(DbResource.Resource.XP),
				popUp.popupWidgetName(), "shown", popUp.getExtraParams(true));
	}

	@Override
	public String execute(ServerCommand command, String... args) {
		return GameTestingHelper.execute(command, args);
	}
}
