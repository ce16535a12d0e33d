// Stand-in for the comScore SDK's com.comscore.PublisherConfiguration (analytics, not rebuilt).
package com.comscore;

public class PublisherConfiguration {
	public static class Builder {
		public Builder publisherId(String publisherId) {
			return this;
		}

		public PublisherConfiguration build() {
			return new PublisherConfiguration();
		}
	}
}
