package com.draviria.social;

/**
 * Receives the outcome of one social request: onSuccess with its result, onComplete when it ends
 * without one (a cancel), or onError.
 */
public interface SocialNetworkResponseListener<T> {

	public void onSuccess(T response);

	public void onComplete();

	public void onError(SocialErrors error);

	public void onError(Exception exception);
}
