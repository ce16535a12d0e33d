// Stand-in for the ironSource SDK's com.ironsource.adapters.supersonicads.SupersonicConfig (ad service, not rebuilt).
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
	private static final SupersonicConfig configObj = new SupersonicConfig();

	public static SupersonicConfig getConfigObj() {
		return configObj;
	}

	public void setClientSideCallbacks(boolean status) {
	}
}
