package com.draviria.animaltown;

/**
 * What KiwiGame asks of both of its stages (the town and the UI) while it loads, renders and
 * switches between the game's modes.
 */
public interface IGameStage {

	public void create();

	public void render();

	public void resize(int width, int height);

	/**
	 * One step of the stage's set-up; false while there are steps left.
	 */
	public boolean afterInitialize(int step);

	public void firstRender();

	public void secondRender();

	public void pause();

	public void resume();

	public void startEditMode();

	public void stopEditMode();

	public void startPurchaseMode();

	public void stopPurchaseMode();

	public void startInventoryMode();

	public void stopInventoryMode();

	public void switchLocation();

	public void onVisitingNeighbor();

	public void onReturningHome();
}
