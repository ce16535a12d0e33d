package com.draviria.animaltown.util;

/**
 * Opens things outside the game: the store page, a link, the mail app, another app.
 */
public interface IntentSender {
	public void rateApp();

	public void launchUri(String uri);

	public void goToGame(String gamePackage);

	public void launchEmailClient(String toEmail, String subject, String text);

	public void launchPackage(String packageName);
}
