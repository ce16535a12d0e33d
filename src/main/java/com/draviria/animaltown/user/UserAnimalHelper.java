/*
 * Holds a helper animal's map position, its outfits and the user asset it is assigned to.
 * userAssetId holds either an assigned asset's id or -1, which means free. assign and free switch
 * between these two states, and isFree tests for -1.
 */
package com.draviria.animaltown.user;

public class UserAnimalHelper {

    private static final int FREE_HELPER_USER_ASSET_ID = -1;

    public long id;    
    public String helperId;
    public int xpos;
    public int ypos;
    /**
     * New objects start with outfit 1 active and "1" as their purchased-outfits string.
     */
    public int activeOutfitId = 1;
    public String purchasedOutfits = "1";

    /**
     * The no-argument and id-only constructors leave this at 0, so such objects report isFree() as
     * false until free() is called.
     */
    public long userAssetId;
    public int getActiveOutfit() {
		return activeOutfitId;
	}
	
	public String getPurchasedOutfits() {
		return purchasedOutfits;
	}
    
    
    public UserAnimalHelper() {
    }
    
    public UserAnimalHelper(long id, String helperId, int xpos, int ypos, int activeOutfitId, String purchasedOutfits, long userAssetId) {
    	this.id = id;
        this.helperId = helperId;
        this.xpos = xpos;
        this.ypos = ypos;
        this.userAssetId = userAssetId;
        this.activeOutfitId = activeOutfitId;
        this.purchasedOutfits = purchasedOutfits;
    }
    
    public UserAnimalHelper(long id) {
    	this.id = id;
    }
    
    public void assign(UserAsset userAsset) {
        // A null userAsset throws NullPointerException here.
        userAssetId = userAsset.id;
    }

    public boolean isFree() {
        return userAssetId == FREE_HELPER_USER_ASSET_ID;
    }
    
    public void free() {
        userAssetId = FREE_HELPER_USER_ASSET_ID;
    }

}
