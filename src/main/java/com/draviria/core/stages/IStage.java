package com.draviria.core.stages;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * The steps through which the game brings up a stage and its first frames.
 */
public interface IStage {

	public void beforeInitialize();

	public void onStageInit(Stage stage);

	/**
	 * Called once per frame until it returns true.
	 */
	public boolean afterInitialize(int assetsLoadedCount);

	public void firstRender();

	public void secondRender();
}
