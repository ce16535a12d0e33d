/*
 * Represents a friend on a social network, extending SocialUser with install, Android device and
 * game count fields. getInstalled forces true for the "kiwi" network source. equals widens
 * SocialUser equality to any user with the same network source and network user id. getPictureName
 * builds a file name from the id and the picture's extension.
 */
package com.draviria.social.data;

/**
 * A user's friend on a social network.
 *
 */
public class SocialFriend extends SocialUser {

	public boolean installed = false;
	public boolean androidDevice = false;
	public int gameCount = 0;

	public SocialFriend(){
	}
	
	public SocialFriend(String networkUserId, String networkUserName, String networkSource, String picture, boolean installed){
		this.networkUserId = networkUserId;
		this.setNetworkUserName(networkUserName);
		this.networkSource = networkSource;
		this.picture = picture;
		this.installed = installed;
	}
	
	public SocialFriend(String networkUserId, String networkUserName, String networkSource, String picture, boolean installed, boolean messageBlocked){
		this.networkUserId = networkUserId;
		this.setNetworkUserName(networkUserName);
		this.networkSource = networkSource;
		this.picture = picture;
		this.installed = installed;
		this.messageBlocked = messageBlocked;
	}
	
	public boolean getInstalled(){
		// networkSource must be non-null, since equalsIgnoreCase is called on it.
		if(this.networkSource.equalsIgnoreCase("kiwi")){
			return true;
		}else{
			return installed;
		}
	}
	
	@Override
	public boolean equals(Object o) {
		// When super.equals fails, o's networkSource and networkUserId must be non-null, as equals
		// is called on them.
		boolean equals = super.equals(o);
		if(!equals && o instanceof SocialUser)
		{
			SocialUser oUser = (SocialUser) o;
			equals |= (oUser.networkSource.equals(this.networkSource) && oUser.networkUserId.equals(this.networkUserId));
		}
		return equals;
	}
	
	public String getPictureName()
	{
		// For id "42" and picture "img/a.png" this yields "42.png"; a picture with no dot makes
		// lastIndexOf return -1 and substring throw.
		return this.networkUserId + this.picture.substring(this.picture.lastIndexOf("."));
	}
}
