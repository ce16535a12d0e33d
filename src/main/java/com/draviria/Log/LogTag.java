package com.draviria.Log;

/**
 * Tags for log lines; callers pass name().
 */
public enum LogTag {
	IN_APP_PURCHASE_V3, IN_APP_AMAZON_PURCHASE
}
