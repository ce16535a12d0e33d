// Stand-in for the Amazon Appstore SDK's com.amazon.device.iap.model.ProductType (billing service, not rebuilt).
package com.amazon.device.iap.model;

public enum ProductType {
	CONSUMABLE, ENTITLED, SUBSCRIPTION
}
