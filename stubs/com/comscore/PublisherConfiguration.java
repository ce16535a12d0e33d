// Stand-in for the comScore SDK's com.comscore.PublisherConfiguration (analytics, not rebuilt).
package com.comscore;

public class PublisherConfiguration {
	private final String publisherId;

	private PublisherConfiguration(String publisherId) {
		this.publisherId = publisherId;
	}

	public static class Builder {
		private String publisherId;

		public Builder publisherId(String publisherId) {
			this.publisherId = publisherId;
			return this;
		}

		public PublisherConfiguration build() {
			return new PublisherConfiguration(publisherId);
		}
	}
}
