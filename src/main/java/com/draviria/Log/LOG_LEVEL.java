package com.draviria.Log;

/**
 * Log levels read by Log: LVL1 passes everything, LVL2 passes i, w and e, LVL3 passes only e.
 */
public enum LOG_LEVEL {
	LOG_LVL1, LOG_LVL2, LOG_LVL3
}
