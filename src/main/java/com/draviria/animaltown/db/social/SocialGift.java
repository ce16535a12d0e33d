/*
 * Gift definition from social_gifts, naming a resource or collectable with a quantity and a
 * visibility. The type and visibility columns are strings parsed into the nested enums on demand.
 * The parsed type, readable name, description and market texture are cached on first use. credit
 * applies an accepted gift to the user's counts, getResourceDiff reports the resource change, and
 * isVisible filters gifts by where they are offered.
 */
package com.draviria.animaltown.db.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;
import com.draviria.social.data.PendingSocialGift;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "social_gifts")
public class SocialGift extends VerifiableDaoEnabled<SocialGift, Integer>
{
	public static enum SocialGiftType
	{
		RESOURCE,
		COLLECTABLE;
		
		public String getName()
		{
			return Utility.toLowerCase(this.name());
		}
	}
	
	public static enum GiftVisibility
	{
		SOCIAL_GIFT,
		ON_DEMAND,
		ALL;
		
		public static GiftVisibility getValue(String str)
		{
			// valueOf throws IllegalArgumentException when the converted string names no constant.
			return GiftVisibility.valueOf(Utility.toUpperCase(str));
		}
	}
	
	@DatabaseField(columnName = "social_gift_id", id = true)
	public int id;
	
	@DatabaseField
	public String name;
	
	@DatabaseField
	public int quantity;

	@DatabaseField
	public String type;
	
	@DatabaseField
	public String visibility;
	
	@DatabaseField(columnName = "on_demand_quantity")
	public int onDemandQuantity;
	
	@DatabaseField(columnName = "available")
	public int available;
		
	/**
	 * maxSendCount and expiryTime carry no DatabaseField, so they keep constructor values rather
	 * than loaded ones.
	 */
	public int	maxSendCount;
	public int expiryTime;
	
	private SocialGiftType 	socialGiftType;
	private String			readableName;
	private String			description;
	private TextureAsset	marketAsset;
	
	/**
	 * ORM loads overwrite these defaults for the column fields. Only maxSendCount and expiryTime
	 * keep them.
	 */
	public SocialGift()
	{
		quantity		= 1;
		available 		= -1;
		maxSendCount 	= -1;
		expiryTime		= 0;
	}

	public SocialGift(String name,int quantity, String type)
	{
		this.available 		= -1;
		this.maxSendCount 	= -1;
		this.expiryTime		= 0;
		
		this.name 			= name;
		this.quantity 		= quantity;
		
		this.type 			= type;
	}
	
	public SocialGift(String name,int quantity, SocialGiftType type)
	{
		this(name, quantity, type.getName());
		// Storing the enum here means getSocialGiftType never parses the type string for gifts
		// built this way.
		this.socialGiftType = type;
	}
	
	public SocialGift(String name,int quantity, SocialGiftType type,int expiryTime)
	{
		this(name, quantity, type);	
		this.expiryTime		= expiryTime;	
	}
	
	public SocialGift(String name,int quantity, String type,int expiryTime)
	{
		this(name, quantity, type);
		this.expiryTime		= expiryTime;
	}

	public SocialGiftType getSocialGiftType()
	{
		if(this.socialGiftType == null)
		{
			// Parsed once from the type string and then reused.
			socialGiftType	= SocialGiftType.valueOf(Utility.toUpperCase(this.type));
		}
		return this.socialGiftType;
	}
	
	public TextureAsset getMarketAsset()
	{
		if(this.marketAsset == null)
		{
			this.marketAsset = AssetHelper.getIGameItem(Utility.toLowerCase(name)).getInventoryTextureAsset();
		}
		return marketAsset;
	}
	
	public void credit(PendingSocialGift.PendingSocialGiftStatus status)
    {   	
    	// Counts change only for GIFTSENDACCEPTED. Resources are found by lowercased name and
    	// collectables by the raw name.
    	if(status.getValue() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED.getValue())
    	{
	    	switch (this.getSocialGiftType()) 
	    	{
				case RESOURCE:
					User.updateResourceCount(DbResource.findByResourceId(Utility.toLowerCase(this.name)),this.quantity);
					break;
				
				case COLLECTABLE:
					User.addCollectableCount(Collectable.findById(this.name),this.quantity,null,null);
					break;
					
				default:
					break;
			}
        }
    	
    	// The accepted-gift tally rises for the same status, after the credit.
    	if(status == PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED)
    	{
    		User.userSocialData.giftsAccepted++;
    	}
    }
	
	public String getDescription()
    {
		// Cached after the first call, so later changes to quantity or name are not reflected.
		// Quantity 5 gives "5 " followed by the uppercased item name.
		if(this.description == null)
		{
			this.description = this.quantity+" ";	
			switch (this.getSocialGiftType()) 
	    	{
				case RESOURCE:
					DbResource.Resource resource = DbResource.findByResourceId(Utility.toLowerCase(this.name));
					this.description += Utility.toUpperCase(resource.getName());
					break;
				
				case COLLECTABLE:
					Collectable collectable = Collectable.findById(this.name);
					this.description += Utility.toUpperCase(collectable.getName());
					break;
					
				default:
					break;
			}
		}
    	return description;
    }
	
	public String getName()
    {
		// Lowercased display name of the resource or collectable, cached like the description.
		if(this.readableName == null)
		{
			switch (this.getSocialGiftType()) 
	    	{
				case RESOURCE:
					DbResource.Resource res = DbResource.findByResourceId(Utility.toLowerCase(this.name));
					this.readableName = Utility.toLowerCase(res.getName());
					break;				
				case COLLECTABLE:
					Collectable collectable = Collectable.findById(this.name);
					this.readableName =Utility.toLowerCase(collectable.getName());
					break;
					
				default:
					break;
			}
		}
    	return readableName;
    
    }
	
	public Map<DbResource.Resource,Integer> getResourceDiff()
    {
        // Only resource gifts produce a map, holding their single resource and quantity;
        // collectable gifts get null.
        switch (this.getSocialGiftType()) 
        {
			case RESOURCE:
				DbResource.Resource res = DbResource.findByResourceId(Utility.toLowerCase(this.name));
	        	Map<DbResource.Resource,Integer> resourceDiff = new HashMap<DbResource.Resource, Integer>();	     
	        	resourceDiff.put(res, this.quantity);	       
	        	return resourceDiff;	
				
			default:
				return null;
	    }
    }

	public boolean isVisible(GiftVisibility visibility) 
	{
		// A gift stored as ALL matches any request. Otherwise the stored value must equal the
		// request, so a request for ALL matches only gifts stored as ALL.
		if(GiftVisibility.getValue(this.visibility).equals(GiftVisibility.ALL) || 
				GiftVisibility.getValue(this.visibility).equals(visibility))
		{
			return true;
		}
		return false;
	}

	@Override
	public String getMD5HashString() 
	{
		// Concatenates the persisted fields except available into the verification string.
		return id+name+quantity+type+visibility+onDemandQuantity;
	}
}
