/*
 * Holds one server request: its action, its URL with parameters, and an optional notifier.
 */
package com.draviria.backend;

public class ServerRequestParam {
	/**
	 * Action name
	 */
	public ServerAction action;
	
	/**
	 * Parameters in the URL format
	 */
	public String url;
	
	/**
	 * Left null by the two-argument constructor. ServerTask then falls back to the generic
	 * notifier.
	 */
	public GameServerNotifier notifier;
	
	public ServerRequestParam(ServerAction action, String url, GameServerNotifier notifier) {
		this.action = action;
		this.url = url;
		this.notifier = notifier;
	}
	
	public ServerRequestParam(ServerAction action, String url) {
		this(action, url, null);
	}
}
