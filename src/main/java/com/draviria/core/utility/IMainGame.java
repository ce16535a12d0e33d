/*
 * Lets engine code reach the running game without depending on it. Code such as BaseClickListener
 * calls Utility.getMainGame() and asks it for stages, widget ids, translations, server time, mode
 * flags, popup limits and debug helpers. The popup methods report each step of a popup's life back
 * to the game, and execute runs the automation server's commands.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.stages.CoreFluidStage;
import com.draviria.core.testing.ServerCommand;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

/**
 * What the engine layer asks of the game that runs on it. The game hands its implementation to
 * Utility.setMainGame when it starts.
 */
public interface IMainGame {

	public CoreFluidStage getFluidStage();

	public Stage getFixedStage();

	public PopupGroup getPopupGroup();

	public float getUIViewPortWidth();

	public float getUIViewPortHeight();

	/**
	 * Returns null when the name is not a known widget; BaseClickListener then skips both the
	 * sound and the click.
	 */
	public IWidgetId getWidgetId(String name);

	/** A widget's click reached its listener: the game counts it for its quests. */
	public void onWidgetClicked(IWidgetId widgetId);

	public String getTranslation(String key);

	public boolean isI18On();

	public long getCurrentEpochTimeOnServer();

	public boolean isEditMode();

	public boolean isPurchaseMode();

	public boolean isGameLoadComplete();

	public boolean isAutomatedTestRunning();

	public void logInfo(String message);

	public void debug(Actor actor, Color color);

	public Label.LabelStyle getDebugLabelStyle();

	public void setDebugTextForWidgetId(String widgetName);

	public void setRunnable(Runnable runnable);

	public CoreTileActor getRandomFreeTile(ITileType tileType, boolean returnRelative);

	public Vector2 toStageCoordinates(Actor actor, RelativePosition position, Vector2 out);

	public BaseUiAsset getFadedBackgroundUiAsset();

	public int getMaxPopupsInGame();

	public List<String> getSuppressedPopupsList();

	public void onPopupActivated(BasePopUp popUp);

	public void onPopupDeactivated(BasePopUp popUp);

	public void onPopupStashed(BasePopUp popUp);

	public void onPopupDrawn(BasePopUp popUp);

	/**
	 * Receives the arguments that follow a ServerCommand; getArgsLength tells how many the command
	 * expects, for example three for CHANGECONFIGVALUE.
	 */
	public String execute(ServerCommand command, String... args);
}
