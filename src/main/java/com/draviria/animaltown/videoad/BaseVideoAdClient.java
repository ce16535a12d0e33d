package com.draviria.animaltown.videoad;

/**
 * One video ad network as the manager sees it: its place in the order (a lower priority is tried
 * first; zero or less is dropped), whether it has a video ready, and the activity lifecycle.
 */
public abstract class BaseVideoAdClient {
	static VideoAdManager videoAdManager;

	int priority;
	boolean videoAvailable = false;

	public abstract boolean isVideoAvailabe();

	public abstract void onCreate();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void playVideo();

	public abstract void afterSecondRender();

	public abstract String getProviderName();
}
