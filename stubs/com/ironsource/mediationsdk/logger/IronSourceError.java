// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.logger.IronSourceError (ad service, not rebuilt).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
	private final String errorMessage;

	public IronSourceError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
