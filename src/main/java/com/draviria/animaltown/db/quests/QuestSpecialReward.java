/*
 * Extra reward row in quest_special_rewards attached to a quest, naming an item by type and id
 * with a quantity. getMD5HashString supplies the string the verifiable base class works from, and
 * items of type asset expose their market texture.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.core.assets.TextureAsset;

@DatabaseTable(tableName = "quest_special_rewards")
public class QuestSpecialReward  extends VerifiableDaoEnabled<QuestSpecialReward, Integer>{

	@DatabaseField
	public int version;

	@DatabaseField(columnName = "quest_special_reward_id", id = true)
	public int id;
	
	@DatabaseField(columnName = "quest_id", foreign = true)
	private Quest quest;
	
    @DatabaseField(columnName = "item_type")
    public String itemType;

    @DatabaseField(columnName = "item_id")
    public String itemId;

    @DatabaseField
    public int quantity;
    
   
    public QuestSpecialReward() {
	}
    
    public QuestSpecialReward(int id, Quest quest, String itemType, String itemId, int quantity) {
		super();
		this.id = id;
		this.quest = quest;
		this.itemType = itemType;
		this.itemId = itemId;
		this.quantity = quantity;
	}
    
    @Override
	public String getMD5HashString() {
		// Built with + from id, the quest's id, item type, item id and quantity.
		return id+quest.id+itemType+itemId+quantity;
	}
    
    public TextureAsset getImage()
	{
		// Only items whose type is exactly asset have an image; every other type returns null.
		if(itemType.equals("asset"))
		{
			return AssetHelper.getAsset(this.itemId).getMarketTextureAsset();
		}
		return null;
	} 
    
    public boolean isAsset()
    {
    	if(itemType.equals("asset"))
		{
			return true;
		}
    	return false;
    }
}
