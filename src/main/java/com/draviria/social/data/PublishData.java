package com.draviria.social.data;

/**
 * A post to publish. A field left null is not sent.
 */
public class PublishData {
	public String messsage;
	public String linkTitle;
	public String linkURL;
	public String iconURL;
}
