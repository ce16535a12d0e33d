package com.draviria.social;

/**
 * A listener for requests whose result is not typed, such as publish and logout.
 */
public interface SocialNetworkEmptyResponseListener extends SocialNetworkResponseListener<Object> {
}
