/*
 * Kinds of connection failure passed to NetworkMonitor.blockOnConnectionError.
 */
package com.draviria.backend;

public enum ConnectionErrorType {
	NO_ERROR, NETWORK, SERVER_NO_RESPONSE, SERVER_IMPROPER_RESPONSE, MULTI_DEVICE_CONNECTION
}
