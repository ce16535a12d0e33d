// Stand-in for the Amazon Appstore SDK's com.amazon.device.iap.model.ProductDataResponse (billing service, not rebuilt).
package com.amazon.device.iap.model;

import java.util.Set;

/**
 * Unlike the SDK's class, this stub carries no request id and no product data.
 */
public final class ProductDataResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, NOT_SUPPORTED
	}

	private final RequestStatus requestStatus;
	private final Set<String> unavailableSkus;

	public ProductDataResponse(RequestStatus requestStatus, Set<String> unavailableSkus) {
		this.requestStatus = requestStatus;
		this.unavailableSkus = unavailableSkus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}
}
