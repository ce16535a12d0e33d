package com.draviria.events;

/**
 * Where the user's install came from, as sent in the user data and in social events.
 */
public class UserDetail {
	public String utmSource;
	public String utmCampaign;
	public String utmMedium;
	public String utmContent;
	public String country;
}
