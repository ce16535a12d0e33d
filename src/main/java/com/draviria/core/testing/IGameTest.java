package com.draviria.core.testing;

/**
 * What a UI test asks of the device the game runs on.
 */
public interface IGameTest {

	public void inputText(String text);

	public void restartAUT();

	public void clearData();
}
